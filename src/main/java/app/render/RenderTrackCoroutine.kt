/*
 * Runs LoadWaveformCoroutine for one track on the Default dispatcher and, once it returns, calls
 * the completion handler in the caller's context.
 */
package app.render

import com.pellania.addmusictovoice.myviews.SoundTrackLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RenderTrackCoroutine(completionHandler: Function0<*>, track: SoundTrackLayout, trackNumber: Int) {
    withContext(Dispatchers.Default) {
        LoadWaveformCoroutine(track, trackNumber, null).invoke(this, null)
    }
    completionHandler()
}
