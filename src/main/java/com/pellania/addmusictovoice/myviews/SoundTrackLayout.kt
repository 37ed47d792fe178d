/*
 * Shows one audio track as a waveform with an envelope overlay and start and end selection
 * markers, and keeps the track's pixel positions in step with the sample-based filters stored on
 * its MusicVoice. setSoundTrack either starts a background render of the audio or lays out a track
 * that is already loaded. The companion's onWaveformLoaded then wires the listeners and finishes
 * the owning fragment's load steps. Editing works on a selected copy of a filter:
 * beginEditingFilter or addFilterOfType creates it, updateSelectedFilter trims its neighbours as
 * the markers move, and takeSelectedFilters commits it while clearSelection drops it. Edits
 * usually end with redrawEnvelope and updatePlaybackPosition, and methods that read soundTrack
 * with !! throw until a track is set.
 */
package com.pellania.addmusictovoice.myviews

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import android.widget.Button
import android.widget.FrameLayout
import android.widget.OverScroller
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import android.view.GestureDetector
import com.pellania.addmusictovoice.MainActivity
import com.pellania.addmusictovoice.R
import com.pellania.addmusictovoice.audio.MarkerView
import com.pellania.addmusictovoice.audio.WaveformView
import com.pellania.addmusictovoice.fragments.MainFragment
import com.pellania.addmusictovoice.fragments.RecordStudioFragment
import app.dialogs.AlertWithCheckboxFragment
import app.audio.AudioRenderer
import app.audio.ThemeAttrs
import kotlin.jvm.internal.Ref.IntRef
import app.audio.UiTask
import app.clip.AudioFilter
import app.clip.SmoothRampFilter
import app.clip.SmoothStepFilter
import app.clip.GainEffect
import app.clip.GroupFilter
import app.clip.ResampleFilter
import androidx.lifecycle.lifecycleScope
import layouts.LayoutRunnable
import listeners.ViewClickListener
import app.music.MediaFileReader
import app.util.CallbackAdapter
import kotlinx.coroutines.launch
import runners.RenderRunnable
import app.ui.MainBaseFragment
import app.ui.SideSwipeCallback
import app.ui.WaveformSeekListener
import app.ui.MainFragmentActions
import app.ui.MainSoundTrackListener
import app.audio2.AudioSource
import app.audio2.MusicVoice
import app.audio2.MarkerListener
import app.audio2.PlaybackHost
import app.audio2.SoundTrackUpdater
import tasks.SeekRunnable
import app.render.EnvelopeDragHandler
import app.render.OffsetListener
import app.render.RenderTrackCoroutine
import app.render.SoundTrackActionRunnable
import app.render.SoundTrackHolder
import app.render.SoundTrackLayoutAction
import app.render.TrackDragListener
import app.render.TrackEventListener
import app.work.progress.DialogUtils
import java.nio.ByteBuffer

/**
 * Positions held on the MusicVoice (offset, extraOffset, playback, startPos, endPos, maxPos) are
 * pixels at the current zoom, while filter bounds are samples. waveform.pixelsToSamples and
 * samplesToPixels convert between the two, so a stored pixel value goes stale on a zoom change
 * unless it is saved as samples first. onWaveformLoaded passes the layout to setListener on both
 * markers and on the waveform.
 */
class SoundTrackLayout : FrameLayout, PlaybackHost, MarkerListener {
    lateinit var waveform: WaveformView
    lateinit var progress: ProgressCircle
    lateinit var envolvente: Envolvente
    lateinit var startMarker: MarkerView
    lateinit var endMarker: MarkerView

    /**
     * Set by casting the context in the constructor, so the view can only be inflated inside
     * MainActivity. In edit mode it stays uninitialized, as do the views above and the scroller.
     */
    lateinit var activity: MainActivity
    /**
     * Stepped by onScrollStep, where computeScrollOffset advances it and reports when the fling is
     * over.
     */
    lateinit var mScroller: OverScroller

    @JvmField
    var soundTrack: MusicVoice? = null

    fun getSoundTrack() = soundTrack

