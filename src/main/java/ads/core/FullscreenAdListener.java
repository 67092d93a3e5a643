/*
 * Receives the page events of a full-screen ad that no custom listener handles, as an action name
 * and a value.
 */
package ads.core;

/**
 * Hears the page events that no custom listener takes.
 */
public interface FullscreenAdListener {
    void onCustomEvent(String action, String value);
}
