/*
 * Turns per-chunk gain values from an AudioInfo into a scrollable waveform with a time grid, a
 * playhead, a marker and a shaded selection, and passes its touch gestures to a TrackController.
 * Data moves through three caches. setSignal normalizes gains into mSamples, resampleForZoom
 * expands or averages them into mZoomedSamples for the current zoom level, and computeHeights or
 * updateHeights scales those into mPixelHeights, which onDraw renders column by column starting at
 * mOffset. Setting mZoomedSamples or mPixelHeights to null makes the next computeHeights or draw
 * rebuild them. setSignal must run before any method that reads mSignalData.channels, and the
 * listener callbacks cast mListener to TrackController.
 */
package com.pellania.audio;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import b.t.y;

import app.core.audio.AudioInfo;
import app.core.audio.TrackController;
import app.core.region.CutRegion;
import app.core.region.Region;
import app.core.region.VolumeRegion;
import app.core.res.StyleableAttrs;

import com.pellania.addmusictovoice.R;

import java.util.ArrayList;

/** The waveform view with playback position and selection. */
public class WaveformView extends View {

  /** Listener. */
  public interface WaveformListener { }

  public int getSampleCount() {
    return mSampleCount;
  }

  // AudioInfo values
  public int mSampleRate;
  /**
   * Set to 1024 by setSignal; the conversions treat each unzoomed gain value as this many audio
   * samples, so one pixel at zoom factor 1 spans 1024 samples.
   */
  public int mChunkSize;

  // Waveform data
  public AudioInfo mSignalData;
  /**
   * Normalized amplitudes in 0..1, squared after normalization, one per gain value; only setSignal
   * rebuilds it.
   */
  public float[] mSamples;
  /**
   * Amplitudes for the current zoom level; its usable length is mSampleCount, which a cut in
   * applyRegion can make shorter than the array.
   */
  public float[] mZoomedSamples;
  /**
   * Half-height of each column in pixels, derived from mZoomedSamples and then altered in place by
   * applyRegion; null means it must be recomputed.
   */
  public int[] mPixelHeights;

  // For painting
  public Paint mGridPaint;
  public Paint mWaveformPaint;
  public Paint mOverlayPaint;
  public Paint mBorderPaint;
  public Paint mPlaybackPaint;
  public Paint mTimecodePaint;

  public int getStart() { return mStart; }
  /**
   * Selection start in zoomed pixel coordinates, like mEnd; setZoomLevel doubles or halves both as
   * the zoom factor changes.
   */
  public int mStart;

  public int getEnd() { return mEnd; }
  public int mEnd;
  /**
   * Position in zoomed pixel coordinates; onDraw shades everything to its right.
   */
  public int mMarker;
  public boolean mHasSelection = false;
  /**
   * Holds four floats per screen column for Canvas.drawLines and is reused between draws.
   */
  public float[] mLineBuffer = null;
  /**
   * Playhead position in zoomed pixels; init sets it to -1 before any playback.
   */
  public int mPlaybackPos;
  public int mPlayheadWidth = 8; //pixels

  public int mBackgroundColor = 0;

  public int mMaxZoomLevel;
  /**
   * Stays -1 until setSignal replaces it with the default level 2; levels 0 to 4 map to zoom
   * factors 2, 1, 0.5, 0.25 and 0.125.
   */
  public int mZoomLevel = -1;    // zoom level
  /**
   * Amplitude below which a zoomed value counts as quiet in the hill scans;
   * computeSilenceThreshold recomputes it.
   */
  public float mSilenceThreshold = 0.3f;
  public float mTextScale = 1; // text scale

  /** The number of sample frames. */
  public int mSampleCount;
  /** The zoom factor for the signal. */
  public float mZoomFactorByZoomLevel;
  /** The number of pixels that the view is offset from the matrix origin. */
  public int mOffset;

  public float getZoomFactor() { return mZoomFactorByZoomLevel; }
  public int getOffset() { return mOffset; }
  public int getPlaybackPos() { return mPlaybackPos; }

  /**
   * Must be a TrackController, because the gesture, height and draw code cast it to that type.
   */
  public WaveformListener mListener;
  public GestureDetector mGestureDetector;
  /**
   * Running x position of the current finger, set in onDown and advanced in onScroll from the
   * detector's distances.
   */
  public float mScrollOffset = 0;

  public WaveformView(Context context) {
    super(context);
    init(context, null);
  }

