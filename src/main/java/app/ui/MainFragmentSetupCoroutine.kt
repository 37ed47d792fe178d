/*
 * Restores the session on the IO dispatcher. Then, back on the caller's context, it rebuilds the
 * track layouts, quick menu and button panels before hiding the wait indicator.
 */
package app.ui

import app.audio.SessionRestorer
import com.pellania.addmusictovoice.fragments.MainFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun mainFragmentSetupCoroutine(fragment: MainFragment) {
    withContext(Dispatchers.IO) { SessionRestorer(fragment.mainActivity, null).invoke(this, null) }
    fragment.setupTrackLayouts()
    fragment.updateQuickMenu()
    fragment.updateButtonPanels()
    fragment.mainActivity.hidePleaseWait()
}
