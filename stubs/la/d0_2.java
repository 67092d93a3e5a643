// Stand-in for OkHttp's Request (shrunk name); hands on to okhttp3.Request.
package la;

public class d0_2 {
    public final okhttp3.Request request;

    public d0_2(okhttp3.Request request) {
        this.request = request;
    }

    /** The URL. */
    public v_2 h() {
        return new v_2(request.url());
    }
}
