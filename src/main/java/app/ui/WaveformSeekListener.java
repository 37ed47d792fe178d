/*
 * Keeps MainFragment's music waveform in step with playback and stops selection playback at its
 * end marker. onPlaybackPosition scrolls the waveform to each reported position. While the music
 * track's playSelection flag is set, it toggles playback once the position reaches the end marker
 * minus extraOffset. updateWaveformOffset forwards an offset to the music waveform only when a
 * music track exists.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

import com.pellania.addmusictovoice.fragments.MainFragment;

import app.audio.PlaybackController;
import databinding.MainFragmentBinding;
import app.render.OffsetListener;
import app.audio2.MusicVoice;

public final class WaveformSeekListener implements OffsetListener {
    public final MainFragment fragment;

    public WaveformSeekListener(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public final void onPlaybackPosition(int position) {
        MainFragment mainFragment = this.fragment;
        MainFragmentBinding mainFragmentBinding = mainFragment.binding;
        Intrinsics.checkNotNull(mainFragmentBinding);
        // Positions are ignored until the music waveform is ready; after that, musicTrack is
        // asserted non-null.
        if (mainFragmentBinding.musicWaveform.getWaveformReady()) {
            MainFragmentBinding mainFragmentBinding2 = mainFragment.binding;
            Intrinsics.checkNotNull(mainFragmentBinding2);
            mainFragmentBinding2.musicWaveform.scrollToPlayhead(position);
            MusicVoice musicVoice = mainFragment.getMainActivity().musicTrack;
            Intrinsics.checkNotNull(musicVoice);
            if (musicVoice.playSelection) {
                MusicVoice musicVoice2 = mainFragment.getMainActivity().musicTrack;
                Intrinsics.checkNotNull(musicVoice2);
                // Example: endMarkerPos 5000 and extraOffset 200 give a threshold of 4800, so a
                // position of 4800 or more ends selection playback.
                if (position >= musicVoice2.endMarkerPos - musicVoice2.extraOffset) {
                    MusicVoice musicVoice3 = mainFragment.getMainActivity().musicTrack;
                    Intrinsics.checkNotNull(musicVoice3);
                    // playSelection is cleared before toggling, so later position callbacks past
                    // the marker do not toggle playback again.
                    musicVoice3.playSelection = false;
                    PlaybackController playbackController = mainFragment.audioPlayer;
                    if (playbackController != null) {
                        playbackController.togglePlayPause();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("audioPlayer");
                        throw null;
                    }
                }
            }
        }
    }

    @Override
    public final void updateWaveformOffset(int i) {
        MainFragment mainFragment = this.fragment;
        if (mainFragment.getMainActivity().musicTrack != null) {
            MainFragmentBinding mainFragmentBinding = mainFragment.binding;
            Intrinsics.checkNotNull(mainFragmentBinding);
            mainFragmentBinding.musicWaveform.setOffset(i);
        }
    }
}
