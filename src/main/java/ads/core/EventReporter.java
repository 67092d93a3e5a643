/*
 * Runs all HTTP work for the xy ad code on a shared cached thread pool and sends every request
 * through one InterceptorChain built on a UrlConnectionHandler. report POSTs a JSON ad request to
 * the server named by the xy.server property and hands the outcome to its callback on the main
 * thread. get sends a GET and can keep the response body. Neither method blocks its caller.
 */
package ads.core;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks to the ad server (system property xy.server) in the background
 */
public final class EventReporter {
    /**
     * A cached pool creates threads as needed and reuses idle ones, so many tracker GETs can run
     * at once.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    public static final InterceptorChain chain = new InterceptorChain(new UrlConnectionHandler());

    /**
     * Asks for an ad of the unit and size; the callback runs on the main thread with the ad, or
     * with the error (no fill included)
     */
    public static void report(final String unitId, final int width, final int height, final ReportCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ClickAction action = null;
                Exception error = null;
                try {
                    // The body is a single JSON object with unit_id, width and height, encoded
                    // with HttpResponse.UTF8.
                    byte[] body = new JSONObject().put("unit_id", unitId).put("width", width).put("height", height)
                            .toString().getBytes(HttpResponse.UTF8);
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    HttpResponse response = chain.getChain().handle(
                            new HttpRequest(System.getProperty("xy.server") + "/ad", "POST", headers, body));
                    // Any status other than 200 becomes an IOException, e.g. a 204 gives "No ad:
                    // HTTP 204"; a failed parse also lands in error, so the callback gets exactly
                    // one of an ad or an error.
                    if (response.getStatusCode() == 200) {
                        action = new ClickAction(response.getBodyText());
                    } else {
                        error = new IOException("No ad: HTTP " + response.getStatusCode());
                    }
                } catch (Exception ex) {
                    error = ex;
                }
                // Copied into final locals because the posted Runnable may only capture
                // effectively final variables.
                final ClickAction result = action;
                final Exception failure = error;
                // Posting through a main-looper Handler runs the callback on the main thread;
                // under Robolectric it runs only when that looper is idled.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onReport(result, failure);
                    }
                });
            }
        });
    }

    /**
     * GETs the URL in the background, keeping its body in the given map if there is one
     */
    public static void get(final String url, final Map<String, byte[]> into) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = chain.getChain().handle(new HttpRequest(url, "GET", null, null));
                    // The body is kept only when a map is given and the response has a body; the
                    // URL is the key, so a repeated GET replaces the earlier body.
                    if (into != null && response.getBody() != null) {
                        into.put(url, response.getBody());
                    }
                } catch (IOException ex) {
                    // I/O failures are logged as warnings and dropped, and the caller is never
                    // told.
                    RemoteLogger.warn("EventReporter", ex);
                }
            }
        });
    }
}
