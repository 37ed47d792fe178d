/*
 * Routes touch gestures from one of three timeline views to behaviour chosen by kind: a track
 * waveform, the envelope control points, and the decimal ruler. Each callback casts the stored
 * view to the type its kind expects, so a view that does not match its kind throws a
 * ClassCastException on the first gesture. onDown stores state that the later callbacks of the
 * same gesture read. For the waveform it is the down x and the track's position and offsets, kept
 * in the owning SoundTrackLayout; for the envelope it is the control point under the finger; for
 * the ruler it is a flag marking the first scroll. The detector must therefore deliver onDown
 * before scroll, fling or tap events for the same gesture.
 */
package app.audio2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

import app.render.ControlPointListener;
import app.render.EnvelopeDragHandler;
import app.render.OffsetListener;
import app.render.TrackDragListener;
import app.render.TrackEventListener;
import app.ui.MainBaseFragment;
import app.ui.RulerValueAction;
import app.ui.MainFragmentActions;
import app.ui.WaveformSeekListener;
import app.audio.PlaybackController;
import app.clip.AudioFilter;
import app.clip.GroupFilter;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.pellania.addmusictovoice.MainActivity;
import com.pellania.addmusictovoice.audio.WaveformView;
import com.pellania.addmusictovoice.fragments.MainFragment;
import com.pellania.addmusictovoice.fragments.RecordStudioFragment;
import com.pellania.addmusictovoice.myviews.Envolvente;
import com.pellania.addmusictovoice.myviews.RulerDecimal;
import com.pellania.addmusictovoice.myviews.SoundTrackLayout;

import java.util.Iterator;
import java.util.WeakHashMap;

import kotlin.jvm.functions.Function2;

import androidx.core.view.ViewCompat;

import databinding.MainFragmentBinding;
import databinding.RecordStudioFragmentBinding;

/**
 * Gesture listener shared by the waveform (kind 0), the envelope (kind 1) and the ruler (kind 2).
 */
public final class TimelineGestureListener extends GestureDetector.SimpleOnGestureListener {

   /**
    * 0 selects the waveform and 1 the envelope. Any other value takes the ruler path in onDown and
    * onScroll, but only 2 does so in onFling and onSingleTapUp, where other values, 1 included,
    * get the default listener result.
    */
   public final int kind;

   /**
    * Cast without a check in every handler, so it must be a WaveformView, an Envolvente or a
    * RulerDecimal to match kind.
    */
   public final View view;

   /**
    * Both fields are final, so a listener is bound to one view and one behaviour for its whole
    * life.
    */
   public TimelineGestureListener(View view, int kind) {
      this.kind = kind;
      this.view = view;
   }

