/*
 * Starts an audio export from the main fragment and returns at once if the fragment is not
 * attached. It hides the keyboard, picks an extension from the MIME type and builds a file path in
 * the storage directory. It then hands title, MIME, bitrate and path to ExportSettings and the
 * native renderer. Next it runs the prepare step on IO behind the wait indicator, and last it
 * shows the creating-audio overlay.
 */
package app.ui

import android.content.Context
import android.view.inputmethod.InputMethodManager
import app.work.progress.DialogUtils
import app.audio.AudioRenderer
import com.pellania.addmusictovoice.MainActivity
import com.pellania.addmusictovoice.R
import com.pellania.addmusictovoice.fragments.MainFragment
import settings.ExportSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import storage.FileStorage
import java.io.File

suspend fun startExportCoroutine(fragment: MainFragment, audioTitle: String, audioMime: String, bitrate: Int) {
    if (!fragment.isAdded) return
    if (fragment.mainActivity.isKeyboardShown) {
        val imm = fragment.mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
    }

    // Only audio/m4a and audio/wav are matched exactly; any other type, such as audio/mpeg, gets
    // .mp3.
    val extension = if (audioMime == "audio/m4a") ".m4a" else if (audioMime == "audio/wav") ".wav" else ".mp3"
    val storagePath = FileStorage.getStorageDir(fragment.mainActivity).getAbsolutePath()
    val newFileName = FileStorage.buildFileName(storagePath, audioTitle, extension)
    val audioPath = File(FileStorage.getStorageDir(fragment.mainActivity), newFileName).getAbsolutePath()

    ExportSettings.title = audioTitle
    ExportSettings.mime = audioMime
    ExportSettings.bitrate = bitrate
    ExportSettings.dstAudioPath = audioPath
    // Stored at the start, so a return to the running render shows its title.
    DialogUtils.setPrefString(fragment.mainActivity, "cat", audioTitle)

    AudioRenderer.jni.setBitrate(bitrate)

    fragment.mainActivity.showPleaseWait()

    withContext(Dispatchers.IO) { mainFragmentPrepareCoroutine(fragment) }
    fragment.mainActivity.hidePleaseWait()

    fragment.mainActivity.askNotificationPermission = true
    MainActivity.pendingUri = null
    fragment.updateOverlays(R.id.destination_creating_audio)
}
