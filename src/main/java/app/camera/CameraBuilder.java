/*
 * Collects camera options through chained setters and turns them into a WeCamera in build. The
 * constructor fills in defaults: a Selectors.firstOf chain for the camera id, another for the
 * preview size, default mode selectors for focus, flash and picture format, center crop and the
 * back camera. It leaves the picture-size selector, focus listener and preview target null. build
 * puts the selectors, listeners and focus listener into a ConfigSelector and passes it, with the
 * other fields, to the WeCamera constructor. Setting the logger or error listener is different:
 * each goes to a static holder at once.
 */
package app.camera;

import android.content.Context;

import config.AppContextHolder;
import config.ConfigListener;
import config.ConfigSelector;
import config.FocusListener;
import device.CameraFactories;
import device.CameraFactory;
import error.ErrorDispatcher;
import error.ErrorListener;
import log.CameraLog;
import param.CameraMode;
import param.CropMode;
import param.Facing;
import param.Size;
import preview.PreviewCallback;
import selector.ModeSelectors;
import selector.PreviewSizeSelectors;
import selector.Selectors;
import view.PreviewTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * WeCamera创建者
 *
 */
public class CameraBuilder {
    public AppContextHolder<String> cameraIdSelector;
    /**
     * No default is set, so build passes null for picture size unless setPictureSizes is called.
     */
    public AppContextHolder<Size> pictureSizeSelector;
    public FocusListener focusListener;

    public AppContextHolder<String> previewSizeSelector;
    public PreviewTarget previewTarget;
    /**
     * Only addListener filters out null and duplicates; the field is public and can be changed
     * directly.
     */
    public List<ConfigListener> listeners = new ArrayList<>();

    public AppContextHolder<CameraMode> focusModeSelector;
    public AppContextHolder<CameraMode> flashModeSelector;
    public AppContextHolder<CameraMode> pictureFormatSelector;
    /**
     * -1 marks zoom as unset: build applies zoom only when it lies in [0, 1], so the default never
     * reaches the config.
     */
    public float zoom = -1F;
    public Facing facing;
    public CameraCallback callback;
    public PreviewCallback previewCallback;
    public CropMode cropMode;
    public Context context;
    public CameraFactory cameraFactory = CameraFactories.createDefault();
    public boolean mirrorFront = false;

    public CameraBuilder(Context context) {
        this.cameraIdSelector = Selectors.firstOf(Selectors.primary(), Selectors
                .secondary(), Selectors.tertiary(), Selectors.fallback());
        this.previewSizeSelector = Selectors.firstOf(PreviewSizeSelectors.primary(),
                PreviewSizeSelectors.secondary(), PreviewSizeSelectors.fallback());
        this.focusModeSelector = ModeSelectors.defaultSelector();
        this.flashModeSelector = ModeSelectors.defaultSelector();
        this.pictureFormatSelector = ModeSelectors.defaultSelector();
        this.cropMode = CropMode.CROP_CENTER;
        this.facing = Facing.BACK;
        this.previewCallback = null;
        this.context = context;
    }

    public static CameraBuilder create(Context context) {
        return new CameraBuilder(context);
    }

    /**
     * 设置影响预览尺寸的规则
     */
    public CameraBuilder setPreviewSizeSelector(
            AppContextHolder<String> previewSizeSelector) {
        // Null keeps the current rule, here and in the other null-checked setters, so these
        // setters cannot clear a default.
        if (previewSizeSelector != null) {
            this.previewSizeSelector = previewSizeSelector;
        }
        return this;
    }

    /**
     * 设置影响照片尺寸的规则
     */
    public CameraBuilder setPictureSizes(AppContextHolder<Size> sizePicker) {
        if (sizePicker != null) {
            this.pictureSizeSelector = sizePicker;
        }
        return this;
    }

    /**
     * 设置影响闪光灯的规则
     */
    public CameraBuilder setFlashModeSelector(AppContextHolder<CameraMode> flashModePicker) {
        if (flashModePicker != null) {
            this.flashModeSelector = flashModePicker;
        }
        return this;
    }

    /**
     * 设置影响对焦模式的规则
     */
    public CameraBuilder setFocusModeSelector(AppContextHolder<CameraMode> focusModePicker) {
        if (focusModePicker != null) {
            this.focusModeSelector = focusModePicker;
        }
        return this;
    }

