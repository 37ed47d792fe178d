package app.ui2;

import app.audio2.AudioPlayer;
import kotlin.jvm.functions.Function0;

/**
 * Background runnable chosen by kind. 21: waits until the player's source is neither seeking nor
 * paused, then runs the action on the main thread.
 */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final AudioPlayer player;
    public final Function0 action;

    public ActionRunnable(int kind, AudioPlayer player, Function0 action) {
        this.kind = kind;
        this.player = player;
        this.action = action;
    }

    @Override
    public void run() {
        if (awaitIdle(player)) player.handler.post(action::invoke);
    }

    /** Waits until the player's source is neither seeking nor paused; false if interrupted. */
    public static boolean awaitIdle(AudioPlayer player) {
        while (player.source.seeking || player.source.paused) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }
}
