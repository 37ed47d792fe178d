/*
 * Coroutine body that saves the voice recording under the shared recordings path, with folder
 * label "AM2V Recordings", MIME type "audio/x-m4a" and the fragment's recordingName. invoke uses
 * create to build a fresh instance bound to the given continuation, then runs invokeSuspend.
 * invokeSuspend makes one call that takes no continuation, so it finishes without suspending.
 */
package app.ui;

import android.content.Context;

import com.pellania.addmusictovoice.fragments.RecordVoiceFragment;

import java.io.File;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import storage.FileStorage;

public final class RecordVoiceSaveTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RecordVoiceFragment recordVoice;

    public RecordVoiceSaveTask(RecordVoiceFragment recordVoiceFragment, Continuation completion) {
        // Arity 2 covers the coroutine scope and the continuation.
        super(2, completion);
        this.recordVoice = recordVoiceFragment;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // The incoming value is ignored; only the fragment reference is carried into the new
        // instance.
        return new RecordVoiceSaveTask(this.recordVoice, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((RecordVoiceSaveTask) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if a failed Result is passed in; invoke always passes Unit.
        ResultKt.throwOnFailure(obj);

        RecordVoiceFragment fragment = this.recordVoice;
        // The application context is used for the MediaStore save instead of the activity itself.
        Context applicationContext = fragment.getMainActivity().getApplicationContext();
        // outputFile must be set before this runs. The saved item's Uri is returned unchanged.
        File file = fragment.outputFile;
        return FileStorage.saveToMediaStore(applicationContext, file, FileStorage.getRecordingsRelativePath(), "AM2V Recordings", fragment.recordingName, "audio/x-m4a");
    }
}
