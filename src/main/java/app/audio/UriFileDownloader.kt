/*
 * Resolves a Uri to a local file path inside a target folder on the IO dispatcher, delegating the
 * work to UriResolverCoroutine, which writes its result into a shared reference. download stores
 * the folder in targetFile for the resolver, then returns null if the companion's
 * downloadCancelled flag is set, or else the resolved path. The companion also decodes
 * percent-encoded URI strings and maps audio MIME types to file extensions.
 */
package app.audio

import android.net.Uri
import com.pellania.addmusictovoice.MainActivity
import java.io.File
import java.net.URLDecoder
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UriFileDownloader(@JvmField val activity: MainActivity) {
    /**
     * Holds the folder passed to the latest download call, set before the resolver starts.
     */
    var targetFile: File? = null
    suspend fun download(uri: Uri, file: File, progressCallback: ActivityCallback): String? {
        targetFile = file
        val ref = Ref.ObjectRef<String?>()
        withContext(Dispatchers.IO) { UriResolverCoroutine(ref, this@UriFileDownloader, uri, progressCallback, null).invoke(this, null) }
        // downloadCancelled is shared by every instance and is not reset here, so a flag set
        // earlier still makes this call return null.
        return if (downloadCancelled) null else ref.element
    }

    companion object {
        @JvmField
        var downloadCancelled = false
        fun decodeUriPath(u: String): String {
            var uri: String
            try {
                uri = if (u.startsWith("content://com.")) u
                else URLDecoder.decode(u, "UTF-8")
            } catch (e: Exception) {
                // When decoding throws, as with a malformed "%zz", only the upper-case escapes
                // %20, %2B, %3D and %3F are replaced, in that order, by space, +, = and ?, so
                // "%2b" is left unchanged.
                uri = u
                var p: Pattern = Pattern.compile("%20")
                var m: Matcher = p.matcher(uri)
                uri = m.replaceAll(" ")
                p = Pattern.compile("%2B")
                m = p.matcher(uri)
                uri = m.replaceAll("+")
                p = Pattern.compile("%3D")
                m = p.matcher(uri)
                uri = m.replaceAll("=")
                p = Pattern.compile("%3F")
                m = p.matcher(uri)
                uri = m.replaceAll("?")
            }
            return uri
        }

        /**
         * A flat list of pairs: each even index holds a MIME type and the next index holds its
         * extension, and several types share "wav".
         */
        private val mimeTypesMapping = arrayOf(
            "audio/audible",         "aa",
            "audio/aac",             "AAC",
            "audio/vnd.audible.aax", "aax",
            "audio/ac3",             "ac3",
            "audio/vnd.dlna.adts",   "ADT",
            "audio/aiff",            "aif",
            "audio/basic",           "au",
            "audio/annodex",         "axa",
            "audio/x-caf",           "caf",
            "audio/flac",            "flac",
            "audio/x-gsm",           "gsm",
            "audio/x-mpegurl",       "m3u",
            "audio/m4a",             "m4a",
            "audio/m4b",             "m4b",
            "audio/m4p",             "m4p",
            "audio/x-m4r",           "m4r",
            "audio/mid",             "mid",
            "audio/mpeg",            "mp3",
            "audio/ogg",             "ogg",
            "audio/scpls",           "pls",
            "audio/x-pn-realaudio-plugin",   "rpm",
            "audio/x-pn-realaudio",  "ra",
            "audio/x-sd2",           "sd2",
            "audio/x-smd",           "smd",
            "audio/wav",             "wav",
            "audio/x-wav",           "wav",
            "audio/vnd.wave",        "wav",
            "audio/wave",            "wav",
            "audio/x-ms-wax",        "wax",
            "audio/x-ms-wma",        "wma",
            "audio/x-m4a",           "m4a"
        )

        fun mimeToExtension(mime: String?): String? {
            // Entries are matched by substring in array order and the first hit wins, so
            // "audio/flac; rate=44100" gives "flac". The match is case-sensitive, "audio/aac"
            // gives "AAC", and an unknown type gives null.
            for (i in mimeTypesMapping.indices step 2) {
                if (mime!!.contains(mimeTypesMapping[i])) {
                    return mimeTypesMapping[i + 1]
                }
            }
            return null
        }
    }
}
