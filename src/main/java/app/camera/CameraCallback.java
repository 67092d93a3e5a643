/*
 * Camera lifecycle callbacks: start, each frame, a frame with its setting and config, a result,
 * and the end of frame processing.
 */
package app.camera;

import config.CameraConfig;
import device.CameraDevice;
import device.CameraSetting;
import preview.PreviewInfo;
import view.PreviewTarget;

/**
 * 相机生命周期监听回调
 */
public interface CameraCallback {
    void onStart();

    /**
     * 帧画面回调
     */
    void onFrame(CameraDevice device);

    void onFrameWithConfig(CameraDevice device, CameraSetting setting, CameraConfig config);
    /**
     * Same as the overload above, but takes a PreviewInfo instead of the device.
     */
    void onFrameWithConfig(PreviewInfo preview, CameraSetting setting, CameraConfig config);

    void onResult(PreviewTarget target, CameraConfig config, PreviewInfo info, CameraSetting setting);

    /**
     * 帧画面处理结束回调
     */
    void onFrameDone(CameraDevice device);
}
