/*
 * Clears a track's audio effects and, when asked, records the removal as one undoable step. invoke
 * snapshots the filters, builds one FilterTrackAction per non-group filter, has the layout remove
 * the effects, pushes the new filter state to the engine, then files the steps as a single
 * CompositeTrackAction on the activity's undo stack.
 */
package callbacks;

import com.pellania.addmusictovoice.MainActivity;
import com.pellania.addmusictovoice.fragments.MainFragment;
import com.pellania.addmusictovoice.myviews.SoundTrackLayout;

import java.util.ArrayList;

import app.audio2.MusicVoice;
import app.clip.AudioFilter;
import app.clip.GroupFilter;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import undo.CompositeTrackAction;
import undo.FilterTrackAction;
import undo.TrackAction;

/**
 * Action on a track layout run once playback is paused, chosen by kind. 1: the track's filters
 * are removed (its trims stay); when recorded, as one undo step.
 */
public final class PlayTrackAction extends Lambda implements Function0 {
    public final SoundTrackLayout layout;
    public final MainFragment fragment;
    public final boolean record;
    public final int kind;

    public PlayTrackAction(SoundTrackLayout layout, MainFragment fragment, boolean record, int kind) {
        super(0);
        this.layout = layout;
        this.fragment = fragment;
        this.record = record;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        MusicVoice track = layout.soundTrack;
        // Nothing happens until the track exists and its waveform is ready.
        if (track == null || !layout.getWaveformReady()) return Unit.INSTANCE;
        MainActivity activity = fragment.getMainActivity();
        ArrayList<TrackAction> steps = new ArrayList<>();
        // The snapshot is taken before removeAllEffects, so the steps describe the filters as they
        // were; group filters get no step and are not restored by undo.
        for (AudioFilter f : new ArrayList<>(track.getAppliedFilters())) {
            if (!(f instanceof GroupFilter)) steps.add(new FilterTrackAction(activity, f, track.getNReel(), 1));
        }
        layout.removeAllEffects();
        MainFragment.pushFiltersToEngine(track);
        // An empty step list records nothing; otherwise saveUndoState comes before the push and
        // updateUndoRedoItems after it, so the menu shows the new step.
        if (record && !steps.isEmpty()) {
            fragment.saveUndoState();
            activity.pushUndoTask(new CompositeTrackAction(track.getNReel(), steps));
            fragment.updateUndoRedoItems();
        }
        return Unit.INSTANCE;
    }
}
