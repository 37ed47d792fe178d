package app.audio;

import app.work.progress.DialogUtils;
import com.pellania.addmusictovoice.MainActivity;
import e8.j_2;
import h8.e_2;
import i8.a_2;
import j8.f_2;
import o8.p_2;
import p8.m_2;
import storage.FileStorage;
import eventloop.s_2;

import java.util.ArrayList;

/**
 * Coroutine body that runs the given song list through FileStorage.processSongs and stores the
 * returned count in state.c.
 */
public final class SongScanJob extends f_2 implements p_2 {
    public final m_2 state;
    public final MainActivity activity;
    public final ArrayList songs;

    public SongScanJob(m_2 state,
                       MainActivity activity,
                       ArrayList songs,
                       e_2 continuation) {
        super(continuation);
        this.state = state;
        this.activity = activity;
        this.songs = songs;
    }

    @Override
    public final e_2 b(Object value, e_2 continuation) {
        return new SongScanJob(this.state, this.activity, this.songs, continuation);
    }

    @Override
    public final Object g(Object scope, Object continuation) {
        j_2 unit = j_2.a;
        ((SongScanJob) b((s_2) scope, (e_2) continuation)).h(unit);
        return unit;
    }

    @Override
    public final Object h(Object result) {
        a_2 suspended = a_2.COROUTINE_SUSPENDED;
        // A failed result is rethrown here, before any song is processed.
        kotlin.ResultKt.throwOnFailure(result);
        int count = FileStorage.processSongs(this.activity, this.songs);
        this.state.c = count;
        return j_2.a;
    }
}
