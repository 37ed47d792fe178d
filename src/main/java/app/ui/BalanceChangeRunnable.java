package app.ui;

import com.pellania.addmusictovoice.fragments.MainFragment;

import kotlin.jvm.internal.Ref;

/**
 * Runnable chosen by kind. 24: the balance changed during playback; playback pauses, the engine
 * gets the new proportion and playback goes on.
 */
public final class BalanceChangeRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public BalanceChangeRunnable(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void run() {
        MainFragment fragment = (MainFragment) target;
        fragment.audioPlayer.playThen(new BalanceChangeAction((Ref.FloatRef) payload, fragment));
    }
}
