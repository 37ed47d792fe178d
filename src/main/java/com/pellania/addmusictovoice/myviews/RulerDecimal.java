/*
 * A horizontally scrolling number ruler for picking the decimal value under its center. setRange
 * scales the minimum, maximum and step by a power of ten so they become whole frames, and each
 * frameStep is drawn as a tick stepWidth pixels apart, with scrollX as the ruler's pixel offset. A
 * center window of snapWidth stays clear while the sides are dimmed. computeScroll follows the
 * OverScroller during a fling and reports the centered value, and a finger lift or a finished
 * fling starts a 0.25 second snap to the nearest tick, run inside onDraw. setCurrentValue waits
 * for the first layout, because positions depend on the measured width.
 */
package com.pellania.addmusictovoice.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.lifecycle.ViewAction;

import com.google.android.gms.internal.ads.MathStringHelper;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Locale;
import java.util.WeakHashMap;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import androidx.core.view.ViewCompat;

import app.audio2.TimelineGestureListener;
import app.ui.RulerValueAction;

public final class RulerDecimal extends View {
    public int type;
    public Function0 onSlideStart;
    public boolean active;
    public int minFrame;
    public int maxFrame;
    public int frameStep;
    public int stepWidth;
    public int snapWidth;
    public int textSize;
    public float scale;
    public int decimals;
    public float[] lines;
    public Paint paint;
    public int scrollX;
    public int minScroll;
    public int maxScroll;
    public final int lineColor;
    public int bgColor;
    public GestureDetector gestureDetector;
    public final float snapDuration;
    public int snapStart;
    public int snapDelta;
    public long snapStartTime;
    public boolean snapping;
    public boolean snapPending;
    public OverScroller scroller;
    public boolean dirty;
    public boolean laidOut;
    /**
     * Holds actions that need the measured width; onLayout runs them in insertion order, starting
     * with the one the constructor adds.
     */
    public final ArrayList pendingActions;
    /**
     * Starts at -1 so that the first value computed during a fling is reported.
     */
    public int lastVisibleValue;
    public Function2 onVisibleValueChanged;
    public final boolean showColors;

    public static final int DEFAULT_OFFSET = 0;

    /**
     * Returns the ruler's length in pixels, not a frame count: minimum 0, maximum 100, step 1 and
     * stepWidth 64 give 6400. frameStep must not be 0, or the division throws.
     */
    private final int getTotalFrames() {
        return (maxFrame - minFrame) / frameStep * stepWidth;
    }

    public final void clampScroll() {
        int totalFrames = getTotalFrames();
        int width = getMeasuredWidth();
        // These bounds let both the first tick (scrollX -width/2) and the last tick (length minus
        // width/2) reach the center. With width 400 and length 6400, scrollX stays within -200 to
        // 6200.
        minScroll = -width / 2;
        maxScroll = width / 2 + (totalFrames - width);
        if (scrollX > maxScroll) {
            scrollX = maxScroll;
        } else if (scrollX < minScroll) {
            scrollX = minScroll;
        }

        invalidate();
    }

    /**
     * Multiplies each value by 10 until its fractional part is zero, keeps the largest multiplier
     * as scale, and counts its powers of ten as decimals. For 0.5, 2 and 0.25 the multipliers are
     * 10, 1 and 100, giving scale 100, decimals 2 and frames 50, 200 and 25. stepValue must be at
     * least 1/scale, or frameStep truncates to 0.
     */
    public final void setRange(float minValue, float maxValue, float stepValue) {
        // Calculate scale to accommodate decimal values
        float minScale = 1.0F;
        for (float scaled = minValue * 1.0F; (scaled - (float) ((int) scaled)) != 0.0F; scaled = minValue * minScale) {
            minScale *= 10.0F;
        }
        scale = minScale;

        float maxScale = 1.0F;
        for (float scaled = maxValue * 1.0F; (scaled - (float) ((int) scaled)) != 0.0F; scaled = maxValue * maxScale) {
            maxScale *= 10.0F;
        }

        if (maxScale > scale) {
            scale = maxScale;
        }

        float stepScale = 1.0F;
        for (float scaled = stepValue * 1.0F; (scaled - (float) ((int) scaled)) != 0.0F; scaled = stepValue * stepScale) {
            stepScale *= 10.0F;
        }

        if (stepScale > scale) {
            scale = stepScale;
        }

        int count = 0;
        float divisor = 10.0F;

        // Counts the powers of ten in scale: 100 passes for divisors 10 and 100 and stops at 1000,
        // giving 2.
        while ((scale / divisor) >= 1.0F) {
            ++count;
            divisor *= 10.0F;
        }

        decimals = count;
        minFrame = (int) (minValue * scale);
        maxFrame = (int) (maxValue * scale);
        frameStep = (int) (stepValue * scale);

        clampScroll();
    }

