/*
 * Keeps one JSON record per download URL in the private xy_downloads preferences, holding the
 * download id, package name and version code. load must run before find, save or remove, since
 * prefs stays null until then. find returns null both for an unknown URL and for a stored value
 * that does not parse into a full record.
 */
package ads.core;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads started by the SDK, by URL, kept in the preferences
 */
public final class DownloadRecordStore {
    public final Context context;
    public SharedPreferences prefs;

    public DownloadRecordStore(Context context) {
        this.context = context;
    }

    public DownloadRecordStore load() {
        prefs = context.getSharedPreferences("xy_downloads", Context.MODE_PRIVATE);
        return this;
    }

    public Record find(String url) {
        String value = prefs.getString(url, null);
        if (value == null) return null;
        try {
            JSONObject json = new JSONObject(value);
            // All three keys are required; a value missing any of them throws JSONException and
            // reads as no record.
            return new Record(json.getLong("id"), json.getString("package"), json.getInt("version"));
        } catch (JSONException ex) {
            return null;
        }
    }

    public void save(String url, long downloadId, String packageName, int versionCode) {
        try {
            JSONObject json = new JSONObject().put("id", downloadId).put("package", packageName).put("version", versionCode);
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so a find right after sees the new record.
            prefs.edit().putString(url, json.toString()).apply();
        } catch (JSONException ex) {
            // On failure the error is logged and nothing is stored.
            RemoteLogger.exception("DownloadRecordStore", ex);
        }
    }

    public void remove(String url) {
        prefs.edit().remove(url).apply();
    }

    /**
     * A download: its id, and the package and version it installs once known
     */
    public static final class Record {
        public final long downloadId;
        public final String packageName;
        public final int versionCode;

        public Record(long downloadId, String packageName, int versionCode) {
            this.downloadId = downloadId;
            this.packageName = packageName;
            this.versionCode = versionCode;
        }
    }
}
