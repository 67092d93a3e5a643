/*
 * Converts between hex text and arrays of byte values held as ints from 0 to 255.
 */
package ads.core;

/**
 * Hex text to byte values and back
 */
public final class HexCodec {

    /**
     * @param hex Hex text, two digits a byte
     * @return Byte values (0-255)
     */
    public static int[] fromHex(final String hex) {
        // A trailing odd digit is dropped, e.g. "abc" gives one value, 0xab = 171; a non-hex pair
        // throws NumberFormatException.
        int[] values = new int[hex.length() / 2];
        for (int i = 0; i < values.length; i++)
            values[i] = Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        return values;
    }

    public static String toHex(final int[] values) {
        StringBuilder hex = new StringBuilder();
        // Masking keeps the low 8 bits, so -1 is written as ff and 256 as 00.
        for (int value : values)
            hex.append(String.format("%02x", value & 0xff));
        return hex.toString();
    }
}
