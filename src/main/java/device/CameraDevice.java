/*
 * Wraps one android.hardware.Camera. cameraIds lists the camera indices as strings, and open
 * creates the Camera and copies its parameters into a CameraSetting. apply writes a chosen config,
 * startPreview, autoFocus and stopPreview drive the session, and close releases it. camera is null
 * until open succeeds and again after close, and every method except cameraIds and open needs an
 * open camera. Failures to open or to attach the display go to ErrorDispatcher instead of being
 * thrown.
 */
package device;

import android.hardware.Camera;

import config.CameraConfig;
import config.FocusListener;
import error.ErrorDispatcher;
import param.Size;
import preview.PreviewCallback;
import preview.PreviewInfo;
import view.PreviewTarget;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 基于 android.hardware.Camera 的相机设备
 */
public class CameraDevice {
    /**
     * Public, and read by WeCamera.stop to decide whether a close is needed.
     */
    public Camera camera;
    public CameraSetting setting;

    /**
     * 所有相机的id
     */
    public List<String> cameraIds() {
        List<String> ids = new ArrayList<>();
        // Ids are the indices 0 to n-1 as text, so two cameras give "0" and "1".
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            ids.add(String.valueOf(i));
        }
        return ids;
    }

    /**
     * Opens the camera of that id and reads what it supports; when there is none or it fails to
     * open, the ErrorDispatcher hears it and this returns false.
     */
    public boolean open(String id) {
        try {
            // A null id becomes an exception, so it takes the same error path as a failed open.
            if (id == null) {
                throw new IllegalStateException("no camera to open");
            }
            // Camera.open throws a RuntimeException when the camera is in use or the index is out
            // of range. A non-numeric id throws NumberFormatException, which is also caught here.
            camera = Camera.open(Integer.parseInt(id));
        } catch (RuntimeException e) {
            ErrorDispatcher.dispatch(e);
            return false;
        }
        // Set only on success, so after a failed open any earlier setting remains.
        setting = new CameraSetting(id, camera.getParameters());
        return true;
    }

    /**
     * 应用选定的配置；没有选出的值不变
     */
    public void apply(CameraConfig config) {
        // Edits one parameters object and writes it back once at the end. A combination the camera
        // rejects makes setParameters throw there.
        Camera.Parameters parameters = camera.getParameters();
        if (config.previewSize != null) {
            Size size = Size.parse(config.previewSize);
            parameters.setPreviewSize(size.width, size.height);
        }
        if (config.pictureSize != null) {
            parameters.setPictureSize(config.pictureSize.width, config.pictureSize.height);
        }
        if (config.focusMode != null) {
            parameters.setFocusMode(config.focusMode.value);
        }
        if (config.flashMode != null) {
            parameters.setFlashMode(config.flashMode.value);
        }
        if (config.pictureFormat != null) {
            // The format value is text and must parse as a decimal int, otherwise
            // NumberFormatException is thrown.
            parameters.setPictureFormat(Integer.parseInt(config.pictureFormat.value));
        }
        if (config.zoom >= 0 && parameters.isZoomSupported()) {
            // zoom is a fraction scaled to the camera's zoom steps, so 0.5 with getMaxZoom 30 sets
            // 15.
            parameters.setZoom(Math.round(config.zoom * parameters.getMaxZoom()));
        }
        camera.setParameters(parameters);
    }

    public PreviewInfo getPreviewInfo() {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();
        return new PreviewInfo(new Size(size.width, size.height), parameters.getPreviewFormat());
    }

    /**
     * Shows the preview on the target, if any, and hands each frame to the callback, if any.
     */
    public void startPreview(PreviewTarget target, final PreviewCallback callback) {
        if (target != null) {
            try {
                camera.setPreviewDisplay(target.holder);
            } catch (IOException e) {
                // A display failure is reported, but the preview still starts.
                ErrorDispatcher.dispatch(e);
            }
        }
        if (callback != null) {
            // The info is read once here, so every frame carries the preview size and format as
            // they were at start.
            final PreviewInfo info = getPreviewInfo();
            camera.setPreviewCallback((data, camera) -> callback.onPreviewFrame(data, info));
        }
        camera.startPreview();
    }

    public void autoFocus(final FocusListener listener) {
        camera.autoFocus((success, camera) -> listener.onFocus(success));
    }

    public void stopPreview() {
        // The frame callback is cleared before stopping, so no frame reaches it once stopPreview
        // has been called.
        camera.setPreviewCallback(null);
        camera.stopPreview();
    }

    public void close() {
        // A released Camera cannot be used again. Setting it to null lets WeCamera.stop skip a
        // second close.
        camera.release();
        camera = null;
    }
}
