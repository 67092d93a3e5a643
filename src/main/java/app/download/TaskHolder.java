/*
 * Contract for holding download tasks: add, look up by an int, remove, clear, pause and resume
 * them.
 */
package app.download;

import storage.TaskStore;

public interface TaskHolder {
    TaskStore.Task getTask(int state);

    void addTask(TaskStore.Task task);

    TaskStore.Task getTaskAt(int state);

    void clear();

    void removeTask(TaskStore.Task task);

    void pauseTask(TaskStore.Task task);

    void resumeTask(TaskStore.Task task);
}
