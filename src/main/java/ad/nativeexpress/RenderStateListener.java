/*
 * Receives render lifecycle notifications. Here DynamicRenderer calls onStateChanged,
 * StaticRenderer calls onRenderEnd, and TimeoutRenderer calls onError with its failure code.
 */
package ad.nativeexpress;

public interface RenderStateListener {
    void onStart();

    void onProgress(int percent);

    void onEvent(int type, int value, boolean flag);

    void onVisibilityChanged(boolean visible);

    void onPause();

    void onError(int code);

    void onResume();

    void onFrame(int offset);

    void onStop();

    void onLayout(int state);

    void onRenderEnd();

    void onStateChanged(int state);

    void onReady();

    void onSkip(int reason);

    void onRetry();

    void onFocusChanged(int state);

    void onEnd();
}
