/*
 * Hides an open soft keyboard, stores the given name as the fragment's recording name, then starts
 * saving the recording, with the name set before the save begins.
 */
package app.ui

import android.content.Context
import android.view.inputmethod.InputMethodManager
import com.pellania.addmusictovoice.fragments.RecordVoiceFragment

fun setVoiceName(fragment: RecordVoiceFragment, audioName: String) {
    if (fragment.mainActivity.isKeyboardShown) {
        val imm = fragment.mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
    }
    fragment.recordingName = audioName
    fragment.saveRecordingToStorage()
}
