/*
 * A Runnable whose kind picks one of three jobs for a sound track layout. Kind 0 refreshes the
 * waveform view. Kind 1 hides the layout's progress and, through the layout's event listener,
 * tears down the music or voice track state once loading ends, then carries out any pending
 * navigation or exit. Any other kind reports the end of playback to the layout's playing-events
 * listener: either a playback controller or the record studio screen.
 */
package app.render;

import app.audio.AudioRenderer;
import app.audio.PlaybackController;
import app.audio.TrackSpec;
import app.audio2.AudioSource;
import app.audio2.MusicVoice;
import databinding.MainFragmentBinding;
import app.ui.MainBaseFragment;
import app.ui.MainFragmentActions;
import app.util.CallbackAdapter;
import app.work.progress.DialogUtils;
import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.pellania.addmusictovoice.R;
import com.pellania.addmusictovoice.RecorderService;
import com.pellania.addmusictovoice.audio.WaveformView;
import com.pellania.addmusictovoice.fragments.MainFragment;
import com.pellania.addmusictovoice.fragments.RecordStudioFragment;
import com.pellania.addmusictovoice.myviews.SoundTrackLayout;

public final class SoundTrackActionRunnable implements Runnable {
    /**
     * Selects the job in run: 0, 1, or any other value; SoundTrackLayoutAction posts it with 2.
     */
    public final int kind;

    public final SoundTrackLayout layout;

