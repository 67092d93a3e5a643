/*
 * Keeps process-wide static state for filling ad pages and tracker URLs. That state is a map from
 * resource name to URL that grows across ads, a URL-to-bytes cache filled through
 * EventReporter.get, and replaceable params and rules objects. buildHtml merges the ad's own
 * resources into the map before it substitutes {name} placeholders. resolve rewrites a tracker URL
 * first by prefix rules and then by macro params.
 */
package ads.core;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fills the ad's page and tracker URLs: resources, params, rules, and keeps preloaded files
 */
public final class UrlResolver {
    /**
     * Concurrent maps, because entries build up across ads and callers. Nothing here removes
     * entries, so a name keeps the last URL given for it.
     */
    public static final Map<String, String> resources = new ConcurrentHashMap<>();
    public static final Map<String, byte[]> cache = new ConcurrentHashMap<>();
    /**
     * Replaced wholesale by the setters. While a field is null, resolve skips that step.
     */
    public static JSONObject params;
    public static JSONObject rules;

    public static void update(JSONObject values) {
        if (values == null) return;
        for (Iterator<String> it = values.keys(); it.hasNext(); ) {
            String name = it.next();
            // An existing name is overwritten by the newer value.
            resources.put(name, values.optString(name));
        }
    }

    /**
     * The ad's html with each {name} replaced by its resource URL (the ad's own, or one given before)
     */
    public static String buildHtml(ClickAction action) {
        update(action.getResources());
        // A missing html key yields an empty string. Each placeholder is replaced literally, so a
        // resource logo mapped to a.png turns {logo} into a.png, and a placeholder with no
        // resource stays as written.
        String html = action.getContent().optString("html");
        for (Map.Entry<String, String> resource : resources.entrySet()) {
            html = html.replace("{" + resource.getKey() + "}", resource.getValue());
        }
        return html;
    }

    public static void setParams(JSONObject values) {
        params = values;
    }

    public static void setRules(JSONObject values) {
        rules = values;
    }

    /**
     * A tracker URL with the rules (URL prefix to replacement) and params (macro values) applied
     */
    public static String resolve(String url) {
        if (rules != null) {
            // Each matching prefix is applied in turn to the URL as already rewritten, so key
            // order matters when rules overlap. For example, the rule from t: to x: turns t:1 into
            // x:1.
            for (Iterator<String> it = rules.keys(); it.hasNext(); ) {
                String prefix = it.next();
                if (url.startsWith(prefix)) {
                    url = rules.optString(prefix) + url.substring(prefix.length());
                }
            }
        }
        if (params != null) {
            for (Iterator<String> it = params.keys(); it.hasNext(); ) {
                String macro = it.next();
                // Plain text replacement of every occurrence, so the param __TS__ mapped to 123
                // turns ?t=__TS__ into ?t=123.
                url = url.replace(macro, params.optString(macro));
            }
        }
        return url;
    }

    /**
     * Fetches each URL into the cache, in the background
     */
    public static void preload(String[] urls) {
        for (String url : urls) {
            // Passes each URL together with the shared cache map to EventReporter.get, and
            // getCached reads from that same map.
            EventReporter.get(url, cache);
        }
    }

    public static byte[] getCached(String url) {
        // Returns null until something has stored bytes under this exact URL.
        return cache.get(url);
    }
}
