/*
 * Set up through chained setters, it turns a camera's supported options into a CameraConfig.
 * select runs each selector over the matching list from the CameraSetting, copies the zoom, and
 * then lets every listener see the config. select never uses the camera id selector; WeCamera
 * calls it before the camera is opened.
 */
package config;

import device.CameraSetting;
import param.CameraMode;
import param.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * 按规则从打开的相机支持的选项中选出配置
 */
public class ConfigSelector {
    /**
     * Every selector except the picture size one must be set before select, which calls them
     * without a null check.
     */
    public AppContextHolder<CameraMode> focusModeSelector;
    public AppContextHolder<CameraMode> flashModeSelector;
    public AppContextHolder<CameraMode> pictureFormatSelector;
    public AppContextHolder<String> cameraIdSelector;
    public AppContextHolder<String> previewSizeSelector;
    public AppContextHolder<Size> pictureSizeSelector;
    /**
     * Starts empty. listeners() replaces the whole list instead of adding to it.
     */
    public List<ConfigListener> listeners = new ArrayList<>();
    public FocusListener focusListener;
    /**
     * -1 means unset; CameraDevice.apply sets the zoom only when it is 0 or more.
     */
    public float zoom = -1F;

    public ConfigSelector focusMode(AppContextHolder<CameraMode> selector) {
        this.focusModeSelector = selector;
        return this;
    }

    public ConfigSelector flashMode(AppContextHolder<CameraMode> selector) {
        this.flashModeSelector = selector;
        return this;
    }

    public ConfigSelector pictureFormat(AppContextHolder<CameraMode> selector) {
        this.pictureFormatSelector = selector;
        return this;
    }

    public ConfigSelector cameraId(AppContextHolder<String> selector) {
        this.cameraIdSelector = selector;
        return this;
    }

    public ConfigSelector previewSize(AppContextHolder<String> selector) {
        this.previewSizeSelector = selector;
        return this;
    }

    /**
     * A null selector leaves the picture size unset.
     */
    public ConfigSelector pictureSize(AppContextHolder<Size> selector) {
        this.pictureSizeSelector = selector;
        return this;
    }

    public ConfigSelector listeners(List<ConfigListener> listeners) {
        this.listeners = listeners;
        return this;
    }

    public ConfigSelector focusListener(FocusListener focusListener) {
        this.focusListener = focusListener;
        return this;
    }

    /**
     * 焦距，从0到1
     */
    public ConfigSelector zoom(float zoom) {
        // No range check is made: 0.5 with a maximum zoom of 30 gives step 15 in apply.
        this.zoom = zoom;
        return this;
    }

    /**
     * Picks each value from what the camera supports and tells the listeners.
     */
    public CameraConfig select(CameraSetting setting) {
        CameraConfig config = new CameraConfig();
        // A selector returns null when nothing fits, and that field then stays null, so apply
        // leaves the camera's value as it is.
        config.previewSize = previewSizeSelector.select(setting.previewSizes);
        if (pictureSizeSelector != null) {
            config.pictureSize = pictureSizeSelector.select(setting.pictureSizes);
        }
        config.focusMode = focusModeSelector.select(setting.focusModes);
        config.flashMode = flashModeSelector.select(setting.flashModes);
        config.pictureFormat = pictureFormatSelector.select(setting.pictureFormats);
        config.zoom = zoom;
        // Listeners run before the config is returned, so any fields they change are what apply
        // then uses.
        for (ConfigListener listener : listeners) {
            listener.onConfig(config);
        }
        return config;
    }
}
