/*
 * Declares a loaded ad: its request params and response, a check of exposure against a view, and a
 * click that opens the ad.
 */
package base;

import android.view.View;

import com.iflytek.voiceads.param.AdParam;

import model.AdResponse;

/**
 * A loaded ad.
 */
public abstract class AdResult {
    public abstract AdParam getAdParam();

    /** Reports the impression when the view is seen; true once reported. */
    public abstract boolean checkExposure(View v);

    public abstract AdResponse getResponse();

    /** Opens the ad and reports the click. */
    public abstract boolean performClick();
}
