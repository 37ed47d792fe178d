package app.ui;

import android.content.Context;

import com.pellania.addmusictovoice.fragments.RecordVoiceFragment;

import java.io.File;

/**
 * Body run for each save of the voice recording. It passes the same folder label and MIME type as
 * the studio save, with outputFile and recordingName.
 */
public final class RecordVoiceSaveTask extends j8.f_2 implements o8.p_2 {
    public final RecordVoiceFragment recordVoice;

    public RecordVoiceSaveTask(RecordVoiceFragment recordVoiceFragment, h8.e_2 completion) {
        super(completion);
        this.recordVoice = recordVoiceFragment;
    }

    @Override
    public final h8.e_2 b(Object value, h8.e_2 completion) {
        return new RecordVoiceSaveTask(this.recordVoice, completion);
    }

    @Override
    public final Object g(Object scope, Object continuation) {
        return ((RecordVoiceSaveTask) b((x8.s_2) scope, (h8.e_2) continuation)).h(e8.j_2.a);
    }

    @Override
    public final Object h(Object obj) {
        m2.f_2.g0(obj);

        RecordVoiceFragment fragment = this.recordVoice;
        Context applicationContext = fragment.getMainActivity().getApplicationContext();
        c7.a_2.l(applicationContext, "getApplicationContext(...)");
        // outputFile must be set before this runs. The z3.d_2.q0 result is returned unchanged.
        File file = fragment.outputFile;
        c7.a_2.j(file);
        return z3.d_2.q0(applicationContext, file, z3.d_2.M(), "AM2V Recordings", fragment.recordingName, "audio/x-m4a");
    }
}