   /**
    * Returns true for the waveform, so the detector keeps delivering the gesture. For the envelope
    * it returns true only when a visible control point was touched, and for the ruler it returns
    * the showColors flag.
    */
   @Override
   public final boolean onDown(MotionEvent event) {
      int currentKind = kind;
      View target = this.view;
      boolean handled = false;
      switch (currentKind) {
         case 0:
            {
               // The Kotlin intrinsic fails at once on a null event, before any view state is
               // touched.
               Intrinsics.checkNotNullParameter(event, "e");
               WaveformView waveformView = (WaveformView) target;
               // Clearing scrolling makes the next onScroll take its start x from the down event
               // instead of adding to the previous lastScale.
               waveformView.scrolling = false;
               PlaybackHost listener = waveformView.listener;
               // The waveform's host must be set and must be a SoundTrackLayout, because it is
               // cast without a check.
               Intrinsics.checkNotNull(listener);
               float x = event.getX();
               float y = event.getY();
               SoundTrackLayout layout = (SoundTrackLayout) listener;
               // A touch during a fling stops the scroller where it is and clears isFlinging. If
               // an events listener is attached, syncPlayback is then called.
               if (layout.isFlinging) {
                  OverScroller scroller = layout.mScroller;
                  if (scroller == null) {
                     // mScroller is a late-initialized property, so reading it before it is set
                     // throws instead of yielding null.
                     Intrinsics.throwUninitializedPropertyAccessException("mScroller");
                     throw null;
                  }
                  scroller.forceFinished(true);
                  layout.isFlinging = false;
                  TrackEventListener eventsListener = layout.commonEventsListener;
                  if (eventsListener != null) {
                     Intrinsics.checkNotNull(layout.soundTrack);
                     ((MainFragmentActions) eventsListener).syncPlayback();
                  }
               }
               // The touch x is truncated to whole pixels before it is compared with the ball
               // position.
               int touchX = (int) x;
               MusicVoice track = layout.soundTrack;
               Intrinsics.checkNotNull(track);
               int playbackPosition = track.playPosition;
               MusicVoice track1 = layout.soundTrack;
               Intrinsics.checkNotNull(track1);
               // The ball's screen x is playPosition minus offset minus extraOffset. With playPosition
               // 500, offset 100 and extraOffset 50 it sits at x 350, so a touch at x 340 hits it
               // when touchRadius is 20. Both distance tests are strict, and there is never a hit
               // without playbackListener.
               boolean onPlaybackBall;
               // The playback ball is hit when the touch is close to it horizontally and to the middle vertically
               if (Math.abs(playbackPosition - (track1.offset + track1.extraOffset) - touchX) < MainActivity.touchRadius
                       && Math.abs(layout.getWaveform().getHeight() / 2 - (int) y) < MainActivity.touchRadius
                       && layout.playbackListener != null) {
                  onPlaybackBall = true;
               } else {
                  onPlaybackBall = false;
               }
               // Stored on the layout, so onScroll and onFling in the same gesture know whether
               // this gesture drags the ball or the track.
               layout.touchingPlaybackBall = onPlaybackBall;
               if (onPlaybackBall) {
                  TrackDragListener dragListener = layout.playbackListener;
                  Intrinsics.checkNotNull(dragListener);
                  Intrinsics.checkNotNull(layout.soundTrack);
                  Intrinsics.checkNotNull(layout.soundTrack);
                  Intrinsics.checkNotNull(layout.soundTrack);
                  // On a ball hit the drag listener's onDragEnd is called at once, before any
                  // movement, and the fragment's playback state below is left alone.
                  dragListener.onDragEnd();
               } else {
                  TrackEventListener eventsListener = layout.commonEventsListener;
                  if (eventsListener != null) {
                     Intrinsics.checkNotNull(layout.soundTrack);
                     // Away from the ball, the actions object records whether playback was running
                     // at the touch. What it does depends on its mode.
                     MainFragmentActions actions = (MainFragmentActions) eventsListener;
                     int actionsKind = actions.mode;
                     MainBaseFragment owner = actions.owner;
                     switch (actionsKind) {
                        // Mode 0 pauses the player if the music track has requested play, and
                        // remembers that in wasPlaying. With no music track, wasPlaying keeps its
                        // old value. Either way pendingResultCode receives the music layout's
                        // extra offset in samples.
                        case 0:
                           {
                              MainFragment fragment = (MainFragment) owner;
                              if (fragment.mainActivity().musicTrack != null) {
                                 MusicVoice music = fragment.mainActivity().musicTrack;
                                 Intrinsics.checkNotNull(music);
                                 if (music.playRequested) {
                                    fragment.wasPlaying = true;
                                    PlaybackController audioPlayer = fragment.audioPlayer;
                                    if (audioPlayer == null) {
                                       Intrinsics.throwUninitializedPropertyAccessException("audioPlayer");
                                       throw null;
                                    }
                                    audioPlayer.pause();
                                 } else {
                                    fragment.wasPlaying = false;
                                 }
                              }
                              fragment.pendingResultCode = fragment.binding.musicTrackLayout.getExtraOffsetInSamples();
                              break;
                           }
                        // Mode 1 only reads whether the player is playing and does not pause it.
                        case 1:
                           {
                              MainFragment fragment = (MainFragment) owner;
                              PlaybackController audioPlayer = fragment.audioPlayer;
                              if (audioPlayer == null) {
                                 Intrinsics.throwUninitializedPropertyAccessException("audioPlayer");
                                 throw null;
                              }
                              fragment.wasPlaying = audioPlayer.isPlaying();
                              break;
                           }
                        // Any other mode belongs to a RecordStudioFragment. It copies the voice
                        // track's playRequested into wasPlaying, and leaves wasPlaying unchanged
                        // when there is no voice track.
                        default:
                           {
                              RecordStudioFragment fragment = (RecordStudioFragment) owner;
                              if (fragment.mainActivity().voiceTrack != null) {
                                 MusicVoice voice = fragment.mainActivity().voiceTrack;
                                 Intrinsics.checkNotNull(voice);
                                 fragment.wasPlaying = voice.playRequested;
                              }
                              break;
                           }
                     }
                  }
               }
               // This is the gesture's baseline. onScroll subtracts the finger x from
               // lastTapOffset, and onSingleTapUp turns lastTapOffset into a seek position. The
               // down copies let onScroll compute absolute values from total travel instead of
               // adding up per-event deltas. scrollStarted and scrollHandled are reset for the new
               // gesture.
               layout.lastTapOffset = x;
               layout.scrollStarted = false;
               layout.scrollHandled = false;
               MusicVoice track2 = layout.soundTrack;
               Intrinsics.checkNotNull(track2);
               layout.downPlayback = track2.playPosition;
               MusicVoice track3 = layout.soundTrack;
               Intrinsics.checkNotNull(track3);
               layout.downExtraOffset = track3.extraOffset;
               MusicVoice track4 = layout.soundTrack;
               Intrinsics.checkNotNull(track4);
               layout.downOffset = track4.offset;
               MusicVoice track5 = layout.soundTrack;
               Intrinsics.checkNotNull(track5);
               layout.downClipEnd = track5.endMarkerPos;
               MusicVoice track6 = layout.soundTrack;
               Intrinsics.checkNotNull(track6);
               layout.downClipStart = track6.startMarkerPos;
               // Always true, so the detector goes on to deliver scroll, fling and tap events for
               // the waveform.
               return true;
            }
         case 1:
            {
               Intrinsics.checkNotNullParameter(event, "e");
               Envolvente envolvente = (Envolvente) target;
               // With dragging false, the first onScroll re-anchors to the selected point instead
               // of moving it.
               envolvente.dragging = false;
               int touchX = (int) event.getX();
               // index briefly holds the finger's y, which onScroll later replaces with the
               // point's y.
               int touchY = envolvente.index = (int) event.getY();
               int pointIndex;
               // points is a flat array of x,y pairs. The search returns the pair number of the
               // first point whose x and y both lie within baseSize of the touch, limits included,
               // or -1. For a touch at (100, 50), baseSize 10 and points {40, 20, 95, 58}, pair 0
               // misses by 60 in x and pair 1 matches, so pointIndex is 1.
               search: {
                  if (envolvente.points != null) {
                     int offset = 0;
                     while (true) {
                        int[] points = envolvente.points;
                        Intrinsics.checkNotNull(points);
                        if (offset >= points.length) {
                           break;
                        }
                        int[] pointsX = envolvente.points;
                        Intrinsics.checkNotNull(pointsX);
                        int pointX = pointsX[offset];
                        int[] pointsY = envolvente.points;
                        Intrinsics.checkNotNull(pointsY);
                        int pointY = pointsY[offset + 1];
                        int distanceX = Math.abs(pointX - touchX);
                        int distanceY = Math.abs(pointY - touchY);
                        int baseSize = envolvente.baseSize;
                        if (distanceX <= baseSize && distanceY <= baseSize) {
                           pointIndex = offset / 2;
                           break search;
                        }
                        offset += 2;
                     }
                  }
                  // Reached when points is null or no pair is close enough.
                  pointIndex = -1;
               }
               // Stored even when the control points are hidden. onScroll checks only this index,
               // not visibility.
               envolvente.selectedIndex = pointIndex;
               // Only a visible, touched point claims the gesture. refreshTrackList is then called
               // through the drag handler's layout if that layout has an events listener.
               if (envolvente.getControlPointsVisible() && envolvente.selectedIndex != -1) {
                  ControlPointListener touchListener = envolvente.fingerTouchListener;
                  if (touchListener != null) {
                     TrackEventListener eventsListener = ((EnvelopeDragHandler) touchListener).layout.commonEventsListener;
                     if (eventsListener != null) {
                        ((MainFragmentActions) eventsListener).refreshTrackList();
                     }
                  }
                  handled = true;
               }
               return handled;
            }
         default:
            {
               Intrinsics.checkNotNullParameter(event, "e");
               RulerDecimal decimal = (RulerDecimal) target;
               OverScroller scroller = decimal.scroller;
               Intrinsics.checkNotNull(scroller);
               // Stopping the scroller and clearing both snap flags halts any fling or tap snap in
               // progress. dirty marks the next onScroll as the first of a new slide.
               scroller.forceFinished(true);
               decimal.snapping = false;
               decimal.snapPending = false;
               decimal.dirty = true;
               // When showColors is false the detector receives false, and the ruler takes no
               // further part in the gesture.
               return decimal.showColors;
            }
      }
   }

