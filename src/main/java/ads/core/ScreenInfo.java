/*
 * Reads the width and height in pixels from the display metrics of the context that AppContext.get
 * returns. The values are read again on every call, so they follow rotation and size changes.
 */
package ads.core;

/**
 * Display size of the app, in pixels
 */
public final class ScreenInfo {

    public static int getWidth() {
        return AppContext.get().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight() {
        return AppContext.get().getResources().getDisplayMetrics().heightPixels;
    }
}
