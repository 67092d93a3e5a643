/*
 * Receives each preview frame's bytes along with the frame's size and format.
 */
package preview;

/**
 * 预览帧的回调
 */
public interface PreviewCallback {
    void onPreviewFrame(byte[] data, PreviewInfo info);
}
