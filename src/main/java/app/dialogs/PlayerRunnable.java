/*
 * Carries the player dialog's deferred work, which is posted to the fragment's view so it runs on
 * the main thread. PlayerFragment keeps one instance as its repeating progress tick. It posts
 * fresh instances from onViewCreated, either to close the dialog or to set up playback.
 */
package app.dialogs;

import android.media.MediaPlayer;

import androidx.fragment.app.FragmentActivity;

import androidx.lifecycle.LifecycleOwnerKt;

import app.audio.Song;

import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class PlayerRunnable implements Runnable {
    public final int mode;

    public final PlayerFragment fragment;

    public PlayerRunnable(PlayerFragment playerFragment, int mode) {
        this.mode = mode;
        this.fragment = playerFragment;
    }

    // 0: progress tick, 1: dismiss when no track is set, otherwise: prepare and start playback
    @Override
    public final void run() {
        int mode = this.mode;
        PlayerFragment playerFragment = this.fragment;
        switch (mode) {
            case 0: {
                MediaPlayer player = playerFragment.player;
                if (player != null) {
                    // For example, a position of 3250 ms becomes 3.25 s, and both update calls
                    // take seconds.
                    float seconds = player.getCurrentPosition() / 1000.0F;
                    playerFragment.updateSeekBar(seconds);
                    playerFragment.updateTimeText(seconds);
                    // Reposting only while the player is playing ends the loop on pause or
                    // completion, and startPlayback restarts it.
                    if (playerFragment.player.isPlaying()) {
                        playerFragment.requireView().postDelayed(playerFragment.progressRunnable, 10L);
                    }
                }
                return;
            }
            case 1: {
                // The coroutine is launched in the fragment's lifecycle scope, so the dismiss is
                // cancelled if that lifecycle is already destroyed.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(playerFragment), Dispatchers.getMain(), CoroutineStart.DEFAULT, new DismissPlayerCoroutine(playerFragment, null));
                return;
            }
            default: {
                // The new player is stored on the fragment first, so onDismiss can release it even
                // if preparation throws below.
                MediaPlayer player = playerFragment.player = new MediaPlayer();
                try {
                    FragmentActivity activity = playerFragment.requireActivity();
                    Song track = playerFragment.track;
                    player.setDataSource(activity, track.getMediaUri());
                    // prepare runs synchronously, so this call returns only once the source is
                    // ready or has failed.
                    playerFragment.player.prepare();
                    playerFragment.player.setOnCompletionListener(new CompletionListener(playerFragment));
                    playerFragment.player.setOnErrorListener(new ErrorListener(playerFragment));
                    playerFragment.startPlayback();
                } catch (Exception e) {
                    playerFragment.dismiss();
                    Function0 action = playerFragment.errorCallback;
                    if (action != null) {
                        action.invoke();
                    }
                }
                return;
            }
        }
    }
}
