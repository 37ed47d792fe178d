/*
 * Performs actions on one track layout of a MainFragment as Kotlin Function0 objects, with the
 * case id fixed at construction. Case 0 removes the layout's track: it clears listeners, releases
 * the track, resets the views, re-seats the remaining music track when the voice goes, clears both
 * undo stacks and finally releases the native audio source. Case 1 completes a trim by adding
 * group filters around the selected range and pushing one undo step. Any other case completes a
 * split by replacing the tail piece with a group filter. Both edit cases end with onEditFinished
 * and a background session save.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

import android.widget.ImageButton;
import android.widget.ImageView;

import com.pellania.addmusictovoice.MainActivity;
import com.pellania.addmusictovoice.audio.WaveformView;
import com.pellania.addmusictovoice.fragments.MainFragment;
import com.pellania.addmusictovoice.myviews.SoundTrackLayout;

import java.util.ArrayList;

import app.audio.AudioRenderer;
import app.audio.PlaybackController;
import app.audio2.AudioSource;
import app.audio2.MusicVoice;
import app.clip.AudioFilter;
import app.clip.GroupFilter;
import app.music.MediaFileReader;
import app.work.progress.DialogUtils;
import databinding.MainFragmentBinding;
import kotlin.collections.CollectionsKt;
import undo.CompositeTrackAction;
import undo.MoveTrackAction;
import undo.FilterTrackAction;

/**
 * Actions on one track layout of MainFragment, selected by case id.
 */
public final class TrackLayoutAction extends Lambda implements Function0 {

    /**
     * 0 removes the track, 1 completes a trim and any other value completes a split; the
     * two-argument constructor always uses 0.
     */
    public final int caseId;
    /**
     * The layout acted on. In case 0 it is compared by identity with the binding's voice layout to
     * decide which track is removed.
     */
    public final SoundTrackLayout layout;
    public final MainFragment fragment;

    /**
     * Builds the track-removal action, case 0.
     */
    public TrackLayoutAction(MainFragment mainFragment, SoundTrackLayout soundTrackLayout) {
        super(0);
        this.caseId = 0;
        this.layout = soundTrackLayout;
        this.fragment = mainFragment;
    }

    @Override
    public final Object invoke() {
        // Every case delegates to execute and returns Unit.
        Unit unit = Unit.INSTANCE;
        switch (this.caseId) {
            case 0:
                execute();
                return unit;
            case 1:
                execute();
                return unit;
            default:
                execute();
                return unit;
        }
    }

