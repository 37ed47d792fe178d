/*
 * Draws a horizontal ruler slider with evenly spaced ticks from minValue to maxValue in steps of
 * step, optional number labels above them, and a round thumb that is always drawn on a tick.
 * Touches go through moveThumb, which turns a raw x into thumbPosition; getCoarseThumbPosition
 * turns that back into a tick index, used both to derive value and to place the thumb in onDraw. A
 * press near the thumb starts a halo that fades in and later fades out, and onDraw drives that
 * animation by invalidating itself until fadeDuration has passed. A SliderListener, if set, hears
 * each touch down, each change of the snapped value and each quick tap. Tick geometry is
 * recomputed from the current width on every use rather than cached.
 */
package com.pellania.myviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.pellania.addmusictovoice.DensityUtils;

public class RulerSeeker extends View {
    //Slider attrs
    public float minValue = 0.0f;
    public float maxValue = 100.0f;
    public float step = 10.0f;
    /**
     * After a touch this is minValue plus a whole number of steps; setProgress stores its argument
     * unchanged.
     */
    public float value = 0.0f;
    /**
     * View opacity from 0 to 255 that onDraw multiplies into each paint colour's alpha; set
     * through setAlpha.
     */
    public int alpha = 255;

    private int bgColor = Color.TRANSPARENT;
    private int bgCornerRadius = 8;
    private float strokeWidth = 1f;
    private int legendColor = Color.CYAN;
    private float tickSize = 2f;
    private float textSize = 12;
    private int thumbColor = Color.YELLOW;
    private int thumbWidth = 8;
    /**
     * Raw x in pixels of the last touch plus a half-spacing bias, not the drawn thumb x;
     * getCoarseThumbPosition truncates it to a tick index.
     */
    private int thumbPosition = 0;
    /**
     * Sentinel reset on each touch down so the first value moveThumb computes is reported, unless
     * that value is -1.
     */
    private float lastNotifiedValue = -1;
    private int horizontalInsets = 8;
    Paint paint = new Paint();
    SliderListener sliderListener = null;
    /**
     * Largest distance in pixels, checked on each axis separately, between a press and the thumb
     * centre for the press to grab the thumb; initialize replaces it with 50 dp.
     */
    private int touchSlop = 50;
    private long lastDownTime = 0;
    /**
     * Seconds; an ACTION_UP sooner than this after ACTION_DOWN counts as a tap that makes the
     * thumb jump.
     */
    private float tapTimeout = 0.3f;

    /**
     * onTouchDown fires on every press, onValueChanged with the snapped value.
     */
    public interface SliderListener {
        void onTouchDown();
        void onValueChanged(float newValue);
    }

    {
        // Runs before each constructor body; these fields, including the final fadeDuration, are
        // declared further down, which Java allows for plain assignments like these.
        fadeDuration = 0.25f;
        animStartTime = 0L;
        animAlpha = 255;
        showHalo = false;
        animatingIn = false;
        animatingOut = false;
        drawNumbers = true;
    }

    public RulerSeeker(Context context) {
        super(context);
        initialize(context);
    }

    public RulerSeeker(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        initialize(context);
    }

