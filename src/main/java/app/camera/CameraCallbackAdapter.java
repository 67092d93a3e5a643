/*
 * Implements every CameraCallback method with an empty body, so a subclass overrides only the
 * events it needs, as CameraSequencer does with anonymous subclasses.
 */
package app.camera;

import config.CameraConfig;
import device.CameraDevice;
import device.CameraSetting;
import preview.PreviewInfo;
import view.PreviewTarget;

/**
 * It declares no abstract methods, but being abstract it can be used only through subclasses.
 */
public abstract class CameraCallbackAdapter implements CameraCallback {

    @Override
    public void onStart() {

    }

    @Override
    public void onFrame(CameraDevice device) {

    }

    @Override
    public void onFrameWithConfig(CameraDevice device, CameraSetting setting, CameraConfig config) {

    }
    @Override
    public void onFrameWithConfig(PreviewInfo preview, CameraSetting setting, CameraConfig config) {

    }
    @Override
    public void onResult(PreviewTarget target, CameraConfig config, PreviewInfo info, CameraSetting setting) {

    }
    @Override
    public void onFrameDone(CameraDevice device) {

    }
}
