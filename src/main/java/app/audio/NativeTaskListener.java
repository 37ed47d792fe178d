package app.audio;

/**
 * Receives a native task's cancel, failure, progress and result events.
 */
public interface NativeTaskListener {
    void onDone(String result);
    void onProgress(int progress);
    void onCancelled();
    void onFailed();

}
