/*
 * Declares the callbacks a splash ad sends for load, show, click, skip, time-out, failure with a
 * code and message, and a change of mute state.
 */
package callback;

/**
 * Hears a splash ad's events.
 */
public interface SplashListener {
    void onAdClicked();

    void onAdFailed(int code, String message);

    void onAdShown();

    void onAdLoaded();

    void onAdSkipped();

    void onAdTimeOver();

    void onMuteChanged(boolean isMute);
}
