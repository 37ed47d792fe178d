/*
 * Moves the trim-outside button by the animated left margin and resizes the buttons container in
 * step with it.
 */
package app.ui

import android.animation.ValueAnimator
import android.widget.FrameLayout
import android.widget.ImageButton

/** Moves the trim-outside button and resizes the buttons container while the animation runs */
class TrimAnimatorUpdateListener(private val outsideParams: FrameLayout.LayoutParams, private val trimOutsideButton: ImageButton, private val totalMargin: Int, private val buttsContainerParams: FrameLayout.LayoutParams, private val baseWidth: Int, private val widthDelta: Int, private val buttsContainer: FrameLayout) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        outsideParams.leftMargin = animation.animatedValue as Int
        val leftMargin = outsideParams.leftMargin
        // Assigning layoutParams again triggers a new layout; changing the margin field alone
        // would not.
        trimOutsideButton.layoutParams = outsideParams
        // percent is the margin's share of totalMargin. For example, base 100, delta 50 and margin
        // 30 of 60 give 150 * 0.5 + 100 = 175.
        val percent = leftMargin / (totalMargin * 1.0f)
        buttsContainerParams.width = ((baseWidth + widthDelta) * percent + baseWidth).toInt()
        buttsContainer.layoutParams = buttsContainerParams
    }
}
