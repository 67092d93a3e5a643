// Stand-in for OkHttp's MediaType (shrunk name); hands on to okhttp3.MediaType.
package la;

import okhttp3.MediaType;

public class x_2 {
    /** JSON. */
    public static final x_2 m = new x_2(MediaType.parse("application/json; charset=utf-8"));

    public final MediaType type;

    public x_2(MediaType type) {
        this.type = type;
    }
}
