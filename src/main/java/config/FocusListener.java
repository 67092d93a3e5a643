/*
 * Declares the callback that CameraDevice.autoFocus forwards, with whether focusing succeeded.
 */
package config;

/**
 * 对焦结果的监听
 */
public interface FocusListener {
    void onFocus(boolean success);
}
