/*
 * Animator update listener that moves height from one SoundTrackLayout to the other by the
 * animated amount. It keeps the two stacked with a gap and shrinks the shrinking track's waveform
 * and envelope margins toward zero while fading out its markers. On each frame it mutates the
 * shared LayoutParams objects, reassigns them, and then refreshes waveform heights and envelopes
 * on both tracks. Frames that arrive after the fragment is detached are ignored.
 */
package app.ui

import android.animation.ValueAnimator
import android.widget.FrameLayout
import com.pellania.addmusictovoice.fragments.MainFragment
import com.pellania.addmusictovoice.myviews.SoundTrackLayout

internal class SoundTrackTransitionListener(
    private val fragment: MainFragment,
    private val toShrinkParams: FrameLayout.LayoutParams,
    private val shrinkBaseHeight: Int,
    private val toStretchParams: FrameLayout.LayoutParams,
    private val stretchBaseHeight: Int,
    private val stretchBelow: Boolean,
    private val gap: Int,
    private val animationRange: Int,
    private val waveBaseMargin: Int,
    private val waveToShrinkParams: FrameLayout.LayoutParams,
    private val envoToShrinkParams: FrameLayout.LayoutParams,
    private val toShrink: SoundTrackLayout,
    private val toStretch: SoundTrackLayout,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Returning here keeps later frames from reading the binding once the fragment is no
        // longer added.
        if (!fragment.isAdded) return
        val height = animation.animatedValue as Int
        // Each layout has its own base, so the total height stays at shrinkBaseHeight plus
        // stretchBaseHeight: with bases 400 and 200 and a value of 100, both become 300.
        toShrinkParams.height = shrinkBaseHeight - height
        toStretchParams.height = stretchBaseHeight + height

        val toStretchParamsHeight = toStretchParams.height
        // When stretchBelow is set, the shrunk layout stays on top and the stretched one starts at
        // its height plus the gap: a height of 300 with gap 10 gives 310.
        if (stretchBelow) {
            // 2nd layout is being stretched. 1st one is being shrunk.
            toStretchParams.topMargin = toShrinkParams.height + gap
            toShrinkParams.topMargin = 0
        } else {
            // 1st layout is being stretched. 2nd layout is being shrunk.
            toStretchParams.topMargin = 0
            toShrinkParams.topMargin = toStretchParamsHeight + gap
        }

        // Any change in height of layouts will also affect the waveforms
        //  and the envelope view. Adjust them.
        val heightProportion = height / (1.0f * animationRange)
        // The margin falls linearly from waveBaseMargin to 0: with a base of 30 and a proportion
        // of 0.5, it is 30 - 15 = 15, and the envelope gets 7 after integer division.
        val waveMargin = waveBaseMargin -
                (waveBaseMargin * heightProportion).toInt()
        waveToShrinkParams.topMargin = waveMargin
        waveToShrinkParams.bottomMargin = waveMargin
        envoToShrinkParams.topMargin = waveMargin / 2
        envoToShrinkParams.bottomMargin = waveMargin / 2

        // Change the opacity of the markers.
        val alpha = 1.0f - heightProportion
        // Alpha runs from 1 at the start to 0 when the value reaches animationRange, the reverse
        // of the markers in SoundTrackReverseListener.
        toShrink.startMarker.alpha = alpha
        toShrink.endMarker.alpha = alpha

        // Apply changes.
        toStretch.layoutParams = toStretchParams
        toShrink.layoutParams = toShrinkParams
        toShrink.waveform.layoutParams = waveToShrinkParams
        val binding = fragment.binding!!
        // Both tracks are refreshed because each one changed size; a track whose waveform is not
        // ready is skipped.
        if (binding.firstTrack.waveformReady) {
            binding.firstTrack.refreshWaveformHeights(true)
        }
        if (binding.secondTrack.waveformReady) {
            binding.secondTrack.refreshWaveformHeights(true)
        }
        if (binding.firstTrack.waveformReady) {
            binding.firstTrack.redrawEnvelope()
        }
        if (binding.secondTrack.waveformReady) {
            binding.secondTrack.redrawEnvelope()
        }
    }
}
