package listeners;

import android.widget.SeekBar;

import com.pellania.addmusictovoice.fragments.MainFragment;

import app.audio.PlaybackController;
import app.dialogs.PlayerFragment;

/**
 * Seek bar listener chosen by kind: 1 the editor's player bar (milliseconds), 2 the player dialog's
 * bar (milliseconds), 3 the editor's zoom slider (0..4, the reverse of the zoom level).
 */
public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final Object target;
    public final int kind;

    public SeekBarListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (kind) {
            case 1:
                if (fromUser) {
                    PlaybackController controller = (PlaybackController) target;
                    controller.position = progress / 1000.0f;
                    controller.updateTimeLabel();
                }
                return;
            case 2:
                if (fromUser) ((PlayerFragment) target).updateTimeText(progress / 1000.0f);
                return;
            default:
                ((MainFragment) target).applyZoom(4 - progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        switch (kind) {
            case 1: {
                // Playback pauses while the thumb is dragged.
                PlaybackController controller = (PlaybackController) target;
                controller.wasPlaying = controller.isPlaying();
                controller.pause();
                return;
            }
            case 2: {
                PlayerFragment fragment = (PlayerFragment) target;
                fragment.wasPlaying = fragment.player != null && fragment.player.isPlaying();
                if (fragment.wasPlaying) {
                    fragment.player.pause();
                    fragment.updatePlayButton(false);
                }
                return;
            }
            default:
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (kind) {
            case 1: {
                PlaybackController controller = (PlaybackController) target;
                controller.seekTo(seekBar.getProgress() / 1000.0f);
                if (controller.wasPlaying) controller.togglePlayPause();
                return;
            }
            case 2: {
                PlayerFragment fragment = (PlayerFragment) target;
                if (fragment.player == null) return;
                fragment.player.seekTo(seekBar.getProgress());
                if (fragment.wasPlaying) fragment.startPlayback();
                return;
            }
            default:
        }
    }
}
