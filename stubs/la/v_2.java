// Stand-in for OkHttp's HttpUrl (shrunk name); hands on to okhttp3.HttpUrl.
package la;

import okhttp3.HttpUrl;

public class v_2 {
    public final HttpUrl url;

    public v_2(HttpUrl url) {
        this.url = url;
    }

    /** The encoded path. */
    public String c() {
        return url.encodedPath();
    }
}
