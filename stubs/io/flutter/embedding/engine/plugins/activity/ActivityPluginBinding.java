// Stand-in for the Flutter engine's activity binding.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

/**
 * A class here, unlike Flutter's interface.
 */
public class ActivityPluginBinding {
    private final Activity activity;

    public ActivityPluginBinding(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
