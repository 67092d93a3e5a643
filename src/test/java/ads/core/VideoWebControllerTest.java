package ads.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoWebControllerTest {
    @Test
    public void bridgeCallsUpdateMetadataReachListenerAndTrackers() throws Exception {
        String base = XyTesting.start().getBaseUrl();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView web = new WebView(activity);
        activity.setContentView(web);
        VideoWebController controller = new VideoWebController(web);
        controller.setTracker(new ClickAction("{trackers: {video_play_begin_trackers: ['" + base + "/t/begin'],"
                + " video_play_ended_trackers: ['" + base + "/t/end?t={xy_sdk_video_time}&d={xy_sdk_video_duration}']}}"));
        List<String> events = new ArrayList<>();
        controller.setListener(XyTesting.recorder(VideoListener.class, events));
        VideoWebController.VideoListenerBridge bridge = controller.bridge;

        // the page calls the bridge on a thread of its own
        Thread page = new Thread(() -> {
            bridge.callOnVideoLoad("{duration: 30, muted: true}");
            bridge.callOnVideoStart();
            bridge.callOnVideoTimeUpdate(12.5, 30);
            bridge.callOnVideoVolumeChange(0.5, false);
            bridge.callOnVideoPause();
            bridge.callOnVideoEnd();
        });
        page.start();
        page.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onVideoLoad", "onVideoStart", "onVideoTimeUpdate", "onVolumeChange",
                "onVideoPause", "onVideoEnd"), events);
        VideoWebController.VideoMetadata metadata = controller.getVideoMetadata();
        assertEquals(12.5, metadata.getCurrentTime(), 0);
        assertEquals(0.5, metadata.getVolume(), 0);
        assertFalse(metadata.isMuted());
        assertTrue(controller.isEnded());
        XyTesting.await(() -> XyTesting.hit("/t/begin") && XyTesting.hit("/t/end?t=12.5&d=30.0"));

        controller.play2();
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith(".play();"));
        controller.pause2();
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith(".pause();"));
        controller.setMuted(true);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith(".muted = true;"));
    }
}
