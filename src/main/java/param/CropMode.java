/*
 * Preview crop choices, of which CROP_CENTER is the only one.
 */
package param;

/**
 * 预览的裁剪方式
 */
public enum CropMode {
    CROP_CENTER
}
