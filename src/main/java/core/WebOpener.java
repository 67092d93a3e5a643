/*
 * Starts a viewing activity for the landing URL, then reports each monitor URL through
 * MonitorUtil.sendMonitor.
 */
package core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iflytek.voiceads.param.AdParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.AdLog;
import util.MonitorUtil;

/**
 * Opens an ad's landing page.
 */
public class WebOpener {
    /** Opens url in a browser and reports each URL of monitorList (a JSON array, or null). */
    public static void open(Context context, String url, AdParam adParam, String sid, JSONObject webInfo,
                            String monitorList, String extra) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Nothing catches a failure here, so if no app can handle the URL, startActivity throws
        // and no monitor URL is reported.
        context.startActivity(intent);
        // A null list skips reporting. A string that is not a JSON array is logged and otherwise
        // ignored.
        if (monitorList != null) {
            try {
                MonitorUtil.sendMonitor(new JSONArray(monitorList), context, 3);
            } catch (JSONException e) {
                AdLog.error("IFLY_AD_SDK", "open monitor " + e.getMessage());
            }
        }
    }
}
