package app.ui

import app.work.progress.DialogUtils
import com.pellania.addmusictovoice.fragments.RecordVoiceFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Coroutine: save a finished voice recording on IO, increment the "nRec" counter
// and pass the saved Uri to onSaved (if any).
internal class RecordVoiceSaveCoroutine(
    private val fragment: RecordVoiceFragment,
    private val onSaved: ((Any?) -> Unit)?,
) {
    /**
     * Saves on the IO dispatcher, then updates the counter and calls onSaved back on the caller's
     * dispatcher, only after the save has returned.
     */
    suspend operator fun invoke() {
        val uri = withContext(Dispatchers.IO) {
            RecordVoiceSaveTask(fragment, null).invokeSuspend(Unit)
        }
        // Read-modify-write of "nRec"; two saves finishing together could each read the same
        // value.
        val recordings = DialogUtils.getIntPref(fragment.mainActivity, 1, "nRec")
        DialogUtils.putIntPref(fragment.mainActivity, recordings + 1, "nRec")
        onSaved?.invoke(uri)
    }
}
