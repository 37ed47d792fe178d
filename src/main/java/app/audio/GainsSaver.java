/*
 * Coroutine body that saves or removes the sample data of the voice or music track as a text file
 * in the app's private files directory. isVoice selects both the file name and the track, and
 * delete chooses between removing the file and rewriting it. The file work is done under the
 * activity's voiceLock, so it cannot interleave with other code holding that lock. The body never
 * suspends, and invoke runs all of it at once.
 */
package app.audio;

import android.content.Context;

import com.pellania.addmusictovoice.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import app.audio2.AudioSource;
import app.audio2.MusicVoice;
import app.work.progress.DialogUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class GainsSaver extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean isVoice;
    public final MainActivity activity;
    public final boolean delete;

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure result instead of running the body.
        kotlin.ResultKt.throwOnFailure(obj);
        File file;
        AudioSource audioSource = null;
        if(isVoice) {
            Context context = this.activity;
            Intrinsics.checkNotNullParameter(context, "context");
            file = new File(context.getFilesDir(), "voice_gains.txt");
            MusicVoice voiceTrack = this.activity.voiceTrack;
            // When the track is not loaded, audioSource stays null and the save case writes
            // nothing.
            if(voiceTrack!=null) audioSource = voiceTrack.audioSource;
        } else {
            Context context2 = this.activity;
            Intrinsics.checkNotNullParameter(context2, "context");
            file = new File(context2.getFilesDir(), "music_gains.txt");
            MusicVoice musicTrack = this.activity.musicTrack;
            if(musicTrack!=null) audioSource = musicTrack.audioSource;
        }
        synchronized(this.activity.voiceLock) {
            if(this.delete) {
                file.delete();
            } else if(audioSource!=null) {
                // pcmData is turned into semicolon-separated text without brackets. For example,
                // "[1, 2, 3]" becomes "[1;2;3]" and is then cut to "1;2;3"; an empty array gives
                // "[]" and so an empty file.
                String arrays = Arrays.toString(audioSource.pcmData);
                Intrinsics.checkNotNullExpressionValue(arrays, "toString(...)");
                String replace = arrays.replace(", ", ";");
                String substring = replace.substring(1, replace.length() - 1);
                Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String…ing(startIndex, endIndex)");
                // FileOutputStream truncates any existing file, and try-with-resources closes it.
                // Write errors are printed and swallowed, so the caller never sees a failure.
                try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    byte[] bytes = substring.getBytes(java.nio.charset.StandardCharsets.UTF_8);
                    Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
                    fileOutputStream.write(bytes);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each call builds a fresh instance bound to the given continuation and then runs its body
        // with Unit.
        GainsSaver saver = (GainsSaver) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        saver.invokeSuspend(unit);
        return unit;
    }

    public GainsSaver(boolean isVoice, MainActivity activity, boolean delete, Continuation continuation) {
        super(2, continuation);
        this.isVoice = isVoice;
        this.activity = activity;
        this.delete = delete;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new GainsSaver(this.isVoice, this.activity, this.delete, continuation);
    }
}
