// Stand-in for the Flutter engine's method call (shrunk name).
package tc;

import java.util.Map;

public class k_2 {
    /** The method name. */
    public final String a;
    /** The arguments. */
    public final Object b;

    public k_2(String method, Object arguments) {
        this.a = method;
        this.b = arguments;
    }

    /** One argument by key. */
    @SuppressWarnings("unchecked")
    public <T> T a(String key) {
        if (b == null) {
            return null;
        }
        return (T) ((Map<String, Object>) b).get(key);
    }
}
