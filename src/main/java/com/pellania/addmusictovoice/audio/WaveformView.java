/*
 * Draws one audio track as a scrollable, zoomable waveform with a time grid, m:ss timecodes, a
 * playhead and trim shading. buildZoomData expands the raw per-bin levels in binsRaw into a
 * per-pixel array for the chosen zoom. computeHeights scales that array to half the view height,
 * and onDraw draws one vertical bar per screen column starting at scrollOffset. applyFilter
 * rewrites the pixel heights in place, and refreshHeightRange rebuilds a range from the zoomed
 * levels to undo a filter. Drawing and touch both cast the listener to SoundTrackLayout to drive
 * its playback and scroll updates.
 */
package com.pellania.addmusictovoice.audio;

import app.audio.ThemeAttrs;

import app.audio2.AudioSource;
import app.audio2.MusicVoice;
import app.audio2.PlaybackHost;
import app.audio2.TimelineGestureListener;

import app.clip.AudioFilter;
import app.clip.GroupFilter;
import app.clip.ResampleFilter;

import app.music.MediaFileReader;

import app.render.TrackEventListener;

import app.ui.MainFragmentActions;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.internal.ads.MathStringHelper;
import com.pellania.addmusictovoice.MainActivity;
import com.pellania.addmusictovoice.R;
import com.pellania.addmusictovoice.myviews.SoundTrackLayout;

import java.util.Arrays;

import androidx.core.content.ContextCompat;

public final class WaveformView extends View {

    public static final int DEFAULT_MODE = 0;

	public PlaybackHost listener;
	public AudioSource audioData;
	public Paint mGridPaint;
	public Paint mPlaybackLinePaint;
	public Paint mTimecodePaint;
	public int backgroundColor;
	public float textScale;

	/**
	 * zoomLevel starts at -1, so the first build falls to buildZoomData's default branch, which is
	 * the coarsest layout; lenByZoomLevel is the number of track pixels at the current zoom.
	 */
	public int zoomLevel = -1, lenByZoomLevel, nReel;
	/**
	 * Bar half-heights in pixels, one per track pixel, derived from zoomedBins; filters modify
	 * this array in place.
	 */
	public int[] heightsAtThisZoomLevel;
	/**
	 * Per-pixel levels at the current zoom, kept unmodified by level filters so heights can be
	 * rebuilt from them.
	 */
	public float[] zoomedBins;
    public float[] binsRaw;
	public int sampleRate;
	/**
	 * Pixels per base pixel: 2 at level 0, 1 at level 1, down to 1/8 at level 4; every sample,
	 * pixel and time conversion divides or multiplies by it.
	 */
	public float zoomFactorByZoomLevel;
	/**
	 * Samples covered by one pixel at zoom factor 1.
	 */
	public int samplesPerPixelBase;
	/**
	 * Reused buffer of four floats per screen column (x0, y0, x1, y1) passed to Canvas.drawLines.
	 */
	public float[] linePoints;
	/**
	 * All are track pixels at the current zoom; onDraw subtracts scrollOffset to place them on
	 * screen.
	 */
	public int scrollOffset, playbackPosition, leftTrimPixel, rightTrimPixel, trimEndPixel;

	public boolean scrolling;
	public GestureDetector gestureDetector;

	public boolean showBorders;
	public Paint borderLinePaint;
	/**
	 * step is the spacing between filled entries in zoomedBins; lineWidth is in dp here and
	 * converted to pixels in the constructor.
	 */
	public int step = 2, lineWidth = 8;
	public float lastScale;
	public boolean considerOverlappedTrimFilters;
	public Paint selectedLinePaint;
	/**
	 * Default level threshold, replaced by updateSmartThreshold once bins are known.
	 */
	public float smartThreshold = 0.3f;
	public Paint unselectedBgLinePaint;

