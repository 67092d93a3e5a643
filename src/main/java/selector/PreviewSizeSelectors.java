/*
 * Builds preview-size rules that each take a list of "WxH" options and return one option or null.
 * primary and secondary share the search in largest and differ only in its width and height caps.
 * fallback hands the choice to Selectors.fallback.
 */
package selector;

import config.AppContextHolder;
import param.Size;

import java.util.List;

/**
 * 选择预览尺寸的规则：选项写作 "宽x高"
 */
public class PreviewSizeSelectors {
    /**
     * The largest size up to 1920x1080.
     */
    public static AppContextHolder<String> primary() {
        return options -> largest(options, 1920, 1080);
    }

    /**
     * The largest size.
     */
    public static AppContextHolder<String> secondary() {
        return options -> largest(options, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * The first size.
     */
    public static AppContextHolder<String> fallback() {
        return Selectors.fallback();
    }

    /**
     * Keeps the option with the biggest area whose width and height both fit the caps. For
     * example, with "1280x720", "1920x1080" and "3840x2160" under the 1920x1080 cap, it returns
     * "1920x1080". Because the comparison is strict, the first of two equal areas wins. The result
     * is null for an empty list or when no option fits.
     */
    private static String largest(List<String> options, int maxWidth, int maxHeight) {
        String best = null;
        long bestArea = -1;
        for (String option : options) {
            Size size = Size.parse(option);
            // The long multiply keeps width times height from overflowing int.
            long area = (long) size.width * size.height;
            if (size.width <= maxWidth && size.height <= maxHeight && area > bestArea) {
                best = option;
                bestArea = area;
            }
        }
        return best;
    }
}
