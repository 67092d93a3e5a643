/*
 * Holds the values ConfigSelector picked, which CameraDevice.apply writes to the camera.
 */
package config;

import param.CameraMode;
import param.Size;

/**
 * 选定的相机配置；没有选出的值为null，zoom未设置为-1
 */
public class CameraConfig {
    /**
     * Kept as text and turned into a width and height by Size.parse when the config is applied.
     */
    public String previewSize;
    public Size pictureSize;
    public CameraMode focusMode;
    public CameraMode flashMode;
    public CameraMode pictureFormat;
    public float zoom = -1F;
}
