/*
 * Logs every uncaught exception through RemoteLogger, then hands it to the default handler that
 * was installed when this one was constructed, so normal crash handling still follows.
 */
package ads.core;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        RemoteLogger.error("CrashHandler", "uncaughtException: " + thread.getName() + " " + throwable.getMessage(), throwable);

        if (defaultHandler != null)
            defaultHandler.uncaughtException(thread, throwable);
    }
}
