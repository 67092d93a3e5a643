// Stand-in for the "ifly" ad server's answers (an ad service), part of AdServer.
package adserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class IflyAds {
    private static final AtomicInteger ADS = new AtomicInteger();

    /**
     * Answers a request to {ifly.server}{path}: POST /ad with {"adunit_id", ...params} gets an ad
     * (the params echoed as its extra; unit id "nofill" gets code 70204, units starting with
     * "deeplink" a deep link, units starting with "download" a download), /uadh reports get 200,
     * any other path 404.
     */
    public static AdServer.Answer answer(AdServer server, String path, String body) {
        if (path.equals("/uadh")) {
            return AdServer.Answer.empty(200);
        }
        if (!path.equals("/ad")) {
            return AdServer.Answer.empty(404);
        }
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        String unit = request.get("adunit_id").getAsString();
        if (unit.equals("nofill")) {
            return AdServer.Answer.json("{\"code\":70204}");
        }
        String sid = unit + "-" + ADS.incrementAndGet();
        String monitor = server.getBaseUrl() + "/monitor?sid=" + sid + "&type=";
        boolean download = unit.startsWith("download");
        Map<String, Object> adInfo = Map.of(
                "actionType", download ? 3 : 1,
                "landingUrl", server.getBaseUrl() + "/f/" + unit + (download ? ".apk" : ".html"),
                "deepLink", unit.startsWith("deeplink") ? unit + "://open" : "",
                "html", "<html><body>" + unit + "</body></html>",
                "webInfo", Map.of(),
                "monitor", Map.of(
                        "impress_urls", List.of(monitor + "impress&price=${AUCTION_PRICE}"),
                        "click_urls", List.of(monitor + "click"),
                        "general_monitor_urls", List.of(monitor + "open")));
        return AdServer.Answer.json(new Gson().toJson(Map.of(
                "code", 70200, "sid", sid, "extra", request, "bid", Map.of("price", 1.5), "adInfo", adInfo)));
    }
}
