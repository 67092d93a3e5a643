/*
 * Holds build-wide constants; DEFAULT_VALUE is the same empty string as EMPTY_STRING.
 */
package plugin.banner;

public final class AdConfig {
    public static final boolean DEBUG_ENABLED = false;
    public static final String EMPTY_STRING = "";
    public static final String BUILD_TYPE = "release";
    public static final int INVALID_ID = -1;
    public static final String DEFAULT_VALUE = EMPTY_STRING;
}
