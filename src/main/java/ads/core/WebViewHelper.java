/*
 * Static helpers for the ad WebViews. They set look and settings at set-up, and handle pause,
 * resume and teardown. A javascript: URL wires the page's first video to the video bridge. Click
 * handling either downloads an .apk or starts a viewing activity. destroyWebView unregisters both
 * bridges by name, so those names must match the ones the views registered.
 */
package ads.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Map;

/**
 * WebView set-up, page scripts and click targets of the ad views
 */
public final class WebViewHelper {
    /** Name of the page events bridge (View.JsBridge) in the page */
    public static final String jsInterfaceName = "XyBridge";

    public static void configureView(WebView webView) {
        // A transparent background lets the host layout show through wherever the ad page draws
        // nothing.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
    }

    public static void configureSettings(WebSettings settings) {
        // JavaScript must be on for the injected video script and for both bridges to work.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Lets ad videos start playing without a user tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    public static void pauseView(WebView webView) {
        webView.onPause();
    }

    public static void resumeView(WebView webView) {
        webView.onResume();
    }

    public static void destroyWebView(WebView webView) {
        // Stops any page load and unregisters both bridges under the same names they were added
        // with. The WebView itself is not destroyed here.
        webView.stopLoading();
        webView.removeJavascriptInterface(jsInterfaceName);
        webView.removeJavascriptInterface(VideoWebController.interfaceName);
    }

    /**
     * Runs the page script that reports the first video's events to the video bridge
     */
    public static void injectScript(WebView webView, ClickAction action) {
        // The script returns early when the page has no video or no video bridge on window. A
        // readyState above 0 means metadata is already loaded, so onVideoLoad fires at once for a
        // video that loaded before injection, and the listener covers later loads. A pause at the
        // end of playback is ignored because ended is already true. pagehide reports a break only
        // for a video that is still playing.
        webView.loadUrl("javascript:(function() {" +
                "var v = document.getElementsByTagName('video')[0], b = window['" + VideoWebController.interfaceName + "'];" +
                "if (!v || !b) return;" +
                "function meta() { return JSON.stringify({currentTime: v.currentTime, duration: v.duration," +
                " videoWidth: v.videoWidth, videoHeight: v.videoHeight, autoplay: v.autoplay, muted: v.muted, volume: v.volume}); }" +
                "if (v.readyState > 0) b.callOnVideoLoad(meta());" +
                "v.addEventListener('loadedmetadata', function() { b.callOnVideoLoad(meta()); });" +
                "v.addEventListener('play', function() { b.callOnVideoStart(); });" +
                "v.addEventListener('playing', function() { b.callOnVideoPlay(); });" +
                "v.addEventListener('pause', function() { if (!v.ended) b.callOnVideoPause(); });" +
                "v.addEventListener('ended', function() { b.callOnVideoEnd(); });" +
                "v.addEventListener('timeupdate', function() { b.callOnVideoTimeUpdate(v.currentTime, v.duration); });" +
                "v.addEventListener('volumechange', function() { b.callOnVideoVolumeChange(v.volume, v.muted); });" +
                "v.addEventListener('error', function() { b.callOnVideoError(); });" +
                "window.addEventListener('pagehide', function() { if (!v.paused && !v.ended) b.callOnVideoBreak(); });" +
                "})();");
    }

    /**
     * Opens a click's target: an .apk is downloaded, anything else goes to an app that views it.
     * Returns false when nothing could open it.
     */
    public static boolean handleClick(Context context, AdEventDispatcher dispatcher, String unitId, ClickAction action,
                                      String targetUrl, boolean leavesApp, Map<String, String> macros) {
        // Only the URL path is checked, case-insensitively. So x.apk?v=1 still counts as a
        // download, while a host-only URL has a null path and opens normally.
        Uri uri = Uri.parse(targetUrl);
        String path = uri.getPath();
        if (path != null && path.toLowerCase().endsWith(".apk")) {
            DownloadHelper.download(uri, action);
            // A download always counts as handled and never reports leaving the app.
            return true;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK is needed when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ex) {
            RemoteLogger.warn("WebViewHelper", ex);
            return false;
        }
        // Left-application is reported only after the activity started, and only when the caller
        // says the click leaves the app.
        if (leavesApp) {
            dispatcher.notifyLeftApplication();
        }
        return true;
    }
}
