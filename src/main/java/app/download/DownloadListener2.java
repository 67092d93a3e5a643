/*
 * Callbacks for a download: state changes, progress as current of total, completion with its task,
 * pause, resume, cancel and error.
 */
package app.download;

public interface DownloadListener2 {
    void onStateChanged(int state);

    void onProgress(long current, long total, int state);

    void onComplete(storage.TaskStore.Task task, int state);

    void onPause(int state);

    void onResume(int state);

    void onCancel(int state);

    void onError(int state);
}
