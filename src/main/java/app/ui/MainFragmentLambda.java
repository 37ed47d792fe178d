/*
 * Wraps parameterless actions on a MainFragment as Kotlin Function0 objects, so one class can
 * serve many click and menu handlers, with the caseId given at construction choosing which branch
 * execute runs. Every invoke call runs execute and returns Unit. The branches work through the
 * fragment's view binding, its audioPlayer and handler, and state held on the host MainActivity:
 * the undo and redo stacks, the pending Uri, the sessionSaved flag and the trackToUpdate index.
 * The undo, redo and offset-reset branches end by refreshing the undo/redo items and the reset
 * button so they match the changed stacks and offsets.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

import android.net.Uri;
import android.os.Handler;

import com.pellania.addmusictovoice.MainActivity;
import com.pellania.addmusictovoice.R;
import com.pellania.addmusictovoice.fragments.MainFragment;
import com.pellania.addmusictovoice.myviews.SoundTrackLayout;

import app.audio.PlaybackController;
import app.audio2.MusicVoice;
import app.music.MediaFileReader;
import app.work.progress.DialogUtils;
import app.dialogs.SourceChoiceDialog;
import databinding.MainFragmentBinding;
import settings.ExportSettings;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import androidx.lifecycle.LifecycleOwnerKt;
import undo.MoveTrackAction;
import undo.TrackAction;

/**
 * Parameterless actions on MainFragment, selected by case id.
 */
public final class MainFragmentLambda extends Lambda implements Function0 {

    /**
     * Selects the branch in execute. Values 0 to 14 each have their own branch; any other value
     * runs the default branch, which reschedules a runnable on the fragment's handler.
     */
    public final int caseId;
    /**
     * The fragment every branch acts on, reached through its binding, audio player, handler and
     * host activity.
     */
    public final MainFragment fragment;

    public MainFragmentLambda(MainFragment mainFragment, int caseId) {
        // Arity 0 tells the Kotlin Lambda base class that this is a no-argument function.
        super(0);
        this.caseId = caseId;
        this.fragment = mainFragment;
    }

    @Override
    public final Object invoke() {
        // Every case, default included, delegates to execute and returns Unit.INSTANCE, the Kotlin
        // value for a function with no result.
        Unit unit = Unit.INSTANCE;
        switch (this.caseId) {
            case 0:
                execute();
                return unit;
            case 1:
                execute();
                return unit;
            case 2:
                execute();
                return unit;
            case 3:
                execute();
                return unit;
            case 4:
                execute();
                return unit;
            case 5:
                execute();
                return unit;
            case 6:
                execute();
                return unit;
            case 7:
                execute();
                return unit;
            case 8:
                execute();
                return unit;
            case 9:
                execute();
                return unit;
            case 10:
                execute();
                return unit;
            case 11:
                execute();
                return unit;
            case 12:
                execute();
                return unit;
            case 13:
                execute();
                return unit;
            case 14:
                execute();
                return unit;
            default:
                execute();
                return unit;
        }
    }

