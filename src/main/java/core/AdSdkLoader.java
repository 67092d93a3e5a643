/*
 * Builds one JSON ad request and posts it on a new thread for each call, reporting the outcome
 * through a ResponseCallback. Params are merged in order: SDK-wide first, then per-request, then
 * the unit id, so on a duplicate key the later one wins. The callback runs on that background
 * thread, not on the caller's thread.
 */
package core;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.voiceads.config.AdError;
import com.iflytek.voiceads.param.AdParam;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import callbacks.ResponseCallback;

import l8.AdInitializer;

import util.AdLog;

/**
 * Sends ad requests to {ifly.server}/ad.
 */
public class AdSdkLoader {
    /**
     * Posts {"adunit_id", ...SDK-wide params, ...params} on a background thread. The callback gets
     * the body, or 71002 when there is no answer. AdError 71010 for an empty unit id.
     */
    public static void request(Context context, AdParam adParam, final ResponseCallback callback) throws AdError {
        // Checked before any other work, on the caller's thread, so this is the only failure that
        // is thrown instead of called back.
        if (TextUtils.isEmpty(adParam.adUnitId)) {
            throw new AdError(71010);
        }
        Map<String, Object> values = new HashMap<>();
        if (AdInitializer.sdkParam != null) {
            values.putAll(AdInitializer.sdkParam.params);
        }
        values.putAll(adParam.params);
        // adunit_id is put last, so it overrides any param of the same name.
        values.put("adunit_id", adParam.adUnitId);
        // The body is built before the thread starts, so later changes to the params do not affect
        // this request.
        final byte[] body = new JSONObject(values).toString().getBytes(StandardCharsets.UTF_8);
        final String url = System.getProperty("ifly.server") + "/ad";
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                    // getInputStream throws for a status of 400 or above, so such answers reach
                    // onError just like network failures.
                    try (InputStream in = connection.getInputStream()) {
                        data = in.readAllBytes();
                    }
                } catch (Exception e) {
                    AdLog.error("IFLY_AD_SDK", "request fail " + e.getMessage());
                    // Every failure, whether in connecting, writing or the HTTP status, maps to
                    // 71002, the network error code.
                    callback.onError(71002);
                    return;
                }
                // Called outside the try, so an exception thrown inside onResponse is not turned
                // into onError.
                callback.onResponse(data);
            }
        }).start();
    }
}
