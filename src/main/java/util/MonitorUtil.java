/*
 * Sends tracking URLs as GET requests on one shared background thread and keeps every failed URL
 * in a SharedPreferences store. applyPrice fills the price placeholder into a URL list beforehand,
 * and sendMonitor queues each URL through report.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import l8.AdInitializer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends monitor (tracking) URLs, one at a time on a background thread.
 */
public class MonitorUtil {
    /** The app's store of the URLs whose report failed, one key each, kept for TaskRunner to send again. */
    public static SharedPreferences failed(Context context) {
        // Each failed URL is a key with the value true, so a URL that fails twice is stored only
        // once.
        return context.getSharedPreferences("ifly_ad_monitor", Context.MODE_PRIVATE);
    }

    /**
     * A single thread runs the reports one at a time, in the order report was called.
     */
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();

    /** GETs the URL; a failure or an error status keeps it in the SDK context's failed store. */
    public static void report(final String url) {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    int status = connection.getResponseCode();
                    connection.disconnect();
                    // Any status below 400, 3xx included, counts as delivered. Every other status,
                    // and any exception, falls through to the store write.
                    if (status < 400) {
                        return;
                    }
                } catch (Exception e) {
                    AdLog.error("IFLY_AD_SDK", "monitor fail " + e.getMessage());
                }
                // Reads AdInitializer.context, which must be set before a failing report runs.
                // apply writes the entry in the background.
                failed(AdInitializer.context).edit().putBoolean(url, true).apply();
            }
        });
    }

    /** The URLs with ${AUCTION_PRICE} filled from price; null when there is no price or no URLs. */
    public static JSONArray applyPrice(Object price, JSONArray urls) throws JSONException {
        if (price == null || urls == null) {
            return null;
        }
        JSONArray filled = new JSONArray();
        for (int i = 0; i < urls.length(); i++) {
            String url = urls.getString(i);
            // Replaces every occurrence of the placeholder. For example, price 2.5 turns
            // "…&price=${AUCTION_PRICE}" into "…&price=2.5".
            filled.put(url.replace("${AUCTION_PRICE}", String.valueOf(price)));
        }
        return filled;
    }

    /** Reports each URL; type 1 impression, 2 click, 3 page open. */
    public static void sendMonitor(JSONArray urls, Context context, int type) {
        AdLog.debug("IFLY_AD_SDK", "monitor type " + type);
        for (int i = 0; i < urls.length(); i++) {
            // optString gives "" for a missing entry, and that empty string is still queued.
            report(urls.optString(i));
        }
    }
}
