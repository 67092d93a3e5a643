/*
 * Wraps the JSON of one ad as the server sends it and reads most fields on demand with opt
 * getters, which return defaults or null instead of throwing when a key is missing. Only
 * target_url and package_name are copied into fields at construction and can be changed;
 * everything else reads the live JSONObject. Tracking sends a GET for every URL in a named tracker
 * list, through UrlResolver and EventReporter.get, after the macros are replaced.
 */
package ads.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * An ad as the server sends it: its page, files and trackers
 */
public final class ClickAction {
    public final JSONObject content;
    public String targetUrl;
    public String packageName;

    /**
     * Throws JSONException if the text is not a JSON object; a missing target_url or package_name
     * leaves that field null.
     */
    public ClickAction(String json) throws JSONException {
        content = new JSONObject(json);
        targetUrl = content.optString("target_url", null);
        packageName = content.optString("package_name", null);
    }

    public JSONObject getContent() {
        return content;
    }

    public boolean hasUrl() {
        // A missing url key reads as an empty string, so hasUrl returns false rather than
        // throwing.
        return !getUrl().isEmpty();
    }

    public String getUrl() {
        return content.optString("url");
    }

    public boolean hasViewport() {
        return content.optBoolean("viewport");
    }

    public int getRefreshInterval() {
        return content.optInt("refresh_interval");
    }

    public JSONObject getResources() {
        return content.optJSONObject("resources");
    }

    public String[] getPreloads() {
        // A missing preloads array gives an empty result; each entry is read with optString, which
        // turns non-string values into text.
        JSONArray array = content.optJSONArray("preloads");
        String[] urls = new String[array == null ? 0 : array.length()];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = array.optString(i);
        }
        return urls;
    }

    public JSONObject getRules() {
        return content.optJSONObject("rules");
    }

    public JSONObject getParams() {
        return content.optJSONObject("params");
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * True while the ad still has trackers
     */
    public boolean isActive() {
        JSONObject trackers = content.optJSONObject("trackers");
        // An empty trackers object counts as inactive, the same as a missing one.
        return trackers != null && trackers.length() > 0;
    }

    public void track(String name) {
        fire(name, new HashMap<String, String>());
    }

    public void track(String name, VideoWebController.VideoMetadata metadata) {
        Map<String, String> macros = new HashMap<>();
        if (metadata != null) {
            // Time and duration replace their placeholders as Double.toString text, e.g. a time of
            // 12.5 puts 12.5 where {xy_sdk_video_time} was.
            macros.put("{xy_sdk_video_time}", Double.toString(metadata.getCurrentTime()));
            macros.put("{xy_sdk_video_duration}", Double.toString(metadata.getDuration()));
        }
        fire(name, macros);
    }

    public void reportImpression(Map<String, String> macros) {
        fire("impression_trackers", macros);
    }

    public void reportClick(Map<String, String> macros) {
        fire("click_trackers", macros);
    }

    // GETs each URL of the named tracker list, with the rules, params and macros applied
    private void fire(String name, Map<String, String> macros) {
        // Both the trackers object and the named list are optional; when either is missing,
        // nothing is sent.
        JSONObject trackers = content.optJSONObject("trackers");
        JSONArray urls = trackers == null ? null : trackers.optJSONArray(name);
        if (urls == null) return;
        for (int i = 0; i < urls.length(); i++) {
            // Each URL is resolved first, then every macro key is replaced wherever it occurs, as
            // plain text with no pattern matching.
            String url = UrlResolver.resolve(urls.optString(i));
            for (Map.Entry<String, String> macro : macros.entrySet()) {
                url = url.replace(macro.getKey(), macro.getValue());
            }
            // Passing null means no response body is kept.
            EventReporter.get(url, null);
        }
    }
}
