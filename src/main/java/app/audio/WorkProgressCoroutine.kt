/*
 * Publishes a worker's progress as two integer keys, "work_progress_type" and "work_progress", and
 * suspends until WorkManager completes the update. awaitDone turns the returned ListenableFuture
 * into a suspension, unwrapping ExecutionException to its cause, and cancels the future without
 * interrupting it if the coroutine is cancelled.
 */
package app.audio

import androidx.work.workDataOf
import com.google.common.util.concurrent.ListenableFuture
import com.pellania.addmusictovoice.AudioCreatorWorker
import java.util.concurrent.Executor
import java.util.concurrent.ExecutionException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Coroutine extension for setting work progress data.
 * Waits until the progress has been set before returning.
 */
suspend fun AudioCreatorWorker.setWorkProgress(progressType: Int, progress: Int) {
    val data = workDataOf(
        "work_progress_type" to progressType,
        "work_progress" to progress
    )
    
    val future = setProgressAsync(data)
    future.awaitDone()
}

private suspend fun ListenableFuture<*>.awaitDone() {
    // Already finished: rethrow the original failure, if any
    if (isDone) {
        try {
            get()
        } catch (e: ExecutionException) {
            throw e.cause ?: e
        }
        return
    }
    suspendCancellableCoroutine<Unit> { continuation: CancellableContinuation<Unit> ->
        addListener({
            try {
                get() // check for exception
                continuation.resume(Unit)
            } catch (e: ExecutionException) {
                continuation.resumeWithException(e.cause ?: e)
            }
        }, Executor { runnable -> runnable.run() })

        continuation.invokeOnCancellation {
            cancel(false)
        }
    }
}
