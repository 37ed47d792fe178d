/*
 * Draws an envelope line, a dashed trim outline and round control points, and lets the user drag a
 * point vertically to set an envelope level. controlPoints is a flat array of x,y pairs in view
 * pixels. A GestureDetectorCompat made by initGestureDetector feeds onDown, which selects the
 * first point within touchSlop, and onScroll, which maps the finger's y into a level from 0 to 1
 * over the upper half of the editor's shape area and writes it into the editor's current shape
 * before re-adding it and refreshing. fingerTouchListener must be an AudioEditor.EnvelopeListener,
 * whose outer editor supplies the shape, views and touch callbacks. show and hide animate the
 * point radius over 250 ms.
 */
package com.pellania.myviews;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import app.core.editor.AudioEditor;
import app.core.envelope.ConstantEnvelope;
import app.core.envelope.CurvedEnvelope;
import app.core.envelope.LinearEnvelope;
import app.core.envelope.ShapedEnvelope;

import com.pellania.addmusictovoice.R;

public class Envolvente extends View {

    /**
     * Static, so one value is shared by every instance; initDimensions overwrites it with 8 times
     * the display density on each construction.
     */
    public static int pointRadiusBase = 8;
    public boolean isShown;
    /**
     * Point n sits at indexes 2n (x) and 2n+1 (y); null means no points are drawn or hit-tested.
     */
    public int[] controlPoints;
    /**
     * Index of a pair, not an array index; -1 when the last touch down hit no point.
     */
    public int selectedPoint;
    /**
     * Starts at 16 and is scaled by density once in initDimensions; the hit test uses a square box
     * of plus or minus this many pixels.
     */
    public int touchSlop;
    public final int strokeWidth;
    public int strokeColor;
    public int lastTouchX, lastTouchY;
    public final Paint paint;
    public final Path path;
    public final Path trimPath;
    public FingerTouchListener fingerTouchListener;
    public GestureDetectorCompat gestureDetector;
    /**
     * Set on every touch down so that the first scroll only snaps the tracked position to the
     * selected point.
     */
    public boolean dragStarted;
    public final DashPathEffect dashEffect;
    public final BlurMaskFilter blurFilter;

    /**
     * Added to pointRadiusBase when drawing; -pointRadiusBase gives radius 0 and hides the points.
     */
    public int animOffset = 0;
    public boolean animating = false;
    public long animStartTime = 0;

    public final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            dragStarted = true;
            lastTouchX = (int) e.getX();
            lastTouchY = (int) e.getY();
            selectedPoint = -1;
            if (controlPoints != null) {
                for (int i = 0; i < controlPoints.length; i += 2) {
                    int controlPointX = controlPoints[i];
                    int controlPointY = controlPoints[i + 1];
                    // Example: touchSlop 32 px and a point at (100,50); a touch at (120,70) is
                    // within 32 on both axes and selects that point, while (140,50) does not.
                    if (Math.abs(controlPointX - lastTouchX) <= touchSlop && Math.abs(controlPointY - lastTouchY) <= touchSlop) {
                        selectedPoint = i / 2;
                        break;
                    }
                }
            }
            // Returning false on the down means the detector reports the down unhandled, so
            // onTouchEvent returns false and the rest of the gesture goes elsewhere.
            if (!isShown || selectedPoint == -1) return false;

            if( fingerTouchListener != null) {
                AudioEditor.TouchListener callback = ((AudioEditor.EnvelopeListener) fingerTouchListener).outer.touchListener;
                if( callback != null ) callback.onTouchStart();
            }

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (dragStarted) {
                dragStarted = false;
                // First scroll event: start from the selected control point's position
                lastTouchX = controlPoints[selectedPoint * 2];
                lastTouchY = controlPoints[selectedPoint * 2 + 1];
                return true;
            }

            if (selectedPoint == -1) return false;
            // distanceY is the previous y minus the current y, so subtracting it makes lastTouchY
            // follow the finger.
            lastTouchY = (int) (lastTouchY - distanceY);

