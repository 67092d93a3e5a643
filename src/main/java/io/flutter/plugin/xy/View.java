/*
 * Hosts a WebView that fetches, shows and reports one ad unit inside a RelativeLayout. loadUnit or
 * loadAd posts requestAd, which sizes the view and asks EventReporter for an ad. loadCallback
 * stores the returned ClickAction as adResponse and, with autoRefresh on, updateVisibility loads
 * its URL or built HTML. The WebViewClient then fixes the layout, notifies rendered and reports an
 * impression one second later; a short tap followed by a navigation reports a click. The atomic
 * and volatile flags carry state between the main-thread handler, WebView callbacks and the JS
 * bridge, and they gate each step so that it runs once per load.
 */
package io.flutter.plugin.xy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import ads.core.AdEventDispatcher;
import ads.core.AdListener;
import ads.core.AdSize;
import ads.core.ClickAction;
import ads.core.DownloadHelper;
import ads.core.EventReporter;
import ads.core.FullscreenAdListener;
import ads.core.FullscreenHelper;
import ads.core.ImageSnapshotOverlay;
import ads.core.ReportCallback;
import ads.core.StringCallback;
import ads.core.UrlResolver;
import ads.core.VideoWebController;
import ads.core.WebViewHelper;

/**
 * The WebView and its listeners are built in init, so every constructor must call it before
 * anything else touches webView.
 */
public class View extends RelativeLayout {
    /**
     * Receives the host's listeners and the "close" callback, and dispatches the events raised
     * from JavaScript, loading, rendering, impressions and clicks.
     */
    public final AdEventDispatcher listenerRegistry = new AdEventDispatcher();
    /**
     * Used only while animationEnabled is true, to overlay a snapshot between onPageStarted and
     * onPageFinished.
     */
    public final ImageSnapshotOverlay snapshotOverlay = new ImageSnapshotOverlay();
    public VideoWebController videoController;
    public FullscreenHelper customViewHelper;
    public String unitId;
    public AdSize size;
    public ClickAction adResponse;
    /**
     * Milliseconds to wait before the next failed-request retry; doubled after each failure and
     * reset to 1000 on success.
     */
    public AtomicInteger retryDelay = new AtomicInteger(1000);
    /**
     * Cleared in onPageStarted and set by the first onPageFinished of a page; impressions and
     * clicks both require it.
     */
    public AtomicBoolean pageFinished = new AtomicBoolean(false);
    /**
     * Set once per load after onPageFinished has adjusted the layout, and cleared by
     * updateVisibility before new content loads.
     */
    public AtomicBoolean pageReady = new AtomicBoolean(false);
    /**
     * Allows at most one impression report per content load; updateVisibility clears it.
     */
    public AtomicBoolean impressionReported = new AtomicBoolean(false);
    /**
     * Makes applyLayoutParams run once per size; setSize clears it so the next call measures
     * again.
     */
    public AtomicBoolean sizeApplied = new AtomicBoolean(false);
    /**
     * Set by a short tap in touchListener and cleared only when a new ad loads;
     * shouldOverrideUrlLoading reports clicks only while it is set.
     */
    public AtomicBoolean clickPending = new AtomicBoolean(false);
    /**
     * Wall-clock milliseconds of the last impression; 0 means none yet for the current load.
     */
    public long impressionTime = 0L;
    public long touchDownTime = 0;
    /**
     * With the default of 5, a failing unit is retried five times before notifyImpressionFailed.
     */
    public int maxRetries = 5;
    public int retryCount = 0;
    /**
     * Touch coordinates in WebView pixels, truncated to int, sent with the click report.
     */
    public volatile int clickDownX = 0;
    public volatile int clickDownY = 0;
    public volatile int clickUpX = 0;
    public volatile int clickUpY = 0;
    /**
     * Guard for requestAd: true while a request, retry or refresh timer is pending, so a second
     * trigger returns early.
     */
    public volatile boolean refreshScheduled = false;
    /**
     * True once an ad response has loaded; requestAd does nothing until a carousel refresh clears
     * it, and updateVisibility acts only while it is set.
     */
    public volatile boolean visible = false;
    /**
     * When true, a successful response is loaded into the WebView at once; when false, content
     * waits for pauseLoading or resumeLoading.
     */
    public volatile boolean autoRefresh = true;
    /**
     * Remembers the visibility requested for the current load and decides whether onPageFinished
     * schedules an impression.
     */
    public volatile boolean loadedVisible = true;
    /**
     * The refresh timer requests a new ad only when this is true.
     */
    public volatile boolean carouselMode = false;
    public volatile boolean animationEnabled = false;
    /**
     * Set by destroy; loadCallback drops late responses and onDetachedFromWindow completes the
     * teardown when it is true.
     */
    public volatile boolean destroyed = false;

