/*
 * The count is returned through a shared Ref.IntRef rather than a return value, so the launching
 * code and this block must hold the same IntRef. create copies the captured fields into a fresh
 * instance for each run, and invoke builds that instance and calls invokeSuspend at once. The body
 * has no suspension point, so it runs to the end on the thread that invokes it.
 */
package app.audio;

import app.work.progress.DialogUtils;
import com.pellania.addmusictovoice.MainActivity;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import storage.FileStorage;

import java.util.ArrayList;

/**
 * Coroutine body that runs a single song through FileStorage.processSongs and stores the returned
 * count in state.element.
 */
public final class SongAddJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Ref.IntRef state;
    public final MainActivity activity;
    public final Song song;

    public SongAddJob(Ref.IntRef state,
                      MainActivity activity,
                      Song song,
                      Continuation continuation) {
        super(2, continuation);
        this.state = state;
        this.activity = activity;
        this.song = song;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new SongAddJob(this.state, this.activity, this.song, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        Unit unit = Unit.INSTANCE;
        ((SongAddJob) create(scope, (Continuation) continuation)).invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure result is rethrown before any work is done.
        kotlin.ResultKt.throwOnFailure(result);
        // processSongs takes a list, so the single song is wrapped in a one-element list.
        ArrayList songs = new ArrayList();
        songs.add(this.song);
        int count = FileStorage.processSongs(this.activity, songs);
        this.state.element = count;
        return Unit.INSTANCE;
    }
}
