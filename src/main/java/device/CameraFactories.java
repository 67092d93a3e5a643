/*
 * Hands out a CameraFactory whose create() builds a new CameraDevice on each call.
 */
package device;

public class CameraFactories {
    /**
     * A factory of devices over android.hardware.Camera.
     */
    public static CameraFactory createDefault() {
        return CameraDevice::new;
    }
}
