/*
 * Static checks on Android system services, used around ad display and clicks: link scheme,
 * whether an intent resolves, keyguard state, process importance, and whether a view is on screen.
 */
package util;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;

public class AdUtil {
    /** A link with a scheme other than http and https. */
    public static boolean isDeepLink(String url) {
        String scheme = Uri.parse(url).getScheme();
        return scheme != null && !scheme.equals("http") && !scheme.equals("https");
    }

    /** Some activity can handle the intent. */
    public static boolean canResolve(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static boolean isScreenLocked(Context context) {
        return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
    }

    /** The app's process is not in the foreground. */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks for this process's entry by name. When no entry matches, the process is treated as
        // background.
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.processName.equals(getProcessName(context))) {
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }

    /** Some part of the view is on the screen. */
    public static boolean isInScreen(Context context, View v) {
        // Only the boolean matters here: it is false when no part of the view is visible.
        return v.getGlobalVisibleRect(new Rect());
    }

    /** The name of this process (API 28 and later). */
    public static String getProcessName(Context context) {
        // Application.getProcessName exists only from API 28, so callers need at least that level.
        return Application.getProcessName();
    }
}