    /**
     * Runs the branch for caseId. trackAction stays null unless the undo or redo branch actually
     * pops an action, so an empty stack skips reapplying trims but still refreshes the buttons.
     */
    public final void execute() {
        int caseId = this.caseId;
        MainFragment mainFragment = this.fragment;
        TrackAction trackAction = null;
        switch (caseId) {
            case 0:
                // Reads the stored string under key "cat", with "Audio" passed as the default, and
                // makes it the export title before the creating-audio destination is opened.
                String category = DialogUtils.getString(mainFragment.getMainActivity(), "cat", "Audio");
                // checkNotNull throws NullPointerException if the lookup returned null, so the
                // export title is not set to null.
                Intrinsics.checkNotNull(category);
                ExportSettings.title = category;
                mainFragment.updateOverlays(R.id.destination_creating_audio, null);
                break;
            case 1:
                // Cases 1 and 2 make the same call: the host activity clears the session and
                // exits.
                mainFragment.getMainActivity().clearSessionAndExit();
                break;
            case 2:
                mainFragment.getMainActivity().clearSessionAndExit();
                break;
            case 3:
                // Cases 3 and 4 call playTrack with true on the voice and the music layout; cases
                // 5 and 6 go through onTrackPlayClicked for the same two layouts.
                MainFragmentBinding mainFragmentBinding = mainFragment.binding;
                Intrinsics.checkNotNull(mainFragmentBinding);
                MainFragment.playTrack(mainFragment, mainFragmentBinding.voiceTrackLayout, true);
                break;
            case 4:
                MainFragmentBinding mainFragmentBinding2 = mainFragment.binding;
                Intrinsics.checkNotNull(mainFragmentBinding2);
                MainFragment.playTrack(mainFragment, mainFragmentBinding2.musicTrackLayout, true);
                break;
            case 5:
                MainFragmentBinding mainFragmentBinding3 = mainFragment.binding;
                Intrinsics.checkNotNull(mainFragmentBinding3);
                SoundTrackLayout soundTrackLayout = mainFragmentBinding3.voiceTrackLayout;
                // The string is the name reported in the NullPointerException if the layout field
                // is null.
                Intrinsics.checkNotNullExpressionValue(soundTrackLayout, "voiceTrackLayout");
                MainFragment.onTrackPlayClicked(mainFragment, soundTrackLayout);
                break;
            case 6:
                MainFragmentBinding mainFragmentBinding4 = mainFragment.binding;
                Intrinsics.checkNotNull(mainFragmentBinding4);
                SoundTrackLayout soundTrackLayout2 = mainFragmentBinding4.musicTrackLayout;
                Intrinsics.checkNotNullExpressionValue(soundTrackLayout2, "musicTrackLayout");
                MainFragment.onTrackPlayClicked(mainFragment, soundTrackLayout2);
                break;
            case 7:
                // A pending Uri takes priority: it is loaded as a picked track and the
                // saved-session flag is cleared. A saved session triggers a restore only when no
                // Uri is pending.
                if (mainFragment.getMainActivity().pendingUriHolder != null) {
                    mainFragment.getMainActivity().sessionSaved = false;
                    Uri uri = mainFragment.getMainActivity().pendingUriHolder;
                    Intrinsics.checkNotNull(uri);
                    mainFragment.onTrackPicked(uri);
                } else if (mainFragment.getMainActivity().sessionSaved) {
                    // Clearing sessionSaved first means that a second call during the restore,
                    // with no Uri pending, takes neither branch.
                    mainFragment.getMainActivity().sessionSaved = false;
                    // The wait indicator is shown before the setup coroutine starts. The coroutine
                    // runs in the fragment's lifecycle scope, so it is cancelled when that
                    // lifecycle is destroyed.
                    mainFragment.getMainActivity().showPleaseWait();
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainFragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> MainFragmentSetupCoroutineKt.mainFragmentSetupCoroutine(mainFragment, continuation));
                }
                break;
            case 8:
                MainActivity mainActivity = mainFragment.getMainActivity();
                if (!mainActivity.getUndoStack().isEmpty()) {
                    // Removing the last element makes the undo list last-in first-out. The action
                    // is undone and then moved to the redo stack, so redo can replay it.
                    Object removed = mainActivity.getUndoStack().remove(mainActivity.getUndoStack().size() - 1);
                    Intrinsics.checkNotNullExpressionValue(removed, "removeAt(...)");
                    TrackAction trackAction2 = (TrackAction) removed;
                    trackAction2.undo();
                    mainActivity.getRedoStack().add(trackAction2);
                    trackAction = trackAction2;
                }
                // Trims are reapplied unless the action is a MoveTrackAction that does not affect
                // trims. Example: a plain move that leaves trims alone skips this block, while any
                // other action type, or a move that touches trims, reapplies trims on the track
                // its nReel selects.
                if (trackAction != null && (trackAction.affectsTrims() || !(trackAction instanceof MoveTrackAction))) {
                    MainFragmentBinding mainFragmentBinding5 = mainFragment.binding;
                    Intrinsics.checkNotNull(mainFragmentBinding5);
                    // nReel 0 picks the voice layout; any other value picks the music layout.
                    SoundTrackLayout soundTrackLayout3 = trackAction.nReel == 0 ? mainFragmentBinding5.voiceTrackLayout : mainFragmentBinding5.musicTrackLayout;
                    Intrinsics.checkNotNull(soundTrackLayout3);
                    MusicVoice soundTrack = soundTrackLayout3.getSoundTrack();
                    Intrinsics.checkNotNull(soundTrack);
                    mainFragment.applyTrims(soundTrack, true);
                }
                // Runs even when nothing was popped, so the menu items reflect the current stack
                // contents.
                mainFragment.updateUndoRedoItems();
                mainFragment.updateResetButton();
                break;
            case 9:
                MainActivity mainActivity2 = mainFragment.getMainActivity();
                if (!mainActivity2.getRedoStack().isEmpty()) {
                    // Mirrors undo: the newest redo entry is redone and pushed back onto the undo
                    // stack.
                    Object removed2 = mainActivity2.getRedoStack().remove(mainActivity2.getRedoStack().size() - 1);
                    Intrinsics.checkNotNullExpressionValue(removed2, "removeAt(...)");
                    TrackAction trackAction3 = (TrackAction) removed2;
                    trackAction3.redo();
                    mainActivity2.getUndoStack().add(trackAction3);
                    trackAction = trackAction3;
                }
                if (trackAction != null && (trackAction.affectsTrims() || !(trackAction instanceof MoveTrackAction))) {
                    MainFragmentBinding mainFragmentBinding6 = mainFragment.binding;
                    Intrinsics.checkNotNull(mainFragmentBinding6);
                    SoundTrackLayout soundTrackLayout4 = trackAction.nReel == 0 ? mainFragmentBinding6.voiceTrackLayout : mainFragmentBinding6.musicTrackLayout;
                    Intrinsics.checkNotNull(soundTrackLayout4);
                    MusicVoice soundTrack2 = soundTrackLayout4.getSoundTrack();
                    Intrinsics.checkNotNull(soundTrack2);
                    mainFragment.applyTrims(soundTrack2, true);
                    // When only one track is loaded, redo also zeroes that layout's position:
                    // offset for nReel 0, extra offset for any other reel.
                    if (mainFragment.hasSingleTrack()) {
                        if (soundTrackLayout4.getNReel() == 0) {
                            soundTrackLayout4.setOffset(0);
                        } else {
                            soundTrackLayout4.setExtraOffset(0);
                        }
                    }
                }
                mainFragment.updateUndoRedoItems();
                mainFragment.updateResetButton();
                break;
            case 10:
                // trackToUpdate is set to 0 before the dialog opens, so a source chosen from it is
                // stored for track index 0; case 11 sets 1 before opening the song chooser.
                mainFragment.getMainActivity().trackToUpdate = 0;
                SourceChoiceDialog sourceChoiceDialog = new SourceChoiceDialog();
                // The dialog's karaoke option is enabled only while the music track is active.
                sourceChoiceDialog.karaokeAvailable = mainFragment.getMainActivity().isMusicTrackActive();
                sourceChoiceDialog.setCancelable(true);
                sourceChoiceDialog.viewModel = new SideSwipeCallback(mainFragment, 0);
                DialogUtils.showDialog(mainFragment.getMainActivity(), sourceChoiceDialog, "FromMicOrStorage");
                break;
            case 11:
                mainFragment.getMainActivity().trackToUpdate = 1;
                mainFragment.updateOverlays(R.id.destination_choose_song, null);
                break;
            case 12:
                MainFragmentBinding mainFragmentBinding7 = mainFragment.binding;
                Intrinsics.checkNotNull(mainFragmentBinding7);
                // Resets the music track's extra offset to zero. The old value is read first so
                // that a nonzero one can be recorded for undo. Example: an extra offset of 4410
                // samples becomes 0, and a MoveTrackAction of -4410 is pushed so undo can reverse
                // the reset.
                int extraOffsetInSamples = mainFragmentBinding7.musicTrackLayout.getExtraOffsetInSamples();
                MainFragmentBinding mainFragmentBinding8 = mainFragment.binding;
                Intrinsics.checkNotNull(mainFragmentBinding8);
                mainFragmentBinding8.musicTrackLayout.setExtraOffset(0);
                MainFragmentBinding mainFragmentBinding9 = mainFragment.binding;
                Intrinsics.checkNotNull(mainFragmentBinding9);
                MainFragmentBinding mainFragmentBinding10 = mainFragment.binding;
                Intrinsics.checkNotNull(mainFragmentBinding10);
                MusicVoice soundTrack3 = mainFragmentBinding10.voiceTrackLayout.getSoundTrack();
                Intrinsics.checkNotNull(soundTrack3);
                // The music layout is scrolled to the voice track's playPosition after its offset
                // changes, then redrawn.
                int repeatCount = soundTrack3.playPosition;
                mainFragmentBinding9.musicTrackLayout.scrollToPlayhead(repeatCount);
                MainFragmentBinding mainFragmentBinding11 = mainFragment.binding;
                Intrinsics.checkNotNull(mainFragmentBinding11);
                mainFragmentBinding11.musicTrackLayout.refresh();
                MediaFileReader.notifyChange(0, 0);
                // A reset that changed nothing pushes no undo step, but the reset button is still
                // refreshed.
                if (extraOffsetInSamples != 0) {
                    MainActivity mainActivity3 = mainFragment.getMainActivity();
                    MainActivity mainActivity4 = mainFragment.getMainActivity();
                    MainFragmentBinding mainFragmentBinding12 = mainFragment.binding;
                    Intrinsics.checkNotNull(mainFragmentBinding12);
                    mainActivity3.pushUndoTask(new MoveTrackAction(mainActivity4, mainFragmentBinding12.musicTrackLayout.getNReel(), -extraOffsetInSamples));
                    mainFragment.updateUndoRedoItems();
                }
                mainFragment.updateResetButton();
                break;
            case 13:
                // Stores the current playing state in wasPlaying. An audioPlayer that was never
                // assigned throws UninitializedPropertyAccessException, so the throw null after it
                // is not reached.
                PlaybackController playbackController = mainFragment.audioPlayer;
                if (playbackController == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("audioPlayer");
                    throw null;
                }
                mainFragment.wasPlaying = playbackController.isPlaying();
                break;
            case 14:
                // Volumes are refreshed first; then playback toggles between playing and paused.
                MainFragment.refreshVolumes(mainFragment);
                PlaybackController playbackController2 = mainFragment.audioPlayer;
                if (playbackController2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("audioPlayer");
                    throw null;
                }
                playbackController2.togglePlayPause();
                break;
            default:
                // Clears every pending callback and message on the handler, then posts
                // MainFragmentRunnable case 1 after 100 ms. A repeat call within that window
                // cancels the earlier post, so only the last one runs.
                Handler handler = mainFragment.handler;
                if (handler == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("handler");
                    throw null;
                }
                handler.removeCallbacksAndMessages(null);
                Handler handler2 = mainFragment.handler;
                if (handler2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("handler");
                    throw null;
                }
                handler2.postDelayed(new MainFragmentRunnable(mainFragment, 1), 100L);
                break;
        }
    }
}
