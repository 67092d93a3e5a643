/*
 * Plays an app that uses the xy ad code. AppContext.init keeps the application, and a banner View
 * loads unit banner-1 into its WebView. The test then plays the page finishing, a tap and a link
 * load, and reads the activity started for the link. A full-screen AdSlot is loaded until ready;
 * the Intent it starts is built into a ControllerActivity, whose page close event ends it. Network
 * work runs on EventReporter's background threads against a local AdServer, so each wait idles the
 * main looper, where results are posted.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebViewClient;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import adserver.AdServer;
import ads.core.AdListener;
import ads.core.AdSize;
import ads.core.AdSlot;
import ads.core.AppContext;
import ads.core.DownloadHelper;
import io.flutter.plugin.xy.ControllerActivity;
import io.flutter.plugin.xy.View;

/** Plays an Android app that shows an xy banner and a full-screen ad, and prints what happens. */
@RunWith(RobolectricTestRunner.class)
public class XyAdsExample {
    /**
     * Builds an AdListener as a dynamic proxy, so every callback prints its method name and
     * arguments (args is null for no-argument methods); returning null is enough because every
     * AdListener method returns void.
     */
    private static AdListener printer(String name) {
        return (AdListener) Proxy.newProxyInstance(AdListener.class.getClassLoader(), new Class<?>[] {AdListener.class},
                (proxy, method, args) -> {
                    System.out.println(name + " listener: " + method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                    return null;
                });
    }

    /** Runs the main looper until done holds: the SDK talks to the server in the background. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of 20 ms (about 5 seconds); sleeping before idling gives background
        // threads time to post their results.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void run() throws Exception {
        AdServer server = new AdServer();
        // EventReporter reads this property for every ad request, so it is set before anything
        // loads.
        System.setProperty("xy.server", server.xyUrl());
        Application app = RuntimeEnvironment.getApplication();
        // the SDK's start
        AppContext.init(app);
        DownloadHelper.registerReceivers();

        // a banner in an Activity
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View banner = new View(activity);
        banner.setSize(AdSize.BANNER);
        banner.setListener(printer("banner"));
        activity.setContentView(banner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        banner.loadAd("banner-1");
        // The banner's page counts as loaded once its WebView has had loadDataWithBaseURL called.
        waitFor(() -> shadowOf(banner.webView).getLastLoadDataWithBaseURL() != null);
        System.out.println("banner page: " + shadowOf(banner.webView).getLastLoadDataWithBaseURL().data);
        // what the WebView reports: the page finished, then a tap on its link
        WebViewClient client = shadowOf(banner.webView).getWebViewClient();
        // The shadow WebView loads no page itself, so the test calls onPageFinished directly, then
        // advances the looper one second so delayed work can run.
        client.onPageFinished(banner.webView, "about:blank");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point and time go to the banner's touch listener before the
        // link loads, so the link load follows a tap.
        banner.touchListener.onTouch(banner.webView, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 20, 0));
        banner.touchListener.onTouch(banner.webView, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 40, 20, 0));
        client.shouldOverrideUrlLoading(banner.webView, "https://example.com/landing");
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity returns the Intent recorded for the activity opened by the link.
        System.out.println("opened: " + shadowOf(app).getNextStartedActivity().getDataString());

        // a full-screen slot: load and cache, then show it
        AdSlot slot = new AdSlot("fullscreen-1", 0);
        slot.setAdListener(printer("slot"));
        slot.load();
        waitFor(slot::isReady);
        // loadWithTimeout is called on a slot that is already ready; the Intent it starts carries
        // the unit_id read below.
        slot.loadWithTimeout(3000);
        Intent intent = shadowOf(app).getNextStartedActivity();
        System.out.println("started: " + intent.getComponent().getShortClassName() + " unit_id=" + intent.getStringExtra("unit_id"));
        // Robolectric records started intents without launching them, so the recorded Intent is
        // used to build and set up the ControllerActivity here.
        ActivityController<ControllerActivity> fullscreen = Robolectric.buildActivity(ControllerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("full-screen page: " + shadowOf(fullscreen.get().adView.webView).getLastLoadDataWithBaseURL().data);
        // the page's close event ends the activity
        fullscreen.get().adView.jsBridge.dispatch("close", "");
        // Idling after the page's close event runs what it posted; destroy then ends the
        // activity's lifecycle.
        shadowOf(Looper.getMainLooper()).idle();
        fullscreen.destroy();
        shadowOf(Looper.getMainLooper()).idle();

        // Waits until a hit starting with /t/click reaches the server, since click trackers are
        // sent in the background.
        waitFor(() -> server.getHits().stream().anyMatch(hit -> hit.startsWith("/t/click")));
        System.out.println("the ad server saw:");
        server.getHits().forEach(hit -> System.out.println("  " + hit));
        server.stop();
    }
}
