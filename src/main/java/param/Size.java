/*
 * Width and height in one object, written as "WxH" by toString and read back by parse.
 */
package param;

/**
 * 尺寸，写作 "宽x高"
 */
public class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Reads a size written as "WxH".
     */
    public static Size parse(String size) {
        // Splits on a lowercase x, so "1920x1080" gives 1920 by 1080. Text without an x, or with
        // parts that are not numbers, throws.
        String[] parts = size.split("x");
        return new Size(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
