// Stand-in for OkHttp's Protocol (shrunk name); hands on to okhttp3.Protocol.
package la;

import okhttp3.Protocol;

public enum b0_2 {
    HTTP_1_1(Protocol.HTTP_1_1);

    public final Protocol protocol;

    b0_2(Protocol protocol) {
        this.protocol = protocol;
    }
}
