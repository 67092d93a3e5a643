// Stand-in for the Flutter engine's activity-aware plugin interface (shrunk name).
package kc;

public interface a {
    /** Attached to an activity. */
    void a(c_2 binding);

    /** Re-attached after a config change. */
    void b(c_2 binding);

    /** Detached for a config change. */
    void c();

    /** Detached from the activity. */
    void d();
}
