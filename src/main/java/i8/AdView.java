/*
 * Runs one banner slot: an AdRequester fetches ads, its callback stores the result in item, and
 * show() renders that result's html in a fresh WebView inside adContainer. Refresh timing runs on
 * a main-looper Handler. schedule() keeps at most one refresher pending, and the refresher re-arms
 * itself after each run. The paused and stopWhenInvisible flags only skip a reload and never stop
 * the timer; stop() or turning auto-refresh off does that. Events go out through the
 * AdViewListener given at construction.
 */
package i8;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.iflytek.voiceads.config.AdError;

import ads.loader.AdRequester;

import base.AdResult;

import callbacks.AdListener2;

import k8.AdViewListener;

import model.AdResponse;

/**
 * A banner slot: loads an ad and shows its html in adContainer, reloading every 30 s while
 * auto-refresh is on.
 */
public class AdView {
    public static final long REFRESH_MILLIS = 30000;

    public Context context;
    public String slotId;
    public int priority;
    public AdViewListener listener;
    public AdRequester requester;
    public FrameLayout adContainer;
    public WebView webView;
    public AdResult item;
    public boolean muted, showing, autoRefresh, stopWhenInvisible, paused;
    /**
     * Bound to the main looper, so the refresher and its reload start on the UI thread whichever
     * thread schedules them.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /** Reloads unless paused or, with stopWhenInvisible, not shown; then waits again. */
    public Runnable refresher = new Runnable() {
        @Override
        public void run() {
            if (!paused && (!stopWhenInvisible || adContainer.isShown())) {
                refresh();
            }
            // Re-armed even when the reload was skipped, so a later resume() takes effect at the
            // next 30 s tick without calling start() again.
            schedule();
        }
    };

    public AdView(Context context, String slotId, int priority, AdViewListener listener) {
        this.context = context;
        this.slotId = slotId;
        this.priority = priority;
        this.listener = listener;
        adContainer = new FrameLayout(context);
        // Only loads and failures are acted on here, and onConfirm and onCancel are left empty.
        requester = new AdRequester(context, slotId, new AdListener2() {
            @Override
            public void onAdLoaded(AdResult result) {
                // The newest result always replaces item, so isReady() turns true and the next
                // show() uses this result.
                item = result;
                AdView.this.listener.onAdReceive();
                // a reload while shown replaces the ad on screen
                if (showing) {
                    show();
                }
            }

            @Override
            public void onAdFailed(AdError error) {
                AdView.this.listener.onAdFailed(error);
            }

            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /** Adds a param to the requests. */
    public void setOption(String key, Object value) {
        requester.addParam(key, value);
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /** Loads an ad; params are key/value pairs added to the request. */
    public void load(Object[] params) {
        // Reads key/value pairs and ignores an odd trailing key. For example, length 3 yields only
        // the pair at indexes 0 and 1, because at i = 2 the test 3 < 3 fails.
        for (int i = 0; i + 1 < params.length; i += 2) {
            requester.addParam(String.valueOf(params[i]), params[i + 1]);
        }
        requester.load();
    }

    public boolean isReady() {
        return item != null;
    }

    /** Shows the loaded ad in adContainer; a tap clicks it, and its exposure is checked once laid out. */
    public void show() {
        if (item == null) {
            return;
        }
        // Captured so the click and exposure handlers below act on the ad shown here, even after a
        // reload replaces item.
        final AdResult shown = item;
        // Removes the previous page so only one WebView sits in the container.
        adContainer.removeAllViews();
        webView = new WebView(context);
        webView.loadDataWithBaseURL(null, shown.getResponse().adInfo.html, "text/html", "utf-8", null);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    shown.performClick();
                    listener.onAdClick();
                }
                // Returning false lets the WebView still handle the touch itself, so the page
                // keeps its own scrolling and taps.
                return false;
            }
        });
        adContainer.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        showing = true;
        // Posted so the exposure check runs after the container has been laid out with the new
        // view.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                if (shown.checkExposure(adContainer)) {
                    listener.onAdExposure();
                }
            }
        });
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Clears the view but keeps item, so show() can display the same ad again.
     */
    public void close() {
        adContainer.removeAllViews();
        showing = false;
        listener.onAdClose();
    }

    /** Loads now and keeps refreshing if auto-refresh is on. */
    public void start() {
        refresh();
        schedule();
    }

    /** Stops the refreshing. */
    public void stop() {
        handler.removeCallbacks(refresher);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /**
     * The result comes back through the requester callback set in the constructor, as onAdLoaded
     * or onAdFailed.
     */
    public void refresh() {
        requester.load();
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
        // Applied at once: turning it on starts a 30 s wait, and turning it off cancels the
        // pending refresh.
        schedule();
    }

    public void setStopWhenInvisible(boolean stop) {
        stopWhenInvisible = stop;
    }

    private void schedule() {
        // Removing first keeps a single pending refresher, however often schedule() is called.
        handler.removeCallbacks(refresher);
        if (autoRefresh) {
            handler.postDelayed(refresher, REFRESH_MILLIS);
        }
    }

    /** Empties the slot. */
    public void recycle() {
        // Unlike close(), this also drops item and tells the listener nothing.
        adContainer.removeAllViews();
        item = null;
        showing = false;
    }

    /** Stops, empties the slot and drops the listener. */
    public void destroy() {
        // The timer stops first so no refresh is posted into a slot being torn down. Then the
        // container empties and the page is destroyed.
        stop();
        recycle();
        if (webView != null) {
            webView.destroy();
        }
        requester.handler.setListener(null);
    }

    public AdResponse getResponse() {
        return requester.response;
    }
}