    public RulerSeeker(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(Context context)
    {
        thumbWidth = (int) DensityUtils.dpToPx(context, 10);
        touchSlop = (int) DensityUtils.dpToPx(context, 50);
        horizontalInsets = (int) DensityUtils.dpToPx(context, 0);
        tickSize = DensityUtils.dpToPx(context, 2.5f);
        strokeWidth = DensityUtils.dpToPx(context, 1);
        textSize = DensityUtils.dpToPx(context, 12);

        paint.setAntiAlias(true);
        // Overrides the inset set above: the track ends sit two thumb widths in from each edge, so
        // the halo, whose diameter is twice thumbWidth, fits inside the view at either end.
        horizontalInsets = thumbWidth * 2;
    }

    /**
     * Length in seconds of both the halo fade-in and fade-out.
     */
    private final float fadeDuration;
    private long animStartTime;
    /**
     * Halo alpha from 0 to 128, recomputed from elapsed time on each animation frame in onDraw.
     */
    private int animAlpha;
    private boolean showHalo;
    private boolean animatingIn;
    private boolean animatingOut;
    private boolean drawNumbers;

    @Override
    protected void onDraw(Canvas canvas) {
        //Draw background
        paint.setColor(bgColor);
        paint.setStyle(Paint.Style.FILL);
        // rect is a reused field, so drawing the background allocates no RectF per frame.
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, bgCornerRadius, bgCornerRadius, paint);

        // Draw the horizintal line
        int alphaColor = (legendColor & 0x00FFFFFF) | 0x33000000;
        // The baseline keeps the legend RGB at a fixed alpha of 0x33; the next call scales that by
        // the view alpha, e.g. 51 at alpha 128 gives 51*128/255 = 25.
        paint.setColor(alphaColor);
        paint.setAlpha(paint.getAlpha() * alpha / 255);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        int lineCenterY = (int) (getHeight() / 2);
        // Moves the line up by half its stroke width.
        lineCenterY -= (int) (strokeWidth / 2);
        canvas.drawLine(horizontalInsets, lineCenterY, getWidth() - horizontalInsets, lineCenterY, paint);

        // Draw the ticks
        paint.setColor(legendColor);
        paint.setAlpha(paint.getAlpha() * alpha / 255);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // Ticks include both ends: 0 to 100 in steps of 10 gives 11 ticks and 10 gaps, so on a
        // 1000 px view with 40 px insets each gap is 920/10 = 92 px.
        float numberOfTicks = (float) (((maxValue - minValue) / step) + 1);
        float spaceBetweenTicks = (float) (getWidth() - 2 * horizontalInsets) / (numberOfTicks - 1);
        // Holds one x and one y per tick, filled in the loop and drawn together by drawPoints
        // below.
        float[] xy = new float[(int) numberOfTicks * 2];
        // This int shadows the value field, so labels are whole numbers; the compound assignment
        // in the loop truncates after adding step.
        int value = (int)minValue;
        float x = horizontalInsets;
        float y = getHeight() / 2;
        // Labels sit three tick sizes above the line centre.
        float textY = (int)(y - tickSize * 3);

        for (int i = 0; i < xy.length; i += 2)
        {
            xy[i] = x;
            xy[i + 1] = y;
            if(drawNumbers) {
                canvas.drawText(String.valueOf(value), x, textY, paint);
            }
            x += spaceBetweenTicks;
            value += step;
        }

        //Draw large ticks
        int alphaLine = (legendColor & 0x00FFFFFF) | 0x66000000;
        // Tick marks use the legend colour at alpha 0x66, twice as opaque as the baseline; with a
        // square cap each point becomes a small square strokeWidth wide.
        paint.setColor(alphaLine);
        paint.setAlpha(paint.getAlpha() * alpha / 255);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        canvas.drawPoints(xy, paint);

        // Draw the thumb nail
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.FILL);
        int cy = (int)(getHeight() / 2);
        numberOfTicks = (float) (((maxValue - minValue) / step) + 1);
        spaceBetweenTicks = (float) (getWidth() - 2 * horizontalInsets) / (numberOfTicks - 1);
        // The thumb is placed from the truncated tick index, not from thumbPosition, so it stays
        // on a tick even in the middle of a drag.
        float position = getCoarseThumbPosition();
        float thumbX = horizontalInsets + position * spaceBetweenTicks;
        // The halo is a wider round point drawn before the thumb, so the solid thumb covers its
        // centre.
        if(showHalo) {
            int haloWidth = thumbWidth * 2;
            // Puts animAlpha into the top byte of thumbColor; at the end of fade-in that is 128,
            // about half opaque.
            int halo = (animAlpha << 24 & 0xff000000) | (thumbColor & 0x00ffffff);
            paint.setStrokeWidth(haloWidth);
            paint.setColor(halo);
            paint.setAlpha(paint.getAlpha() * alpha / 255);
            canvas.drawPoint(thumbX, cy, paint);
        }
        paint.setStrokeWidth(thumbWidth);
        paint.setColor(thumbColor);
        paint.setAlpha(paint.getAlpha() * alpha / 255);
        canvas.drawPoint(thumbX, cy, paint);

