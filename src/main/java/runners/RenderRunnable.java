package runners;

import app.audio.AudioRenderer;
import app.audio.NativeTaskListener;

/**
 * Background runnable chosen by kind. 19: runs the renderer's native task and reports its result
 * to the listener set when it was made (a second track's load may replace the shared one meanwhile).
 */
public final class RenderRunnable implements Runnable {
    public final int kind;
    public final AudioRenderer renderer;
    public final Object[] args;
    public final NativeTaskListener listener = AudioRenderer.listener;

    public RenderRunnable(int kind, AudioRenderer renderer, Object[] args) {
        this.kind = kind;
        this.renderer = renderer;
        this.args = args;
    }

    @Override
    public void run() {
        int res = renderer.runTask(args);
        if (listener == null) return;
        if (res == -1024) listener.onCancelled();
        else if (res == -100) listener.onFailed();
        else listener.onDone("");
    }
}
