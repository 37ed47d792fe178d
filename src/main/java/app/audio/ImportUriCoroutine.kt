package app.audio

import android.net.Uri
import com.pellania.addmusictovoice.MainActivity
import java.io.File

/**
 * Coroutine extension for importing a URI path.
 * Centralizes URI resolution and download logic.
 * 
 * @param activity The MainActivity instance (for callbacks)
 * @param trackType 0 for voice track, 1 for music track
 * @param uri The URI to import
 * @param callback Callback function that receives the import result path (may be null)
 */
suspend fun importUri(
    activity: MainActivity,
    trackType: Int,
    uri: Uri,
    callback: (String?) -> Unit
) {
    // Track type 0 is stored under "voice", any other under "music"
    val folderName = if (trackType == 0) "voice" else "music"
    val folder = File(activity.filesDir, folderName)
    
    if (!folder.exists()) {
        // mkdir creates only the last level, which is enough because filesDir is the parent.
        folder.mkdir()
    }
    
    val downloader = UriFileDownloader(activity)
    
    val activityCallback = ActivityCallback(activity, 0)
    
    val path = downloader.download(uri, folder, activityCallback)
    // The wait dialog is hidden before the callback, also when path is null after a cancelled
    // download.
    activity.hidePleaseWait()
    callback(path)
}
