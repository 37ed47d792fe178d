/*
 * Serves as a draggable start or end marker for an audio selection, with every behaviour delegated
 * to the listener cast to AudioEditor. Drawing, focus and D-pad keys call the editor's marker
 * methods, passing this view. Touch drags write the editor's startPos or endPos directly, chosen
 * by this view's id, keep both within [0, maxPos] with start never past end, then ask the editor
 * to refresh. MarkerListener is an empty interface, so the real contract is that setListener
 * receives an AudioEditor.
 */
package com.pellania.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import app.core.editor.AudioEditor;

import com.pellania.addmusictovoice.R;

public class MarkerView extends AppCompatImageView {

    /**
     * Any non-null value must be an AudioEditor, or the first callback throws ClassCastException.
     */
    public MarkerListener listener;
    /**
     * Counts onKeyDown calls since the last key up; key auto-repeat keeps raising it, which grows
     * the step size.
     */
    public int keyRepeatCount;

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        keyRepeatCount = 0;
        listener = null;
    }

    public int getParamHeight() {
        return getLayoutParams().height;
    }

    public int getParamWidth() {
        return getLayoutParams().width;
    }

    public interface MarkerListener {
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (listener != null) {
            ((AudioEditor)listener).markerDraw();
        }
    }

    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (gainFocus) {
            if (listener != null) {
                ((AudioEditor)listener).markerFocus(MarkerView.this);
            }
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        keyRepeatCount++;
        // Integer division, then the square root truncated: counts 1 and 2 give step 1, count 6
        // gives sqrt(4) = 2, count 16 gives sqrt(9) = 3, so a held key speeds up slowly.
        int dx = (int)Math.sqrt((double)(1 + keyRepeatCount / 2));
        if (listener != null) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:     ((AudioEditor)listener).markerEnter(MarkerView.this); return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:       ((AudioEditor)listener).markerLeft(MarkerView.this, dx); return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:      ((AudioEditor)listener).markerRight(MarkerView.this, dx); return true;
                default:
            }
        }
        // Other keys, or any key when no listener is set, fall through to default handling.
        return super.onKeyDown(keyCode, msg);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        // Any key release resets the step back to 1 for the next press.
        keyRepeatCount = 0;
        if (listener != null) {
            ((AudioEditor)listener).markerKeyUp();
        }

        return super.onKeyUp(keyCode, msg);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The down and move cases read the listener without a null check, so a listener must be
        // set before the view is touched.
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                requestFocus();
                // Remember the marker positions and the touch origin for dragging
                AudioEditor editor = (AudioEditor)listener;
                // Snapshotting both positions and the raw X lets each move be computed from the
                // gesture start; raw screen X is used because the marker itself moves under the
                // finger.
                editor.touchInitialEndPos = editor.endPos;
                editor.touchInitialStartPos = editor.startPos;
                editor.touchStartX = event.getRawX();
                AudioEditor.TouchListener touchListener = editor.touchListener;
                if (touchListener != null) {
                    touchListener.onTouchStart();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                AudioEditor editor = (AudioEditor)listener;
                // Example: startPos was 100 at touch down and the finger moves 40 px left, so
                // delta is -40 and startPos becomes 60; a result of -20 would be clamped to 0.
                int delta = (int)(event.getRawX() - editor.touchStartX);
                int id = getId();
                if (id == R.id.start_marker) {
                    editor.startPos = editor.touchInitialStartPos + delta;
                    if (editor.startPos > editor.maxPos) {
                        editor.startPos = editor.maxPos;
                    } else if (editor.startPos < 0) {
                        editor.startPos = 0;
                    }
                    // Dragging the start marker past the end pushes the end along, and the end
                    // case below does the reverse, so startPos <= endPos always holds after a
                    // move.
                    if (editor.startPos > editor.endPos) {
                        editor.endPos = editor.startPos;
                    }
                } else if (id == R.id.end_marker) {
                    editor.endPos = editor.touchInitialEndPos + delta;
                    if (editor.endPos > editor.maxPos) {
                        editor.endPos = editor.maxPos;
                    } else if (editor.endPos < 0) {
                        editor.endPos = 0;
                    }
                    if (editor.endPos < editor.startPos) {
                        editor.startPos = editor.endPos;
                    }
                }
                if (editor.currentShape != null) {
                    editor.updateSelectedShape();
                }
                editor.updateDisplay();
                break;
            }
            case MotionEvent.ACTION_UP: {
                AudioEditor.TouchListener touchListener = ((AudioEditor)listener).touchListener;
                if (touchListener != null) {
                    touchListener.onTouchEnd();
                }
                break;
            }
        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }
}
