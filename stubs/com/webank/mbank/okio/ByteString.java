// Stand-in for the repackaged okio ByteString; hands on to okio.ByteString.
package com.webank.mbank.okio;

public class ByteString {
    public final okio.ByteString bytes;

    public ByteString(okio.ByteString bytes) {
        this.bytes = bytes;
    }

    public static ByteString of(byte... data) {
        return new ByteString(okio.ByteString.of(data));
    }

    public String hex() {
        return bytes.hex();
    }
}
