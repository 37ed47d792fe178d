/*
 * Lets the user pick recording bitrate, sample rate and channel count from three spinners, and
 * remembers the chosen positions. onCreateView finds every required child view or throws.
 * onViewCreated wires the buttons and restores the saved positions, and the ok listener saves them
 * again before passing the parsed values on. Positions are stored rather than values, so they
 * restore the same choice only while the spinner entries keep their order.
 */
package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.fragment.app.DialogFragment
import app.work.progress.DialogUtils
import bindings.DiagExportBinding
import com.pellania.addmusictovoice.MainActivity
import com.pellania.addmusictovoice.R
import eventloop.ViewFinder
import storage.FileStorage

/**
 * Recording parameters dialog with bitrate, sample rate and channel spinners. Ok stores the chosen
 * positions and hands the chosen bitrate, sample rate and channel count to onPropertiesSet; cancel
 * only dismisses it.
 */
class RecordParamsDialog : DialogFragment() {

    @JvmField
    var onPropertiesSet: Function3<Int, Int, Int, Any?>? = null
    /**
     * Shadows Fragment.activity. It is set in onViewCreated and read by the ok listener, which
     * cannot fire before then; a host that is not MainActivity makes the cast throw.
     */
    private lateinit var activity: MainActivity

    private var binding: DiagExportBinding? = null

    @Suppress("DEPRECATION")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.diag_rec_params, container, false)
        // missingId tracks the lookup in progress, so the exception names the first absent view.
        var missingId = R.id.bitrate_spinner
        val bitrateSpinner = ViewFinder.findChildViewById(R.id.bitrate_spinner, view) as Spinner?
        if (bitrateSpinner != null) {
            missingId = R.id.cancel_button
            val cancel = ViewFinder.findChildViewById(R.id.cancel_button, view) as Button?
            if (cancel != null) {
                missingId = R.id.channels_spinner
                val channelsSpinner = ViewFinder.findChildViewById(R.id.channels_spinner, view) as Spinner?
                if (channelsSpinner != null) {
                    // The root must be a LinearLayout; it goes into the binding and is also
                    // returned as the dialog's content.
                    val mainLayout = view as LinearLayout
                    missingId = R.id.ok_button
                    val ok = ViewFinder.findChildViewById(R.id.ok_button, view) as Button?
                    if (ok != null) {
                        missingId = R.id.parameters_panel
                        val parametersPanel =
                            ViewFinder.findChildViewById(R.id.parameters_panel, view) as LinearLayout?
                        if (parametersPanel != null) {
                            missingId = R.id.sample_rate_spinner
                            val sampleRateSpinner =
                                ViewFinder.findChildViewById(R.id.sample_rate_spinner, view) as Spinner?
                            if (sampleRateSpinner != null) {
                                binding = DiagExportBinding(
                                    mainLayout, bitrateSpinner, cancel, channelsSpinner,
                                    mainLayout, ok, parametersPanel, sampleRateSpinner
                                )
                                return mainLayout
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity = requireActivity() as MainActivity
        (binding!!.sixth as Button).setOnClickListener {
            // Spinners are read at click time rather than at setup, so the current selections are
            // the ones saved and passed on.
            val bitrateSpinner = binding!!.second as Spinner
            val sampleRateSpinner = binding!!.eighth as Spinner
            val channelsSpinner = binding!!.fourth as Spinner
            // Each position goes under its own key, and the same keys are read back below the next
            // time the dialog opens.
            DialogUtils.putInt(activity, bitrateSpinner.selectedItemPosition, "krbp")
            DialogUtils.putInt(activity, sampleRateSpinner.selectedItemPosition, "krrp")
            DialogUtils.putInt(activity, channelsSpinner.selectedItemPosition, "krcp")
            // The FileStorage parse functions turn each selected item's text into the Int passed
            // on; when onPropertiesSet is null, nothing is called.
            onPropertiesSet?.invoke(
                FileStorage.parseBitrate(bitrateSpinner.selectedItem.toString()),
                FileStorage.parseSampleRate(sampleRateSpinner.selectedItem.toString()),
                FileStorage.parseChannels(channelsSpinner.selectedItem.toString())
            )
            // Dismisses only after the callback has returned.
            dismiss()
        }
        (binding!!.third as Button).setOnClickListener { dismiss() }
        val listener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        (binding!!.second as Spinner).onItemSelectedListener = listener
        (binding!!.eighth as Spinner).onItemSelectedListener = listener
        (binding!!.fourth as Spinner).onItemSelectedListener = listener
        // These defaults apply when nothing has been stored: on a first open the bitrate spinner
        // starts at index 2, sample rate at 3 and channels at 0. After an ok press, the stored
        // positions take over.
        val bitratePosition = DialogUtils.loadIntPref(activity, 2, "krbp")
        val sampleRatePosition = DialogUtils.loadIntPref(activity, 3, "krrp")
        val channelsPosition = DialogUtils.loadIntPref(activity, 0, "krcp")
        (binding!!.second as Spinner).setSelection(bitratePosition)
        (binding!!.eighth as Spinner).setSelection(sampleRatePosition)
        (binding!!.fourth as Spinner).setSelection(channelsPosition)
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }
}
