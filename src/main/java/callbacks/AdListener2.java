/*
 * Declares the callbacks for an ad load, which gives an AdResult or an AdError, and for the
 * confirm and cancel answers of the download dialog.
 */
package callbacks;

import com.iflytek.voiceads.config.AdError;

import base.AdResult;

/**
 * Hears an ad load and the download confirm dialog.
 */
public interface AdListener2 {
    void onAdLoaded(AdResult result);

    void onAdFailed(AdError error);

    void onConfirm();

    void onCancel();
}