  public WaveformView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public WaveformView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  @TargetApi(21)
  public WaveformView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context, attrs);
  }

  /** Init */
  public final void init(Context context, AttributeSet attrs) {

    // Scale line width according to the density
    int lineWidth = (int) (8 * context.getResources().getDisplayMetrics().density);
    // With a display density of 2.75, the 8 units become (int) 22.0 = 22 pixels of playhead dot
    // width.
    mPlayheadWidth = lineWidth;

    setFocusable(false);

    // Get parameters
    int colorGrid = 0x66ffffff;
    int colorSelection = 0xffffff00;
    // Only the attributes at indexes 1 and 3 of the styled array replace the defaults that are
    // used; recycle sits in the finally block, so the TypedArray is returned even if reading
    // throws.
    if (attrs != null) {
      TypedArray a = context.getTheme().obtainStyledAttributes(
          attrs, StyleableAttrs.SoundTrackAttrs, 0, 0);
      try {
        colorGrid = a.getColor(1, colorGrid);
        a.getColor(2, 0xff33b5e5);
        a.getColor(4, 0xffffff00);
        colorSelection = a.getColor(3, colorSelection);
      } finally {
        a.recycle();
      }
    }

    // Initialize the paints including dash paths
    mGridPaint = new Paint();
    mGridPaint.setAntiAlias(false);
    mGridPaint.setColor(colorGrid);

    mWaveformPaint = new Paint();
    mWaveformPaint.setAntiAlias(false);
    // Load a color.
    mWaveformPaint.setColor(y.a(context, R.color.waveform_selected));

    mBackgroundColor = y.a(context, R.color.track_bg_color1);

    mOverlayPaint = new Paint();
    mOverlayPaint.setStyle(Paint.Style.FILL);
    mOverlayPaint.setAntiAlias(false);
    mOverlayPaint.setColor(colorSelection);

    mBorderPaint = new Paint();
    mBorderPaint.setAntiAlias(true);
    mBorderPaint.setStrokeWidth(1.5f);
    mBorderPaint.setPathEffect(new DashPathEffect(new float[] { 3.0f, 2.0f }, 0.0f));
    mBorderPaint.setColor(y.a(context, R.color.selection_border));

    mPlaybackPaint = new Paint();
    mPlaybackPaint.setAntiAlias(false);
    mPlaybackPaint.setColor(y.a(context, R.color.playback_indicator));

    mTimecodePaint = new Paint();
    mTimecodePaint.setTextSize(12);
    mTimecodePaint.setAntiAlias(true);
    mTimecodePaint.setColor(y.a(context, R.color.timecode));
    mTimecodePaint.setShadowLayer(2, 1, 1, y.a(context, R.color.timecode_shadow));

    // Every callback below reads and writes TrackController state directly, and onTouchEvent feeds
    // this detector only once a listener is set.
    mGestureDetector = new GestureDetector(
        context,
        new GestureDetector.SimpleOnGestureListener() {

          // A fling while dragging the playhead ends the drag; otherwise the velocity goes to the
          // controller's scroller as a horizontal fling.
          @Override
          public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
            TrackController controller = (TrackController) mListener;
            if (controller.draggingPlayhead) {
              controller.finishTouch();
              controller.playheadListener.onPlayheadDragEnd(controller.trackIndex,
                  controller.getScrollOffset(), controller.getPlaybackPosition());
            } else {
              // The fling starts from the combined offset and track offset; the first track may
              // fling back to 0, while the other tracks stop at the shared offset.
              int offset = controller.offset;
              int start = offset + controller.trackOffset;
              int minX = controller.trackIndex == 0 ? 0 : offset;
              int maxX = controller.maxOffset;
              controller.scroller.forceFinished(true);
              // The velocity is negated because a finger moving left should move the content
              // position right, that is, increase the offset.
              controller.scroller.fling(start, 0, -(int) vx, 0, minX, maxX, 0, 0);
              controller.flinging = true;
              // Zeroing the touch start keeps later tap math from reusing the old finger position
              // after the fling.
              controller.touchStartX = 0;
              controller.continueFling();
            }
            return true;
          }

          // Runs first for every gesture and snapshots the controller state that onScroll measures
          // deltas against.
          @Override
          public boolean onDown(MotionEvent e) {

            // Seeds the running finger x that onScroll updates.
            mScrollOffset = e.getX();

            TrackController controller = (TrackController) mListener;
            float x = e.getX();
            float y = e.getY();
            // A new touch stops any fling in progress.
            if (controller.flinging) {
              controller.flinging = false;
              controller.scroller.forceFinished(true);
            }
            int touchX = (int) x;
            int touchY = (int) y;
            // The playhead is grabbed when the touch lands close to its midpoint
            controller.draggingPlayhead =
                Math.abs(controller.waveformView.getPlaybackPos() - controller.getScrollOffset() - touchX)
                    < controller.playheadTouchRadius
                && Math.abs(controller.waveformView.getHeight() / 2 - touchY) < controller.playheadTouchRadius
                && controller.playheadListener != null;
            // The two notifications exclude each other: a touch either grabs the playhead or
            // reports the track as touched.
            if (controller.draggingPlayhead) {
              controller.playheadListener.onPlayheadDragStart(controller.trackIndex, controller.offset,
                  controller.getPlaybackPosition());
            } else {
              TrackController.TrackListener trackListener = controller.trackListener;
              if (trackListener != null) {
                trackListener.onTrackTouched(controller.trackIndex);
              }
            }
            // These snapshots let onScroll compute absolute positions from the total finger travel
            // instead of summing per-event steps.
            controller.touchStartX = x;
            controller.gestureMoved = false;
            controller.gestureLocked = false;
            controller.touchStartPlaybackPos = controller.waveformView.getPlaybackPos();
            controller.touchStartTrackOffset = controller.trackOffset;
            controller.touchStartOffset = controller.offset;
            controller.touchInitialEndPos = controller.endPos;
            controller.touchInitialStartPos = controller.startPos;
            return true;
          }

          @Override
          public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // GestureDetector reports distanceX as previous x minus current x, so subtracting it
            // keeps mScrollOffset equal to the current finger x.
            mScrollOffset -= distanceX;
            TrackController controller = (TrackController) mListener;
            float scrollX = mScrollOffset;
            if (controller.draggingPlayhead) {
              // Playhead drags follow the finger one to one: a drag that starts at 300 and moves
              // the finger 40 pixels right gives 340.
              int delta = (int) (scrollX - controller.touchStartX);
              int pos = controller.touchStartPlaybackPos + delta;
              controller.playheadListener.onPlayheadDrag(controller.trackIndex, controller.getScrollOffset(), pos);
              controller.waveformView.setPlayback(pos);
              controller.waveformView.invalidate();
            } else {
              // The first track scrolls the shared offset and the other tracks scroll their own
              // track offset; in both cases the content moves against the finger.
              if (controller.trackIndex == 0) {
                // Example: touchStartX 100, starting offset 50 and the finger at 200 give 100 -
                // 200 + 50 = -50, which is clamped to 0.
                int pos = (int) (controller.touchStartX - scrollX) + controller.touchStartOffset;
                // On clamping, the touch origin and base offset move to the current finger and the
                // limit, so reversing direction moves the content at once instead of first undoing
                // the overshoot.
                if (pos < 0) {
                  controller.touchStartX = (int) scrollX;
                  controller.touchStartOffset = 0;
                  pos = 0;
                } else {
                  int max = controller.maxOffset;
                  if (pos >= max) {
                    controller.touchStartX = scrollX;
                    controller.touchStartOffset = max;
                    pos = max;
                  }
                }
                controller.offset = pos;
                TrackController.OffsetListener offsetListener = controller.offsetListener;
                if (offsetListener != null) {
                  offsetListener.onOffsetChanged(controller.offset);
                }
              } else {
                // Same clamping as above but against touchStartTrackOffset; the listener receives
                // the new track offset converted to samples.
                int pos = (int) (controller.touchStartX - scrollX) + controller.touchStartTrackOffset;
                if (pos < 0) {
                  controller.touchStartX = (int) scrollX;
                  controller.touchStartTrackOffset = 0;
                  pos = 0;
                } else {
                  int max = controller.maxOffset;
                  if (pos >= max) {
                    controller.touchStartX = scrollX;
                    controller.touchStartTrackOffset = max;
                    pos = max;
                  }
                }
                controller.trackOffset = pos;
                TrackController.TrackListener trackListener = controller.trackListener;
                if (trackListener != null) {
                  trackListener.onTrackScrolled(controller.waveformView.pixelsToSamples(controller.trackOffset));
                }
                // Runs after the listener call, so the listener sees the value clamped only to
                // 0..maxOffset.
                controller.clampTrackOffset();
                if (controller.linkedTrack != null) {
                  controller.updateLinkedTrack();
                }
              }
              // Both track branches end here, refreshing the controller's display after the offset
              // changes.
              controller.updateDisplay();
              controller.afterScroll();
            }
            return true;
          }

          // The tap position is the touch-down x plus the shared offset, converted to seconds for
          // the listener.
          @Override
          public boolean onSingleTapUp(MotionEvent e) {
            TrackController controller = (TrackController) mListener;
            float y = e.getY();
            if (controller.trackListener != null) {
              int pos = (int) (controller.offset + controller.touchStartX);
              float seconds = controller.waveformView.pixelsToSeconds(pos);
              boolean playing = controller.owner.isPlaying();
              boolean onRegion = false;
              // Regions are tested only while not playing and only for taps in the upper half of
              // the view; otherwise onRegion stays false.
              if (!playing) {
                Region region = null;
                if (y < controller.waveformView.getHeight() / 2.0f) {
                  if (controller.trackIndex == 0) {
                    region = controller.findRegionAt(pos);
                  } else {
                    // Other tracks add their own offset, so the lookup uses the track's content
                    // position.
                    region = controller.findRegionAt(pos + controller.trackOffset);
                  }
                }
                // A cut region under the tap is reported as no region.
                if (region != null && !(region instanceof CutRegion)) {
                  onRegion = true;
                }
              }
              controller.trackListener.onTap(seconds, onRegion);
            }
            return true;
          }
        }

    );

    // Clears the signal caches so that computeHeights returns early until setSignal supplies data.
    mSignalData = null;
    mSampleCount = 0;
    mPixelHeights = null;
    mZoomedSamples = null;
    mOffset = 0;
    mPlaybackPos = -1;
    mStart = 0;
    mEnd = 0;
    mTextScale = 1;
  }

  /**
   * Compute its heights using the given values.
   *
   * @param targetHeight The height of this view in pixels
   */
  public void computeHeights(int targetHeight) {

    // Without a signal or normalized samples there is nothing to scale, and mPixelHeights keeps
    // its old value.
    if (mSignalData == null || mSamples == null) {
      return;
    }

    // Ensure samples are resampled for zoom level
    if (mZoomedSamples == null) {
      resampleForZoom(mZoomLevel);
    }
    // mZoomedSamples is still null here when the zoom level matches none of the levels 0 to 4 and
    // nothing was resampled before.
    if (mZoomedSamples == null) {
      return;
    }

    // Set pixel heights
    int maxHeight = (targetHeight / 2) - 1;
    // maxHeight keeps a one-pixel margin so a full-scale value stays inside the view: a height of
    // 201 gives 99, and a value of 0.5 becomes 49 pixels above and below the center.
    mPixelHeights = new int[mSampleCount];
    for (int i = 0; i < mSampleCount; i++) {
      mPixelHeights[i] = (int) (mZoomedSamples[i] * maxHeight);
    }

    // Update the view via listener
    if (mListener != null) {
        ((TrackController) mListener).onHeightsUpdated();

    }
  }

  /**
   * Updates the heights of the view.
   *
   * @param visibleOnly   If only the visible samples are recomputed
   */
  public void updateHeights(boolean visibleOnly) {
    // Uses the same guard and lazy resampling as computeHeights, but takes the measured height and
    // keeps an existing mPixelHeights array.
    if (mSignalData == null || mSamples == null) {
      return;
    }
    if (mZoomedSamples == null) {
      resampleForZoom(mZoomLevel);
    }
    if (mZoomedSamples == null) {
      return;
    }

    // A measured height of 120 gives at most 59 pixels per side.
    int maxHeight = (int) ((getMeasuredHeight() / 2) - 1);
    if (mPixelHeights == null) {
      mPixelHeights = new int[mSampleCount];
    }


    if (visibleOnly) {
      // The visible range is clamped to the array: with 1000 heights, offset 900 and width 300 it
      // recomputes indexes 900 to 999, and an offset at or past the end recomputes only the last
      // index.
      int startIdx = mOffset >= mPixelHeights.length ? mPixelHeights.length - 1 : mOffset;
      int endIdx = mOffset + getMeasuredWidth() > mPixelHeights.length ? mPixelHeights.length : mOffset + getMeasuredWidth();
      for (int i = startIdx; i < endIdx; i++) {
        mPixelHeights[i] = (int) (mZoomedSamples[i] * maxHeight);
      }
    } else {
      for (int i = 0; i < mSampleCount; i++) {
        mPixelHeights[i] = (int) (mZoomedSamples[i] * maxHeight);
      }
    }

    if (mListener != null) {
        ((TrackController) mListener).onHeightsUpdated();
    }
  }

  /** Reset the cache data */
  public void resetCache() {
    // Clearing both caches and recomputing rebuilds the heights from the unmodified samples, which
    // discards any region effects applied earlier.
    mPixelHeights = null;

    mZoomedSamples = null;
    computeHeights(getMeasuredHeight());
  }

  /** Set the listener. */
  public void setListener(WaveformListener listener) {
    mListener = listener;
  }

  /** Clear the signal to save memory */
  public void clearSignal() {
    // Afterwards hasSignal returns false and computeHeights returns early; methods that read
    // mSignalData.channels need a new setSignal first.
    if (mSignalData != null) {
      mSignalData = null;
    }
  }

  /**
   * Set the signal data using the given AudioInfo and the samples retrieved from the AudioInfo.
   *
   * @param signalData The given AudioInfo
   * @param zoomLevel The zoom level
   */
  public void setSignal(AudioInfo signalData, int zoomLevel) {

    // Get the signal data
    mSignalData = signalData;
    mSampleRate = mSignalData.sampleRate;
    mSignalData.getNumFrames();
    mChunkSize = 1024;

    // Compute the samples based on the signal data
    mZoomLevel = zoomLevel;
    // frameGains supplies one integer gain per chunk; their maximum, never below 1, sets the scale
    // below.
    int[] rawSamples = mSignalData.frameGains;
    int len = rawSamples.length ;
    float m = 1;

    for (int i = 0; i < len; i++) {
      if (rawSamples[i] > m) {
        m = rawSamples[i];
      }
    }

    // Peaks above 255 scale everything down into the 0..255 histogram range: a peak of 510 gives m
    // = 0.5, so a gain of 300 maps to 150. Lower peaks leave the scale at 1.
    if (m > 255) {
      m = 255 / m;
    } else {
      m = 1;
    }

    // Builds a 256-bucket histogram of the scaled gains and tracks the highest bucket used.
    int[] histogram = new int[256];
    float high = 0;
    int i;

    for (i = 0; i < len; i++) {
      int v = (int) (rawSamples[i] * m);

      if (v < 0) {
        v = 0;
      } else if (v > 255) {
        v = 255;
      }

      float vFloat = (float) (v);
      if (vFloat > high) {
        high = vFloat;
      }

      ++histogram[v];
    }

    // low climbs from bucket 0 until about the quietest 5% of values (len / 20) are counted; with
    // 1000 values it stops once 50 are covered.
    float low = 0f;

    i = 0;
    while (low < 255f && i < len / 20) {
      i += histogram[(int) low];
      ++low;
    }

    // high descends until about the loudest 1% (len / 100) are counted or it reaches 2, so rare
    // peaks do not set the top of the range.
    i = 0;
    while (high > 2.0f && i < len / 100) {
      i += histogram[(int) high];
      --high;
    }

    mSamples = new float[len];
    float range = high - low;
    float diff;
    float sample;

    // Each scaled gain is mapped linearly between low and high, clamped to 0..1 and squared: with
    // low 10 and high 210, a scaled gain of 110 gives 0.5 and stores 0.25.
    for (i = 0; i < len; i++) {
      diff = rawSamples[i] * m;
      sample = (diff - low) / range;

      if (sample < 0.0f) {
        sample = 0;
      } else if (sample > 1.0f) {
        sample = 1.0f;
      }

      mSamples[i] = sample * sample;
    }

    // Initial update for zoom level
    if (mZoomLevel == -1) {
      // An unset level falls back to 2, which is a zoom factor of 0.5.
      mZoomLevel = 2;
    } else {
      mZoomLevel = zoomLevel;
    }

    // Only levels 0 to 4 have a resampling branch; setZoomLevel increments the level only while it
    // is below mMaxZoomLevel - 1, that is 4.
    mMaxZoomLevel = 5;
    // Resampling here sets mSampleCount and the zoom factor; the caches are then cleared so the
    // next computeHeights or draw rebuilds them at the view's height.
    resampleForZoom(mZoomLevel);
    mPixelHeights = null;
    mZoomedSamples = null;
  }

  /**
   * Sample interpolation switch.
   *
   * @param zoomLevel The zoom level.
   */
  public final void resampleForZoom(int zoomLevel) {
    // Rebuilds mZoomedSamples and sets mSampleCount and mZoomFactorByZoomLevel together, while
    // updateZoomMetrics uses the same table without rebuilding the array. A level outside 0 to 4
    // changes only mZoomLevel.
    mZoomLevel = zoomLevel;
    float[] samples = mSamples;
    int sampleCount = samples.length;
    int channels = mSignalData.channels;

    // Level 0 doubles resolution: value i fills slot i*channels*2 with the midpoint to the
    // previous value and slot i*channels*2+channels with itself. For mono values [0.2, 0.6] the
    // result is [0.1, 0.2, 0.4, 0.6].
    if (mZoomLevel == 0) {
      mSampleCount = sampleCount * channels * 2;
      mZoomFactorByZoomLevel = 2f;
      mZoomedSamples = new float[mSampleCount];

      // The first value has no predecessor, so its leading slot gets half of its own value.
      if (sampleCount > 0) {
        mZoomedSamples[0] = 0.5f * samples[0];
        mZoomedSamples[channels] = samples[0];
      }

      // Enlarge the waveform by adding values between sample points
      for (int i = 1; i < sampleCount; i++) {
        int offset = i * channels * 2;
        mZoomedSamples[offset] = 0.5f * (samples[i - 1] + samples[i]);
        mZoomedSamples[offset + channels] = samples[i];
      }

    } else if (mZoomLevel == 1) {
      // Level 1 copies each value to slot i*channels; with more than one channel the slots in
      // between stay 0.
      mSampleCount = sampleCount * channels;
      mZoomedSamples = new float[mSampleCount];
      mZoomFactorByZoomLevel = 1;

      // Normal waveform drawing, one sample point per pixel
      for (int i = 0; i < sampleCount; i++) {
        mZoomedSamples[i * channels] = mSamples[i];
      }

    } else if (mZoomLevel == 2) {
      // Level 2 halves the count; mono averages pairs, so [0.2, 0.4, 0.6, 0.8] becomes [0.3, 0.7],
      // and an odd last value is dropped.
      mSampleCount = sampleCount * channels / 2;
      mZoomFactorByZoomLevel = 0.5f;
      mZoomedSamples = new float[mSampleCount];

      // Shrink the waveform by averaging between sample points.
      if (channels == 1) {
        for (int i = 0; i < mSampleCount; i++) {
          mZoomedSamples[i] = 0.5f * (mSamples[i * 2] + mSamples[i * 2 + 1]);
        }
      } else {
        // With two channels the factor is 1 and every value is copied unchanged; with four
        // channels the factor is 2 and only every second slot is written.
        int factor = channels / 2;
        for (int i = 0; i < mSampleCount; i += factor) {
          mZoomedSamples[i] = mSamples[i / factor];
        }
      }

    } else if (mZoomLevel == 3) {
      // Level 3 quarters the count: mono averages groups of four and stereo averages pairs.
      mSampleCount = sampleCount * channels / 4;
      mZoomFactorByZoomLevel = 0.25f;
      mZoomedSamples = new float[mSampleCount];

      // Shrink the waveform by averaging between sample points
      if (channels == 1) {
        for (int i = 0; i < mSampleCount; i++) {
          mZoomedSamples[i] = ((mSamples[i * 4] + mSamples[i * 4 + 1]
              + mSamples[i * 4 + 2] + mSamples[i * 4 + 3]) / 4f);
        }
      } else if (channels == 2) {
        for (int i = 0; i < mSampleCount; i++) {
          mZoomedSamples[i] = ((mSamples[i * 2] + mSamples[i * 2 + 1]) / 2f);
        }
      } else {
        int factor = channels / 4;
        for (int i = 0; i < mSampleCount; i += factor) {
          mZoomedSamples[i] = mSamples[i / factor];
        }
      }

    } else if (mZoomLevel == 4) {
      // Level 4 divides the count by eight: mono averages groups of eight, stereo groups of four
      // and four channels pairs.
      mSampleCount = sampleCount * channels / 8;
      mZoomFactorByZoomLevel = 0.125f;
      mZoomedSamples = new float[mSampleCount];

      // Shrink the waveform by averaging between sample points
      if (channels == 1) {
        for (int i = 0; i < mSampleCount; i++) {
          mZoomedSamples[i] = ((mSamples[i * 8] + mSamples[i * 8 + 1]
              + mSamples[i * 8 + 2] + mSamples[i * 8 + 3] + mSamples[i * 8 + 4]
              + mSamples[i * 8 + 5] + mSamples[i * 8 + 6] + mSamples[i * 8 + 7]) / 8f);
        }
      } else if (channels == 2) {
        for (int i = 0; i < mSampleCount; i++) {
          mZoomedSamples[i] = ((mSamples[i * 4] + mSamples[i * 4 + 1]
              + mSamples[i * 4 + 2] + mSamples[i * 4 + 3]) / 4f);
        }
      } else if (channels == 4) {
        for (int i = 0; i < mSampleCount; i++) {
          mZoomedSamples[i] = ((mSamples[i * 2] + mSamples[i * 2 + 1]) / 2f);
        }
      } else {
        int factor = channels / 8;
        for (int i = 0; i < mSampleCount; i += factor) {
          mZoomedSamples[i] = mSamples[i / factor];
        }
      }
    }
  }

  /**
   * Does conversion from Ms to Pixels.
   *
   * @param ms The time in milliseconds
   * @return The position in pixels
   */
  public int msToPixels(int ms) {
    // Pixels = ms x rate x zoom / (chunk x 1000), rounded: 1000 ms at 44100 Hz and zoom 0.5 gives
    // 21.53, so 22 pixels.
    int f = (int) (ms * 1f * mSampleRate * mZoomFactorByZoomLevel / (mChunkSize * 1000f) + 0.5f);
    return f;
  }

  /**
   * Does conversion from pixels to millisecond.
   *
   * @param pixels The position in pixels
   * @return The time in milliseconds
   */
  public int pixelsToMs(int pixels) {
    // Inverse of msToPixels: 22 pixels at 44100 Hz and zoom 0.5 give 22528000 / 22050 = 1021.7,
    // rounded to 1022 ms.
    double f = (mChunkSize * 1000.0 * pixels / ((double) mSampleRate * mZoomFactorByZoomLevel));
    return (int) (f + 0.5);
  }

  /**
   * Does conversion from pixels to seconds.
   *
   * @param pixels The position in pixels
   * @return The time in seconds
   */
  public float pixelsToSeconds(int pixels) {
    // pixels x mChunkSize is integer arithmetic before the float division, and the result is not
    // rounded; 22 pixels give 22528 / 22050 = 1.0217 seconds at the settings above.
    return (pixels * mChunkSize / (mSampleRate * mZoomFactorByZoomLevel));
  }

  /**
   * Rounds to the nearest pixel: 2.5 seconds at 44100 Hz and zoom 0.5 gives 53.8, so 54.
   */
  public int secondsToPixels(double seconds) {
    double f = (double) mZoomFactorByZoomLevel * seconds * mSampleRate / mChunkSize;
    return (int) (f + 0.5);
  }

  /**
   * Each pixel spans mChunkSize / zoom samples, so 22 pixels at zoom 0.5 give 22 x 2048 = 45056;
   * the result is truncated.
   */
  public int pixelsToSamples(int pixels) {
    return (int) (pixels * mChunkSize / mZoomFactorByZoomLevel);
  }

  /**
   * Truncates rather than rounds: 44100 samples at zoom 0.5 give 21.5, so 21 pixels; the hill
   * scans use this for their window length.
   */
  public int samplesToPixels(int samplesCount) {
    return (int) (samplesCount * mZoomFactorByZoomLevel / (mChunkSize*1.0f));
  }

  /**
   * Resets the region's columns to the plain heights from mZoomedSamples, which undoes an earlier
   * volume or region effect on that range.
   */
  public void refreshRegion(Region region) {
    if (mPixelHeights == null) {
      computeHeights(getMeasuredHeight());

      if (mPixelHeights == null || mZoomedSamples == null) {
        return;
      }
    }

    // Get region data
    float zoom = mZoomFactorByZoomLevel;
    // Sample positions become column indexes by dividing by the chunk size and scaling by zoom:
    // start sample 102400 at zoom 0.5 gives 100 x 0.5 = column 50, which is then clamped to
    // 0..mSampleCount.
    float v1 = region.getStartSample() / (mChunkSize * 1.0f);
    float v2 = region.getEndSample() / (mChunkSize * 1.0f);
    int offset1 = (int) (v1 * zoom);
    int offset2 = (int) (v2 * zoom);
    offset2 = offset2 > mSampleCount ? mSampleCount : offset2 < 0 ? 0 : offset2;
    offset1 = offset1 > mSampleCount ? mSampleCount : offset1 < 0 ? 0 : offset1;

    // Set the heights
    int maxHeight = (getMeasuredHeight() / 2) - 1;
    // Uses the measured height, so the values match heights built by updateHeights or resetCache
    // at the current size.
    for (int i = offset1; i < offset2; i++) {
      mPixelHeights[i] = (int) (mZoomedSamples[i] * maxHeight);
    }
  }

  /**
   * Applies the given region to the pixel heights: a cut region removes its range,
   * a volume region scales it with smooth fades, any other region applies itself.
   *
   * @param region The region to apply
   */
  public void applyRegion(Region region) {
    // Region bounds convert to columns exactly as in refreshRegion.
    if (mPixelHeights == null) {
      computeHeights(getMeasuredHeight());
    }

    // Get region data
    float zoom = mZoomFactorByZoomLevel;
    float v1 = region.getStartSample() / (mChunkSize * 1.0f);
    float v2 = region.getEndSample() / (mChunkSize * 1.0f);
    int offset1 = (int) (v1 * zoom);
    int offset2 = (int) (v2 * zoom);
    offset2 = offset2 > mSampleCount ? mSampleCount : offset2 < 0 ? 0 : offset2;
    offset1 = offset1 > mSampleCount ? mSampleCount : offset1 < 0 ? 0 : offset1;

    // A cut compacts both arrays in place: with 100 columns and a range of 10 to 30, the 80 kept
    // entries move to the front and mSampleCount drops by 20, so later code ignores the old tail.
    if (region instanceof CutRegion) {
      int[] heights = mPixelHeights;
      float[] samples = mZoomedSamples;
      int cutLength = offset2 - offset1;
      int[] newHeights = new int[heights.length - cutLength];
      float[] newSamples = new float[heights.length - cutLength];
      int j = 0;
      for (int i = 0; i < heights.length; i++) {
        if (i < offset1 || i >= offset2) {
          newHeights[j] = heights[i];
          newSamples[j] = samples[i];
          j++;
        }
      }
      System.arraycopy(newHeights, 0, heights, 0, newHeights.length);
      System.arraycopy(newSamples, 0, samples, 0, newSamples.length);
      mSampleCount -= cutLength;
    } else {
      if (region instanceof VolumeRegion) {
        // Fade lengths in samples become pixels: at zoom 0.5 a pixel is 2048 samples, so a
        // 20480-sample fade in spans 10 pixels.
        int samplesPerPixel = (int) (mChunkSize / mZoomFactorByZoomLevel);
        VolumeRegion volumeRegion = (VolumeRegion) region;
        int[] heights = mPixelHeights;
        int length = offset2 - offset1;
        float pixelSamples = samplesPerPixel * 1.0f;
        int fadeInPixels = (int) (volumeRegion.fadeIn / pixelSamples);
        int fadeOutPixels = (int) (volumeRegion.fadeOut / pixelSamples);
        // Fades that together exceed the region are both set to half its length so they meet in
        // the middle; a 15-pixel region gets 7 and 7.
        if (fadeInPixels + fadeOutPixels > length) {
          fadeInPixels = length / 2;
          fadeOutPixels = fadeInPixels;
        }
        float baseVolume = volumeRegion.baseVolume;
        float volume = volumeRegion.volume;

        // Fade in with a smoothstep curve from the base volume to the volume
        int fadeInEnd = offset1 + fadeInPixels;
        // The smoothstep 3t² - 2t³ eases from baseVolume to volume; with base 1, volume 0.2 and t
        // 0.5 the gain is 0.6. A zero-length fade skips the loop, so the division by zero pixels
        // never runs.
        for (int i = offset1; i < fadeInEnd; i++) {
          float t = (i - offset1) / (fadeInPixels * 1.0f);
          if (t < 0.0f) {
            t = 0.0f;
          } else if (t > 1.0f) {
            t = 1.0f;
          }
          float gain = (volume - baseVolume) * ((3.0f - t * 2.0f) * (t * t)) + baseVolume;
          heights[i] = (int) (heights[i] * gain);
        }

        int fadeOutStart = offset1 + length - fadeOutPixels;
        // The middle of the region is scaled by the full volume; each height is truncated to an
        // int after scaling.
        for (int i = fadeInEnd; i < fadeOutStart; i++) {
          heights[i] = (int) (heights[i] * volumeRegion.volume);
        }

        // Fade out with a smoothstep curve from the volume back to the base volume
        for (int i = fadeOutStart; i < offset2; i++) {
          float t = (i - fadeOutStart) / (fadeOutPixels * 1.0f);
          if (t < 0.0f) {
            t = 0.0f;
          } else if (t > 1.0f) {
            t = 1.0f;
          }
          // Mirrors the fade in, easing from volume back to baseVolume over the last fadeOutPixels
          // columns.
          float gain = (baseVolume - volume) * ((3.0f - t * 2.0f) * (t * t)) + volume;
          heights[i] = (int) (heights[i] * gain);
        }
        return;
      }
      // Any other region type applies its own effect to the clamped column range.
      region.applyTo(mPixelHeights, offset1, offset2);
    }
  }

  /**
   * Checks if there's sample data.
   *
   * @return True if it has data.
   */
  public boolean hasSignal() {
    return (mSignalData != null);
  }

  /**
   * Computes the hills of the sample signal.
   *
   * @return The hills positions intercalated (even positions are the beginning of the hill,
   *         odd positions are the end of the hill)
   */
  public int[] getHillsFromFullSignal() {

    // Scans the zoomed values in windows of about a quarter second and records spans where over
    // 80% of the strided values fall below mSilenceThreshold. The result starts with 0 and ends
    // with the last position, with the span pairs in between, all in samples.
    ArrayList<Integer> h = new ArrayList<>();

    if (mSignalData == null) {
      return new int[0];
    }

    int len = mSampleCount;

    // The stride scales with zoom and channels and is at least 1; at zoom 0.5 in mono, 0.5
    // truncates to 0 and becomes 1.
    int step = (int) (mZoomFactorByZoomLevel * mSignalData.channels);
    if (step < 1) {
      step = 1;
    }

    int quietCounter = 0;
    int totalCounter = 0;
    int startHill = 0;
    // A quarter second in pixels: 44100 Hz at zoom 0.5 gives 21 / 4 = 5.
    int minimumHillLength = samplesToPixels(mSampleRate) / 4;

    for (int i = 0; i < len; i += step) {
      if (mZoomedSamples[i] < mSilenceThreshold) {
        quietCounter++;
      }
      totalCounter += step;

      // A window closes once more than minimumHillLength has been counted, or at the position len
      // - step.
      if (totalCounter <= minimumHillLength && i != len - step) {
        continue;
      }

      // totalCounter grows by step per value, so quietCounter x step / totalCounter is the share
      // of quiet values; 5 quiet out of 6 is 83% and counts.
      if (quietCounter * step / (totalCounter * 1.0f) * 100f > 80f) {
        // A quiet window that starts right after the previously recorded end extends that span
        // instead of adding a new pair, so runs of quiet windows merge.
        if (h.size() > 0 && startHill - h.get(h.size() - 1) == 1) {
          h.remove(h.size() - 1);
          h.add(i);
        } else {
          h.add(startHill);
          h.add(i);
        }
      }

      startHill = i + 1;
      quietCounter = 0;
      totalCounter = 0;
    }

    // The two extra slots hold the leading 0 and the trailing end position.
    int[] r = new int[h.size() + 2];
    r[0] = 0;

    int i = 0;
    // Each iteration consumes two list entries through the inner i++, so after the loop i equals
    // h.size() and the final value lands in the last slot.
    for (i = 0; i < h.size(); i++) {
      r[i + 1] = pixelsToSamples(h.get(i++));
      r[i + 1] = pixelsToSamples(h.get(i));
    }

    r[i + 1] = pixelsToSamples(len - step);

    return r;
  }

  /**
   * Computes the hills of the sample signal.
   *
   * @return The hills positions intercalated (even positions are the beginning of the hill,
   *         odd positions are the end of the hill)
   */
  public int[] getHillsFromTrimmedSignal() {
    // Runs the same kind of scan as getHillsFromFullSignal, but visits every index and counts t
    // once per index; it needs a signal set, because it reads mSignalData.channels.
    ArrayList<Integer> h = new ArrayList<>();
    int len = mSampleCount;
    int step = (int) (mZoomFactorByZoomLevel * mSignalData.channels);
    if (step < 1) {
      step = 1;
    }
    int q = 0;
    int t = 0;
    int c = 0;
    // Window length in pixels, a quarter second as in getHillsFromFullSignal.
    int m = samplesToPixels(mSampleRate) / 4;
    for (int i = 0; i < len; i++) {
      if (mZoomedSamples[i] < mSilenceThreshold) {
        q++;
      }
      t++;
      if (t > m || i == len - step) {
        // The quiet count is reduced by t - t / step before the 80% test; with step 1 that term is
        // 0 and the ratio is simply q / t.
        if ((q - (t - t / step)) * step / (t * 1.0f) * 100f > 80f) {
          // Adjacent quiet windows merge as in getHillsFromFullSignal.
          if (h.size() > 0 && c - h.get(h.size() - 1) == 1) {
            h.remove(h.size() - 1);
            h.add(i);
          } else {
            h.add(c);
            h.add(i);
          }
        }
        c = i + 1;
        q = 0;
        t = 0;
      }
    }
    int[] r = new int[h.size() + 2];
    r[0] = 0;
    int i = 0;
    for (i = 0; i < h.size(); i++) {
      r[i + 1] = pixelsToSamples(h.get(i++));
      r[i + 1] = pixelsToSamples(h.get(i));
    }
    // Same slot as r[i + 1], since i equals h.size() after the loop.
    r[(i += 1)] = pixelsToSamples(len - step);

    return r;
  }

  /**
   * Sets the marker position.
   *
   * @param marker The position, in pixels
   */
  public void setMarker(int marker) {
    mMarker = marker;
  }

  /**
   * Return the current zoom level.
   *
   * @return The integer representation of the zoom level.
   */
  public int getZoomLevel() {
    return mZoomLevel;
  }

  /**
   * Called during the draw method.
   *
   * @param canvas The canvas.
   */
  @Override
  public void onDraw(Canvas canvas) {
    // With no heights and no signal to build them from, the view paints only the background.
    if (mPixelHeights == null) {
      computeHeights(getMeasuredHeight());
      if (mPixelHeights == null) {
        canvas.drawColor(mBackgroundColor);
        return;
      }
    }

    // Prepare the line buffer
    if (mLineBuffer == null || mLineBuffer.length < getMeasuredWidth() * 4) {
      // Sized for 4 floats per column at the measured width, anew when a draw finds it wider.
      mLineBuffer = new float[getMeasuredWidth() * 4];
    }

    int width = getMeasuredWidth();
    int height = getMeasuredHeight();
    int offset = mOffset;
    int halfHeight = (height / 2);
    int height2 = height;
    // The columns to draw are the zoomed values left after the offset, capped at the view width.
    int drawWidth = mSampleCount - offset;
    drawWidth = drawWidth > width ? width : drawWidth;
    int xl;
    int xr;
    float gridMajor = 1;
    // Seconds per column: at 44100 Hz and zoom 0.5 this is 1024 / 22050 = 0.0464.
    float secsPerPixel = pixelsToSeconds(1);
    // Above 0.02 seconds per pixel, lines for every second would crowd, so only every fifth second
    // gets a line.
    boolean spreadMarkers = secsPerPixel > 0.02f;
    // Time at the left edge of the view, in seconds.
    float ptime = mOffset * secsPerPixel;

    // Determine gridMajor appropriate for the scale
    if ((1 / secsPerPixel) < 50) {
      // gridMajor sets the label spacing in seconds. At 0.0464 s per pixel, 1 / 0.0464 = 21.5 < 50
      // picks 5, and 5 s span 108 pixels, so neither later test changes it; at zoom 2 (0.0116 s
      // per pixel) 86 pixels per second keep 1.
      gridMajor = 5;
    }
    if (gridMajor / secsPerPixel < 50) {
      gridMajor = 15;
    }
    if (gridMajor / secsPerPixel < 60) {
      gridMajor = 10;
    }

    // before and major remember the last whole second and label index, so lines and labels appear
    // only where these change.
    int before = (int) (ptime);
    int major = (int) (ptime / gridMajor);

    // Draw grid lines, time labels and waveform samples
    for (int i = 0; i < drawWidth; i++) {
      // ptime advances before use, so a column's time is the time at its right edge.
      ptime += secsPerPixel;
      int time = (int) ptime;

      // A grid line goes at the first column whose whole-second time differs from the previous
      // column's.
      if (time != before) {
        if (!spreadMarkers || (time % 5) == 0) {
          canvas.drawLine(i, 0, i, height2, mGridPaint); //grid line in seconds
        }
        before = time;
      }

      // A label goes where ptime crosses a multiple of gridMajor.
      int m = (int) (ptime / gridMajor);
      if (m != major) {
        // Formats minutes and zero-padded seconds: 75 s gives "1:15" and 65 s gives "1:05"; the
        // text is centered on the column with its baseline at 12 x mTextScale.
        String l = "" + (time / 60);
        String n = "" + (time % 60);
        if (time % 60 < 10) {
          n = "0" + n;
        }
        String text = l + ":" + n;
        canvas.drawText(text,
            i - 0.5f * mTimecodePaint.measureText(text), (int) (12 * mTextScale), mTimecodePaint); //00:00 time
        major = m;
      }

      // xl indexes the heights from the scroll offset, while xr is the screen column.
      xl = offset + i;
      xr = i;

      int shiftSamplePixelToRight = 4 * i; //a sample pixel is defined by 4 intercalated float point values
      mLineBuffer[shiftSamplePixelToRight] = xr;
      // The segment runs from halfHeight - h to halfHeight + 1 + h, so a height of 0 still draws a
      // one-pixel line at the center.
      mLineBuffer[shiftSamplePixelToRight + 1] = halfHeight - mPixelHeights[xl];
      mLineBuffer[shiftSamplePixelToRight + 2] = xr;
      mLineBuffer[shiftSamplePixelToRight + 3] = halfHeight + 1 + mPixelHeights[xl];
    }

    // Draw waveform lines
    canvas.drawLines(mLineBuffer, mWaveformPaint);

    // Draw playback position
    int pbpx = mPlaybackPos - offset;

    // The shared paint is set to a 1-pixel square stroke for the line and then widened for the
    // dot, so each draw sets both before use.
    mPlaybackPaint.setStrokeWidth(1);
    mPlaybackPaint.setStrokeCap(Paint.Cap.SQUARE);

    // draw line from top to bottom of screen
    canvas.drawLine(pbpx, 0, pbpx, height, mPlaybackPaint);

    mPlaybackPaint.setStrokeWidth(mPlayheadWidth);
    mPlaybackPaint.setStrokeCap(Paint.Cap.ROUND);

    // draw a point at the midpoint
    canvas.drawPoint(pbpx, halfHeight, mPlaybackPaint);

    // Shade the dead area to the right of the signal
    int nsamp = drawWidth;
    // When the signal ends before the right edge, the remaining width is filled.
    if (nsamp < width) {
      mOverlayPaint.setColor(0xff0a242d);
      canvas.drawRect(nsamp, 0, width, height2, mOverlayPaint);
    }

    // Shade the area right of the marker
    mOverlayPaint.setColor(0xee0a242d);
    // Marker and selection coordinates are content pixels, so subtracting mOffset places them on
    // screen.
    canvas.drawRect(mMarker - mOffset, 0, width, height2, mOverlayPaint);

    // With a selection, everything left of the start and between the end and the marker is dimmed,
    // and dashed borders mark the start and end, inset 30 pixels from the top and the bottom
    // respectively.
    if (mHasSelection) {
      mOverlayPaint.setColor(0xbb0a242d);
      canvas.drawRect(0, 0, mStart - mOffset, height2, mOverlayPaint);
      canvas.drawRect(mEnd - mOffset, 0, mMarker - mOffset, height2, mOverlayPaint);
      canvas.drawLine(mStart - mOffset + 0.5f, 30, mStart - mOffset + 0.5f, height2, mBorderPaint);
      canvas.drawLine(mEnd - mOffset + 0.5f, 0, mEnd - mOffset + 0.5f, height - 30, mBorderPaint);
    }

    // Each draw calls back into the controller: while playing or seeking it calls updateDisplay,
    // seeking also calls updatePlayhead, and a fling calls continueFling.
    if (mListener != null) {
      TrackController controller = (TrackController) mListener;
      if (controller.playing) {
        controller.updateDisplay();
      } else if (controller.seeking) {
        controller.updatePlayhead(controller.getPlaybackPosition());
        controller.updateDisplay();
      }
      if (controller.flinging) {
        controller.continueFling();
      }
    }
  }

  /**
   * Position in zoomed pixels; nothing is redrawn until the caller invalidates, as onScroll does.
   */
  public void setPlayback(int pos) {
    mPlaybackPos = pos;
  }

  /**
   * All three values are zoomed pixel positions; nothing is redrawn until invalidate.
   */
  public void setSelection(int start, int end, int offset) {
    mStart = start;
    mEnd = end;
    mOffset = offset;
  }

  /**
   * The timecode size is 12 x scale, truncated, so a scale of 1.5 gives 18; the caches are dropped
   * so the next draw rebuilds the heights.
   */
  public void setTextScale(float scale) {
    mPixelHeights = null;
    mZoomedSamples = null;
    mTextScale = scale;
    mTimecodePaint.setTextSize((int) (12 * mTextScale));
  }

  /**
   * Sets the zoom level to the given zoom level.
   *
   * @param newZoomLevel The new zoom level.
   */
  public void setZoomLevel(int newZoomLevel) {

    // Each step down doubles the zoom factor, so selection positions double: mStart 200 at level 2
    // becomes 400 at level 1. The zoomed caches are cleared and rebuilt on the next draw.
    while (mZoomLevel > newZoomLevel) {
      boolean out = mZoomLevel > 0;
      if (out) {
        mZoomLevel--;
        updateZoomMetrics();
        mStart *= 2;
        mEnd *= 2;

        mPixelHeights = null;
        mZoomedSamples = null;

        invalidate();
      }
    }
    // Each step up halves positions with integer division, so an odd mEnd of 301 becomes 150.
    while (mZoomLevel < newZoomLevel) {
      boolean out = mZoomLevel < mMaxZoomLevel - 1;
      if (out) {
        mZoomLevel++;
        updateZoomMetrics();
        mStart /= 2;
        mEnd /= 2;

        mPixelHeights = null;
        mZoomedSamples = null;

        invalidate();
      }
    }
  }

  /**
   * Sets mSampleCount and the zoom factor from the same table as resampleForZoom without touching
   * the arrays, so the cleared caches are later rebuilt to match. Levels outside 0 to 4 leave both
   * unchanged.
   */
  public final void updateZoomMetrics() {

    float[] samples = mSamples;
    int sampleCount = samples.length;
    int channels = mSignalData.channels;

    if (mZoomLevel == 0) {
      mSampleCount = sampleCount * channels * 2;
      mZoomFactorByZoomLevel = 2f;
    } else if (mZoomLevel == 1) {
      mSampleCount = sampleCount * channels;
      mZoomFactorByZoomLevel = 1f;
    } else if (mZoomLevel == 2) {
      mSampleCount = sampleCount * channels / 2;
      mZoomFactorByZoomLevel = 0.5f;
    } else if (mZoomLevel == 3) {
      mSampleCount = sampleCount * channels / 4;
      mZoomFactorByZoomLevel = 0.25f;
    } else if (mZoomLevel == 4) {
      mSampleCount = sampleCount * channels / 8;
      mZoomFactorByZoomLevel = 0.125f;
    }
  }

  /**
   * Derives mSilenceThreshold from a ten-bucket histogram of the strided zoomed values; a value v
   * lands in bucket (int) (v x 9), so 1.0 goes to bucket 9 and 0.55 to bucket 4. It needs
   * mZoomedSamples and a signal.
   */
  public void computeSilenceThreshold() {
    int factor = 10;
    int[] histogram = new int[factor];
    for (int i = 0; i < factor; i++) {
      histogram[i] = 0;
    }
    int len = mSampleCount;
    int i = 0;
    int step = (int) (mZoomFactorByZoomLevel * mSignalData.channels);
    if (step < 1) {
      step = 1;
    }
    while (i < len) {
      histogram[(int) (mZoomedSamples[i] * (histogram.length - 1))]++;
      i += step;
    }
    // Bucket 0 is left out of the total, so near-silent values do not dilute the shares of the
    // other buckets.
    float total = (len / step) - histogram[0];
    float level = 1f;
    // Highest level that holds more than a tenth of the non-silent samples
    for (i = histogram.length -1; i >= 0; i--) {
      if (histogram[i] / total > 0.1f) {
        level = ((float)i)/(factor - 1);
        break;
      }
    }
    // If bucket 6 qualifies first, level is 6 / 9 = 0.667 and the threshold is 0.202; if no bucket
    // qualifies, level stays 1 and the threshold is 0.303. Levels from buckets 0 to 2 fall to the
    // 0.1 floor.
    mSilenceThreshold = level / 3.3f;
    if (mSilenceThreshold < 0.1f) {
      mSilenceThreshold = 0.1f;
    }
  }

  /**
   * Touches are ignored without a listener, but the method still returns true, so the view keeps
   * receiving the event stream.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {

    if (mListener != null) {
      if (mGestureDetector.onTouchEvent(event)) {
        return true;
      }
      // An up event the detector did not consume, such as the end of a scroll, ends any playhead
      // drag and lets the controller finish the touch.
      if (event.getAction() == MotionEvent.ACTION_UP) {
        TrackController controller = (TrackController) mListener;
        if (controller.draggingPlayhead) {
          controller.playheadListener.onPlayheadDragEnd(controller.trackIndex,
              controller.getScrollOffset(), controller.getPlaybackPosition());
        }
        controller.finishTouch();
      }
    }
    return true;
  }
}
