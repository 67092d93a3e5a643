/*
 * Runs a camera switch under Robolectric on a device that has two cameras registered in
 * ShadowCamera. A back camera built by build is started first. A CameraSequencer holding that
 * camera then starts a front camera built with the toggled facing. The main looper is idled before
 * the front camera is stopped. Both cameras report to the same printer adapter, so the output
 * shows every callback of both in the order they run.
 */
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;

import app.camera.CameraBuilder;
import app.camera.CameraCallbackAdapter;
import app.camera.CameraSequencer;
import app.camera.WeCamera;
import config.CameraConfig;
import device.CameraDevice;
import device.CameraSetting;
import param.Facing;
import preview.PreviewInfo;
import view.PreviewTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/** Plays a host with a back and a front camera: starts the back one, switches to the front, stops. */
@RunWith(RobolectricTestRunner.class)
public class CameraExample {
    /** Prints each callback and the chosen config. */
    private final CameraCallbackAdapter printer = new CameraCallbackAdapter() {
        @Override
        public void onFrameWithConfig(CameraDevice device, CameraSetting setting, CameraConfig c) {
            System.out.println("onFrameWithConfig: camera " + setting.cameraId + ", preview " + c.previewSize
                    + ", picture " + c.pictureSize + ", focus " + c.focusMode + ", flash " + c.flashMode
                    + ", format " + c.pictureFormat + ", zoom " + c.zoom);
        }

        @Override
        public void onResult(PreviewTarget target, CameraConfig c, PreviewInfo info, CameraSetting setting) {
            System.out.println("onResult: preview " + info.size + " format " + info.format);
        }

        @Override
        public void onFrame(CameraDevice device) {
            System.out.println("onFrame");
            // Pushes a three-byte frame through the shadow camera's preview callback, so the
            // preview lambda set in build should print a 3-byte frame; device.camera must already
            // be an opened Camera for shadowOf to apply.
            shadowOf(device.camera).invokePreviewCallback(new byte[] {1, 2, 3});
        }

        @Override
        public void onFrameDone(CameraDevice device) {
            System.out.println("onFrameDone");
        }

        @Override
        public void onStart() {
            System.out.println("onStart (closed)");
        }
    };

    /**
     * Every camera takes the last entry of the picture sizes it is offered and a zoom of 0.5, and
     * reports to the shared printer; the preview, error and log lambdas only print.
     */
    private WeCamera build(Facing facing) {
        return CameraBuilder.create(RuntimeEnvironment.getApplication()).setFacing(facing)
                .setPictureSizes(sizes -> sizes.get(sizes.size() - 1)).setZoom(0.5F).setCallback(printer)
                .setPreviewCallback((data, info) -> System.out.println("frame: " + data.length + " bytes, " + info.size))
                .setErrorListener(e -> System.out.println("error: " + e))
                .setLogger((tag, msg) -> System.out.println(tag + ": " + msg)).build();
    }

    @Test
    public void run() {
        // ShadowCamera needs a CameraInfo per camera id before a camera can be opened; here each
        // facing constant also serves as that camera's id.
        for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        WeCamera back = build(Facing.BACK);
        back.start();

        CameraSequencer sequencer = new CameraSequencer(Facing.BACK, back);
        // The second camera's facing comes from the sequencer's toggleFacing, which starts from
        // the BACK facing given above.
        WeCamera front = build(sequencer.toggleFacing());
        // startCamera gets the front camera and a lambda that prints the sequencer's facing field
        // at the time it runs.
        sequencer.startCamera(front, () -> System.out.println("switched to " + sequencer.facing));
        // Idling the main looper runs the work queued there, such as callbacks posted by the
        // cameras, before the front camera is stopped.
        shadowOf(Looper.getMainLooper()).idle();
        front.stop();
    }
}
