/*
 * Draws a track's envelope curve, a trim outline and control dots, and passes the end of a touch
 * gesture on to the surrounding layout. The two paths are final and exposed through getters; this
 * view only strokes them and never rebuilds them. updatePoints fills the flat x,y array that
 * onDraw turns into dots. startAnimation arms a 0.25 second pulse, which onDraw advances by
 * invalidating every frame until it ends. Touches go first to an optional GestureDetector, and a
 * finger lift while a point is selected makes the layout redraw its filters and report the change.
 */
package com.pellania.addmusictovoice.myviews;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.render.ControlPointListener;
import app.render.EnvelopeDragHandler;
import app.render.TrackEventListener;
import app.ui.MainFragmentActions;
import app.audio2.MusicVoice;
import app.audio2.TimelineGestureListener;
import app.clip.AudioFilter;

import com.pellania.addmusictovoice.R;

import android.view.GestureDetector;

public final class Envolvente extends View {
    /**
     * Static, so all instances share it, and every constructor overwrites it with 8 dp in pixels
     * for the current display density.
     */
    public static int dotRadius = 8;
    public final Path path;
    public final Path trimPath;
    /**
     * When negative, onDraw clips only the envelope stroke so that it starts at x = -offset; the
     * trim path and the dots are not clipped.
     */
    public int offset;
    public boolean controlPointsVisible = true;
    public final int unselectedColor;
    /**
     * Flat array of x,y pairs, one pair per dot; onDraw reads two slots per step, so its length
     * must be even.
     */
    public int[] points;
    public boolean dragging;
    /**
     * The value -1 means no point is selected; onTouchEvent notifies the layout on finger lift
     * only when it holds another value.
     */
    public int selectedIndex;
    public int index;
    public int color;
    public ControlPointListener fingerTouchListener;
    public GestureDetector gestureHandler;
    public int baseSize;
    /**
     * Added to dotRadius for every dot. onDraw sets it during the pulse and leaves it at 0 or
     * -dotRadius when the pulse ends.
     */
    public int pulseAmount;
    public boolean animating;
    public long animStartTime;
    public final int strokeWidth;
    public final Paint paint;
    public final DashPathEffect dashEffect;
    public final BlurMaskFilter blurFilter;
    public final TimelineGestureListener animationTask;

    /**
     * Passing false stops a running pulse and puts the dots back to full size at once; passing
     * true starts the pulse clock from now.
     */
    public final void startAnimation(boolean showsControlPoints) {
        controlPointsVisible = true;
        pulseAmount = 0;
        animating = showsControlPoints;
        animStartTime = System.currentTimeMillis();
        invalidate();
    }

    /**
     * Chooses the dots from sourceIndex. Sources 0 and 2 store the start and end points, 1 stores
     * one dot at the midpoint time with startValue, 3 stores that midpoint dot plus the end point,
     * and any other value leaves the array unchanged. For example, startTime 100 and endTime 300
     * put the midpoint dot at x 200.
     */
    public final void updatePoints(int sourceIndex, int startTime, int startValue, int endTime, int endValue) {
        if (sourceIndex != 0) {
            if (sourceIndex == 1) {
                if (points != null) {
                    // A four-slot array is replaced by a two-slot one so that onDraw, which walks
                    // the whole array, shows exactly one dot.
                    if (points.length > 2) {
                        points = new int[2];
                    }
                } else {
                    points = new int[2];
                }
                int[] values = points;
                values[0] = (startTime + endTime) / 2;
                values[1] = startValue;
                return;
            }
            if (sourceIndex != 2) {
                if (sourceIndex != 3) {
                    return;
                }
                if (points != null) {
                    if (points.length < 4) {
                        points = new int[4];
                    }
                } else {
                    points = new int[4];
                }
                int[] values = points;
                values[0] = (startTime + endTime) / 2;
                values[1] = startValue;
                values[2] = endTime;
                values[3] = endValue;
                return;
            }
        }
        // Sources 0 and 2 land here; an existing array of four or more slots is reused.
        if (points != null) {
            if (points.length < 4) {
                points = new int[4];
            }
        } else {
            points = new int[4];
        }
        int[] values = points;
        values[0] = startTime;
        values[1] = startValue;
        values[2] = endTime;
        values[3] = endValue;
    }

    public final boolean getControlPointsVisible() { return controlPointsVisible; }
    public final Path getPath() { return path; }
    public final Path getTrimPath() { return trimPath; }

