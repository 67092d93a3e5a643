// Stand-in for the Flutter engine's platform view registry.
package io.flutter.plugin.platform;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();

    public boolean registerViewFactory(String viewType, PlatformViewFactory factory) {
        // A repeated type replaces the old factory here, though Flutter keeps the old one; both
        // return false.
        return factories.put(viewType, factory) == null;
    }

    /** What the engine does when Dart creates a view of this type; null for an unknown type. */
    public PlatformView createView(String viewType, Context context, int viewId, Object args) {
        PlatformViewFactory factory = factories.get(viewType);
        return factory == null ? null : factory.create(context, viewId, args);
    }
}
