package app.ui;

import android.content.Context;

import com.pellania.addmusictovoice.fragments.RecordStudioFragment;

import java.io.File;

/**
 * Body run for each save of the studio recording. It hands outputFile, the recording name, the
 * folder label "AM2V Recordings" and MIME type "audio/x-m4a" to z3.d_2.q0, and returns that call's
 * result unchanged.
 */
public final class RecordStudioSaveTask extends j8.f_2 implements o8.p_2 {
    public final RecordStudioFragment recordStudio;

    public RecordStudioSaveTask(RecordStudioFragment recordStudioFragment, h8.e_2 completion) {
        super(completion);
        this.recordStudio = recordStudioFragment;
    }

    @Override
    public final h8.e_2 b(Object value, h8.e_2 completion) {
        return new RecordStudioSaveTask(this.recordStudio, completion);
    }

    @Override
    public final Object g(Object scope, Object continuation) {
        return ((RecordStudioSaveTask) b((x8.s_2) scope, (h8.e_2) continuation)).h(e8.j_2.a);
    }

    @Override
    public final Object h(Object value) {
        m2.f_2.g0(value);

        RecordStudioFragment fragment = this.recordStudio;
        Context applicationContext = fragment.getMainActivity().getApplicationContext();
        c7.a_2.l(applicationContext, "getApplicationContext(...)");
        // outputFile must already be set by the fragment before this runs.
        File file = fragment.outputFile;
        c7.a_2.j(file);
        return z3.d_2.q0(applicationContext, file, z3.d_2.M(), "AM2V Recordings", fragment.recordingName, "audio/x-m4a");
    }
}
