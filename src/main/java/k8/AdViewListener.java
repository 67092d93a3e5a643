/*
 * Callbacks an AdView sends when an ad is received, fails, is exposed, is tapped or is closed.
 */
package k8;

import com.iflytek.voiceads.config.AdError;

/**
 * Hears a banner slot's events.
 */
public interface AdViewListener {
    void onAdReceive();

    void onAdFailed(AdError error);

    void onAdExposure();

    void onAdClick();

    void onAdClose();
}
