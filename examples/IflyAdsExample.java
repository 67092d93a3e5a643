/*
 * Runs the ifly ad SDK under Robolectric against a local AdServer whose URL goes in the
 * ifly.server property. After AdManager is initialized on an activity, a native ad is loaded,
 * shown in a view, exposed and clicked. A banner slot is then loaded, shown, tapped and closed,
 * and a splash ad is loaded into a container until it is shown. Each load is awaited with waitFor,
 * which idles the main looper so that results posted there can arrive. The run ends by printing
 * every URL the server saw.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.iflytek.voiceads.config.AdError;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import adserver.AdServer;
import app.ad.bridge.AdCore;
import app.ads.AdManager;
import app.ads.AdViewWrapper;
import app.splash.IflySplashAd;
import base.AdResult;
import callback.SplashListener;
import callbacks.AdListener2;
import k8.AdViewListener;

/** The host's part: the "ifly" ad SDK against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class IflyAdsExample {
    /**
     * Set by the native listener's onAdLoaded; waitFor polls it until it is no longer null.
     */
    private AdResult item;

    /**
     * Polls up to 500 times with 10 ms sleeps (about 5 seconds), idling the main looper before
     * each check so that posted callbacks run; it returns quietly if done never holds, and the
     * later steps then meet whatever state exists.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void run() throws Exception {
        AdServer server = new AdServer();
        System.setProperty("ifly.server", server.iflyUrl());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The option is set before initialize, so it is in place when the SDK starts.
        AdManager.setOption("debug_mode", true);
        AdManager.initialize(activity);

        // a native ad: load, show in a view, exposure and click
        new AdCore(activity, "native-demo", new AdListener2() {
            public void onAdLoaded(AdResult result) {
                System.out.println("native: onAdLoaded sid=" + result.getResponse().sid);
                item = result;
            }

            public void onAdFailed(AdError error) {
                System.out.println("native: onAdFailed " + error.getErrorCode());
            }

            public void onConfirm() {
                System.out.println("native: onConfirm");
            }

            public void onCancel() {
                System.out.println("native: onCancel");
            }
        }).loadAd();
        // If no ad arrives in time, item stays null and the first use of it below throws.
        waitFor(() -> item != null);
        View adView = new View(activity);
        activity.setContentView(adView);
        shadowOf(Looper.getMainLooper()).idle();
        // The response's bid price is passed back as auction_price before exposure and click are
        // checked.
        item.getAdParam().setParameter("auction_price", item.getResponse().bid.price);
        System.out.println("native: exposure " + item.checkExposure(adView));
        System.out.println("native: click " + item.performClick());

        // a banner slot
        AdViewWrapper banner = new AdViewWrapper(activity, "banner-demo", AdViewWrapper.MODE_PRIMARY, new AdViewListener() {
            public void onAdReceive() {
                System.out.println("banner: onAdReceive");
            }

            public void onAdFailed(AdError error) {
                System.out.println("banner: onAdFailed " + error.getErrorCode());
            }

            public void onAdExposure() {
                System.out.println("banner: onAdExposure");
            }

            public void onAdClick() {
                System.out.println("banner: onAdClick");
            }

            public void onAdClose() {
                System.out.println("banner: onAdClose");
            }
        });
        // The banner's view becomes the content before load, so it is attached to the activity
        // when show runs.
        activity.setContentView(banner.getAdView());
        banner.load();
        waitFor(banner::isReady);
        banner.setOption("auction_price", banner.getPrice());
        banner.show();
        shadowOf(Looper.getMainLooper()).idle();
        // An ACTION_UP at (1, 1) on the banner's first child acts as a tap; show must have added
        // that child, or getChildAt(0) is null.
        banner.getAdView().getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        System.out.println("banner: price " + banner.getPrice());
        banner.close();

        // a splash ad
        FrameLayout container = new FrameLayout(activity);
        // A one-element array lets the anonymous listener set a flag that the waitFor lambda
        // reads, since locals captured there must be effectively final.
        final boolean[] shown = new boolean[1];
        new IflySplashAd(activity, "app-demo", "splash-demo", new SplashListener() {
            public void onAdClicked() {
                System.out.println("splash: onAdClicked");
            }

            public void onAdFailed(int code, String message) {
                System.out.println("splash: onAdFailed " + code + " " + message);
            }

            public void onAdShown() {
                System.out.println("splash: onAdShown");
                shown[0] = true;
            }

            public void onAdLoaded() {
                System.out.println("splash: onAdLoaded");
            }

            public void onAdSkipped() {
                System.out.println("splash: onAdSkipped");
            }

            public void onAdTimeOver() {
                System.out.println("splash: onAdTimeOver");
            }

            public void onMuteChanged(boolean isMute) {
                System.out.println("splash: onMuteChanged " + isMute);
            }
        }).loadAndPresentAd(container, null);
        waitFor(() -> shown[0]);

        // A short pause before reading the hits gives reports sent in the background time to reach
        // the server.
        Thread.sleep(300);
        System.out.println("URLs the server saw:");
        for (String hit : server.getHits()) {
            System.out.println("  " + hit);
        }
        server.stop();
    }
}