    /**
     * 设置影响开启哪个相机的规则
     */
    public CameraBuilder setCameraIdSelector(AppContextHolder<String> cameraIdPicker) {
        if (cameraIdPicker != null) {
            this.cameraIdSelector = cameraIdPicker;
        }
        return this;
    }

    /**
     * 设置是否镜像前置相机
     */
    public CameraBuilder setMirrorFront(boolean mirrorFront) {
        this.mirrorFront = mirrorFront;
        return this;
    }

    public CameraBuilder addListener(ConfigListener listener) {
        // contains uses equals, so an equal listener added twice is registered once; insertion
        // order is kept.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        return this;
    }

    /**
     * 设置预览帧的回调
     */
    public CameraBuilder setPreviewCallback(PreviewCallback previewCallback) {
        // Unlike the guarded setters, null is stored as is and clears any earlier preview
        // callback.
        this.previewCallback = previewCallback;
        return this;
    }

    public CameraBuilder setFocusListener(FocusListener focusListener) {
        this.focusListener = focusListener;
        return this;
    }

    /**
     * 设置直接预览尺寸
     */
    public CameraBuilder setPreviewSize(PreviewTarget previewTarget) {
        // Stores the preview target, not a size; null is ignored, and without this call build
        // passes a null target.
        if (previewTarget != null) {
            this.previewTarget = previewTarget;
        }
        return this;
    }

    /**
     * 设置监听
     */
    public CameraBuilder setCallback(CameraCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 收缩预览ROI区域
     */
    public CameraBuilder setCropMode(CropMode cropMode) {
        if (cropMode != null) {
            this.cropMode = cropMode;
        }
        return this;
    }

    /**
     * 调节焦距，从0到1
     */
    public CameraBuilder setZoom(float zoom) {
        // Out-of-range values reset to 0 rather than clamping to the nearest end: 1.5 and -0.2
        // both give 0, while 0.7 stays 0.7. NaN fails both comparisons and is stored, and build
        // then skips it.
        this.zoom = (zoom > 1 || zoom < 0) ? 0F : zoom;
        return this;
    }

    /**
     * 设置头对着屏幕的方向
     */
    public CameraBuilder setFacing(Facing facing) {
        // Null falls back to FRONT, not to the constructor's default of BACK.
        this.facing = facing == null ? Facing.FRONT : facing;
        return this;
    }

    /**
     * 设置定制的相机工厂，可以通过工厂获取不同相机的实现
     */
    public CameraBuilder setCameraFactory(CameraFactory cameraFactory) {
        if (cameraFactory != null) {
            this.cameraFactory = cameraFactory;
        }
        return this;
    }

    /**
     * 设置定制的logger，可以通过这个logger打印日志
     */
    public CameraBuilder setLogger(CameraLog.Printer loggerPrinter) {
        if (loggerPrinter != null) {
            // Static call on CameraLog: it takes effect immediately, before build, and is not tied
            // to this builder instance.
            CameraLog.setPrinter(loggerPrinter);
        }
        return this;
    }

    /**
     * 设置错误监听
     */
    public CameraBuilder setErrorListener(ErrorListener errorListener) {
        if (errorListener != null) {
            // Also static: the listener is set on ErrorDispatcher right away, not when build runs.
            ErrorDispatcher.setListener(errorListener);
        }
        return this;
    }

    /**
     * 创建WeCamera
     */
    public WeCamera build() {
        // Logs the version name from WeCameraConfig on every build.
        CameraLog.info("WeCamera", "wecamera version:" + WeCameraConfig.VERSION_NAME);
        ConfigSelector config = new ConfigSelector()
                .focusMode(focusModeSelector)
                .flashMode(flashModeSelector)
                .pictureFormat(pictureFormatSelector)
                .cameraId(cameraIdSelector)
                .previewSize(previewSizeSelector)
                .pictureSize(pictureSizeSelector)
                .listeners(listeners)
                .focusListener(focusListener);
        // The default -1, a NaN or an out-of-range value written straight to the public field
        // fails here and leaves zoom unset.
        if (0 <= zoom && zoom <= 1) {
            config.zoom(zoom);
        }
        // Each call creates a new WeCamera from the current field values.
        return new WeCamera(context, cameraFactory, previewTarget, facing, config, cropMode, callback, previewCallback, mirrorFront);
    }
}
