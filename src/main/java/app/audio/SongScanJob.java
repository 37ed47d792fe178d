/*
 * Passes a whole list of songs to FileStorage and reports the count through the shared IntRef, in
 * the same way SongAddJob does for one song. The caller's list object itself is passed on, not a
 * copy. invoke creates a fresh instance through create and runs invokeSuspend at once; with no
 * suspension point, the work finishes inside invoke.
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
 * Coroutine body that runs the given song list through FileStorage.processSongs and stores the
 * returned count in state.element.
 */
public final class SongScanJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Ref.IntRef state;
    public final MainActivity activity;
    public final ArrayList songs;

    public SongScanJob(Ref.IntRef state,
                       MainActivity activity,
                       ArrayList songs,
                       Continuation continuation) {
        super(2, continuation);
        this.state = state;
        this.activity = activity;
        this.songs = songs;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Each run gets a new instance that holds the same IntRef and list, so every run writes
        // into the same state.
        return new SongScanJob(this.state, this.activity, this.songs, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        Unit unit = Unit.INSTANCE;
        ((SongScanJob) create(scope, (Continuation) continuation)).invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure result is rethrown before any songs are processed.
        kotlin.ResultKt.throwOnFailure(result);
        int count = FileStorage.processSongs(this.activity, this.songs);
        // The count from an earlier run is overwritten, not added to.
        this.state.element = count;
        return Unit.INSTANCE;
    }
}