    @Override
    public final void onDraw(Canvas canvas) {
        boolean offsetNegative = offset < 0;

        if (offsetNegative) {
            canvas.save();
            // Save and restore keep this clip from affecting the trim path and dots drawn next.
            canvas.clipRect(-offset, 0, getWidth(), getHeight());
            paint.setColor(color);
            paint.setStrokeWidth((float) strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
            canvas.restore();
        } else {
            paint.setColor(color);
            paint.setStrokeWidth((float) strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
        }

        // The trim path is drawn twice: first a double-width black stroke with an outer blur as a
        // shadow, then a dashed magenta stroke on top. The mask filter is cleared before the
        // second stroke so the dashes do not blur.
        paint.setStrokeWidth((float) (strokeWidth * 2));
        paint.setColor(Color.BLACK);
        paint.setMaskFilter(blurFilter);
        canvas.drawPath(trimPath, paint);

        paint.setPathEffect(dashEffect);
        paint.setMaskFilter(null);
        paint.setColor(Color.MAGENTA);
        canvas.drawPath(trimPath, paint);

        paint.setPathEffect(null);

        int[] dotPositions = points;
        if (dotPositions != null) {
            int pointIndex = 0;
            while (true) {
                if (pointIndex >= dotPositions.length) break;

                int cx = dotPositions[pointIndex];
                int cy = dotPositions[pointIndex + 1];
                // With a round cap, drawPoint paints a filled circle whose diameter is the stroke
                // width. The black point at 1.125 times the radius therefore forms a ring around
                // the magenta point drawn over it.
                paint.setStrokeCap(Paint.Cap.ROUND);
                int radius = dotRadius + pulseAmount;
                paint.setStrokeWidth((1f + 0.125f) * (float) radius);
                paint.setColor(Color.BLACK);
                canvas.drawPoint((float) cx, (float) cy, paint);

                paint.setColor(Color.MAGENTA);
                paint.setStrokeWidth((float) radius);
                canvas.drawPoint((float) cx, (float) cy, paint);

                // Restores the square cap so that later strokes with this shared paint do not get
                // round ends.
                paint.setStrokeCap(Paint.Cap.SQUARE);
                pointIndex += 2;
            }
        }

        if (animating) {
            long now = System.currentTimeMillis();
            float elapsedSec = (float) (now - animStartTime) / 1000.0f;
            float phase = elapsedSec / 0.25f;

            if (phase >= 1.0f) {
                animating = false;
                // When the pulse ends, the dots return to normal size if control points are
                // visible. If setControlPointsVisible(false) was called during the pulse, they
                // shrink to radius 0.
                pulseAmount = controlPointsVisible ? 0 : -dotRadius;
            } else {
                // The sine of phase times pi rises to 1 at 125 ms and falls back to 0 at 250 ms,
                // so the dots swell by up to dotRadius and shrink again. With dotRadius 16, phase
                // 0.25 gives about 0.707 and a pulse of 11.
                float progress = (float) Math.sin((double) phase * Math.PI);
                pulseAmount = (int) ((float) dotRadius * progress);
            }

            invalidate();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Only the gesture detector decides the return value. Android delivers ACTION_UP only to a
        // view that returned true for the preceding ACTION_DOWN, so the lift branch below depends
        // on the detector consuming the down.
        boolean handled = false;
        GestureDetector handler = gestureHandler;
        if (handler != null) {
            if (handler.onTouchEvent(event)) {
                handled = true;
            }
        }

        int action = event.getAction();
        boolean actionUp = (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP;
        if (actionUp && selectedIndex != -1) {
            ControlPointListener listener = fingerTouchListener;
            if (listener != null) {
                // The listener must be an EnvelopeDragHandler, and the common listener below must
                // be a MainFragmentActions, or the casts throw.
                SoundTrackLayout layout = ((EnvelopeDragHandler) listener).layout;

                MusicVoice soundTrack = layout.getSoundTrack();
                AudioFilter cursor = soundTrack.selectedFilter;
                // Filter overlays are rebuilt and the playback position updated only when the
                // selected filter has a groupId other than -1.
                if (cursor.groupId != -1) {
                    layout.clearFilterOverlays();
                    layout.redrawAllFilters();
                    layout.updatePlaybackPosition();
                }

                TrackEventListener commonListener = layout.commonEventsListener;
                if (commonListener != null) {
                    ((MainFragmentActions) commonListener).applyTrackChange();
                }
            }
        }

        return handled;
    }

    public Envolvente(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.unselectedColor = -1438331802;
        this.baseSize = 16;
        this.color = -1438331802;

        this.strokeWidth = this.getResources().getDimensionPixelSize(R.dimen.envolvente_stroke);
        this.paint = new Paint();
        this.path = new Path();
        this.trimPath = new Path();
        // The trim overlay's dashes are 8 px drawn, then 8 px skipped.
        this.dashEffect = new DashPathEffect(new float[]{8.0f, 8.0f}, 0.0f);
        this.blurFilter = new BlurMaskFilter(4.0f, BlurMaskFilter.Blur.OUTER);
        this.animationTask = new TimelineGestureListener(this, 1);

        dotRadius = (int) (context.getResources().getDisplayMetrics().density * 8.0f);
        // Scales 16 dp to pixels; at density 2 this gives 32.
        this.baseSize = (int) (this.baseSize * context.getResources().getDisplayMetrics().density);
        this.paint.setAntiAlias(true);
    }

    public final void setControlPointsVisible(boolean visible) { this.controlPointsVisible = visible; }
    public final void setOffset(int offset) {
        this.offset = offset;
        invalidate();
    }

    public final void setOnFingerTouchListener(ControlPointListener fingerTouchListener) {
        this.fingerTouchListener = fingerTouchListener;
    }

    @Override
    public void setSelected(boolean selected) {
        // Selecting switches to the highlight color and deselecting restores unselectedColor; both
        // branches end in a redraw.
        if (selected) {
            this.color = -14640032;
            invalidate();
        } else {
            this.color = this.unselectedColor;
        }

        invalidate();
    }
}
