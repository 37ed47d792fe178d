/*
 * Resets the player dialog when playback reaches the end. The player is paused and rewound to the
 * start, and the time label, seek bar and play button go back to their zero state.
 */
package app.dialogs;

import android.media.MediaPlayer;

public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final PlayerFragment fragment;

    public CompletionListener(PlayerFragment playerFragment) {
        this.fragment = playerFragment;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        PlayerFragment playerFragment = this.fragment;
        playerFragment.player.pause();
        playerFragment.player.seekTo(0);
        playerFragment.updateTimeText(0.0F);
        playerFragment.updateSeekBar(0.0F);
        playerFragment.updatePlayButton(false);
    }
}