    public final void execute() {
        // Stays 0 unless case 0 removes the voice while a music track exists; it then holds the
        // music play position in seconds, used to reposition the music after the voice is gone.
        float playbackTime = 0.0f;
        int caseId = this.caseId;
        SoundTrackLayout soundTrackLayout = this.layout;
        MainFragment mainFragment = this.fragment;
        switch (caseId) {
            case 0:
                MusicVoice soundTrack = soundTrackLayout.getSoundTrack();
                Intrinsics.checkNotNull(soundTrack);
                // Removal first ends any edit in progress on this track, before any path list or
                // listener is touched.
                if (soundTrack.editing) {
                    mainFragment.stopEditingTrack(soundTrackLayout, true);
                }
                MainFragmentBinding mainFragmentBinding = mainFragment.binding;
                Intrinsics.checkNotNull(mainFragmentBinding);
                // The first path is captured before the list is cleared. Its native audio source
                // is released last, after the track and views are torn down. An empty list leaves
                // firstPath null, and nothing is released.
                String firstPath = null;
                // Only the binding's voice layout itself takes the voice branch; any other layout
                // is treated as the music track.
                if (soundTrackLayout == mainFragmentBinding.voiceTrackLayout) {
                    if (mainFragment.getMainActivity().getVoicePaths().size() > 0) {
                        firstPath = mainFragment.getMainActivity().getVoicePaths().get(0).path;
                    }
                    mainFragment.getMainActivity().getVoicePaths().clear();
                    if (mainFragment.getMainActivity().musicTrack != null) {
                        MainFragmentBinding mainFragmentBinding2 = mainFragment.binding;
                        Intrinsics.checkNotNull(mainFragmentBinding2);
                        WaveformView waveform = mainFragmentBinding2.musicTrackLayout.getWaveform();
                        MusicVoice musicVoice = mainFragment.getMainActivity().musicTrack;
                        Intrinsics.checkNotNull(musicVoice);
                        // The music track's playPosition goes through the waveform's
                        // pixelsToSeconds, so it is taken as a pixel position; the resulting time
                        // is later given to the music layout and the player.
                        playbackTime = waveform.pixelsToSeconds(musicVoice.playPosition);
                        MusicVoice musicVoice2 = mainFragment.getMainActivity().musicTrack;
                        Intrinsics.checkNotNull(musicVoice2);
                        musicVoice2.allowNegativeOffset = false;
                    }
                    MainFragmentBinding mainFragmentBinding3 = mainFragment.binding;
                    Intrinsics.checkNotNull(mainFragmentBinding3);
                    MainFragment.playTrack(mainFragment, mainFragmentBinding3.voiceTrackLayout, false);
                    MainFragmentBinding mainFragmentBinding4 = mainFragment.binding;
                    Intrinsics.checkNotNull(mainFragmentBinding4);
                    SoundTrackLayout soundTrackLayout2 = mainFragmentBinding4.voiceTrackLayout;
                    // The layout's listeners, its envelope's touch listener and its waveform
                    // listener are cleared before the track is detached and released, so these
                    // callbacks no longer reach the released track.
                    soundTrackLayout2.masterTrackListener = null;
                    soundTrackLayout2.commonEventsListener = null;
                    soundTrackLayout2.playbackListener = null;
                    soundTrackLayout2.setPlayingEventsListener(null);
                    soundTrackLayout2.getEnvolvente().setOnFingerTouchListener(null);
                    soundTrackLayout2.getWaveform().setListener(null);
                    MainFragmentBinding mainFragmentBinding5 = mainFragment.binding;
                    Intrinsics.checkNotNull(mainFragmentBinding5);
                    mainFragmentBinding5.voiceTrackLayout.setSoundTrack(null);
                    MusicVoice musicVoice3 = mainFragment.getMainActivity().voiceTrack;
                    Intrinsics.checkNotNull(musicVoice3);
                    // The activity's voiceTrack is released and then set to null, so later null
                    // checks on it see the track as gone.
                    musicVoice3.release();
                    mainFragment.getMainActivity().voiceTrack = null;
                    MainFragmentBinding mainFragmentBinding6 = mainFragment.binding;
                    Intrinsics.checkNotNull(mainFragmentBinding6);
                    mainFragmentBinding6.voiceTrackLayout.resetViews();
                    MainFragmentBinding mainFragmentBinding7 = mainFragment.binding;
                    Intrinsics.checkNotNull(mainFragmentBinding7);
                    ImageView imageView = mainFragmentBinding7.voiceBgImage;
                    Intrinsics.checkNotNullExpressionValue(imageView, "voiceBgImage");
                    DialogUtils.show(imageView);
                    // The music track is re-seated only if it exists and is not still loading. Its
                    // offset and extraOffset are folded into extraOffset, with offset set to 0.
                    // Example: offset 1000 and extraOffset 250 become offset 0 and extraOffset
                    // 1250.
                    if (mainFragment.getMainActivity().musicTrack != null && !mainFragment.getMainActivity().musicLoading) {
                        MusicVoice musicVoice4 = mainFragment.getMainActivity().musicTrack;
                        Intrinsics.checkNotNull(musicVoice4);
                        int startBar = musicVoice4.offset;
                        MusicVoice musicVoice5 = mainFragment.getMainActivity().musicTrack;
                        Intrinsics.checkNotNull(musicVoice5);
                        int extraOffset = startBar + musicVoice5.extraOffset;
                        MediaFileReader.notifyChange(0, 0);
                        MainFragmentBinding mainFragmentBinding8 = mainFragment.binding;
                        Intrinsics.checkNotNull(mainFragmentBinding8);
                        mainFragmentBinding8.musicTrackLayout.setOffset(0);
                        MainFragmentBinding mainFragmentBinding9 = mainFragment.binding;
                        Intrinsics.checkNotNull(mainFragmentBinding9);
                        mainFragmentBinding9.musicTrackLayout.setExtraOffset(extraOffset);
                        MainFragmentBinding mainFragmentBinding10 = mainFragment.binding;
                        Intrinsics.checkNotNull(mainFragmentBinding10);
                        // Auto-scroll, playback time and a refresh keep the music layout at the
                        // position captured before removal; the player is then switched to the
                        // music track and sought to that same time.
                        mainFragmentBinding10.musicTrackLayout.autoScrollOnPlay = true;
                        MainFragmentBinding mainFragmentBinding11 = mainFragment.binding;
                        Intrinsics.checkNotNull(mainFragmentBinding11);
                        mainFragmentBinding11.musicTrackLayout.setPlaybackTime(playbackTime);
                        MainFragmentBinding mainFragmentBinding12 = mainFragment.binding;
                        Intrinsics.checkNotNull(mainFragmentBinding12);
                        mainFragmentBinding12.musicTrackLayout.refresh();
                        PlaybackController playbackController = mainFragment.audioPlayer;
                        if (playbackController == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("audioPlayer");
                            throw null;
                        }
                        playbackController.setTrack(mainFragment.getMainActivity().musicTrack);
                        PlaybackController playbackController2 = mainFragment.audioPlayer;
                        if (playbackController2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("audioPlayer");
                            throw null;
                        }
                        playbackController2.seekTo(playbackTime);
                        MainFragmentBinding mainFragmentBinding13 = mainFragment.binding;
                        Intrinsics.checkNotNull(mainFragmentBinding13);
                        ImageButton imageButton2 = mainFragmentBinding13.qmRecordStudio;
                        Intrinsics.checkNotNullExpressionValue(imageButton2, "qmRecordStudio");
                        // The record-studio quick button is shown, and the voice background image
                        // shown just above is hidden again with an animation.
                        DialogUtils.show(imageButton2);
                        MainFragmentBinding mainFragmentBinding14 = mainFragment.binding;
                        Intrinsics.checkNotNull(mainFragmentBinding14);
                        ImageView imageView2 = mainFragmentBinding14.voiceBgImage;
                        Intrinsics.checkNotNullExpressionValue(imageView2, "voiceBgImage");
                        DialogUtils.hideAnimated(imageView2, null);
                    }
                    mainFragment.getMainActivity().updateGainsFile(true, true);
                } else {
                    // Music branch: the same capture-then-clear of the first path and the same
                    // teardown order as the voice branch, without re-seating another track.
                    if (mainFragment.getMainActivity().getMusicPaths().size() > 0) {
                        firstPath = mainFragment.getMainActivity().getMusicPaths().get(0).path;
                    }
                    mainFragment.getMainActivity().getMusicPaths().clear();
                    MainFragmentBinding mainFragmentBinding15 = mainFragment.binding;
                    Intrinsics.checkNotNull(mainFragmentBinding15);
                    MainFragment.playTrack(mainFragment, mainFragmentBinding15.musicTrackLayout, false);
                    MainFragmentBinding mainFragmentBinding16 = mainFragment.binding;
                    Intrinsics.checkNotNull(mainFragmentBinding16);
                    SoundTrackLayout soundTrackLayout3 = mainFragmentBinding16.musicTrackLayout;
                    soundTrackLayout3.masterTrackListener = null;
                    soundTrackLayout3.commonEventsListener = null;
                    soundTrackLayout3.playbackListener = null;
                    soundTrackLayout3.setPlayingEventsListener(null);
                    soundTrackLayout3.getEnvolvente().setOnFingerTouchListener(null);
                    soundTrackLayout3.getWaveform().setListener(null);
                    MainFragmentBinding mainFragmentBinding17 = mainFragment.binding;
                    Intrinsics.checkNotNull(mainFragmentBinding17);
                    mainFragmentBinding17.musicTrackLayout.setSoundTrack(null);
                    MusicVoice musicVoice6 = mainFragment.getMainActivity().musicTrack;
                    Intrinsics.checkNotNull(musicVoice6);
                    musicVoice6.release();
                    mainFragment.getMainActivity().musicTrack = null;
                    MainFragmentBinding mainFragmentBinding18 = mainFragment.binding;
                    Intrinsics.checkNotNull(mainFragmentBinding18);
                    mainFragmentBinding18.musicTrackLayout.resetViews();
                    MainFragmentBinding mainFragmentBinding19 = mainFragment.binding;
                    Intrinsics.checkNotNull(mainFragmentBinding19);
                    ImageView imageView3 = mainFragmentBinding19.musicBgImage;
                    Intrinsics.checkNotNullExpressionValue(imageView3, "musicBgImage");
                    DialogUtils.show(imageView3);
                    // The player loses its track only when no voice track remains; otherwise
                    // setTrack is not called.
                    if (mainFragment.getMainActivity().voiceTrack == null) {
                        PlaybackController playbackController3 = mainFragment.audioPlayer;
                        if (playbackController3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("audioPlayer");
                            throw null;
                        }
                        playbackController3.setTrack(null);
                    }
                    MainFragmentBinding mainFragmentBinding20 = mainFragment.binding;
                    Intrinsics.checkNotNull(mainFragmentBinding20);
                    ImageButton imageButton3 = mainFragmentBinding20.qmRecordStudio;
                    Intrinsics.checkNotNullExpressionValue(imageButton3, "qmRecordStudio");
                    // The record-studio quick button is hidden whenever the music track is
                    // removed.
                    DialogUtils.hide(imageButton3);
                    mainFragment.getMainActivity().updateGainsFile(false, true);
                }
                // Both branches share the session save, the menu and panel refresh and the
                // clearing of the undo stacks.
                mainFragment.getMainActivity().saveSessionInBackground();
                mainFragment.updateQuickMenu();
                mainFragment.updateButtonPanels();
                // The removed track's undo and redo steps go with it, as when a track is replaced.
                MainActivity.disposeTasks(mainFragment.getMainActivity().getUndoStack());
                MainActivity.disposeTasks(mainFragment.getMainActivity().getRedoStack());
                mainFragment.updateUndoRedoItems();
                if (firstPath != null) {
                    AudioRenderer.jni.releaseAudioSource(firstPath);
                }
                break;
            // Completes a trim of the selected filter's range. The track's offset and the layout's
            // extra offset are read before any change, because the undo step and the repositioning
            // below are computed from these old values. With no selected filter, only
            // onEditFinished and the session save run.
            case 1:
                mainFragment.getClass();
                MusicVoice soundTrack2 = soundTrackLayout.getSoundTrack();
                Intrinsics.checkNotNull(soundTrack2);
                int startBar = soundTrack2.offset;
                int extraOffsetInSamples = soundTrackLayout.getExtraOffsetInSamples();
                MusicVoice soundTrack3 = soundTrackLayout.getSoundTrack();
                Intrinsics.checkNotNull(soundTrack3);
                AudioFilter audioFilter = soundTrack3.selectedFilter;
                if (audioFilter != null) {
                    int start = audioFilter.start;
                    int end = audioFilter.end;
                    // startPixel is the filter's start sample mapped to a waveform pixel; it is
                    // later subtracted from offsets to shift the track back.
                    int startPixel = soundTrackLayout.getWaveform().sampleToPixel(start);
                    ArrayList selectedFilters = soundTrackLayout.takeSelectedFilters();
                    MusicVoice soundTrack4 = soundTrackLayout.soundTrack;
                    Intrinsics.checkNotNull(soundTrack4);
                    AudioSource audioSource = soundTrack4.audioSource;
                    Intrinsics.checkNotNull(audioSource);
                    int estimatedSamples = audioSource.estimatedSamples;
                    // The tail group spans from the filter's end to the source's estimated sample
                    // count, and the head group from 0 to the filter's start; each is attached to
                    // the trim and inserted before all filters are redrawn. Example: filter 44100
                    // to 88200 in a 200000-sample source gives groups 88200 to 200000 and 0 to
                    // 44100.
                    GroupFilter groupFilter = new GroupFilter(end, estimatedSamples);
                    soundTrackLayout.attachFiltersToTrim(groupFilter);
                    soundTrackLayout.insertFilterFromDrag(groupFilter);
                    GroupFilter groupFilter2 = new GroupFilter(0, start);
                    soundTrackLayout.attachFiltersToTrim(groupFilter2);
                    soundTrackLayout.insertFilterFromDrag(groupFilter2);
                    soundTrackLayout.redrawAllFilters();
                    MusicVoice soundTrack5 = soundTrackLayout.soundTrack;
                    Intrinsics.checkNotNull(soundTrack5);
                    // The total length is recomputed once both groups exist; only then are they
                    // added to the taken selection list that the undo action records.
                    soundTrack5.updateTotalLength();
                    selectedFilters.add(groupFilter);
                    selectedFilters.add(groupFilter2);
                    MainActivity mainActivity = mainFragment.getMainActivity();
                    MusicVoice soundTrack6 = soundTrackLayout.getSoundTrack();
                    Intrinsics.checkNotNull(soundTrack6);
                    CompositeTrackAction compositeTrackAction = new CompositeTrackAction(mainActivity, soundTrack6.nReel, selectedFilters, 0);
                    // For the music reel (nReel 1) while a music track exists, the composite step
                    // is bundled with a move by the change in extra offset minus start, so one
                    // undo reverts both. Otherwise only the composite is pushed and the layout
                    // offset is zeroed. Example: extra offset unchanged at 2000 and start 44100
                    // give a move of -44100.
                    if (soundTrackLayout.getNReel() == 1 && mainFragment.getMainActivity().musicTrack != null) {
                        MoveTrackAction moveTrackAction = new MoveTrackAction(mainFragment.getMainActivity(), soundTrackLayout.getNReel(), (soundTrackLayout.getExtraOffsetInSamples() - extraOffsetInSamples) - start);
                        ArrayList arrayList2 = new ArrayList();
                        arrayList2.add(compositeTrackAction);
                        arrayList2.add(moveTrackAction);
                        CompositeTrackAction compositeTrackAction2 = new CompositeTrackAction(soundTrackLayout.getNReel(), arrayList2);
                        mainFragment.getMainActivity().pushUndoTask(compositeTrackAction2);
                    } else {
                        mainFragment.getMainActivity().pushUndoTask(compositeTrackAction);
                        soundTrackLayout.setOffset(0);
                    }
                    mainFragment.updateUndoRedoItems();
                    mainFragment.saveUndoState();
                    // Editing ends here: borders are hidden, the editing flag is cleared and the
                    // player returns to time 0.
                    soundTrackLayout.getWaveform().setShowBorders(false);
                    MusicVoice soundTrack7 = soundTrackLayout.getSoundTrack();
                    Intrinsics.checkNotNull(soundTrack7);
                    soundTrack7.editing = false;
                    PlaybackController playbackController4 = mainFragment.audioPlayer;
                    if (playbackController4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("audioPlayer");
                        throw null;
                    }
                    playbackController4.seekTo(0.0f);
                    // With one track, its position shifts back by startPixel and is clamped at 0:
                    // offset for reel 0, extra offset for other reels. Example: offset 300 with
                    // startPixel 500 gives -200, clamped to 0. With both tracks only the music
                    // reel shifts, without clamping.
                    if (mainFragment.hasSingleTrack()) {
                        if (soundTrackLayout.getNReel() == 0) {
                            int offset = startBar - startPixel;
                            if (offset < 0) {
                                offset = 0;
                            }
                            soundTrackLayout.setOffset(offset);
                        } else {
                            int offset = extraOffsetInSamples - startPixel;
                            if (offset < 0) {
                                offset = 0;
                            }
                            soundTrackLayout.setExtraOffset(offset);
                        }
                        soundTrackLayout.updatePlaybackPosition();
                    } else if (soundTrackLayout.getNReel() == 1) {
                        MusicVoice soundTrack8 = soundTrackLayout.getSoundTrack();
                        Intrinsics.checkNotNull(soundTrack8);
                        int endBar = soundTrack8.extraOffset;
                        soundTrackLayout.setExtraOffset(endBar - startPixel);
                    }
                    MusicVoice soundTrack9 = soundTrackLayout.getSoundTrack();
                    Intrinsics.checkNotNull(soundTrack9);
                    // Trims are applied after the offsets change; then the layout animates out and
                    // the panels refresh.
                    mainFragment.applyTrims(soundTrack9, true);
                    mainFragment.animateTrackOut(soundTrackLayout);
                    mainFragment.updateButtonPanels();
                }
                // Both outcomes end the edit and save the session in the background.
                mainFragment.onEditFinished();
                mainFragment.getMainActivity().saveSessionInBackground();
                break;
            // Completes a split. The split itself runs only when the layout has a track with a
            // selected filter and at least one segment. If a track exists but the rest fails, the
            // panels, undo state, trims and animation still run; if there is no track, only
            // onEditFinished and the save run.
            default:
                mainFragment.getClass();
                AudioFilter audioFilter2 = null;
                if ((soundTrackLayout != null ? soundTrackLayout.getSoundTrack() : null) != null) {
                    MusicVoice soundTrack10 = soundTrackLayout.soundTrack;
                    if (soundTrack10 != null && soundTrack10.selectedFilter != null && soundTrack10.segments.size() != 0) {
                        soundTrackLayout.redrawVisibleFilters();
                        soundTrackLayout.updateSelectedFilter();
                        MusicVoice soundTrack11 = soundTrackLayout.soundTrack;
                        Intrinsics.checkNotNull(soundTrack11);
                        MusicVoice soundTrack12 = soundTrackLayout.soundTrack;
                        Intrinsics.checkNotNull(soundTrack12);
                        AudioFilter audioFilter3 = soundTrack12.selectedFilter;
                        Intrinsics.checkNotNull(audioFilter3);
                        // splitAt cuts the selected filter; the last piece it returns is removed
                        // from the segment list and replaced by a group with the same range and
                        // links.
                        AudioFilter audioFilter4 = (AudioFilter) CollectionsKt.last(soundTrack11.splitAt(audioFilter3, true));
                        MusicVoice soundTrack13 = soundTrackLayout.soundTrack;
                        Intrinsics.checkNotNull(soundTrack13);
                        soundTrack13.segments.remove(audioFilter4);
                        int start = audioFilter4.start;
                        int end = audioFilter4.end;
                        GroupFilter groupFilter3 = new GroupFilter(start, end);
                        // Every position and link field is copied, so the group takes the removed
                        // piece's place in both the prev/next chain and the parent/child tree.
                        groupFilter3.start = start;
                        groupFilter3.end = end;
                        groupFilter3.sourceOffset = audioFilter4.sourceOffset;
                        groupFilter3.trimStart = audioFilter4.trimStart;
                        groupFilter3.trimEnd = audioFilter4.trimEnd;
                        groupFilter3.prev = audioFilter4.prev;
                        groupFilter3.next = audioFilter4.next;
                        groupFilter3.parent = audioFilter4.parent;
                        groupFilter3.children = audioFilter4.children;
                        groupFilter3.groupId = audioFilter4.groupId;
                        MusicVoice soundTrack14 = soundTrackLayout.soundTrack;
                        Intrinsics.checkNotNull(soundTrack14);
                        // Segments whose parent was the old piece are re-parented to the group,
                        // and any segment whose prev was the old piece is unlinked from it and
                        // adopted as a child of the group. The old piece was removed from segments
                        // before this loop.
                        for (AudioFilter audioFilter5 : (ArrayList<AudioFilter>) soundTrack14.segments) {
                            if (audioFilter5.parent == audioFilter4) {
                                audioFilter5.parent = groupFilter3;
                            }
                            AudioFilter audioFilter6 = audioFilter5.prev;
                            if (audioFilter6 == audioFilter4) {
                                if (audioFilter6 != null) {
                                    audioFilter6.next = null;
                                }
                                audioFilter5.prev = null;
                                groupFilter3.addChild(audioFilter5);
                            }
                        }
                        // The old piece drops its children list, so those children are reached
                        // only through the group.
                        audioFilter4.children = null;
                        MusicVoice soundTrack15 = soundTrackLayout.soundTrack;
                        Intrinsics.checkNotNull(soundTrack15);
                        // After the active set is refreshed, overlays are cleared and the group is
                        // inserted and drawn; the selection, start/end markers and envelope
                        // selection are then reset.
                        soundTrack15.refreshActive();
                        soundTrackLayout.clearFilterOverlays();
                        soundTrackLayout.insertFilterFromDrag(groupFilter3);
                        soundTrackLayout.redrawAllFilters();
                        MusicVoice soundTrack16 = soundTrackLayout.soundTrack;
                        Intrinsics.checkNotNull(soundTrack16);
                        soundTrack16.selectedFilter = null;
                        soundTrackLayout.resetStartEnd();
                        soundTrackLayout.clearEnvolventeSelection();
                        audioFilter2 = groupFilter3;
                    }
                    mainFragment.updateButtonPanels();
                    mainFragment.saveUndoState();
                    // An undo step is pushed only when a group was made, and it records the group
                    // on the track's nReel.
                    if (audioFilter2 != null) {
                        MainActivity mainActivity2 = mainFragment.getMainActivity();
                        MainActivity mainActivity3 = mainFragment.getMainActivity();
                        MusicVoice soundTrack18 = soundTrackLayout.getSoundTrack();
                        Intrinsics.checkNotNull(soundTrack18);
                        mainActivity2.pushUndoTask(new FilterTrackAction(mainActivity3, audioFilter2, soundTrack18.nReel, 0));
                        mainFragment.updateUndoRedoItems();
                    }
                    mainFragment.applyTrims(soundTrackLayout.getSoundTrack(), true);
                    mainFragment.animateTrackOut(soundTrackLayout);
                    // After a split, the view scrolls to the group's start. On the music layout
                    // with a ready voice waveform, the voice layout is scrolled instead, to that
                    // start minus the music's extra offset. Example: start 50000 with extra offset
                    // 10000 scrolls the voice layout to 40000.
                    if (audioFilter2 != null) {
                        MainFragmentBinding mainFragmentBinding21 = mainFragment.binding;
                        Intrinsics.checkNotNull(mainFragmentBinding21);
                        if (soundTrackLayout == mainFragmentBinding21.musicTrackLayout) {
                            MainFragmentBinding mainFragmentBinding22 = mainFragment.binding;
                            Intrinsics.checkNotNull(mainFragmentBinding22);
                            if (mainFragmentBinding22.voiceTrackLayout.getWaveformReady()) {
                                int extraOffsetInSamples2 = audioFilter2.start - soundTrackLayout.getExtraOffsetInSamples();
                                MainFragmentBinding mainFragmentBinding23 = mainFragment.binding;
                                Intrinsics.checkNotNull(mainFragmentBinding23);
                                mainFragmentBinding23.voiceTrackLayout.scrollToSample(extraOffsetInSamples2);
                            } else {
                                soundTrackLayout.scrollToSample(audioFilter2.start);
                            }
                        } else {
                            soundTrackLayout.scrollToSample(audioFilter2.start);
                        }
                    }
                }
                mainFragment.onEditFinished();
                mainFragment.getMainActivity().saveSessionInBackground();
                break;
        }
    }

    /**
     * Constructor for any case id; passing 0 gives the same action as the two-argument
     * constructor.
     */
    public TrackLayoutAction(MainFragment mainFragment, SoundTrackLayout soundTrackLayout, int caseId) {
        super(0);
        this.caseId = caseId;
        this.fragment = mainFragment;
        this.layout = soundTrackLayout;
    }
}