    public View(Context context) {
        super(context);
        init(context, null);
    }

    public View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public VideoWebController getVideoController() {
        return videoController;
    }

    public FullscreenAdListener getDefaultCustomListener() {
        return listenerRegistry.getFullscreenListener();
    }

    public AdListener getListener() {
        return listenerRegistry.getListener();
    }

    public AdSize getSize() {
        return size;
    }

    public String getUnitId() {
        return unitId;
    }

    public boolean isAnimationEnabled() {
        return animationEnabled;
    }

    public boolean isCarouselModeEnabled() {
        return carouselMode;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (webView != null && destroyed) {
            webView.destroy();
            webView = null;
        }
    }

    public WebView webView;

    @Override
    public void onVisibilityChanged(final android.view.View changedView, final int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // requestAd returns early when an ad is shown, a request is pending, or unit, size or
        // WebView is missing, so repeated visibility changes are cheap.
        if (visibility == VISIBLE) {
            requestAd();
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Each time the window regains focus, a request is attempted and the closed event is
        // fired.
        if (hasWindowFocus) {
            requestAd();
            listenerRegistry.notifyClosed();
        }
    }

    public void resumeWebView() {
        WebViewHelper.resumeView(webView);
    }

    /**
     * Loads the current ad's content without scheduling an impression; this has no effect until an
     * ad response has arrived.
     */
    public void pauseLoading() {
        updateVisibility(false);
    }

    public void pauseWebView() {
        WebViewHelper.pauseView(webView);
    }

    /**
     * Loads the current ad's content once the WebView is shown, so the render is followed by an
     * impression report.
     */
    public void resumeLoading() {
        updateVisibility(true);
    }

    public void setAnimationEnabled(final boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    public void setCarouselModeEnabled(final boolean carouselModeEnabled) {
        this.carouselMode = carouselModeEnabled;
    }

    public void setDefaultCustomListener(FullscreenAdListener customListener) {
        listenerRegistry.setFullscreenListener(customListener);
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {
        // Forwarded to the WebView as well, because the ad is drawn by the child rather than by
        // this layout.
        if (webView != null) webView.setLayerType(layerType, paint);
        super.setLayerType(layerType, paint);
    }

    public void setListener(AdListener listener) {
        listenerRegistry.setListener(listener);
    }

    public void setSize(AdSize size) {
        this.size = size;
        // Clearing the flag lets applyLayoutParams recompute the WebView size for the new AdSize.
        sizeApplied.set(false);
    }

    // Reloads the ad after the interval (in seconds) given by the current response.
    private void scheduleRefresh() {
        // The interval is given in seconds, so 30 becomes 30000 ms; zero or negative leaves no
        // timer and refreshScheduled unchanged.
        final int delayMs = adResponse.getRefreshInterval() * 1000;

        if (delayMs > 0) {
            refreshScheduled = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshScheduled = false;
                    // Outside carousel mode, the timer only clears the guard. In carousel mode, it
                    // resets visible and retryCount so that requestAd fetches a fresh ad.
                    if (carouselMode) {
                        visible = false;
                        retryCount = 0;
                        requestAd();
                    }
                }
            }, delayMs);
        }
    }