   /**
    * Waveform flings always return true, and ruler flings return true only when showColors is set.
    * Other kinds return the default listener result.
    */
   @Override
   public final boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
      int currentKind = kind;
      // flung is both the ruler's result flag and the 0 used as the offset of a missing music
      // track below.
      int flung = 0;
      View target = this.view;
      switch (currentKind) {
         case 0:
            {
               Intrinsics.checkNotNullParameter(end, "e2");
               // As in onDown, the host must be set and must be a SoundTrackLayout.
               PlaybackHost listener = ((WaveformView) target).listener;
               Intrinsics.checkNotNull(listener);
               end.getX();
               SoundTrackLayout layout = (SoundTrackLayout) listener;
               // A fling that starts on the playback ball only ends the drag at the current
               // playPosition and never scrolls.
               if (layout.touchingPlaybackBall) {
                  // The flag is cleared here and onDragStart is called with the position reached
                  // by the scroll drag.
                  layout.touchingPlaybackBall = false;
                  TrackDragListener dragListener = layout.playbackListener;
                  Intrinsics.checkNotNull(dragListener);
                  Intrinsics.checkNotNull(layout.soundTrack);
                  Intrinsics.checkNotNull(layout.soundTrack);
                  MusicVoice track = layout.soundTrack;
                  Intrinsics.checkNotNull(track);
                  dragListener.onDragStart(track.playPosition);
               } else {
                  MusicVoice track = layout.soundTrack;
                  Intrinsics.checkNotNull(track);
                  int trackOffset = track.offset;
                  MusicVoice track1 = layout.soundTrack;
                  Intrinsics.checkNotNull(track1);
                  // The fling starts from offset + extraOffset, the same sum the ball position uses.
                  // The velocity is negated so that position moves against the finger, and it is
                  // truncated to int.
                  int startX = trackOffset + track1.extraOffset;
                  MusicVoice track2 = layout.soundTrack;
                  Intrinsics.checkNotNull(track2);
                  int maxX = track2.maxPos;
                  MusicVoice track3 = layout.soundTrack;
                  Intrinsics.checkNotNull(track3);
                  int minX;
                  // Fling bounds: the minimum is 0 when nReel is 0. Otherwise, with
                  // allowNegativeOffset set, it is -(maxDuration - music.offset); with getMaxDuration() 1000
                  // and music.offset 200 that is -800. In the remaining case the minimum is
                  // offset. The maximum is always maxPos.
                  if (track3.nReel == 0) {
                     minX = 0;
                  } else {
                     MusicVoice track4 = layout.soundTrack;
                     Intrinsics.checkNotNull(track4);
                     if (track4.allowNegativeOffset) {
                        // activity is a late-initialized property, so it throws if it is read
                        // before it is set.
                        MainActivity activity = layout.activity;
                        if (activity == null) {
                           Intrinsics.throwUninitializedPropertyAccessException("activity");
                           throw null;
                        }
                        int maxDuration = activity.getMaxDuration();
                        MainActivity activity1 = layout.activity;
                        if (activity1 == null) {
                           Intrinsics.throwUninitializedPropertyAccessException("activity");
                           throw null;
                        }
                        MusicVoice music = activity1.musicTrack;
                        // With no music track the music offset counts as 0, so with
                        // getMaxDuration() 1000 the minimum is -1000.
                        minX = -(maxDuration - (music != null ? music.offset : flung));
                     } else {
                        MusicVoice track5 = layout.soundTrack;
                        Intrinsics.checkNotNull(track5);
                        minX = track5.offset;
                     }
                  }
                  OverScroller scroller = layout.mScroller;
                  if (scroller == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("mScroller");
                     throw null;
                  }
                  // Any running fling is stopped first, so the new one starts from a settled
                  // scroller.
                  scroller.forceFinished(true);
                  OverScroller scroller1 = layout.mScroller;
                  if (scroller1 == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("mScroller");
                     throw null;
                  }
                  // Only x moves, since the y start, velocity and bounds are all 0. With offset
                  // 100, extraOffset 50 and velocityX -2000, the fling starts at 150 with velocity
                  // 2000, heading toward maxPos.
                  scroller1.fling(startX, 0, (int) -velocityX, 0, minX, maxX, 0, 0);
                  // isFlinging lets the next onDown stop this fling. lastTapOffset is reset to 0
                  // and the waveform is asked to redraw.
                  layout.isFlinging = true;
                  layout.lastTapOffset = 0.0F;
                  layout.getWaveform().invalidate();
               }
               return true;
            }
         case 2:
            {
               Intrinsics.checkNotNullParameter(end, "e2");
               RulerDecimal decimal = (RulerDecimal) target;
               // A ruler without showColors ignores flings and returns false.
               if (decimal.showColors) {
                  int scrollX = decimal.scrollX;
                  OverScroller scroller = decimal.scroller;
                  Intrinsics.checkNotNull(scroller);
                  scroller.forceFinished(true);
                  OverScroller scroller1 = decimal.scroller;
                  Intrinsics.checkNotNull(scroller1);
                  // The fling starts at the current scrollX with the negated x velocity and stays
                  // within minScroll..maxScroll. The y velocity is passed through, but the y
                  // bounds of 0 keep y at 0.
                  scroller1.fling(scrollX, 0, -(int) velocityX, (int) velocityY, decimal.minScroll, decimal.maxScroll, 0, 0);
                  // snapPending is set here, and the next onDown clears it together with snapping.
                  decimal.snapPending = true;
                  // Asks for a redraw on the next animation frame instead of at once.
                  ViewCompat.postInvalidateOnAnimation(decimal);
                  flung = 1;
               }
               return flung != 0;
            }
         default:
            return super.onFling(start, end, velocityX, velocityY);
      }
   }

   /**
    * distanceX and distanceY are the change since the previous scroll event, as GestureDetector
    * reports them, and are positive when the finger moves left or up.
    */
   @Override
   public final boolean onScroll(MotionEvent start, MotionEvent end, float distanceX, float distanceY) {
      int currentKind = kind;
      View target = this.view;
      boolean handled = true;
      int newStart = 0;
      switch (currentKind) {
         case 0:
            {
               Intrinsics.checkNotNullParameter(end, "e2");
               WaveformView waveformView = (WaveformView) target;
               // The first scroll of a gesture starts lastScale at the down x, and later ones
               // subtract distanceX, so lastScale follows the current finger x. With a down at 200
               // and then distanceX values -10 and -15, lastScale is 210 and then 225.
               if (waveformView.scrolling) {
                  waveformView.lastScale -= distanceX;
               } else {
                  Intrinsics.checkNotNull(start);
                  waveformView.lastScale = start.getX();
                  waveformView.scrolling = true;
               }
               PlaybackHost listener = waveformView.listener;
               Intrinsics.checkNotNull(listener);
               float currentX = waveformView.lastScale;
               SoundTrackLayout layout = (SoundTrackLayout) listener;
               if (layout.touchingPlaybackBall) {
                  // With the ball under the finger, playPosition becomes the value saved at down
                  // plus the finger travel since down. A down at x 300 with playPosition 500, then
                  // a finger at x 340, gives 540.
                  int delta = (int) (currentX - layout.lastTapOffset);
                  MusicVoice track = layout.soundTrack;
                  Intrinsics.checkNotNull(track);
                  track.playPosition = layout.downPlayback + delta;
                  TrackDragListener dragListener = layout.playbackListener;
                  Intrinsics.checkNotNull(dragListener);
                  MusicVoice track1 = layout.soundTrack;
                  Intrinsics.checkNotNull(track1);
                  Intrinsics.checkNotNull(layout.soundTrack);
                  MusicVoice track2 = layout.soundTrack;
                  Intrinsics.checkNotNull(track2);
                  int playbackPosition = track2.playPosition;
                  // onDrag receives the reel number and the new position. The waveform then gets
                  // the same position and redraws.
                  dragListener.onDrag(track1.nReel, playbackPosition);
                  WaveformView waveform = layout.getWaveform();
                  MusicVoice track3 = layout.soundTrack;
                  Intrinsics.checkNotNull(track3);
                  waveform.setPlayback(track3.playPosition);
                  layout.getWaveform().invalidate();
               } else {
                  MusicVoice track = layout.soundTrack;
                  Intrinsics.checkNotNull(track);
                  // When nReel is 0 the drag moves offset; otherwise it moves extraOffset.
                  // Dragging right lowers either value.
                  if (track.nReel == 0) {
                     int delta = (int) (layout.lastTapOffset - currentX);
                     int offset = layout.downOffset + delta;
                     // Clamping also rebases lastTapOffset and downOffset to the current
                     // finger, so reversing direction moves the track at once instead of first
                     // undoing the overshoot. With downOffset 50, a down at x 200 and a finger
                     // at x 260, the offset is -10: offset becomes 0 and the baseline becomes
                     // 260 and 0.
                     if (offset < 0) {
                        layout.lastTapOffset = currentX;
                        layout.downOffset = 0;
                     } else {
                        // At or above maxPos the offset is pinned to maxPos, and the baseline
                        // moves to the current finger, as with the lower bound.
                        MusicVoice track1 = layout.soundTrack;
                        Intrinsics.checkNotNull(track1);
                        if (offset >= track1.maxPos - 0) {
                           MusicVoice track2 = layout.soundTrack;
                           Intrinsics.checkNotNull(track2);
                           newStart = track2.maxPos - 0;
                           layout.lastTapOffset = currentX - 0;
                           MusicVoice track3 = layout.soundTrack;
                           Intrinsics.checkNotNull(track3);
                           layout.downOffset = track3.maxPos;
                        } else {
                           // Within range, the offset is simply downOffset plus the travel since
                           // down.
                           newStart = offset;
                        }
                     }
                     MusicVoice track1 = layout.soundTrack;
                     Intrinsics.checkNotNull(track1);
                     // newStart stays 0 when the computed offset went negative, so that case
                     // writes 0.
                     track1.offset = newStart;
                     // If a master track listener is attached, it receives the new offset so it
                     // can update its waveform.
                     OffsetListener offsetListener = layout.masterTrackListener;
                     if (offsetListener != null) {
                        MusicVoice track2 = layout.soundTrack;
                        Intrinsics.checkNotNull(track2);
                        int trackOffset = track2.offset;
                        ((WaveformSeekListener) offsetListener).updateWaveformOffset(trackOffset);
                     }
                  } else {
                     int delta = (int) (layout.lastTapOffset - currentX);
                     MusicVoice track1 = layout.soundTrack;
                     Intrinsics.checkNotNull(track1);
                     int newEnd;
                     if (track1.allowNegativeOffset) {
                        MainActivity activity = layout.activity;
                        if (activity == null) {
                           Intrinsics.throwUninitializedPropertyAccessException("activity");
                           throw null;
                        }
                        // With getMaxDuration() 1000 the lower bound for extraOffset is -1000, so
                        // the clip can shift up to that far left.
                        newEnd = -activity.getMaxDuration();
                     } else {
                        newEnd = 0;
                     }
                     // The lower bound for extraOffset is -getMaxDuration() when allowNegativeOffset is set and 0
                     // otherwise; the upper bound is maxPos. Hitting either bound rebases
                     // lastTapOffset and downExtraOffset the same way as for offset.
                     int offset = layout.downExtraOffset + delta;
                     if (offset < newEnd) {
                        layout.lastTapOffset = currentX;
                        layout.downExtraOffset = newEnd;
                     } else {
                        MusicVoice track2 = layout.soundTrack;
                        Intrinsics.checkNotNull(track2);
                        // At or above maxPos, extraOffset is pinned to maxPos and downExtraOffset
                        // is rebased to it.
                        if (offset >= track2.maxPos - 0) {
                           MusicVoice track3 = layout.soundTrack;
                           Intrinsics.checkNotNull(track3);
                           newEnd = track3.maxPos + 0;
                           layout.lastTapOffset = currentX - 0;
                           MusicVoice track4 = layout.soundTrack;
                           Intrinsics.checkNotNull(track4);
                           layout.downExtraOffset = track4.maxPos;
                        } else {
                           newEnd = offset;
                        }
                     }
                     MusicVoice track2 = layout.soundTrack;
                     Intrinsics.checkNotNull(track2);
                     // newEnd starts as the lower bound, so an extraOffset below that bound is
                     // written as the bound.
                     track2.extraOffset = newEnd;
                     TrackEventListener eventsListener = layout.commonEventsListener;
                     if (eventsListener != null) {
                        WaveformView waveform = layout.getWaveform();
                        MusicVoice track3 = layout.soundTrack;
                        Intrinsics.checkNotNull(track3);
                        // Seek progress is reported in samples converted from the extraOffset pixel.
                        int sample = waveform.pixelToSample(track3.extraOffset);
                        ((MainFragmentActions) eventsListener).onSeekProgress(sample);
                     }
                     // The waveform bounds are recomputed after extraOffset changes. The selected
                     // filter is refreshed only when one is set.
                     layout.updateWaveformBounds();
                     MusicVoice track3 = layout.soundTrack;
                     Intrinsics.checkNotNull(track3);
                     if (track3.selectedFilter != null) {
                        layout.updateSelectedFilter();
                     }
                  }
                  // Both branches finish here: after offset or extraOffset is written, the
                  // playback position is updated and the envelope redrawn.
                  layout.updatePlaybackPosition();
                  layout.redrawEnvelope();
               }
               return true;
            }
         case 1:
            {
               Intrinsics.checkNotNullParameter(end, "e2");
               Envolvente envolvente = (Envolvente) target;
               // After the first scroll, each event moves index by -distanceY, so it follows the
               // finger's y. With index 80 and distanceY 5 (finger moving up), index becomes 75
               // and updateEnvelope receives it for the selected point.
               if (envolvente.dragging) {
                  int selectedIndex = envolvente.selectedIndex;
                  if (selectedIndex != -1) {
                     int newIndex = envolvente.index -= (int) distanceY;
                     ControlPointListener touchListener = envolvente.fingerTouchListener;
                     if (touchListener != null) {
                        ((EnvelopeDragHandler) touchListener).updateEnvelope(selectedIndex, newIndex);
                     }
                  } else {
                     // A scroll with no selected point returns false and changes nothing.
                     handled = false;
                  }
               } else {
                  // The first scroll re-anchors index to the selected point's own y, taken from
                  // points. This drops the finger's y from onDown, so the point does not jump by
                  // the gap between finger and point. It returns true even when no point is
                  // selected.
                  envolvente.dragging = true;
                  if (envolvente.selectedIndex != -1) {
                     int[] points = envolvente.points;
                     Intrinsics.checkNotNull(points);
                     int selectedIndex = envolvente.selectedIndex;
                     int newIndex = envolvente.index = points[selectedIndex * 2 + 1];
                     ControlPointListener touchListener = envolvente.fingerTouchListener;
                     if (touchListener != null) {
                        ((EnvelopeDragHandler) touchListener).updateEnvelope(selectedIndex, newIndex);
                     }
                  }
               }
               return handled;
            }
         default:
            {
               Intrinsics.checkNotNullParameter(end, "e2");
               RulerDecimal decimal = (RulerDecimal) target;
               // Without showColors the ruler ignores scrolls and returns false.
               if (!decimal.showColors) {
                  handled = false;
               } else if (decimal.dirty) {
                  decimal.dirty = false;
                  Function0 onSlideStart = decimal.getOnSlideStart();
                  if (onSlideStart != null) {
                     onSlideStart.invoke();
                  }
                  int scrollX = decimal.scrollX + (int) 0.0F;
                  decimal.scrollX = scrollX;
                  // scrollX is clamped to minScroll..maxScroll, and a value below minScroll
                  // becomes minScroll.
                  int bound = decimal.minScroll;
                  if (scrollX >= bound) {
                     bound = decimal.maxScroll;
                     if (scrollX > bound) {
                        decimal.scrollX = bound;
                     }
                  } else {
                     decimal.scrollX = bound;
                  }
                  int clampedScroll = decimal.scrollX;
                  // The value under the centre of the view is the centre pixel plus half a
                  // snapWidth, integer-divided by stepWidth, times frameStep. With width 400,
                  // scrollX 1000, snapWidth 20, stepWidth 50 and frameStep 5, center is 1200 and
                  // value is 1210 / 50 * 5 = 24 * 5 = 120.
                  int center = decimal.getMeasuredWidth() / 2 + clampedScroll;
                  int value = (decimal.snapWidth / 2 + center) / decimal.stepWidth * decimal.frameStep;
                  // The listener runs only when the value changes, and it receives (minFrame +
                  // value) / scale. With minFrame 0 and scale 10, 120 is reported as 120 / 10.
                  if (value != decimal.lastVisibleValue) {
                     decimal.lastVisibleValue = value;
                     Function2 valueListener = decimal.onVisibleValueChanged;
                     if (valueListener != null) {
                        valueListener.invoke(decimal, (decimal.minFrame + value) / decimal.scale);
                     }
                  }
                  decimal.invalidate();
               } else {
                  // Later scrolls add distanceX, so dragging left raises scrollX. Then they apply
                  // the same clamp and the same value check as the first scroll.
                  int scrollX = decimal.scrollX + (int) distanceX;
                  decimal.scrollX = scrollX;
                  int bound = decimal.minScroll;
                  if (scrollX >= bound) {
                     bound = decimal.maxScroll;
                     if (scrollX > bound) {
                        decimal.scrollX = bound;
                     }
                  } else {
                     decimal.scrollX = bound;
                  }
                  int clampedScroll = decimal.scrollX;
                  int center = decimal.getMeasuredWidth() / 2 + clampedScroll;
                  int value = (decimal.snapWidth / 2 + center) / decimal.stepWidth * decimal.frameStep;
                  if (value != decimal.lastVisibleValue) {
                     decimal.lastVisibleValue = value;
                     Function2 valueListener = decimal.onVisibleValueChanged;
                     if (valueListener != null) {
                        valueListener.invoke(decimal, (decimal.minFrame + value) / decimal.scale);
                     }
                  }
                  decimal.invalidate();
               }
               return handled;
            }
      }
   }

   /**
    * Waveform taps always return true. A ruler tap returns showColors, and other kinds return the
    * default listener result.
    */
   @Override
   public final boolean onSingleTapUp(MotionEvent event) {
      int currentKind = kind;
      View target = this.view;
      boolean handled = false;
      switch (currentKind) {
         case 0:
            {
               Intrinsics.checkNotNullParameter(event, "e");
               PlaybackHost listener = ((WaveformView) target).listener;
               Intrinsics.checkNotNull(listener);
               float y = event.getY();
               SoundTrackLayout layout = (SoundTrackLayout) listener;
               // Without an events listener nothing happens, but the tap is still consumed.
               if (layout.commonEventsListener != null) {
                  MusicVoice track = layout.soundTrack;
                  Intrinsics.checkNotNull(track);
                  // The tap position is the down x plus offset. tapTime is taken before extraOffset
                  // is added, so seeking ignores extraOffset while item picking includes it.
                  int tapPixel = (int) (track.offset + layout.lastTapOffset);
                  // The tap pixel is converted to seconds by the waveform. That is the time the
                  // seek paths below use.
                  float tapTime = layout.getWaveform().pixelsToSeconds(tapPixel);
                  MainActivity activity = layout.activity;
                  if (activity == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("activity");
                     throw null;
                  }
                  MusicVoice music = activity.musicTrack;
                  // anyLocked is 1 when either the music or the voice track is editing. No item is
                  // then picked, and the tap goes to the seek paths below.
                  int anyLocked;
                  if (music == null || !music.editing) {
                     MusicVoice voice = activity.voiceTrack;
                     if (voice == null || !voice.editing) {
                        anyLocked = 0;
                     } else {
                        anyLocked = 1;
                     }
                  } else {
                     anyLocked = 1;
                  }
                  AudioFilter tappedItem;
                  // Reaching break resolved keeps tappedItem. Falling out of none leaves
                  // tappedItem null: a track is editing, the tap is in the lower half, or nothing
                  // matched.
                  resolved: {
                     none: {
                        if (anyLocked == 0) {
                           // Items can only be picked in the upper half of the waveform
                           int upperHalf = y < layout.getWaveform().getHeight() / 2.0F ? 1 : 0;
                           MusicVoice track1 = layout.soundTrack;
                           Intrinsics.checkNotNull(track1);
                           if (track1.nReel != 0) {
                              MusicVoice track2 = layout.soundTrack;
                              Intrinsics.checkNotNull(track2);
                              tapPixel += track2.extraOffset;
                           }
                           if (upperHalf != 0) {
                              // findFilterAt is tried first. If it finds nothing, the first
                              // GroupFilter in activeSegments whose start, in pixels, lies
                              // strictly within touchRadius of the tap is used. With touchRadius
                              // 20, a group starting at pixel 590 matches a tap at 605 but not one
                              // at 610.
                              tappedItem = layout.findFilterAt(tapPixel);
                              if (tappedItem == null) {
                                 MusicVoice track2 = layout.soundTrack;
                                 Intrinsics.checkNotNull(track2);
                                 Iterator iterator = track2.activeSegments.iterator();
                                 do {
                                    if (!iterator.hasNext()) {
                                       break none;
                                    }
                                    tappedItem = (AudioFilter) iterator.next();
                                 } while (!(tappedItem instanceof GroupFilter)
                                         || Math.abs(layout.getWaveform().samplesToPixels(tappedItem.start) - tapPixel) >= MainActivity.touchRadius);
                              }
                              break resolved;
                           }
                        }
                     }
                     tappedItem = null;
                  }
                  TrackEventListener eventsListener = layout.commonEventsListener;
                  Intrinsics.checkNotNull(eventsListener);
                  MainFragmentActions actions = (MainFragmentActions) eventsListener;
                  int actionsKind = actions.mode;
                  MainBaseFragment owner = actions.owner;
                  switch (actionsKind) {
                     // Mode 1 with no item, when a music track exists, seeks to tapTime: through
                     // MainFragment.seekTo if playback was running at down, and on the player
                     // directly otherwise. With no music track it clears the voice track's
                     // playSelection and seeks to the voice layout's last tap time.
                     case 1:
                        if (tappedItem == null) {
                           MainFragment fragment = (MainFragment) owner;
                           if (fragment.mainActivity().musicTrack != null) {
                              if (fragment.wasPlaying) {
                                 MainFragment.seekTo(fragment, tapTime);
                              } else {
                                 PlaybackController audioPlayer = fragment.audioPlayer;
                                 if (audioPlayer == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("audioPlayer");
                                    throw null;
                                 }
                                 audioPlayer.seekTo(tapTime);
                              }
                           } else {
                              MusicVoice voice = fragment.mainActivity().voiceTrack;
                              Intrinsics.checkNotNull(voice);
                              voice.playSelection = false;
                              PlaybackController audioPlayer = fragment.audioPlayer;
                              if (audioPlayer == null) {
                                 Intrinsics.throwUninitializedPropertyAccessException("audioPlayer");
                                 throw null;
                              }
                              if (audioPlayer.isPlaying()) {
                                 MainFragmentBinding binding = fragment.binding;
                                 Intrinsics.checkNotNull(binding);
                                 MainFragment.seekTo(fragment, binding.voiceTrackLayout.getTimeOfTheLastTap());
                              } else {
                                 PlaybackController audioPlayer1 = fragment.audioPlayer;
                                 if (audioPlayer1 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("audioPlayer");
                                    throw null;
                                 }
                                 MainFragmentBinding binding = fragment.binding;
                                 Intrinsics.checkNotNull(binding);
                                 audioPlayer1.seekTo(binding.voiceTrackLayout.getTimeOfTheLastTap());
                              }
                           }
                        }
                        // Selection is skipped while the voice track is editing. A GroupFilter
                        // pauses playback and is selected as a group, which ends the switch; any
                        // other item is selected directly.
                        if (tappedItem != null) {
                           MainFragment fragment = (MainFragment) owner;
                           MusicVoice voice = fragment.mainActivity().voiceTrack;
                           Intrinsics.checkNotNull(voice);
                           if (!voice.editing) {
                              if (tappedItem instanceof GroupFilter) {
                                 fragment.pausePlayback();
                                 MainFragmentBinding binding = fragment.binding;
                                 Intrinsics.checkNotNull(binding);
                                 MainFragment.selectGroupFilter(tappedItem, fragment, binding.voiceTrackLayout);
                                 break;
                              }
                              MainFragmentBinding binding = fragment.binding;
                              Intrinsics.checkNotNull(binding);
                              MainFragment.selectFilter(tappedItem, fragment, binding.voiceTrackLayout);
                           }
                        }
                        break;
                     // Mode 0 clears the music track's playSelection first, whether or not an item
                     // was hit. It then seeks or selects against the music layout, just as mode 1
                     // does against the voice layout.
                     case 0:
                        {
                           MainFragment fragment = (MainFragment) owner;
                           MusicVoice music1 = fragment.mainActivity().musicTrack;
                           Intrinsics.checkNotNull(music1);
                           music1.playSelection = false;
                           if (tappedItem == null) {
                              if (fragment.wasPlaying) {
                                 MainFragment.seekTo(fragment, tapTime);
                              } else {
                                 PlaybackController audioPlayer = fragment.audioPlayer;
                                 if (audioPlayer == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("audioPlayer");
                                    throw null;
                                 }
                                 audioPlayer.seekTo(tapTime);
                              }
                           }
                           if (tappedItem != null) {
                              MusicVoice music2 = fragment.mainActivity().musicTrack;
                              Intrinsics.checkNotNull(music2);
                              if (!music2.editing) {
                                 if (tappedItem instanceof GroupFilter) {
                                    fragment.pausePlayback();
                                    MainFragmentBinding binding = fragment.binding;
                                    Intrinsics.checkNotNull(binding);
                                    MainFragment.selectGroupFilter(tappedItem, fragment, binding.musicTrackLayout);
                                    break;
                                 }
                                 MainFragmentBinding binding = fragment.binding;
                                 Intrinsics.checkNotNull(binding);
                                 MainFragment.selectFilter(tappedItem, fragment, binding.musicTrackLayout);
                              }
                           }
                           break;
                        }
                     // The record studio mode ignores tappedItem. If playback was running at down,
                     // it pauses, stores the layout's last tap time and restarts the voice track
                     // through RulerValueAction at that time. An exception from play is printed,
                     // and the tap ends there.
                     default:
                        {
                           RecordStudioFragment fragment = (RecordStudioFragment) owner;
                           if (fragment.wasPlaying) {
                              fragment.pausePlayback();
                              RecordStudioFragmentBinding binding = fragment.binding;
                              Intrinsics.checkNotNull(binding);
                              fragment.lastTapTime = binding.trackLayout.getTimeOfTheLastTap();
                              RecordStudioFragmentBinding binding1 = fragment.binding;
                              Intrinsics.checkNotNull(binding1);
                              float timeOfTheLastTap = binding1.trackLayout.getTimeOfTheLastTap();
                              try {
                                 MusicVoice voice = fragment.mainActivity().voiceTrack;
                                 if (voice != null) {
                                    voice.play(new RulerValueAction(fragment, timeOfTheLastTap, 1));
                                 }
                                 break;
                              } catch (Exception e) {
                                 e.printStackTrace();
                                 break;
                              }
                           }
                           // When nothing was playing, the tap only moves the layout's playback
                           // time to where the finger touched.
                           RecordStudioFragmentBinding binding = fragment.binding;
                           Intrinsics.checkNotNull(binding);
                           RecordStudioFragmentBinding binding1 = fragment.binding;
                           Intrinsics.checkNotNull(binding1);
                           float timeOfTheLastTap = binding1.trackLayout.getTimeOfTheLastTap();
                           binding.trackLayout.setPlaybackTime(timeOfTheLastTap);
                           break;
                        }
                  }
               }
               return true;
            }
         case 2:
            {
               Intrinsics.checkNotNullParameter(event, "e");
               RulerDecimal decimal = (RulerDecimal) target;
               // When showColors is set this returns true even for a tap outside the step range,
               // because handled is forced true after the range check.
               if (decimal.showColors) {
                  float x = event.getX();
                  int halfWidth = decimal.getMeasuredWidth() / 2;
                  // position is the tap's pixel on the ruler plus half a snapWidth, and step is
                  // that divided by stepWidth. With snapWidth 20, x 130, scrollX 1000 and
                  // stepWidth 50, position is 1140 and step is 22. The step must lie between 0 and
                  // stepCount, both included.
                  float position = decimal.snapWidth / 2.0F + x + decimal.scrollX;
                  int stepWidth = decimal.stepWidth;
                  int step = (int) (position / stepWidth);
                  int stepCount = (decimal.maxFrame - decimal.minFrame) / decimal.frameStep;
                  if (step >= 0 && step <= stepCount) {
                     handled = true;
                  }
                  if (handled) {
                     // Both width halves come from the same integer division and cancel, so
                     // stepCenter is step * stepWidth. With the numbers above it is 1100, and
                     // value is (10 + 1100) / 50 * 5 = 110.
                     int stepCenter = decimal.getMeasuredWidth() / 2 + (step * stepWidth - halfWidth);
                     int value = (decimal.snapWidth / 2 + stepCenter) / decimal.stepWidth * decimal.frameStep;
                     Function0 onTap = decimal.onSlideStart;
                     if (onTap != null) {
                        onTap.invoke();
                     }
                     int halfWidth1 = decimal.getMeasuredWidth() / 2;
                     // snapTarget is the scroll that puts the value's step at the centre. With
                     // width 400 it is 22 * 50 - 200 = 900, so from scrollX 1000 the snapDelta is
                     // 100.
                     int snapTarget = value / decimal.frameStep * decimal.stepWidth - halfWidth1;
                     // Start an animated snap from the current scroll position to the tapped step
                     decimal.snapDelta = (decimal.snapStart = decimal.scrollX) - snapTarget;
                     decimal.snapping = true;
                     // The start time lets drawing measure how far the snap has advanced.
                     // invalidate starts that drawing.
                     decimal.snapStartTime = System.currentTimeMillis();
                     decimal.invalidate();
                     // As in onScroll, the listener hears only a changed value, reported as
                     // (minFrame + value) / scale.
                     if (value != decimal.lastVisibleValue) {
                        decimal.lastVisibleValue = value;
                        Function2 valueListener = decimal.onVisibleValueChanged;
                        if (valueListener != null) {
                           valueListener.invoke(decimal, (decimal.minFrame + value) / decimal.scale);
                        }
                     }
                  }
                  handled = true;
               }
               return handled;
            }
         default:
            // Kinds other than 0 and 2, the envelope included, leave taps to the default listener.
            return super.onSingleTapUp(event);
      }
   }
}
