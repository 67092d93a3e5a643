/*
 * Declares the hook that ConfigSelector.select calls with each newly built config before returning
 * it.
 */
package config;

/**
 * 配置选定的监听
 */
public interface ConfigListener {
    void onConfig(CameraConfig config);
}
