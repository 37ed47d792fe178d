/*
 * Binds the main fragment's play button and seek bar to one MusicVoice track at a time and keeps
 * position, duration and labels in step. setTrack installs a track, derives its duration from
 * sample counts and resets the seek bar; seekTo, setDuration and togglePlayPause then change the
 * position and refresh the views. Positions are kept in seconds while the seek bar works in
 * milliseconds. The track's reel number picks which lane layout receives playback commands, and
 * every view update needs the fragment binding to be non-null.
 */
package app.audio;

import com.pellania.addmusictovoice.MainActivity;
import com.pellania.addmusictovoice.R;
import com.pellania.addmusictovoice.fragments.MainFragment;
import com.pellania.addmusictovoice.myviews.SoundTrackLayout;

import app.audio2.MusicVoice;
import app.util.CallbackAdapter;
import app.work.progress.DialogUtils;
import databinding.MainFragmentBinding;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import listeners.SeekBarListener;
import androidx.core.view.ViewCompat;

import java.util.Locale;
import java.util.WeakHashMap;

public final class PlaybackController {
    public MusicVoice track;
    public boolean wasPlaying;
    /**
     * Last rounded second written to the position label; -1 forces the first write.
     */
    public int lastDisplayedSecond;
    /**
     * Last value pushed to the seek bar; seekTo sets -1 to force the next write.
     */
    public int lastProgress;

    public final MainFragment fragment;
    public final MainActivity activity;
    public CallbackAdapter playingListener;

    /**
     * Playback position and track length, both in seconds.
     */
    public float position;
    public float duration;

    public PlaybackController(MainFragment mainFragment) {
        Intrinsics.checkNotNullParameter(mainFragment, "fragment");
        fragment = mainFragment;
        activity = mainFragment.getMainActivity();

        lastDisplayedSecond = -1;

        MainFragmentBinding main_binding1 = fragment.binding;
        Intrinsics.checkNotNull(main_binding1);
        main_binding1.playButton.setOnClickListener(new com.google.android.material.datepicker.ClickDispatcher(this, 4));

        MainFragmentBinding main_binding2 = fragment.binding;
        Intrinsics.checkNotNull(main_binding2);
        // The seek bar is forced left-to-right so progress runs the same way in right-to-left
        // locales.
        ViewCompat.setLayoutDirection(main_binding2.seekBar, ViewCompat.LAYOUT_DIRECTION_LTR);

        MainFragmentBinding main_binding3 = fragment.binding;
        Intrinsics.checkNotNull(main_binding3);
        main_binding3.seekBar.setOnSeekBarChangeListener(new SeekBarListener(this, 1));
    }

    public final void enableControls() {
        MainFragmentBinding main_binding1 = fragment.binding;
        Intrinsics.checkNotNull(main_binding1);
        main_binding1.playButton.setEnabled(true);

        MainFragmentBinding main_binding2 = fragment.binding;
        Intrinsics.checkNotNull(main_binding2);
        main_binding2.seekBar.setEnabled(true);

        MainFragmentBinding main_binding3 = fragment.binding;
        Intrinsics.checkNotNull(main_binding3);
        // Full opacity restores the controls' normal look along with enabling them.
        main_binding3.playerControls.setAlpha(1.0f);
    }

    /**
     * A track with nReel 0 maps to the voice lane and any other value maps to the music
     * lane. The track must be non-null.
     */
    public final SoundTrackLayout currentTrackLayout() {
        SoundTrackLayout track_layout;
        Intrinsics.checkNotNull(track);
        if (track.nReel == 0) {
            MainFragmentBinding main_binding1 = fragment.binding;
            Intrinsics.checkNotNull(main_binding1);
            track_layout = main_binding1.voiceTrackLayout;
            Intrinsics.checkNotNullExpressionValue(track_layout, "voiceTrackLayout");
        } else {
            MainFragmentBinding main_binding2 = fragment.binding;
            Intrinsics.checkNotNull(main_binding2);
            track_layout = main_binding2.musicTrackLayout;
            Intrinsics.checkNotNullExpressionValue(track_layout, "musicTrackLayout");
        }
        return track_layout;
    }