	public WaveformView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Turns the 8 dp playhead dot size into pixels, e.g. 8 × 2.0 density gives 16.
		lineWidth *= context.getResources().getDisplayMetrics().density;
		setFocusable(false);
		int axisColor = 0x44FFFFFF, unselectedBgColor = -256;
		if (attrs != null) {
			// Theme attributes at indices 1 and 3 override the axis and unselected-background
			// defaults; the TypedArray is recycled even if reading fails.
			TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, ThemeAttrs.secondaryAttrs, 0, 0);
			try {
				axisColor = ta.getColor(1, axisColor);
				unselectedBgColor = ta.getColor(3, unselectedBgColor);
			} finally {
				ta.recycle();
			}
		}
		mGridPaint = new Paint();
		mGridPaint.setAntiAlias(false);
		mGridPaint.setColor(axisColor);
		selectedLinePaint = new Paint();
		selectedLinePaint.setAntiAlias(false);
		selectedLinePaint.setColor(ContextCompat.getColor(context, R.color.waveformSelected));
        backgroundColor = ContextCompat.getColor(context, R.color.trackBgColor1);
        unselectedBgLinePaint = new Paint();
        unselectedBgLinePaint.setStyle(Paint.Style.FILL);
		unselectedBgLinePaint.setAntiAlias(false);
		unselectedBgLinePaint.setColor(unselectedBgColor);

        borderLinePaint = new Paint();
        borderLinePaint.setAntiAlias(true);
        borderLinePaint.setStrokeWidth(1.5f);
        borderLinePaint.setPathEffect(new DashPathEffect(new float[]{3,2}, 0));
        borderLinePaint.setColor(ContextCompat.getColor(context, R.color.selectionBorder));

		mPlaybackLinePaint = new Paint();
		mPlaybackLinePaint.setAntiAlias(false);
		mPlaybackLinePaint.setColor(ContextCompat.getColor(context, R.color.playbackIndicator));
		mTimecodePaint = new Paint();
		mTimecodePaint.setTextSize(12);
		mTimecodePaint.setAntiAlias(true);
		mTimecodePaint.setColor(ContextCompat.getColor(context, R.color.timecode));
		mTimecodePaint.setShadowLayer(2, 1, 1, ContextCompat.getColor(context, R.color.timecodeShadow));

        // Taps and scrolls on this view go to TimelineGestureListener before onTouchEvent handles
        // ACTION_UP itself.
        gestureDetector = new GestureDetector(context, new TimelineGestureListener(this, 0));
		audioData = null;
		lenByZoomLevel = 0;
		heightsAtThisZoomLevel = null;
		zoomedBins = null;
		scrollOffset = 0;
		// -1 marks no playhead position yet.
		playbackPosition = -1;
		leftTrimPixel = 0;
		trimEndPixel = 0;
		textScale = 1f;
	}
	
	/**
	 * Estimates the median level from up to 100 evenly spaced raw bins instead of sorting every
	 * bin.
	 */
	private float getBinsMedian() {
		if (binsRaw.length == 0) {
            return 0;
        } else {
            // For 1050 bins, step is 10 and len 1000, so the loop takes indices 0 to 980 (99
            // values) and returns the 50th smallest; under 100 bins, step becomes 1 and len the
            // whole array.
            int step = binsRaw.length / 100;
            int len = 100 * step;
            if (len == 0) {
                len = binsRaw.length;
                step = 1;
            }
            float[] subset = new float[100];
            int subsetIndex = 0;
            for (int i = 0; i < len - step; i += step) {
                subset[subsetIndex] = binsRaw[i];
                subsetIndex++;
            }
            Arrays.sort(subset, 0, subsetIndex);
            return subset[subsetIndex / 2];
        }
	}

	/**
	 * Blends linearly between two RGB colours by MainActivity.proportionVolume (0 to 15 in size).
	 * Reel 0 reacts to negative values and other reels to positive ones; e.g. reel 0 at -5 gives
	 * proportion 2/3 and red = 51·0.667 + 192·0.333 ≈ 98.
	 */
	private int getSignalColor() {
		int color;
		if (nReel == 0 && MainActivity.proportionVolume < 0) {
			float volumeProportion = (float)(MainActivity.proportionVolume + 15) / 15;
			float volumeProportionB = 1 - volumeProportion;
			int r = (int)(51 * volumeProportion + 192 * volumeProportionB);
			int g = (int)(181 * volumeProportion + 255 * volumeProportionB);
			int b = (int)(229 * volumeProportion + 45 * volumeProportionB);
			color = Color.argb(255, r, g, b);
		} else if (nReel != 0 && MainActivity.proportionVolume > 0) {
			float volumeProportion = 1 - (float)MainActivity.proportionVolume / 15;
			float volumeProportionB = 1 - volumeProportion;
			int r = (int)(51 * volumeProportion + 192 * volumeProportionB);
			int g = (int)(181 * volumeProportion + 255 * volumeProportionB);
			int b = (int)(229 * volumeProportion + 45 * volumeProportionB);
			color = Color.argb(255, r, g, b);
		} else {
			color = -13388315;
		}
		return color;
	}
	
	public final void setListener(PlaybackHost listener) {
		this.listener = listener;
	}
	
	/**
	 * Takes sample positions, converts them to track pixels and clamps both ends to
	 * 0..lenByZoomLevel. It then recomputes heights from zoomedBins with the same half-height
	 * scale as computeHeights, which discards any filter scaling in that range.
	 */
	public final void refreshHeightRange(int start, int end) {
		if (heightsAtThisZoomLevel == null) {
			computeHeights(getMeasuredHeight());
			if (heightsAtThisZoomLevel == null || zoomedBins == null)
				return;
		}
		// Example: with samplesPerPixelBase 1024 and zoom factor 2, sample 4096 maps to pixel 8.
		int pixelStart = (int)((start / (samplesPerPixelBase * 1f))  * zoomFactorByZoomLevel);
		int pixelEnd = (int)((end / (samplesPerPixelBase * 1f))  * zoomFactorByZoomLevel);
		if (pixelEnd > lenByZoomLevel)
			pixelEnd = lenByZoomLevel;
		else if (pixelEnd < 0)
			pixelEnd = 0;
		if(pixelStart > lenByZoomLevel)
			pixelStart = lenByZoomLevel;
		else if(pixelStart < 0)
			pixelStart = 0;
		int measuredHeight = getMeasuredHeight();
		int halfHeight = (measuredHeight / 2) - 1;
		
		for (int index = pixelStart; index < pixelEnd; index++) {
			heightsAtThisZoomLevel[index] = (int)(zoomedBins[index] * halfHeight);
		}
	}
	
	/**
	 * Rebuilds the filter's trimmed sample range, from start + trimStart to end − trimEnd, which
	 * undoes what applyFilter did there.
	 */
	public final void refreshFilterRange(AudioFilter filter) {
		refreshHeightRange(filter.start + filter.trimStart, filter.end - filter.trimEnd);
	}
	
	/**
	 * Does nothing until audioData and binsRaw are set; it builds zoomedBins first if missing.
	 * Bars use half the height minus one pixel, so on a 201-pixel view a level of 1.0 becomes 99.
	 */
	public final void computeHeights(int measuredHeight) {

        if (audioData != null && binsRaw != null) {
            if (zoomedBins == null)
                buildZoomData(zoomLevel);
            if (zoomedBins == null)
                return;
            measuredHeight = ((measuredHeight / 2) - 1);
            heightsAtThisZoomLevel = new int[lenByZoomLevel];
            for (int i = 0; i < lenByZoomLevel; i++) {
                heightsAtThisZoomLevel[i] = (int) (zoomedBins[i] * measuredHeight);
            }
        }
	}

	/**
	 * Threshold is 20% of the sampled median, floored at 0.01; a median of 0.4 gives 0.08, and
	 * 0.02 gives 0.004, which is raised to 0.01.
	 */
	public final void updateSmartThreshold() {
		smartThreshold = getBinsMedian() * 0.2f;
		if (smartThreshold < 0.01) {
			smartThreshold = 0.01f;
		}
	}

	/**
	 * Sets length and factor for levels 0 to 4, then clears both derived arrays so computeHeights
	 * rebuilds them at the new zoom; other values skip the switch and are handled by
	 * buildZoomData's default branch.
	 */
	public final void setZoomLevel(int zoomLevel) {

        int binsSize = binsRaw.length;

        switch(zoomLevel) {
			case 0:
				lenByZoomLevel = binsSize * 4 * 2;
				zoomFactorByZoomLevel = 4/2f;
				break;
			case 1:
				lenByZoomLevel = binsSize * 4;
				zoomFactorByZoomLevel = 1f;
				break;
			case 2:
				lenByZoomLevel = binsSize * 4 / 2;
				zoomFactorByZoomLevel = 0.5f;
				break;
			case 3:
				lenByZoomLevel = binsSize * 4 / 4;
				zoomFactorByZoomLevel = 0.25f;
				break;
			case 4:
				lenByZoomLevel = binsSize * 4/8;
				zoomFactorByZoomLevel = 1/8f;
				break;
		}
		this.zoomLevel = zoomLevel;
		heightsAtThisZoomLevel = null;
		zoomedBins = null;
		
		computeHeights(getMeasuredHeight());
	}

	/**
	 * Resizes zoomedBins to lenByZoomLevel and fills only every step-th entry; the entries in
	 * between stay zero, so with step 2 only even columns get a bar. Levels 0 to 2 interpolate
	 * between neighbouring raw bins, and levels 3 and 4 pick raw bins directly; each branch then
	 * smooths the result.
	 */
	public final void buildZoomData(int zoomLevel) {
		this.zoomLevel = zoomLevel;

        int binsSize = binsRaw.length;

        switch(this.zoomLevel) {
			case 0:
				lenByZoomLevel = binsSize * 4 * 2;
				zoomedBins = new float[lenByZoomLevel];
				this.zoomFactorByZoomLevel = 4/2f;
				for (int index = 0; index < lenByZoomLevel; index += step) {
					// Eight pixels per raw bin: index 10 gives bin 1 with rest 2/7, so 5/7 of bin
					// 1 and 2/7 of bin 2; nextBin is clamped so the last bin never reads past the
					// end.
					int bin = index / 8;
					int nextBin = bin + 1;
					if(nextBin > binsSize-1)
						nextBin = binsSize-1;
					float rest = (index - (bin*8))/7f;
					zoomedBins[index] = (1 - rest) * binsRaw[bin] + (rest) * binsRaw[nextBin];
				}
				smoothZoomedBins();
				break;
			case 1:
				lenByZoomLevel = binsSize * 4;
				zoomedBins = new float[lenByZoomLevel];
				this.zoomFactorByZoomLevel = 1;
				for (int index = 0; index < lenByZoomLevel; index += step) {
					int bin = index / 4;
					int nextBin = bin + 1;
					if(nextBin > binsSize-1)
						nextBin = binsSize-1;
					float rest = (index - (bin*4))/3f;
					zoomedBins[index] = (1-rest)*binsRaw[bin] + (rest)*binsRaw[nextBin];
				}
				smoothZoomedBins();
				break;
			case 2:
				lenByZoomLevel = binsSize * 4/2;
				zoomedBins = new float[lenByZoomLevel];
				this.zoomFactorByZoomLevel = 1/2f;
				for (int index = 0; index < lenByZoomLevel; index += step) {
					// Two pixels per bin and rest divides by 1, so with the default step of 2
					// every filled index is even, rest is 0 and each entry equals
					// binsRaw[index/2].
					int bin = index / 2;
					int nextBin = bin + 1;
					if(nextBin > binsSize-1)
						nextBin = binsSize-1;
					float rest = (index - (bin*2))/1f;
					zoomedBins[index] = (1 - rest)*binsRaw[bin] + (rest)*binsRaw[nextBin];
				}
				smoothZoomedBins();
				break;
			case 3:
				lenByZoomLevel = binsSize * 4/4;
				zoomedBins = new float[lenByZoomLevel];
				this.zoomFactorByZoomLevel = 1/4f;
				for (int index = 0; index < lenByZoomLevel; index += step) {
					int i = (int)(index / (4 / 4f));
					zoomedBins[index] = binsRaw[i];
				}
				smoothZoomedBins();
				break;
			default:
				lenByZoomLevel = binsSize * 4/8;
				zoomedBins = new float[lenByZoomLevel];
				this.zoomFactorByZoomLevel = 1/8f;
				for (int index = 0; index < lenByZoomLevel; index += step) {
					// Dividing by 0.5 doubles the index, so level 4 keeps every second raw bin.
					int i = (int)(index / (4/8f));
					zoomedBins[index] = binsRaw[i];
				}
				smoothZoomedBins();
				break;

		}
		
	}
	
	/**
	 * Walks only step-spaced entries. Each middle value is first replaced by the median of itself
	 * and its two neighbours, which removes single spikes. The previous entry is then set to the
	 * mean of its three neighbours, using values already updated in this pass. The first and last
	 * entries are left unchanged.
	 */
	public final void smoothZoomedBins() {
		float anteriorHeight, middleHeight, nextHeight;
		for (int index = step; index < lenByZoomLevel-step; index += step) {
			anteriorHeight = zoomedBins[index-step];
			middleHeight = zoomedBins[index];
			nextHeight = zoomedBins[index+step];
			if(anteriorHeight < middleHeight) {
				if(middleHeight < nextHeight)
					zoomedBins[index] = middleHeight;
				else {
					if(nextHeight > anteriorHeight)
						zoomedBins[index] = nextHeight;
					else
						zoomedBins[index] = anteriorHeight;
				}
			} else {
				if(middleHeight > nextHeight)
					zoomedBins[index] = middleHeight;
				else {
					if(nextHeight < anteriorHeight)
						zoomedBins[index] = nextHeight;
					else
						zoomedBins[index] = anteriorHeight;
				}
			}
			// Smoothing value
			if(index > step) {
				int prevIndex = index-step;
				zoomedBins[prevIndex] = (zoomedBins[prevIndex-step] + zoomedBins[prevIndex] + zoomedBins[prevIndex+step]) / 3;
			}
		}
	}
	
	public final void setPlayback(int pos) {
		playbackPosition = pos;
	}
	
	/**
	 * Sample to track pixel: sample × zoom ÷ samplesPerPixelBase, truncated.
	 */
	public final int sampleToPixel(int sample) {
		float zoomed = sample * zoomFactorByZoomLevel;
		return (int)(zoomed / samplesPerPixelBase / 1f);
	}
	
	public final int pixelToSample(int pixel) {
		float samples = pixel * samplesPerPixelBase;
		return (int)(samples / zoomFactorByZoomLevel);
	}
	
	/**
	 * Example: base 1024, rate 44100, zoom 2 and pixel 8 give 8192000 ÷ 88200 ≈ 92.9, rounded to
	 * 93 ms.
	 */
	public final int pixelToMillis(int pixel) {
		double millis = samplesPerPixelBase * 1000.0 * pixel / ((double) sampleRate * zoomFactorByZoomLevel);
		return (int)(millis + 0.5);
	}
	
	public final int secondsToPixel(double seconds) {
		double pixels = zoomFactorByZoomLevel * seconds * sampleRate / samplesPerPixelBase;
		return (int)(pixels + 0.5);
	}
	
	public final float pixelToSeconds(int pixel) {
		return pixel * samplesPerPixelBase / (sampleRate * zoomFactorByZoomLevel);
	}
	
	@Override
	public final void onDraw(Canvas canvas) {

		// Without audio, heights cannot be built, so only the background is painted.
		if (heightsAtThisZoomLevel == null) {
			computeHeights(getMeasuredHeight());
			if (heightsAtThisZoomLevel == null) {
				canvas.drawColor(backgroundColor);
				return;
			}
		}

		if (linePoints == null || linePoints.length < getMeasuredWidth() * 4) {
			linePoints = new float[getMeasuredWidth() * 4];
			// Before layout the width is zero, so drawing is skipped and the zoom is rebuilt half
			// a second later, which also reallocates the buffer.
			if(getMeasuredWidth() <= 0) {
				linePoints = null;
				postDelayed(() -> {
					linePoints = null;
					setZoomLevel(zoomLevel);
				}, 500);
				return;
			}
		}

		// When scrollOffset is negative, the track starts leftGap pixels in from the left
		// edge, and drawing starts at that column.
		int leftGap = 0;
		int start = scrollOffset;
		if (start < 0) {
			leftGap = -start;
			start = 0;
		}
		int measuredWidth = getMeasuredWidth();
		int measuredHeight = getMeasuredHeight();
		int halfMeasuredHeight = measuredHeight / 2;
		// Columns stop at the end of the track or the view width, whichever comes first.
		int end = lenByZoomLevel - scrollOffset;
		if (end > measuredWidth) {
			end = measuredWidth;
		}
		float secondsPerPixel = pixelToSeconds(1);
		// When a pixel spans more than 0.02 s, only every fifth second gets a grid line
		boolean coarseGrid = secondsPerPixel > .02f/*seconds*/;

		// Picks the timecode label spacing in seconds. At 0.01 s per pixel, labels go every
		// second. At 0.05 s, 1 s spans only 20 pixels, so every 5 s. At 0.2 s, 5 s spans 25
		// pixels, so every 15 s. At 0.3 s, 15 s spans 50 pixels, under 60, so every 10 s.
		int subdivisions = 1;
		if (1 / secondsPerPixel < 50) {
			subdivisions = 5;
		}
		if (subdivisions / secondsPerPixel < 50) {
			subdivisions = 15;
		}
		if (subdivisions / secondsPerPixel < 60) {
			subdivisions = 10;
		}

		float timeOnPixel = (start) * secondsPerPixel;
		int lastSecond = (int) timeOnPixel;
		int timeIntervalId = (int)(timeOnPixel / subdivisions);

        float signalAmp = MediaFileReader.getAmplitudeFactor(nReel);

        for (int offsetX = leftGap; offsetX < end; offsetX++) {
			// Time is accumulated pixel by pixel
			timeOnPixel += secondsPerPixel;
			int currentSecond = (int) timeOnPixel;
			if (currentSecond != lastSecond) {
				if (!coarseGrid || currentSecond % 5 == 0) {
					canvas.drawLine(offsetX, 0, offsetX, measuredHeight, mGridPaint);
				}
				lastSecond = currentSecond;
			}

			int curTimeIntervalId = (int)(timeOnPixel / subdivisions);
			if (curTimeIntervalId != timeIntervalId) {
				// Formats m:ss, e.g. 75 s becomes 1:15, centred on the column.
				String timecodeMinutes = "" + (currentSecond / 60);
				String timecodeSeconds = "" + (currentSecond % 60);
				if ((currentSecond % 60) < 10) {
					timecodeSeconds = "0" + timecodeSeconds;
				}
				String timecodeStr = timecodeMinutes + ":" + timecodeSeconds;
				double width = mTimecodePaint.measureText(timecodeStr);
				float xOffset = offsetX - (float)(0.5 * width);
				float yOffset = 12 * textScale;
				canvas.drawText(timecodeStr, xOffset, yOffset, mTimecodePaint);
				timeIntervalId = curTimeIntervalId;
			}

			// offsetX starts at leftGap, so index starts at 0 for a negative scrollOffset and at
			// scrollOffset otherwise.
			int index = offsetX + scrollOffset;
			int pointIndex = offsetX * 4;
			// The per-reel amplitude factor from MediaFileReader scales bars at draw time without
			// changing the stored heights.
			float amp = heightsAtThisZoomLevel[index] * signalAmp;

			linePoints[pointIndex] = offsetX;
			linePoints[pointIndex + 1] = halfMeasuredHeight - amp;
			linePoints[pointIndex + 2] = offsetX;
			linePoints[pointIndex + 3] = (halfMeasuredHeight + 1) + amp;
		}

		
		canvas.drawLines(linePoints, selectedLinePaint);

		// This works out to playbackPosition − scrollOffset whether or not the offset is negative.
		int playbackPositionOnScreen = playbackPosition - start + leftGap;

        mPlaybackLinePaint.setStrokeWidth(1);
        mPlaybackLinePaint.setStrokeCap(Paint.Cap.SQUARE);
        canvas.drawLine(playbackPositionOnScreen, 0, playbackPositionOnScreen, measuredHeight, mPlaybackLinePaint);

        mPlaybackLinePaint.setStrokeWidth(lineWidth);
        mPlaybackLinePaint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawPoint(playbackPositionOnScreen, measuredHeight/2f, mPlaybackLinePaint);

		// Shades the empty areas past the track end and before a negative-offset start.
		if (end < measuredWidth) {
			unselectedBgLinePaint.setColor(-16112595);
			canvas.drawRect(end, 0, measuredWidth, measuredHeight, unselectedBgLinePaint);
		}
		if (leftGap > 0) {
			unselectedBgLinePaint.setColor(-16112595);
			canvas.drawRect(0, 0, leftGap, measuredHeight, unselectedBgLinePaint);
		}

        unselectedBgLinePaint.setColor(-301325267);
        // Shades everything right of rightTrimPixel on screen.
        canvas.drawRect(rightTrimPixel - scrollOffset, 0, measuredWidth, measuredHeight, unselectedBgLinePaint);

        if(showBorders) {
            unselectedBgLinePaint.setColor(-1156963283);
            canvas.drawRect(0, 0, leftTrimPixel - scrollOffset, measuredHeight, unselectedBgLinePaint);
            canvas.drawRect(trimEndPixel - scrollOffset, 0, rightTrimPixel - scrollOffset, measuredHeight, unselectedBgLinePaint);
            // The dashed trim lines sit half a pixel left of their pixel; the start line begins 30
            // px below the top and the end line stops 30 px above the bottom.
            canvas.drawLine(leftTrimPixel - 0.5f - scrollOffset, 30, leftTrimPixel - 0.5f - scrollOffset, measuredHeight, borderLinePaint);
            canvas.drawLine(trimEndPixel - 0.5f - scrollOffset, 0, trimEndPixel - 0.5f - scrollOffset, measuredHeight - 30, borderLinePaint);
        }

        if (listener != null) {
            // listener must be a SoundTrackLayout here; each frame advances its playhead, any
            // animated scroll to the play position, and any fling.
            SoundTrackLayout layout = (SoundTrackLayout) listener;
            MusicVoice track = layout.soundTrack;
            if (track.isPlaying()) {
                layout.updatePlaybackPosition();
            } else if (layout.isAnimatingScroll()) {
                layout.updateScrollPosition(layout.soundTrack.playPosition);
                layout.updatePlaybackPosition();
            }
            if (layout.isFlinging) {
                layout.onScrollStep();
            }
        }
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
        // The gesture detector gets first chance at each event. The method returns true in every
        // case, so this view keeps receiving the rest of the gesture. With no listener, events are
        // consumed without reaching the detector.
        if (listener == null || gestureDetector.onTouchEvent(event)) {
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            event.getX();
            SoundTrackLayout layout = (SoundTrackLayout) listener;
            // On finger release after touching the playhead ball, the drag is reported with the
            // current play position. Playback is then synced and the playhead checked for
            // visibility.
            if (layout.touchingPlaybackBall) {
                layout.playbackListener.onDragStart(layout.soundTrack.playPosition);
            }
            TrackEventListener dragListener = layout.commonEventsListener;
            if (dragListener != null) {
                ((MainFragmentActions) dragListener).syncPlayback();
            }
            layout.checkPlayheadVisible();
        }
		return true;
	}

	public final boolean getConsiderOverlappedTrimFilters() {
		return considerOverlappedTrimFilters;
	}

	public final int[] getMHeightsAtThisZoomLevel() {
		return heightsAtThisZoomLevel;
	}

	public final int getMLenByZoomLevel() {
		return lenByZoomLevel;
	}

	public final float getMSmartThreshold() {
		return smartThreshold;
	}

	public final float getMZoomFactorByZoomLevel() {
		return zoomFactorByZoomLevel;
	}

	public final int getNReel() {
		return nReel;
	}

	public final boolean getShowBorders() {
		return showBorders;
	}

	public final int getStep() {
		return step;
	}

	public final void setMHeightsAtThisZoomLevel(int[] heights) {
		heightsAtThisZoomLevel = heights;
	}

	public final void setMLenByZoomLevel(int len) {
		lenByZoomLevel = len;
	}

	public final void setMSmartThreshold(float threshold) {
		smartThreshold = threshold;
	}

	public final void setMZoomFactorByZoomLevel(float zoomFactor) {
		zoomFactorByZoomLevel = zoomFactor;
	}

	public final void setNReel(int reel) {
		nReel = reel;
	}

	public final void setStep(int value) {
		step = value;
	}
	
	public final void setShowBorders(boolean value) {
		showBorders = value;
	}

	public final void setConsiderOverlappedTrimFilters(boolean value) {
		considerOverlappedTrimFilters = value;
	}
	
	/**
	 * Maps the filter's sample range to clamped track pixels and rewrites heightsAtThisZoomLevel
	 * there. Effects compound if applied twice; refreshFilterRange rebuilds the heights from
	 * zoomedBins.
	 */
	public final void applyFilter(AudioFilter filter) {
		if (heightsAtThisZoomLevel == null) {
			computeHeights(getMeasuredHeight());
		}
		float zoomFactor = zoomFactorByZoomLevel;
		float lStart = (filter.start + filter.trimStart);
		lStart = (lStart / samplesPerPixelBase * 1f);
		int lEnd;
		// With overlapped trims considered, the range runs to end + size instead of end − trimEnd.
		if(considerOverlappedTrimFilters)
			lEnd = filter.end + filter.size;
		else
			lEnd = filter.end - filter.trimEnd;
		int pixelStart = (int)(lStart * zoomFactor);
		int pixelEnd =  (int)((lEnd / ( (samplesPerPixelBase * 1f) ) ) * zoomFactor);
		if(pixelEnd > lenByZoomLevel)
			pixelEnd = lenByZoomLevel;
		else if(pixelEnd < 0)
			pixelEnd = 0;
		if(pixelStart > lenByZoomLevel)
			pixelStart = lenByZoomLevel;
		else if(pixelStart < 0)
			pixelStart = 0;
		if(filter instanceof ResampleFilter) {
			ResampleFilter resampleFilter = (ResampleFilter)filter;
			int[] heights = heightsAtThisZoomLevel;
			int rangeLength = pixelEnd - pixelStart;
			// Samples per pixel at this zoom, truncated to a whole number, e.g. 1024 ÷ 2 = 512.
			float samplesPerPixel = 1 * ((int)(samplesPerPixelBase / zoomFactor));
			int fadeInPixelWidth = (int)(resampleFilter.fadeInSamples / samplesPerPixel);
			int fadeOutPixelWidth = (int)(resampleFilter.fadeOutSamples / samplesPerPixel);
			// Fades that overrun the range are each cut to half of it: a 10-pixel range with fades
			// of 8 and 6 becomes 5 and 5.
			if(fadeInPixelWidth + fadeOutPixelWidth > rangeLength) {
				fadeInPixelWidth = rangeLength/2;
				fadeOutPixelWidth = fadeInPixelWidth;
			}
			float edgeFactor = resampleFilter.edgeLevel;
			float bodyFactor = resampleFilter.level;
			int fadeInEnd = pixelStart + fadeInPixelWidth;
			for(int position = pixelStart; position < fadeInEnd; ++position) {
				float progress = (float)(position - pixelStart) / (float)fadeInPixelWidth;
				if(progress < 0f)
					progress = 0f;
				else if(progress > 1)
					progress = 1f;
				// Smoothstep easing: progress 0.25 becomes 0.15625 and 0.5 stays 0.5.
				progress = progress * progress * (3 - 2 * progress);
				// Fade-in pixels use a factor from MathStringHelper.blend over the body and edge
				// levels at the eased progress; the mirrored call below handles the fade-out.
				float factor = MathStringHelper.blend(bodyFactor, edgeFactor, progress, edgeFactor);
				heights[position] = (int)(heights[position] * factor);
			}
			int fadeOutStart = pixelStart + rangeLength - fadeOutPixelWidth;
			for(int position = fadeOutStart; position < pixelEnd; ++position) {
				float progress = (float)(position - fadeOutStart) / (float)fadeOutPixelWidth;
				if(progress < 0f)
					progress = 0f;
				else if(progress > 1f)
					progress = 1f;
				progress = progress * progress * (3 - 2 * progress);
				float factor = MathStringHelper.blend(edgeFactor, bodyFactor, progress, bodyFactor);
				heights[position] *= factor;
			}
			// Pixels between the two fades are scaled by the body level.
			for(int position = fadeInEnd; position < fadeOutStart; ++position) {
				heights[position] *= bodyFactor;
			}
			return;
		} else if(filter instanceof GroupFilter) {
			// Cuts the pixel range out of both the heights and the zoomed levels by shifting later
			// entries left. Array lengths stay the same; only lenByZoomLevel shrinks, so the tail
			// entries past it are not drawn.
			GroupFilter groupFilter = (GroupFilter)filter;
			int[] heights = heightsAtThisZoomLevel;
			float[] bins = zoomedBins;
			int[] keptHeights = new int[heights.length - (pixelEnd - pixelStart)];
			int count = 0, length;
			
			float[] keptBins = new float[heights.length - (pixelEnd - pixelStart)];
			
			length = heights.length;
			for(int i = 0; i < length; ++i)
                if(i < pixelStart || i >= pixelEnd) {
					keptHeights[count] = heights[i];
					keptBins[count] = bins[i];
					++count;
				}
			
			System.arraycopy(keptHeights, 0, heights, 0, keptHeights.length);
			System.arraycopy(keptBins, 0, bins, 0, keptBins.length);
			
			lenByZoomLevel = lenByZoomLevel - (pixelEnd - pixelStart);
		} else {
            // Any other filter type edits the height range itself.
            filter.apply(pixelStart, pixelEnd, heightsAtThisZoomLevel);
        }
	}


	// The editor's names for the fields and conversions above. Pixel positions are track pixels at
	// the current zoom.
	public final int getWaveformLength() { return lenByZoomLevel; }
	public final int[] getHeights() { return heightsAtThisZoomLevel; }
	public final void setHeights(int[] heights) { heightsAtThisZoomLevel = heights; }
	public final float[] getLevels() { return zoomedBins; }
	public final void setLevels(float[] levels) { zoomedBins = levels; }
	public final float[] getBaseHeights() { return binsRaw; }
	public final void setBaseHeights(float[] bins) { binsRaw = bins; }
	/**
	 * Rebuilds zoomedBins only; heights must be recomputed separately with computeHeights.
	 */
	public final void computeLevels(int zoomLevel) { buildZoomData(zoomLevel); }
	public final float getZoomFactor() { return zoomFactorByZoomLevel; }
	public final int getScrollLimit() { return rightTrimPixel; }
	public final void setScrollLimit(int pixel) { rightTrimPixel = pixel; }
	public final int getStartMarkerPos() { return leftTrimPixel; }
	public final void setStartMarkerPos(int pixel) { leftTrimPixel = pixel; }
	public final int getEndMarkerPos() { return trimEndPixel; }
	public final void setEndMarkerPos(int pixel) { trimEndPixel = pixel; }
	public final int getOffset() { return scrollOffset; }
	public final void setOffset(int pixel) { scrollOffset = pixel; }
	public final void applyFilterEffect(AudioFilter filter) { applyFilter(filter); }
	/**
	 * Removing a filter effect means rebuilding its range from the unfiltered zoomed levels.
	 */
	public final void removeFilterEffect(AudioFilter filter) { refreshFilterRange(filter); }
	public final void redrawRange(int start, int end) { refreshHeightRange(start, end); }
	public final int pixelsToSamples(int pixel) { return pixelToSample(pixel); }
	public final int samplesToPixels(int sample) { return sampleToPixel(sample); }
	public final int secondsToPixels(double seconds) { return secondsToPixel(seconds); }
	public final float pixelsToSeconds(int pixel) { return pixelToSeconds(pixel); }
}
