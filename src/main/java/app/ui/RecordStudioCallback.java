package app.ui;

import android.net.Uri;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import com.pellania.addmusictovoice.MainActivity;
import com.pellania.addmusictovoice.fragments.RecordStudioFragment;

import app.music.MediaFileReader;
import app.work.progress.DialogUtils;

/**
 * One-argument callbacks of RecordStudioFragment, selected by case id.
 */
public final class RecordStudioCallback extends Lambda implements Function1 {

    public final int caseId;
    public final RecordStudioFragment fragment;

    /**
     * caseId selects the branch of invoke(). Ids other than 0 and 1 all take the default branch.
     */
    public RecordStudioCallback(RecordStudioFragment recordStudioFragment, int caseId) {
        super(1);
        this.caseId = caseId;
        this.fragment = recordStudioFragment;
    }

    /**
     * The argument type depends on the case: Boolean for 0, String for 1, Uri for all others. A
     * mismatched argument fails at the cast.
     */
    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        switch (this.caseId) {
            case 0:
                boolean value = ((Boolean) obj).booleanValue();
                RecordStudioFragment recordStudioFragment = this.fragment;
                // The flag stored is the inverse of the argument. It is persisted under "kchp"
                // before recording starts.
                recordStudioFragment.checkHeadphones = !value;
                DialogUtils.putBoolean(recordStudioFragment.getMainActivity(), "kchp", recordStudioFragment.checkHeadphones);
                recordStudioFragment.startRecording();
                recordStudioFragment.updateButtons();
                break;
            case 1:
                String str = (String) obj;
                RecordStudioFragment recordStudioFragment2 = this.fragment;
                recordStudioFragment2.getMainActivity().setTrackPath(recordStudioFragment2.getMainActivity().trackToUpdate, str);
                recordStudioFragment2.restorePlayback = false;
                recordStudioFragment2.getMainActivity().showTipsPending = DialogUtils.getBoolean(recordStudioFragment2.getMainActivity(), "ksst", true);
                // askToSyncPending is true only when "kats" (default true) is set and "keso"
                // (default 0) is nonzero.
                recordStudioFragment2.getMainActivity().askToSyncPending = DialogUtils.getBoolean(recordStudioFragment2.getMainActivity(), "kats", true) && DialogUtils.getInt(recordStudioFragment2.getMainActivity(), 0, "keso") != 0;
                RecordStudioFragment.saveStudioState(recordStudioFragment2);
                break;
            default:
                Uri uri = (Uri) obj;
                RecordStudioFragment recordStudioFragment3 = this.fragment;
                recordStudioFragment3.getMainActivity().hidePleaseWait();
                // reads MainActivity's static flag; the value is not used
                boolean sideSwipeLocked = MainActivity.sideSwipeLocked;
                MediaFileReader.notifyLoad(0);
                // Case 1 of this class is passed as the callback for the load, with trackToUpdate
                // picking which track receives the URI.
                recordStudioFragment3.getMainActivity().loadAudioTrack(uri, recordStudioFragment3.getMainActivity().trackToUpdate, new RecordStudioCallback(recordStudioFragment3, 1));
                break;
        }
        return unit;
    }
}
