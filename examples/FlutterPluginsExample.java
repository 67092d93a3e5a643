/*
 * Attaches three Flutter plugins to one plugin binding built from a local BinaryMessenger and
 * PlatformViewRegistry, then plays the Dart side by sending messages on their channels and
 * printing each reply. The wakelock plugin is asked for its state before and after it gets an
 * activity and after each toggle. The face service plugin gets a start call and a version query.
 * The banner plugin creates a platform view, and its ad load against a local AdServer is awaited
 * by idling the main looper. Messages the plugins push toward Dart go to the listener set first.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServer;
import app.face.plugin.FaceServicePlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewRegistry;
import io.flutter.plugin.xy.View;
import plugin.banner.FlutterBannerPlugin;
import wakelock.WakelockPlugin;

/** Plays the Flutter engine and the Dart side for the app's plugins, and prints each reply. */
@RunWith(RobolectricTestRunner.class)
public class FlutterPluginsExample {
    private final BinaryMessenger messenger = new BinaryMessenger();
    private final PlatformViewRegistry registry = new PlatformViewRegistry();

    /**
     * Every reply is printed with its channel and message, so each output line can be matched to
     * the request that caused it.
     */
    private void send(String channel, Object message) {
        messenger.send(channel, message, reply -> System.out.println(channel + " " + message + " -> " + reply));
    }

    /**
     * Builds a map from alternating keys and values, e.g. map("enable", true) gives {enable=true};
     * keys must be Strings, and an odd count throws at pairs[i + 1].
     */
    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void run() throws Exception {
        // Set before any plugin attaches, so messages they push toward Dart are printed from the
        // start.
        messenger.setDartListener((message, reply) -> System.out.println("to Dart: " + message));
        FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), messenger, registry);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        WakelockPlugin wakelock = new WakelockPlugin();
        wakelock.onAttachedToEngine(binding);
        // Asked once before the plugin has an activity, then after each toggle, so the replies
        // show the state in each case.
        send("dev.flutter.pigeon.WakelockApi.isEnabled", null);
        wakelock.onAttachedToActivity(new ActivityPluginBinding(activity));
        send("dev.flutter.pigeon.WakelockApi.toggle", map("enable", true));
        send("dev.flutter.pigeon.WakelockApi.isEnabled", null);
        send("dev.flutter.pigeon.WakelockApi.toggle", map("enable", false));
        send("dev.flutter.pigeon.WakelockApi.isEnabled", null);

        FaceServicePlugin face = new FaceServicePlugin();
        face.onAttachedToEngine(binding);
        face.onAttachedToActivity(new ActivityPluginBinding(activity));
        // The face service channel takes one map that names the method and its args;
        // startFaceService gets its ids, nonce, signature and licence in a nested map.
        send("plugin_face_service", map("method", "startFaceService", "args", map("faceId", "f-1",
                "agreementNo", "a-1", "openApiAppId", "app-1", "openApiNonce", "n-1", "userId", "u-1",
                "userSign", "s-1", "keyLicence", "licence")));
        send("plugin_face_service", map("method", "getVersion", "args", null));

        // banner: the stand-in ad server; Dart creates a banner view, whose events come back on its channel
        AdServer server = new AdServer();
        // The xy ad code builds its server URLs from this property (as EventReporter does), so it
        // is set before the banner plugin attaches.
        System.setProperty("xy.server", server.xyUrl());
        new FlutterBannerPlugin().onAttachedToEngine(binding);
        // Asks the registry for view id 1 of the banner view type, with the creation params Dart
        // would send: unit banner-1, size 320 by 50.
        PlatformView banner = registry.createView("flutter_plugin_ad_banner", activity, 1,
                map("unitId", "banner-1", "width", 320, "height", 50));
        activity.setContentView(banner.getView());
        // Polls up to 250 times, 20 ms apart (about 5 seconds), idling the main looper so that
        // results posted there can run, and stops as soon as the banner view has an adResponse.
        for (int i = 0; i < 250 && ((View) banner.getView()).adResponse == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("ad server saw: " + server.getHits());
        // Asks for a view type that no plugin registered, to show what the registry returns then.
        System.out.println("view type other: " + registry.createView("other", activity, 2, null));
        // The view is disposed before the server stops.
        banner.dispose();
        server.stop();
    }
}