    private void applyLayoutParams() {
        // compareAndSet lets only the first caller after construction or setSize resize the
        // WebView.
        if (!sizeApplied.compareAndSet(false, true)) return;

        final ViewGroup.LayoutParams parentParams = getLayoutParams();
        final ViewGroup.LayoutParams webParams = webView.getLayoutParams();

        if (parentParams == null) {
            // With no layout params from a parent, the size falls back to ADAPTIVE.
            size = AdSize.ADAPTIVE;
        }

        if (Float.isNaN(size.getAspectRatio())) {
            // A NaN aspect ratio shrinks the WebView to 1x1 pixel; onPageFinished later sets it to
            // MATCH_PARENT width and WRAP_CONTENT height.
            webParams.width = 1;
            webParams.height = 1;
        } else if (parentParams.width == LayoutParams.WRAP_CONTENT && parentParams.height == LayoutParams.WRAP_CONTENT) {
            // When the parent wraps both dimensions, the WebView takes the AdSize's own pixel
            // size.
            webParams.width = size.getWidthInPixels();
            webParams.height = size.getHeightInPixels();
        } else {
            WindowManager mgr = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display display = mgr.getDefaultDisplay();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // getRealMetrics includes system bar areas; older releases fall back to
                // getMetrics.
                display.getRealMetrics(displayMetrics);
            } else {
                display.getMetrics(displayMetrics);
            }

            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;

            int parentWidth = parentParams.width;

            if (parentWidth == LayoutParams.WRAP_CONTENT) {
                int parentHeight = parentParams.height;
                // When the parent's width wraps, the height is copied from the parent and the
                // width comes from ratio times height. For example, a height of 250 with a ratio
                // of 1.2 gives a width of 300. A negative parent height such as MATCH_PARENT uses
                // the display height instead.
                webParams.height = parentHeight;
                if (parentHeight < 0) {
                    webParams.width = (int) (height * size.getAspectRatio());
                } else {
                    webParams.width = (int) (parentHeight * size.getAspectRatio());
                }
            } else if (parentParams.height == LayoutParams.WRAP_CONTENT) {
                // When the parent's height wraps, the width is copied and the height is width
                // divided by the ratio. For example, a width of 320 with a ratio of 6.4 gives 50.
                // A negative width uses the display width.
                webParams.width = parentWidth;
                if (parentWidth < 0) {
                    webParams.height = (int) (width / size.getAspectRatio());
                } else {
                    webParams.height = (int) (parentWidth / size.getAspectRatio());
                }
            } else {
                // When neither dimension wraps, the parent's values, including MATCH_PARENT, are
                // copied unchanged.
                webParams.width = parentWidth;
                webParams.height = parentParams.height;
            }
        }

