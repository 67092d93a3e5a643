/*
 * Holds the ad SDK's process-wide state in static fields: the application context, the settings
 * JSON and the SDK-wide AdParam. init must run first, because saving or reading settings goes
 * through SharedPreferences on that context. Settings are written by saveSettings, brought back
 * into memory by loadSettings, and take effect only when start() runs.
 */
package l8;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.voiceads.param.AdParam;

import org.json.JSONException;
import org.json.JSONObject;

import util.AdLog;

/**
 * The ad SDK's start: settings kept in SharedPreferences, and SDK-wide request params.
 */
public class AdInitializer {
    public static Context context;
    /**
     * Starts empty, so calling start() before loadSettings() changes nothing.
     */
    public static JSONObject settings = new JSONObject();
    /** Values AdSdkLoader adds to each request; null for none. */
    public static AdParam sdkParam;

    public static void init(Context context) {
        AdInitializer.context = context;
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences("ifly_ad_settings", Context.MODE_PRIVATE);
    }

    /** Keeps the settings, if any, for loadSettings(). */
    public static void saveSettings(JSONObject settings) {
        if (settings != null) {
            prefs().edit().putString("settings", settings.toString()).apply();
        }
    }

    /** Reads the kept settings. */
    public static void loadSettings() {
        try {
            // With nothing saved, the default "{}" yields an empty object. On unreadable text, the
            // previous settings stay in place.
            settings = new JSONObject(prefs().getString("settings", "{}"));
        } catch (JSONException e) {
            AdLog.error("IFLY_AD_SDK", "settings " + e.getMessage());
        }
    }

    public static void applyParam(AdParam param) {
        sdkParam = param;
    }

    /** Applies the settings: "debug" to AdLog. */
    public static void start() {
        if (settings.has("debug")) {
            // optBoolean gives false for a value that is neither a boolean nor the text "true".
            AdLog.setDebug(settings.optBoolean("debug"));
        }
    }
}