    public final void seekTo(float seconds) {
        // Without a track the call does nothing.
        if (track == null) return;
        position = seconds;
        updateDurationLabel();
        updateTimeLabel();
        // Resetting lastProgress makes updateProgressBar write even when the millisecond value
        // matches the last one written.
        lastProgress = -1;
        updateProgressBar();
        // The lane layout is moved to the same second, so the views and the audio agree.
        currentTrackLayout().setPlaybackTime(seconds);
    }

    public final boolean isPlaying() {
        if (track != null) {
            Intrinsics.checkNotNull(track);
            if (track.playRequested) return true;
        }
        return false;
    }

    /**
     * Finds a ready track, checking voice first and then music. anyReady ends true if either one is
     * ready.
     */
    public final void togglePlayPause() {
        if (track == null) return;

        MainActivity main_activity = activity;

        MusicVoice track_obj;
        track_obj = main_activity.voiceTrack; // first
        boolean anyReady = false;
        if (track_obj != null) {
            Intrinsics.checkNotNull(track_obj);
            if (track_obj.playSelection) {
                anyReady = true;
            }
        }
        if (!anyReady) {
            track_obj = main_activity.musicTrack; // second
            boolean musicReady = false;
            if (track_obj != null) {
                Intrinsics.checkNotNull(track_obj);
                if (track_obj.playSelection) {
                    musicReady = true;
                }
            }
            anyReady = musicReady;
        }

        // When neither track is ready and the position is within half a second of the end,
        // playback restarts from zero; for example a duration of 30.0 with a position of 29.7
        // resets to 0.
        if (position > duration - 0.5f && !anyReady) {
            position = 0.0f;
        }

        // Playing state comes from the track's playRequested flag. When stopped, the lane layout
        // is asked to play from the stored position with no completion callback.
        if (isPlaying()) {
            track.pause();
            updatePlayButton(false);
        } else {
            currentTrackLayout().setPlaybackSeconds(position, null);
            updatePlayButton(true);
        }
    }

    public final void setTrack(MusicVoice musicVoice) {
        // A null track clears the track and its listener and leaves the views unchanged.
        if (musicVoice == null) {
            track = null;
            playingListener = null;
            return;
        }

        track = musicVoice;

        playingListener = new CallbackAdapter(this, 0);
        currentTrackLayout().setPlayingEventsListener(playingListener);

        Intrinsics.checkNotNull(track.audioSource);
        // Duration is estimated samples over sample rate; for example 441000 samples at 44100 Hz
        // gives 10.0 s and a seek bar max of 10000.
        duration = track.audioSource.estimatedSamples / (1.0f * track.audioSource.sampleRate);

        MainFragmentBinding main_binding1 = fragment.binding;
        Intrinsics.checkNotNull(main_binding1);
        main_binding1.seekBar.setMax((int) (duration * 1000));
        position = 0.0f;

        MainFragmentBinding main_binding2 = fragment.binding;
        Intrinsics.checkNotNull(main_binding2);
        main_binding2.seekBar.setProgress(0);
        updateDurationLabel();
    }

    public final void playThen(Function0 action) {
        // The play icon is shown first in every case.
        updatePlayButton(false);

        // The action runs at once when there is no track or nothing is playing; otherwise it is
        // handed to the track's play call, which decides when it runs.
        if (track == null) {
            action.invoke();
            return;
        }
        if (!isPlaying()) {
            action.invoke();
            return;
        }
        MusicVoice musicVoice = track;
        Intrinsics.checkNotNull(musicVoice);
        musicVoice.play(action);
    }

    public final void updatePlayButton(boolean isPlaying) {
        MainFragment main_fragment = fragment;
        if (isPlaying) {
            MainFragmentBinding main_binding1 = main_fragment.binding;
            Intrinsics.checkNotNull(main_binding1);
            main_binding1.playButton.setImageResource(R.drawable.ic_pause_32dp);
        } else {
            MainFragmentBinding main_binding2 = main_fragment.binding;
            Intrinsics.checkNotNull(main_binding2);
            main_binding2.playButton.setImageResource(R.drawable.ic_play_32dp);
        }
    }

