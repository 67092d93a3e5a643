/*
 * Runs FaceServicePlugin on a test BinaryMessenger and checks its replies on the
 * "plugin_face_service" channel. attach wires the plugin to the engine and to an activity, call
 * sends a method name with an argument map, and every reply map lands in replies. A separate test
 * checks how RequestData's copy helper chooses between the old and new field values by bit mask.
 */
package app.face.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import faceverify.FaceVerifySdk;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformViewRegistry;

@RunWith(RobolectricTestRunner.class)
public class FaceServicePluginTest {
    /**
     * The argument names startFaceService reads; args maps each name to name + "-value".
     */
    private static final String[] ARGS = {"faceId", "agreementNo", "openApiAppId", "openApiNonce", "userId", "userSign", "keyLicence"};

    private final BinaryMessenger messenger = new BinaryMessenger();
    /**
     * Every reply map in arrival order; its size shows how often the plugin answered.
     */
    private final List<Map<?, ?>> replies = new ArrayList<>();

    private void attach() {
        FaceServicePlugin plugin = new FaceServicePlugin();
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), messenger, new PlatformViewRegistry()));
        // Both bindings are needed before a call, since the face service is started from an
        // activity.
        plugin.onAttachedToActivity(new ActivityPluginBinding(Robolectric.buildActivity(Activity.class).setup().get()));
    }

    private void call(String method, Map<String, Object> args) {
        Map<String, Object> call = new HashMap<>();
        call.put("method", method);
        call.put("args", args);
        messenger.send("plugin_face_service", call, value -> replies.add((Map<?, ?>) value));
    }

    private static Map<String, Object> args() {
        Map<String, Object> args = new HashMap<>();
        for (String name : ARGS) {
            args.put(name, name + "-value");
        }
        return args;
    }

    @Test
    public void startFaceServiceRepliesLicenceRefusalOnce() {
        attach();
        call("startFaceService", args());

        assertEquals(1, replies.size());
        Map<?, ?> error = (Map<?, ?>) replies.get(0).get("error");
        // With these made-up arguments the SDK refuses the licence, and the plugin answers exactly
        // once with that code and message.
        assertEquals(FaceVerifySdk.LICENCE_REFUSED, error.get("code"));
        assertEquals("licence check refused", error.get("message"));
    }

    @Test
    public void unknownMethodAndMissingArgument() {
        attach();
        call("stopFaceService", args());
        // A method the plugin doesn't handle gets a notImplemented reply instead of an error.
        assertEquals(true, replies.get(0).get("notImplemented"));

        Map<String, Object> missing = args();
        missing.remove("userSign");
        // Without userSign the call throws NullPointerException up through send, and no reply is
        // added.
        assertThrows(NullPointerException.class, () -> call("startFaceService", missing));
        assertEquals(1, replies.size());
    }

    @Test
    public void copyDefaultKeepsFieldsOfSetMaskBits() {
        RequestData data = new RequestData("a", "f", "k", "app", "n", "u", "s");
        // Mask 0x55 is binary 01010101, so bits 0, 2, 4 and 6 keep the 1st, 3rd, 5th and 7th
        // fields from data ("a", "k", "n", "s"), and every other field takes the new value.
        RequestData copy = RequestData.copy$default(data, "A", "F", "K", "APP", "N", "U", "S", 0x55, null);

        assertEquals(new RequestData("a", "F", "k", "APP", "n", "U", "s"), copy);
        // With mask 0 every field takes the new value, so a null first argument throws
        // NullPointerException.
        assertThrows(NullPointerException.class, () -> RequestData.copy$default(data, null, "F", "K", "APP", "N", "U", "S", 0, null));
    }
}