    public SoundTrackActionRunnable(SoundTrackLayout soundTrackLayout, int kind) {
        this.kind = kind;
        this.layout = soundTrackLayout;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        SoundTrackLayout soundTrackLayout = this.layout;
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(soundTrackLayout, "this$0");
                MusicVoice soundTrack = soundTrackLayout.soundTrack;
                // Without a sound track there is nothing to lay out, so the refresh is skipped.
                if (soundTrack != null) {
                    // Bounds are updated before the envelope is redrawn and the view invalidated,
                    // so both draw against the new bounds.
                    soundTrackLayout.updateWaveformBounds();
                    soundTrackLayout.redrawEnvelope();
                    soundTrackLayout.getWaveform().invalidate();
                    return;
                }
                return;
            case 1:
                Intrinsics.checkNotNullParameter(soundTrackLayout, "this$0");
                DialogUtils.hide(soundTrackLayout.getProgress());
                // The listener is cast to MainFragmentActions, so any other listener type fails
                // with ClassCastException. A null listener ends the run with only the progress
                // hidden.
                TrackEventListener trackEventListener = soundTrackLayout.commonEventsListener;
                if (trackEventListener != null) {
                    MainFragmentActions mainFragmentActions = (MainFragmentActions) trackEventListener;
                    int mode = mainFragmentActions.mode;
                    MainBaseFragment mainBaseFragment = mainFragmentActions.owner;
                    // The listener's mode picks the track: 0 is the music track, 1 the voice
                    // track, and other modes do nothing.
                    switch (mode) {
                        case 0:
                            MainFragment mainFragment = (MainFragment) mainBaseFragment;
                            // A fragment no longer added to its activity is skipped entirely, so
                            // none of the state below is reset.
                            if (mainFragment.isAdded()) {
                                // The gains file is updated and the session saved in the
                                // background before loading is marked finished and the track state
                                // is dropped.
                                mainFragment.getMainActivity().updateGainsFile(false, true);
                                mainFragment.getMainActivity().saveSessionInBackground();
                                mainFragment.getMainActivity().musicLoading = false;
                                // Paths are popped from the end one at a time, and the native
                                // audio source for each is released by its path until the list is
                                // empty.
                                while (mainFragment.getMainActivity().getMusicPaths().size() > 0) {
                                    AudioRenderer.jni.releaseAudioSource(((TrackSpec) mainFragment.getMainActivity().getMusicPaths().remove(mainFragment.getMainActivity().getMusicPaths().size() - 1)).path);
                                }
                                MainFragmentBinding mainFragmentBinding = mainFragment.binding;
                                Intrinsics.checkNotNull(mainFragmentBinding);
                                WaveformView waveform = mainFragmentBinding.musicSoundTrack.getWaveform();
                                // Detaching the audio data leaves the music waveform with nothing
                                // to draw.
                                if (waveform.audioData != null) {
                                    waveform.audioData = null;
                                }
                                MainFragmentBinding mainFragmentBinding2 = mainFragment.binding;
                                Intrinsics.checkNotNull(mainFragmentBinding2);
                                DialogUtils.hide(mainFragmentBinding2.musicSoundTrack.getProgress());
                                // The old track is released before the activity's reference to it
                                // is cleared.
                                if (mainFragment.getMainActivity().musicTrack != null) {
                                    MusicVoice musicVoice = mainFragment.getMainActivity().musicTrack;
                                    Intrinsics.checkNotNull(musicVoice);
                                    musicVoice.release();
                                }
                                mainFragment.getMainActivity().musicTrack = null;
                                mainFragment.getMainActivity().getMusicPaths().clear();
                                // Player controls are enabled again only when a voice track is
                                // still present.
                                if (mainFragment.getMainActivity().voiceTrack != null) {
                                    PlaybackController playbackController = mainFragment.audioPlayer;
                                    if (playbackController == null) {
                                        // An uninitialised player throws
                                        // UninitializedPropertyAccessException instead of being
                                        // skipped.
                                        Intrinsics.throwUninitializedPropertyAccessException("audioPlayer");
                                        throw null;
                                    }
                                    playbackController.enableControls();
                                }
                                mainFragment.updateQuickMenu();
                                // A pending navigation destination takes precedence over an exit
                                // request. Only one of them is handled per run, and the flag that
                                // was handled is cleared afterwards.
                                Integer num = mainFragment.pendingNavDestination;
                                if (num != null) {
                                    mainFragment.updateOverlays(num, null);
                                    mainFragment.pendingNavDestination = null;
                                    return;
                                } else if (mainFragment.exitRequested) {
                                    mainFragment.onPanelClosed();
                                    mainFragment.exitRequested = false;
                                    return;
                                } else {
                                    return;
                                }
                            }
                            return;
                        case 1:
                            MainFragment mainFragment2 = (MainFragment) mainBaseFragment;
                            if (mainFragment2.isAdded()) {
                                // Mirrors the music branch with the voice lists and fields, but
                                // passes true as the first argument to updateGainsFile.
                                mainFragment2.getMainActivity().updateGainsFile(true, true);
                                mainFragment2.getMainActivity().saveSessionInBackground();
                                mainFragment2.getMainActivity().voiceLoading = false;
                                // Voice paths are released the same way, last first, each by its
                                // path, until the list is empty.
                                while (mainFragment2.getMainActivity().getVoicePaths().size() > 0) {
                                    AudioRenderer.jni.releaseAudioSource(((TrackSpec) mainFragment2.getMainActivity().getVoicePaths().remove(mainFragment2.getMainActivity().getVoicePaths().size() - 1)).path);
                                }
                                MainFragmentBinding mainFragmentBinding3 = mainFragment2.binding;
                                Intrinsics.checkNotNull(mainFragmentBinding3);
                                WaveformView waveform2 = mainFragmentBinding3.voiceSoundTrack.getWaveform();
                                if (waveform2.audioData != null) {
                                    waveform2.audioData = null;
                                }
                                MainFragmentBinding mainFragmentBinding4 = mainFragment2.binding;
                                Intrinsics.checkNotNull(mainFragmentBinding4);
                                DialogUtils.hide(mainFragmentBinding4.voiceSoundTrack.getProgress());
                                if (mainFragment2.getMainActivity().voiceTrack != null) {
                                    MusicVoice musicVoice2 = mainFragment2.getMainActivity().voiceTrack;
                                    Intrinsics.checkNotNull(musicVoice2);
                                    musicVoice2.release();
                                }
                                mainFragment2.getMainActivity().voiceTrack = null;
                                mainFragment2.getMainActivity().getVoicePaths().clear();
                                // When a music track remains, it takes over the player. The music
                                // view's offsets and playback time are zeroed and auto-scroll is
                                // enabled. The player switches to the music track at 0 s, the
                                // record studio button is shown, and the voice background image is
                                // hidden with an animation.
                                if (mainFragment2.getMainActivity().isMusicTrackActive()) {
                                    MainFragmentBinding mainFragmentBinding5 = mainFragment2.binding;
                                    Intrinsics.checkNotNull(mainFragmentBinding5);
                                    mainFragmentBinding5.musicSoundTrack.setOffset(0);
                                    MainFragmentBinding mainFragmentBinding6 = mainFragment2.binding;
                                    Intrinsics.checkNotNull(mainFragmentBinding6);
                                    mainFragmentBinding6.musicSoundTrack.setExtraOffset(0);
                                    MainFragmentBinding mainFragmentBinding7 = mainFragment2.binding;
                                    Intrinsics.checkNotNull(mainFragmentBinding7);
                                    mainFragmentBinding7.musicSoundTrack.updateWaveformBounds();
                                    MainFragmentBinding mainFragmentBinding8 = mainFragment2.binding;
                                    Intrinsics.checkNotNull(mainFragmentBinding8);
                                    mainFragmentBinding8.musicSoundTrack.setPlaybackTime(0.0f);
                                    MainFragmentBinding mainFragmentBinding9 = mainFragment2.binding;
                                    Intrinsics.checkNotNull(mainFragmentBinding9);
                                    mainFragmentBinding9.musicSoundTrack.autoScrollOnPlay = true;
                                    PlaybackController playbackController2 = mainFragment2.audioPlayer;
                                    if (playbackController2 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("audioPlayer");
                                        throw null;
                                    }
                                    playbackController2.enableControls();
                                    PlaybackController playbackController3 = mainFragment2.audioPlayer;
                                    if (playbackController3 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("audioPlayer");
                                        throw null;
                                    }
                                    // setTrack runs after enableControls and before seekTo, so the
                                    // seek to 0 applies to the music track.
                                    playbackController3.setTrack(mainFragment2.getMainActivity().musicTrack);
                                    PlaybackController playbackController4 = mainFragment2.audioPlayer;
                                    if (playbackController4 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("audioPlayer");
                                        throw null;
                                    }
                                    playbackController4.seekTo(0.0f);
                                    MainFragmentBinding mainFragmentBinding10 = mainFragment2.binding;
                                    Intrinsics.checkNotNull(mainFragmentBinding10);
                                    ImageButton imageButton = mainFragmentBinding10.qmRecordStudio;
                                    Intrinsics.checkNotNullExpressionValue(imageButton, "qmRecordStudio");
                                    DialogUtils.show(imageButton);
                                    MainFragmentBinding mainFragmentBinding11 = mainFragment2.binding;
                                    Intrinsics.checkNotNull(mainFragmentBinding11);
                                    ImageView imageView = mainFragmentBinding11.voiceBgImage;
                                    Intrinsics.checkNotNullExpressionValue(imageView, "voiceBgImage");
                                    DialogUtils.hideAnimated(imageView, null);
                                }
                                mainFragment2.updateQuickMenu();
                                // Same precedence as in the music branch: navigation first, then
                                // exit, each cleared after use.
                                Integer num2 = mainFragment2.pendingNavDestination;
                                if (num2 != null) {
                                    mainFragment2.updateOverlays(num2, null);
                                    mainFragment2.pendingNavDestination = null;
                                    return;
                                } else if (mainFragment2.exitRequested) {
                                    mainFragment2.onPanelClosed();
                                    mainFragment2.exitRequested = false;
                                    return;
                                } else {
                                    return;
                                }
                            }
                            return;
                        default:
                            return;
                    }
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(soundTrackLayout, "this$0");
                // A null playing-events listener makes this job do nothing.
                CallbackAdapter callbackAdapter = soundTrackLayout.getPlayingEventsListener();
                if (callbackAdapter != null) {
                    // The adapter's kind decides how its target is treated: 0 as a
                    // PlaybackController, any other value as a RecordStudioFragment; a mismatched
                    // target fails the cast.
                    int adapterKind = callbackAdapter.kind;
                    Object target = callbackAdapter.target;
                    switch (adapterKind) {
                        case 0:
                            try {
                                PlaybackController playbackController5 = (PlaybackController) target;
                                MusicVoice musicVoice3 = ((PlaybackController) target).track;
                                Intrinsics.checkNotNull(musicVoice3);
                                AudioSource audioSource = musicVoice3.audioSource;
                                Intrinsics.checkNotNull(audioSource);
                                // The position becomes the track length in seconds, estimated
                                // samples over sample rate. For example, 441000 samples at 44100
                                // Hz gives 10 s, the end of the track.
                                float f = audioSource.estimatedSamples;
                                AudioSource audioSource2 = musicVoice3.audioSource;
                                Intrinsics.checkNotNull(audioSource2);
                                playbackController5.position = f / (audioSource2.sampleRate * 1.0f);
                                PlaybackController playbackController6 = (PlaybackController) target;
                                playbackController6.position = ((PlaybackController) target).position;
                                // The time label and progress bar are redrawn for that end
                                // position, and then the play button is updated with false.
                                playbackController6.updateTimeLabel();
                                playbackController6.updateProgressBar();
                                ((PlaybackController) target).updatePlayButton(false);
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        default:
                            // When recordingState is 0, a throwaway view carrying the
                            // stop_recording id is passed to onButtonClick, so the same handler as
                            // that button runs. Any other state only pauses playback.
                            if (RecorderService.recordingState == 0) {
                                RecordStudioFragment recordStudioFragment = (RecordStudioFragment) target;
                                View view = new View(recordStudioFragment.getMainActivity());
                                view.setId(R.id.stop_recording);
                                recordStudioFragment.onButtonClick(view);
                                return;
                            }
                            RecordStudioFragment recordStudioFragment2 = (RecordStudioFragment) target;
                            recordStudioFragment2.pausePlayback();
                            return;
                    }
                } else {
                    return;
                }
        }
    }
}
