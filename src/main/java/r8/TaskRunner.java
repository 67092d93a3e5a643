/*
 * Retries monitor reports that failed, reading their URLs from the failed store that MonitorUtil
 * provides. One shared instance comes from getInstance and holds the first caller's context.
 */
package r8;

import android.content.Context;
import android.content.SharedPreferences;

import util.MonitorUtil;

/**
 * Sends again the monitor URLs whose report failed.
 */
public class TaskRunner {
    private static TaskRunner instance;
    public Context context;

    public TaskRunner(Context context) {
        this.context = context;
    }

    public static synchronized TaskRunner getInstance(Context context) {
        if (instance == null) {
            instance = new TaskRunner(context);
        }
        return instance;
    }

    /** Sends again each URL kept in the failed store; one that fails again is kept again. */
    public void run() {
        SharedPreferences kept = MonitorUtil.failed(context);
        for (String url : kept.getAll().keySet()) {
            // Removed before the report, so the store holds the URL again only if the report puts
            // it back.
            kept.edit().remove(url).apply();
            MonitorUtil.report(url);
        }
    }
}
