/*
 * Runs one camera session. start picks a camera id, opens the device, selects and applies a config
 * from what that camera supports, starts the preview and the optional autofocus, and calls every
 * registered CameraCallback at each step. stop notifies the callbacks, closes the device if it is
 * open, then notifies them again. The device is created once by the factory in the constructor, so
 * repeated start and stop calls reuse it.
 */
package app.camera;

import android.content.Context;

import config.CameraConfig;
import config.ConfigSelector;
import device.CameraDevice;
import device.CameraFactory;
import device.CameraSetting;
import param.CropMode;
import param.Facing;
import preview.PreviewCallback;
import preview.PreviewInfo;
import selector.Selectors;
import view.PreviewTarget;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 相机：打开、配置、预览、关闭，并按顺序回调CameraCallback
 */
public class WeCamera {
    public Context context;
    public CameraDevice device;
    public PreviewTarget previewTarget;
    public Facing facing;
    public ConfigSelector configSelector;
    public CropMode cropMode;
    public PreviewCallback previewCallback;
    public boolean mirrorFront;
    /**
     * Callbacks may remove themselves while they are being called.
     */
    public List<CameraCallback> callbacks = new CopyOnWriteArrayList<>();

    public WeCamera(Context context, CameraFactory cameraFactory, PreviewTarget previewTarget,
                    Facing facing, ConfigSelector configSelector, CropMode cropMode,
                    CameraCallback callback, PreviewCallback previewCallback, boolean mirrorFront) {
        this.context = context;
        this.device = cameraFactory.create();
        this.previewTarget = previewTarget;
        this.facing = facing;
        this.configSelector = configSelector;
        this.cropMode = cropMode;
        this.previewCallback = previewCallback;
        this.mirrorFront = mirrorFront;
        // A null callback is skipped here, but addCallback adds whatever it is given.
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public void addCallback(CameraCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(CameraCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Opens the camera that the id selector picks for this facing, applies the chosen config and
     * starts the preview; onFrame is called once the preview runs.
     */
    public void start() {
        // A static field shared with the selectors, written on every start just before the id
        // selector runs.
        Selectors.requested = facing;
        // When no camera id fits, the selector returns null. open then reports the error and
        // returns false, and start returns without calling any callback.
        if (!device.open(configSelector.cameraIdSelector.select(device.cameraIds()))) {
            return;
        }
        CameraSetting setting = device.setting;
        // The config is chosen only from the options of the camera that was just opened, as read
        // into its setting.
        CameraConfig config = configSelector.select(setting);
        device.apply(config);
        // Callbacks see the setting and the config after the config is applied but before the
        // preview starts.
        for (CameraCallback callback : callbacks) {
            callback.onFrameWithConfig(device, setting, config);
        }
        // Preview info is read back after apply, so it reflects the preview size the camera
        // actually took.
        PreviewInfo info = device.getPreviewInfo();
        for (CameraCallback callback : callbacks) {
            callback.onResult(previewTarget, config, info, setting);
        }
        // The preview starts before autoFocus, because Camera only allows autoFocus while a
        // preview is running.
        device.startPreview(previewTarget, previewCallback);
        if (configSelector.focusListener != null) {
            device.autoFocus(configSelector.focusListener);
        }
        for (CameraCallback callback : callbacks) {
            callback.onFrame(device);
        }
    }

    /**
     * Stops the preview and closes the camera, if one is open; onStart is called once it is closed.
     */
    public void stop() {
        // onFrameDone is called even when no camera was ever opened or the camera is already
        // closed.
        for (CameraCallback callback : callbacks) {
            callback.onFrameDone(device);
        }
        // device.camera is null before a successful open and after close, so calling stop twice
        // never closes twice.
        if (device.camera != null) {
            device.stopPreview();
            device.close();
        }
        for (CameraCallback callback : callbacks) {
            // onStart runs after close, whether or not a camera was open.
            callback.onStart();
        }
    }
}
