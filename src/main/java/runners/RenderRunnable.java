package runners;

import app.audio.AudioRenderer;

/**
 * Background runnable chosen by kind. 19: runs the renderer's native task and reports its result
 * to the renderer's listener.
 */
public final class RenderRunnable implements Runnable {
    public final int kind;
    public final AudioRenderer renderer;
    public final Object[] args;

    public RenderRunnable(int kind, AudioRenderer renderer, Object[] args) {
        this.kind = kind;
        this.renderer = renderer;
        this.args = args;
    }

    @Override
    public void run() {
        AudioRenderer.Companion.notifyResult(renderer.runTask(args), "");
    }
}
