/*
 * Implements a draggable marker image that moves the start or end trim point of the track in its
 * owning SoundTrackLayout. On touch down it records both marker positions and the raw x. On each
 * move it adds the drag distance to the recorded position of the marker matching its view id,
 * clamps it to 0..maxPos and shifts the other marker so start never passes end, then refreshes the
 * filter and the playback position. On release it asks the events listener to apply the change.
 * Every branch casts the listener to SoundTrackLayout, so setListener must supply one before any
 * touch arrives.
 */
package com.pellania.addmusictovoice.audio;

import app.ui.MainFragmentActions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import app.render.TrackEventListener;

import com.pellania.addmusictovoice.R;
import com.pellania.addmusictovoice.myviews.SoundTrackLayout;

import app.audio2.MarkerListener;
import app.audio2.MusicVoice;

public final class MarkerView extends AppCompatImageView {
    public MarkerListener listener;

    public final int getParamWidth() {
        // Returns the layout-params width, which can be a MATCH_PARENT or WRAP_CONTENT constant
        // rather than a pixel count.
        return getLayoutParams().width;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_MOVE) {
                    MarkerListener listener = this.listener;
                    float x = event.getRawX();
                    SoundTrackLayout layout = (SoundTrackLayout) listener;
                    // Distance dragged since touch down; for example, down at x 300 and now at x
                    // 340 gives 40.
                    int xDiff = (int) (x - layout.lastTapOffset);
                    int id = this.getId();
                    if (id != R.id.end_marker) {
                        if (id == R.id.start_marker) {
                            // Adds the distance to the position recorded at touch down rather than
                            // to the current one, so repeated move events do not pile up; a
                            // recorded 50 plus 40 gives 90, which becomes 80 if maxPos is 80.
                            layout.soundTrack.startMarkerPos = layout.markerDownStart + xDiff;
                            if (layout.soundTrack.startMarkerPos > layout.soundTrack.maxPos) {
                                layout.soundTrack.startMarkerPos = layout.soundTrack.maxPos;
                            } else if (layout.soundTrack.startMarkerPos < 0) {
                                layout.soundTrack.startMarkerPos = 0;
                            }

                            // Pushes the end marker along with the start marker, so the two can
                            // meet but never cross.
                            if (layout.soundTrack.startMarkerPos > layout.soundTrack.endMarkerPos) {
                                layout.soundTrack.endMarkerPos = layout.soundTrack.startMarkerPos;
                            }
                        }
                    } else {
                        // The end marker mirrors the start marker. readIndex starts from the
                        // snapshot in markerDownEnd and is clamped, then writeIndex is pulled
                        // down so it never exceeds readIndex.
                        layout.soundTrack.endMarkerPos = layout.markerDownEnd + xDiff;
                        if (layout.soundTrack.endMarkerPos > layout.soundTrack.maxPos) {
                            layout.soundTrack.endMarkerPos = layout.soundTrack.maxPos;
                        } else if (layout.soundTrack.endMarkerPos < 0) {
                            layout.soundTrack.endMarkerPos = 0;
                        }

                        if (layout.soundTrack.endMarkerPos < layout.soundTrack.startMarkerPos) {
                            layout.soundTrack.startMarkerPos = layout.soundTrack.endMarkerPos;
                        }
                    }

                    // The filter is refreshed only when one is selected; the playback position is
                    // updated on every move.
                    if (layout.soundTrack.selectedFilter != null) {
                        layout.updateSelectedFilter();
                    }

                    layout.updatePlaybackPosition();
                }
            } else {
                MarkerListener listener = this.listener;
                // Touch up: the drag is finished, so the change is committed once here rather than
                // on each move.
                TrackEventListener trackEventListener = ((SoundTrackLayout) listener).commonEventsListener;
                if (trackEventListener != null) {
                    ((MainFragmentActions) trackEventListener).applyTrackChange();
                }
            }
        } else {
            // Touch down: takes focus, then records both markers and the tap x that later move
            // events measure against.
            this.requestFocus();
            MarkerListener listener = this.listener;
            float x = event.getRawX();
            SoundTrackLayout layout = (SoundTrackLayout) listener;
            MusicVoice track = layout.soundTrack;
            layout.markerDownEnd = track.endMarkerPos;
            layout.markerDownStart = track.startMarkerPos;
            layout.lastTapOffset = x;
            TrackEventListener trackEventListener = layout.commonEventsListener;
            if (trackEventListener != null) {
                ((MainFragmentActions) trackEventListener).refreshTrackList();
            }
        }

        // Returns true for every action; consuming the down event is what makes the view receive
        // the move and up events that follow.
        return true;
    }

    public final void setListener(MarkerListener listener) {
        this.listener = listener;
    }

    public MarkerView(Context context, AttributeSet attrs) {
        // Passes a default style attribute of 0, so only the XML attributes and the theme style
        // the view.
        super(context, attrs, 0);
        this.setFocusable(true);
        this.listener = null;
    }
}
