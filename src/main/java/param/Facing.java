/*
 * Which way a camera faces, where isFront is true only for FRONT.
 */
package param;

/**
 * 相机朝向
 */
public enum Facing {
    BACK, FRONT;

    public boolean isFront() {
        return this == FRONT;
    }
}
