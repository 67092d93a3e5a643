/*
 * Formats log lines and passes them to one swappable static Printer, which is android.util.Log.i
 * unless setPrinter replaces it.
 */
package log;

import android.util.Log;

/**
 * 相机日志，默认打印到 android.util.Log
 */
public class CameraLog {
    public interface Printer {
        void print(String tag, String msg);
    }

    public static Printer printer = Log::i;

    public static void setPrinter(Printer printer) {
        CameraLog.printer = printer;
    }

    /**
     * Prints msg formatted with args, as String.format does.
     */
    public static void info(String tag, String msg, Object... args) {
        // msg always goes through String.format, so a literal percent sign in it must be written
        // as %%.
        printer.print(tag, String.format(msg, args));
    }
}
