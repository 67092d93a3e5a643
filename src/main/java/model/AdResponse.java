/*
 * Parses the ad server's JSON reply into public fields: a status code, a session id, extra data,
 * and optional bid and ad objects. parse() fills an instance created with a context. Bid and
 * AdInfo each read their own sub-object and use defaults for missing keys.
 */
package model;

import android.content.Context;

import com.iflytek.voiceads.config.AdError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad server's answer to an ad request.
 */
public class AdResponse {
    public Context context;
    public int code;
    public String sid;
    public JSONObject extra;
    public Bid bid;
    public AdInfo adInfo;

    public AdResponse(Context context) {
        this.context = context;
    }

    /**
     * Reads the answer; AdError 71003 when it is not JSON.
     */
    public void parse(String json) throws AdError {
        try {
            JSONObject o = new JSONObject(json);
            // A missing code reads as 0, and a missing sid or extra reads as null.
            code = o.optInt("code");
            sid = o.optString("sid", null);
            extra = o.optJSONObject("extra");
            // bid and adInfo are null when their key is absent. A key present with a non-object
            // value throws, which ends as AdError 71003 and leaves the fields already set in
            // place.
            bid = o.has("bid") ? new Bid(o.getJSONObject("bid")) : null;
            adInfo = o.has("adInfo") ? new AdInfo(o.getJSONObject("adInfo")) : null;
        } catch (JSONException e) {
            throw new AdError(71003);
        }
    }

    /** The bid of the ad. */
    public static class Bid {
        public double price;

        public Bid(JSONObject o) {
            // A missing price reads as NaN.
            price = o.optDouble("price");
        }
    }

    /** The ad itself. actionType 3 downloads the app at landingUrl. */
    public static class AdInfo {
        public int actionType;
        public String landingUrl;
        public String deepLink;
        public String html;
        public JSONObject webInfo;
        public JSONObject monitor;

        public AdInfo(JSONObject o) {
            // actionType defaults to 0, and every string and JSON field defaults to null.
            actionType = o.optInt("actionType");
            landingUrl = o.optString("landingUrl", null);
            deepLink = o.optString("deepLink", null);
            html = o.optString("html", null);
            webInfo = o.optJSONObject("webInfo");
            monitor = o.optJSONObject("monitor");
        }
    }
}
