/*
 * Routes clicks on the record studio screen by the kind fixed at construction. Kind 0 forwards the
 * view to the fragment, and kind 1 handles the edit and restore buttons for recording defaults.
 * Kind 2 shows the ruler. Any other kind casts the view to CheckBox, which throws for other views,
 * and toggles auto-scroll.
 */
package app.ui

import android.view.Gravity
import android.view.View
import android.widget.Toast
import com.pellania.addmusictovoice.R
import com.pellania.addmusictovoice.fragments.RecordStudioFragment
import app.dialogs.RecordParamsDialog
import app.work.progress.DialogUtils

/** Click handling for the record studio screen: buttons, recording defaults and the auto-scroll toggle */
class RecordStudioClickListener(private val fragment: RecordStudioFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                fragment.onButtonClick(v)
            }
            1 -> {
                // Open the recording properties dialog (edit_defaults) or restore the default properties
                when (v.id) {
                    R.id.edit_defaults -> {
                        val dialog = RecordParamsDialog().apply {
                            // The dialog calls back into the fragment through
                            // FragmentSettingsLambda of kind 1 once the properties are set.
                            onPropertiesSet = FragmentSettingsLambda(fragment, 1)
                            }
                        // show commits a fragment transaction, which throws once the fragment
                        // manager has saved its state. In that case the dialog is simply not
                        // shown.
                        try {
                            dialog.show(fragment.mainActivity.getSupportFragmentManager(), "RecordingProperties")
                        } catch (e: Exception) {
                            // ignore
                        }
                    }
                    R.id.restore_defaults -> {
                        // The fields become bitrate 128000, sample rate 44100 and one channel, and
                        // the preferences are rewritten after them.
                        fragment.bitrate = 128 * 1000
                        fragment.sampleRate = 44100
                        fragment.channels = 1
                        val activity = fragment.mainActivity
                        // The preferences get the fixed ints 2, 3 and 0, not the field values set
                        // above.
                        DialogUtils.setPrefInt(activity, 2, "krbp")
                        DialogUtils.setPrefInt(activity, 3, "krrp")
                        DialogUtils.setPrefInt(activity, 0, "krcp")
                        // Runs after both the fields and the preferences are reset, so the
                        // displayed text matches the new values.
                        fragment.updateConfigText()
                    }
                }
            }
            2 -> {
                fragment.showRuler(0, false)
            }
            else -> {
                // Auto-scroll toggle
                val active = (v as android.widget.CheckBox).isChecked
                // The two branches differ only in the message. Both place a short toast at the
                // top, pushed down by the dp64 dimension in pixels.
                if (active) {
                    val activity = fragment.mainActivity
                    val toast = Toast.makeText(activity, activity.getString(R.string.auto_scroll_enabled), Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.TOP, 0, activity.getResources().getDimensionPixelOffset(R.dimen.dp64))
                    toast.show()
                } else {
                    val activity2 = fragment.mainActivity
                    val toast2 = Toast.makeText(activity2, activity2.getString(R.string.auto_scroll_disabled), Toast.LENGTH_SHORT)
                    toast2.setGravity(Gravity.TOP, 0, activity2.getResources().getDimensionPixelOffset(R.dimen.dp64))
                    toast2.show()
                }
                // The flag is taken from the checkbox's new state, so it follows the box whichever
                // message was shown.
                fragment.autoScrollEnabled = active
            }
        }
    }
}
