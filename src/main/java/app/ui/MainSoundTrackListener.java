/*
 * Drag listener for a MainFragment's sound track lane. During a drag it converts the pixel
 * position to seconds and moves the shared PlaybackController there: its position, time label,
 * track cursor and progress bar. Drag start calls resumeIfWasPlaying and drag end refreshes the
 * quick menu.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

import com.pellania.addmusictovoice.fragments.MainFragment;
import com.pellania.addmusictovoice.myviews.SoundTrackLayout;

import app.audio.PlaybackController;
import app.render.TrackDragListener;
import app.audio2.MusicVoice;

public final class MainSoundTrackListener implements TrackDragListener {
    public final MainFragment mainFragment;
    public final SoundTrackLayout soundTrackLayout;

    public MainSoundTrackListener(MainFragment mainFragment, SoundTrackLayout soundTrackLayout) {
        this.mainFragment = mainFragment;
        this.soundTrackLayout = soundTrackLayout;
    }

    @Override
    public final void onDrag(int track, int position) {
        MainFragment mainFragment = this.mainFragment;
        if (track != 0 && mainFragment.getMainActivity().voiceTrack != null) {
            MusicVoice voiceTrack = mainFragment.getMainActivity().voiceTrack;
            Intrinsics.checkNotNull(voiceTrack);
            int voiceStart = voiceTrack.offset;
            MusicVoice musicTrack = mainFragment.getMainActivity().musicTrack;
            Intrinsics.checkNotNull(musicTrack);
            // Maps a music-lane position into voice-lane coordinates. E.g. position 500, music
            // offset 100, extraOffset 50 and voice offset 20 give 500 - 150 + 20 = 370.
            position = (position - (musicTrack.offset + musicTrack.extraOffset)) + voiceStart;
        }
        float time = this.soundTrackLayout.getWaveform().pixelsToSeconds(position);
        PlaybackController audioPlayer = mainFragment.audioPlayer;
        if (audioPlayer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("audioPlayer");
            throw null;
        }
        audioPlayer.position = time;
        audioPlayer.updateTimeLabel();
        // The cursor is moved only when the player has a track.
        if (audioPlayer.track != null) {
            audioPlayer.currentTrackLayout().setPlaybackTime(time);
        }
        audioPlayer.lastProgress = -1;
        audioPlayer.updateProgressBar();
    }

    @Override
    public final void onDragEnd() {
        this.mainFragment.updateQuickMenu();
    }

    @Override
    public final void onDragStart(int position) {
        this.mainFragment.resumeIfWasPlaying();
    }
}
