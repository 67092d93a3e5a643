/*
 * Callback that receives each camera error passed to ErrorDispatcher.dispatch.
 */
package error;

/**
 * 相机错误的监听
 */
public interface ErrorListener {
    void onError(Exception error);
}
