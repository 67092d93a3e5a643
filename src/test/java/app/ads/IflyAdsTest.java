/*
 * Drives the ad wrappers against the local test server from IflyTests and checks what each call
 * leaves behind: process name, debug flag, download control, loaded ads, events and request
 * counts. The first test checks the start chain: settings saved before AdManager.initialize
 * override the debug flag, and a failed monitor report is sent again. The banner test runs one
 * slot through load, show, click, timed refresh, pause, hide, stop and teardown, then repeats
 * every call with no view to prove each one does nothing. The last test checks that a response
 * arriving after release raises no second event.
 */
package app.ads;

import static ads.loader.IflyTests.await;
import static ads.loader.IflyTests.hits;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.loader.IflyTests;
import download.DownloadConfig;
import l8.AdInitializer;
import util.AdLog;
import util.MonitorUtil;

@RunWith(RobolectricTestRunner.class)
public class IflyAdsTest {
    /**
     * Robolectric's application; it gives the package name that initialize must copy into
     * mainProcessName.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared recorder for every callback; the tests assert on its list and item fields.
     */
    private final IflyTests.Events events = new IflyTests.Events();

    @Test
    public void initializeRunsItsStartChainAndSetOptionTakesKnownOptions() throws Exception {
        // A path the test server fails, so MonitorUtil records the report as failed rather than
        // dropping it.
        String failing = IflyTests.server().iflyUrl() + "/gone";
        AdInitializer.init(app);
        // Debug is saved as true and then switched off right away, so the true value checked
        // further down can only come from initialize reading the saved settings.
        AdInitializer.saveSettings(new JSONObject().put("debug", true));
        AdLog.setDebug(false);
        MonitorUtil.report(failing);
        assertTrue(await(() -> MonitorUtil.failed(app).contains(failing)));
        // Cleared first, so the package name asserted next can only have been written by
        // initialize.
        AdManager.mainProcessName = null;
        AdManager.initialize(app);
        assertEquals(app.getPackageName(), AdManager.mainProcessName);
        // Two hits means one report from above plus one resend by initialize; the URL keeps
        // failing, so it stays in the failed list.
        assertTrue(await(() -> hits("/gone") == 2));
        assertTrue(await(() -> MonitorUtil.failed(app).contains(failing)));
        assertTrue(AdLog.debugMode);

        // Only values of the right type count: the string "true", the int 0 and the int 1 are
        // ignored, and so is the unknown key "other". That leaves debug false, download control
        // true and the process name "main".
        AdManager.setOption("debug_mode", false);
        AdManager.setOption("debug_mode", "true");
        AdManager.setOption("download_control", true);
        AdManager.setOption("download_control", 0);
        AdManager.setOption("main_process_name", "main");
        AdManager.setOption("main_process_name", 1);
        AdManager.setOption("other", false);
        assertFalse(AdLog.debugMode);
        assertTrue(DownloadConfig.downloadControl);
        assertEquals("main", AdManager.mainProcessName);
        // DownloadConfig.downloadControl is static, so it is reset to keep it from leaking into
        // other tests.
        AdManager.setOption("download_control", false);
    }

    /**
     * Moves the main looper 30 seconds ahead, far enough to fire one auto-refresh timer.
     */
    private void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    }

    @Test
    public void bannerSlotLoadsShowsRefreshesAndCloses() throws Exception {
        IflyTests.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdViewWrapper banner = new AdViewWrapper(activity, "banner", AdViewWrapper.MODE_PRIMARY, events);
        activity.setContentView(banner.getAdView());
        banner.load("width", 320);
        assertTrue(await(() -> events.list.contains("receive")));
        assertTrue(banner.isReady());
        // The price comes from the test server's response; the width passed to load is echoed back
        // in the response extras.
        assertEquals(1.5, banner.getPrice(), 0);
        assertEquals(320, banner.view.getResponse().extra.getInt("width"));
        banner.setOption("auction_price", 1.5);
        banner.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(banner.isShowing());
        WebView web = (WebView) banner.getAdView().getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("banner"));
        // An ACTION_UP on the WebView counts as the click; it records "click" and starts an
        // activity for the landing URL.
        web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(List.of("receive", "exposure", "click"), events.list);
        assertEquals(banner.view.getResponse().adInfo.landingUrl, shadowOf(app).getNextStartedActivity().getDataString());

        // Request count before auto refresh, so later checks can count only the refresh loads.
        long loads = hits("/ifly/ad");
        banner.setAutoRefresh(true);
        tick();
        // One tick gives exactly one more request, and the refreshed ad puts a new WebView in
        // place of the old one.
        assertTrue(await(() -> hits("/ifly/ad") == loads + 1 && events.list.size() == 5));
        assertNotSame(web, banner.getAdView().getChildAt(0));
        // Across the pause and the GONE period only one more request is expected over the three
        // ticks, so refresh must hold while paused or hidden and start again once shown.
        banner.pause();
        tick();
        banner.resume();
        banner.setVisible(true);
        banner.getAdView().setVisibility(View.GONE);
        tick();
        banner.getAdView().setVisibility(View.VISIBLE);
        tick();
        assertTrue(await(() -> hits("/ifly/ad") == loads + 2));
        banner.stop();
        tick();
        // The sleep gives any stray background request time to reach the server before the count
        // is checked.
        Thread.sleep(100);
        assertEquals(loads + 2, hits("/ifly/ad"));

        banner.close();
        assertFalse(banner.isShowing());
        assertEquals(0, banner.getAdView().getChildCount());
        banner.recycle();
        assertFalse(banner.isReady());
        banner.destroy();
        assertTrue(events.list.contains("close"));

        // With no view, every call below must return without throwing, and the getters must fall
        // back to false, null and 0.
        banner.view = null;
        banner.setOption("k", 1);
        banner.setMuted(true);
        banner.load();
        banner.start();
        banner.show();
        banner.refresh();
        banner.pause();
        banner.resume();
        banner.setAutoRefresh(true);
        banner.setVisible(true);
        banner.stop();
        banner.close();
        banner.recycle();
        banner.destroy();
        assertFalse(banner.isReady() || banner.isShowing());
        assertNull(banner.getAdView());
        assertEquals(0, banner.getPrice(), 0);
    }

    @Test
    public void adWrapperPriceOptionAndRelease() throws Exception {
        IflyTests.server();
        AdWrapper ad = new AdWrapper(app, "native", events);
        assertEquals(0, ad.getPrice(), 0);
        ad.setOption("oaid", "id");
        ad.core.loadAd();
        assertTrue(await(() -> events.item != null));
        assertEquals(1.5, ad.getPrice(), 0);
        assertEquals("id", ad.core.getResponse().extra.getString("oaid"));
        ad.core.loadAd();
        // Waits up to about five seconds until the second load's result is queued on the main
        // looper, so that release runs before that result is delivered.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        ad.release();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first load's event arrives; the queued second result is dropped after release.
        assertEquals(List.of("loaded"), events.list);
    }
}
