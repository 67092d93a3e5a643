// Stand-in for OkHttp's Response (shrunk name); hands on to okhttp3.Response.
package la;

public class f0_2 {
    public final okhttp3.Response response;

    public f0_2(okhttp3.Response response) {
        this.response = response;
    }

    /** The response builder. */
    public static class a {
        public final okhttp3.Response.Builder builder = new okhttp3.Response.Builder();

        public a a(b0_2 protocol) {
            builder.protocol(protocol.protocol);
            return this;
        }

        public a a(int code) {
            builder.code(code);
            return this;
        }

        public a a(String message) {
            builder.message(message);
            return this;
        }

        public a a(d0_2 request) {
            builder.request(request.request);
            return this;
        }

        public a a(g0_2 body) {
            builder.body(body.body);
            return this;
        }

        public f0_2 a() {
            return new f0_2(builder.build());
        }
    }
}
