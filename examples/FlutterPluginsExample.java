import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.face.plugin.FaceServicePlugin;
import platform.PlatformViewRegistry;
import tc.d_2;
import wakelock.WakelockPlugin;

/** Plays the Flutter engine and the Dart side for the app's plugins, and prints each reply. */
@RunWith(RobolectricTestRunner.class)
public class FlutterPluginsExample {
    private final d_2 messenger = new d_2();
    private final PlatformViewRegistry registry = new PlatformViewRegistry();

    private void send(String channel, Object message) {
        messenger.send(channel, message, reply -> System.out.println(channel + " " + message + " -> " + reply));
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void run() {
        messenger.setDartListener((message, reply) -> System.out.println("to Dart: " + message));
        jc.a.b binding = new jc.a.b(RuntimeEnvironment.getApplication(), messenger, registry);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        WakelockPlugin wakelock = new WakelockPlugin();
        wakelock.a(binding);
        send("dev.flutter.pigeon.WakelockApi.isEnabled", null);
        wakelock.a(new kc.c_2(activity));
        send("dev.flutter.pigeon.WakelockApi.toggle", map("enable", true));
        send("dev.flutter.pigeon.WakelockApi.isEnabled", null);
        send("dev.flutter.pigeon.WakelockApi.toggle", map("enable", false));
        send("dev.flutter.pigeon.WakelockApi.isEnabled", null);

        FaceServicePlugin face = new FaceServicePlugin();
        face.a(binding);
        face.a(new kc.c_2(activity));
        send("plugin_face_service", map("method", "startFaceService", "args", map("faceId", "f-1",
                "agreementNo", "a-1", "openApiAppId", "app-1", "openApiNonce", "n-1", "userId", "u-1",
                "userSign", "s-1", "keyLicence", "licence")));
        send("plugin_face_service", map("method", "getVersion", "args", null));
    }
}
