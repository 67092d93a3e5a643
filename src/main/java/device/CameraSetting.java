/*
 * Records what an opened camera supports, read once in the constructor from its Camera.Parameters
 * into public lists. Sizes become param.Size values, and modes and picture formats become
 * CameraMode wrappers. Later changes to the parameters are not seen here.
 */
package device;

import android.hardware.Camera;

import param.CameraMode;
import param.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的相机支持的选项
 */
public class CameraSetting {
    public String cameraId;
    /**
     * Kept as "WxH" text, unlike pictureSizes. Size.parse turns an entry back into a Size, so
     * "640x480" gives width 640 and height 480.
     */
    public List<String> previewSizes = new ArrayList<>();
    public List<Size> pictureSizes = new ArrayList<>();
    /**
     * Both mode lists are always non-null after construction and are empty when the camera reports
     * none.
     */
    public List<CameraMode> focusModes;
    public List<CameraMode> flashModes;
    public List<CameraMode> pictureFormats = new ArrayList<>();

    public CameraSetting(String cameraId, Camera.Parameters parameters) {
        this.cameraId = cameraId;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            previewSizes.add(new Size(size.width, size.height).toString());
        }
        for (Camera.Size size : parameters.getSupportedPictureSizes()) {
            pictureSizes.add(new Size(size.width, size.height));
        }
        focusModes = modes(parameters.getSupportedFocusModes());
        flashModes = modes(parameters.getSupportedFlashModes());
        // Each format number is kept as its decimal text inside a CameraMode.
        for (Integer format : parameters.getSupportedPictureFormats()) {
            pictureFormats.add(new CameraMode(String.valueOf(format)));
        }
    }

    /**
     * Android gives null where a camera has no mode of a kind (a front camera's flash).
     */
    private static List<CameraMode> modes(List<String> values) {
        List<CameraMode> modes = new ArrayList<>();
        if (values != null) {
            for (String value : values) {
                modes.add(new CameraMode(value));
            }
        }
        return modes;
    }
}
