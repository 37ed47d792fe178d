/*
 * Zero-argument Kotlin function that either applies a volume proportion and toggles playback, or
 * debounces a delayed balance update on the fragment's handler, depending on kind. Both branches
 * read proportion.element through the shared Ref.FloatRef, so they see whatever value the caller
 * last wrote, not the value at construction. invoke always runs runAction and returns Unit.
 * runAction throws when the fragment's lateinit audioPlayer or handler has not been set.
 */
package app.ui;

import kotlin.jvm.internal.Ref;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

import android.os.Handler;

import com.pellania.addmusictovoice.fragments.MainFragment;

import app.audio.AudioRenderer;
import app.audio.PlaybackController;

/**
 * The constructor argument order sets kind: fragment first gives 1, proportion first gives 0.
 */
public final class BalanceChangeAction extends Lambda implements Function0 {
    /**
     * 0 selects the volume-and-toggle branch; 1 selects the debounce branch.
     */
    public final int kind;
    public final MainFragment fragment;
    public final Ref.FloatRef proportion;

    public BalanceChangeAction(MainFragment mainFragment, Ref.FloatRef proportion) {
        super(0);
        this.kind = 1;
        this.fragment = mainFragment;
        this.proportion = proportion;
    }

    public final void runAction() {
        switch (this.kind) {
            case 0:
                // The proportion is handed to AudioRenderer.jni before the toggle, so the renderer
                // already holds the new value when playback state changes.
                com.pellania.addmusictovoice.JNI.Companion audioRenderer = AudioRenderer.jni;
                audioRenderer.updateVolumeProportion(this.proportion.element);

                PlaybackController playbackController = this.fragment.audioPlayer;
                if (playbackController != null) {
                    playbackController.togglePlayPause();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("audioPlayer");
                    throw null;
                }

            default:
                MainFragment mainFragment = this.fragment;
                Handler handler = mainFragment.handler;
                if (handler != null) {
                    Ref.FloatRef proportion = this.proportion;
                    // Clears every pending callback and message on this handler, not only earlier
                    // balance posts, so a burst of calls leaves a single post. For calls at 0, 50
                    // and 120 ms, each call cancels the previous one, and only the post made at
                    // 120 ms runs, at 220 ms.
                    handler.removeCallbacksAndMessages(null);

                    Handler handlerForPost = mainFragment.handler;
                    if (handlerForPost != null) {
                        // The runnable receives the FloatRef itself, so it reads
                        // proportion.element when it fires 100 ms later rather than now.
                        handlerForPost.postDelayed(new BalanceChangeRunnable(24, mainFragment, proportion), 100L);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("handler");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("handler");
                    throw null;
                }
        }
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                runAction();
                return Unit.INSTANCE;
            default:
                runAction();
                return Unit.INSTANCE;
        }
    }


    public BalanceChangeAction(Ref.FloatRef proportion, MainFragment mainFragment) {
        super(0);
        this.kind = 0;
        this.proportion = proportion;
        this.fragment = mainFragment;
    }
}
