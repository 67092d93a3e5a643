/*
 * Tests WeCamera and CameraSequencer on Robolectric's shadow cameras and shadow parameters. Each
 * test first registers cameras through addCamera, builds a WeCamera with CameraBuilder, and then
 * checks the parameters it wrote and the order of callbacks. Recorder appends each callback,
 * together with the shadow camera's preview or release state, to the shared events list, so one
 * test can check the order across several cameras. Some results come from tasks posted to the main
 * looper, which the tests run by idling it.
 */
package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.os.Looper;

import config.CameraConfig;
import config.ConfigListener;
import device.CameraDevice;
import device.CameraSetting;
import param.Facing;
import preview.PreviewInfo;
import selector.Selectors;
import view.PreviewTarget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class WeCameraTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by Recorder and by inline callbacks; the tests check positions in it, so the order of
     * entries matters.
     */
    private final List<String> events = new ArrayList<>();

    /** Adds a camera of that facing and gives its parameters, which each later open of it shares. */
    private static Camera.Parameters addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
        return Camera.open(id).getParameters();
    }

    /** Records each callback with the camera's state at that moment. */
    private class Recorder extends CameraCallbackAdapter {
        /**
         * Set when config is delivered, so the callbacks after it can ask the shadow about this
         * same device.
         */
        Camera camera;

        @Override
        public void onFrameWithConfig(CameraDevice device, CameraSetting setting, CameraConfig config) {
            camera = device.camera;
            events.add("config " + setting.cameraId);
        }

        @Override
        public void onResult(PreviewTarget target, CameraConfig config, PreviewInfo info, CameraSetting setting) {
            events.add("result " + info.size + " " + info.format);
        }

        @Override
        public void onFrame(CameraDevice device) {
            events.add("frame previewing=" + shadowOf(camera).isPreviewing());
        }

        @Override
        public void onFrameDone(CameraDevice device) {
            events.add("done previewing=" + shadowOf(camera).isPreviewing());
        }

        @Override
        public void onStart() {
            events.add("start released=" + shadowOf(camera).isReleased());
        }
    }

    @Test
    public void buildStartFramesAndStop() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        Camera.Parameters p = addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // Only the front camera gets these options; the back camera keeps the shadow's defaults.
        shadowOf(p).initSupportedPreviewSizes();
        shadowOf(p).addSupportedPreviewSize(3840, 2160);
        shadowOf(p).addSupportedPreviewSize(1920, 1080);
        shadowOf(p).addSupportedPreviewSize(1280, 720);
        shadowOf(p).setSupportedFocusModes("continuous-picture", "auto");
        shadowOf(p).setSupportedFlashModes("off", "torch");
        p.set("picture-format-values", "jpeg,yuv420sp");
        p.set("zoom-supported", "true");
        p.set("max-zoom", "10");
        List<String> logs = new ArrayList<>();
        List<byte[]> frames = new ArrayList<>();
        Recorder recorder = new Recorder();

        // The picture selector picks the last supported size, and a zoom of 0.5 means half of
        // max-zoom.
        WeCamera camera = CameraBuilder.create(context).setFacing(Facing.FRONT)
                .setPictureSizes(sizes -> sizes.get(sizes.size() - 1)).setZoom(0.5F)
                .setPreviewCallback((data, info) -> frames.add(data)).setCallback(recorder)
                .setLogger((tag, msg) -> logs.add(msg)).build();
        assertTrue(logs.contains("wecamera version:v1.0.46"));
        camera.start();
        // One start gives config, then the chosen preview size with format 17 (ImageFormat.NV21),
        // then a frame while the preview is already running.
        assertEquals(Arrays.asList("config 1", "result 1920x1080 17", "frame previewing=true"), events);
        // 1920x1080 is chosen from the three preview sizes, and 800x600 is the last picture size
        // the shadow offers. Focus and flash take the first supported mode, 256 is
        // ImageFormat.JPEG, and zoom is 0.5 × 10 = 5.
        assertEquals("1920x1080 800x600 continuous-picture off 256 5", p.get("preview-size") + " "
                + p.get("picture-size") + " " + p.getFocusMode() + " " + p.getFlashMode() + " "
                + p.getPictureFormat() + " " + p.getZoom());
        byte[] frame = {1, 2, 3};
        // The frame bytes reach the preview callback as the same array, not a copy.
        shadowOf(recorder.camera).invokePreviewCallback(frame);
        assertSame(frame, frames.get(0));

        camera.stop();
        // stop reports frame done while previewing is still on, and onStart comes only after the
        // camera has been released.
        assertEquals(Arrays.asList("done previewing=true", "start released=true"), events.subList(3, 5));
    }

    @Test
    public void noCameraOfFacingTellsErrorListenerAndStillStopsAndSwitches() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
        List<Exception> errors = new ArrayList<>();
        // The only camera faces front, so a BACK request with the primary selector finds nothing:
        // the error listener gets one exception and no camera callback runs.
        WeCamera held = CameraBuilder.create(context).setFacing(Facing.BACK).setCameraIdSelector(Selectors.primary())
                .setErrorListener(errors::add).setCallback(new CameraCallbackAdapter() {
                    @Override
                    public void onStart() {
                        events.add("stopped");
                    }
                }).build();
        held.start();
        assertEquals(1, errors.size());
        assertTrue(events.isEmpty());
        Recorder frontRecorder = new Recorder();
        WeCamera front = CameraBuilder.create(context).setFacing(Facing.FRONT).setCallback(frontRecorder).build();
        int[] finished = {0};
        // The sequencer still stops the held camera, which fires its onStart even though it never
        // opened. It then starts the front camera, which opens id 0.
        new CameraSequencer(Facing.BACK, held).startCamera(front, () -> finished[0]++);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("stopped", "config 0"), events.subList(0, 2));
        // The finish callback runs once, only after the main looper is idled.
        assertEquals(1, finished[0]);
    }

    @Test
    public void sequencerStopsHeldAndStartsNext() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        Recorder backRecorder = new Recorder();
        WeCamera back = CameraBuilder.create(context).setCallback(backRecorder).build();
        back.start();
        Recorder frontRecorder = new Recorder();
        WeCamera front = CameraBuilder.create(context).setFacing(Facing.FRONT).setCallback(frontRecorder).build();
        CameraSequencer sequencer = new CameraSequencer(Facing.BACK, back);
        int[] finished = {0};

        sequencer.startCamera(front, () -> finished[0]++);
        assertEquals(1, back.callbacks.size());
        assertTrue(shadowOf(frontRecorder.camera).isPreviewing());
        // Index 5: the back start added three events and its stop added two, so the sixth entry is
        // the front camera's config.
        assertEquals("config 1", events.get(5));
        assertSame(front, sequencer.camera);
        // Finishing is posted, not run inline; it counts only after the idle below.
        assertEquals(0, finished[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, finished[0]);
        // toggleFacing flips from the current facing and returns the new one, alternating on each
        // call.
        assertEquals(Facing.FRONT, sequencer.toggleFacing());
        assertEquals(Facing.BACK, sequencer.toggleFacing());
    }

    @Test
    public void builderRules() {
        Camera.Parameters p = addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        p.set("zoom-supported", "true");
        p.set("max-zoom", "10");
        p.setZoom(7);
        int[] heard = {0};
        ConfigListener listener = config -> heard[0]++;
        // Zoom 1.5 is out of range and ends up as zoom 0, replacing the preset 7. A null facing
        // leaves the builder on FRONT. The same listener added twice is called only once.
        CameraBuilder builder = CameraBuilder.create(context).setZoom(1.5F).setFacing(null)
                .setPreviewSizeSelector(null).addListener(listener).addListener(listener);
        assertEquals(Facing.FRONT, builder.facing);

        builder.build().start();
        assertEquals(0, p.getZoom());
        assertEquals(1, heard[0]);
    }
}
