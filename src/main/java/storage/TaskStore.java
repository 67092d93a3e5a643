package storage;

/**
 * The download tasks.
 */
public class TaskStore {
    /** A download task. */
    public static class Task {
    }
}
