package handlers;

import com.pellania.addmusictovoice.MainActivity;
import com.pellania.addmusictovoice.fragments.MainFragment;
import com.pellania.addmusictovoice.myviews.SoundTrackLayout;

import app.clip.AudioFilter;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import undo.FilterTrackAction;

/**
 * Confirmed action on a trim of a layout, chosen by kind. 1: the trim is removed, as one undo step.
 */
public final class RemoveTrimAction extends Lambda implements Function0 {
    public final SoundTrackLayout layout;
    public final AudioFilter trim;
    public final MainFragment fragment;
    public final int kind;

    public RemoveTrimAction(SoundTrackLayout layout, AudioFilter trim, MainFragment fragment, int kind) {
        super(0);
        this.layout = layout;
        this.trim = trim;
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        if (!fragment.isAdded() || layout.soundTrack == null) return Unit.INSTANCE;
        MainActivity activity = fragment.getMainActivity();
        fragment.pausePlaybackForEdit();
        layout.deleteFilter(trim, true);
        fragment.saveUndoState();
        activity.pushUndoTask(new FilterTrackAction(activity, trim, layout.getNReel(), 1));
        fragment.updateUndoRedoItems();
        fragment.updateTrims(layout.soundTrack, true);
        fragment.resumeIfWasPlaying();
        return Unit.INSTANCE;
    }
}
