// Stand-in for the Flutter engine's activity binding (shrunk name).
package kc;

import android.app.Activity;

public class c_2 {
    private final Activity activity;

    public c_2(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