    /**
     * Stores the track, then either starts decoding its audio or lays out an already loaded one. A
     * null track is stored and nothing else happens. Both non-null paths end by handing the reel
     * number to the waveform.
     */
    fun setSoundTrack(value: MusicVoice?) {
            soundTrack = value
            if (value == null) return

            // With no audio source yet, a new AudioSource is built for the reel and a render
            // thread fills a direct buffer. It reports through a SoundTrackUpdater whose progress
            // counter starts at -1.
            if (value.audioSource == null) {
                progress.isVisible = true

                progress.setIndeterminate(false)
                val nReel = value.nReel
                val audioSource = AudioSource(nReel)

                val spectrumHolder = SoundTrackHolder(this, audioSource)
                val jniProgress = IntRef()
                jniProgress.element = -1
                val raw = audioSource.audioInfo
                // The sample estimate is divided by the frame size and rounded down to a multiple
                // of 4. E.g. 10006 / 2 = 5003, and 5003 / 4 * 4 = 5000 bytes.
                val numSamples: Int = raw.estimatedNumSamples / raw.frameSize / 4 * 4
                val buffer = ByteBuffer.allocateDirect(numSamples)
                audioSource.rawBuffer = buffer
                if (buffer != null) {
                    val stProcessor = SoundTrackUpdater(jniProgress, spectrumHolder, audioSource)
                    val renderer = audioSource.playerModel
                    renderer.task = 1
                    // The listener is set on AudioRenderer itself rather than on this renderer, so
                    // a render started by another layout replaces it. stopItJni runs first to halt
                    // whatever native render is active.
                    AudioRenderer.listener = stProcessor
                    val args = arrayOf<Any>(buffer, 4, nReel)
                    AudioRenderer.jni.stopItJni(false)
                    try {
                        val thread = Thread(RenderRunnable(19, renderer, args))
                        thread.start()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                // With audio already present, the progress view animates in and a LayoutRunnable
                // posted on the waveform runs action 2 with the current height. layoutParams must
                // already be set, or the !! throws.
                DialogUtils.animateIn(progress)

                val action = SoundTrackLayoutAction(this, 2)
                val height = layoutParams!!.height
                waveform.post(LayoutRunnable(this, action, height, 5))
            }

            waveform.setNReel(value.nReel)
        }

    /**
     * Seconds of the last requested seek. updatePlaybackPosition ignores player positions below
     * it, so the playhead does not jump back while the player catches up; -1 accepts every
     * position.
     */
    var seekSeconds = -1f

    /**
     * Raised by setPlayback and consumed once by updatePlaybackPosition. That call then reports
     * the playhead to the master listener even when the track is not playing.
     */
    var playbackChanged = false

    /**
     * True from onWaveformLoaded until resetViews. Other lanes check it before touching this
     * lane's waveform or reading its extraOffsetInSamples.
     */
    var waveformReady = false
    @JvmField
    var touchingPlaybackBall = false

    @JvmField
    var isFlinging = false

    @JvmField
    var lastTapOffset = 0f

    @JvmField
    var followPlayback = false

    /**
     * Once true, each playing tick of updatePlaybackPosition keeps scrolling through
     * updateScrollPosition. It no longer waits for the playhead to reach the right quarter of the
     * view.
     */
    var pendingPlaybackFollow = false

    @JvmField
    var autoScrollOnPlay = true

    /**
     * Animation state written by beginAutoScroll and read by updateScrollPosition: the distance
     * still to cover, the playhead at the start and the start time in milliseconds.
     */
    var isAnimatingScroll = false
    var scrollDistance: Int = 0
    var scrollStartPosition: Int = 0
    var scrollStartTime: Long = 0

    @JvmField
    var downPlayback = 0

    // State saved when a marker or the waveform is pressed.
    @JvmField
    var markerDownStart = 0
    @JvmField
    var scrollStarted = false
    @JvmField
    var scrollHandled = false
    @JvmField
    var downClipStart = 0
    @JvmField
    var downClipEnd = 0

    @JvmField
    var density = 0f

    @JvmField
    var markerDownEnd = 0

    @JvmField
    var downOffset: Int = 0

    @JvmField
    var downExtraOffset = 0

    var savedOffset = 0

    /**
     * Written by saveTouchState in sample units, so that setZoomLevel can turn them back into
     * pixels at the new zoom; -1 marks no saved playhead.
     */
    var savedPlaybackSample = -1
    var savedZoomExtraSamples: Int = 0
    var playheadOffset = 0
    var savedStartSample = 0
    var savedEndSample = 0
    var savedExtraOffsetSamples = 0

    /**
     * Listeners are stored under general types and cast to WaveformSeekListener,
     * MainFragmentActions or CallbackAdapter where they are used. A listener of another type makes
     * the cast throw.
     */
    @JvmField
    var masterTrackListener: OffsetListener? = null
    @JvmField
    var commonEventsListener: TrackEventListener? = null
    var playingEventsListener: CallbackAdapter? = null

    @JvmField
    var playbackListener: TrackDragListener? = null

    /**
     * Installed on the envelope view by onWaveformLoaded.
     */
    val fingerTouchListener = EnvelopeDragHandler(this)

    /**
     * The fragment that MainActivity currently shows; launchComputed takes its lifecycleScope.
     */
    private val fragment: MainBaseFragment?
        get() = activity.currentFragment

    /** Rightmost scroll position, limited for secondary reels by the remaining duration. */
    private val maxValidPos: Int
        get() {
            val track = soundTrack!!

            val validPos: Int
            if (track.nReel == 0) {
                validPos = waveform.waveformLength + 2
            } else {
                // E.g. maxDuration 5000 and a voice offset of 1000 leave 4000. With offset 300 and
                // extraOffset 200 the end lands at 4500, so a waveformLength of 6000 gives 4502
                // and one of 4000 gives 4002. The master reel just uses waveformLength + 2.
                val maxDuration: Int = activity.maxDuration
                val voiceTrack: MusicVoice? = activity.voiceTrack
                val theRest: Int = maxDuration - (voiceTrack?.offset ?: 0)
                val lengthByZoomLevel: Int = waveform.waveformLength

                val nxPosOfEnd: Int = track.offset + track.extraOffset + theRest
                validPos =
                    (if (nxPosOfEnd <= lengthByZoomLevel) nxPosOfEnd else lengthByZoomLevel) + 2
            }
            return validPos
        }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Edit mode skips the setup, so a layout preview never casts its context to MainActivity.
        if (!isInEditMode) {
            activity = context as MainActivity
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getRealMetrics(displayMetrics)
            density = displayMetrics.density
            mScroller = OverScroller(activity)

            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflating with this layout as root attaches the children directly to this
            // FrameLayout, which is why the findViewById calls below find them.
            inflater.inflate(R.layout.sound_track, this)
            waveform = findViewById(R.id.waveform)
            progress = findViewById(R.id.progress)
            envolvente = findViewById(R.id.envolvente)
            startMarker = findViewById(R.id.start_marker)
            endMarker = findViewById(R.id.end_marker)
            // The waveform stays hidden until onWaveformLoaded animates it in.
            waveform.isVisible = false

            // Only index 0 of ThemeAttrs.secondaryAttrs is read, as the waveform background.
            // recycle runs in finally even if getColor throws.
            attrs?.let {
                val typedArray = context.theme.obtainStyledAttributes(
                    it,
                    ThemeAttrs.secondaryAttrs,
                    0,
                    0
                )
                try {
                    val backgroundColor = typedArray.getColor(0, -16112595)
                    waveform.setBackgroundColor(backgroundColor)
                } finally {
                    typedArray.recycle()
                }
            }
        }
    }

    /**
     * Writes the playhead in pixels to both the track and the waveform, and flags it for the
     * master listener. Nothing is redrawn until updatePlaybackPosition runs.
     */
    private fun setPlayback(playback: Int) {
        soundTrack!!.playback = playback
        waveform.setPlayback(soundTrack!!.playback)
        playbackChanged = true
    }

    /**
     * Dropping the points and deselecting hides the envelope handles of the selected filter.
     */
    fun clearEnvolventeSelection() {
        envolvente.points = null
        envolvente.invalidate()
        envolvente.isSelected = false
    }

    /**
     * Clearing the original's replacement link lets the filter the copy was made from count again.
     * The caller must still call rebuildFilters, and a null filter throws at the !!.
     */
    fun removeFilter(filter: AudioFilter?) {
        filter!!.original?.replacement = null
        waveform.removeFilterEffect(filter)
        soundTrack!!.filters.remove(filter)
    }

    /**
     * The overlays of all applied filters come off while the deleted filter is still among them,
     * and everything left is drawn again at the end. Deleting a GroupFilter also recomputes
     * heights and levels from scratch, refreshes child lengths, recomputes the track length and
     * resets maxPos.
     */
    fun deleteFilter(filter: AudioFilter, liveUpdate: Boolean) {
        clearFilterOverlays()
        soundTrack!!.filters.remove(filter)

        closeGapAfter(filter, liveUpdate)

        if (filter is GroupFilter) {
            waveform.heights = null
            waveform.levels = null
            waveform.computeHeights(waveform.measuredHeight)
            refreshFilterStates()
            soundTrack!!.recomputeLength()
            soundTrack!!.maxPos = waveform.waveformLength
        }

        redrawAllFilters()
        updateWaveformBounds()
        redrawEnvelope()
        updatePlaybackPosition()
    }

    /**
     * Undoes a filter's effect on its neighbours. With liveUpdate, each child is released with its
     * trims reset, and the original the filter replaced is unlinked. For a GroupFilter, every
     * other applied filter starting at or after it moves right by the group's extent, the opposite
     * of the left shift in insertFilterFromDrag. E.g. deleting a group over 1000–1500 moves a
     * filter at 1500–2100 to 2000–2600.
     */
    fun closeGapAfter(filter: AudioFilter, liveUpdate: Boolean) {
        if (liveUpdate && filter.children != null) {
            val children = filter.children!!
            val childrenCopy = ArrayList(children)
            for (child in childrenCopy) {
                child.parent = null
                child.startTrim = 0
                child.endTrim = 0
            }
            childrenCopy.clear()
        }

        val filterExtent: Int = filter.end - filter.start

        if (filter is GroupFilter) {
            val track = soundTrack!!
            for (other in track.appliedFilters) {
                if (other !== filter) {
                    if (other.start >= filter.start) {
                        other.start += filterExtent
                        other.end += filterExtent
                    }
                }
            }
        }

        if (liveUpdate) {
            filter.original?.replacement = null
        }
        // rebuildFilters runs last, after every start, end and link has changed.
        soundTrack!!.rebuildFilters()
    }

    /**
     * Hides both views and drops every cached array on the waveform, so the next load recomputes
     * them from the new audio. waveformReady stays false until onWaveformLoaded runs again.
     */
    fun resetViews() {
        envolvente.isVisible = false
        waveform.isVisible = false
        if (waveform.audioData != null) {
            waveform.audioData = null
        }
        waveform.heights = null
        waveform.baseHeights = null
        waveform.levels = null
        waveform.linePoints = null
        waveform.invalidate()
        waveformReady = false
    }

    /**
     * Ends the current edit and returns what the commit produced. A new filter (no original)
     * counts as a no-op only when no filter on the track is trimmed and its levels are all 1.0;
     * any other type, groups included, is always committed. An edited copy is a no-op when sameAs
     * matches it to its original. A no-op goes through clearSelection and yields an empty list;
     * otherwise commitFilter's result is returned. E.g. a new GainEffect left at 1.0 is discarded.
     */
    fun takeSelectedFilters(): ArrayList<AudioFilter> {
        val track = soundTrack!!
        if (track.selectedFilter == null) return ArrayList()

        val selected = track.selectedFilter!!
        val original = selected.original
        val changesNothing: Boolean

        if (original == null) {
            var untouched = true
            for (f in track.filters) {
                if (f.startTrim != 0 || f.endTrim != 0) {
                    untouched = false
                    break
                }
            }
            changesNothing = untouched && when (selected) {
                is GainEffect -> selected.level == 1.0f
                is ResampleFilter -> selected.level == 1.0f && selected.edgeLevel == 1.0f
                is SmoothRampFilter -> selected.startLevel == 1.0f && selected.endLevel == 1.0f
                is SmoothStepFilter -> selected.startLevel == 1.0f && selected.endLevel == 1.0f
                else -> false
            }
        } else {
            changesNothing = selected.sameAs(original)
        }

        val detachedFilters: ArrayList<AudioFilter>

        if (changesNothing) {
            clearSelection()
            detachedFilters = ArrayList()
        } else {
            detachedFilters = track.commitFilter(track.selectedFilter!!, false)
            redrawEnvelope()
            clearEnvolventeSelection()
            track.selectedFilter = null
        }
        return detachedFilters
    }

    /**
     * Group filters are skipped here and in redrawAllFilters. They appear as lines on the
     * envelope's trimPath and are applied in refreshFilterStates.
     */
    fun clearFilterOverlays() {
        val track = soundTrack!!
        for (f in track.appliedFilters) if (f !is GroupFilter) waveform.removeFilterEffect(f)
    }

    fun redrawAllFilters() {
        val track = soundTrack!!
        for (f in track.appliedFilters) if (f !is GroupFilter) waveform.applyFilterEffect(f)
    }

    /**
     * Despite its name, this takes overlays off. Each non-group filter with its start or end
     * sample inside the visible window [p1, p2) loses its overlay, while one whose edges both lie
     * outside keeps it, even if it spans the view. applyDragValue calls it right before
     * redrawFiltersInView.
     */
    fun redrawVisibleFilters() {
        val track = soundTrack!!
        val viewLeft = track.offset + track.extraOffset
        val p1 = waveform.pixelsToSamples(viewLeft)
        val p2 = waveform.pixelsToSamples(waveform.measuredWidth + viewLeft)
        for (f in track.appliedFilters) {
            if (f !is GroupFilter) {
                if (p1 <= f.start && f.start < p2 || p1 <= f.end && f.end < p2) {
                    waveform.removeFilterEffect(f)
                }
            }
        }
    }

    /**
     * Repaints the plain waveform over the visible sample window. It then puts back the overlays
     * of filters with an edge inside that window, using the same test as redrawVisibleFilters.
     */
    fun redrawFiltersInView() {
        val track = soundTrack!!
        val leftBound = track.offset + track.extraOffset
        val p1 = waveform.pixelsToSamples(leftBound)
        val p2 = waveform.pixelsToSamples(waveform.measuredWidth + leftBound)

        waveform.redrawRange(p1, p2)

        for (f in track.appliedFilters) {
            if (f !is GroupFilter) {
                if (p1 <= f.start && f.start < p2 || p1 <= f.end && f.end < p2) {
                    waveform.applyFilterEffect(f)
                }
            }
        }
    }

    /**
     * Returns the group's extent plus, recursively, that of every group whose parent is this one
     * by identity. E.g. a group over 100–300 with one child group over 500–550 gives 200 + 50 =
     * 250.
     */
    fun totalLengthWithChildren(group: AudioFilter): Int {
        var total = group.end - group.start
        for (child in soundTrack!!.filters) if (child is GroupFilter && child.parent === group) total += totalLengthWithChildren(child)
        return total
    }

    /**
     * Stores each applied group's child-group total in childrenLength and reapplies its effect.
     * Overlapped trim filters are taken into account only during these calls. maxPos is copied
     * from waveformLength once every group has been applied.
     */
    fun refreshFilterStates() {
        waveform.setConsiderOverlappedTrimFilters(true)
        val track = soundTrack!!
        for (f in track.appliedFilters) {
            if (f is GroupFilter) {
                var childTotal = 0
                for (child in track.filters) if (child is GroupFilter && child.parent === f) childTotal += totalLengthWithChildren(
                    child
                )
                f.childrenLength = childTotal
                waveform.applyFilterEffect(f)
            }
        }
        waveform.setConsiderOverlappedTrimFilters(false)
        track.maxPos = waveform.waveformLength
    }

    fun attachFiltersToTrim(group: GroupFilter) {
        val track = soundTrack!!
        for (f in track.appliedFilters) {
            if (f is GroupFilter) {
                // Groups join group when they start within [group.start, group.end]. Other filters join only
                // when they lie wholly inside it.
                if (f.start >= group.start && f.start <= group.end) {
                    f.parent = group
                    group.addChild(f)
                }
            } else if (f.start >= group.start && f.end <= group.end) {
                f.parent = group
                group.addChild(f)
            }
        }
    }

    /**
     * Adds a group and pulls later top-level filters left by its extent; filters with a
     * replacement or a parent stay put. E.g. a group over 1000–1500 moves a filter at 2000–2600 to
     * 1500–2100. The group joins the list only after the loop, so it is never shifted itself.
     * startPos resets to 0 and both markers hide.
     */
    fun insertFilterFromDrag(group: AudioFilter) {
        val filterExtent = group.end - group.start
        val children = group.children
        if (children != null) {
            for (child in children) child.parent = group
        }
        val track = soundTrack!!
        for (other in track.appliedFilters) {
            if (other.replacement != null || other.parent != null) continue
            if (other.start >= group.start) {
                other.start -= filterExtent
                other.end -= filterExtent
            }
        }
        waveform.applyFilterEffect(group)
        track.filters.add(group)
        track.rebuildFilters()
        redrawEnvelope()
        track.recomputeLength()
        track.maxPos = waveform.waveformLength
        track.startPos = 0
        updateWaveformBounds()
        startMarker.isVisible = false
        endMarker.isVisible = false
        updatePlaybackPosition()
    }

    val zoomLevel: Int
        get() = soundTrack!!.zoomLevel

    /**
     * Needs saveTouchState (prepareZoom) first, because the saved sample values are converted back
     * to pixels at the new zoom. extraOffset keeps its place in the audio the same way.
     */
    fun setZoomLevel(newZoomLevel: Int) {
        val track = soundTrack!!

        savedZoomExtraSamples = waveform.pixelsToSamples(track.extraOffset)

        track.zoomLevel = newZoomLevel

        waveform.setZoomLevel(newZoomLevel)

        track.extraOffset = waveform.samplesToPixels(savedZoomExtraSamples)

        refreshFilterStates()
        redrawAllFilters()

        track.maxPos = waveform.waveformLength

        var skipMainTrack = false

        // A secondary reel leaves its playhead, offsets and selection bounds alone while a voice
        // track exists or while it plays.
        if (track.nReel != 0) {
            if (activity.voiceTrack != null || track.isPlaying) {
                skipMainTrack = true
            }
        }

        if (!skipMainTrack) {
            val newValidPos = waveform.waveformLength

            // The playhead is restored from its sample, and the view scrolls so it stays
            // playheadOffset pixels from the left edge, clamped to [0, waveformLength]. E.g.
            // playback 3000 at the new zoom and playheadOffset 400 give offset 2600.
            track.playback = waveform.samplesToPixels(savedPlaybackSample)
            waveform.setPlayback(track.playback)

            if (track.nReel == 0) {
                track.offset = track.playback - playheadOffset
                if (track.offset > newValidPos) track.offset = newValidPos else if (track.offset < 0) track.offset = 0
            } else {
                track.extraOffset = track.playback - playheadOffset
                if (track.extraOffset > newValidPos) track.extraOffset = newValidPos else if (track.extraOffset < 0) track.extraOffset = 0
            }

            if (track.selectedFilter != null) {
                track.startPos = waveform.samplesToPixels(savedStartSample)
                track.endPos = waveform.samplesToPixels(savedEndSample)
            }
        }

        updateWaveformBounds()
        redrawEnvelope()
        updatePlaybackPosition()
        val listener = commonEventsListener

        // For a MainFragment handler (kind 0) with both tracks loaded, the music lane realigns.
        // Its offset copies the voice offset, its extraOffset comes back from its own saved
        // samples, and the sum is clamped to [-voice maxPos, waveformLength]. E.g. a limit of
        // 5000, offset 4000 and extraOffset 1500 cut extraOffset to 1000. The music lane must have
        // run saveTouchState too.
        if (listener != null) {
            val handler = listener as MainFragmentActions
            when (handler.kind) {
                0 -> {
                    val frag = handler.owner as MainFragment
                    if (frag.mainActivity().voiceTrack != null && frag.mainActivity().musicTrack != null) {
                        val binding = frag.binding!!
                        val voiceTrack = frag.mainActivity().voiceTrack!!
                        val musicLayout = binding.musicTrackLayout
                        val newValidPos = musicLayout.waveform.waveformLength
                        val voiceMaxPos = voiceTrack.maxPos
                        val musicTrack = musicLayout.soundTrack!!
                        musicTrack.offset = voiceTrack.offset

                        if (musicTrack.offset > newValidPos) {
                            musicTrack.offset = newValidPos
                        } else if (musicTrack.offset < 0) {
                            musicTrack.offset = 0
                        }

                        musicTrack.extraOffset = musicLayout.waveform.samplesToPixels(musicLayout.savedExtraOffsetSamples)

                        if (musicTrack.offset + musicTrack.extraOffset > newValidPos) {
                            musicTrack.extraOffset = newValidPos - musicTrack.offset
                        } else if (musicTrack.offset + musicTrack.extraOffset < -voiceMaxPos) {
                            musicTrack.extraOffset = -voiceMaxPos - musicTrack.offset
                        }

                        if (musicTrack.selectedFilter != null) {
                            musicTrack.startPos = musicLayout.waveform.samplesToPixels(musicLayout.savedStartSample)
                            musicTrack.endPos = musicLayout.waveform.samplesToPixels(musicLayout.savedEndSample)
                        }

                        musicLayout.redrawEnvelope()
                        frag.binding!!.musicTrackLayout.scrollToPlayhead(frag.mainActivity().voiceTrack!!.playback)
                        frag.binding!!.musicTrackLayout.updateWaveformBounds()
                    }
                }
            }
        }
    }

    /**
     * Negative offsets become 0. setExtraOffset does not clamp and does nothing without a track.
     */
    fun setOffset(offset: Int) {
        soundTrack!!.offset = if (offset < 0) 0 else offset
        updatePlaybackPosition()
        redrawEnvelope()
    }

    fun setExtraOffset(newExtraOffset: Int) {
        val track = soundTrack
        if (track != null) {
            track.extraOffset = newExtraOffset
            updatePlaybackPosition()
            redrawEnvelope()
        }
    }

    val extraOffsetInSamples: Int
        get() = waveform.pixelsToSamples(soundTrack!!.extraOffset)

    fun setExtraOffsetInSamples(newExtraOffset: Int) {
        setExtraOffset(waveform.samplesToPixels(newExtraOffset))
    }

    /**
     * Cancels the current edit: the trims on all applied filters go to 0, the selected copy leaves
     * the list and its original applies again. If that original is a magic wand ramp (the family
     * clearMagicWandFilters removes), setFadeRange puts its levels back on the whole family.
     * Otherwise only the visible range and the envelope are redrawn. selectedFilter is still read
     * after removeFilter, so it is nulled last.
     */
    fun clearSelection() {
        val track = soundTrack ?: return

        if (track.selectedFilter != null) {
            for (filter in track.appliedFilters) {
                filter.startTrim = 0
                filter.endTrim = 0
            }

            removeFilter(track.selectedFilter)
            track.rebuildFilters()

            val sel = track.selectedFilter!!
            if (sel.original is ResampleFilter) {
                if (sel.original!!.familyId == 1879048192) {
                    val ramp = sel.original as ResampleFilter
                    setFadeRange(ramp.level, ramp.edgeLevel, ramp.familyId)
                } else {
                    redrawFiltersInView()
                    redrawEnvelope()
                }
            } else {
                redrawFiltersInView()
                redrawEnvelope()
            }

            track.selectedFilter = null
        }

        clearEnvolventeSelection()
    }

    /**
     * Groups go through insertFilterFromDrag, which shifts the neighbours and rebuilds. Other
     * filters relink their children and make their original point to them; they are only appended,
     * so the caller must rebuild.
     */
    fun addFilterToList(filter: AudioFilter) {
        if (filter is GroupFilter) {
            insertFilterFromDrag(filter)
        } else {
            val children = filter.children
            if (children != null) {
                for (child in children) child.parent = filter
            }
            val original = filter.original
            if (original != null) {
                original.replacement = filter
            }
            soundTrack!!.filters.add(filter)
        }
    }

    /**
     * Does the same insertion, but takes all overlays off first and draws them all again once the
     * list is rebuilt.
     */
    fun addFilter(filter: AudioFilter) {
        clearFilterOverlays()

        if (filter is GroupFilter) {
            insertFilterFromDrag(filter)
        } else {
            addFilterToList(filter)
            soundTrack!!.rebuildFilters()
        }

        redrawAllFilters()
        redrawEnvelope()
        updatePlaybackPosition()
    }

    /**
     * Call once per frame while flinging. The master reel scrolls through offset and reports it. A
     * secondary reel treats currX as its whole left edge, so extraOffset becomes currX minus
     * offset and is reported in samples. When the scroller stops, the player is synced and follow
     * mode may switch back on.
     */
    fun onScrollStep() {
        if (mScroller.computeScrollOffset()) {
            val newPos = mScroller.currX
            val track = soundTrack!!
            if (track.nReel == 0) {
                track.offset = newPos
                (masterTrackListener as WaveformSeekListener?)?.updateWaveformOffset(track.offset)
            } else {
                track.extraOffset = newPos - track.offset
                val listener = commonEventsListener
                if (listener != null) {
                    val extraSamples = waveform.pixelsToSamples(track.extraOffset)
                    (listener as MainFragmentActions).onSeekProgress(extraSamples)
                }
            }
            updateWaveformBounds()
            if (track.selectedFilter != null) updateSelectedFilter()
            updatePlaybackPosition()
            redrawEnvelope()
        } else {
            isFlinging = false
            (commonEventsListener as MainFragmentActions?)?.syncPlayback()
            checkPlayheadVisible()
        }
    }

    /**
     * Records where the playhead starts and when. updateScrollPosition then eases the distance
     * away over 0.8 s.
     */
    fun beginAutoScroll() {
        val track = soundTrack!!
        scrollStartPosition = track.playback

        val viewLeft = track.offset + track.extraOffset
        var target = waveform.width / 2 + viewLeft
        // The animation target is the view centre, capped at maxPos. A playhead at or past the
        // centre (within 3 px) scrolls by its distance to the centre; otherwise by its distance to
        // the left edge. E.g. viewLeft 2000 and width 1000 give a target of 2500, so a playhead at 2700
        // scrolls 200.
        if (target > track.maxPos) target = track.maxPos

        scrollDistance = if (track.playback >= target - 3) {
            track.playback - target
        } else {
            track.playback - (track.offset + track.extraOffset)
        }

        scrollStartTime = System.currentTimeMillis()
        isAnimatingScroll = true
    }

    fun startAutoScroll() {
        beginAutoScroll()
        updatePlaybackPosition()
    }

    /**
     * Keeps pos in view while a follow animation runs. eased = inv²(3 - 2inv), with inv = 1 -
     * progress, falls from 1 to 0, so the extra shift shrinks to nothing. E.g. halfway through,
     * inv 0.5 gives 0.25 × 2 = 0.5 of scrollDistance. With no animation running the shift is 0.
     */
    fun updateScrollPosition(newPos: Int) {
        var pos = newPos
        var offset = 0
        if (isAnimatingScroll) {
            // Smoothstep easing over 0.8 seconds
            val progress = (System.currentTimeMillis() - scrollStartTime) / 1000f / 0.8f
            var inv = 1f - progress
            if (inv < 0f) inv = 0f
            val eased = (3 - 2 * inv) * (inv * inv)

            offset = (scrollDistance * eased).toInt()

            if (progress >= 1f) isAnimatingScroll = false
            // For a backward scroll, the animation holds the position where it started instead of
            // the current playhead.
            if (offset < 0) pos = scrollStartPosition
        }

        val track = soundTrack!!
        val viewLeft = track.offset + track.extraOffset
        val halfWidth = waveform.width / 2
        val posInView = pos - viewLeft
        // A position past the middle is placed at halfWidth + offset in the view, and one left of
        // the view is placed at offset. E.g. pos 3000, halfWidth 500 and offset 200 give a left
        // edge of 2300, so pos shows at 700 and drifts to the middle as offset falls. The master
        // reel scrolls offset and reports it; others scroll extraOffset.
        if (track.nReel == 0) {
            when {
                posInView > halfWidth -> track.offset = pos - halfWidth - offset
                posInView < 0 -> track.offset = pos - offset
            }
            (masterTrackListener as WaveformSeekListener?)?.updateWaveformOffset(track.offset)
        } else {
            when {
                posInView > halfWidth -> track.extraOffset = pos - halfWidth - offset
                posInView < 0 -> track.extraOffset = pos - offset
            }
        }
        redrawEnvelope()
    }

    /**
     * Synchronized with the block in setPlaybackSeconds, so a seek and a position update do not
     * interleave. It is called after state changes as well as during playback: it moves the
     * playhead from the player, lays out the markers and pushes the clamped view offset to the
     * waveform.
     */
    @Synchronized
    fun updatePlaybackPosition() {
        val track = soundTrack!!

        if (track.isPlaying) {
            val player = track.player!!
            val positionMs = player.positionMs
            val seconds = positionMs / 1000f
            // Player positions below the last seek target are dropped until the player catches up.
            if (seconds >= seekSeconds) {
                val zoomFactor = waveform.zoomFactor
                // Converts milliseconds to pixels: ms * sampleRate * zoomFactor / (samplesPerPixelBase
                // * 1000). E.g. 2000 ms at 44100 Hz, zoomFactor 1 and 1024 samples per frame gives
                // about 86.1, then 86.6 after the +0.5.
                track.playback = Math.round(
                    positionMs * 1.0f * waveform.sampleRate * zoomFactor / (waveform.samplesPerPixelBase * 1000.0f)
                        + 0.5f
                )
                waveform.setPlayback(track.playback)

                // With stopAtEnd set, playback pauses once the playhead reaches the end marker.
                if (track.stopAtEnd && track.playback >= track.endPos) {
                    (commonEventsListener as MainFragmentActions?)?.pausePlayer()
                }

                (playingEventsListener as CallbackAdapter?)?.onOffsetChanged(seconds)
                // Once a follow is pending, every tick scrolls; otherwise autoScrollIfNeeded waits
                // for the playhead to reach the right quarter.
                if (autoScrollOnPlay && activity.isFollowPlaybackOn()) {
                    if (pendingPlaybackFollow) {
                        updateScrollPosition(track.playback)
                    } else {
                        autoScrollIfNeeded(track.playback)
                    }
                }
                (masterTrackListener as WaveformSeekListener?)?.onPlaybackPosition(track.playback)
            }
        }

        if (playbackChanged) {
            playbackChanged = false
            (masterTrackListener as WaveformSeekListener?)?.onPlaybackPosition(track.playback)
        }

        layoutMarkers()

        // The waveform offset is capped at maxPos, and below zero it stays negative only when the
        // track allows it. E.g. offset 0 and extraOffset -120 give -120 with allowNegativeOffset,
        // and 0 without.
        val viewLeft = track.offset + track.extraOffset
        val validPos = if (viewLeft < 0) {
            if (track.allowNegativeOffset) viewLeft else 0
        } else {
            if (viewLeft <= track.maxPos) viewLeft else track.maxPos
        }
        waveform.startMarkerPos = track.startPos
        waveform.endMarkerPos = track.endPos
        waveform.offset = validPos
        waveform.invalidate()
    }

    /**
     * Converts the marker positions to view x and sets them as left margins; requestLayout is
     * needed because only the margins change.
     */
    fun layoutMarkers() {
        val startWidth = startMarker.paramWidth
        val endWidth = endMarker.paramWidth

        val track = soundTrack!!
        val viewLeft = track.offset + track.extraOffset
        // Each marker is centred on its position. E.g. startPos 500, viewLeft 400 and a width of 20 give
        // a left margin of 90.
        val startLeft = track.startPos - viewLeft - startWidth / 2
        val endLeft = track.endPos - viewLeft - endWidth / 2

        val startParams = startMarker.layoutParams as FrameLayout.LayoutParams
        val endParams = endMarker.layoutParams as FrameLayout.LayoutParams
        startParams.leftMargin = startLeft
        endParams.leftMargin = endLeft
        startMarker.requestLayout()
        endMarker.requestLayout()
    }

    /**
     * Sets how far the waveform may scroll and keeps the end marker inside that limit. For the
     * master reel the limit is waveformLength, and with no selection endPos follows it. A
     * secondary reel may only reach the remaining duration past its start (see maxValidPos): with
     * no selection endPos takes that bound, and with a selection only the limit shrinks while
     * endPos is capped at maxPos. On a secondary reel startPos never passes endPos.
     */
    fun updateWaveformBounds() {
        val track = soundTrack ?: return
        var validPos: Int

        if (track.nReel == 0) {
            if (track.selectedFilter == null) track.endPos = waveform.waveformLength
            validPos = waveform.waveformLength
        } else {
            val maxDuration = activity.maxDuration
            val voiceTrack = activity.voiceTrack
            val theRest = maxDuration - (voiceTrack?.offset ?: 0)
            validPos = waveform.waveformLength

            val nxPosOfEnd = track.offset + track.extraOffset + theRest

            if (track.selectedFilter != null) {
                if (nxPosOfEnd <= validPos) validPos = nxPosOfEnd
                if (track.endPos > track.maxPos) track.endPos = track.maxPos
            } else {
                track.endPos = if (nxPosOfEnd <= validPos) nxPosOfEnd else validPos
                validPos = track.endPos
            }

            if (track.startPos > track.endPos) track.startPos = track.endPos
        }

        waveform.scrollLimit = validPos
    }

    /**
     * Acts only when the target is outside the view, at or before its left edge or past its width.
     * The playhead is then set half a view before the target, clamped to [0, maxPos]. E.g. a
     * target of 5000 px and a width of 1000 give 4500. Follow scrolling stays pending afterwards.
     */
    fun scrollToSample(newOffset: Int) {
        val newPos = waveform.samplesToPixels(newOffset)
        val track = soundTrack!!
        val viewLeft = track.offset + track.extraOffset

        val distance = newPos - viewLeft
        if (distance <= 0 || distance > waveform.width) {
            var target = newPos - waveform.width / 2
            if (target < 0) {
                target = 0
            } else if (target > track.maxPos) {
                target = track.maxPos
            }
            setPlayback(target)
            if (activity.isFollowPlaybackOn()) {
                beginAutoScroll()
            }
            pendingPlaybackFollow = true
            updatePlaybackPosition()
        }
    }

    /**
     * newOffset is a playhead in the caller's coordinates; adding extraOffset maps it into this
     * lane. The music lane gets the voice track's playback this way.
     */
    fun scrollToPlayhead(newOffset: Int) {
        val track = soundTrack!!
        track.playback = newOffset + track.extraOffset
        waveform.setPlayback(track.playback)
        updatePlaybackPosition()
    }

    /**
     * Starts a follow scroll when the playhead passes three quarters of the width (e.g. 750 of
     * 1000) and followPlayback is set. The animation runs only if the activity's follow option is
     * on, but the pending flag is set either way.
     */
    fun autoScrollIfNeeded(absPos: Int) {
        val track = soundTrack!!
        val viewLeft = track.offset + track.extraOffset
        val posInView = absPos - viewLeft
        val width = waveform.width

        if (posInView > width - width / 4 && followPlayback) {
            if (activity.isFollowPlaybackOn()) {
                beginAutoScroll()
            }
            pendingPlaybackFollow = true
        }
    }

    /**
     * Only switches follow mode on, for a playhead strictly inside the view; nothing here switches
     * it off.
     */
    fun checkPlayheadVisible() {
        val track = soundTrack!!
        val viewLeft = track.offset + track.extraOffset

        val posInView = track.playback - viewLeft

        if (posInView > 0 && posInView < waveform.width) {
            followPlayback = true
        }
    }

    /**
     * Shows the markers around the filter under the playhead, or around a free
     * stretch near the center of the view; returns true when a new empty range was marked.
     */
    fun placeSelectionMarkers(): Boolean {
        val track = soundTrack!!
        val viewLeft = track.offset + track.extraOffset
        val dist = maxValidPos - viewLeft
        val width = waveform.width
        // selOff is the middle of the visible part that lies before maxValidPos. E.g. viewLeft
        // 1000, width 800 and maxValidPos 1400 give dist 400 and selOff 1200.
        var selOff = (if (dist > width) width else dist) / 2 + viewLeft

        val playOffset = track.playback
        val playSample = waveform.pixelsToSamples(playOffset)

        var markersPlaced = false

        // With the playhead on screen, a non-group filter under it opens for editing and the
        // result is false. With no filter there and no selection, a zero-width range sits on the
        // playhead.
        if (playOffset >= viewLeft + 1 && playOffset <= waveform.measuredWidth + viewLeft) {
            markersPlaced = true
            for (filter in track.appliedFilters) {
                if (filter !is GroupFilter && playSample >= filter.start && playSample < filter.end) {
                    beginEditingFilter(filter)
                    markersPlaced = false
                    break
                }
            }
            if (track.selectedFilter == null) {
                track.startPos = playOffset
                track.endPos = playOffset
                track.guideSample = playSample
            }
        } else {
            // With the playhead off screen, step is an eighth of the visible width. If a filter
            // lies at the middle, the point moves a step right, or else a step left, when that
            // spot is free; if both are taken, that filter opens. A free point gets a range of
            // ±step, or ±step/4 when a neighbour lies within a step, or zero width when even that
            // overlaps. E.g. a width of 800 gives ±100, or else ±25.
            val w = waveform.width
            val divider = maxValidPos - viewLeft
            var step = (if (w > divider) divider else w) / 8
            var hit = findFilterAt(selOff)
            if (hit != null) {
                var candidate = selOff + step
                if (findFilterAt(candidate) != null) {
                    candidate = selOff - step
                    if (findFilterAt(candidate) == null) {
                        selOff = candidate
                        hit = null
                    }
                } else {
                    selOff = candidate
                    hit = null
                }
            }
            if (hit != null) {
                beginEditingFilter(hit)
            } else {
                var half = 0
                if (findFilterAt(selOff - step) != null || findFilterAt(selOff + step) != null) {
                    step /= 4
                    if (findFilterAt(selOff - step) == null && findFilterAt(selOff + step) == null) {
                        half = step
                    }
                } else {
                    half = step
                }
                track.startPos = selOff - half
                track.endPos = half + selOff
                track.guideSample = waveform.pixelsToSamples(selOff)
                markersPlaced = true
            }
        }
        startMarker.isVisible = true
        endMarker.isVisible = true
        waveform.setShowBorders(true)
        updatePlaybackPosition()
        return markersPlaced
    }

    /**
     * Returns a level of the first magic wand ramp that is not the selection: edgeLevel for the
     * right side, level for the left. Returns 0.125 when there is none.
     */
    fun findFadeValue(isRight: Boolean): Float {
        for (f in soundTrack!!.appliedFilters) {
            if (f is ResampleFilter && f !== soundTrack!!.selectedFilter && f.familyId == 1879048192) {
                return if (isRight) f.edgeLevel else f.level
            }
        }
        return 0.125f
    }

    /**
     * Sets both levels on every applied ResampleFilter of the family. The full redraw sits inside
     * the loop, so it runs once per match and not at all when nothing matches.
     */
    fun setFadeRange(left: Float, right: Float, familyId: Int) {
        val track = soundTrack!!

        for (f in track.appliedFilters) {
            if (f is ResampleFilter && f.familyId == familyId) {
                f.level = left
                f.edgeLevel = right
                clearFilterOverlays()
                redrawAllFilters()
                redrawEnvelope()
                updatePlaybackPosition()
            }
        }
    }

    /** Replaces the current selection by a filter of the given type, carrying its levels over. */
    fun addFilterOfType(filterType: Int) {
        val track = soundTrack ?: return

        var savedStart = 0
        var filterWasFadeMode = false
        // A magic wand ramp becomes a standalone filter (family -1) once its type is touched, and
        // applyDragValue then edits it alone. This happens before the same-type check, so it also
        // applies when nothing else changes.
        if (track.selectedFilter is ResampleFilter) {
            if (track.selectedFilter!!.familyId == 1879048192) {
                track.selectedFilter!!.familyId = -1
                filterWasFadeMode = true
            }
        }

        var leftFadeVal = 0f
        var rightFadeVal: Float
        // Default levels: type 0 rises from 0 to 1, and the other types fall from 1 to 0.
        if (filterType == 0) {
            rightFadeVal = 1f
        } else {
            leftFadeVal = 1f
            rightFadeVal = 0f
        }
        var original: AudioFilter? = null
        val gainCarrier: Float
        val replacedSelection: Boolean

        if (track.selectedFilter != null) {
            // Choosing the current type only animates the envelope or its control points, and the
            // method returns.
            if (filterType == track.selectedFilter!!.type()) {
                if (filterWasFadeMode || !envolvente.controlPointsVisible) {
                    envolvente.startAnimation(true)
                } else {
                    animateControlPoints(true)
                }
                return
            }
            // Turning a SmoothRampFilter into type 2, or a SmoothStepFilter into type 0, swaps
            // start and end levels. A gain or resample level becomes gainCarrier, which types 1
            // and 3 start from; e.g. a GainEffect at 0.6 turned into type 3 gives a ResampleFilter
            // built with 0.6. The old copy is removed, but its original is kept so the new filter
            // can take its place.
            if (track.selectedFilter is SmoothRampFilter) {
                val selected = track.selectedFilter as SmoothRampFilter
                if (filterType == 2) {
                    leftFadeVal = selected.endLevel
                    rightFadeVal = selected.startLevel
                } else {
                    leftFadeVal = selected.startLevel
                    rightFadeVal = selected.endLevel
                }
                gainCarrier = 1f
            } else if (track.selectedFilter is SmoothStepFilter) {
                val selected = track.selectedFilter as SmoothStepFilter
                if (filterType == 0) {
                    leftFadeVal = selected.endLevel
                    rightFadeVal = selected.startLevel
                } else {
                    leftFadeVal = selected.startLevel
                    rightFadeVal = selected.endLevel
                }
                gainCarrier = 1f
            } else if (track.selectedFilter is GainEffect) {
                gainCarrier = (track.selectedFilter as GainEffect).level
            } else if (track.selectedFilter is ResampleFilter) {
                gainCarrier = (track.selectedFilter as ResampleFilter).level
            } else {
                gainCarrier = 1f
            }
            original = track.selectedFilter!!.original
            removeFilter(track.selectedFilter)
            track.rebuildFilters()

            track.selectedFilter = null
            replacedSelection = true
        } else {
            gainCarrier = 1f
            replacedSelection = false
        }

        val intendedSampleStart = waveform.pixelsToSamples(track.startPos)
        val intendedSampleEnd = waveform.pixelsToSamples(track.endPos)

        // Types map as 0 SmoothRampFilter, 1 GainEffect, 2 SmoothStepFilter, 3 ResampleFilter and
        // 4 GroupFilter. Each spans the marker range converted to samples.
        when (filterType) {
            0 -> {
                val newFilter = SmoothRampFilter(leftFadeVal, rightFadeVal, intendedSampleStart, intendedSampleEnd)
                track.filters.add(newFilter)
                waveform.applyFilterEffect(newFilter)
                waveform.invalidate()
            }
            1 -> {
                val newFilter = GainEffect(intendedSampleStart, intendedSampleEnd, gainCarrier)
                track.filters.add(newFilter)
                waveform.applyFilterEffect(newFilter)
                waveform.invalidate()
            }
            2 -> {
                val newFilter = SmoothStepFilter(leftFadeVal, rightFadeVal, intendedSampleStart, intendedSampleEnd)
                track.filters.add(newFilter)
                waveform.applyFilterEffect(newFilter)
                waveform.invalidate()
            }
            3 -> {
                val newFilter = ResampleFilter(gainCarrier, 1f, intendedSampleStart, intendedSampleEnd)
                track.filters.add(newFilter)
                waveform.applyFilterEffect(newFilter)
                waveform.invalidate()
            }
            4 -> {
                val newFilter = GroupFilter(intendedSampleStart, intendedSampleEnd)
                track.filters.add(newFilter)
                waveform.applyFilterEffect(newFilter)
                waveform.invalidate()
            }
        }

        // The new filter is the last element, having just been appended.
        track.selectedFilter = track.filters[track.filters.size - 1]
        val newFilter = track.selectedFilter!!

        // guide takes guideSample, or the midpoint when guideSample is -1, as it is after
        // resetStartEnd.
        val targetFilterOffset = track.guideSample
        newFilter.guide = when {
            targetFilterOffset != -1 -> targetFilterOffset
            else -> (newFilter.start + newFilter.end) / 2
        }
        envolvente.isSelected = true

        // When a selection is replaced, rebuildFilters sees the new filter starting at
        // guideSample; its real start is put back right after.
        if (replacedSelection) {
            savedStart = track.selectedFilter!!.start
            track.selectedFilter!!.start = track.guideSample
        }

        if (original != null) {
            original.replacement = track.selectedFilter
            track.selectedFilter!!.original = original
        }

        track.rebuildFilters()

        if (replacedSelection) {
            track.selectedFilter!!.start = savedStart
        }

        envolvente.startAnimation(true)
        redrawEnvelope()
        updatePlaybackPosition()
    }

    /**
     * Edits a duplicate instead of the filter itself: the copy is added and selected, the pair is
     * linked both ways, and the markers go on the copy's bounds. guideSample and guide become the
     * midpoint, e.g. 2000 for a filter over 1000–3000.
     */
    fun beginEditingFilter(filter: AudioFilter) {
        val copy = filter.duplicate()
        soundTrack!!.filters.add(copy)

        soundTrack!!.selectedFilter = copy
        filter.replacement = copy
        copy.original = filter
        soundTrack!!.rebuildFilters()

        redrawEnvelope()

        envolvente.isSelected = true

        soundTrack!!.startPos = waveform.samplesToPixels((soundTrack!!.selectedFilter!!).start)

        soundTrack!!.endPos = waveform.samplesToPixels((soundTrack!!.selectedFilter!!).end)

        soundTrack!!.guideSample = ((soundTrack!!.selectedFilter!!).start + (soundTrack!!.selectedFilter!!).end) / 2

        val center = soundTrack!!.guideSample

        soundTrack!!.selectedFilter!!.guide = if (center != -1) center else (soundTrack!!.selectedFilter!!.start + soundTrack!!.selectedFilter!!.end) / 2
    }

    /**
     * Restarts the control point animation. Hiding starts from -dotRadius and showing from 0,
     * timed from now.
     */
    fun animateControlPoints(visible: Boolean) {
        envolvente.animating = false
        envolvente.pulseAmount = if (!visible) -Envolvente.dotRadius else 0
        envolvente.controlPointsVisible = visible
        envolvente.animStartTime = System.currentTimeMillis()
        envolvente.invalidate()
    }

    /**
     * Rebuilds the envelope path across the view from left to right in applied order. Wherever no
     * filter covers, it runs along the waveform's top edge, which is level 1. Children of a group
     * are skipped, groups become vertical lines on trimPath, and a filter trimmed to nothing is
     * left out.
     */
    fun redrawEnvelope() {
        val waveTop = (envolvente.measuredHeight - waveform.measuredHeight) / 2
        val viewWidth = waveform.measuredWidth
        envolvente.trimPath.reset()
        envolvente.path.reset()

        val waveTopF = waveTop.toFloat()
        envolvente.path.moveTo(0f, waveTopF)

        val track = soundTrack!!
        val viewLeft = track.offset + track.extraOffset

        val halfHeight = waveform.measuredHeight / 2f

        // lastX is where the previous drawn filter ended, so a gap before the next one is drawn
        // along the top edge. startY and endY carry over, so an off-screen selected filter updates
        // its points with the last Y values.
        var lastX = 0
        var startY = 0
        var endY = 0

        for (f in track.appliedFilters) {
            val extent = f.end - f.start
            if (f.parent != null) continue
            if (f is GroupFilter) {
                val sampleX = (waveform.samplesToPixels(f.start) - viewLeft).toFloat()
                envolvente.trimPath.moveTo(sampleX, waveTopF)
                envolvente.trimPath.lineTo(sampleX, waveform.measuredHeight + waveTopF)
                continue
            }

            if (!(extent == 0 || f.startTrim < extent && f.endTrim < extent)) continue

            val startX = waveform.samplesToPixels(f.start + f.startTrim) - viewLeft
            val endX = waveform.samplesToPixels(f.end - f.endTrim) - viewLeft
            val margin = Envolvente.dotRadius * 2

            // Filters more than two dot radii off either side are not drawn, but the selected one
            // still updates its control points.
            if (startX > viewWidth + margin) {
                if (f === track.selectedFilter) envolvente.updatePoints(
                    track.selectedFilter!!.type(), startX, startY, endX, endY
                )
                continue
            }

            if (endX < -margin) {
                if (f === track.selectedFilter) envolvente.updatePoints(
                    track.selectedFilter!!.type(), startX, startY, endX, endY
                )
                continue
            }

            when (f) {
                is GainEffect -> {
                    // Levels map onto the upper half of the waveform: level 1 sits at its top and
                    // level 0 at its middle. E.g. height 200 and waveTop 10 put level 0.5 at 100 - 50 +
                    // 10 = 60.
                    startY = (halfHeight - f.level * halfHeight).toInt() + waveTop
                    if (startX > lastX) {
                        envolvente.path.lineTo(lastX.toFloat(), waveTopF)
                        envolvente.path.lineTo(startX.toFloat(), waveTopF)
                    }
                    envolvente.path.lineTo(startX.toFloat(), startY.toFloat())
                    envolvente.path.lineTo(endX.toFloat(), startY.toFloat())
                    endY = startY
                }

                is SmoothRampFilter -> {
                    startY = (halfHeight - f.startLevel * halfHeight).toInt() + waveTop
                    endY = (halfHeight - f.endLevel * halfHeight).toInt() + waveTop

                    if (startX > lastX) {
                        envolvente.path.lineTo(lastX.toFloat(), waveTopF)
                        envolvente.path.lineTo(startX.toFloat(), waveTopF)
                    }

                    envolvente.path.lineTo(startX.toFloat(), startY.toFloat())
                    // Control points at a third and two thirds of the width, each at the height of
                    // its own end, give an ease-in-out curve.
                    val offsetX = (endX - startX) / 3f
                    envolvente.path.cubicTo(
                        startX + offsetX,
                        startY.toFloat(),
                        endX - offsetX,
                        endY.toFloat(),
                        endX.toFloat(),
                        endY.toFloat()
                    )
                }

                is SmoothStepFilter -> {
                    startY = (halfHeight - f.startLevel * halfHeight).toInt() + waveTop
                    endY = (halfHeight - f.endLevel * halfHeight).toInt() + waveTop

                    if (startX > lastX) {
                        envolvente.path.lineTo(lastX.toFloat(), waveTopF)
                        envolvente.path.lineTo(startX.toFloat(), waveTopF)
                    }

                    envolvente.path.lineTo(startX.toFloat(), startY.toFloat())
                    val offsetX = (endX - startX) / 3f
                    envolvente.path.cubicTo(
                        startX + offsetX,
                        startY.toFloat(),
                        endX - offsetX,
                        endY.toFloat(),
                        endX.toFloat(),
                        endY.toFloat()
                    )
                }

                is ResampleFilter -> {
                    // Draws edge-to-level ramps at both ends with a flat body between. Each ramp
                    // takes fadeSamples, but at most half the length; e.g. 600 fade samples on a
                    // 1000-sample filter become 500.
                    var crossFadeSamples = f.fadeSamples
                    if (crossFadeSamples * 2 > f.length()) {
                        crossFadeSamples = f.length() / 2
                    }

                    val bodyStartX =
                        waveform.samplesToPixels(f.start + f.startTrim + crossFadeSamples) - viewLeft
                    val edgeY =
                        (halfHeight - f.edgeLevel * halfHeight).toInt() + waveTop
                    val levelY =
                        (halfHeight - f.level * halfHeight).toInt() + waveTop

                    if (startX > lastX) {
                        envolvente.path.lineTo(lastX.toFloat(), waveTopF)
                        envolvente.path.lineTo(startX.toFloat(), waveTopF)
                    }

                    envolvente.path.lineTo(startX.toFloat(), edgeY.toFloat())
                    var offsetX = (bodyStartX - startX) / 3f
                    envolvente.path.cubicTo(
                        startX + offsetX,
                        edgeY.toFloat(),
                        bodyStartX - offsetX,
                        levelY.toFloat(),
                        bodyStartX.toFloat(),
                        levelY.toFloat()
                    )

                    val bodyEndX =
                        waveform.samplesToPixels(f.end - f.endTrim - crossFadeSamples) - viewLeft
                    envolvente.path.lineTo(bodyEndX.toFloat(), levelY.toFloat())

                    endY = (halfHeight - f.edgeLevel * halfHeight + waveTopF).toInt()

                    offsetX = (endX - bodyEndX) / 3f
                    envolvente.path.cubicTo(
                        bodyEndX + offsetX,
                        levelY.toFloat(),
                        endX - offsetX,
                        endY.toFloat(),
                        endX.toFloat(),
                        endY.toFloat()
                    )

                    // startY is set to the body level, so the control points show the level rather
                    // than the edge.
                    startY = (halfHeight - f.level * halfHeight).toInt() + waveTop
                }
            }

            if (f === track.selectedFilter) envolvente.updatePoints(
                track.selectedFilter!!.type(), startX, startY, endX, endY
            )
            lastX = endX
        }

        // After the last filter, the top line runs on to the right edge of the view.
        if (lastX < viewWidth) {
            envolvente.path.lineTo(lastX.toFloat(), waveTopF)
            envolvente.path.lineTo(viewWidth.toFloat(), waveTopF)
        }

        envolvente.setOffset(track.offset + track.extraOffset)
    }

    /**
     * Moves the playhead to newSeconds and seeks; seekFrame comes from the position capped at
     * maxPos. While playing, the track restarts. Otherwise the player pauses and seeks directly
     * when its source is neither seeking nor paused, running afterSeek at once. If not, it seeks
     * on a new thread that reports back through a main-thread Handler.
     */
    fun setPlaybackSeconds(newSeconds: Float, afterSeek: Function0<*>?) {
        seekSeconds = newSeconds
        val track = soundTrack!!

        val seconds = newSeconds.toDouble()
        var newOffset = waveform.secondsToPixels(seconds)
        if (newOffset > track.maxPos) newOffset = track.maxPos
        track.seekFrame = waveform.pixelToMillis(newOffset)
        if (newOffset < track.startPos) waveform.pixelToMillis(track.startPos)
        else if (newOffset > track.endPos) waveform.pixelToMillis(track.maxPos)
        else waveform.pixelToMillis(track.endPos)

        setPlayback(waveform.secondsToPixels(seconds))

        synchronized(this) {
            if (track.isPlaying) {
                track.restartPlayback()
            } else if (track.player != null) {
                val player = track.player!!
                player.listener = SoundTrackLayoutAction(this, 1)
                val positionMs = track.seekFrame

                val uiThreadReturn = UiTask(5, this, afterSeek)
                player.pause()

                val source = player.source
                val processing = source.paused
                if (!(source.seeking or processing)) {
                    player.seekTo(positionMs)
                    uiThreadReturn.invoke()
                } else {
                    val handler = Handler(Looper.getMainLooper())
                    Thread(SeekRunnable(positionMs, 1, player, handler, uiThreadReturn)).start()
                }
            }
        }
    }

    /**
     * Moves the selected filter to the markers and trims its neighbours out of the way. start and
     * end are clamped to [0, estimatedSamples], and the guide range widens to include the guide.
     */
    fun updateSelectedFilter() {
        val track = soundTrack!!

        waveform.removeFilterEffect(track.selectedFilter!!)

        var start = waveform.pixelsToSamples(track.startPos)
        var end = waveform.pixelsToSamples(track.endPos)
        if (start < 0) start = 0
        if (end > track.audioSource!!.estimatedSamples) end = track.audioSource!!.estimatedSamples

        val selected = track.selectedFilter!!
        selected.start = start
        selected.end = end

        val guideStart = if (selected.start > selected.guide) selected.guide else selected.start
        val guideEnd = if (selected.end < selected.guide) selected.guide else selected.end
        for (other in track.appliedFilters) {
            val current = track.selectedFilter
            if (other === current) continue
            // Groups starting inside the selection are trimmed to nothing; all other groups are
            // reset.
            if (other is GroupFilter) {
                if (other.start >= current!!.start && other.start <= track.selectedFilter!!.end) {
                    other.startTrim = other.end - other.start
                } else {
                    other.startTrim = 0
                }
                continue
            }
            // A filter wholly inside the guide range is hidden by an end trim of its full extent.
            // One starting before the guide loses its part past the new start; e.g. 500–1500 with
            // start 1200 gets an end trim of 300. One starting after the guide loses its part
            // before the new end. A filter starting exactly on the guide and reaching outside the
            // range keeps its trims.
            val otherStart = other.start
            if (otherStart >= guideStart && other.end <= guideEnd) {
                other.setTrims(0, other.end - otherStart)
            } else if (otherStart < current!!.guide) {
                var trim = other.end - start
                if (trim < 0) trim = 0
                other.setTrims(0, trim)
            } else if (other.start > track.selectedFilter!!.guide) {
                var trim = end - other.start
                if (trim < 0) trim = 0
                other.setTrims(trim, 0)
            }
        }

        redrawFiltersInView()
        redrawEnvelope()
    }

    /**
     * Drops the selection range: startPos goes to 0 and updateWaveformBounds resets endPos where
     * nothing is selected. The markers and borders hide, and guideSample becomes -1 so that
     * addFilterOfType falls back to the midpoint.
     */
    fun resetStartEnd() {
        soundTrack!!.startPos = 0

        updateWaveformBounds()
        startMarker.isVisible = false
        endMarker.isVisible = false

        waveform.setShowBorders(false)
        updatePlaybackPosition()

        soundTrack!!.guideSample = -1
        soundTrack!!.selectionActive = false
    }

    val playbackTime: Float
        get() = waveform.pixelsToSeconds(soundTrack!!.playback)

    fun setPlaybackTime(time: Float) {
        setPlayback(waveform.secondsToPixels(time.toDouble()))
        updatePlaybackPosition()
    }

    /**
     * E.g. offset 1000, extraOffset 0 and a tap at 250.7 give pixel 1250 after truncation.
     */
    fun getTimeOfTheLastTap(): Float {
        val track = soundTrack!!
        val tapPixel = (track.offset + track.extraOffset + lastTapOffset).toInt()
        return waveform.pixelsToSeconds(tapPixel)
    }

    fun getStartMakerSeconds() = waveform.pixelsToSeconds(soundTrack!!.startPos)

    fun getMasterStartMarkerSeconds(): Float {
        val track = soundTrack!!
        return waveform.pixelsToSeconds(track.startPos - track.extraOffset)
    }

    /**
     * Goes through seconds times the sample rate, while getEndSample uses pixelsToSamples two
     * pixels past the end marker.
     */
    fun getStartSample() =
        (waveform.pixelsToSeconds(soundTrack!!.startPos) * soundTrack!!.audioSource!!.sampleRate).toInt()

    fun getEndSample(): Int {
        return waveform.pixelsToSamples(soundTrack!!.endPos + 2)
    }

    val nReel: Int
        get() = soundTrack!!.nReel

    /** Finds quiet stretches (over 80% of a window below the threshold) on the whole signal at zoom level 2. */
    fun getHillsFromFullSignal(): IntArray {
        val currentZoom = zoomLevel
        var index = 0
        val zoomChanged: Boolean
        if (soundTrack!!.audioSource == null) {
            return IntArray(0)
        }
        // The waveform switches to zoom 2 for the scan and back to the track's zoomLevel
        // afterwards; track.zoomLevel itself never changes.
        if (currentZoom != 2) {
            waveform.setZoomLevel(2)
            refreshFilterStates()
            redrawAllFilters()
            zoomChanged = true
        } else {
            zoomChanged = false
        }
        val hills = ArrayList<Int>()
        val len = waveform.mLenByZoomLevel
        val zoomFactor = waveform.mZoomFactorByZoomLevel
        // Reads every step-th column, with step = 4 × zoom factor and at least 1. A window covers
        // one second of samples in pixels divided by 4, and the threshold is half the height
        // scaled by mSmartThreshold.
        var step = (zoomFactor * 4).toInt()
        if (step < 1) step = 1
        val windowSize = waveform.samplesToPixels(soundTrack!!.audioSource!!.sampleRate) / 4
        val smartThreshold = waveform.mSmartThreshold
        val threshold = waveform.measuredHeight / 2.0f * smartThreshold
        var quiet = 0
        var counted = 0
        var segmentStart = 0
        var i = 0
        while (i < len) {
            val heights = waveform.mHeightsAtThisZoomLevel!!
            if (heights[i] < threshold) quiet++
            counted += step
            if (counted > windowSize || i == len - step) {
                // A window's quiet share is the number of quiet columns times step, over the
                // columns covered. E.g. step 4, 100 covered and 22 quiet give 88%, which is above
                // 80, so the window is quiet.
                if (quiet * step / (counted * 1.0f) * 100 > 80.0f) {
                    if (hills.size > 0) {
                        val last = hills[hills.size - 1]
                        // A quiet window that starts right after the last one's end extends that
                        // stretch instead of opening a new pair.
                        if (segmentStart - last == 1) {
                            hills.removeAt(hills.size - 1)
                            hills.add(i)
                        } else {
                            hills.add(segmentStart)
                            hills.add(i)
                        }
                    } else {
                        hills.add(segmentStart)
                        hills.add(i)
                    }
                }
                segmentStart = i + 1
                quiet = 0
                counted = 0
            }
            i += step
        }
        val size = hills.size
        // The result is 0, then the start and end sample of each quiet stretch, then the sample of
        // the last scanned column. E.g. stretches 10–40 and 90–120 give [0, s(10), s(40), s(90),
        // s(120), s(len - step)].
        val result = IntArray(size + 2)
        result[0] = 0
        while (index < size) {
            val next = index + 1
            result[next] = waveform.pixelsToSamples(hills[index])
            index += 2
            result[index] = waveform.pixelsToSamples(hills[next])
        }
        result[index + 1] = waveform.pixelsToSamples(len - step)
        if (zoomChanged) {
            waveform.setZoomLevel(zoomLevel)
            refreshFilterStates()
            redrawAllFilters()
        }
        return result
    }

    /** Like [getHillsFromFullSignal], but walks every column and discounts the skipped ones. */
    fun getHillsFromTrimmedSignal(): IntArray {
        val currentZoom = zoomLevel
        var index = 0
        val zoomChanged: Boolean
        if (currentZoom != 2) {
            waveform.setZoomLevel(2)
            refreshFilterStates()
            redrawAllFilters()
            zoomChanged = true
        } else {
            zoomChanged = false
        }
        val hills = ArrayList<Int>()
        val len = waveform.mLenByZoomLevel
        val zoomFactor = waveform.mZoomFactorByZoomLevel
        var step = (zoomFactor * 4).toInt()
        if (step < 1) step = 1
        val windowSize = waveform.samplesToPixels(soundTrack!!.audioSource!!.sampleRate) / 4
        val smartThreshold = waveform.mSmartThreshold
        val threshold = waveform.measuredHeight / 2.0f * smartThreshold
        var quiet = 0
        var counted = 0
        var segmentStart = 0
        for (i in 0 until len) {
            val heights = waveform.mHeightsAtThisZoomLevel!!
            if (heights[i] < threshold) quiet++
            counted++
            if (counted > windowSize || i == len - step) {
                // Every column is counted here, so the columns off the step grid are subtracted
                // before scaling. E.g. step 4, 100 counted and 98 quiet give (98 - 75) × 4 / 100 =
                // 92%.
                if ((quiet - (counted - counted / step)) * step / (counted * 1.0f) * 100 > 80.0f) {
                    if (hills.size > 0) {
                        val last = hills[hills.size - 1]
                        if (segmentStart - last == 1) {
                            hills.removeAt(hills.size - 1)
                            hills.add(i)
                        } else {
                            hills.add(segmentStart)
                            hills.add(i)
                        }
                    } else {
                        hills.add(segmentStart)
                        hills.add(i)
                    }
                }
                segmentStart = i + 1
                quiet = 0
                counted = 0
            }
        }
        val size = hills.size
        val result = IntArray(size + 2)
        result[0] = 0
        while (index < size) {
            val next = index + 1
            result[next] = waveform.pixelsToSamples(hills[index])
            index += 2
            result[index] = waveform.pixelsToSamples(hills[next])
        }
        result[index + 1] = waveform.pixelsToSamples(len - step)
        if (zoomChanged) {
            waveform.setZoomLevel(zoomLevel)
            refreshFilterStates()
            redrawAllFilters()
        }
        return result
    }

    /**
     * Recomputes bar heights from levels scaled to half the height minus 1, computing the levels
     * first when they are missing, then reapplies every non-group overlay. visibleOnly limits the
     * work to the columns on screen.
     */
    fun refreshWaveformHeights(visibleOnly: Boolean) {
        if (waveform.audioData != null && waveform.baseHeights != null) {
            if (waveform.levels == null) waveform.computeLevels(waveform.zoomLevel)
            if (waveform.levels != null) {
                val halfH = waveform.measuredHeight / 2 - 1

                if (waveform.heights == null) {
                    waveform.heights = IntArray(waveform.waveformLength)
                }

                var startIdx = 0
                // With visibleOnly set, only the visible columns are recomputed, clamped to the heights
                // array. Otherwise the whole waveform is recomputed.
                if (visibleOnly) {
                    val offset = waveform.offset
                    val hidden = if (offset < 0) -offset else 0
                    if (offset < waveform.heights!!.size) {
                        val current = waveform.offset
                        if (current > 0) startIdx = current
                    } else {
                        startIdx = waveform.heights!!.size - 1
                    }
                    // Columns left of the waveform take screen space without data. E.g. offset
                    // -100 and width 800 give columns 0 to 700.
                    var endIdx = waveform.measuredWidth + startIdx - hidden
                    if (endIdx > waveform.heights!!.size) endIdx = waveform.heights!!.size

                    for (i in startIdx until endIdx) {
                        waveform.heights!![i] = (waveform.levels!![i] * halfH).toInt()
                    }
                } else {
                    for (i in 0 until waveform.waveformLength) {
                        waveform.heights!![i] = (waveform.levels!![i] * halfH).toInt()
                    }
                }
            }
        }

        val track = soundTrack!!
        for (f in track.appliedFilters) if (f !is GroupFilter) waveform.applyFilterEffect(f)
    }

    /**
     * Captures positions in samples before a zoom. A playhead off screen is replaced by the view
     * centre, or by half of maxPos when the centre lies beyond it, and that point is kept
     * mid-view. A playhead in the outer quarters is brought to the middle; otherwise it keeps its
     * screen x. E.g. with width 1000, a playhead 600 px in stays at 600 and one 900 px in goes to
     * 500.
     */
    fun saveTouchState() {
        val track = soundTrack!!
        val offset = track.playback - (track.offset + track.extraOffset)
        val w = waveform.width

        if (offset < 0 || offset > w) {
            val centerScroll = track.offset + track.extraOffset + (w / 2)
            val clamped = if (centerScroll > track.maxPos) {
                track.maxPos / 2
            } else {
                centerScroll
            }

            savedPlaybackSample = waveform.pixelsToSamples(clamped)
            playheadOffset = w / 2
        } else {
            savedPlaybackSample = waveform.pixelsToSamples(track.playback)
            playheadOffset = if (offset < w / 4f || offset > w * 0.75f) {
                w / 2
            } else {
                offset
            }
        }

        if (track.selectedFilter != null) {
            savedStartSample = waveform.pixelsToSamples(track.startPos)
            savedEndSample = waveform.pixelsToSamples(track.endPos)
        }

        savedExtraOffsetSamples = waveform.pixelsToSamples(track.extraOffset)
    }

    /**
     * Walks backwards so removeAt never shifts entries not yet visited; groups stay.
     * rebuildFilters runs after every index.
     */
    fun removeAllEffects() {
        clearFilterOverlays()
        for (index in soundTrack!!.filters.size - 1 downTo 0) {
            val filter = soundTrack!!.filters[index]
            if (filter !is GroupFilter) {
                soundTrack!!.filters.removeAt(index)
            }
            soundTrack!!.rebuildFilters()
        }
        redrawAllFilters()
        soundTrack!!.maxPos = waveform.waveformLength
        updateWaveformBounds()
        redrawEnvelope()
        updatePlaybackPosition()
    }

    /**
     * touchX is an absolute pixel, with the view's left edge included. Returns the first non-group
     * applied filter whose [start, end) holds that sample.
     */
    fun findFilterAt(touchX: Int): AudioFilter? {
        val off = waveform.pixelsToSamples(touchX)
        val track = soundTrack!!
        for (filter in track.appliedFilters) {
            if (filter !is GroupFilter) {
                if (off >= filter.start && off < filter.end) return filter
            }
        }
        return null
    }

    // Names the editor screen uses for the steps above.

    /** Whether this is the layout whose selection markers show. */
    var isActive: Boolean
        get() = startMarker.visibility == View.VISIBLE
        set(active) {
            // Hidden markers become INVISIBLE, so they keep their layout space; the getter checks
            // only the start marker.
            val visibility = if (active) View.VISIBLE else View.INVISIBLE
            startMarker.visibility = visibility
            endMarker.visibility = visibility
        }

    fun selectFilter(filter: AudioFilter) = beginEditingFilter(filter)

    fun prepareZoom() = saveTouchState()

    fun cancelEdit() = clearSelection()

    fun collapse() = resetStartEnd()

    /** Opens the filter under the playhead, or marks a free range; true for a new range. */
    fun expand() = placeSelectionMarkers()

    fun addFilter(filterType: Int) = addFilterOfType(filterType)

    fun updateFilterSelection(showControls: Boolean) = animateControlPoints(showControls)

    fun updateMarkers() = updatePlaybackPosition()

    /**
     * Resyncs the selected filter with the markers; without a selection nothing happens.
     */
    fun updateMarkerPositions() {
        if (soundTrack!!.selectedFilter != null) updateSelectedFilter()
    }

    fun fadeParameter(isRight: Boolean) = findFadeValue(isRight)

    /** Commits the selected filter and returns the filters the commit added. */
    fun pendingTrims() = takeSelectedFilters()

    /** Overlays of all applied filters, drawn again from the plain heights. */
    fun refreshFilters() {
        clearFilterOverlays()
        redrawAllFilters()
    }

    /** Takes the magic wand's filters (family 0x70000000) off the track. */
    fun clearMagicWandFilters() {
        clearFilterOverlays()
        soundTrack!!.filters.removeAll { it.familyId == 1879048192 }
        soundTrack!!.rebuildFilters()
    }

    fun setPlayPosition(playback: Int) = scrollToPlayhead(playback)

    fun updateOffset() = updateWaveformBounds()

    fun refresh() = updateWaveformBounds()

    companion object {
        const val DEFAULT_MODE = 0

        @JvmStatic
        fun launchComputed(layout: SoundTrackLayout, ui: Function0<*>, which: Int) {
            // Runs RenderTrackCoroutine in the current fragment's lifecycleScope, so it is tied to
            // that fragment's lifecycle. With no fragment, nothing runs.
            val fragment = layout.fragment
            if (fragment != null) {
                fragment.lifecycleScope.launch {
                    RenderTrackCoroutine(ui, layout, which)
                }
            }
        }

        @JvmStatic
        fun computeMaxPos(layout: SoundTrackLayout): Int {
            return layout.maxValidPos
        }

        /**
         * Applies a drag value to the selected ramp, or to every ramp of its family.
         */
        @JvmStatic
        fun applyDragValue(layout: SoundTrackLayout, level: Float, isRightHandle: Boolean) {
            val track = layout.soundTrack!!
            val ramp: ResampleFilter = track.selectedFilter as ResampleFilter

            // A ramp with familyId -1 is edited alone. Otherwise every applied ramp of the same
            // family takes the dragged value. The selection must be a ResampleFilter.
            if (ramp.familyId == -1) {
                if (isRightHandle) {
                    ramp.edgeLevel = level
                } else {
                    ramp.level = level
                }

                layout.waveform.removeFilterEffect(ramp)
                layout.waveform.applyFilterEffect(ramp)
                layout.redrawEnvelope()
                layout.waveform.invalidate()
            } else {
                for (f in layout.soundTrack!!.appliedFilters) {
                    if (f is ResampleFilter && f.familyId == ramp.familyId) {
                        if (isRightHandle) {
                            f.edgeLevel = level
                        } else {
                            f.level = level
                        }
                    }
                }
                // For a family, overlays with an edge in view come off, then the visible range is
                // repainted and those overlays are reapplied.
                layout.redrawVisibleFilters()
                layout.redrawFiltersInView()
                layout.redrawEnvelope()
                layout.waveform.invalidate()
            }
        }

        @JvmStatic
        fun onWaveformLoaded(layout: SoundTrackLayout, hasCallback: Boolean) {
            // Runs once the lane's waveform is ready. It shows the envelope with its touch and
            // gesture handlers, registers the layout with both markers and the waveform, posts
            // action 0 on the envelope and sets waveformReady. With hasCallback, the handler's
            // fragment then finishes loading the track (kind 0 music, kind 1 voice). The second
            // part runs either way and links the lane to the player.
            layout.progress.clearAnimation()
            layout.progress.isVisible = false
            layout.envolvente.isVisible = true
            layout.envolvente.setOnFingerTouchListener(layout.fingerTouchListener)
            val envolvente = layout.envolvente
            envolvente.gestureHandler = GestureDetector(layout.activity, envolvente.animationTask)
            layout.startMarker.isVisible = false
            layout.endMarker.isVisible = false

            DialogUtils.animateIn(layout.waveform)
            layout.startMarker.setListener(layout)
            layout.endMarker.setListener(layout)
            layout.waveform.setListener(layout)

            layout.waveform.setPlayback(layout.soundTrack!!.playback)

            var hasVoiceTrack = false
            layout.envolvente.post(SoundTrackActionRunnable(layout, 0))

            layout.waveformReady = true

            // Without a common listener, nothing more is done.
            val listener = layout.commonEventsListener ?: return
            if (hasCallback) {
                val handler = listener as MainFragmentActions
                when (handler.kind) {
                    0 -> {
                        val fragment = handler.owner as MainFragment
                        fragment.mainActivity().musicLoading = false
                        // If no music paths are left, the empty-track handler runs. Otherwise the
                        // first path is enabled, the engine's reel offsets and the music volume
                        // are reset, and the voice lane rewinds if there is one.
                        if (fragment.mainActivity().musicPaths.size == 0) {
                            val musicTrackLayout = fragment.binding!!.musicTrackLayout
                            MainFragment.handleEmptyTrack(fragment, musicTrackLayout)
                        } else {
                            fragment.mainActivity().musicPaths[0].enabled = true
                            MediaFileReader.setReelOffsets(0, 0)
                            MainActivity.musicVolume = 100
                            MainFragment.refreshControls(fragment)
                            if (fragment.mainActivity().voiceTrack != null && fragment.mainActivity().musicTrack != null) {
                                MediaFileReader.setProportionVolume(MainActivity.proportionVolume)
                            }
                            if (fragment.mainActivity().voiceTrack != null) {
                                fragment.binding!!.voiceTrackLayout.setOffset(0)
                                fragment.audioPlayer.seekTo(0.0f)
                            }
                            fragment.mainActivity().onTrackReady(false, false)
                            fragment.mainActivity().updateMenu()
                        }
                    }
                    1 -> {
                        val fragment = handler.owner as MainFragment
                        fragment.mainActivity().voiceLoading = false
                        if (fragment.mainActivity().voicePaths.size == 0) {
                            val voiceTrackLayout = fragment.binding!!.voiceTrackLayout
                            MainFragment.handleEmptyTrack(fragment, voiceTrackLayout)
                        } else {
                            fragment.mainActivity().voicePaths[0].enabled = true
                            MainActivity.voiceVolume = 100
                            MainFragment.refreshControls(fragment)
                            if (fragment.mainActivity().voiceTrack != null && fragment.mainActivity().musicTrack != null) {
                                MediaFileReader.setProportionVolume(MainActivity.proportionVolume)
                            }
                            // When a music track exists, the first voice load keeps the music
                            // lane's offset and sends it to the engine once that lane is ready;
                            // later loads zero both. The music lane then follows the voice
                            // playhead without scrolling on its own.
                            if (fragment.mainActivity().musicTrack != null) {
                                fragment.binding!!.musicTrackLayout.setOffset(0)
                                if (fragment.mainActivity().voiceLoadedBefore) {
                                    MediaFileReader.setReelOffsets(0, 0)
                                    fragment.binding!!.musicTrackLayout.setExtraOffset(0)
                                } else {
                                    fragment.mainActivity().voiceLoadedBefore = true
                                    // The lane keeps its offset: the engine gets it too.
                                    if (fragment.binding!!.musicTrackLayout.waveformReady) {
                                        MediaFileReader.setTrackOffset(0, fragment.binding!!.musicTrackLayout.extraOffsetInSamples)
                                    }
                                }
                                val voiceTrack = fragment.mainActivity().voiceTrack!!
                                fragment.binding!!.musicTrackLayout.scrollToPlayhead(voiceTrack.playback)
                                fragment.binding!!.musicTrackLayout.autoScrollOnPlay = false
                            }
                            fragment.mainActivity().onTrackReady(true, false)
                            fragment.mainActivity().updateMenu()
                        }
                    }
                }
            }

            val listener1 = layout.commonEventsListener ?: return
            val handler = listener1 as MainFragmentActions
            when (handler.kind) {
                0 -> {
                    val fragment = handler.owner as MainFragment
                    if (fragment.isAdded) {
                        val musicTrackLayout = fragment.binding!!.musicTrackLayout
                        musicTrackLayout.playbackListener = MainSoundTrackListener(fragment, musicTrackLayout)
                        // Saved filters are restored only once, since the flag is cleared first.
                        if (fragment.mainActivity().restoreMusicFilters) {
                            fragment.mainActivity().restoreMusicFilters = false
                            fragment.restoreFilters(fragment.mainActivity().musicTrack, false)
                            val restored = fragment.binding!!.musicTrackLayout
                            restored.soundTrack!!.rebuildFilters()
                            restored.redrawEnvelope()
                            restored.updatePlaybackPosition()
                        }
                        if (fragment.binding!!.voiceTrackLayout.waveformReady) {
                            fragment.binding!!.musicTrackLayout.updateWaveformBounds()
                            fragment.binding!!.musicTrackLayout.waveform.invalidate()
                        } else if (fragment.mainActivity().voiceTrack == null) {
                            val waveform = fragment.binding!!.musicTrackLayout.waveform
                            val seconds = waveform.pixelsToSeconds(fragment.mainActivity().musicTrack!!.playback)
                            fragment.audioPlayer.stop()
                            fragment.audioPlayer.setTrack(fragment.mainActivity().musicTrack)
                            fragment.audioPlayer.seekTo(seconds)
                        }
                        if (fragment.mainActivity().voiceTrack != null) {
                            hasVoiceTrack = true
                        }
                        // With a voice track present, the music lane does not auto-scroll and may
                        // take a negative offset.
                        fragment.binding!!.musicTrackLayout.autoScrollOnPlay = !hasVoiceTrack
                        fragment.mainActivity().musicTrack!!.allowNegativeOffset = hasVoiceTrack
                        fragment.updateTracksUi()
                    }
                }
                1 -> {
                    val fragment = handler.owner as MainFragment
                    if (fragment.isAdded) {
                        // The voice lane becomes the master lane: it gets the fragment's master
                        // listener and the player.
                        fragment.binding!!.voiceTrackLayout.masterTrackListener = fragment.masterTrackListener
                        val voiceTrackLayout = fragment.binding!!.voiceTrackLayout
                        voiceTrackLayout.playbackListener = MainSoundTrackListener(fragment, voiceTrackLayout)
                        val waveform = fragment.binding!!.voiceTrackLayout.waveform
                        val seconds = waveform.pixelsToSeconds(fragment.mainActivity().voiceTrack!!.playback)
                        fragment.audioPlayer.stop()
                        fragment.audioPlayer.setTrack(fragment.mainActivity().voiceTrack)
                        fragment.audioPlayer.seekTo(seconds)
                        if (fragment.mainActivity().restoreVoiceFilters) {
                            fragment.mainActivity().restoreVoiceFilters = false
                            fragment.restoreFilters(fragment.mainActivity().voiceTrack, true)
                            val restored = fragment.binding!!.voiceTrackLayout
                            restored.soundTrack!!.rebuildFilters()
                            restored.redrawEnvelope()
                            restored.updatePlaybackPosition()
                        }
                        if (fragment.binding!!.musicTrackLayout.waveformReady) {
                            fragment.binding!!.musicTrackLayout.updateWaveformBounds()
                            fragment.binding!!.musicTrackLayout.redrawEnvelope()
                            fragment.binding!!.musicTrackLayout.waveform.invalidate()
                            fragment.mainActivity().musicTrack!!.allowNegativeOffset = true
                        }
                        fragment.updateTracksUi()
                        // The sync question takes precedence over the tips, and both flags clear.
                        // The tips are inflated over the content, constrained to fill it, and the
                        // bubble margin is converted from dp using the display density.
                        if (fragment.mainActivity().askToSyncPending) {
                            fragment.mainActivity().askToSyncPending = false
                            fragment.mainActivity().showTipsPending = false
                            val dialog = AlertWithCheckboxFragment()
                            dialog.setCancelable(true)
                            dialog.onOkClick = SideSwipeCallback(fragment, 3)
                            dialog.onCancelClick = SideSwipeCallback(fragment, 4)
                            dialog.okText = fragment.getString(R.string.yes)
                            dialog.cancelText = fragment.getString(R.string.no)
                            dialog.messageText = fragment.getString(R.string.sync_with_the_last_configuration)
                            dialog.iconRes = R.drawable.ic_sync_tracks_24dp
                            DialogUtils.showDialog(fragment.mainActivity(), dialog, "AskToSyncDialog")
                        } else if (fragment.mainActivity().showTipsPending) {
                            fragment.mainActivity().showTipsPending = false
                            fragment.dismissTips()
                            val content = fragment.binding!!.content
                            content.getLocationOnScreen(IntArray(2))
                            fragment.layoutInflater.inflate(R.layout.layout_tips, content)
                            val tips: View = content.findViewById<ConstraintLayout>(R.id.global_slider)
                            val tipsParams = ConstraintLayout.LayoutParams(0, 0)
                            tipsParams.startToStart = R.id.content
                            tipsParams.topToTop = R.id.content
                            tipsParams.endToEnd = R.id.content
                            tipsParams.bottomToBottom = R.id.content
                            tips.layoutParams = tipsParams
                            tips.findViewById<Button>(R.id.tip_got_it)
                                .setOnClickListener(ViewClickListener(1, fragment, tips))
                            val bubble: View = tips.findViewById<TextView>(R.id.bubble)
                            val bubbleParams = bubble.layoutParams as ConstraintLayout.LayoutParams
                            bubbleParams.rightMargin = (54.799995f
                                    * fragment.mainActivity().resources.displayMetrics.density).toInt()
                            bubble.layoutParams = bubbleParams
                            tips.bringToFront()
                            DialogUtils.animateIn(tips)
                        }
                    }
                }
                else -> {
                    // Any other kind belongs to RecordStudioFragment, whose lane rewinds to 0 and
                    // follows playback.
                    val fragment = handler.owner as RecordStudioFragment
                    fragment.binding!!.soundTrackLayout.setPlaybackTime(0.0f)
                    fragment.binding!!.soundTrackLayout.setOffset(0)
                    fragment.binding!!.soundTrackLayout.setExtraOffset(0)
                    fragment.binding!!.soundTrackLayout.autoScrollOnPlay = true
                }
            }
        }
    }

}
