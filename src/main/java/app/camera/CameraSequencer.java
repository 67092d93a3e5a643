/*
 * Replaces the held WeCamera with a new one and tracks which facing to use next. startCamera hooks
 * the new camera's first frame to post the finish callback. When a camera is held, it also hooks
 * that camera's onStart and then stops it; that hook makes the new camera the held one and starts
 * it. With no held camera, nothing here starts the new one.
 */
package app.camera;

import android.os.Handler;
import android.os.Looper;

import device.CameraDevice;
import param.Facing;

public class CameraSequencer {
    /**
     * Bound to the main looper, so onFinish runs on the UI thread whichever thread delivered the
     * frame.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public WeCamera camera;
    public Facing facing;

    public CameraSequencer(Facing initialFacing, WeCamera camera) {
        this.facing = initialFacing;
        this.camera = camera;
    }

    public interface FinishCallback {
        void onFinish();
    }

    public void startCamera(final WeCamera camera,
                            final FinishCallback callback) {
        if (camera == null) {
            return;
        }
        final WeCamera heldCamera = this.camera;
        camera.addCallback(new CameraCallbackAdapter() {
            @Override
            public void onFrame(CameraDevice device) {
                super.onFrame(device);
                camera.removeCallback(this);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish();
                    }
                });
            }
        });

        if (heldCamera != null) {
            heldCamera.addCallback(new CameraCallbackAdapter() {
                @Override
                public void onStart() {
                    CameraSequencer.this.camera.removeCallback(this);
                    CameraSequencer.this.camera = camera;
                    CameraSequencer.this.camera.start();
                }
            });

            heldCamera.stop();
        }
    }

    public Facing toggleFacing() {
        facing = facing.isFront()
                ? Facing.BACK
                : Facing.FRONT;
        return facing;
    }
}
