/*
 * Lifecycle callbacks: onAttach receives a FaceError, and onStart takes no arguments.
 */
package app.events;

import faceresult.FaceError;

/**
 * 生命周期监听
 */
public interface LifecycleListener {
    void onAttach(FaceError error);

    void onStart();
}
