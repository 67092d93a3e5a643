// Stand-in for the Flutter engine's method call.
package io.flutter.plugin.common;

import java.util.Map;

public class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** One argument by key. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments == null) {
            return null;
        }
        // Only Map arguments are read; Flutter also reads a JSONObject.
        return (T) ((Map<String, Object>) arguments).get(key);
    }
}