            // Update the selected envelope level from the vertical touch position
            if (fingerTouchListener != null) {
                int fTouchY = lastTouchY;
                // Only the upper half of the shape area maps to levels. Example: height 400 gives
                // middleP 200; y 50 gives level 1 - 50/200 = 0.75, y -10 clamps to 0 (level 1),
                // and y 260 clamps to 200 (level 0).
                float middleP = ((AudioEditor.EnvelopeListener) fingerTouchListener).outer.layout.shapeArea.getHeight()/2.0f;
                if (fTouchY < 0) {
                    fTouchY = 0;
                } else if (fTouchY > middleP) {
                    fTouchY = (int)middleP;
                }

                LinearEnvelope linear;
                ConstantEnvelope constant;
                ShapedEnvelope shaped;
                CurvedEnvelope curved;

                AudioEditor editor = ((AudioEditor.EnvelopeListener) fingerTouchListener).outer;
                if( editor.currentShape instanceof LinearEnvelope ){
                    int fselectedPoint = selectedPoint;
                    linear = (LinearEnvelope) editor.currentShape;

                    // Point 0 sets the start level; any other selected index sets the end level.
                    // The shape is then removed from and added back to shapeView, after which the
                    // envelope is refreshed and shapeView redrawn.
                    if( fselectedPoint==0 ) linear.startLevel = 1.0f - fTouchY/middleP;
                    else linear.endLevel = 1.0f - fTouchY/middleP;

                    ((AudioEditor.EnvelopeListener) fingerTouchListener).outer.shapeView.removeShape(((AudioEditor.EnvelopeListener) fingerTouchListener).outer.currentShape);
                    ((AudioEditor.EnvelopeListener) fingerTouchListener).outer.shapeView.addShape(((AudioEditor.EnvelopeListener) fingerTouchListener).outer.currentShape);
                    ((AudioEditor.EnvelopeListener) fingerTouchListener).outer.refreshEnvelope();
                    ((AudioEditor.EnvelopeListener) fingerTouchListener).outer.shapeView.invalidate();
                }
                else if( editor.currentShape instanceof ConstantEnvelope){
                    constant = (ConstantEnvelope) editor.currentShape;
                    // A constant shape has one level, so whichever point was picked sets it.
                    constant.level = 1.0f - fTouchY/middleP;
                    editor.shapeView.removeShape(editor.currentShape);
                    ((AudioEditor.EnvelopeListener) fingerTouchListener).outer.shapeView.addShape(((AudioEditor.EnvelopeListener) fingerTouchListener).outer.currentShape);
                    ((AudioEditor.EnvelopeListener) fingerTouchListener).outer.refreshEnvelope();
                    ((AudioEditor.EnvelopeListener) fingerTouchListener).outer.shapeView.invalidate();
                }
                else if( editor.currentShape instanceof ShapedEnvelope){

                    int fselectedPoint = selectedPoint;
                    shaped = (ShapedEnvelope) editor.currentShape;

                    // Same rule as the linear case: point 0 sets firstPointLevel and any other
                    // index sets secondPointLevel.
                    if( fselectedPoint==0 ) shaped.firstPointLevel = 1.0f - fTouchY/middleP;
                    else shaped.secondPointLevel = 1.0f - fTouchY/middleP;

                    ((AudioEditor.EnvelopeListener) fingerTouchListener).outer.shapeView.removeShape(((AudioEditor.EnvelopeListener) fingerTouchListener).outer.currentShape);
                    ((AudioEditor.EnvelopeListener) fingerTouchListener).outer.shapeView.addShape(((AudioEditor.EnvelopeListener) fingerTouchListener).outer.currentShape);
                    ((AudioEditor.EnvelopeListener) fingerTouchListener).outer.refreshEnvelope();
                    ((AudioEditor.EnvelopeListener) fingerTouchListener).outer.shapeView.invalidate();
                }
                else if( editor.currentShape instanceof CurvedEnvelope){

                    int fselectedPoint = selectedPoint;
                    curved = (CurvedEnvelope) editor.currentShape;

                    if( fselectedPoint==0 ) curved.startLevel = 1.0f - fTouchY/middleP;
                    else curved.endLevel = 1.0f - fTouchY/middleP;

                    ((AudioEditor.EnvelopeListener) fingerTouchListener).outer.shapeView.removeShape(((AudioEditor.EnvelopeListener) fingerTouchListener).outer.currentShape);
                    ((AudioEditor.EnvelopeListener) fingerTouchListener).outer.shapeView.addShape(((AudioEditor.EnvelopeListener) fingerTouchListener).outer.currentShape);
                    ((AudioEditor.EnvelopeListener) fingerTouchListener).outer.refreshEnvelope();
                    ((AudioEditor.EnvelopeListener) fingerTouchListener).outer.shapeView.invalidate();
                }
            }
            return true;
        }

    };

    public Envolvente(Context context) {
        super(context);
        isShown = true;
        controlPoints = null;
        // The 16 here is scaled by density in initDimensions, so the field must be set before that
        // call.
        touchSlop = 16;
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.envolvente_stroke);
        // Translucent green used when not selected; setSelected switches between this and an
        // opaque darker green.
        strokeColor = 0xAA44CC66;
        lastTouchX = lastTouchY = 0;
        paint = new Paint();
        path = new Path();
        trimPath = new Path();
        fingerTouchListener = null;
        gestureDetector = null;
        dragStarted = false;
        // Dashes of 8 px drawn, 8 px skipped, for the red trim outline.
        dashEffect = new DashPathEffect(new float[] {8,8}, 0);
        // An OUTER blur draws only a soft halo outside the stroke, used to shade under the trim
        // outline.
        blurFilter = new BlurMaskFilter(4, BlurMaskFilter.Blur.OUTER);
        initDimensions(context);
    }

    public Envolvente(Context context, AttributeSet attrs) {
        super(context, attrs);
        isShown = true;
        controlPoints = null;
        touchSlop = 16;
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.envolvente_stroke);
        strokeColor = 0xAA44CC66;
        lastTouchX = lastTouchY = 0;
        paint = new Paint();
        path = new Path();
        trimPath = new Path();
        fingerTouchListener = null;
        gestureDetector = null;
        dragStarted = false;
        dashEffect = new DashPathEffect(new float[] {8,8}, 0);
        blurFilter = new BlurMaskFilter(4, BlurMaskFilter.Blur.OUTER);
        initDimensions(context);
    }

    public Envolvente(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isShown = true;
        controlPoints = null;
        touchSlop = 16;
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.envolvente_stroke);
        strokeColor = 0xAA44CC66;
        lastTouchX = lastTouchY = 0;
        paint = new Paint();
        path = new Path();
        trimPath = new Path();
        fingerTouchListener = null;
        gestureDetector = null;
        dragStarted = false;
        dashEffect = new DashPathEffect(new float[] {8,8}, 0);
        blurFilter = new BlurMaskFilter(4, BlurMaskFilter.Blur.OUTER);
        initDimensions(context);
    }

    @TargetApi(21)
    public Envolvente(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        isShown = true;
        controlPoints = null;
        touchSlop = 16;
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.envolvente_stroke);
        strokeColor = 0xAA44CC66;
        lastTouchX = lastTouchY = 0;
        paint = new Paint();
        path = new Path();
        trimPath = new Path();
        fingerTouchListener = null;
        dashEffect = new DashPathEffect(new float[] {8,8}, 0);
        blurFilter = new BlurMaskFilter(4, BlurMaskFilter.Blur.OUTER);
        initDimensions(context);
    }

    public final void initDimensions(Context context) {
        // Example: density 2.0 gives pointRadiusBase 16 px and touchSlop 16 becomes 32 px; calling
        // this a second time would scale touchSlop again.
        pointRadiusBase = (int)(8 * context.getResources().getDisplayMetrics().density);
        touchSlop = (int)(touchSlop * context.getResources().getDisplayMetrics().density);
        paint.setAntiAlias(true);
    }

    /**
     * Plays a half-sine animation (from 0 to π) to show the points.
     *
     * Animation time: 250ms
     */
    public void show(boolean animated) {
        isShown = true;
        // With animated true the radius rises from the base to about twice the base at 125 ms and
        // back; with false the points appear at once at the base radius.
        animOffset = 0;
        animating = animated;
        animStartTime = System.currentTimeMillis();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Order: envelope path first, then the trim path twice (a wide blurred black stroke, then
        // a red dashed stroke over it), then the points.
        paint.setColor(strokeColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);

        paint.setStrokeWidth(strokeWidth * 2);
        paint.setColor(Color.BLACK);
        paint.setMaskFilter(blurFilter);
        canvas.drawPath(trimPath, paint);

        paint.setPathEffect(dashEffect);
        paint.setColor(Color.RED);
        canvas.drawPath(trimPath, paint);

        // Mask filter and dash are cleared so the control points are drawn sharp and solid.
        paint.setMaskFilter(null);
        paint.setPathEffect(null);

        if (controlPoints != null) {
            for (int i = 0; i < controlPoints.length; i += 2) {
                int x = controlPoints[i];
                int y = controlPoints[i + 1];
                // Hidden points have radius 0, and a stroke width of 0 would draw 1 px hairline dots.
                if (pointRadiusBase + animOffset <= 0) break;
                paint.setStrokeCap(Paint.Cap.ROUND);
                int radius = pointRadiusBase + animOffset;
                // With a round cap drawPoint draws a disc whose diameter is the stroke width; the
                // black disc 1.125 times wider under the magenta one forms its outline.
                paint.setStrokeWidth(radius * 1.125f);
                paint.setColor(Color.BLACK);
                canvas.drawPoint(x, y, paint);
                paint.setColor(Color.MAGENTA);
                paint.setStrokeWidth(radius);
                canvas.drawPoint(x, y, paint);
                paint.setStrokeCap(Paint.Cap.SQUARE);
            }
        }

        if (animating) {
            float T = 0.25f;
            // Elapsed seconds divided by 0.25 gives 0 at the start and 1 at 250 ms. Example: 125
            // ms gives 0.5, sin(π/2) = 1, so animOffset equals pointRadiusBase and the radius
            // doubles.
            float time = ((float) (System.currentTimeMillis() - animStartTime)/1000f)/T;
            if (time >= 1.0f) {
                animating = false;
                // At the end a hidden view settles at radius 0, so the drawing loop stops, while a
                // shown view returns to the base radius.
                if (!isShown) animOffset = -pointRadiusBase; else animOffset = 0;
            } else
                animOffset = (int)(pointRadiusBase * (float) Math.sin((double) time * Math.PI));

            // Invalidating on every frame keeps onDraw running until the animation finishes.
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        // Without initGestureDetector the detector is null and every touch returns false.
        if (gestureDetector != null) handled |= gestureDetector.onTouchEvent(event);
        // The touch-end callback fires on ACTION_UP whenever a point is selected, whatever the
        // detector returned.
        // ACTION_CANCEL (a parent took the drag) ends the touch the same way.
        if( (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL)
                && selectedPoint != -1 && fingerTouchListener != null) {
            AudioEditor.TouchListener callback = ((AudioEditor.EnvelopeListener) fingerTouchListener).outer.touchListener;
            if( callback != null ) callback.onTouchEnd();
        }
        return handled;
    }

    public void setControlPoints(int[] controlPoints) {
        this.controlPoints = controlPoints;
        invalidate();
    }

    /**
     * Path.set copies the argument's contours into this view's own path, so later changes to the
     * argument do not affect what is drawn.
     */
    public void setPath(Path path) {
        this.path.reset();
        this.path.set(path);
        invalidate();
    }

    public void setTrimPath(Path trimPath) {
        this.trimPath.reset();
        this.trimPath.set(trimPath);
        invalidate();
    }

    public void setOnFingerTouchListener(FingerTouchListener listener) {
        fingerTouchListener = listener;
    }

    /**
     * Must be called before touches can select or drag points.
     */
    public void initGestureDetector(Activity context) {
        gestureDetector = new GestureDetectorCompat(context, gestureListener);
    }

    public interface FingerTouchListener {
    }

    @Override
    public void setSelected(boolean selected){
        super.setSelected(selected);
        if(selected) {
            strokeColor = 0xFF209C60;
            invalidate();
        }
        else {
            strokeColor = 0xAA44CC66;
        }
        invalidate();
    }

    public void hide(boolean animated) {
        isShown = false;
        // A non-animated hide removes the points at once; an animated hide starts at offset 0,
        // plays the sine bump, then snaps to the hidden offset when it ends.
        if (!animated) animOffset = -pointRadiusBase; else animOffset = 0;
        animating = animated;
        animStartTime = System.currentTimeMillis();
        invalidate();
    }
}
