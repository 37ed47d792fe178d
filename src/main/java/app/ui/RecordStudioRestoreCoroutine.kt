/*
 * Restores the session on the IO dispatcher, then binds the sound track and runs onDone. After
 * that it reapplies the fragment's current scroll speed, refreshes the menu and hides the wait
 * indicator, in that order.
 */
package app.ui

import app.audio.SessionRestorer
import com.pellania.addmusictovoice.fragments.RecordStudioFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun recordStudioRestoreCoroutine(fragment: RecordStudioFragment, onDone: () -> Unit) {
    withContext(Dispatchers.IO) {
        SessionRestorer(fragment.mainActivity, null).invoke(this, null)
    }
    fragment.bindSoundTrack()
    onDone()
    RecordStudioFragment.setScrollSpeed(fragment, fragment.scrollSpeed)
    fragment.updateMenu()
    fragment.mainActivity.hidePleaseWait()
}
