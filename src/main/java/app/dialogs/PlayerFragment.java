/*
 * Plays one audio track in a dialog with a play/pause button, a seek bar, the title, and the
 * current and total times. The caller sets track and duration, and optionally errorCallback,
 * before the dialog is shown. onViewCreated fills the views and posts a PlayerRunnable that either
 * sets up playback or, when no track is set, dismisses the dialog. While the track plays,
 * progressRunnable reposts itself to move the seek bar and the time label. The player is released
 * on dismiss.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SevenViewBinding;

import androidx.fragment.app.DialogFragment;

import app.work.progress.DialogUtils;

import app.audio.Song;

import kotlin.jvm.functions.Function0;

import com.google.android.material.datepicker.ClickDispatcher;
import com.pellania.addmusictovoice.R;

import eventloop.ViewFinder;

import java.util.Arrays;
import java.util.Locale;

import listeners.SeekBarListener;

public final class PlayerFragment extends DialogFragment {

    /**
     * Slots in constructor order: first and second hold the root, third the current time, fourth
     * play/pause, fifth the seek bar, sixth the title and seventh the total time.
     */
    public SevenViewBinding binding;

    public Song track;
    public MediaPlayer player;
    /**
     * This is the track length in seconds, and it sets both the seek bar's maximum in milliseconds
     * and the total time label.
     */
    public float duration;
    /**
     * This is called when preparing playback throws, after the dialog has been dismissed, and it
     * may stay null.
     */
    public Function0 errorCallback;

    public boolean wasPlaying;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.diag_custom_player, container, false);
        LinearLayout mainLayout = (LinearLayout) view;
        // missingId tracks the view being looked up, for the error message
        int missingId = R.id.player_curr_time;
        TextView currTime = (TextView) ViewFinder.findChildViewById(R.id.player_curr_time, view);
        if (currTime != null) {
            missingId = R.id.player_play_pause;
            ImageButton playPause = (ImageButton) ViewFinder.findChildViewById(R.id.player_play_pause, view);
            if (playPause != null) {
                missingId = R.id.player_slider;
                SeekBar slider = (SeekBar) ViewFinder.findChildViewById(R.id.player_slider, view);
                if (slider != null) {
                    missingId = R.id.player_title;
                    TextView title = (TextView) ViewFinder.findChildViewById(R.id.player_title, view);
                    if (title != null) {
                        missingId = R.id.player_tot_time;
                        TextView totTime = (TextView) ViewFinder.findChildViewById(R.id.player_tot_time, view);
                        if (totTime != null) {
                            binding = new SevenViewBinding(mainLayout, mainLayout, currTime, playPause, slider, title, totTime);
                            // The second slot is the root layout, so the whole inflated view is
                            // returned.
                            return (LinearLayout) binding.second;
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The player is stopped, released and then set to null, so afterwards the progress tick
        // and startPlayback do nothing, since both check for null.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    public final void startPlayback() {
        if (player != null) {
            player.start();
            updatePlayButton(true);
            // This starts the progress loop, and the tick keeps reposting itself only while the
            // player reports isPlaying.
            requireView().postDelayed(progressRunnable, 10);
        }
    }

    public final PlayerRunnable progressRunnable = new PlayerRunnable(this, 0);

    /**
     * This is the last whole second written to the time label, so the label is redrawn only when
     * that number changes.
     */
    public int lastSeconds;

    public final void updatePlayButton(boolean playing) {
        if (playing) {
            ((ImageButton) binding.fourth).setImageResource(R.drawable.ic_pause_24dp);
        } else {
            ((ImageButton) binding.fourth).setImageResource(R.drawable.ic_play_24dp);
        }
    }

    public final void updateTimeText(float seconds) {
        // Example: 75.4 s gives minutes 1 and rounds to 75, leaving 15, so the label reads "1:15".
        // The seconds are rounded before the minutes are split off, so 59.6 s reads "1:00".
        seconds = DialogUtils.roundToInt(seconds);
        int minutes = (int)(seconds / 60);
        int seconds2 = DialogUtils.roundToInt(seconds) - minutes * 60;
        // The setText is skipped when the second is unchanged, because the tick runs every 10 ms.
        if ((int) seconds != lastSeconds) {
            TextView currTime = (TextView) binding.third;
            String format = String.format(Locale.ENGLISH, "%d:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(minutes), Integer.valueOf(seconds2)}, 2));
            currTime.setText(format);
            lastSeconds = (int) seconds;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (track == null) {
            // With no track there is nothing to play, so a posted runnable dismisses the dialog
            // instead of the views being filled.
            view.post(new PlayerRunnable(this, 1));
            return;
        }
        ClickDispatcher clickListener = new ClickDispatcher(this, 11);
        ((ImageButton) binding.fourth).setOnClickListener(clickListener);
        ((SeekBar) binding.fifth).setOnSeekBarChangeListener(new SeekBarListener(this, 2));
        TextView title = (TextView) binding.sixth;
        title.setText(track.title);
        float duration = this.duration;
        // For example, a duration of 125 s gives minutes 2 and seconds 5, shown as "2:05".
        int minutes = DialogUtils.roundToInt(duration) / 60;
        int seconds = DialogUtils.roundToInt(duration) - minutes * 60;
        ((SeekBar) binding.fifth).setMax((int)(duration * 1000));
        TextView totTime = (TextView) binding.seventh;
        String format = String.format(Locale.ENGLISH, "%d:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(minutes), Integer.valueOf(seconds)}, 2));
        totTime.setText(format);
        // Player setup is posted to the view's queue, so it runs after onViewCreated returns.
        view.post(new PlayerRunnable(this, 2));
    }

    public final void updateSeekBar(float seconds) {
        int progress = (int)(seconds * 1000);
        // For example, 3.25 s becomes progress 3250, and setProgress is skipped when the bar
        // already shows that value.
        if (((SeekBar) binding.fifth).getProgress() != progress) {
            ((SeekBar) binding.fifth).setProgress(progress);
        }
    }

    public static final int REQUEST_CODE = 0;
}
