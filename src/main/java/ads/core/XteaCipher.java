/*
 * Encrypts and decrypts byte arrays with a block cipher over little-endian 32-bit words and a
 * 16-byte key. encrypt packs the bytes with their length appended, enciphers them and returns
 * every word. decrypt reverses this and uses the trailing length to drop padding.
 */
package ads.core;

import java.nio.charset.Charset;

public final class XteaCipher {
    private static final int DELTA = 0x9e3779b9;

    public static byte[] encrypt(byte[] msg, byte[] key) {
        if (msg.length == 0)
            return msg;

        return toBytes(encipher(toInts(msg, true),
            toInts(padKey(key), false)), false);
    }

    public static byte[] decrypt(byte[] msg, byte[] key) {
        if (msg.length == 0)
            return msg;

        return toBytes(decipher(toInts(msg, false),
            toInts(padKey(key), false)), true);
    }

    public static int[] encipher(int[] v, int[] k) {
        int n = v.length - 1;

        if (n < 1)
            return v;

        int z = v[n], sum = 0, y, p, e, q;

        // Fewer rounds run as the message grows. Three words (n = 2) give 6 + 52 / 3 = 23 rounds.
        for (q = 6 + 52 / (n + 1); q-- > 0;) {
            sum += DELTA;
            e = (sum >>> 2) & 3;

            for (p = 0; p < n; p++) {
                y = v[p + 1];
                z = v[p] += mix(sum, y, z, p, e, k);
            }

            y = v[0];
            z = v[n] += mix(sum, y, z, p, e, k);
        }

        return v;
    }

    public static int[] decipher(int[] v, int[] k) {
        int n = v.length - 1;

        if (n < 1)
            return v;

        int z, sum, y = v[0], p, e, q;

        // sum starts at rounds times DELTA, wrapping in int arithmetic, and drops by DELTA each
        // round until it reaches zero, undoing encipher's additions.
        for (sum = (q = 6 + 52 / (n + 1)) * DELTA; sum != 0; sum -= DELTA) {
            e = (sum >>> 2) & 3;

            for (p = n; p > 0; p--) {
                z = v[p - 1];
                y = v[p] -= mix(sum, y, z, p, e, k);
            }

            z = v[n];
            y = v[0] -= mix(sum, y, z, p, e, k);
        }

        return v;
    }

    public static int mix(int sum, int y, int z, int p, int e, int[] k) {
        return ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
    }

    /**
     * Shorter keys are zero-filled to 16 bytes, and longer ones keep only their first 16.
     */
    public static byte[] padKey(byte[] key) {
        if (key.length == 16)
            return key;

        byte[] pad16 = new byte[16];

        if (key.length < 16)
            System.arraycopy(key, 0, pad16, 0, key.length);
        else
            System.arraycopy(key, 0, pad16, 0, 16);

        return pad16;
    }

    /**
     * Packs bytes little-endian and zero-fills the last word. 5 bytes give 2 ints, plus a third
     * holding 5 when incLength is set.
     */
    public static int[] toInts(byte[] msg, boolean incLength) {
        int count = (msg.length & 3) == 0 ? (msg.length >>> 2) : ((msg.length >>> 2) + 1);
        int[] ints;

        if (incLength) {
            ints = new int[count + 1];
            ints[count] = msg.length;
        } else {
            ints = new int[count];
        }

        for (int i = 0, n = msg.length; i < n; ++i)
            ints[i >>> 2] |= ((int) msg[i] & 0xff) << ((i & 0x03) << 3);

        return ints;
    }

    public static byte[] toBytes(int[] v, boolean incLength) {
        int n = v.length << 2;
        byte[] bytes;

        if (incLength) {
            int m = v[v.length - 1];
            n -= 4;

            // For 3 ints n becomes 8, so only a stored length of 5 to 8 is accepted. Anything
            // else, such as data decrypted with the wrong key, returns null.
            if (m < n - 3 || m > n)
                return null;

            n = m;
            bytes = new byte[n];
        } else {
            bytes = new byte[n];
        }

        for (int i = 0; i < n; ++i)
            bytes[i] = (byte) (v[i >>> 2] >>> ((i & 0x03) << 3));

        return bytes;
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");
}
