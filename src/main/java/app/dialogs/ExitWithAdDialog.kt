/*
 * Shows a confirm dialog whose title, message and two button labels come from caller-set fields,
 * with the host activity's loaded native ad placed in a card inside it. onCreateView inflates the
 * layout, requires each child view and keeps them in binding. onViewCreated wires the buttons and
 * fills the texts, and onResume builds a NativeAdView from MainActivity.nativeAd each time the
 * dialog resumes. The binding lives from onCreateView until onDestroyView clears it, so every
 * binding!! access runs between those calls. Texts survive recreation through the saved-state
 * bundle, but the ad callback does not.
 */
package app.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import app.work.progress.DialogUtils
import bindings.DiagExportBinding
import com.google.android.gms.ads.MediaContent
import com.google.android.gms.ads.nativead.NativeAdView
import com.pellania.addmusictovoice.MainActivity
import com.pellania.addmusictovoice.R
import kotlinx.coroutines.launch
import storage.FileStorage
import eventloop.ViewFinder

class ExitWithAdDialog : DialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment keeps no old view tree
     * after its view is gone.
     */
    private var binding: DiagExportBinding? = null
    /**
     * Runs when the positive button is pressed, after dismiss; if it is still null when the view
     * is created, the dialog closes at once.
     */
    var ad: Function0<Any?>? = null
    /**
     * The labels, title and message follow one rule: a null value hides the matching view in
     * onViewCreated. onSaveInstanceState keeps all four across recreation.
     */
    var okTxt: String? = null
    var cancelTxt: String? = null
    var title: String? = null
    var message: String? = null

    @Suppress("DEPRECATION")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.diag_exit_with_ad, container, false)
        // missingId is set before each lookup, so a failed lookup reports the first view not
        // found; for example, if the message view is absent, missingId holds R.id.message when the
        // exception is thrown.
        var missingId = R.id.cancel
        val cancel = ViewFinder.findChildViewById(R.id.cancel, view) as Button?
        if (cancel != null) {
            // The root itself must be a ConstraintLayout, or this cast throws; it is passed into
            // the binding twice.
            val mainLayout = view as ConstraintLayout
            missingId = com.pellania.addmusictovoice.R.id.message
            val message = ViewFinder.findChildViewById(com.pellania.addmusictovoice.R.id.message, view) as TextView?
            if (message != null) {
                missingId = R.id.native_ad_card
                val nativeAdCard = ViewFinder.findChildViewById(R.id.native_ad_card, view) as CardView?
                if (nativeAdCard != null) {
                    missingId = R.id.native_ad_placeholder
                    val nativeAdPlaceholder =
                        ViewFinder.findChildViewById(R.id.native_ad_placeholder, view) as FrameLayout?
                    if (nativeAdPlaceholder != null) {
                        missingId = R.id.ok
                        val ok = ViewFinder.findChildViewById(R.id.ok, view) as Button?
                        if (ok != null) {
                            missingId = com.pellania.addmusictovoice.R.id.title
                            val title = ViewFinder.findChildViewById(com.pellania.addmusictovoice.R.id.title, view) as TextView?
                            if (title != null) {
                                val newBinding = DiagExportBinding(
                                    mainLayout, cancel, mainLayout, message,
                                    nativeAdCard, nativeAdPlaceholder, ok, title
                                )
                                binding = newBinding
                                return newBinding.third as ConstraintLayout
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed; getResourceName turns the numeric id into its
        // package:type/name form for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    @Suppress("DEPRECATION")
    override fun onResume() {
        super.onResume()
        // The ad is drawn only when the host is MainActivity and has a loaded nativeAd; otherwise
        // the card and placeholder are left untouched.
        val mainActivity: MainActivity? = activity as? MainActivity
        if (mainActivity?.nativeAd != null) {
            DialogUtils.show(binding!!.fifth as CardView)
            // Inflated without a parent so it can be added to the placeholder later; each asset
            // view is registered on it before it is filled.
            val adView: NativeAdView =
                layoutInflater.inflate(R.layout.ad_unified, null) as NativeAdView
            val nativeAd = mainActivity.nativeAd!!
            adView.mediaView = adView.findViewById(R.id.ad_media)
            adView.headlineView = adView.findViewById(R.id.ad_headline)
            adView.bodyView = adView.findViewById(R.id.ad_body)
            adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
            adView.iconView = adView.findViewById(R.id.ad_app_icon)
            adView.priceView = adView.findViewById(R.id.ad_price)
            adView.starRatingView = adView.findViewById(R.id.ad_stars)
            adView.storeView = adView.findViewById(R.id.ad_store)
            adView.advertiserView = adView.findViewById(R.id.ad_advertiser)
            (adView.headlineView as TextView).text = nativeAd.headline
            val mediaContent: MediaContent? = nativeAd.mediaContent
            if (mediaContent != null) {
                adView.mediaView!!.setMediaContent(mediaContent)
            }
            // Missing text assets become INVISIBLE, which keeps their space so the ad layout does
            // not shift; a missing icon becomes GONE instead and frees its space.
            if (nativeAd.body == null) {
                adView.bodyView!!.visibility = View.INVISIBLE
            } else {
                adView.bodyView!!.visibility = View.VISIBLE
                (adView.bodyView as TextView).text = nativeAd.body
            }
            if (nativeAd.callToAction == null) {
                adView.callToActionView!!.visibility = View.INVISIBLE
            } else {
                adView.callToActionView!!.visibility = View.VISIBLE
                (adView.callToActionView as Button).text = nativeAd.callToAction
            }
            if (nativeAd.icon == null) {
                adView.iconView!!.visibility = View.GONE
            } else {
                (adView.iconView as ImageView).setImageDrawable(nativeAd.icon!!.drawable)
                adView.iconView!!.visibility = View.VISIBLE
            }
            if (nativeAd.price == null) {
                adView.priceView!!.visibility = View.INVISIBLE
            } else {
                adView.priceView!!.visibility = View.VISIBLE
                (adView.priceView as TextView).text = nativeAd.price
            }
            if (nativeAd.store == null) {
                adView.storeView!!.visibility = View.INVISIBLE
            } else {
                adView.storeView!!.visibility = View.VISIBLE
                (adView.storeView as TextView).text = nativeAd.store
            }
            if (nativeAd.starRating == null) {
                adView.starRatingView!!.visibility = View.INVISIBLE
            } else {
                (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
                adView.starRatingView!!.visibility = View.VISIBLE
            }
            if (nativeAd.advertiser == null) {
                adView.advertiserView!!.visibility = View.INVISIBLE
            } else {
                (adView.advertiserView as TextView).text = nativeAd.advertiser
                adView.advertiserView!!.visibility = View.VISIBLE
            }
            // setNativeAd follows the registration and filling of every asset view. The
            // placeholder is then emptied before the ad view is added, because onResume runs on
            // every resume and would otherwise stack one more ad view each time.
            adView.setNativeAd(nativeAd)
            (binding!!.sixth as FrameLayout).removeAllViews()
            (binding!!.sixth as FrameLayout).addView(adView)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match the ones read back in onViewCreated.
        outState.putString("titleText", title)
        outState.putString("messageText", message)
        outState.putString("okText", okTxt)
        outState.putString("cancelText", cancelTxt)
    }

    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When ad is null, as in a dialog rebuilt from saved state without being set again, the
        // dialog dismisses through a coroutine on the scope FileStorage.getLifecycleScope gives,
        // and no views are filled.
        if (ad == null) {
            FileStorage.getLifecycleScope(this).launch { dismiss() }
            return
        }
        // Both buttons dismiss; the positive one also runs the action.
        val onClick: (which: Int) -> Unit = { dismiss(); if (it == DialogInterface.BUTTON_POSITIVE) ad?.invoke() }
        (binding!!.seventh as Button).setOnClickListener { onClick(DialogInterface.BUTTON_POSITIVE) }
        (binding!!.second as Button).setOnClickListener { onClick(DialogInterface.BUTTON_NEGATIVE) }
        // Saved values replace whatever the fields hold; a key missing from the bundle yields
        // null, which hides that view below.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("titleText")
            message = savedInstanceState.getString("messageText")
            okTxt = savedInstanceState.getString("okText")
            cancelTxt = savedInstanceState.getString("cancelText")
        }
        if (title == null) {
            DialogUtils.hide(binding!!.eighth as TextView)
        } else {
            DialogUtils.show(binding!!.eighth as TextView)
            (binding!!.eighth as TextView).text = title
        }
        if (message == null) {
            DialogUtils.hide(binding!!.fourth as TextView)
        } else {
            (binding!!.fourth as TextView).text = message
        }
        if (okTxt != null) {
            (binding!!.seventh as Button).text = okTxt
        } else {
            DialogUtils.hide(binding!!.seventh as Button)
        }
        if (cancelTxt != null) {
            (binding!!.second as Button).text = cancelTxt
        } else {
            DialogUtils.hide(binding!!.second as Button)
        }
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }
}
