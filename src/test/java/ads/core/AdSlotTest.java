package ads.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import io.flutter.plugin.xy.ControllerActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdSlotTest {
    private final List<String> events = new ArrayList<>();

    private AdSlot slot(String unitId) {
        AdSlot slot = new AdSlot(unitId, 0);
        slot.setAdInfo(XyTesting.recorder(AdListener.class, events));
        return slot;
    }

    @Test
    public void loadCachesPreloadsAndControllerActivityShowsIt() throws Exception {
        String base = XyTesting.start().getBaseUrl();
        AdSlot slot = slot("s1");
        slot.load();
        XyTesting.await(() -> events.contains("onLoaded"));
        assertFalse(slot.isReady());
        XyTesting.await(slot::isReady);
        assertNotNull(UrlResolver.getCached(base + "/f/video/s1.mp4"));

        XyTesting.server.clearHits();
        slot.loadWithTimeout(3000);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("s1", intent.getStringExtra("unit_id"));
        assertFalse(slot.isReady());
        ActivityController<ControllerActivity> controller = Robolectric.buildActivity(ControllerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ControllerActivity activity = controller.get();
        assertTrue(shadowOf(activity.adView.webView).getLastLoadDataWithBaseURL().data.contains("s1 640x960"));
        activity.adView.jsBridge.dispatch("close", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onLoaded", "onOpened", "onClosed"), events);
        assertEquals(new ArrayList<>(), XyTesting.server.getHits());
    }

    @Test
    public void staleCacheNoFillAndTimeout() throws Exception {
        XyTesting.start();
        AdSlot slot = slot("s2");
        slot.load();
        XyTesting.await(slot::isReady);
        Field prefs = AdSlot.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        ((SharedPreferences) prefs.get(slot)).edit().putLong("s2_date", System.currentTimeMillis() - 3_601_000).commit();
        assertFalse(slot("s2").isReady());

        events.clear();
        AdSlot nofill = slot("nofill");
        nofill.load();
        XyTesting.await(() -> events.contains("onFailedToLoad"));
        nofill.loadWithTimeout(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("onImpressionFailed"));
    }
}
