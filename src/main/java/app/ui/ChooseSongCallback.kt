package app.ui

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.view.inputmethod.InputMethodManager
import app.audio.Song
import com.pellania.addmusictovoice.fragments.ChooseSongFragment
import java.io.File

// Callback used by ChooseSongFragment: kinds 0 and 1 get a list position,
// the other kinds get the name returned after loading a track.
internal class ChooseSongCallback(
    private val fragment: ChooseSongFragment,
    private val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (kind) {
            // Played a song
            0, 1 -> onSongClicked((p1 as Int))
            // Loaded a track.
            else -> onTrackLoaded(p1 as String?)
        }
    }

    // Play a pick-tile song.
    fun onSongClicked(position : Int) {

        if (kind == 0) {
            val track = fragment.adapter!!.differ.currentList[position]
            val mActivity = fragment.mainActivity

            // The extension is the text after the last dot of the path.
            val path = track.title
            val song = Song(
                track.artist,
                path.substring(path.lastIndexOf(".") + 1),
                track.title,
                track.durationMs,
                track.isValid
            )
            mActivity.playSong(song, true)
        } else {
            // Track selection. Hide the keyboard if it is shown, then close search.
            if (fragment.mainActivity.isKeyboardShown) {
                val imm = fragment.mainActivity.getSystemService(
                    Context.INPUT_METHOD_SERVICE
                ) as InputMethodManager
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
                fragment.mainActivity.isKeyboardShown = false
            }
            // Set before collapsing the search.
            fragment.mainActivity.skipNextQueryChange = true
            fragment.mainActivity.collapseSearch(fragment.optionsMenu)

            val selectedTrack = fragment.adapter!!.differ.currentList[position]

            // Here durationMs is used as the MediaStore row id; -1 marks a plain file whose path
            // is in title.
            val contentUri = if (selectedTrack.durationMs != -1L) {
                // A MediaStore file (external or internal).
                val baseUri = if (selectedTrack.isValid) {
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                } else {
                    MediaStore.Audio.Media.INTERNAL_CONTENT_URI
                }
                ContentUris.withAppendedId(baseUri, selectedTrack.durationMs)
            } else {
                val file = File(selectedTrack.title)
                Uri.fromFile(file)
            }

            // Delegate the rest to MainActivity.
            fragment.mainActivity.loadAudioTrack(
                contentUri,
                fragment.mainActivity.trackToUpdate,
                ChooseSongCallback(fragment, 2)
            )
        }
    }

    fun onTrackLoaded(trackName : String?) {
        // A null name is the failure signal, shown as a toast.
        if (trackName != null) {
            ChooseSongFragment.updateTrackName(fragment, trackName)
        } else {
            fragment.mainActivity.showCouldntOpenToast()
        }
    }
}
