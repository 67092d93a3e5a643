/*
 * Builds camera-id rules that map a list of id strings to one id or null. firstOf chains rules in
 * order, and the facing rules query each id's CameraInfo. primary reads the shared requested field
 * each time it runs, so a rule built earlier follows later changes to that field.
 */
package selector;

import android.hardware.Camera;

import config.AppContextHolder;
import param.Facing;

import java.util.List;

/**
 * 选择相机的规则：选项是 android.hardware.Camera 的相机id
 */
public class Selectors {
    /**
     * The facing that primary() picks; WeCamera sets it to its own facing right before it selects.
     */
    public static Facing requested = Facing.BACK;

    /**
     * The first non-null answer of the given rules.
     */
    @SafeVarargs
    public static <T> AppContextHolder<T> firstOf(final AppContextHolder<T>... selectors) {
        // Tries the rules in the given order and stops at the first non-null id. With no rules, or
        // when every rule returns null, the result is null.
        return options -> {
            for (AppContextHolder<T> selector : selectors) {
                T option = selector.select(options);
                if (option != null) {
                    return option;
                }
            }
            return null;
        };
    }

    /**
     * 请求朝向的相机
     */
    public static AppContextHolder<String> primary() {
        return options -> ofFacing(options, requested);
    }

    /**
     * 后置相机
     */
    public static AppContextHolder<String> secondary() {
        return options -> ofFacing(options, Facing.BACK);
    }

    /**
     * 前置相机
     */
    public static AppContextHolder<String> tertiary() {
        return options -> ofFacing(options, Facing.FRONT);
    }

    /**
     * The first option, of any kind.
     */
    public static <T> AppContextHolder<T> fallback() {
        return options -> options.isEmpty() ? null : options.get(0);
    }

    /**
     * Returns the first id, in list order, whose facing matches. Any camera that is not
     * front-facing counts as back. Ids must parse as integers or parseInt throws, and one
     * CameraInfo is reused for every query.
     */
    private static String ofFacing(List<String> ids, Facing facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (String id : ids) {
            Camera.getCameraInfo(Integer.parseInt(id), info);
            if ((info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) == facing.isFront()) {
                return id;
            }
        }
        return null;
    }
}