        //Animate halo
        if(animatingIn) {
            float animTime = (System.currentTimeMillis() - animStartTime)/1000.0f;
            if (animTime > fadeDuration) {
                animatingIn = false;
            } else {
                float animValue = (float) animTime / fadeDuration;
                if (animValue > 1) {
                    animValue = 1;
                }
                // Smoothstep easing: at 0.125 s of 0.25 s, animValue is 0.5, eased is 0.5*0.5*2 =
                // 0.5, and animAlpha is 64.
                float eased = animValue * animValue * (3f - 2f * animValue);
                animAlpha = (int) (eased * 128);
                invalidate();
            }
        }
        else if (animatingOut) {
            float animTime = (System.currentTimeMillis() - animStartTime) / 1000.0f;
            if (animTime > fadeDuration) {
                // When fade-out ends the halo is hidden and one more redraw removes it; fade-in
                // just stops and keeps its last alpha.
                animatingOut = false;
                showHalo = false;
                invalidate();
            } else {
                float animValue = (float) animTime / fadeDuration;
                if (animValue > 1) {
                    animValue = 1;
                }
                // Runs the same curve backwards, from 128 down to 0.
                animValue = 1 - animValue;
                float eased = animValue * animValue * (3f - 2f * animValue);
                animAlpha = (int) (eased * 128);
                invalidate();

            }
        }
    }

    /**
     * Set on ACTION_DOWN when the press lands near the thumb, and only then do later events drag
     * it; only the next ACTION_DOWN clears it.
     */
    boolean touchingThumb = false;
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int x = 0;
        int y = 0;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:

                // Reset so the first value moveThumb computes during this gesture is reported.
                lastNotifiedValue = -1;
                if(sliderListener != null) {
                    sliderListener.onTouchDown();
                }
                x = (int)event.getX();
                y = (int) event.getY();
                // Thumb centre recomputed from the snapped tick, the same way onDraw places it.
                float numberOfTicks = (float) (((maxValue - minValue) / step) + 1); // Ticks containing min and max values
                float spaceBetweenTicks = (float) (getWidth() - 2 * horizontalInsets) / (numberOfTicks - 1);
                float position = getCoarseThumbPosition();
                float currentThunbX = horizontalInsets + position * spaceBetweenTicks;
                int currentThunbY = (int)(getHeight() / 2);
                touchingThumb = false;
                // A square hit box reaching touchSlop from the thumb centre on each axis; e.g.
                // with touchSlop at 150 px, a press 100 px left of the thumb still grabs it.
                if(Math.abs(currentThunbX - x) < touchSlop && Math.abs(currentThunbY - y) < touchSlop) {
                    touchingThumb = true;
                    showHalo = true;
                    animatingIn = true;
                    animatingOut = false;
                    animAlpha = 0;
                    animStartTime = System.currentTimeMillis();
                    invalidate();
                }
                lastDownTime = System.currentTimeMillis();
                // Returning true claims the gesture, so the view receives the following move and
                // up events.
                return true;

            case MotionEvent.ACTION_UP:
                // A release within tapTimeout counts as a tap anywhere on the ruler: the thumb
                // jumps to the release x, and the value is reported again even if moveThumb has
                // just reported it.
                if((System.currentTimeMillis() - lastDownTime) / 1000.0f < tapTimeout)
                {
                    moveThumb((int) event.getX());
                    fadeOut();
                    if (sliderListener != null) {
                        sliderListener.onValueChanged(value);
                    }
                    return true;
                }
                else if(touchingThumb)
                {
                    // A longer press that grabbed the thumb only ends the halo, because the value
                    // was already reported while dragging.
                    fadeOut();
                    return true;
                }
                return super.onTouchEvent(event);

        }
        // Any other action, such as ACTION_MOVE, drags the thumb only when the gesture began on
        // it.
        if(touchingThumb)
        {
            moveThumb((int)event.getX());
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void fadeOut()
    {
        // onDraw then recomputes animAlpha from the elapsed time, so the fade runs from 128 down
        // to 0 wherever fade-in had reached.
        animatingOut = true;
        animatingIn = false;
        animStartTime = System.currentTimeMillis();
        animAlpha = 128;
        invalidate();
    }

    private void moveThumb(int x)
    {
        float numberOfTicks = (float) (((maxValue - minValue) / step) + 1); // Ticks containing min and max values
        float spaceBetweenTicks = (float) (getWidth() - 2 * horizontalInsets) / (numberOfTicks - 1);
        // Half a tick spacing is added to x so the truncation in getCoarseThumbPosition rounds to
        // the nearest tick: with 40 px insets and 92 px spacing, x = 170 becomes 216, and (216 -
        // 40)/92 = 1.91 gives tick 1 at 132 px, the nearer one.
        int leftBorder = (int) (spaceBetweenTicks / 2);

        thumbPosition = x;
        thumbPosition += leftBorder; // Used lo level up the pressed point to the point of the thumb
        // Clamping keeps the index between 0 and the last tick; at the right end, (width -
        // 2*insets)/spacing is exactly the last index.
        if (thumbPosition < horizontalInsets) {
            thumbPosition = horizontalInsets;
        }
        else if (thumbPosition > getWidth() - horizontalInsets) {
            thumbPosition = getWidth() - horizontalInsets;
        }
        float position = getCoarseThumbPosition();
        // E.g. index 1 with min 0 and step 10 gives value 10.
        value = minValue + position * step; // The coordinate of thumbPosition is always integer
        // Reports only changes, so dragging within one tick's span calls the listener once.
        if(sliderListener != null && value != lastNotifiedValue) {
            sliderListener.onValueChanged(value);
            lastNotifiedValue = value;
        }
        invalidate();
    }

    public void setHorizontalInsets(int horizontalInsets) {
        this.horizontalInsets = horizontalInsets;
        invalidate();
    }

    /**
     * setMin, setMax and setStep do not redraw; the new range shows at the next invalidate.
     */
    public void setMin(float min) {
        this.minValue = min;
    }

    public void setMax(int max) {
        this.maxValue = max;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setThumbColor(int color) {
        this.thumbColor = color;
        invalidate();
    }

    public void setBgColor(int color) {
        this.bgColor = color;
        invalidate();
    }

    public void setBgCornerRadius(int radius) {
        bgCornerRadius = radius;
        invalidate();
    }

    public void setLegendColor(int color) {
        this.legendColor = color;
        invalidate();
    }

    public void setDrawNumbers(boolean drawNumbers) {
        this.drawNumbers = drawNumbers;
        invalidate();
    }

    @Override
    public void setAlpha(float alpha) {
        // Does not call the View implementation, so the view's own alpha property is left
        // unchanged and fading is done by scaling each paint alpha in onDraw; 0.5 gives 127.
        this.alpha = (int) (alpha * 255);
        invalidate();
    }

    public void setProgress(int progress) {
        value = progress;
        float mNumTicks = (float) (((maxValue - minValue) / step) + 1); // Ticks containing min and max values
        float mTickSpacing = (float) (getWidth() - 2 * horizontalInsets) / (mNumTicks - 1);
        // Places thumbPosition half a tick past the target tick, the same bias moveThumb adds, so
        // truncation lands on it: progress 30 with min 0, step 10 and 92 px spacing gives 40 + 322
        // = 362, and (362 - 40)/92 = 3.5 gives index 3. It uses the current width, so the result
        // matches the drawing only once the view has its final width.
        thumbPosition = horizontalInsets + (int) (((value - minValue) / step + 0.5f) * mTickSpacing);
        invalidate();
    }

    public void setSliderListener(SliderListener listener)
    {
        sliderListener = listener;
    }

    /**
     * Truncates the offset from the left inset to a tick index rather than rounding it; moveThumb
     * and setProgress supply the rounding through their half-spacing bias.
     */
    private float getCoarseThumbPosition()
    {
        float numberOfTicks = (float) (((maxValue - minValue) / step) + 1); // Ticks containing min and max values
        float spaceBetweenTicks = (float) (getWidth() - 2 * horizontalInsets) / (numberOfTicks - 1);
        return (int)((thumbPosition - horizontalInsets) / spaceBetweenTicks);
    }

    RectF rect = new RectF();
    final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener()
    {

        @Override
        public final boolean onSingleTapUp(MotionEvent paramMotionEvent)
        {
            if(sliderListener != null)
            {
                sliderListener.onTouchDown();
                sliderListener.onValueChanged(value);
            }
            return true;
        }
    };
}
