/*
 * Coroutine body that saves the studio recording, following Kotlin's SuspendLambda pattern. invoke
 * uses create to build a fresh instance bound to the given continuation, then runs invokeSuspend
 * once. invokeSuspend makes a single call that takes no continuation, so it completes in one pass
 * with no suspension.
 */
package app.ui;

import android.content.Context;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import storage.FileStorage;

import com.pellania.addmusictovoice.fragments.RecordStudioFragment;

import java.io.File;

/**
 * Body run for each save of the studio recording. It hands outputFile, the recording name, the
 * folder label "AM2V Recordings" and MIME type "audio/x-m4a" to FileStorage.saveToMediaStore, and
 * returns that call's result unchanged.
 */
public final class RecordStudioSaveTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RecordStudioFragment recordStudio;

    public RecordStudioSaveTask(RecordStudioFragment recordStudioFragment, Continuation completion) {
        // Arity 2 covers the coroutine scope and the continuation.
        super(2, completion);
        this.recordStudio = recordStudioFragment;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // The incoming value is ignored; only the fragment reference is carried into the new
        // instance.
        return new RecordStudioSaveTask(this.recordStudio, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((RecordStudioSaveTask) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        // Rethrows if a failed Result is passed in; invoke always passes Unit, so this path
        // continues.
        ResultKt.throwOnFailure(value);

        RecordStudioFragment fragment = this.recordStudio;
        // The application context is used for the MediaStore save instead of the activity itself.
        Context applicationContext = fragment.getMainActivity().getApplicationContext();
        File file = fragment.outputFile;
        return FileStorage.saveToMediaStore(applicationContext, file, FileStorage.getRecordingsRelativePath(), "AM2V Recordings", fragment.recordingName, "audio/x-m4a");
    }
}