    public final void startSnap() {
        // Half the width finds the ruler pixel under the center, and half the snap window makes
        // the integer division round to the nearest tick. With scrollX 100, width 400 and both
        // widths 64: 332/64 = 5, so the target is 5*64-200 = 120 and snapDelta is -20.
        int scrollPos = scrollX + getMeasuredWidth() / 2 + snapWidth / 2;
        int snapIndex = scrollPos / stepWidth * frameStep;
        int targetScroll = snapIndex / frameStep * stepWidth - getMeasuredWidth() / 2;
        snapStart = scrollX;
        snapDelta = snapStart - targetScroll;
        snapping = true;
        snapStartTime = System.currentTimeMillis();
        invalidate();
    }

    @Override
    public final void computeScroll() {
        super.computeScroll();

        if (scroller.computeScrollOffset()) {
            // scrollX follows the scroller while it runs. Once the scroller stops, a snap starts
            // only if snapPending is set.
            scrollX = scroller.getCurrX();

            // Notify visible value change if needed
            int pos = scrollX + getMeasuredWidth() / 2 + snapWidth / 2;
            int newValue = pos / stepWidth * frameStep;
            if (newValue != lastVisibleValue) {
                lastVisibleValue = newValue;
                Function2 listener = onVisibleValueChanged;
                if (listener != null) {
                    // Converts the frame offset back into the user's value; for example, minFrame
                    // 50 plus offset 75 at scale 100 reports 1.25.
                    listener.invoke(this, (float) (minFrame + newValue) / scale);
                }
            }

            ViewCompat.postInvalidateOnAnimation(this);
        } else if (snapPending) {
            snapPending = false;
            startSnap();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // The buffer grows but never shrinks. It holds one four-float segment per tick that fits
        // in the width, plus one more.
        if (lines == null || lines.length < (width / stepWidth + 1) * 4) {
            // The buffer is sized from the widest width yet, one 4-float segment per tick plus one
            // more.
            lines = new float[(width / stepWidth + 1) * 4];
        }

        int totalWidth = getTotalFrames();
        canvas.drawColor(bgColor);

        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize((float) textSize);
        paint.setTextAlign(Paint.Align.CENTER);

        int lineIndex = 0;

        // Walks every pixel column and places a tick where the ruler position is inside the range
        // and is a multiple of stepWidth.
        for (int x = 0; x < width; x++) {
            int pos = x + scrollX;
            if (pos >= 0 && pos <= totalWidth && pos % stepWidth == 0) {
                lines[lineIndex * 4] = (float) x;
                lines[lineIndex * 4 + 1] = 0.0F;
                lines[lineIndex * 4 + 2] = (float) x;
                lines[lineIndex * 4 + 3] = (float) height / 8.0F;

                // Draw value and gradient color
                int frameValue = pos / stepWidth * frameStep + minFrame;

                if (showColors) {
                    if (frameValue <= 100) {
                        paint.setColor(Color.GREEN);
                    } else {
                        // Labels above 100 frames shift from green toward red: g is packed into
                        // the red byte and r into the green byte. So 150 gives about 127 in each,
                        // and 200 gives pure red; the threshold compares scaled frames, not the
                        // displayed values.
                        float norm = (frameValue - 100) / 100.0F;
                        float r = (1 - norm) * 255.0F;
                        float g = norm * 255.0F;
                        paint.setColor(-16777216 | ((int) g << 16 & 0xFF0000) | ((int) r << 8 & 0xFF00));
                    }
                } else {
                    paint.setColor(Color.DKGRAY);
                }

                String valueText;
                if (decimals == 0) {
                    valueText = String.valueOf(frameValue);
                } else {
                    // With scale 100 and decimals 2, frame 125 shows as 1.25. The constructor sets
                    // decimals to 1 at scale 1, so labels carry one decimal place until setRange
                    // runs.
                    float normalized = frameValue / scale;
                    String format = MathStringHelper.concat("%.", decimals, "f");
                    valueText = String.format(Locale.US, format, normalized);
                }

                // Labels are drawn before the side masks, so the ones outside the center window
                // come out dimmed.
                canvas.drawText(valueText, (float) x, (float) height / 2.0F + (float) textSize / 4.0F, paint);
                ++lineIndex;
            }
        }

        // Clear remaining line segments
        int totalSegments = lines.length / 4;
        // Zeroes slots left from a frame with more ticks, because drawLines gets the whole array
        // and would otherwise redraw them.
        for (int i = lineIndex; i < totalSegments; ++i) {
            lines[i * 4] = 0.0F;
            lines[i * 4 + 1] = 0.0F;
            lines[i * 4 + 2] = 0.0F;
            lines[i * 4 + 3] = 0.0F;
        }

        // Draw side masks
        int maskColor = (bgColor & 0xFFFFFF) | 0xCC000000;
        // The mask keeps the background's RGB with alpha 0xCC and leaves only the snapWidth window
        // at the center undimmed.
        paint.setColor(maskColor);
        paint.setStyle(Paint.Style.FILL);

        float leftMaskRight = (float) width / 2.0F - (float) snapWidth / 2.0F;
        canvas.drawRect(0.0F, 0.0F, leftMaskRight, (float) height, paint);

        float rightMaskLeft = (float) width / 2.0F + (float) snapWidth / 2.0F;
        canvas.drawRect(rightMaskLeft, 0.0F, (float) width, (float) height, paint);

        // Draw lines
        paint.setColor((lineColor & 0xFFFFFF) | 0x44000000);
        // Ticks are drawn after the masks at alpha 0x44, so they look the same inside and outside
        // the window.
        canvas.drawLines(lines, paint);

        // Animate snapping (if needed)
        if (snapping) {
            long now = System.currentTimeMillis();
            float elapsed = (float) (now - snapStartTime) / 1000.0F;
            float progress = elapsed / snapDuration;

            // Moves linearly from snapStart to snapStart - snapDelta. The last frame assigns the
            // exact target so truncation cannot leave it a pixel short. The snapped position is
            // neither clamped nor reported to onVisibleValueChanged.
            if (progress >= 1.0F) {
                snapping = false;
                scrollX = (int) ((float) snapStart - (float) snapDelta);
            } else {
                scrollX = (int) ((float) snapStart - (float) snapDelta * progress);
            }

            invalidate();
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        clampScroll();

        // Deferred actions run after clampScroll, so they see this layout's bounds. laidOut is set
        // afterward, so later setCurrentValue calls run at once.
        while (!pendingActions.isEmpty()) {
            Function0 action = (Function0) CollectionsKt.removeFirst(pendingActions);
            action.invoke();
        }

        laidOut = true;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // When the detector consumes an event, no snap starts; otherwise a lift snaps to the
        // nearest tick. Returning true every time keeps the rest of the gesture coming to this
        // view.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }

        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            startSnap();
        }

        return true;
    }

    public final void setType(int type) { this.type = type; }
    public final int getType() { return type; }
    public final boolean getActive() { return active; }
    public final void setActive(boolean active) { this.active = active; }
    public final int getBgColor() { return bgColor; }
    public final void setBgColor(int i) { bgColor = i; invalidate(); }
    public final void setCurrentValue(float value) {
        Function0 action = new RulerValueAction(value, this);
        // Before the first layout there is no measured width, so the action is queued and applied
        // in onLayout.
        if (laidOut) {
            action.invoke();
        } else {
            pendingActions.add(action);
        }
    }

    public final Function0 getOnSlideStart() { return onSlideStart; }
    public final void setOnSlideStart(Function0 action) { this.onSlideStart = action; }

    public final Function2 getOnVisibleValueChanged() { return onVisibleValueChanged; }
    public final void setOnVisibleValueChanged(Function2 listener) { this.onVisibleValueChanged = listener; }

    public RulerDecimal(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.frameStep = 1;
        this.maxFrame = 100;
        this.stepWidth = 50;
        this.scale = 1.0F;
        this.decimals = 1;
        this.lineColor = -1;
        this.bgColor = -13421773;
        this.pendingActions = new ArrayList();
        this.snapWidth = 50;

        showColors = true;

        lastVisibleValue = -1;
        textSize = 12;
        decimals = 1;
        scale = 1.0F;
        bgColor = -13421773;
        snapDuration = 0.25F;

        paint = new Paint();
        paint.setAntiAlias(true);

        scroller = new OverScroller(context);
        // Tick spacing and the snap window are both 32 dp, so the clear window is exactly one tick
        // wide.
        stepWidth = (int) (context.getResources().getDisplayMetrics().density * 32.0F);
        snapWidth = (int) (32.0F * context.getResources().getDisplayMetrics().density);
        textSize = (int) (textSize * context.getResources().getDisplayMetrics().density);

        gestureDetector = new GestureDetector(context, new TimelineGestureListener(this, 2));

        // Queued first, so it runs before any value set before layout.
        Function0 defaultValue = new ViewAction(this, 7);
        pendingActions.add(defaultValue);
    }
}
