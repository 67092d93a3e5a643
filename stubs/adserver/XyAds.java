// Stand-in for the "xy" ad server's answers (an ad service), part of AdServer.
package adserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class XyAds {
    private static final String GEOMETRY = "&w={xy_sdk_width}&h={xy_sdk_height}";
    private static final String VIDEO = "&time={xy_sdk_video_time}&duration={xy_sdk_video_duration}";

    /** Answers a request to {xy.server}{path}: POST /ad with {unit_id, width, height}; unit nofill gets 204. */
    public static AdServer.Answer answer(AdServer server, String path, String body) {
        if (!path.equals("/ad")) {
            return AdServer.Answer.empty(404);
        }
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        String unit = request.get("unit_id").getAsString();
        if (unit.equals("nofill")) {
            return AdServer.Answer.empty(204);
        }
        String size = request.get("width").getAsInt() + "x" + request.get("height").getAsInt();
        String base = server.getBaseUrl();
        JsonObject ad = new JsonObject();
        // unit ids starting with "url" get a page to load, the others an inline page
        if (unit.startsWith("url")) {
            ad.addProperty("url", base + "/f/page/" + unit + "?size=" + size);
        } else {
            ad.addProperty("html", "<html><body><a href=\"" + base + "/f/target/" + unit + "\"><img src=\"{image}\"></a>"
                    + unit + " " + size + "</body></html>");
        }
        ad.addProperty("viewport", false);
        ad.addProperty("refresh_interval", 30);
        JsonObject resources = new JsonObject();
        resources.addProperty("image", base + "/f/image/" + unit + ".png");
        ad.add("resources", resources);
        JsonArray preloads = new JsonArray();
        preloads.add(base + "/f/video/" + unit + ".mp4");
        ad.add("preloads", preloads);
        JsonObject params = new JsonObject();
        params.addProperty("{xy_sdk_unit}", unit);
        ad.add("params", params);
        JsonObject trackers = new JsonObject();
        tracker(trackers, base, "impression_trackers", GEOMETRY
                + "&l={xy_sdk_left}&t={xy_sdk_top}&r={xy_sdk_right}&b={xy_sdk_bottom}&visible={xy_sdk_visible}");
        tracker(trackers, base, "click_trackers", GEOMETRY + "&down={xy_sdk_click_down_x},{xy_sdk_click_down_y}"
                + "&up={xy_sdk_click_up_x},{xy_sdk_click_up_y}&interval={xy_sdk_reporting_interval}");
        tracker(trackers, base, "video_play_begin_trackers", "");
        tracker(trackers, base, "video_play_ended_trackers", VIDEO);
        tracker(trackers, base, "video_play_break_trackers", VIDEO);
        tracker(trackers, base, "download_begin_trackers", "");
        tracker(trackers, base, "download_ended_trackers", "");
        tracker(trackers, base, "installed_trackers", "");
        ad.add("trackers", trackers);
        return AdServer.Answer.json(ad.toString());
    }

    private static void tracker(JsonObject trackers, String base, String name, String query) {
        JsonArray urls = new JsonArray();
        urls.add(base + "/t/" + name.replace("_trackers", "") + "?unit={xy_sdk_unit}" + query);
        trackers.add(name, urls);
    }
}
