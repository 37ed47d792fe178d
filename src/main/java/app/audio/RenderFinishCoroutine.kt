package app.audio

import android.widget.Toast
import com.pellania.addmusictovoice.MainActivity
import com.pellania.addmusictovoice.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Coroutine extension that processes an audio item on the IO dispatcher
 * and then updates the UI with the result.
 */
suspend fun MainActivity.finishRender(audioResult: Song, outPath: String) {
    val res: Ref.IntRef = Ref.IntRef()
    withContext(Dispatchers.IO) {
        // The rename reports through res; 0 means the save failed.
        RenameTrackCoroutine(audioResult, outPath, res, this@finishRender, null).invoke(this, null)
    }
    hidePleaseWait()
    if (res.element == 0) {
        Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_LONG).show()
    } else {
        // Only an item whose mediaId is -1 notifies the fragment, and only while it is attached.
        if (audioResult.mediaId == -1L) {
            if (currentFragment?.isAdded == true) {
                currentFragment!!.onContentHidden()
            }
        }
    }
}
