// Stand-in for the "xy" ad server's answers (an ad service), part of AdServer.
package adserver;

public class XyAds {
    /** Answers a request to {xy.server}{path}. */
    public static AdServer.Answer answer(AdServer server, String path, String body) {
        return AdServer.Answer.empty(204);
    }
}
