/*
 * Writes SDK messages to the Android log at error, warning or info level. Every method passes
 * straight through to android.util.Log.
 */
package ads.core;

import android.util.Log;

import java.util.Map;

/**
 * SDK logger
 */
public final class RemoteLogger {

    public static void error(final String tag, final String message, final Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void exception(final String tag, final Throwable throwable) {
        // The message is the throwable's toString, or the text "null" when the throwable is null.
        Log.e(tag, String.valueOf(throwable), throwable);
    }

    public static void warn(final String tag, final Throwable throwable) {
        Log.w(tag, throwable);
    }

    public static void warning(final String tag, final String message, final Map<String, Object> extras) {
        // The extras map is appended through its toString, and a null map prints as null.
        Log.w(tag, message + " " + extras);
    }

    public static void info(final String tag, final String message, final Map<String, Object> extras) {
        Log.i(tag, message + " " + extras);
    }
}
