/*
 * Tests the xy ad View in a Robolectric activity against the server started by XyAdsTest. show
 * attaches a view with a listener that records callback names in events. The tests then drive the
 * view's WebView client, touch listener and JS bridge directly and check the page loaded, the
 * tracking hits on the server, and the listener calls. The main looper is advanced by hand, so
 * timed retries and refreshes run only when idled.
 */
package io.flutter.plugin.xy;

import static ads.core.XyAdsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;

import ads.core.AdListener;
import ads.core.AdSize;

import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewTest {
    private final List<String> events = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Kept so tests can idle it, move it forward and read when its next task is due.
     */
    private final org.robolectric.shadows.ShadowLooper looper = shadowOf(Looper.getMainLooper());

    private View show(View view) {
        // The listener records each AdListener method name it receives into events.
        view.setListener(recorder(AdListener.class, events));
        activity.setContentView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Test
    public void xmlViewLoadsRendersTracksClicksAndHearsThePage() throws Exception {
        start();
        // Unit id and size come from XML attributes; the page built from them is checked below.
        var view = show(new View(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.unit_id, "u1")
                .addAttribute(R.attr.unit_width, "300").addAttribute(R.attr.unit_height, "250").build()));
        await(() -> shadowOf(view.webView).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(view.webView).getLastLoadDataWithBaseURL().data.contains("/f/image/u1.png\"></a>u1 300x250"));
        var client = shadowOf(view.webView).getWebViewClient();
        view.setAnimationEnabled(true);
        // With animation on, page start puts a snapshot overlay on the view; page finish slides it
        // out and removes it.
        client.onPageStarted(view.webView, "about:blank", null);
        var snapshot = view.snapshotOverlay.snapshot;
        assertSame(view, snapshot.getParent());
        client.onPageFinished(view.webView, "about:blank");
        float[] peak = {0};
        // Records the largest translationX the snapshot reaches while it animates.
        snapshot.animate().setUpdateListener(a -> peak[0] = Math.max(peak[0], snapshot.getTranslationX()));
        looper.idle();
        assertEquals(List.of("onLoaded", "onRendered"), events);
        looper.idleFor(Duration.ofSeconds(1));
        // the bounce interpolator peaks at 0.6 of the 320 px display width, and the snapshot goes
        assertEquals(192, peak[0], 10);
        assertNull(snapshot.getParent());
        // The impression report carries zero size and position with visible=true.
        await(() -> hit("/t/impression?unit=u1&w=0&h=0&l=0&t=0&r=0&b=0&visible=true"));

        long now = SystemClock.uptimeMillis();
        // Down at (10,20) and up at (12,22) are recorded and show up as down=10,20&up=12,22 in the
        // click report checked below.
        view.touchListener.onTouch(view.webView, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
        view.touchListener.onTouch(view.webView, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 12, 22, 0));
        // True means the view handles the URL itself and opens it in an outside activity, which
        // also fires the click and left-application callbacks.
        assertTrue(client.shouldOverrideUrlLoading(view.webView, "https://example.com/x"));
        looper.idle();
        assertEquals("https://example.com/x",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertTrue(events.containsAll(List.of("onImpressionFinished", "onClicked", "onLeftApplication")));
        // a click on an .apk downloads it
        assertTrue(client.shouldOverrideUrlLoading(view.webView, server.getBaseUrl() + "/f/game.apk"));
        assertEquals("已开始下载", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        await(() -> server.getHits().stream().anyMatch(h -> h.startsWith("/t/click?unit=u1&w=0&h=0&down=10,20&up=12,22&interval=")));

        // A JS listener takes its own action, the default listener takes the others, and a close
        // listener returning true consumes the close, so the view stays visible.
        view.addJsListener("reward", value -> events.add("reward " + value));
        view.setDefaultCustomListener((action, value) -> events.add(action + " " + value));
        view.setOnCloseListener(() -> true);
        for (String action : new String[] {"reward", "other", "close"}) view.jsBridge.dispatch(action, "1");
        looper.idle();
        assertTrue(events.containsAll(List.of("reward 1", "other 1")));
        assertEquals(View.VISIBLE, view.getVisibility());
        // With no close listener, "close" falls back to hiding the view.
        view.setOnCloseListener(null);
        view.jsBridge.dispatch("close", "");
        looper.idle();
        assertEquals(View.GONE, view.getVisibility());
        // unit_size "square" maps to AdSize.SQUARE.
        assertSame(AdSize.SQUARE, new View(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.unit_size, "square")
                .addAttribute(android.R.attr.layerType, "software").build()).getSize());
    }

    @Test
    public void pauseResumeAndALateResponseAfterDestroy() throws Exception {
        start();
        var view = show(new View(activity));
        view.pauseWebView();
        assertTrue(shadowOf(view.webView).wasOnPauseCalled() && !shadowOf(view.webView).wasOnResumeCalled());
        view.resumeWebView();
        assertTrue(shadowOf(view.webView).wasOnResumeCalled());

        // destroy() while attached and a request is pending: its response is dropped
        var loaded = view.loadCallback;
        boolean[] delivered = {false};
        // Wraps the callback so the test knows when the response has arrived without changing what
        // the view does with it.
        view.loadCallback = (action, error) -> {
            loaded.onReport(action, error);
            delivered[0] = true;
        };
        view.setSize(AdSize.BANNER);
        view.loadAd("u3");
        // Posting destroy lets it run on the idle below, before the request's response comes back.
        view.handler.post(view::destroy);
        looper.idle();
        await(() -> delivered[0]);
        // No page was ever loaded and no listener event was raised for that response.
        assertNull(shadowOf(view.webView).getLastLoadDataWithBaseURL());
        assertTrue(events.isEmpty());
    }

    @Test
    public void noFillRetriesWithBackoffAndCarouselRefreshes() throws Exception {
        start();
        var view = show(new View(activity));
        view.setSize(AdSize.BANNER);
        view.loadAd("nofill");
        for (int failures = 1; failures <= 5; failures++) {
            int count = failures;
            await(() -> Collections.frequency(events, "onFailedToLoad") == count);
            // Each retry waits twice as long as the last: 1000, 2000, 4000, 8000, then 16000 ms
            // for failures 1 to 5.
            long delay = 1000L << (failures - 1);
            assertEquals(delay, looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());
            looper.idleFor(Duration.ofMillis(delay));
        }
        await(() -> events.contains("onImpressionFailed"));
        // Six requests: the first load plus five retries, after which the view reports
        // onImpressionFailed.
        assertEquals(6, Collections.frequency(server.getHits(), "/xy/ad"));

        var carousel = show(new View(activity));
        carousel.setSize(AdSize.BANNER);
        carousel.setCarouselModeEnabled(true);
        carousel.loadAd("u2");
        await(() -> events.contains("onLoaded"));
        // In carousel mode, 30 seconds later the ad loads again, giving a second onLoaded.
        looper.idleFor(Duration.ofSeconds(30));
        await(() -> Collections.frequency(events, "onLoaded") == 2);
    }
}
