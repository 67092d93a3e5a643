package app.download;

/**
 * Every callback receives the current state value as an int.
 */
public interface DownloadListener2 {
    void onStateChanged(int state);

    void onProgress(long current, long total, int state);

    void onComplete(com.iflytek.voiceads.download.e.a task, int state);

    void onPause(int state);

    void onResume(int state);

    void onCancel(int state);

    void onError(int state);
}
