/*
 * Build constants: debug off, a release build type, and the version name that CameraBuilder.build
 * logs.
 */
package app.camera;

public final class WeCameraConfig {
    public static final boolean DEBUG = false;
    public static final String VERSION_NAME = "v1.0.46";
    public static final int VERSION_CODE = 54;
    public static final String BUILD_TYPE = "release";
    public static final String PACKAGE_NAME = "com.webank.mbank.wecamera";
    public static final String EMPTY = "";

}
