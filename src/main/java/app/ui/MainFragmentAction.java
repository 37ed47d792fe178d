package app.ui;

import android.os.Handler;

import com.pellania.addmusictovoice.fragments.MainFragment;

import app.audio.AudioRenderer;
import app.audio.PlaybackController;

/**
 * The constructor argument order sets kind: fragment first gives 1, callback first gives 0.
 */
public final class MainFragmentAction extends p8.h_2 implements o8.a_2 {
    public final int kind;
    public final MainFragment fragment;
    public final p8.l_2 callback;

    public MainFragmentAction(MainFragment mainFragment, p8.l_2 lambdaHolder) {
        super(0);
        this.kind = 1;
        this.fragment = mainFragment;
        this.callback = lambdaHolder;
    }

    public final void runAction() {
        switch (this.kind) {
            case 0:
                // kind 0 passes the volume proportion to the renderer before toggling playback.
                com.pellania.addmusictovoice.JNI.Companion audioRenderer = AudioRenderer.jni;
                audioRenderer.updateVolumeProportion(this.callback.c);

                PlaybackController playbackController = this.fragment.audioPlayer;
                if (playbackController != null) {
                    playbackController.togglePlayPause();
                    return;
                } else {
                    c7.a_2.Q("audioPlayer");
                    throw null;
                }

            default:
                MainFragment mainFragment = this.fragment;
                Handler handler = mainFragment.handler;
                if (handler != null) {
                    p8.l_2 lambdaHolder = this.callback;
                    // A null token removes every pending callback and message on this handler, not
                    // just earlier posts of this action.
                    handler.removeCallbacksAndMessages(null);

                    Handler handlerForPost = mainFragment.handler;
                    if (handlerForPost != null) {
                        // Posting after 100 ms with the queue cleared first means calls less than
                        // 100 ms apart leave only the last one.
                        handlerForPost.postDelayed(new j.s0_2(24, mainFragment, lambdaHolder), 100L);
                        return;
                    } else {
                        c7.a_2.Q("handler");
                        throw null;
                    }
                } else {
                    c7.a_2.Q("handler");
                    throw null;
                }
        }
    }

    @Override
    public final Object c() {
        switch (this.kind) {
            case 0:
                runAction();
                return e8.j_2.a;
            default:
                runAction();
                return e8.j_2.a;
        }
    }


    public MainFragmentAction(p8.l_2 callback, MainFragment mainFragment) {
        super(0);
        this.kind = 0;
        this.callback = callback;
        this.fragment = mainFragment;
    }
}
