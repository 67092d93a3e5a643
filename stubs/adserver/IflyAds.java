// Stand-in for the "ifly" ad server's answers (an ad service), part of AdServer.
package adserver;

public class IflyAds {
    /** Answers a request to {ifly.server}{path}. */
    public static AdServer.Answer answer(AdServer server, String path, String body) {
        return AdServer.Answer.empty(204);
    }
}
