// Stand-in for the Kotlin runtime's intrinsics (null checks, equality, concatenation), shrunk name.
package ke;

public final class k0_2 {
    private k0_2() {
    }

    /** Parameter null check. */
    public static void f(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: parameter " + name);
        }
    }

    /** Parameter null check. */
    public static void e(Object value, String name) {
        f(value, name);
    }

    /** Expression null check. */
    public static void a(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    /** Expression null check. */
    public static void a(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    /** A `!!` on null. */
    public static void f() {
        throw new NullPointerException();
    }

    /** A lateinit property read before it was set. */
    public static void m(String property) {
        throw new IllegalStateException("lateinit property " + property + " has not been initialized");
    }

    public static boolean a(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static String a(String first, Object second) {
        return first + second;
    }
}
