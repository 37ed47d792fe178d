/*
 * Saves the session on the caller's context, then runs WorkerDataWriter for the activity on the IO
 * dispatcher and waits for it to return.
 */
package app.ui

import app.audio.WorkerDataWriter
import com.pellania.addmusictovoice.fragments.MainFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun mainFragmentPrepareCoroutine(fragment: MainFragment) {
    fragment.mainActivity.saveSession()
    withContext(Dispatchers.IO) { WorkerDataWriter(fragment.mainActivity, null).invoke(this, null) }
}
