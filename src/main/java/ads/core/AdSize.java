/*
 * Holds ad slot dimensions in dp, with preset sizes, and converts them to pixels through the
 * display density. The adaptive pair (-1, -2) is marked by a NaN aspect ratio, which the pixel
 * getters test to return the full screen width and a height of 1 instead of scaling.
 */
package ads.core;

public final class AdSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize ADAPTIVE = new AdSize(FULL_WIDTH, AUTO_HEIGHT);
    public static final AdSize LARGE_BANNER = new AdSize(600, 300);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 200);
    public static final AdSize VIDEO_360 = new AdSize(640, 360);
    public static final AdSize VIDEO_480 = new AdSize(640, 480);
    public static final AdSize SQUARE = new AdSize(300, 300);
    public static final AdSize WIDE_RECTANGLE = new AdSize(660, 240);

    public final int width;
    public final int height;
    public final float aspectRatio;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
        // Only this exact pair is special; other negative values get an ordinary ratio, and (0, 0)
        // also gives NaN from 0f/0f, so the pixel getters treat it as adaptive.
        if (width == FULL_WIDTH && height == AUTO_HEIGHT) {
            aspectRatio = Float.NaN;
        } else {
            // Example: BANNER gives 320 / 50 = 6.4; a height of 0 with a nonzero width gives an
            // infinite ratio.
            aspectRatio = (float) width / (float) height;
        }
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Example: BANNER at density 2.0 gives 50 * 2.0 = 100 pixels; the int cast truncates any
     * fraction.
     */
    public int getHeightInPixels() {
        return Float.isNaN(aspectRatio)
                ? 1
                : (int) (height * AppContext.get().getResources().getDisplayMetrics().density);
    }

    public int getWidth() {
        return width;
    }

    public int getWidthInPixels() {
        return Float.isNaN(aspectRatio)
                ? ScreenInfo.getWidth()
                : (int) (width * AppContext.get().getResources().getDisplayMetrics().density);
    }
}
