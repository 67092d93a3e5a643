/*
 * Shared helpers for the ads.loader tests: one AdServer per JVM, a wait that drives the main
 * looper, a hit counter over the server's request log, and an Events listener. Events turns
 * callbacks from several listener interfaces into words in one list.
 */
package ads.loader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.voiceads.config.AdError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import adserver.AdServer;
import base.AdResult;
import callback.SplashListener;
import callbacks.AdListener2;
import k8.AdViewListener;

/** The test JVM's one ifly stand-in server (AdConstants.UADH is read once), waits, and a listener. */
public class IflyTests {
    /**
     * Static, so every test in the JVM reuses the same server.
     */
    private static AdServer server;

    /** The shared server, set again as ifly.server. */
    public static synchronized AdServer server() throws Exception {
        if (server == null) {
            server = new AdServer();
        }
        // The property is written on every call, so a test that pointed ifly.server elsewhere is
        // reset by the next call.
        System.setProperty("ifly.server", server.iflyUrl());
        return server;
    }

    /** Runs the main looper until done (10 s max); done is checked before each run. */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        // Unlike XyAdsTest.await, this idles before sleeping and returns the result instead of
        // asserting, which leaves the check to the caller.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** How many requests the server saw whose path and query hold part. */
    public static long hits(String part) {
        // Counts every request whose path and query contain part as a substring, duplicates
        // included.
        return server.getHits().stream().filter(h -> h.contains(part)).count();
    }

    /** Records each event as a word; failures with their code. */
    public static class Events implements AdListener2, AdViewListener, SplashListener {
        /**
         * Callbacks append from their own threads while tests read the list, and a copy-on-write
         * list avoids ConcurrentModificationException.
         */
        public final List<String> list = new CopyOnWriteArrayList<>();
        public AdResult item;
        /**
         * Records whether onAdLoaded ran on the main looper's thread.
         */
        public boolean onMain;

        public void onAdLoaded(AdResult result) {
            item = result;
            onMain = Looper.myLooper() == Looper.getMainLooper();
            list.add("loaded");
        }

        public void onAdFailed(AdError error) {
            list.add("failed " + error.getErrorCode());
        }

        /**
         * Both failure callbacks record the same "failed <code>" word, so tests compare codes
         * whichever callback form the SDK uses.
         */
        public void onAdFailed(int code, String message) {
            list.add("failed " + code);
        }

        public void onConfirm() { list.add("confirm"); }
        public void onCancel() { list.add("cancel"); }
        public void onAdReceive() { list.add("receive"); }
        public void onAdExposure() { list.add("exposure"); }
        public void onAdClick() { list.add("click"); }
        public void onAdClose() { list.add("close"); }
        /**
         * onAdClick and onAdClicked both record "click". The no-argument onAdLoaded records
         * "loaded" without setting item.
         */
        public void onAdClicked() { list.add("click"); }
        public void onAdShown() { list.add("shown"); }
        public void onAdLoaded() { list.add("loaded"); }
        public void onAdSkipped() { list.add("skipped"); }
        public void onAdTimeOver() { list.add("timeover"); }
        public void onMuteChanged(boolean isMute) { list.add("mute"); }
    }
}
