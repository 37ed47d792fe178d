package app.ui

import com.pellania.addmusictovoice.RecorderService
import com.pellania.addmusictovoice.fragments.RecordVoiceFragment
import kotlinx.coroutines.delay

// Coroutine: while RecorderService stays in state 0, keep updating the timer
// with the service's elapsed time in seconds.
internal class RecordingProgressCoroutine(
    private val fragment: RecordVoiceFragment,
) {
    /**
     * Polls every 100 ms until the service leaves state 0; delay also ends the loop when the
     * coroutine is cancelled.
     */
    suspend operator fun invoke() {
        while (true) {
            if (RecorderService.recordingState != 0) break
            // Must be non-null for as long as the state stays 0.
            val service = fragment.mainActivity.recorderService!!
            // Elapsed milliseconds become seconds, e.g. 2500 ms gives 2.5.
            fragment.updateTimer(service.elapsedTime / 1000.0f)
            delay(100)
        }
    }
}
