/*
 * Implements the TrackEventListener callbacks for a MainFragment, and mode selects what each call
 * does. Modes 0 and 1 both pause a playing player, refresh the quick menu and pause for edits.
 * applyTrackChange refreshes the music track in mode 0 and the voice track in mode 1. syncPlayback
 * and onSeekProgress act only in mode 0. Every handled mode casts owner to MainFragment, so owner
 * must be one there. syncPlayback turns a move of the music lane into one undoable MoveTrackAction
 * and keeps pendingResultCode equal to the lane's offset.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

import com.pellania.addmusictovoice.MainActivity;
import com.pellania.addmusictovoice.fragments.MainFragment;

import app.audio.PlaybackController;
import databinding.MainFragmentBinding;
import app.render.TrackEventListener;
import app.audio2.MusicVoice;
import undo.MoveTrackAction;
import app.music.MediaFileReader;

public final class MainFragmentActions implements TrackEventListener {
    /**
     * For any value other than 0 or 1, every listener method returns without doing anything.
     */
    public final int mode;
    public final MainBaseFragment owner;

    public MainFragmentActions(MainBaseFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void pausePlayer() {
        int mode = this.mode;
        MainBaseFragment owner = this.owner;
        switch (mode) {
            case 0: {
                MainFragment mainFragment = (MainFragment) owner;
                PlaybackController audioPlayer = mainFragment.audioPlayer;
                // audioPlayer is a late-initialised property, so reading it before assignment
                // throws UninitializedPropertyAccessException; the throw null after it is never
                // reached.
                if (audioPlayer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("audioPlayer");
                    throw null;
                }
                // The toggle runs only while playing, so this call can only pause; a player that
                // is already paused is left alone.
                if (audioPlayer.isPlaying()) {
                    PlaybackController audioPlayer2 = mainFragment.audioPlayer;
                    if (audioPlayer2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("audioPlayer");
                        throw null;
                    }
                    audioPlayer2.togglePlayPause();
                }
                return;
            }
            // Mode 1 pauses exactly as mode 0 does.
            case 1: {
                MainFragment mainFragment = (MainFragment) owner;
                PlaybackController audioPlayer = mainFragment.audioPlayer;
                if (audioPlayer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("audioPlayer");
                    throw null;
                }
                if (audioPlayer.isPlaying()) {
                    PlaybackController audioPlayer2 = mainFragment.audioPlayer;
                    if (audioPlayer2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("audioPlayer");
                        throw null;
                    }
                    audioPlayer2.togglePlayPause();
                }
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void syncPlayback() {
        switch (mode) {
            case 0: {
                MainFragment mainFragment = (MainFragment) this.owner;
                MainFragmentBinding binding = mainFragment.binding;
                Intrinsics.checkNotNull(binding);
                // Skipped while the playback ball is being touched or no voice track is loaded;
                // updateResetButton still runs in both cases.
                if (!binding.musicTrackLayout.touchingPlaybackBall && mainFragment.getMainActivity().voiceTrack != null) {
                    MainFragmentBinding binding2 = mainFragment.binding;
                    Intrinsics.checkNotNull(binding2);
                    // Difference in samples between the layout's extra offset and
                    // pendingResultCode. For example, 4410 - 0 gives 4410, and one
                    // MoveTrackAction is pushed for the music track's reel. A delta of 0 pushes
                    // nothing and leaves the undo/redo items alone.
                    int offsetDelta = binding2.musicTrackLayout.getExtraOffsetInSamples() - mainFragment.pendingResultCode;
                    // True for any nonzero delta except Integer.MIN_VALUE, whose absolute value
                    // stays negative.
                    if (Math.abs(offsetDelta) > 0) {
                        MainActivity mainActivity = mainFragment.getMainActivity();
                        MainActivity mainActivity2 = mainFragment.getMainActivity();
                        MusicVoice musicTrack = mainFragment.getMainActivity().musicTrack;
                        Intrinsics.checkNotNull(musicTrack);
                        int reelIndex = musicTrack.nReel;
                        // The action is pushed before pendingResultCode advances, so it holds only
                        // the change since the last sync. Afterwards pendingResultCode equals the
                        // layout's offset, and a second call without a new move gets a delta of 0.
                        mainActivity.pushUndoTask(new MoveTrackAction(mainActivity2, reelIndex, offsetDelta));
                        mainFragment.pendingResultCode += offsetDelta;
                        mainFragment.updateUndoRedoItems();
                    }
                    // In sync mode the offset box shows the delta from pendingTrackIndex in ms
                    // with its sign flipped. If samplesToPixels returns 250, the text reads "-250".
                    if (mainFragment.syncMode) {
                        MainFragmentBinding binding3 = mainFragment.binding;
                        Intrinsics.checkNotNull(binding3);
                        // Measured from pendingTrackIndex, not from pendingResultCode, so the box
                        // shows the distance from a separate reference point.
                        int syncDelta = binding3.musicTrackLayout.getExtraOffsetInSamples() - mainFragment.pendingTrackIndex;
                        MainFragmentBinding binding4 = mainFragment.binding;
                        Intrinsics.checkNotNull(binding4);
                        int syncOffset = binding4.musicTrackLayout.getWaveform().samplesToPixels(syncDelta);
                        MainFragmentBinding binding5 = mainFragment.binding;
                        Intrinsics.checkNotNull(binding5);
                        String offsetText = String.valueOf(-syncOffset);
                        binding5.offsetText.setText(offsetText);
                    }
                }
                // Runs on every mode 0 call, whether or not the sync branch above ran.
                mainFragment.updateResetButton();
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void onSeekProgress(int progress) {
        switch (mode) {
            case 0: {
                MainFragment mainFragment = (MainFragment) this.owner;
                // With no voice track loaded, the engine offset for track 0 is reset to 0 instead
                // of taking the progress value.
                if (mainFragment.getMainActivity().voiceTrack != null) {
                    MusicVoice voiceTrack = mainFragment.getMainActivity().voiceTrack;
                    Intrinsics.checkNotNull(voiceTrack);
                    int durationMs = voiceTrack.maxPos;
                    // The binding is touched only while the fragment is added; the engine offset
                    // below is still set when it is not.
                    if (mainFragment.isAdded()) {
                        MainFragmentBinding binding = mainFragment.binding;
                        Intrinsics.checkNotNull(binding);
                        binding.musicTrackLayout.updateWaveformBounds();
                    }
                    // Track 0 takes the raw progress value as its offset.
                    MediaFileReader.setTrackOffset(0, progress);
                } else {
                    MediaFileReader.setTrackOffset(0, 0);
                }
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void applyTrackChange() {
        int mode = this.mode;
        MainBaseFragment owner = this.owner;
        switch (mode) {
            case 0: {
                MainFragment mainFragment = (MainFragment) owner;
                // Mode 0 refreshes the music track and mode 1 the voice track; both then call
                // resumeIfWasPlaying.
                MainFragment.refreshTrack(mainFragment.getMainActivity().musicTrack);
                mainFragment.resumeIfWasPlaying();
                return;
            }
            case 1: {
                MainFragment mainFragment = (MainFragment) owner;
                MainFragment.refreshTrack(mainFragment.getMainActivity().voiceTrack);
                mainFragment.resumeIfWasPlaying();
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void refreshQuickMenu() {
        int mode = this.mode;
        MainBaseFragment owner = this.owner;
        switch (mode) {
            case 0: {
                MainFragment mainFragment = (MainFragment) owner;
                // Modes 0 and 1 do the same thing here.
                mainFragment.updateQuickMenu();
                return;
            }
            case 1: {
                MainFragment mainFragment = (MainFragment) owner;
                mainFragment.updateQuickMenu();
                return;
            }
            default:
                return;
        }
    }

    /**
     * Lets callers learn which mode this instance was built with.
     */
    public final int getKind() {
        return mode;
    }

    /** A marker or envelope point of the track was pressed: playback pauses for the edit. */
    @Override
    public final void refreshTrackList() {
        if (mode == 0 || mode == 1) ((MainFragment) owner).pausePlaybackForEdit();
    }
}
