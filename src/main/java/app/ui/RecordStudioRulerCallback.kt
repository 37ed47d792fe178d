/*
 * Acts as a two-argument callback whose behaviour is fixed by kind. Kind 0 takes a recording name,
 * aligns the music track and the reader with the take start, then requests recording permission.
 * Any other kind reads a RulerDecimal and a number and passes them to onRulerChanged.
 */
package app.ui

import android.content.Context
import android.view.inputmethod.InputMethodManager
import com.pellania.addmusictovoice.fragments.RecordStudioFragment
import com.pellania.addmusictovoice.myviews.RulerDecimal
import kotlin.jvm.internal.Lambda
import app.music.MediaFileReader

/** Handles the recording name prompt and the text size and scroll speed ruler changes */
class RecordStudioRulerCallback(private val fragment: RecordStudioFragment, private val kind: Int) : Lambda<Unit>(2), Function2<Any?, Any?, Unit> {
    override fun invoke(r1: Any?, r2: Any?) {
        when (kind) {
            0 -> {
                // start the actual audio record once the user confirms a name
                val filename = r1 as String

                // toggleSoftInput flips the keyboard, so it is only called when the keyboard is
                // reported shown; otherwise it would open it.
                if (fragment.mainActivity.isKeyboardShown) {
                    val imm = fragment.mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
                }

                fragment.recordingName = filename

                // takeStartTime is turned into pixels and used as the track offset. That same
                // pixel value is turned into a sample index, so the view and the reader start at
                // one point.
                val pauseOffset = fragment.binding!!.musicTrackLayout.waveform.secondsToPixels(fragment.takeStartTime.toDouble())
                fragment.binding!!.musicTrackLayout.setExtraOffset(pauseOffset)

                val newSample = fragment.binding!!.musicTrackLayout.waveform.pixelsToSamples(pauseOffset)

                val source = 0
                MediaFileReader.seek(source, newSample)

                // Proceed with recording
                fragment.requestRecordingPermission()
            }
            else -> {
                // The casts throw unless the arguments are a RulerDecimal and a Number; any Number
                // type is narrowed to Float.
                val ruler = r1 as RulerDecimal
                val value = (r2 as Number).toFloat()
                onRulerChanged(value, ruler)
            }
        }
    }

    fun onRulerChanged(value: Float, ruler: RulerDecimal) {
        when (kind) {
            // Kind 1 stores the lyrics text size and applies it to the lyrics view at once.
            1 -> {
                val textSize = value.toFloat()
                fragment.lyricsTextSize = textSize
                val binding = fragment.binding!!
                binding.lyricsText.setTextSize(textSize)
            }
            else -> {
                // Every kind other than 1 lands here, including 0 if this method is called
                // directly.
                RecordStudioFragment.setScrollSpeed(fragment, value)
            }
        }
    }
}
