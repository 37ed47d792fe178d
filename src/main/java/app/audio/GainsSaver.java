package app.audio;

import android.content.Context;

import com.pellania.addmusictovoice.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import app.audio2.AudioSource;
import app.audio2.MusicVoice;
import app.work.progress.DialogUtils;

/**
 * Writes or deletes the voice or music gains file under the app's files dir, picked by isVoice.
 */
public final class GainsSaver extends j8.f_2 implements o8.p_2 {
    public final boolean isVoice;
    public final MainActivity activity;
    public final boolean delete;

    @Override
    public final Object h(Object obj) {
        i8.a_2 suspended = i8.a_2.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        File file;
        AudioSource audioSource = null;
        if(isVoice) {
            Context context = this.activity;
            c7.a_2.m(context, "context");
            file = new File(context.getFilesDir(), "voice_gains.txt");
            MusicVoice voiceTrack = this.activity.voiceTrack;
            if(voiceTrack!=null) audioSource = voiceTrack.settings;
        } else {
            Context context2 = this.activity;
            c7.a_2.m(context2, "context");
            file = new File(context2.getFilesDir(), "music_gains.txt");
            MusicVoice musicTrack = this.activity.musicTrack;
            if(musicTrack!=null) audioSource = musicTrack.settings;
        }
        // Holding voiceLock serializes this write or delete with other code locking the same
        // object.
        synchronized(this.activity.voiceLock) {
            // With delete false and no track loaded, nothing is written.
            if(this.delete) {
                file.delete();
            } else if(audioSource!=null) {
                String arrays = Arrays.toString(audioSource.pcmData);
                c7.a_2.l(arrays, "toString(...)");
                String replace = w8.h_2.i0(arrays, ", ", ";");
                // Arrays.toString yields "[a, b]" and the substring drops the brackets. An empty
                // array leaves an empty file.
                String substring = replace.substring(1, replace.length() - 1);
                c7.a_2.l(substring, "this as java.lang.String…ing(startIndex, endIndex)");
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    byte[] bytes = substring.getBytes(w8.a_2.a);
                    c7.a_2.l(bytes, "this as java.lang.String).getBytes(charset)");
                    fileOutputStream.write(bytes);
                    fileOutputStream.close();
                } catch(Exception e) {
                    // Write failures are only printed. The caller gets unit regardless.
                    e.printStackTrace();
                }
            }
        }
        return e8.j_2.a;
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        // Builds a copy bound to the continuation and runs its body at once.
        GainsSaver saver = (GainsSaver) b((x8.s_2) obj, (h8.e_2) obj2);
        e8.j_2 unit = e8.j_2.a;
        saver.h(unit);
        return unit;
    }

    public GainsSaver(boolean isVoice, MainActivity activity, boolean delete, h8.e_2 continuation) {
        super(continuation);
        this.isVoice = isVoice;
        this.activity = activity;
        this.delete = delete;
    }

    @Override
    public final h8.e_2 b(Object obj, h8.e_2 continuation) {
        return new GainsSaver(this.isVoice, this.activity, this.delete, continuation);
    }
}
