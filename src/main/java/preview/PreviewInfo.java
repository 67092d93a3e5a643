/*
 * Describes a preview frame by its size and by its format as an ImageFormat number.
 */
package preview;

import param.Size;

/**
 * 预览尺寸和格式（ImageFormat）
 */
public class PreviewInfo {
    public Size size;
    public int format;

    public PreviewInfo(Size size, int format) {
        this.size = size;
        this.format = format;
    }
}
