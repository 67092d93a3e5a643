/*
 * A checked exception whose message always says that a foreground activity is required.
 */
package creativemaybeno.wakelock;

/**
 * Thrown when the wakelock is used while no Activity is attached.
 */
public class NoActivityException extends Exception {
    public NoActivityException() {
        super("wakelock requires a foreground activity");
    }
}
