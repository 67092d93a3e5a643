/*
 * Declares the two outcomes of a raw ad request, which are the response bytes or a numeric error
 * code.
 */
package callbacks;

/**
 * Hears the answer to an ad request: the body, or an error code.
 */
public interface ResponseCallback {
    void onError(int errorCode);

    void onResponse(byte[] data);
}
