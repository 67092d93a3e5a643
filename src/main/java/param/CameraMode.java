/*
 * Wraps one mode or format value as text, and toString returns that text unchanged.
 */
package param;

/**
 * 一个模式值：对焦模式、闪光灯模式或照片格式（ImageFormat的数值）
 */
public class CameraMode {
    public String value;

    public CameraMode(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
