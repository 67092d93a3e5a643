/*
 * Declares a single callback for an ad request, which gets a ClickAction or an Exception.
 */
package ads.core;

/**
 * Hears the answer to an ad request: the ad, or the error.
 */
public interface ReportCallback {
    void onReport(ClickAction action, Exception error);
}
