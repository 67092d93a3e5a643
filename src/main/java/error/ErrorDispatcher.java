/*
 * Routes camera errors to one process-wide listener kept in static state. Every error is logged
 * first, whether or not a listener is set.
 */
package error;

import log.CameraLog;

public class ErrorDispatcher {
    public static ErrorListener listener;

    public static void setListener(ErrorListener listener) {
        // Replaces any earlier listener, and passing null stops delivery.
        ErrorDispatcher.listener = listener;
    }

    /**
     * Logs the error and tells the listener, if one is set.
     */
    public static void dispatch(Exception error) {
        CameraLog.info("ErrorDispatcher", "camera error: %s", error);
        if (listener != null) {
            listener.onError(error);
        }
    }
}
