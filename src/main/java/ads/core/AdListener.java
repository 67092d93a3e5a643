/*
 * Callbacks for one ad's life, from loading through impression and click to closing; each event
 * has its own method.
 */
package ads.core;

/**
 * Ad lifecycle listener
 */
public interface AdListener {
    void onImpressionFailed();

    void onImpressionFinished();

    void onLeftApplication();

    void onLoaded();

    void onOpened();

    void onRendered();

    void onClosed();

    void onImpressionReceivedError(int errorCode, String reason);

    void onFailedToLoad(Exception e);

    void onClicked();
}
