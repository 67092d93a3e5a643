/*
 * Supplies the default rule for picking a focus mode, flash mode or picture format.
 */
package selector;

import config.AppContextHolder;
import param.CameraMode;

/**
 * 选择对焦、闪光灯模式和照片格式的规则
 */
public class ModeSelectors {
    /**
     * The first supported mode.
     */
    public static AppContextHolder<CameraMode> defaultSelector() {
        return Selectors.fallback();
    }
}
