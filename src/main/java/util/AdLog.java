/*
 * Logs through android.util.Log and prints debug lines only while the static debugMode flag, set
 * by setDebug, is true.
 */
package util;

import android.util.Log;

/**
 * The ad SDK's log; debug lines only in debug mode.
 */
public class AdLog {
    public static boolean debugMode;

    public static void setDebug(boolean debug) {
        debugMode = debug;
    }

    public static void debug(String tag, String msg) {
        if (debugMode) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        // String.valueOf turns a null message into "null".
        Log.e(tag, String.valueOf(msg));
    }
}