        webView.setLayoutParams(webParams);
    }

    public void loadUnit(final String unitId, final boolean autoRefresh) {
        // Only the first unit is accepted; a unit_id set through layout attributes in init also
        // makes this return at once.
        if (this.unitId != null) return;

        if (unitId == null) {
            throw new IllegalArgumentException("unitId can't be null");
        }

        this.unitId = unitId;
        this.autoRefresh = autoRefresh;
        this.refreshScheduled = false;
        this.visible = false;
        this.retryCount = 0;

        // The request is posted so that it runs on the handler's thread after the current message,
        // not inside the caller's stack.
        handler.post(new Runnable() {
            @Override
            public void run() {
                requestAd();
            }
        });
    }

    public void setMaxRetries(int count) {
        maxRetries = count;
    }

    public void reportImpression() {
        // An impression needs a live WebView whose page has finished and been laid out;
        // compareAndSet then limits it to one per load.
        if (webView == null || !pageFinished.get() || !pageReady.get()) return;
        if (!impressionReported.compareAndSet(false, true)) return;

        impressionTime = System.currentTimeMillis();

        Rect rect = new Rect();
        // The global visible rect is in root-view coordinates and shows how much of the ad is on
        // screen at this moment.
        webView.getGlobalVisibleRect(rect);
        boolean visibility = webView.isShown();

        HashMap<String, String> map = new HashMap<>();

        // The placeholder keys are handed to adResponse.reportImpression along with the measured
        // sizes, position and visibility.
        map.put("{xy_sdk_width}", Integer.toString(webView.getWidth()));
        map.put("{xy_sdk_height}", Integer.toString(webView.getHeight()));

        map.put("{xy_sdk_left}", Integer.toString(rect.left));
        map.put("{xy_sdk_right}", Integer.toString(rect.right));

        map.put("{xy_sdk_top}", Integer.toString(rect.top));
        map.put("{xy_sdk_bottom}", Integer.toString(rect.bottom));

        map.put("{xy_sdk_visible}", Boolean.toString(visibility));

        adResponse.reportImpression(map);
        listenerRegistry.notifyImpressionFinished();
    }

    private void updateVisibility(final boolean visibility) {
        // Does nothing before the first successful response, since visible is set only in
        // loadCallback.
        if (visible && webView != null) {
            pageReady.set(false);
            // Covers the layout cases that requestAd skips, namely a NaN ratio or autoRefresh off,
            // so each load path applies the layout once.
            if (Float.isNaN(size.getAspectRatio()) || !autoRefresh) {
                applyLayoutParams();
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (webView == null) return;

                    if (visibility && !webView.isShown()) {
                        // When visibility is requested but the WebView is not yet shown, the check
                        // is retried every 100 ms until it is shown or webView becomes null.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateVisibility(true);
                            }
                        }, 100);
                    } else {
                        // The requested visibility decides whether an impression is reported after
                        // the page renders. Clearing impressionReported allows one impression for
                        // this load. An impressionTime of 0 makes the click interval -1 until an
                        // impression is reported.
                        loadedVisible = visibility;
                        impressionReported.set(false);
                        impressionTime = 0;
                        webView.resumeTimers();
                        // A response with a URL loads it directly; otherwise UrlResolver builds
                        // HTML that is loaded with an about:blank base.
                        if (adResponse.hasUrl()) {
                            webView.loadUrl(adResponse.getUrl());
                        } else {
                            String content = UrlResolver.buildHtml(adResponse);
                            webView.loadDataWithBaseURL("about:blank", content, "text/html", "UTF-8", null);
                        }
                        // Each content load arms the refresh timer again from the current
                        // response's interval.
                        scheduleRefresh();
                    }
                }
            });
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void init(Context context, AttributeSet attrs) {
        // On a touch down, the subclass calls onScrollChanged with unchanged scroll positions
        // before normal touch handling.
        webView = new WebView(context) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
                }

                return super.onTouchEvent(event);
            }
        };

        videoController = new VideoWebController(webView);

        customViewHelper = new FullscreenHelper(webView);

        WebViewHelper.configureView(webView);
        WebViewHelper.configureSettings(webView.getSettings());

        // Page JavaScript can call dispatch(action, value) under the helper's interface name,
        // which routes to the custom listeners.
        webView.addJavascriptInterface(jsBridge, WebViewHelper.jsInterfaceName);

        webView.setOnTouchListener(touchListener);

        webView.setDownloadListener(downloadListener);

        webView.setWebChromeClient(chromeClient);

        webView.setWebViewClient(webViewClient);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.View);

        // The WebView starts at 0x0; applyLayoutParams and onPageFinished give it a real size.
        addView(webView, new LayoutParams(0, 0));

        listenerRegistry.addCustomListener("close", new StringCallback() {
            @Override
            public void onResult(String value) {
                // A close from page script hides this view unless a CloseListener returns true.
                if (onCloseListener == null || !onCloseListener.onClose()) {
                    setVisibility(View.GONE);
                }
            }
        });

        if (array != null) {
            final int width = array.getInt(R.styleable.View_unit_width, 0);
            final int height = array.getInt(R.styleable.View_unit_height, 0);

            // An explicit width and height, both nonzero, take precedence over the unit_size enum.
            if (width != 0 && height != 0) {
                size = new AdSize(width, height);
            }

            unitId = array.getString(R.styleable.View_unit_id);

            if (size == null) {
                // The default of -1 matches no case and leaves size null, so requestAd does
                // nothing until setSize is called.
                switch (array.getInt(R.styleable.View_unit_size, -1)) {
                    case 0:
                        size = AdSize.BANNER;
                        break;

                    case 1:
                        size = AdSize.ADAPTIVE;
                        break;

                    case 2:
                        size = AdSize.LARGE_BANNER;
                        break;

                    case 3:
                        size = AdSize.MEDIUM_RECTANGLE;
                        break;

                    case 4:
                        size = AdSize.VIDEO_360;
                        break;

                    case 5:
                        size = AdSize.VIDEO_480;
                        break;

                    case 6:
                        size = AdSize.SQUARE;
                        break;

                    case 7:
                        size = AdSize.WIDE_RECTANGLE;
                        break;
                }
            }

            // The TypedArray is recycled after all attributes are read, as Android requires.
            array.recycle();
        }
    }

    public void destroy() {
        destroyed = true;
        if (webView != null) {
            // While still attached, the WebView is kept and destroyed later in
            // onDetachedFromWindow; before KitKat, that deferred path always applies.
            WebViewHelper.destroyWebView(webView);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isAttachedToWindow()) {
                webView.destroy();
                webView = null;
            }
        }
        // Listeners are cleared so that callbacks arriving after destroy reach no host code.
        listenerRegistry.setListener(null);
        listenerRegistry.setFullscreenListener(null);
        listenerRegistry.clearCustomListeners();
        if (videoController != null) {
            videoController.setListener(null);
            videoController = null;
        }
        onCloseListener = null;
    }

    public void removeJsListener(String action) {
        // Custom listeners are keyed by the action string passed to JsBridge.dispatch.
        listenerRegistry.removeCustomListener(action);
    }

    public StringCallback getJsListener(String action) {
        return listenerRegistry.getCustomListener(action);
    }

    public void addJsListener(String action, StringCallback listener) {
        listenerRegistry.addCustomListener(action, listener);
    }

    public void loadAd(String unitId) {
        // Convenience form with autoRefresh on, so the loaded ad is displayed and reported at
        // once.
        loadUnit(unitId, true);
    }

    /**
     * Bound to the looper of the thread that constructs the view, so posted layout and WebView
     * work runs there.
     */
    public final Handler handler = new Handler();
    public final JsBridge jsBridge = new JsBridge();
    /**
     * Consulted by both close paths: the JS "close" action and window.close.
     */
    public CloseListener onCloseListener;

    public interface CloseListener {
        /**
         * Return true to keep the view visible; false or no listener sets it to GONE.
         */
        boolean onClose();
    }

    public class JsBridge {
        @JavascriptInterface
        public void dispatch(String action, String value) {
            listenerRegistry.notifyCustomEvent(action, value);
        }
    }

    public final DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // The download is handed to DownloadHelper together with the current ad response.
            DownloadHelper.download(Uri.parse(url), adResponse);
        }
    };

    public final WebChromeClient chromeClient = new WebChromeClient(){
        @Override
        public void onCloseWindow(WebView window) {
            if (onCloseListener == null || !onCloseListener.onClose()) {
                setVisibility(View.GONE);
            }
        }

        @Override
        public void onHideCustomView() {
            // Fullscreen views such as video are shown and hidden through FullscreenHelper before
            // the default handling runs.
            customViewHelper.hideCustomView();
            super.onHideCustomView();
        }

        @Override
        public void onShowCustomView(android.view.View view, CustomViewCallback callback) {
            customViewHelper.showCustomView(view, callback);
            super.onShowCustomView(view, callback);
        }
    };

    // Records touch positions; a short tap marks a pending click, a quick repeated press is consumed.
    public final OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(android.view.View v, MotionEvent event) {
            final long time = System.currentTimeMillis();
            // The previous touch-down time is read before ACTION_DOWN overwrites it, so both
            // checks measure against the prior down.
            final long touchDown = touchDownTime;

            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownTime = time;
                    clickDownX = (int) event.getX();
                    clickDownY = (int) event.getY();
                    // A second down within 300 ms of the previous down returns true, consuming the
                    // press so the WebView never receives it.
                    if (time - touchDown < 300) return true;
                    break;

                case MotionEvent.ACTION_UP:
                    // An up within 200 ms of its down counts as a tap; a down at 0 and an up at
                    // 150 ms marks a pending click.
                    if (time - touchDown < 200) {
                        clickUpX = (int) event.getX();
                        clickUpY = (int) event.getY();
                        clickPending.set(true);
                        v.performClick();
                    }
                    break;
            }

            // Returning false lets the WebView handle the event itself.
            return false;
        }
    };

    public final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageFinished.set(false);

            if (webView == null) return;

            if (animationEnabled) {
                snapshotOverlay.attachSnapshot(webView, getContext());
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // onPageFinished can fire more than once for a page, and only the first call after
            // onPageStarted acts.
            if (!pageFinished.compareAndSet(false, true)) return;
            if (webView == null) return;

            if (animationEnabled) {
                snapshotOverlay.switchView(webView, getContext());
            }

            WebViewHelper.injectScript(webView, adResponse);
            // Layout changes are posted to the handler so they run after the callback returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (webView == null) return;

                    ViewGroup.LayoutParams params = webView.getLayoutParams();

                    if (Float.isNaN(size.getAspectRatio())) {
                        params.width = LayoutParams.MATCH_PARENT;
                        params.height = LayoutParams.WRAP_CONTENT;
                    } else {
                        // Fixes the viewport and sizes the page body to the ad's aspect ratio.
                        if (!adResponse.hasViewport()) {
                            // With a ratio of 6.4, the body height becomes 15.625vw.
                            String js = "javascript: (function() {" +
                                    "    var meta = document.createElement('meta');" +
                                    "    meta.content = 'width=device-width, initial-scale=1.0, maximum-scale=1.0," +
                                    "minimum-scale=1.0, user-scalable=0';\n" +
                                    "    meta.name = 'viewport';" +
                                    "    document.getElementsByTagName('head')[0].appendChild(meta);" +
                                    "    document.body.style.height = '" + 100f / size.getAspectRatio() + "vw';" +
                                    "    document.body.style.position = 'relative';" +
                                    "    document.body.style.margin = 0;" +
                                    "    document.body.style.padding = 0;" +
                                    "    document.body.style.overflow = 'hidden';" +
                                    "})();";
                            webView.loadUrl(js);
                        }

                        final ViewGroup.LayoutParams parentParams = View.this.getLayoutParams();

                        // For a wrapping parent, the fixed pixel size set by applyLayoutParams is
                        // replaced with WRAP_CONTENT.
                        if (parentParams.width == LayoutParams.WRAP_CONTENT)
                            params.width = LayoutParams.WRAP_CONTENT;

                        if (parentParams.height == LayoutParams.WRAP_CONTENT)
                            params.height = LayoutParams.WRAP_CONTENT;
                    }

                    webView.setLayoutParams(params);

                    // The rendered notification and the impression timer run once per load, until
                    // updateVisibility clears pageReady.
                    if (!pageReady.compareAndSet(false, true)) return;

                    listenerRegistry.notifyRendered();

                    if (loadedVisible) {
                        // The impression is sent one second after render; reportImpression checks
                        // its flags again when it runs.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                reportImpression();
                            }
                        }, 1000);
                    }
                }
            });
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // From API 23, this callback reports the error; the older overload returns early there
            // so an error is not reported twice.
            listenerRegistry.notifyImpressionReceivedError(error.getErrorCode(), error.getDescription().toString());
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            listenerRegistry.notifyImpressionReceivedError(errorResponse.getStatusCode(), errorResponse.getReasonPhrase());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) return;
            listenerRegistry.notifyImpressionReceivedError(errorCode, description);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // On an SSL error, the load is cancelled instead of proceeding.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // javascript: URLs, including the viewport script, get the default handling.
            if (url.toLowerCase().startsWith("javascript:")) return super.shouldOverrideUrlLoading(view, url);

            // A navigation without a pending tap is not a click and gets default handling.
            if (adResponse == null || !clickPending.get()) return super.shouldOverrideUrlLoading(view, url);

            // Returning true blocks navigation until the page has finished and been laid out.
            if (!pageFinished.get() || !pageReady.get()) return true;

            // An impression at 10000 ms and a click at 12500 ms give 2500; with no impression yet,
            // the value is -1.
            long reportingInterval = impressionTime > 0 ? System.currentTimeMillis() - impressionTime : -1;

            HashMap<String, String> map = new HashMap<>();

            map.put("{xy_sdk_width}", Integer.toString(webView.getWidth()));
            map.put("{xy_sdk_height}", Integer.toString(webView.getHeight()));

            map.put("{xy_sdk_click_down_x}", Integer.toString(clickDownX));
            map.put("{xy_sdk_click_down_y}", Integer.toString(clickDownY));

            map.put("{xy_sdk_click_up_x}", Integer.toString(clickUpX));
            map.put("{xy_sdk_click_up_y}", Integer.toString(clickUpY));

            map.put("{xy_sdk_reporting_interval}", Long.toString(reportingInterval));

            // When handleClick returns false, the navigation stays blocked and no click is
            // reported.
            if (!trackClick(url, map)) {
                return true;
            }

            adResponse.reportClick(map);

            listenerRegistry.notifyClicked();
            // The WebView never follows the link itself; the helper has already handled the
            // target.
            return true;
        }
    };

    private boolean trackClick(String targetUrl, HashMap<String, String> extraMap) {
        // Delegates the click target, unit and extra values to WebViewHelper.handleClick, which
        // decides whether the click is reported.
        return WebViewHelper.handleClick(getContext(), listenerRegistry, unitId, adResponse, targetUrl, true, extraMap);
    }

    private void requestAd() {
        // Every guard listed here must pass; a missing size, for example, leaves the view idle
        // until setSize and a later trigger.
        if (refreshScheduled || visible || unitId == null || size == null || webView == null) return;

        // Set before the request so a second trigger arriving before the callback is ignored. A
        // successful response clears it in loadCallback, a failure in the retry timer.
        refreshScheduled = true;

        int width = size.getWidthInPixels();
        int height = size.getHeightInPixels();

        if (Float.isNaN(size.getAspectRatio())) {
            // A NaN aspect ratio requests with LARGE_BANNER dimensions.
            width = AdSize.LARGE_BANNER.getWidthInPixels();
            height = AdSize.LARGE_BANNER.getHeightInPixels();
        }

        if (!Float.isNaN(size.getAspectRatio()) && autoRefresh) {
            // With autoRefresh off or a NaN ratio, layout waits for updateVisibility.
            applyLayoutParams();
        }

        // Sizes above 1 pixel are real measurements and replace the AdSize values; the 1x1
        // placeholder is ignored.
        if (webView.getWidth() > 1 && webView.getHeight() > 1) {
            width = webView.getWidth();
            height = webView.getHeight();
        }

        // The result arrives asynchronously in loadCallback.
        EventReporter.report(unitId, width, height, loadCallback);
    }

    public void setOnCloseListener(CloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public CloseListener getOnCloseListener() {
        return onCloseListener;
    }

    public ReportCallback loadCallback = new ReportCallback() {
        @Override
        public void onReport(ClickAction action, Exception error) {
            // Responses arriving after destroy or WebView teardown are dropped.
            if (webView == null || destroyed) return;

            if (error == null) {
                // Rules and params are passed to UrlResolver before updateVisibility builds HTML
                // from the response.
                UrlResolver.setRules(action.getRules());
                UrlResolver.setParams(action.getParams());

                // Clearing the guard and setting visible blocks further requests until a carousel
                // refresh.
                refreshScheduled = false;
                visible = true;

                // A tap made on the previous ad must not turn into a click on this one.
                clickPending.set(false);
                adResponse = action;
                listenerRegistry.notifyLoaded();
                videoController.setTracker(action);
                retryDelay.set(1000);

                if (autoRefresh) {
                    // Without autoRefresh, the response is stored but not shown until pauseLoading
                    // or resumeLoading.
                    updateVisibility(loadedVisible);
                }
            } else {
                listenerRegistry.notifyFailedToLoad(error);
                // With maxRetries 5, failures 1 to 5 retry after 1000, 2000, 4000, 8000 and 16000
                // ms; the delay becomes 32000 and stays there, and the sixth failure ends the
                // retries.
                if (retryCount++ < maxRetries) {
                    // Retries with the current delay; the next one doubles until it reaches 30 seconds.
                    final int delay = retryDelay.get();
                    if (delay < 30000) {
                        retryDelay.set(delay * 2);
                    }

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshScheduled = false;
                            requestAd();
                        }
                    }, delay);
                } else {
                    // The retry budget is used up and refreshScheduled stays true, so nothing
                    // requests again until loadUnit or a carousel refresh resets state.
                    listenerRegistry.notifyImpressionFailed();
                }
            }
        }
    };

}
