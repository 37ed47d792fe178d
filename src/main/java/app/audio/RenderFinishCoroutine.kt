package app.audio

import com.pellania.addmusictovoice.MainActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Coroutine extension that processes an audio item on the IO dispatcher
 * and then updates the UI with the result.
 */
suspend fun MainActivity.finishRender(audioResult: AudioItem, outPath: String) {
    val res: Ref.IntRef = Ref.IntRef()
    withContext(Dispatchers.IO) {
        // saveAudioItem reports through res; 0 means the save failed.
        saveAudioItem(audioResult, outPath, res)
    }
    hidePleaseWait()
    if (res.element == 0) {
        showOperationFailedToast(this@finishRender)
    } else {
        // Only an item whose mediaId is -1 notifies the fragment, and only while it is attached.
        if (audioResult.mediaId == -1L) {
            if (currentFragment?.isAdded == true) {
                currentFragment!!.onContentHidden()
            }
        }
    }
}
