package r8;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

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

    public void run() {
        List<String> urls;
        synchronized (MonitorUtil.failed) {
            urls = new ArrayList<>(MonitorUtil.failed);
            MonitorUtil.failed.clear();
        }
        for (String url : urls) {
            MonitorUtil.report(url);
        }
    }
}
