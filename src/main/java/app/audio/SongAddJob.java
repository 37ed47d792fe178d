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
 * Coroutine body that runs a single song through FileStorage.processSongs and stores the returned
 * count in state.c.
 */
public final class SongAddJob extends f_2 implements p_2 {
    public final m_2 state;
    public final MainActivity activity;
    public final Song song;

    public SongAddJob(m_2 state,
                      MainActivity activity,
                      Song song,
                      e_2 continuation) {
        super(continuation);
        this.state = state;
        this.activity = activity;
        this.song = song;
    }

    @Override
    public final e_2 b(Object value, e_2 continuation) {
        return new SongAddJob(this.state, this.activity, this.song, continuation);
    }

    @Override
    public final Object g(Object scope, Object continuation) {
        j_2 unit = j_2.a;
        ((SongAddJob) b((s_2) scope, (e_2) continuation)).h(unit);
        return unit;
    }

    @Override
    public final Object h(Object result) {
        a_2 suspended = a_2.COROUTINE_SUSPENDED;
        // A failed result is rethrown before the song is touched.
        kotlin.ResultKt.throwOnFailure(result);
        // A one-element list lets the single song take the same path as a batch.
        ArrayList songs = new ArrayList();
        songs.add(this.song);
        int count = FileStorage.processSongs(this.activity, songs);
        this.state.c = count;
        return j_2.a;
    }
}
