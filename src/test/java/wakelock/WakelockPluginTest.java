/*
 * Exercises WakelockPlugin over Pigeon-style message channels. Each call is a map sent on a
 * channel named for one API method, and each reply is a map that holds "result" on success or
 * "error" on failure. The plugin needs two bindings: the engine binding registers its handlers,
 * and the activity binding gives it the window it changes. toggle sets or clears
 * FLAG_KEEP_SCREEN_ON and isEnabled reports it. After detaching from the engine no handler
 * answers, and after detaching from the activity every call replies NoActivityException.
 */
package wakelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformViewRegistry;

@RunWith(RobolectricTestRunner.class)
public class WakelockPluginTest {
    private static final String TOGGLE = "dev.flutter.pigeon.WakelockApi.toggle";
    private static final String IS_ENABLED = "dev.flutter.pigeon.WakelockApi.isEnabled";

    private final BinaryMessenger messenger = new BinaryMessenger();

    private Map<?, ?> send(String channel, Object message) {
        // The one-element array carries the reply out of the lambda. It is read right after send,
        // so this relies on the reply arriving before send returns; otherwise the result would be
        // null.
        Object[] answer = new Object[1];
        messenger.send(channel, message, value -> answer[0] = value);
        return (Map<?, ?>) answer[0];
    }

    private static Map<String, Object> toggle(boolean enable) {
        Map<String, Object> message = new HashMap<>();
        message.put("enable", enable);
        return message;
    }

    @Test
    public void toggleSetsAndClearsKeepScreenOn() {
        WakelockPlugin plugin = new WakelockPlugin();
        FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), messenger, new PlatformViewRegistry());
        plugin.onAttachedToEngine(binding);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // toggle acts on the window of the activity attached here.
        plugin.onAttachedToActivity(new ActivityPluginBinding(activity));

        // Even toggle, which returns nothing, replies with a "result" key on success.
        assertTrue(send(TOGGLE, toggle(true)).containsKey("result"));
        // Only the keep-screen-on bit is tested, since other window flags may be set.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // isEnabled nests its answer: "result" is a map whose "enabled" entry holds the flag.
        assertEquals(true, ((Map<?, ?>) send(IS_ENABLED, null).get("result")).get("enabled"));

        send(TOGGLE, toggle(false));
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(false, ((Map<?, ?>) send(IS_ENABLED, null).get("result")).get("enabled"));

        plugin.onDetachedFromEngine(binding);
        // no handler left: the messenger answers null
        assertNull(send(TOGGLE, toggle(true)));
        assertNull(send(IS_ENABLED, null));
    }

    @Test
    public void withoutActivityRepliesNoActivityError() {
        WakelockPlugin plugin = new WakelockPlugin();
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), messenger, new PlatformViewRegistry()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onAttachedToActivity(new ActivityPluginBinding(activity));
        // Attaching the activity and then detaching it leaves the plugin registered on the engine
        // but with no activity, so both calls reach it and fail.
        plugin.onDetachedFromActivity();

        for (Map<?, ?> reply : new Map<?, ?>[] {send(TOGGLE, toggle(true)), send(IS_ENABLED, null)}) {
            Map<?, ?> error = (Map<?, ?>) reply.get("error");
            assertEquals("NoActivityException", error.get("code"));
            // A failed reply carries no result.
            assertNull(reply.get("result"));
        }
    }
}
