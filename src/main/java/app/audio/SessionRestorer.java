/*
 * Coroutine body that reads the saved session bundle from "session.txt" in the activity's internal
 * files directory and passes it to the activity's restoreState. When no bundle is read, the result
 * is null instead of Unit. Any exception while reading or restoring clears both path lists and
 * releases and drops the voice and music tracks, so the activity is not left with partly restored
 * tracks.
 */
package app.audio;

import android.os.Bundle;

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
import storage.FileStorage;

public final class SessionRestorer extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;

    public SessionRestorer(MainActivity activity, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SessionRestorer(activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh instance bound to the given continuation and runs its body at once.
        return ((SessionRestorer) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object obj_ = CoroutineSingletons.COROUTINE_SUSPENDED;
        Object obj_result = Unit.INSTANCE;

        MainActivity main_activity = activity;

        kotlin.ResultKt.throwOnFailure(obj);

        try {
            Intrinsics.checkNotNullParameter(main_activity, "context");
            Bundle bundle = FileStorage.readBundle(new File(main_activity.getFilesDir(), "session.txt"));
            if (bundle != null) {
                main_activity.restoreState(bundle);
            } else {
                // The null result tells the caller that no session was saved; a restore that ran,
                // or one that failed and was reset, returns Unit.
                obj_result = null;
            }
        } catch (Exception exception) {
            boolean stk_lsw_enabled = MainActivity.sideSwipeLocked;
            main_activity.getVoicePaths().clear();
            MusicVoice musicVoice = main_activity.voiceTrack;
            if (musicVoice != null) {
                // Each track is released before its field is nulled, so its resources are freed
                // while it is still reachable.
                musicVoice.release();
            }
            main_activity.getMusicPaths().clear();
            MusicVoice musicVoice2 = main_activity.musicTrack;
            if (musicVoice2 != null) {
                musicVoice2.release();
            }
            main_activity.voiceTrack = null;
            main_activity.musicTrack = null;
        }

        return obj_result;
    }
}
