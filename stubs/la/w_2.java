// Stand-in for OkHttp's Interceptor (shrunk name).
package la;

import java.io.IOException;

public interface w_2 {
    f0_2 a(a chain) throws IOException;

    /** The interceptor chain. */
    interface a {
        d0_2 request();

        /** Proceeds with the request. */
        f0_2 a(d0_2 request) throws IOException;
    }
}
