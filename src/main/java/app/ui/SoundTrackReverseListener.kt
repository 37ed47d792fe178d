/*
 * Animator update listener that resizes two SoundTrackLayouts in opposite directions by the
 * animated delta on each frame. It restacks them with a fixed gap, widens the stretched track's
 * waveform and envelope margins and raises its marker alpha in step with progress, and then
 * reassigns the mutated LayoutParams. Both tracks then get their waveform heights refreshed and
 * their envelopes redrawn. The same LayoutParams objects are changed in place on every frame.
 */
package app.ui

import android.animation.ValueAnimator
import android.widget.FrameLayout
import com.pellania.addmusictovoice.fragments.MainFragment
import com.pellania.addmusictovoice.myviews.SoundTrackLayout

internal class SoundTrackReverseListener(
    private val toShrinkParams: FrameLayout.LayoutParams,
    private val shrinkBaseHeight: Int,
    private val toStretchParams: FrameLayout.LayoutParams,
    private val stretchBelow: Boolean,
    private val gap: Int,
    private val animationRange: Int,
    private val waveScale: Int,
    private val waveToStretchParams: FrameLayout.LayoutParams,
    private val envoToStretchParams: FrameLayout.LayoutParams,
    private val toStretch: SoundTrackLayout,
    private val toShrink: SoundTrackLayout,
    private val fragment: MainFragment,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must produce Int values or the cast throws. Both heights start from
        // shrinkBaseHeight, so their sum stays twice that base: with base 300 and delta 50 they
        // become 250 and 350.
        val delta = animation.animatedValue as Int
        toShrinkParams.height = shrinkBaseHeight - delta
        toStretchParams.height = shrinkBaseHeight + delta

        val toStretchParamsHeight = toStretchParams.height
        // When stretchBelow is set, the stretched layout sits on top and the shrunk one starts
        // below it: a height of 350 with gap 10 gives a topMargin of 360.
        if (stretchBelow) {
            // 1st layout is being stretched. 2nd layout is being shrunk.
            toStretchParams.topMargin = 0
            toShrinkParams.topMargin = toStretchParamsHeight + gap
        } else {
            // 2nd layout is being stretched. 1st layout is being shrunk.
            toStretchParams.topMargin = toShrinkParams.height + gap
            toShrinkParams.topMargin = 0
        }

        // Any change in height of layouts will also affect the waveforms
        //  and the envelope view. Adjust them.
        val progress = delta / (1.0f * animationRange)
        // progress is delta over animationRange. With waveScale 40 and progress 0.5, the waveform
        // margins are 40 and the envelope margins 20. At progress 1 the waveform margin reaches
        // twice waveScale.
        val waveMargin = (waveScale * progress * 2).toInt()
        waveToStretchParams.topMargin = waveMargin
        waveToStretchParams.bottomMargin = waveMargin
        envoToStretchParams.bottomMargin = waveMargin / 2
        envoToStretchParams.topMargin = waveMargin / 2

        // Change the opacity of the markers.
        toStretch.startMarker.alpha = progress
        toStretch.endMarker.alpha = progress

        // Apply changes.
        toStretch.layoutParams = toStretchParams
        toShrink.layoutParams = toShrinkParams
        toStretch.waveform.layoutParams = waveToStretchParams

        // The binding must still be set while the animation runs, or this throws.
        val binding = fragment.binding!!
        // Heights are refreshed on both tracks before either envelope is redrawn, and a track
        // whose waveform is not ready is skipped.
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
