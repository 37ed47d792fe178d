/*
 * Reads tracks from the view model's internal and external sources into one list and posts that
 * list to the view model's tracks LiveData. External tracks are read first, so they come before
 * internal ones in the list. invoke runs invokeSuspend directly and the body never suspends, so
 * both queries run on whichever thread invokes the block.
 */
package app.audio;

import android.database.Cursor;

import androidx.lifecycle.MutableLiveData;
import app.work.progress.DialogUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

import java.util.ArrayList;

public final class SongLoadJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final TrackLoaderViewModel repository;

    public SongLoadJob(TrackLoaderViewModel trackLoaderViewModel,
                       Continuation continuation) {
        super(2, continuation);
        this.repository = trackLoaderViewModel;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new SongLoadJob(this.repository, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        Unit unit = Unit.INSTANCE;
        ((SongLoadJob) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(result);
        ArrayList tracks = new ArrayList();
        // Both cursors are queried before either is read. A null cursor is skipped, so its source
        // adds no tracks.
        Cursor internalCursor = TrackLoaderViewModel.queryTracks(this.repository,
                this.repository.INTERNAL_SOURCE);
        Cursor externalCursor = TrackLoaderViewModel.queryTracks(this.repository,
                this.repository.EXTERNAL_SOURCE);
        if (externalCursor != null) {
            TrackLoaderViewModel.readTracks(this.repository, externalCursor, tracks, true);
            // Each cursor is closed as soon as its rows have been read.
            externalCursor.close();
        }

        if (internalCursor != null) {
            TrackLoaderViewModel.readTracks(this.repository, internalCursor, tracks, false);
            internalCursor.close();
        }

        MutableLiveData liveData = this.repository.tracks;
        Intrinsics.checkNotNull(liveData);
        // postValue can be called off the main thread, and observers receive the list on the main
        // thread. If several posts happen before dispatch, only the last is delivered. When both
        // cursors are null, an empty list is still posted.
        liveData.postValue(tracks);
        return Unit.INSTANCE;
    }
}
