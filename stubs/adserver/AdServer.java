// Stand-in for the ad servers (an ad service).

// A small HTTP server on 127.0.0.1 and a free port. It answers each ad request from the request
// itself (XyAds and IflyAds), serves tracker and file URLs on itself, and keeps the list of URLs hit.
// Started in-process by tests and examples, or by main.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdServer {
    /** An answer: status, mime type and body. */
    public static class Answer {
        public final int status;
        public final String mimeType;
        public final byte[] body;

        public Answer(int status, String mimeType, byte[] body) {
            this.status = status;
            this.mimeType = mimeType;
            this.body = body;
        }

        public static Answer json(String json) {
            return new Answer(200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Answer empty(int status) {
            return new Answer(status, "text/plain", new byte[0]);
        }
    }

    private final HttpServer server;
    private final List<String> hits = Collections.synchronizedList(new ArrayList<>());

    public AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The server's base URL, such as http://127.0.0.1:PORT */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Base URL of the "xy" ad SDK's server (system property xy.server). */
    public String xyUrl() {
        return getBaseUrl() + "/xy";
    }

    /** Base URL of the "ifly" ad SDK's server (system property ifly.server). */
    public String iflyUrl() {
        return getBaseUrl() + "/ifly";
    }

    /** The path and query of each request seen, oldest first. */
    public List<String> getHits() {
        synchronized (hits) {
            return new ArrayList<>(hits);
        }
    }

    public void clearHits() {
        hits.clear();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String uri = exchange.getRequestURI().toString();
        hits.add(uri);
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Answer answer;
        if (path.startsWith("/xy/")) {
            answer = XyAds.answer(this, path.substring(3), body);
        } else if (path.startsWith("/ifly/")) {
            answer = IflyAds.answer(this, path.substring(5), body);
        } else if (path.startsWith("/f/")) {
            // a file: its own path as content
            answer = new Answer(200, "application/octet-stream", path.getBytes(StandardCharsets.UTF_8));
        } else {
            // trackers and anything else: an empty 200
            answer = Answer.empty(200);
        }
        exchange.getResponseHeaders().set("Content-Type", answer.mimeType);
        boolean noBody = answer.body.length == 0 || answer.status == 204;
        exchange.sendResponseHeaders(answer.status, noBody ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!noBody) {
                out.write(answer.body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the server until killed, printing the two base URLs. */
    public static void main(String[] args) throws Exception {
        AdServer server = new AdServer();
        System.out.println("xy.server=" + server.xyUrl());
        System.out.println("ifly.server=" + server.iflyUrl());
        Thread.currentThread().join();
    }
}
