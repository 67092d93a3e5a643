/*
 * Holds the application context in a static field for the ad code; get returns null until init has
 * run.
 */
package ads.core;

import android.content.Context;

/**
 * Application context holder of the SDK
 */
public final class AppContext {
    public static Context context;

    /**
     * Keeps the application context of the given context
     *
     * @param context Any context of the app
     */
    public static void init(final Context context) {
        // Only the application context is kept, so an Activity passed in is not held.
        AppContext.context = context.getApplicationContext();
    }

    public static Context get() {
        return context;
    }
}
