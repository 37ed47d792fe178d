package tasks;

import android.os.Handler;

import app.audio2.AudioPlayer;
import app.ui2.ActionRunnable;
import kotlin.jvm.functions.Function0;

/**
 * Background seek chosen by kind. 1: waits until the player's source is idle, seeks to the
 * position (ms) and runs the action on the handler's thread.
 */
public final class SeekRunnable implements Runnable {
    public final int positionMs;
    public final int kind;
    public final AudioPlayer player;
    public final Handler handler;
    public final Function0 action;

    public SeekRunnable(int positionMs, int kind, AudioPlayer player, Handler handler, Function0 action) {
        this.positionMs = positionMs;
        this.kind = kind;
        this.player = player;
        this.handler = handler;
        this.action = action;
    }

    @Override
    public void run() {
        if (!ActionRunnable.awaitIdle(player)) return;
        player.seekTo(positionMs);
        handler.post(action::invoke);
    }
}
