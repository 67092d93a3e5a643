/*
 * Fixed build constants for the SDK: a release build with debugging off, a default timeout of 60,
 * and its version name.
 */
package ads.core;

public final class SdkConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "io.flutter.plugin.xy";
    public static final String BUILD_TYPE = "release";
    public static final int DEFAULT_TIMEOUT = 60;
    public static final String VERSION_NAME = "2.5.1";
}
