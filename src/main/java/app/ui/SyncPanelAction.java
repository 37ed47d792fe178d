/*
 * Callbacks behind the main screen's sync panel, which shifts the sync track's offset against the
 * playback track. The default type opens the panel: it swaps the button panels, wires listeners
 * once, saves the activity zoom in zoomStep before applying zoom 0, and records the starting
 * offset in pendingTrackIndex. Type 0 nudges the offset by one or four units per tap, relabels it
 * relative to that start and, when pendingResume is set, reschedules a rewind-and-play. Type 1
 * closes the panel and restores the zoom. It then either puts the starting offset back when
 * syncEnabled is true, or saves the new offset and pushes an undo task when it is false.
 */
package app.ui;

import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import databinding.MainFragmentBinding;
import app.listener.CheckedChangeAction;
import app.music.MediaFileReader;
import undo.MoveTrackAction;
import app.work.progress.DialogUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SyncPanelAction extends Lambda implements Function0 {
    // Selects which sync panel action runAction performs.
    public final int type;
    public final com.pellania.addmusictovoice.fragments.MainFragment fragment;
    public final boolean syncEnabled;

    public SyncPanelAction(com.pellania.addmusictovoice.fragments.MainFragment fragment, boolean syncEnabled, int type) {
        super(0);
        this.type = type;
        this.fragment = fragment;
        this.syncEnabled = syncEnabled;
    }


    public final void runAction() {
        MainFragmentBinding binding;
        switch (this.type) {
            case 0: {
                long currentTime = System.currentTimeMillis();
                long lastClickTime = this.fragment.lastClickTime;
                // diff uses a second clock read, so it can be slightly later than currentTime,
                // which is the value that gets stored.
                long diff = System.currentTimeMillis() - lastClickTime;
                this.fragment.lastClickTime = currentTime;
                // Quick repeated taps move the track in bigger steps.
                int step = diff < 250L ? 4 : 1;
                // syncEnabled reverses the direction, so a step of 4 becomes -4.
                int offsetStep = this.syncEnabled ? -step : step;
                binding = this.fragment.binding;
                Intrinsics.checkNotNull( binding);
                app.audio2.MusicVoice soundTrack = binding.syncTrackLayout.getSoundTrack();
                Intrinsics.checkNotNull( soundTrack);
                int endBar = soundTrack.extraOffset;
                binding = this.fragment.binding;
                Intrinsics.checkNotNull( binding);
                // The new offset is the current extraOffset plus the signed step, so 10 with -4
                // gives 6.
                binding.syncTrackLayout.setExtraOffset(endBar + offsetStep);
                binding = this.fragment.binding;
                Intrinsics.checkNotNull( binding);
                MainFragmentBinding main = this.fragment.binding;
                Intrinsics.checkNotNull( main);
                soundTrack = main.playbackTrackLayout.getSoundTrack();
                Intrinsics.checkNotNull( soundTrack);
                int repeatCount = soundTrack.playPosition;
                // The sync track scrolls to the playback track's playPosition, held in
                // repeatCount, so both views show the same playhead after the shift.
                binding.syncTrackLayout.scrollToPlayhead(repeatCount);
                binding = this.fragment.binding;
                Intrinsics.checkNotNull( binding);
                int extraOffset = binding.syncTrackLayout.getExtraOffsetInSamples();
                MediaFileReader.log( 0, extraOffset);
                binding = this.fragment.binding;
                Intrinsics.checkNotNull( binding);
                // pendingTrackIndex holds the offset in samples taken when the panel opened, so
                // this is the change made since then.
                int offsetInSamples = binding.syncTrackLayout.getExtraOffsetInSamples() - this.fragment.pendingTrackIndex;
                binding = this.fragment.binding;
                Intrinsics.checkNotNull( binding);
                int displayValue = binding.syncTrackLayout.getWaveform().samplesToPixels(offsetInSamples);
                binding = this.fragment.binding;
                Intrinsics.checkNotNull( binding);
                // The label shows the change in pixels negated, so a change of 12 pixels reads
                // -12.
                String label = String.valueOf(-displayValue);
                binding.offsetLabel.setText(label);
                if (this.fragment.pendingResume) {
                    Handler handler = this.fragment.handler;
                    if (handler != null) {
                        // removeCallbacksAndMessages(null) clears every callback and message on
                        // the fragment's handler, not only earlier rewinds. Rapid taps therefore
                        // leave just the last rewind, which runs 300 ms after the final tap.
                        handler.removeCallbacksAndMessages(null);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("handler");
                        throw null;
                    }
                    Handler handler2 = this.fragment.handler;
                    if (handler2 != null) {
                        handler2.postDelayed( new  MainFragmentRunnable( this.fragment, 0), 300L);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("handler");
                        throw null;
                    }
                }
                break;
            }
            case 1: {
                binding = this.fragment.binding;
                Intrinsics.checkNotNull( binding);
                ConstraintLayout syncPanel = binding.syncPanel;
                Intrinsics.checkNotNullExpressionValue(syncPanel, "syncPanel");
                // Closing reverses the opening branch: the sync panel hides and the main buttons
                // return.
                DialogUtils.hideAnimated( syncPanel, null);
                binding = this.fragment.binding;
                Intrinsics.checkNotNull( binding);
                ConstraintLayout mainButtonsPanel = binding.mainButtonsPanel;
                Intrinsics.checkNotNullExpressionValue(mainButtonsPanel, "mainButtonsPanel");
                DialogUtils.showAnimated(mainButtonsPanel);
                // zoomStep holds the activity's zoom from before opening; when the current level
                // differs, the waveforms are refreshed and that zoom is reapplied.
                if (this.fragment.getMainActivity().zoomLevel != this.fragment.zoomStep) {
                    this.fragment.refreshWaveforms();
                    com.pellania.addmusictovoice.fragments.MainFragment.applyZoom(this.fragment, this.fragment.zoomStep);
                }
                if (this.syncEnabled) {
                    binding = this.fragment.binding;
                    Intrinsics.checkNotNull( binding);
                    // With syncEnabled, the offset captured at opening is converted by
                    // samplesToPixels and put back, undoing any nudges, and then both layouts
                    // recompute their waveform bounds.
                    int extraOffset = binding.syncTrackLayout.getWaveform().samplesToPixels(this.fragment.pendingTrackIndex);
                    binding = this.fragment.binding;
                    Intrinsics.checkNotNull( binding);
                    binding.syncTrackLayout.setExtraOffset(extraOffset);
                    binding = this.fragment.binding;
                    Intrinsics.checkNotNull( binding);
                    MainFragmentBinding playbackBinding = this.fragment.binding;
                    Intrinsics.checkNotNull( playbackBinding);
                    app.audio2.MusicVoice player = playbackBinding.playbackTrackLayout.getSoundTrack();
                    Intrinsics.checkNotNull( player);
                    int repeatCount = player.playPosition;
                    binding.syncTrackLayout.scrollToPlayhead(repeatCount);
                    binding = this.fragment.binding;
                    Intrinsics.checkNotNull( binding);
                    binding.playbackTrackLayout.updateWaveformBounds();
                    binding = this.fragment.binding;
                    Intrinsics.checkNotNull( binding);
                    binding.syncTrackLayout.updateWaveformBounds();
                    MediaFileReader.log(0, this.fragment.pendingTrackIndex);
                } else {
                    binding = this.fragment.binding;
                    Intrinsics.checkNotNull( binding);
                    // Otherwise the change since opening is saved as an int preference under the
                    // key keso, and a MoveTrackAction for this reel and change is pushed as an
                    // undo task.
                    int offsetInSamples = binding.syncTrackLayout.getExtraOffsetInSamples() - this.fragment.pendingTrackIndex;
                    DialogUtils.putInt(this.fragment.getMainActivity(), offsetInSamples, "keso");
                    com.pellania.addmusictovoice.MainActivity mainActivity = this.fragment.getMainActivity();
                    com.pellania.addmusictovoice.MainActivity trackActivity = this.fragment.getMainActivity();
                    MainFragmentBinding trackBinding = this.fragment.binding;
                    Intrinsics.checkNotNull( trackBinding);
                    int nReel = trackBinding.syncTrackLayout.getNReel();
                    mainActivity.pushUndoTask(new MoveTrackAction(trackActivity, nReel, offsetInSamples));
                }
                // The action bar, the undo and redo items and the reset button refresh last, so
                // they reflect the stored offset and any new undo entry.
                this.fragment.updateActionBarItems(false);
                this.fragment.updateUndoRedoItems();
                this.fragment.updateResetButton();
                break;
            }
            default: {
                binding = this.fragment.binding;
                Intrinsics.checkNotNull( binding);
                ConstraintLayout mainButtonsPanel = binding.mainButtonsPanel;
                Intrinsics.checkNotNullExpressionValue(mainButtonsPanel, "mainButtonsPanel");
                DialogUtils.hideAnimated( mainButtonsPanel, null);
                binding = this.fragment.binding;
                Intrinsics.checkNotNull( binding);
                ConstraintLayout syncPanel = binding.syncPanel;
                Intrinsics.checkNotNullExpressionValue(syncPanel, "syncPanel");
                DialogUtils.showAnimated(syncPanel);
                // The info text and the got-it button show only when syncEnabled is true.
                if (this.syncEnabled) {
                    binding = this.fragment.binding;
                    Intrinsics.checkNotNull( binding);
                    TextView syncInfo = binding.syncInfo;
                    Intrinsics.checkNotNullExpressionValue(syncInfo, "syncInfo");
                    DialogUtils.show(syncInfo);
                    binding = this.fragment.binding;
                    Intrinsics.checkNotNull( binding);
                    Button syncGotIt = binding.syncGotIt;
                    Intrinsics.checkNotNullExpressionValue(syncGotIt, "syncGotIt");
                    DialogUtils.show(syncGotIt);
                }
                binding = this.fragment.binding;
                Intrinsics.checkNotNull( binding);
                // Listeners are set up only the first time the panel opens.
                if (!binding.syncLeftButton.hasOnClickListeners()) {
                    // Only the left button's listeners are checked. One MainClickListener of type
                    // 10 serves the left and right buttons, and the got-it button too when
                    // syncEnabled is true on that first opening.
                    MainClickListener clickListener = new MainClickListener(this.fragment, 10);
                    MainFragmentBinding panelBinding = this.fragment.binding;
                    Intrinsics.checkNotNull( panelBinding);
                    panelBinding.syncLeftButton.setOnClickListener(clickListener);
                    panelBinding = this.fragment.binding;
                    Intrinsics.checkNotNull( panelBinding);
                    panelBinding.syncRightButton.setOnClickListener(clickListener);
                    if (this.syncEnabled) {
                        panelBinding = this.fragment.binding;
                        Intrinsics.checkNotNull( panelBinding);
                        panelBinding.syncGotIt.setOnClickListener(clickListener);
                    }
                    // pendingResume is loaded from the kap boolean preference, default true, and
                    // written to the checkbox before its listener is attached, so this initial
                    // setChecked does not fire CheckedChangeAction.
                    this.fragment.pendingResume = DialogUtils.getBooleanPref(this.fragment.getMainActivity(), "kap", true);
                    panelBinding = this.fragment.binding;
                    Intrinsics.checkNotNull( panelBinding);
                    boolean autoSync = this.fragment.pendingResume;
                    panelBinding.autoSyncCheckBox.setChecked(autoSync);
                    panelBinding = this.fragment.binding;
                    Intrinsics.checkNotNull( panelBinding);
                    CheckedChangeAction listener = new CheckedChangeAction(this.fragment,  1);
                    panelBinding.autoSyncCheckBox.setOnCheckedChangeListener(listener);
                }
                binding = this.fragment.binding;
                Intrinsics.checkNotNull( binding);
                // The label restarts at 0 because nudges are measured from the baseline captured
                // below.
                binding.offsetLabel.setText("0");
                // The current zoom is saved in zoomStep before zoom 0 is applied, so the close
                // branch can restore it.
                this.fragment.zoomStep = this.fragment.getMainActivity().zoomLevel;
                this.fragment.refreshWaveforms();
                com.pellania.addmusictovoice.fragments.MainFragment.applyZoom(this.fragment, 0);
                binding = this.fragment.binding;
                Intrinsics.checkNotNull( binding);
                // This baseline in samples is what the nudge and close branches subtract; it is
                // read after the zoom change.
                this.fragment.pendingTrackIndex = binding.syncTrackLayout.getExtraOffsetInSamples();
                this.fragment.updateActionBarItems(false);
                break;
            }
        }

    }

    @Override
    public Object invoke() {
        // Returning Unit lets Kotlin callers use this object as a Function0 with no result.
        runAction();
        return Unit.INSTANCE;
    }

}
