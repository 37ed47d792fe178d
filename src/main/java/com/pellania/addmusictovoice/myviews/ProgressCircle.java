/*
 * Draws a circular progress ring in one of two modes chosen by indeterminate, which starts true.
 * In indeterminate mode the arc's position comes from the wall clock modulo 1500 ms, and onDraw
 * invalidates itself every frame. Otherwise the arc covers progress percent of the circle, with
 * the percentage written in the center. onLayout sizes the circle and the text from the view
 * width, and the constructor reads the colors and the stroke width from theme attributes.
 */
package com.pellania.addmusictovoice.myviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

import app.audio.ThemeAttrs;

public final class ProgressCircle extends View {
    public float strokeWidth;
    public int progress;
    public final RectF bounds;
    public final Paint paint;
    public boolean indeterminate;
    public int trackColor;
    public int progressColor;
    public int textColor;
    public boolean clockwise;
    /**
     * Set while the clock is in the first half of the 1500 ms cycle, so that clockwise flips
     * exactly once per cycle.
     */
    public boolean phaseFlag;

    public final int getProgress() { return progress; }

    @Override
    public final void onDraw(Canvas canvas) {
        if (indeterminate) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(trackColor);
            canvas.drawOval(bounds, paint);

            int time = (int) (System.currentTimeMillis() % 1500L);
            if (!phaseFlag && time < 750) {
                phaseFlag = true;
                clockwise = !clockwise;
            }
            if (phaseFlag && time > 750) {
                phaseFlag = false;
            }

            // For example, time 750 gives fraction 0.5, sine about 0.707 and an angle of about
            // 254.6 degrees. The eased angle moves fast early in the cycle and slows as it nears
            // 360.
            float fraction = (float) time / 1500;
            double sine = Math.sin((double) fraction * Math.PI / 2.0);
            float angle = (float) sine * 360;
            float start, sweep;
            if (clockwise) {
                start = angle;
                sweep = 2 * angle - angle;
            } else {
                start = 2 * angle;
                sweep = 360 - (2 * angle - angle);
            }
            paint.setColor(progressColor);
            canvas.drawArc(bounds, start, sweep, false, paint);
            invalidate();
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(trackColor);
            canvas.drawOval(bounds, paint);
            // A progress of 25 gives a 90 degree sweep that starts at 0 degrees, the three o'clock
            // position, and runs clockwise.
            float sweep = ((float) progress / 100) * 360;
            paint.setColor(progressColor);
            canvas.drawArc(bounds, 0.0F, sweep, false, paint);

            paint.setColor(textColor);
            paint.setStyle(Paint.Style.FILL);
            String str = String.format(Locale.US, "%d%%", progress);
            // Center alignment makes x the middle of the text, and moving the baseline down by 0.4
            // of the text size puts the digits near the vertical center.
            canvas.drawText(str, bounds.centerX(), bounds.centerY() + 0.4F * paint.getTextSize(), paint);
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        // The radius comes from the width only, so the ring fits vertically only when the view is
        // at least as tall as it is wide. Subtracting the stroke width keeps the centered stroke
        // inside the view: width 200 with stroke 8 gives radius 92 and bounds from 8 to 192.
        float radius = centerX - strokeWidth;
        paint.setTextSize((float) centerX * 0.5F);
        bounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    public ProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 16.0F;
        trackColor = Color.DKGRAY;
        progressColor = -16724737;
        textColor = -16724737;
        bounds = new RectF();
        paint = new Paint();
        indeterminate = true;

        // Reads indexes 2, 0, 3 and 1 of the theme attribute array for the progress, track and
        // text colors and the stroke width. Each falls back to the default set above, or to 4 dp
        // for the stroke, and the array is recycled even if a read throws.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, ThemeAttrs.primaryAttrs, 0, 0);
        try {
            progressColor = ta.getInteger(2, -16724737);
            trackColor = ta.getInteger(0, Color.DKGRAY);
            textColor = ta.getInteger(3, -16724737);
            strokeWidth = ta.getDimensionPixelSize(1, (int) (4.0F * context.getResources().getDisplayMetrics().density));
        } finally {
            ta.recycle();
        }

        // This text size holds only until onLayout sets it to half the center x.
        paint.setTextSize(12.0F);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public final void setIndeterminate(boolean value) {
        indeterminate = value;
        invalidate();
    }

    public final void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
