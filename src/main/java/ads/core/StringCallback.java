/*
 * Callback receiving one string, registered by key through AdSlot.setCallback.
 */
package ads.core;

public interface StringCallback {
    void onResult(String result);
}
