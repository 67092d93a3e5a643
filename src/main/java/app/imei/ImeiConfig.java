/*
 * Build constants; the INVALID_VALUE hex literal has all 32 bits set, so as an int it equals -1.
 */
package app.imei;

public final class ImeiConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String PACKAGE_NAME = "com.rioapp.demo.imeiplugin";
    public static final int INVALID_VALUE = 0xffffffff;
    public static final String EMPTY = "";
}
