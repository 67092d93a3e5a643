/*
 * Prepares the ad platform for the current process. On Android P and later it compares this
 * process's name with the main process name and gives any other process its own WebView data
 * directory suffix. It then runs the AdInitializer steps and the TaskRunner on a new thread.
 * setOption routes a few named switches to logging, download control or the main process name. A
 * main process name meant to count must be set before initialize runs, because initialize falls
 * back to the package name when none is set.
 */
package app.ads;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import util.AdLog;
import util.AdUtil;
import l8.AdInitializer;
import r8.TaskRunner;
import download.DownloadConfig;

/**
 * SDK初始化管理类
 */
public class AdManager {
    /**
     * Read by initialize and written by setOption; initialize replaces a null or empty value with
     * the package name.
     */
    public static String mainProcessName;

    /**
     * 初始化广告平台所需的环境，初始化任务在新线程中执行。
     *
     * @param context 上下文
     */
    public static synchronized void initialize(final Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // 未设置主进程名时默认使用包名
                if (TextUtils.isEmpty(mainProcessName)) {
                    mainProcessName = context.getPackageName();
                }
                String prcName = AdUtil.getProcessName(context);
                // For example, if the main name is the package name and this process is that name
                // plus a ":remote" suffix, the two differ, so the process name becomes the WebView
                // suffix.
                if (!mainProcessName.equals(prcName)) {
                    // 非主进程使用独立的WebView数据目录
                    WebView.setDataDirectorySuffix(prcName);
                }
            }

            // The steps below run on this new thread in the listed order, and initialize returns
            // without waiting for them. Anything they throw happens outside the surrounding try,
            // so the catch below does not see it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AdInitializer.init(context.getApplicationContext());
                    AdInitializer.saveSettings(null);
                    AdInitializer.loadSettings();
                    AdInitializer.applyParam(null);
                    AdInitializer.start();
                    TaskRunner.getInstance(context.getApplicationContext()).run();
                }
            })
                    .start();

        } catch (Throwable e) {
            // Failures before the thread starts, including from the WebView suffix call, are
            // logged here, and the caller gets no exception.
            AdLog.error("IFLY_AD_SDK", e.toString());
        }
    }

    /**
     * 设置广告平台运行时需要的功能参数。
     *
     * @param action 功能类型
     * @param obj    功能参数
     */
    public static void setOption(String action, Object obj) {
        // Unknown actions, and values of the wrong type for a known action, are ignored without
        // any message.
        if ("debug_mode".equals(action)) {
            if (obj instanceof Boolean) {
                AdLog.setDebug((boolean) obj);
            }
        } else if ("download_control".equals(action)) {
            if (obj instanceof Boolean) {
                DownloadConfig.setDownloadControl((boolean) obj);
            }
        } else if ("main_process_name".equals(action)
                && obj instanceof String) {
            mainProcessName = (String) obj;
        }
    }
}
