package app.ui

import app.audio.SessionRestorer
import com.pellania.addmusictovoice.fragments.ChooseSongFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Coroutine: run SessionRestorer in an IO thread.
// After finished, hide "Please wait." screen.
internal class ChooseSongRestoreCoroutine(private val fragment: ChooseSongFragment) {

    suspend operator fun invoke() {
        val activity = fragment.mainActivity
        withContext(Dispatchers.IO) {
            SessionRestorer(activity, null).invoke(this, null)
        }

        // Runs only after the IO work returns; if SessionRestorer throws, this line never runs.
        fragment.mainActivity.hidePleaseWait()
    }
}
