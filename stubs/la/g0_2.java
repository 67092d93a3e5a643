// Stand-in for OkHttp's ResponseBody (shrunk name); hands on to okhttp3.ResponseBody.
package la;

import okhttp3.ResponseBody;

public class g0_2 {
    public final ResponseBody body;

    public g0_2(ResponseBody body) {
        this.body = body;
    }

    public static g0_2 a(x_2 type, String content) {
        return new g0_2(ResponseBody.create(type.type, content));
    }
}
