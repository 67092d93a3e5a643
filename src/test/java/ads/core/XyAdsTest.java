/*
 * Drives the ads.core SDK end to end against a local AdServer. It covers a video bridge called
 * from a page thread, a slot that caches, preloads and shows an ad in ControllerActivity, and an
 * APK download through install and launch. Listeners are dynamic proxies that write each call's
 * name into events, so a single list comparison checks both the order of callbacks and that each
 * one ran on the main thread.
 */
package ads.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.app.*;
import android.content.*;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import io.flutter.plugin.xy.ControllerActivity;
import io.flutter.plugin.xy.View;
import java.lang.reflect.*;
import java.util.*;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class XyAdsTest {
    /**
     * One server per JVM, shared by every test here and reused by start.
     */
    public static AdServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    // the SDK's start: the stand-in server, xy.server, AppContext; returns the server's base URL
    public static String start() throws Exception {
        if (server == null) server = new AdServer();
        // Hits from earlier tests are dropped, so hit checks see only this test's requests.
        server.clearHits();
        // The property is written before AppContext.init on every start.
        System.setProperty("xy.server", server.xyUrl());
        AppContext.init(RuntimeEnvironment.getApplication());
        return server.getBaseUrl();
    }

    // runs the main looper until done holds (background work included), 10 s at most
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of a 20 ms sleep plus a main-looper idle give the 10 s cap. done is checked
        // before each round, and the assert fails the test on timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    public static boolean hit(String url) {
        // Needs an exact match of path and query, not a substring.
        return server.getHits().contains(url);
    }

    // records each call's name, or "offMain" for a call off the main thread
    public static <T> T recorder(Class<T> type, List<String> events) {
        // The handler returns null for every method, so only interfaces whose methods return void
        // or an object fit. A primitive return type would throw NullPointerException when unboxed.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            events.add(Looper.myLooper() == Looper.getMainLooper() ? m.getName() : "offMain");
            return null;
        }));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void videoBridgeUpdatesMetadataTellsListenerAndTracks() throws Exception {
        String base = start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView web = new WebView(activity);
        activity.setContentView(web);
        // The tracker JSON lists a begin URL and an end URL whose placeholders take the video time
        // and duration.
        var video = new VideoWebController(web);
        video.setTracker(new ClickAction("{trackers: {video_play_begin_trackers: ['" + base + "/t/begin'],"
                + " video_play_ended_trackers: ['" + base + "/t/end?t={xy_sdk_video_time}&d={xy_sdk_video_duration}']}}"));
        video.setListener(recorder(VideoListener.class, events));
        var bridge = video.bridge;
        Thread page = new Thread(() -> { // the page calls the bridge on a thread of its own
            bridge.callOnVideoLoad("{duration: 30}");
            bridge.callOnVideoStart();
            bridge.callOnVideoTimeUpdate(12.5, 30);
            bridge.callOnVideoVolumeChange(0.5, false);
            bridge.callOnVideoEnd();
        });
        page.start();
        page.join();
        // The bridge posts its calls to the main thread, so the listener has seen them all only
        // after the join and this idle.
        idle();
        assertEquals(List.of("onVideoLoad", "onVideoStart", "onVideoTimeUpdate", "onVolumeChange", "onVideoEnd"), events);
        var m = video.getVideoMetadata();
        // These values come from the last time and volume updates: 12.5 s, volume 0.5, not muted.
        assertEquals("12.5 0.5 false", m.currentTime + " " + m.volume + " " + m.muted);
        // The end tracker gets 12.5 and 30 as "t=12.5&d=30.0", with the duration printed as a
        // double. Trackers are sent in the background, which is why the test waits.
        await(() -> hit("/t/begin") && hit("/t/end?t=12.5&d=30.0"));
        video.play();
        // play, pause and setMuted each load a script into the web view, and the last loaded URL
        // is captured after each call.
        String play = shadowOf(web).getLastLoadedUrl();
        video.pause();
        String pause = shadowOf(web).getLastLoadedUrl();
        video.setMuted(true);
        assertTrue(play.endsWith(".play();") && pause.endsWith(".pause();") && shadowOf(web).getLastLoadedUrl().endsWith("= true;"));
    }

    private AdSlot slot(String unitId) {
        AdSlot slot = new AdSlot(unitId, 0);
        // The listener is the recorder, so every AdListener callback lands in events.
        slot.setAdListener(recorder(AdListener.class, events));
        return slot;
    }

    @Test
    public void slotCachesPreloadsShowsInControllerActivityAndFails() throws Exception {
        start();
        AdSlot slot = slot("s1");
        slot.setCallback("reward", value -> events.add("reward " + value));
        slot.setFullscreenListener(recorder(FullscreenAdListener.class, events));
        slot.load();
        // load fetches in the background, and isReady turns true once the ad is cached.
        await(slot::isReady);
        // Clearing the hits lets the final check prove that showing the cached ad made no request
        // at all.
        server.clearHits();
        slot.loadWithTimeout(3000);
        // With an ad already cached, loadWithTimeout starts ControllerActivity, and its intent is
        // taken from the shadow application.
        Intent intent = shadowOf(app).getNextStartedActivity();
        var controller = Robolectric.buildActivity(ControllerActivity.class, intent).setup();
        idle();
        View view = controller.get().adView;
        // The page data must contain the unit id and a size, "s1 640x960".
        assertTrue(shadowOf(view.webView).getLastLoadDataWithBaseURL().data.contains("s1 640x960"));
        // A "reward" message goes to the callback registered under that name. An unknown name
        // becomes onCustomEvent, and "close" finishes the activity.
        view.jsBridge.dispatch("reward", "10 coins");
        view.jsBridge.dispatch("other", "");
        view.jsBridge.dispatch("close", "");
        idle();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        idle();
        // Destroying the activity and idling delivers onClosed last.
        assertEquals(List.of("onLoaded", "onOpened", "reward 10 coins", "onCustomEvent", "onClosed"), events);
        assertEquals(List.of(), server.getHits());

        slot = slot("s2");
        slot.load();
        await(slot::isReady);
        Field prefs = AdSlot.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        ((SharedPreferences) prefs.get(slot)).edit().putLong("s2_date", System.currentTimeMillis() - 3601000).commit();
        assertFalse(slot("s2").isReady());
        // Clearing UrlResolver.cache makes the slot that did load not ready either.
        UrlResolver.cache.clear();
        assertFalse(slot.isReady());
        slot = slot("nofill");
        slot.load();
        await(() -> events.contains("onFailedToLoad"));
        // With nothing cached for nofill, loadWithTimeout(0) ends in onImpressionFailed.
        slot.loadWithTimeout(0);
        idle();
        assertTrue(events.contains("onImpressionFailed"));
        // the request still in flight ends before the next test
        await(() -> events.stream().filter("onFailedToLoad"::equals).count() == 2);
    }

    @Test
    public void downloadInstallsTracksAndOpensInstalledApp() throws Exception {
        String base = start();
        // Registers the receivers that handle download-complete and package-added broadcasts.
        DownloadHelper.registerReceivers();
        var action = new ClickAction("{trackers: {download_begin_trackers: ['" + base + "/t/begin'],"
                + " download_ended_trackers: ['" + base + "/t/ended'], installed_trackers: ['" + base + "/t/installed']}}");
        String url = base + "/f/game.apk";
        View banner = new View(app);
        banner.adResponse = action;
        // A download started from the banner's web view uses the banner's adResponse for its
        // trackers.
        banner.downloadListener.onDownloadStart(url, "", "", "", 0);
        // The toast reads "download started".
        assertEquals("已开始下载", ShadowToast.getTextOfLatestToast());
        await(() -> hit("/t/begin"));

        // The record kept for the URL gives the DownloadManager id of the queued request.
        long id = DownloadHelper.recordStore.find(url).downloadId;
        var request = shadowOf(shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id));
        request.setStatus(DownloadManager.STATUS_RUNNING);
        request.setBytesSoFar(30);
        request.setTotalSize(120);
        DownloadHelper.download(Uri.parse(url), action);
        // 30 of 120 bytes is 25%, so downloading a URL that is still running only shows progress
        // and does not queue it again.
        assertEquals("正在下载中，已完成 25%，请耐心等待", ShadowToast.getTextOfLatestToast());

        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        var packages = shadowOf(app.getPackageManager());
        // The package info is registered at the download's destination path, so the package name
        // can be read from the file.
        packages.setPackageArchiveInfo(request.getDestination().getPath(), info);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        // The download-complete broadcast for this id starts the installer with the APK MIME type.
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        // After the package-added broadcast, both the ended and the installed trackers must be
        // hit.
        await(() -> hit("/t/ended") && hit("/t/installed"));

        packages.installPackage(info);
        var main = new ComponentName("com.example.game", "Main");
        packages.addActivityIfNotPresent(main);
        var launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
        DownloadHelper.download(Uri.parse(url), action);
        // Once the package is installed with a launcher activity, downloading the same URL opens
        // that activity instead.
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
    }
}
