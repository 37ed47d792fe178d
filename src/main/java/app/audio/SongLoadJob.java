package app.audio;

import android.database.Cursor;

import androidx.lifecycle.k0_2;
import app.work.progress.DialogUtils;
import e8.j_2;
import h8.e_2;
import i8.a_2;
import j8.f_2;
import o8.p_2;
import eventloop.s_2;

import java.util.ArrayList;

/**
 * Coroutine body that reads tracks from both MediaStore sources and hands the combined list to
 * repository.tracks.
 */
public final class SongLoadJob extends f_2 implements p_2 {
    public final TrackLoaderViewModel repository;

    public SongLoadJob(TrackLoaderViewModel trackLoaderViewModel,
                       e_2 continuation) {
        super(continuation);
        this.repository = trackLoaderViewModel;
    }

    @Override
    public final e_2 b(Object value, e_2 continuation) {
        return new SongLoadJob(this.repository, continuation);
    }

    @Override
    public final Object g(Object scope, Object continuation) {
        j_2 unit = j_2.a;
        ((SongLoadJob) b((s_2) scope, (e_2) continuation)).h(unit);
        return unit;
    }

    @Override
    public final Object h(Object result) {
        a_2 suspended = a_2.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(result);
        ArrayList tracks = new ArrayList();
        // Both sources are queried before either is read.
        Cursor internalCursor = TrackLoaderViewModel.queryTracks(this.repository,
                this.repository.INTERNAL_SOURCE);
        Cursor externalCursor = TrackLoaderViewModel.queryTracks(this.repository,
                this.repository.EXTERNAL_SOURCE);
        // A null cursor skips that source. External tracks are added first, so they come before
        // internal ones.
        if (externalCursor != null) {
            TrackLoaderViewModel.readTracks(this.repository, externalCursor, tracks, true);
        }

        if (internalCursor != null) {
            TrackLoaderViewModel.readTracks(this.repository, internalCursor, tracks, false);
        }

        // The list goes out even when both sources gave nothing, so an empty result is still
        // delivered.
        k0_2 liveData = this.repository.tracks;
        c7.a_2.j(liveData);
        liveData.i(tracks);
        return j_2.a;
    }
}
