/*
 * Coroutine body that snapshots the export settings, volumes, track paths, reel offsets,
 * normalisation factors and serialized voice and music tracks into a Bundle. It writes that Bundle
 * to "worker_data.txt" in the activity's internal files directory. Values come from static fields
 * of ExportSettings, MainActivity and the JNI companion, plus the activity's own path lists and
 * tracks, so the file holds whatever those values are when the body runs.
 */
package app.audio;

import android.os.Bundle;
import android.text.TextUtils;

import com.pellania.addmusictovoice.JNI;
import com.pellania.addmusictovoice.MainActivity;

import java.io.File;

import app.audio2.MusicVoice;
import app.work.progress.DialogUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import settings.ExportSettings;
import storage.FileStorage;

public final class WorkerDataWriter extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;

    public WorkerDataWriter(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh instance bound to the given continuation and runs its body at once.
        return ((WorkerDataWriter) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new WorkerDataWriter(activity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        WorkerDataWriter worker_data_writer = this;

        try {
            Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
            kotlin.ResultKt.throwOnFailure(obj);
            Bundle bundle = new Bundle();

            // Anything that reads worker_data.txt back has to use these key names.
            bundle.putInt("bitrate", ExportSettings.bitrate);
            bundle.putString("title", ExportSettings.title);
            bundle.putString("mime", ExportSettings.mime);
            bundle.putString("dstAudioPath", ExportSettings.dstAudioPath);

            bundle.putInt("proportionVolume", MainActivity.proportionVolume);
            bundle.putInt("voiceVolume", MainActivity.voiceVolume);
            bundle.putInt("musicVolume", MainActivity.musicVolume);

            MainActivity activity_ = worker_data_writer.activity;

            Iterable iterable = activity_.getVoicePaths();
            // Path lists are joined with ','; an empty list is stored as an empty string.
            bundle.putString("voicePaths", TextUtils.join(",", iterable));

            Iterable iterable_ = activity_.getMusicPaths();
            bundle.putString("musicPaths", TextUtils.join(",", iterable_));

            int[] reel_offsets = MainActivity.reelOffsets;
            Intrinsics.checkNotNullParameter(reel_offsets, "<this>");
            StringBuilder buffer = new StringBuilder();
            buffer.append("");
            int index = 0;

            for (int reel_offset : reel_offsets) {
                // The counter adds ';' before every element except the first, so {0, 1500} gives
                // "0;1500" and an empty array gives "".
                if (++index > 1) {
                    buffer.append(";");
                }
                buffer.append(String.valueOf(reel_offset));
            }

            buffer.append("");
            String buffer_string = buffer.toString();
            Intrinsics.checkNotNullExpressionValue(buffer_string, "joinTo(StringBuilder(), …ed, transform).toString()");
            bundle.putString("reelOffsets", buffer_string);

            JNI.Companion the_companion = JNI.Companion;

            bundle.putFloat("voiceNormFactor", the_companion.getVoiceNormFactor());
            bundle.putFloat("musicNormFactor", the_companion.getMusicNormFactor());

            MusicVoice music_voice = activity_.voiceTrack;
            // A missing track is stored as null, so a reader can tell it apart from a serialized
            // track.
            bundle.putString("voiceTrack", music_voice != null ? music_voice.serialize() : null);

            MusicVoice music_voice2 = activity_.musicTrack;
            bundle.putString("musicTrack", music_voice2 != null ? music_voice2.serialize() : null);

            FileStorage.writeBundle(bundle, new File(worker_data_writer.activity.getFilesDir(), "worker_data.txt"));
            return Unit.INSTANCE;
        } catch (Throwable throwable) {
            // Any failure, including one from writeBundle, leaves through rethrow, so the
            // coroutine fails with the original throwable.
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static final <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // The cast to T is erased at runtime, so even a checked throwable escapes unwrapped. The
        // RuntimeException return type only lets callers write "throw rethrow(...)"; nothing is
        // ever returned.
        throw (T) th;
    }
}
