/*
 * Draws a progress ring with its percentage in the centre: a full background circle, an arc swept
 * clockwise from the 3 o'clock position for the progress, and the value as a whole-number percent.
 * Colours and stroke width have defaults in code, which the constructors taking an AttributeSet
 * override from the ProgressCircleAttrs styleable. setProgress stores a value on a 0–100 scale and
 * redraws; hide removes the view from layout.
 */
package com.pellania.myviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pellania.addmusictovoice.R;

import java.util.Locale;

public class ProgressCircle extends View {

    /**
     * Percent on a 0 to 100 scale; 100 draws the full ring and 50 half of it.
     */
    public float progress;
    public float strokeWidth;
    public int backgroundColor;
    public int progressColor;
    public int textColor;
    public final RectF arcBounds;
    public final Paint paint;

    public ProgressCircle(Context context) {
        super(context);
        progress = 0.0f;
        strokeWidth = 16;
        backgroundColor = 0xFF444444;
        progressColor = 0xFF00CCFF;
        textColor = 0xFF00CCFF;
        arcBounds = new RectF();
        paint = new Paint();
    }

    public ProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = 0.0f;
        strokeWidth = 16;
        backgroundColor = 0xFF444444;
        progressColor = 0xFF00CCFF;
        textColor = 0xFF00CCFF;
        arcBounds = new RectF();
        paint = new Paint();
        readAttributes(context, attrs);
    }

    public ProgressCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progress = 0.0f;
        strokeWidth = 16;
        backgroundColor = 0xFF444444;
        progressColor = 0xFF00CCFF;
        textColor = 0xFF00CCFF;
        arcBounds = new RectF();
        paint = new Paint();
        readAttributes(context, attrs);
    }

    @TargetApi(21)
    public ProgressCircle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        progress = 0.0f;
        strokeWidth = 16;
        backgroundColor = 0xFF444444;
        progressColor = 0xFF00CCFF;
        textColor = 0xFF00CCFF;
        arcBounds = new RectF();
        paint = new Paint();
        readAttributes(context, attrs);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {

        // No default style attribute or resource is used, so only the XML attributes and the theme
        // supply values; recycle in finally returns the TypedArray even if a read throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ProgressCircleAttrs, 0, 0);

        try {

            // Indexes are positions within the styleable array: 0 background, 1 stroke width, 2
            // progress colour, 3 text colour. A missing stroke width gives 12 px, not the 16 set
            // in the constructor.
            progressColor = a.getInteger(2, 0xFF00CCFF);
            backgroundColor = a.getInteger(0, 0xFF444444);
            textColor = a.getInteger(3, 0xFF00CCFF);
            strokeWidth = a.getDimensionPixelSize(1, 12);

        } finally {
            a.recycle();
        }

    }

    public void onDraw(Canvas canvas) {
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        // Size comes from the width only. Example: 200 px wide with a 16 px stroke gives centre
        // 100, radius 84 and text size 50.
        float radius = centerX - strokeWidth;
        float textSize = centerX * 0.5f;
        arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        paint.setColor(backgroundColor);
        canvas.drawOval(arcBounds, paint);
        // Example: progress 25 gives a 90 degree sweep, from 3 o'clock down to 6 o'clock.
        float angle = 360 * (progress / 100);
        paint.setColor(progressColor);
        canvas.drawArc(arcBounds, 0, angle, false, paint);
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1.5f);
        // "%.0f" rounds, so 42.6 shows as "43%"; Locale.US keeps the digits in ASCII on every
        // device locale.
        String text = String.format(Locale.US, "%.0f%%", progress);
        // The baseline sits 0.4 times the text size below the centre, 20 px for size 50, which
        // roughly centres the digits vertically.
        canvas.drawText(text, centerX, (float) centerY + 0.4f * textSize, paint);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void hide() {
        // GONE removes the view from layout as well as hiding it, so it takes no space.
        setVisibility(View.GONE);
    }
}
