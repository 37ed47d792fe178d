/*
 * Deferred action for a MainFragment, set up with a mode and an integer and run through invoke.
 * Mode 0 shifts the music lane, sets the engine's offset for track 0 to match the lane, records an
 * undoable MoveTrackAction and refreshes the undo/redo and reset controls. Modes 1, 2 and any
 * other value ask MainActivity.requestPermission for an audio-read, microphone or notification
 * permission.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

import android.os.Build;

import com.pellania.addmusictovoice.MainActivity;
import com.pellania.addmusictovoice.fragments.MainFragment;

import databinding.MainFragmentBinding;
import app.audio2.MusicVoice;
import undo.MoveTrackAction;
import app.music.MediaFileReader;

/**
 * Zero-argument callback. invoke() always runs perform() and returns Unit.INSTANCE, whatever the mode.
 * requestCode means a sample offset in mode 0 and a permission request code in every other mode.
 */
public final class MainFragmentRequestLambda extends Lambda implements Function0 {
    public final int mode;
    public final MainFragment fragment;
    /**
     * Final, so each mode 0 invoke shifts the lane by the same amount again and pushes one more
     * undo action.
     */
    public final int requestCode;

    public MainFragmentRequestLambda(MainFragment mainFragment, int requestCode, int mode) {
        super(0);
        this.mode = mode;
        this.fragment = mainFragment;
        this.requestCode = requestCode;
    }

    public final void perform() {
        int mode = this.mode;
        int requestCode = this.requestCode;
        MainFragment mainFragment = this.fragment;
        switch (mode) {
            case 0: {
                MainFragmentBinding binding = mainFragment.binding;
                Intrinsics.checkNotNull(binding);
                // The layout's extra offset is advanced by requestCode samples. The engine gets the
                // layout's offset, so the mix plays what the lane shows; the undo step the move.
                int offset = binding.musicTrackLayout.getWaveform().samplesToPixels(requestCode);
                MainFragmentBinding binding2 = mainFragment.binding;
                Intrinsics.checkNotNull(binding2);
                MusicVoice soundTrack = binding2.musicTrackLayout.getSoundTrack();
                Intrinsics.checkNotNull(soundTrack);
                // Read before the setter runs, so the new value is the old offset plus the
                // converted amount; e.g. 100 plus 25 gives 125.
                int extraOffset = soundTrack.extraOffset;
                MainFragmentBinding binding3 = mainFragment.binding;
                Intrinsics.checkNotNull(binding3);
                binding3.musicTrackLayout.setExtraOffset(extraOffset + offset);
                MainFragmentBinding binding4 = mainFragment.binding;
                Intrinsics.checkNotNull(binding4);
                MainFragmentBinding binding5 = mainFragment.binding;
                Intrinsics.checkNotNull(binding5);
                MusicVoice voiceTrack = binding5.voiceTrackLayout.getSoundTrack();
                Intrinsics.checkNotNull(voiceTrack);
                int durationMs = voiceTrack.maxPos;
                // Bounds are refreshed after setExtraOffset so the waveform reflects the moved
                // lane.
                binding4.musicTrackLayout.updateWaveformBounds();
                // The engine gets the layout's offset in samples after the move, not requestCode
                // itself.
                MediaFileReader.setTrackOffset(0, binding4.musicTrackLayout.getExtraOffsetInSamples());
                MainActivity mainActivity = mainFragment.getMainActivity();
                MainActivity mainActivity2 = mainFragment.getMainActivity();
                MainFragmentBinding binding6 = mainFragment.binding;
                Intrinsics.checkNotNull(binding6);
                int nReel = binding6.musicTrackLayout.getNReel();
                // The undo action records requestCode as given, together with the layout's reel
                // number.
                mainActivity.pushUndoTask(new MoveTrackAction(mainActivity2, nReel, requestCode));
                mainFragment.updateUndoRedoItems();
                mainFragment.updateResetButton();
                return;
            }
            case 1: {
                // READ_MEDIA_AUDIO applies from API 33 on; older devices get
                // READ_EXTERNAL_STORAGE.
                mainFragment.getMainActivity().requestPermission(requestCode,
                        Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_AUDIO"
                        : "android.permission.READ_EXTERNAL_STORAGE");
                return;
            }
            case 2: {
                mainFragment.getMainActivity().requestPermission(requestCode, "android.permission.RECORD_AUDIO");
                return;
            }
            default:
                // POST_NOTIFICATIONS is a runtime permission only from API 33, so nothing is
                // requested below that.
                if (Build.VERSION.SDK_INT >= 33) {
                    mainFragment.getMainActivity().requestPermission(requestCode, "android.permission.POST_NOTIFICATIONS");
                }
                return;
        }
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        // Every branch does the same thing.
        switch (mode) {
            case 0:
                perform();
                return unit;
            case 1:
                perform();
                return unit;
            case 2:
                perform();
                return unit;
            default:
                perform();
                return unit;
        }
    }
}