    /**
     * The label format is "m:s" with no zero padding, so 75 s shows "1:15" and 65 s shows "1:5".
     * The seconds are rounded before the minutes are split off, so 59.6 s shows "1:0". The label
     * is rewritten only when the rounded second changes.
     */
    public final void updateTimeLabel() {
        float seconds = position;
        seconds = Math.round(seconds);

        int minutes = (int) (seconds / 60);
        seconds -= minutes * 60;
        int int_seconds = Math.round(seconds);

        // Rounding before the comparison means repeated updates within the same second leave the
        // label text alone.
        if (Math.round(position) != lastDisplayedSecond) {
            MainFragmentBinding main_binding1 = fragment.binding;
            Intrinsics.checkNotNull(main_binding1);
            String minutes_seconds = String.format(Locale.ENGLISH, "%d:%d", minutes, int_seconds);
            Intrinsics.checkNotNullExpressionValue(minutes_seconds, "format(locale, format, *args)");
            main_binding1.positionLabel.setText(minutes_seconds); // Playback position label
            lastDisplayedSecond = Math.round(position);
        }
    }

    public final void updateProgressBar() {
        // Seconds become milliseconds by truncation, so 12.3456 s gives 12345; the bar is written
        // only when that integer changes.
        int progress = (int) (position * 1000);
        if (progress != lastProgress) {
            MainFragmentBinding main_binding1 = fragment.binding;
            Intrinsics.checkNotNull(main_binding1);
            main_binding1.seekBar.setProgress(progress);
            lastProgress = progress;
        }
    }

    public final void updateDurationLabel() {
        // Uses the same rounding and "m:s" format as the position label but always rewrites the
        // label; for example 125.4 s shows "2:5".
        float seconds = duration;
        seconds = Math.round(seconds);

        int minutes = (int) (seconds / 60);
        seconds -= minutes * 60;
        int int_seconds = Math.round(seconds);

        MainFragmentBinding main_binding1 = fragment.binding;
        Intrinsics.checkNotNull(main_binding1);
        String minutes_seconds = String.format(Locale.ENGLISH, "%d:%d", minutes, int_seconds);
        Intrinsics.checkNotNullExpressionValue(minutes_seconds, "format(locale, format, *args)");
        main_binding1.durationLabel.setText(minutes_seconds);
    }

    public final void setDuration(float new_duration) {
        // A new duration rescales the seek bar, and a position past the new end is clamped to it;
        // for example a duration of 8.0 with a position of 9.5 sets the position to 8.0 and the
        // progress to 8000.
        duration = new_duration;

        MainFragmentBinding main_binding1 = fragment.binding;
        Intrinsics.checkNotNull(main_binding1);
        main_binding1.seekBar.setMax((int) (duration * 1000));

        if (position > duration) {
            position = duration;

            MainFragmentBinding main_binding2 = fragment.binding;
            Intrinsics.checkNotNull(main_binding2);
            main_binding2.seekBar.setProgress((int) (position * 1000));
        }
        updateDurationLabel();
        updateDurationLabel();
        updateTimeLabel();
    }

    // Names the editor uses for the steps above.

    /** Pauses playback if it runs, then runs the action. */
    public final void execute(Function0 action) {
        playThen(action);
    }

    public final void togglePlay() {
        togglePlayPause();
    }

    public final void enable() {
        enableControls();
    }

    public final void pause() {
        // Toggles only while playing, so calling this when already paused does nothing.
        if (isPlaying()) togglePlayPause();
    }

    public final void stop() {
        // Same as pause; the position is not reset.
        pause();
    }

    public final void refresh() {
        // Refreshes only the position label; the seek bar is left as it was.
        updateTimeLabel();
    }

    public final void notifyChanged() {
        // Refreshes only the seek bar; the labels are left as they were.
        updateProgressBar();
    }
}
