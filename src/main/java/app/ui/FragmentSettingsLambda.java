/*
 * Receives three values chosen in a dialog, such as through RecordParamsDialog's onPropertiesSet,
 * and routes them by mode. invoke casts the third argument to Integer and passes all three to
 * onValuesChosen. In mode 0 that method launches an export coroutine on the owner's lifecycle
 * scope; in every other mode it unboxes three ints for applySettings. applySettings writes them
 * into the recording fragment's fields and refreshes its config text. Both methods read mode and
 * owner, which are fixed at construction.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function3;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import androidx.lifecycle.LifecycleOwnerKt;

import com.pellania.addmusictovoice.fragments.MainFragment;
import com.pellania.addmusictovoice.fragments.RecordStudioFragment;
import com.pellania.addmusictovoice.fragments.RecordVoiceFragment;

/**
 * Three-argument callback. Mode 0 starts startExportCoroutine with title, MIME type and bitrate.
 * Mode 1 applies recording settings to a RecordStudioFragment, and other modes to a
 * RecordVoiceFragment. owner must match the mode or the cast throws.
 */
public final class FragmentSettingsLambda extends Lambda implements Function3 {
    /**
     * Read by both onValuesChosen and applySettings; 0 means export, 1 the studio fragment, and
     * any other value the voice fragment.
     */
    public final int mode;
    public final MainBaseFragment owner;

    public FragmentSettingsLambda(MainBaseFragment owner, int mode) {
        // Arity 3 tells Kotlin's Lambda base that this is a three-argument function.
        super(3);
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public Object invoke(Object first, Object second, Object third) {
        // A third argument of another type throws ClassCastException here; null passes the cast
        // but fails when it is unboxed in onValuesChosen.
        return onValuesChosen(first, second, (Integer) third);
    }

    public final Unit onValuesChosen(Object first, Object second, Integer third) {
        Unit unit = Unit.INSTANCE;
        switch (mode) {
            case 0: {
                String title = (String) first;
                String mimeType = (String) second;
                // Unboxed before the two null checks, so a null bitrate throws
                // NullPointerException before the title is checked.
                int bitrate = third.intValue();
                Intrinsics.checkNotNullParameter(title, "title");
                Intrinsics.checkNotNullParameter(mimeType, "mimeType");
                MainFragment mainFragment = (MainFragment) this.owner;
                // launch returns at once and the export runs later in the fragment's lifecycle
                // scope, so it is cancelled if that lifecycle is destroyed first.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainFragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> StartExportCoroutineKt.startExportCoroutine(mainFragment, title, mimeType, bitrate, continuation));
                return unit;
            }
            case 1:
                // Number accepts any boxed numeric type, e.g. an Integer 44100.
                applySettings(((Number) first).intValue(), ((Number) second).intValue(), third.intValue());
                return unit;
            default:
                applySettings(((Number) first).intValue(), ((Number) second).intValue(), third.intValue());
                return unit;
        }
    }

    /**
     * Arguments arrive in the order bit rate, sample rate, channels, e.g. 128000, 44100, 1.
     */
    public final void applySettings(int bitRate, int sampleRate, int channelCount) {
        int mode = this.mode;
        MainBaseFragment owner = this.owner;
        switch (mode) {
            case 1: {
                RecordStudioFragment recordStudioFragment = (RecordStudioFragment) owner;
                recordStudioFragment.bitrate = bitRate;
                recordStudioFragment.sampleRate = sampleRate;
                recordStudioFragment.channels = channelCount;
                // Called only after all three fields are set, so the text never shows a mixed
                // configuration.
                recordStudioFragment.updateConfigText();
                return;
            }
            default: {
                // Reached for every mode other than 1, including mode 2, which
                // RecordVoiceClickListener uses.
                RecordVoiceFragment recordVoiceFragment = (RecordVoiceFragment) owner;
                recordVoiceFragment.bitrate = bitRate;
                recordVoiceFragment.sampleRate = sampleRate;
                recordVoiceFragment.channels = channelCount;
                recordVoiceFragment.updateConfigText();
                return;
            }
        }
    }
}
