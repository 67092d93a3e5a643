/*
 * One method, create(), returns a camera device, and each implementation decides which kind it
 * builds.
 */
package device;

/**
 * 相机工厂，可以提供不同的相机实现
 */
public interface CameraFactory {
    CameraDevice create();
}
