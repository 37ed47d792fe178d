/*
 * Offers three source buttons, dismisses, then reports the tapped one to viewModel by its view id.
 * One button is shown only when karaokeAvailable is true, and the other two get weights that
 * depend on whether it shows.
 */
package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import bindings.SourceChoiceBinding
import androidx.fragment.app.DialogFragment
import app.work.progress.DialogUtils
import kotlin.jvm.functions.Function1
import com.pellania.addmusictovoice.R
import eventloop.ViewFinder

class SourceChoiceDialog : DialogFragment() {

    /**
     * Receives the clicked button's id. Because it is lateinit, a tap before it is set throws.
     */
    lateinit var viewModel: Function1<Any?, Any?>
    /**
     * Read only once in onViewCreated, so a change after the view exists takes effect only when
     * the view is rebuilt.
     */
    @JvmField
    var karaokeAvailable: Boolean = false

    private var binding: SourceChoiceBinding? = null

    @Suppress("DEPRECATION")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.diag_from_mic_or_storage, container, false)
        // missingId names the lookup in progress, so the exception reports the first absent view.
        var missingId = R.id.from_karaoke
        val fromKaraoke = ViewFinder.findChildViewById(R.id.from_karaoke, view) as Button?
        if (fromKaraoke != null) {
            missingId = R.id.from_mic
            val fromMic = ViewFinder.findChildViewById(R.id.from_mic, view) as Button?
            if (fromMic != null) {
                missingId = R.id.from_storage
                val fromStorage = ViewFinder.findChildViewById(R.id.from_storage, view) as Button?
                if (fromStorage != null) {
                    val mainLayout = view as LinearLayout
                    val newBinding = SourceChoiceBinding(mainLayout, fromKaraoke, fromMic, fromStorage, mainLayout)
                    binding = newBinding
                    return newBinding.seventh as LinearLayout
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
        // One listener serves all three buttons; the receiver tells them apart by the id it gets.
        val onClick = View.OnClickListener { dismiss(); viewModel.invoke(it.id) }
        (binding!!.sixth as Button).setOnClickListener(onClick)
        (binding!!.fourth as Button).setOnClickListener(onClick)
        (binding!!.fifth as Button).setOnClickListener(onClick)
        // The two other buttons get a weight of 10 each when the toggled button is shown and 15
        // each when it is hidden.
        val params = (binding!!.sixth as Button).layoutParams as LinearLayout.LayoutParams
        val params2 = (binding!!.fifth as Button).layoutParams as LinearLayout.LayoutParams
        if (karaokeAvailable) {
            DialogUtils.show(binding!!.fourth as Button)
            params.weight = 10f
            params2.weight = 10f
        } else {
            DialogUtils.hide(binding!!.fourth as Button)
            params.weight = 15f
            params2.weight = 15f
        }
        (binding!!.sixth as Button).layoutParams = params
        (binding!!.fifth as Button).layoutParams = params2
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }
}
