// Stand-in for the third-party splash-ad SDK's listener (an ad service).
package com.ysst.ysad.listener;

public interface YsSplashListener {
    /** Clicked. */
    void a();

    /** Failed with a code and message. */
    void a(int code, String message);

    /** Shown. */
    void b();

    /** Loaded. */
    void c();

    /** Skipped. */
    void d();

    /** Time over. */
    void e();

    /** Mute changed. */
    void a(boolean isMute);
}
