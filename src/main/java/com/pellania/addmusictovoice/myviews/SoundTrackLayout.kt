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
import app.dialogs.AlertWithCheckboxFragment as ConfirmDialog
import app.audio.AudioRenderer
import app.audio.ThemeAttrs
import kotlin.jvm.internal.Ref.IntRef
import app.audio.UiTask
import app.clip.AudioFilter
import app.clip.SmoothRampFilter as FadeInFilter
import app.clip.SmoothStepFilter as FadeOutFilter
import app.clip.GainEffect
import app.clip.GroupFilter
import app.clip.ResampleFilter as SmoothRampFilter
import androidx.lifecycle.lifecycleScope
import layouts.LayoutRunnable
import listeners.ViewClickListener
import app.music.MediaFileReader
import app.util.CallbackAdapter as PlayingEventsHandler
import kotlinx.coroutines.launch
import runners.RenderRunnable
import app.ui.MainBaseFragment
import app.ui.SideSwipeCallback as FragmentAction
import app.ui.WaveformSeekListener as MasterTrackHandler
import app.ui.MainFragmentActions as TrackEventsHandler
import app.ui.MainSoundTrackListener as TrackPlaybackHandler
import app.audio2.AudioSource
import app.audio2.MusicVoice
import app.audio2.MarkerListener
import app.audio2.PlaybackHost
import app.audio2.SoundTrackUpdater
import tasks.SeekRunnable
import app.render.EnvelopeDragHandler
import app.render.OffsetListener
import app.util.CallbackAdapter as PlayingEventsListener
import app.render.RenderTrackCoroutine
import app.render.SoundTrackActionRunnable
import app.render.SoundTrackHolder
import app.render.SoundTrackLayoutAction
import app.render.TrackDragListener
import app.render.TrackEventListener
import app.work.progress.DialogUtils
import java.nio.ByteBuffer

class SoundTrackLayout : FrameLayout, PlaybackHost, MarkerListener {
    lateinit var waveform: WaveformView
    lateinit var progress: ProgressCircle
    lateinit var envolvente: Envolvente
    lateinit var startMarker: MarkerView
    lateinit var endMarker: MarkerView

    lateinit var activity: MainActivity
    lateinit var mScroller: OverScroller

    @JvmField
    var soundTrack: MusicVoice? = null

    fun getSoundTrack() = soundTrack

    fun setSoundTrack(value: MusicVoice?) {
            soundTrack = value
            // Clearing the track only stores null. The views are left as they are.
            if (value == null) return

            // A track without a decoded source is decoded on a new thread. One that already has a
            // source only needs its layout rerun.
            if (value.audioSource == null) {
                progress.isVisible = true

                progress.setIndeterminate(false)
                val nReel = value.nReel
                val audioSource = AudioSource(nReel)

                val spectrumHolder = SoundTrackHolder(this, audioSource)
                val jniProgress = IntRef()
                jniProgress.element = -1
                val raw = audioSource.audioInfo
                // Integer division rounds the buffer size down to a multiple of 4. E.g. 10000 / 3
                // = 3333, which becomes 3332.
                val numSamples: Int = raw.estimatedNumSamples / raw.frameSize / 4 * 4
                val bb = ByteBuffer.allocateDirect(numSamples)
                audioSource.rawBuffer = bb
                if (bb != null) {
                    val stProcessor = SoundTrackUpdater(jniProgress, spectrumHolder, audioSource)
                    val renderer = audioSource.playerModel
                    renderer.task = 1
                    // The callback is assigned before the render thread starts, so the updater
                    // receives the thread's first report.
                    AudioRenderer.listener = stProcessor
                    val args = arrayOf<Any>(bb, 4, nReel)
                    AudioRenderer.jni.stopItJni(false)
                    try {
                        val t = Thread(RenderRunnable(19, renderer, args))
                        t.start()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                DialogUtils.animateIn(progress)

                val action = SoundTrackLayoutAction(this, 2)
                // Requires layout params to be set. The height is passed to the layout runnable.
                val height = layoutParams!!.height
                waveform.post(LayoutRunnable(this, action, height, 5))
            }

            waveform.setNReel(value.nReel)
        }

    var seekSeconds = -1f

    var playbackChanged = false

    var waveformReady = false
    @JvmField
    var touchingPlaybackBall = false

    @JvmField
    var isFlinging = false

    @JvmField
    var lastTapOffset = 0f

    @JvmField
    var followPlayback = false

    var pendingPlaybackFollow = false

    @JvmField
    var autoScrollOnPlay = true

    var isAnimatingScroll = false
    var scrollDistance: Int = 0
    var scrollStartPosition: Int = 0
    var scrollStartTime: Long = 0

    @JvmField
    var reservedCounter = 0

    // State saved when a marker or the waveform is pressed.
    @JvmField
    var reservedFlag = 0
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
    var scrollOffsetHint = 0

    @JvmField
    var pendingOffset: Int = 0

    @JvmField
    var savedExtraOffset = 0

    var savedOffset = 0

    var savedPlaybackSample = -1
    var savedZoomExtraSamples: Int = 0
    var playheadOffset = 0
    var savedStartSample = 0
    var savedEndSample = 0
    var savedExtraOffsetSamples = 0

    @JvmField
    var masterTrackListener: OffsetListener? = null
    @JvmField
    var commonEventsListener: TrackEventListener? = null
    var playingEventsListener: PlayingEventsListener? = null

    @JvmField
    var playbackListener: TrackDragListener? = null

    val fingerTouchListener = EnvelopeDragHandler(this)

    private val fragment: MainBaseFragment?
        get() = activity.currentFragment

    /** Rightmost scroll position, limited for secondary reels by the remaining duration. */
    private val maxValidPos: Int
        get() {
            val mLayout = soundTrack!!

            val validPos: Int
            // For the master reel the limit is the waveform length plus 2. A secondary reel also
            // stops at the end of the remaining duration. E.g. maxDuration 1000 with voice offset
            // 200 leaves 800; at offset 100 plus extraOffset 50 the end is 950, capped to a
            // waveformLength of 900, giving 902.
            if (mLayout.nReel == 0) {
                validPos = waveform.waveformLength + 2
            } else {
                val maxDuration: Int = activity.maxDuration
                val voiceTrack: MusicVoice? = activity.voiceTrack
                val theRest: Int = maxDuration - (voiceTrack?.offset ?: 0)
                val lengthByZoomLevel: Int = waveform.waveformLength

                val nxPosOfEnd: Int = mLayout.offset + mLayout.extraOffset + theRest
                validPos =
                    (if (nxPosOfEnd <= lengthByZoomLevel) nxPosOfEnd else lengthByZoomLevel) + 2
            }
            return validPos
        }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // The layout preview has no MainActivity context, so the cast and inflation run only at
        // run time.
        if (!isInEditMode) {
            activity = context as MainActivity
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getRealMetrics(displayMetrics)
            density = displayMetrics.density
            mScroller = OverScroller(activity)

            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            inflater.inflate(R.layout.sound_track, this)
            waveform = findViewById(R.id.waveform)
            progress = findViewById(R.id.progress)
            envolvente = findViewById(R.id.envolvente)
            startMarker = findViewById(R.id.start_marker)
            endMarker = findViewById(R.id.end_marker)
            waveform.isVisible = false

            attrs?.let {
                val a = context.theme.obtainStyledAttributes(
                    it,
                    ThemeAttrs.secondaryAttrs,
                    0,
                    0
                )
                // Index 0 is the first attribute of ThemeAttrs.secondaryAttrs. The literal is used
                // when the theme leaves that attribute unset.
                try {
                    val backgroundColor = a.getColor(0, -16112595)
                    waveform.setBackgroundColor(backgroundColor)
                } finally {
                    // Recycled in finally so the TypedArray is returned even if applying the
                    // colour throws.
                    a.recycle()
                }
            }
        }
    }

    private fun setPlayback(playback: Int) {
        soundTrack!!.playback = playback
        waveform.setPlayback(soundTrack!!.playback)
        // Makes the next updatePlaybackPosition report the new position to the master track
        // listener even when nothing is playing.
        playbackChanged = true
    }

    fun clearEnvolventeSelection() {
        envolvente.points = null
        envolvente.invalidate()
        envolvente.isSelected = false
    }

    fun removeFilter(filter: AudioFilter?) {
        // Unlinks the copy from the filter it shadowed and drops it. appliedFilters is rebuilt
        // only when the caller calls rebuildFilters.
        filter!!.original?.replacement = null
        waveform.removeFilterEffect(filter)
        soundTrack!!.filters.remove(filter)
    }

    fun deleteFilter(filter: AudioFilter, liveUpdate: Boolean) {
        // Overlays are removed while the old filter set is still applied, and redrawn from the new
        // set at the end.
        clearFilterOverlays()
        soundTrack!!.filters.remove(filter)

        closeGapAfter(filter, liveUpdate)

        // Removing a group changes the waveform length, so heights, child lengths, track length
        // and maxPos are all recomputed.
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

    fun closeGapAfter(filter: AudioFilter, liveUpdate: Boolean) {
        // Children of the closed group are detached and their trims reset. Only the copy of the
        // list is cleared, not filter.children.
        if (liveUpdate && filter.children != null) {
            val f = filter.children!!
            val childrenCopy = ArrayList(f)
            for (c in childrenCopy) {
                c.parent = null
                c.startTrim = 0
                c.endTrim = 0
            }
            childrenCopy.clear()
        }

        val filterExtent: Int = filter.end - filter.start

        if (filter is GroupFilter) {
            val q = soundTrack!!
            for (other in q.appliedFilters) {
                if (other !== filter) {
                    // Re-opening a group's gap pushes every later filter right by the group's
                    // extent. E.g. group 100–300 moves a filter at 400–500 to 600–700.
                    // insertFilterFromDrag does the reverse.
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
        soundTrack!!.rebuildFilters()
    }

    fun resetViews() {
        envolvente.isVisible = false
        waveform.isVisible = false
        if (waveform.samples != null) {
            waveform.samples = null
        }
        waveform.heights = null
        waveform.baseHeights = null
        waveform.levels = null
        waveform.cachedLevels = null
        waveform.invalidate()
        waveformReady = false
    }

    fun takeSelectedFilters(): ArrayList<AudioFilter> {
        val local = soundTrack!!
        if (local.selectedFilter == null) return ArrayList()

        val selected = local.selectedFilter!!
        val original = selected.original
        val isEmptyResample: Boolean

        if (original == null) {
            var untouched = true
            for (f in local.filters) {
                if (f.startTrim != 0 || f.endTrim != 0) {
                    untouched = false
                    break
                }
            }
            // A new filter at unity levels, with no trims anywhere, changes nothing. It is dropped
            // instead of being committed.
            isEmptyResample = untouched && when (selected) {
                is GainEffect -> selected.level == 1.0f
                is SmoothRampFilter -> selected.level == 1.0f && selected.edgeLevel == 1.0f
                is FadeInFilter -> selected.startLevel == 1.0f && selected.endLevel == 1.0f
                is FadeOutFilter -> selected.startLevel == 1.0f && selected.endLevel == 1.0f
                else -> false
            }
        } else {
            // An edited copy equal to its original is likewise discarded.
            isEmptyResample = selected.sameAs(original)
        }

        val detachedFilters: ArrayList<AudioFilter>

        if (isEmptyResample) {
            clearSelection()
            detachedFilters = ArrayList()
        } else {
            detachedFilters = local.commitFilter(local.selectedFilter!!, false)
            redrawEnvelope()
            clearEnvolventeSelection()
            local.selectedFilter = null
        }
        return detachedFilters
    }

    fun clearFilterOverlays() {
        val q = soundTrack!!
        for (f in q.appliedFilters) if (f !is GroupFilter) waveform.removeFilterEffect(f)
    }

    fun redrawAllFilters() {
        val q = soundTrack!!
        for (f in q.appliedFilters) if (f !is GroupFilter) waveform.applyFilterEffect(f)
    }

    fun redrawVisibleFilters() {
        val q = soundTrack!!
        val vL = q.offset + q.extraOffset
        val p1 = waveform.pixelsToSamples(vL)
        val p2 = waveform.pixelsToSamples(waveform.measuredWidth + vL)
        for (f in q.appliedFilters) {
            if (f !is GroupFilter) {
                // Matches filters with an edge inside the visible sample range [p1, p2). This
                // removes their overlays. applyDragValue then lets redrawFiltersInView apply them
                // again.
                if (p1 <= f.start && f.start < p2 || p1 <= f.end && f.end < p2) {
                    waveform.removeFilterEffect(f)
                }
            }
        }
    }

    fun redrawFiltersInView() {
        val q = soundTrack!!
        val leftBound = q.offset + q.extraOffset
        val p1 = waveform.pixelsToSamples(leftBound)
        val p2 = waveform.pixelsToSamples(waveform.measuredWidth + leftBound)

        waveform.redrawRange(p1, p2)

        for (f in q.appliedFilters) {
            if (f !is GroupFilter) {
                if (p1 <= f.start && f.start < p2 || p1 <= f.end && f.end < p2) {
                    waveform.applyFilterEffect(f)
                }
            }
        }
    }

    fun totalLengthWithChildren(g: AudioFilter): Int {
        var total = g.end - g.start
        // Recursive: a group's own extent plus that of each nested group. E.g. 0–100 with a child
        // group at 200–250 gives 150.
        for (p in soundTrack!!.filters) if (p is GroupFilter && p.parent === g) total += totalLengthWithChildren(p)
        return total
    }

    fun refreshFilterStates() {
        // Overlapping trims are considered only while the group filters are applied. maxPos is
        // read afterwards because the length depends on them.
        waveform.setConsiderOverlappedTrimFilters(true)
        val q = soundTrack!!
        for (f in q.appliedFilters) {
            if (f is GroupFilter) {
                var childTotal = 0
                for (p in q.filters) if (p is GroupFilter && p.parent === f) childTotal += totalLengthWithChildren(
                    p
                )
                f.childrenLength = childTotal
                waveform.applyFilterEffect(f)
            }
        }
        waveform.setConsiderOverlappedTrimFilters(false)
        q.maxPos = waveform.waveformLength
    }

    fun attachFiltersToTrim(g: GroupFilter) {
        val q = soundTrack!!
        for (f in q.appliedFilters) {
            if (f is GroupFilter) {
                // Groups join g when they start within [g.start, g.end]. Other filters join only
                // when they lie wholly inside it.
                if (f.start >= g.start && f.start <= g.end) {
                    f.parent = g
                    g.addChild(f)
                }
            } else if (f.start >= g.start && f.end <= g.end) {
                f.parent = g
                g.addChild(f)
            }
        }
    }

    fun insertFilterFromDrag(g: AudioFilter) {
        val filterExtent = g.end - g.start
        val children = g.children
        if (children != null) {
            for (c in children) c.parent = g
        }
        val q = soundTrack!!
        for (other in q.appliedFilters) {
            // Filters that are being edited (they have a replacement) or that belong to a group
            // keep their position. Every other filter starting at or after the group moves left by
            // the group's extent: group 100–300 moves 400–500 to 200–300.
            if (other.replacement != null || other.parent != null) continue
            if (other.start >= g.start) {
                other.start -= filterExtent
                other.end -= filterExtent
            }
        }
        waveform.applyFilterEffect(g)
        q.filters.add(g)
        q.rebuildFilters()
        redrawEnvelope()
        q.recomputeLength()
        q.maxPos = waveform.waveformLength
        q.startPos = 0
        updateWaveformBounds()
        startMarker.isVisible = false
        endMarker.isVisible = false
        updatePlaybackPosition()
    }

    val zoomLevel: Int
        get() = soundTrack!!.zoomLevel

    /**
     * Expects saveTouchState to have run first: savedPlaybackSample, playheadOffset and the saved
     * marker samples come from it.
     */
    fun setZoomLevel(newZoomLevel: Int) {
        val q = soundTrack!!

        // The extra offset is kept in samples across the zoom change, so the same audio stays at
        // the left edge. E.g. 200 px at 10 samples per pixel is 2000 samples, which becomes 100 px
        // at 20 samples per pixel.
        savedZoomExtraSamples = waveform.pixelsToSamples(q.extraOffset)

        q.zoomLevel = newZoomLevel

        waveform.setZoomLevel(newZoomLevel)

        q.extraOffset = waveform.samplesToPixels(savedZoomExtraSamples)

        refreshFilterStates()
        redrawAllFilters()

        q.maxPos = waveform.waveformLength

        var skipMainTrack = false

        // A secondary reel keeps its playback and offsets when a voice track is loaded or the
        // track is playing. Only the master, or a lone track, is re-centred on the saved playhead.
        if (q.nReel != 0) {
            if (activity.voiceTrack != null || q.isPlaying) {
                skipMainTrack = true
            }
        }

        if (!skipMainTrack) {
            val newValidPos = waveform.waveformLength

            q.playback = waveform.samplesToPixels(savedPlaybackSample)
            waveform.setPlayback(q.playback)

            if (q.nReel == 0) {
                q.offset = q.playback - playheadOffset
                if (q.offset > newValidPos) q.offset = newValidPos else if (q.offset < 0) q.offset = 0
            } else {
                q.extraOffset = q.playback - playheadOffset
                if (q.extraOffset > newValidPos) q.extraOffset = newValidPos else if (q.extraOffset < 0) q.extraOffset = 0
            }

            if (q.selectedFilter != null) {
                q.startPos = waveform.samplesToPixels(savedStartSample)
                q.endPos = waveform.samplesToPixels(savedEndSample)
            }
        }

        updateWaveformBounds()
        redrawEnvelope()
        updatePlaybackPosition()
        val listener = commonEventsListener

        if (listener != null) {
            val handler = listener as TrackEventsHandler
            when (handler.kind) {
                0 -> {
                    val frag = handler.owner as MainFragment
                    if (frag.mainActivity().voiceTrack != null && frag.mainActivity().musicTrack != null) {
                        val binding = frag.binding!!
                        val oV = frag.mainActivity().voiceTrack!!
                        val oSoundTrack = binding.musicTrackLayout
                        val newValidPos = oSoundTrack.waveform.waveformLength
                        val oOffset = oV.maxPos
                        val q2 = oSoundTrack.soundTrack!!
                        q2.offset = oV.offset

                        if (q2.offset > newValidPos) {
                            q2.offset = newValidPos
                        } else if (q2.offset < 0) {
                            q2.offset = 0
                        }

                        q2.extraOffset = oSoundTrack.waveform.samplesToPixels(oSoundTrack.savedExtraOffsetSamples)

                        // Keeps the music view's left edge (offset + extraOffset) within [-voice
                        // maxPos, waveformLength].
                        if (q2.offset + q2.extraOffset > newValidPos) {
                            q2.extraOffset = newValidPos - q2.offset
                        } else if (q2.offset + q2.extraOffset < -oOffset) {
                            q2.extraOffset = -oOffset - q2.offset
                        }

                        if (q2.selectedFilter != null) {
                            q2.startPos = oSoundTrack.waveform.samplesToPixels(oSoundTrack.savedStartSample)
                            q2.endPos = oSoundTrack.waveform.samplesToPixels(oSoundTrack.savedEndSample)
                        }

                        oSoundTrack.redrawEnvelope()
                        frag.binding!!.musicTrackLayout.scrollToPlayhead(frag.mainActivity().voiceTrack!!.playback)
                        frag.binding!!.musicTrackLayout.updateWaveformBounds()
                    }
                }
            }
        }
    }

    fun setOffset(offset: Int) {
        soundTrack!!.offset = if (offset < 0) 0 else offset
        updatePlaybackPosition()
        redrawEnvelope()
    }

    fun setExtraOffset(newExtraOffset: Int) {
        val q = soundTrack
        if (q != null) {
            q.extraOffset = newExtraOffset
            updatePlaybackPosition()
            redrawEnvelope()
        }
    }

    val extraOffsetInSamples: Int
        get() = waveform.pixelsToSamples(soundTrack!!.extraOffset)

    fun setExtraOffsetInSamples(newExtraOffset: Int) {
        setExtraOffset(waveform.samplesToPixels(newExtraOffset))
    }

    fun clearSelection() {
        val q = soundTrack ?: return

        if (q.selectedFilter != null) {
            // Trims that updateSelectedFilter placed on the neighbouring filters are cleared
            // before the selection is removed.
            for (fi in q.appliedFilters) {
                fi.startTrim = 0
                fi.endTrim = 0
            }

            removeFilter(q.selectedFilter)
            q.rebuildFilters()

            val sel = q.selectedFilter!!
            if (sel.original is SmoothRampFilter) {
                // When the original ramp belongs to this family, its levels are pushed back onto
                // every ramp of the family. setFadeRange redraws on its own.
                if (sel.original!!.familyId == 1879048192) {
                    val ramp = sel.original as SmoothRampFilter
                    setFadeRange(ramp.level, ramp.edgeLevel, ramp.familyId)
                } else {
                    redrawFiltersInView()
                    redrawEnvelope()
                }
            } else {
                redrawFiltersInView()
                redrawEnvelope()
            }

            q.selectedFilter = null
        }

        clearEnvolventeSelection()
    }

    fun addFilterToList(f: AudioFilter) {
        if (f is GroupFilter) {
            insertFilterFromDrag(f)
        } else {
            val c = f.children
            if (c != null) {
                for (ch in c) ch.parent = f
            }
            val n = f.original
            if (n != null) {
                n.replacement = f
            }
            soundTrack!!.filters.add(f)
        }
    }

    fun addFilter(f: AudioFilter) {
        // Overlays are cleared before the list changes, so none are left over for filters that
        // were replaced.
        clearFilterOverlays()

        if (f is GroupFilter) {
            insertFilterFromDrag(f)
        } else {
            addFilterToList(f)
            soundTrack!!.rebuildFilters()
        }

        redrawAllFilters()
        redrawEnvelope()
        updatePlaybackPosition()
    }

    fun onScrollStep() {
        if (mScroller.computeScrollOffset()) {
            val newPos = mScroller.currX
            val q = soundTrack!!
            if (q.nReel == 0) {
                q.offset = newPos
                (masterTrackListener as MasterTrackHandler?)?.updateWaveformOffset(q.offset)
            } else {
                // A secondary reel scrolls through extraOffset, keeping offset + extraOffset equal
                // to currX. E.g. offset 300 and currX 450 give extraOffset 150.
                q.extraOffset = newPos - q.offset
                val listener = commonEventsListener
                if (listener != null) {
                    val r0 = waveform.pixelsToSamples(q.extraOffset)
                    (listener as TrackEventsHandler).onSeekProgress(r0)
                }
            }
            updateWaveformBounds()
            if (q.selectedFilter != null) updateSelectedFilter()
            updatePlaybackPosition()
            redrawEnvelope()
        } else {
            isFlinging = false
            (commonEventsListener as TrackEventsHandler?)?.syncPlayback()
            checkPlayheadVisible()
        }
    }

    fun beginAutoScroll() {
        val q = soundTrack!!
        scrollStartPosition = q.playback

        val vL = q.offset + q.extraOffset
        var target = waveform.width / 2 + vL
        // The animation target is the view centre, capped at maxPos. A playhead at or past the
        // centre (within 3 px) scrolls by its distance to the centre; otherwise by its distance to
        // the left edge. E.g. vL 2000 and width 1000 give a target of 2500, so a playhead at 2700
        // scrolls 200.
        if (target > q.maxPos) target = q.maxPos

        scrollDistance = if (q.playback >= target - 3) {
            q.playback - target
        } else {
            q.playback - (q.offset + q.extraOffset)
        }

        scrollStartTime = System.currentTimeMillis()
        isAnimatingScroll = true
    }

    fun startAutoScroll() {
        beginAutoScroll()
        updatePlaybackPosition()
    }

    fun updateScrollPosition(newPos: Int) {
        var pos = newPos
        var offset = 0
        if (isAnimatingScroll) {
            // Smoothstep easing over 0.8 seconds
            val progress = (System.currentTimeMillis() - scrollStartTime) / 1000f / 0.8f
            var inv = 1f - progress
            if (inv < 0f) inv = 0f
            // Smoothstep on the remaining fraction. eased falls from 1 at the start to 0 after 0.8
            // s. E.g. at 0.4 s, inv = 0.5 and eased = (3 - 1) * 0.25 = 0.5, so half of
            // scrollDistance is still held back.
            val eased = (3 - 2 * inv) * (inv * inv)

            offset = (scrollDistance * eased).toInt()

            if (progress >= 1f) isAnimatingScroll = false
            // With a negative remaining offset, the view is positioned from where the animation
            // started rather than from the current playhead.
            if (offset < 0) pos = scrollStartPosition
        }

        val q = soundTrack!!
        val snapshotY = q.offset + q.extraOffset
        val centerVariance = waveform.width / 2
        val deltaY = pos - snapshotY
        if (q.nReel == 0) {
            // Once the playhead passes the centre, the view follows it so it stays at the centre.
            // A playhead left of the view puts it at the left edge. In both cases the view lags by
            // the eased remaining offset.
            when {
                deltaY > centerVariance -> q.offset = pos - centerVariance - offset
                deltaY < 0 -> q.offset = pos - offset
            }
            (masterTrackListener as MasterTrackHandler?)?.updateWaveformOffset(q.offset)
        } else {
            when {
                deltaY > centerVariance -> q.extraOffset = pos - centerVariance - offset
                deltaY < 0 -> q.extraOffset = pos - offset
            }
        }
        redrawEnvelope()
    }

    /**
     * Shares its lock with the synchronized block in setPlaybackSeconds, so a seek and a position
     * update never interleave.
     */
    @Synchronized
    fun updatePlaybackPosition() {
        val mLayout = soundTrack!!

        if (mLayout.isPlaying) {
            val player = mLayout.player!!
            val p = player.positionMs
            val d = p / 1000f
            // Positions earlier than the last seek target are ignored, so a stale report from
            // before the seek cannot pull the playhead back.
            if (d >= seekSeconds) {
                val zoomFactor = waveform.zoomFactor
                // Converts milliseconds to pixels: ms * sampleRate * zoomFactor / (samplesPerFrame
                // * 1000). E.g. 2000 ms at 44100 Hz, zoomFactor 1 and 1024 samples per frame gives
                // about 86.1, then 86.6 after the +0.5.
                mLayout.playback = Math.round(
                    p * 1.0f * waveform.sampleRate * zoomFactor / (waveform.samplesPerFrame * 1000.0f)
                        + 0.5f
                )
                waveform.setPlayback(mLayout.playback)

                if (mLayout.stopAtEnd && mLayout.playback >= mLayout.endPos) {
                    (commonEventsListener as TrackEventsHandler?)?.pausePlayer()
                }

                (playingEventsListener as PlayingEventsHandler?)?.onOffsetChanged(d)
                if (autoScrollOnPlay && activity.isFollowPlaybackOn()) {
                    if (pendingPlaybackFollow) {
                        updateScrollPosition(mLayout.playback)
                    } else {
                        autoScrollIfNeeded(mLayout.playback)
                    }
                }
                (masterTrackListener as MasterTrackHandler?)?.onPlaybackPosition(mLayout.playback)
            }
        }

        if (playbackChanged) {
            playbackChanged = false
            (masterTrackListener as MasterTrackHandler?)?.onPlaybackPosition(mLayout.playback)
        }

        layoutMarkers()

        val vL = mLayout.offset + mLayout.extraOffset
        // A negative scroll position reaches the waveform only for tracks that allow a negative
        // offset. Otherwise it is clamped to [0, maxPos].
        val validPos = if (vL < 0) {
            if (mLayout.allowNegativeOffset) vL else 0
        } else {
            if (vL <= mLayout.maxPos) vL else mLayout.maxPos
        }
        waveform.startMarkerPos = mLayout.startPos
        waveform.endMarkerPos = mLayout.endPos
        waveform.offset = validPos
        waveform.invalidate()
    }

    fun layoutMarkers() {
        val sW = startMarker.paramWidth
        val eW = endMarker.paramWidth

        val q = soundTrack!!
        val vL = q.offset + q.extraOffset
        // Each marker is centred on its position. E.g. startPos 500, vL 400 and a width of 20 give
        // a left margin of 90.
        val x1 = q.startPos - vL - sW / 2
        val x2 = q.endPos - vL - eW / 2

        val sPar = startMarker.layoutParams as FrameLayout.LayoutParams
        val ePar = endMarker.layoutParams as FrameLayout.LayoutParams
        sPar.leftMargin = x1
        ePar.leftMargin = x2
        startMarker.requestLayout()
        endMarker.requestLayout()
    }

    fun updateWaveformBounds() {
        val mLayout = soundTrack ?: return
        var validPos: Int

        if (mLayout.nReel == 0) {
            // The master reel's end marker follows the waveform end unless a filter is selected.
            if (mLayout.selectedFilter == null) mLayout.endPos = waveform.waveformLength
            validPos = waveform.waveformLength
        } else {
            val tD = activity.maxDuration
            val oG = activity.voiceTrack
            val eW = tD - (oG?.offset ?: 0)
            validPos = waveform.waveformLength

            val nxPosOfEnd = mLayout.offset + mLayout.extraOffset + eW

            // A secondary reel may not extend past the end of the remaining duration. startPos is
            // kept at or before endPos.
            if (mLayout.selectedFilter != null) {
                if (nxPosOfEnd <= validPos) validPos = nxPosOfEnd
                if (mLayout.endPos > mLayout.maxPos) mLayout.endPos = mLayout.maxPos
            } else {
                mLayout.endPos = if (nxPosOfEnd <= validPos) nxPosOfEnd else validPos
                validPos = mLayout.endPos
            }

            if (mLayout.startPos > mLayout.endPos) mLayout.startPos = mLayout.endPos
        }

        waveform.scrollLimit = validPos
    }

    fun scrollToSample(newOffset: Int) {
        val newPos = waveform.samplesToPixels(newOffset)
        val q = soundTrack!!
        val vL = q.offset + q.extraOffset

        val distance = newPos - vL
        // Acts only when the target lies outside the view. The playback is then placed half a
        // width before it, clamped to [0, maxPos]. E.g. 5000 px with a width of 1000 gives 4500.
        if (distance <= 0 || distance > waveform.width) {
            var target = newPos - waveform.width / 2
            if (target < 0) {
                target = 0
            } else if (target > q.maxPos) {
                target = q.maxPos
            }
            setPlayback(target)
            if (activity.isFollowPlaybackOn()) {
                beginAutoScroll()
            }
            pendingPlaybackFollow = true
            updatePlaybackPosition()
        }
    }

    fun scrollToPlayhead(newOffset: Int) {
        val q = soundTrack!!
        // extraOffset is added, so the secondary reel lines up with the master reel's playback.
        q.playback = newOffset + q.extraOffset
        waveform.setPlayback(q.playback)
        updatePlaybackPosition()
    }

    fun autoScrollIfNeeded(absPos: Int) {
        val q = soundTrack!!
        val vL = q.offset + q.extraOffset
        val posInView = absPos - vL
        val width = waveform.width

        // Scrolling starts once the playhead passes three quarters of the width, e.g. 750 px in a
        // 1000 px view.
        if (posInView > width - width / 4 && followPlayback) {
            if (activity.isFollowPlaybackOn()) {
                beginAutoScroll()
            }
            pendingPlaybackFollow = true
        }
    }

    fun checkPlayheadVisible() {
        val q = soundTrack!!
        val vL = q.offset + q.extraOffset

        val posInView = q.playback - vL

        // Re-enables follow mode only while the playhead is strictly inside the view. This method
        // never turns it off.
        if (posInView > 0 && posInView < waveform.width) {
            followPlayback = true
        }
    }

    /**
     * Shows the markers around the filter under the playhead, or around a free
     * stretch near the center of the view; returns true when a new empty range was marked.
     */
    fun scrollToPlayheadHelper(): Boolean {
        val q = soundTrack!!
        val vL = q.offset + q.extraOffset
        val dist = maxValidPos - vL
        val width = waveform.width
        var selOff = (if (dist > width) width else dist) / 2 + vL

        val playOffset = q.playback
        val playSample = waveform.pixelsToSamples(playOffset)

        var markersPlaced = false

        // When the playhead is visible, an existing filter under it is opened for editing, and
        // false is returned. Otherwise an empty range is started at the playhead.
        if (playOffset >= vL + 1 && playOffset <= waveform.measuredWidth + vL) {
            markersPlaced = true
            for (nrt in q.appliedFilters) {
                if (nrt !is GroupFilter && playSample >= nrt.start && playSample < nrt.end) {
                    beginEditingFilter(nrt)
                    markersPlaced = false
                    break
                }
            }
            if (q.selectedFilter == null) {
                q.startPos = playOffset
                q.endPos = playOffset
                q.guideSample = playSample
            }
        } else {
            val w = waveform.width
            val divider = maxValidPos - vL
            // The probe step is an eighth of the visible width. If the centre holds a filter, the
            // centre moves one step right, or else one step left, to reach free space.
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
                // The new range extends one step to each side when both neighbours are free. It
                // falls back to a quarter step, and then to zero width. E.g. a width of 800 gives
                // a 200 px range, or 50 px when a filter lies 100 px away.
                var half = 0
                if (findFilterAt(selOff - step) != null || findFilterAt(selOff + step) != null) {
                    step /= 4
                    if (findFilterAt(selOff - step) == null && findFilterAt(selOff + step) == null) {
                        half = step
                    }
                } else {
                    half = step
                }
                q.startPos = selOff - half
                q.endPos = half + selOff
                q.guideSample = waveform.pixelsToSamples(selOff)
                markersPlaced = true
            }
        }
        startMarker.isVisible = true
        endMarker.isVisible = true
        waveform.setShowBorders(true)
        updatePlaybackPosition()
        return markersPlaced
    }

    fun findFadeValue(isRight: Boolean): Float {
        for (f in soundTrack!!.appliedFilters) {
            if (f is SmoothRampFilter && f !== soundTrack!!.selectedFilter && f.familyId == 1879048192) {
                return if (isRight) f.edgeLevel else f.level
            }
        }
        // Returns 0.125 when no other ramp of this family is applied.
        return 0.125f
    }

    fun setFadeRange(left: Float, right: Float, familyId: Int) {
        val track = soundTrack!!

        for (f in track.appliedFilters) {
            if (f is SmoothRampFilter && f.familyId == familyId) {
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
        if (track.selectedFilter is SmoothRampFilter) {
            // A fade-mode ramp is taken out of its family (-1), so the replacement does not carry
            // edits over to the other ramps of that family.
            if (track.selectedFilter!!.familyId == 1879048192) {
                track.selectedFilter!!.familyId = -1
                filterWasFadeMode = true
            }
        }

        var leftFadeVal = 0f
        var rightFadeVal: Float
        // With no selection to copy from, type 0 starts at 0 and ends at 1. Every other type
        // starts at 1 and ends at 0.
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
            // Choosing the type that is already selected only replays the envelope animation. The
            // selection is left untouched.
            if (filterType == track.selectedFilter!!.type()) {
                if (filterWasFadeMode || !envolvente.controlPointsVisible) {
                    envolvente.startAnimation(true)
                } else {
                    animateControlPoints(true)
                }
                return
            }
            if (track.selectedFilter is FadeInFilter) {
                val selected = track.selectedFilter as FadeInFilter
                // Turning a fade-in into a fade-out swaps its two levels, so the new curve is the
                // mirror image. Any other target type keeps the levels in order.
                if (filterType == 2) {
                    leftFadeVal = selected.endLevel
                    rightFadeVal = selected.startLevel
                } else {
                    leftFadeVal = selected.startLevel
                    rightFadeVal = selected.endLevel
                }
                gainCarrier = 1f
            } else if (track.selectedFilter is FadeOutFilter) {
                val selected = track.selectedFilter as FadeOutFilter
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
            } else if (track.selectedFilter is SmoothRampFilter) {
                gainCarrier = (track.selectedFilter as SmoothRampFilter).level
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

        when (filterType) {
            0 -> {
                val newFilter = FadeInFilter(leftFadeVal, rightFadeVal, intendedSampleStart, intendedSampleEnd)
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
                val newFilter = FadeOutFilter(leftFadeVal, rightFadeVal, intendedSampleStart, intendedSampleEnd)
                track.filters.add(newFilter)
                waveform.applyFilterEffect(newFilter)
                waveform.invalidate()
            }
            3 -> {
                val newFilter = SmoothRampFilter(gainCarrier, 1f, intendedSampleStart, intendedSampleEnd)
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

        // The newly added filter is taken as the last entry of track.filters.
        track.selectedFilter = track.filters[track.filters.size - 1]
        val newFilter = track.selectedFilter!!

        val targetFilterOffset = track.guideSample
        newFilter.guide = when {
            targetFilterOffset != -1 -> targetFilterOffset
            else -> (newFilter.start + newFilter.end) / 2
        }
        envolvente.isSelected = true

        if (replacedSelection) {
            savedStart = track.selectedFilter!!.start
            // While rebuildFilters runs, the replacement filter starts at the guide sample. Its
            // real start is put back right after the rebuild.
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

    fun beginEditingFilter(filter: AudioFilter) {
        // Edits go to a duplicate. The original stays in the list, linked through replacement,
        // until the edit is committed or discarded.
        val af = filter.duplicate()
        soundTrack!!.filters.add(af)

        soundTrack!!.selectedFilter = af
        filter.replacement = af
        af.original = filter
        soundTrack!!.rebuildFilters()

        redrawEnvelope()

        envolvente.isSelected = true

        soundTrack!!.startPos = waveform.samplesToPixels((soundTrack!!.selectedFilter!!).start)

        soundTrack!!.endPos = waveform.samplesToPixels((soundTrack!!.selectedFilter!!).end)

        soundTrack!!.guideSample = ((soundTrack!!.selectedFilter!!).start + (soundTrack!!.selectedFilter!!).end) / 2

        val center = soundTrack!!.guideSample

        soundTrack!!.selectedFilter!!.guide = if (center != -1) center else (soundTrack!!.selectedFilter!!.start + soundTrack!!.selectedFilter!!.end) / 2
    }

    fun animateControlPoints(animate2: Boolean) {
        envolvente.animating = false
        envolvente.pulseAmount = if (!animate2) -Envolvente.dotRadius else 0
        envolvente.controlPointsVisible = animate2
        envolvente.animStartTime = System.currentTimeMillis()
        envolvente.invalidate()
    }

    fun redrawEnvelope() {
        val yO = (envolvente.measuredHeight - waveform.measuredHeight) / 2
        val lW = waveform.measuredWidth
        envolvente.trimPath.reset()
        envolvente.path.reset()

        val yOf = yO.toFloat()
        envolvente.path.moveTo(0f, yOf)

        val q = soundTrack!!
        val vL = q.offset + q.extraOffset

        val h2 = waveform.measuredHeight / 2f

        var lastX = 0
        var startY = 0
        var endY = 0

        for (f in q.appliedFilters) {
            val extent = f.end - f.start
            // Filters nested in a group are not drawn. A group appears only as a vertical line in
            // trimPath.
            if (f.parent != null) continue
            if (f is GroupFilter) {
                val sampleX = (waveform.samplesToPixels(f.start) - vL).toFloat()
                envolvente.trimPath.moveTo(sampleX, yOf)
                envolvente.trimPath.lineTo(sampleX, waveform.measuredHeight + yOf)
                continue
            }

            // A fully trimmed filter is skipped, except a zero-length one, which is still drawn.
            if (!(extent == 0 || f.startTrim < extent && f.endTrim < extent)) continue

            val startKf = waveform.samplesToPixels(f.start + f.startTrim) - vL
            val finishKf = waveform.samplesToPixels(f.end - f.endTrim) - vL
            val margin = Envolvente.dotRadius * 2

            // A filter lying beyond the view by more than two control radii is not drawn. If it is
            // the selection, it still gets its control points.
            if (startKf > lW + margin) {
                if (f === q.selectedFilter) envolvente.updatePoints(
                    q.selectedFilter!!.type(), startKf, startY, finishKf, endY
                )
                continue
            }

            if (finishKf < -margin) {
                if (f === q.selectedFilter) envolvente.updatePoints(
                    q.selectedFilter!!.type(), startKf, startY, finishKf, endY
                )
                continue
            }

            when (f) {
                is GainEffect -> {
                    // Levels map onto the upper half of the waveform: level 1 sits at its top and
                    // level 0 at its middle. E.g. height 200 and yO 10 put level 0.5 at 100 - 50 +
                    // 10 = 60.
                    startY = (h2 - f.level * h2).toInt() + yO
                    // Any gap since the previous filter is drawn at full level along the top line.
                    if (startKf > lastX) {
                        envolvente.path.lineTo(lastX.toFloat(), yOf)
                        envolvente.path.lineTo(startKf.toFloat(), yOf)
                    }
                    envolvente.path.lineTo(startKf.toFloat(), startY.toFloat())
                    envolvente.path.lineTo(finishKf.toFloat(), startY.toFloat())
                    endY = startY
                }

                is FadeInFilter -> {
                    startY = (h2 - f.startLevel * h2).toInt() + yO
                    endY = (h2 - f.endLevel * h2).toInt() + yO

                    if (startKf > lastX) {
                        envolvente.path.lineTo(lastX.toFloat(), yOf)
                        envolvente.path.lineTo(startKf.toFloat(), yOf)
                    }

                    envolvente.path.lineTo(startKf.toFloat(), startY.toFloat())
                    // The control points sit one third in from each end, so the curve leaves and
                    // arrives flat.
                    val offsetX = (finishKf - startKf) / 3f
                    envolvente.path.cubicTo(
                        startKf + offsetX,
                        startY.toFloat(),
                        finishKf - offsetX,
                        endY.toFloat(),
                        finishKf.toFloat(),
                        endY.toFloat()
                    )
                }

                is FadeOutFilter -> {
                    startY = (h2 - f.startLevel * h2).toInt() + yO
                    endY = (h2 - f.endLevel * h2).toInt() + yO

                    if (startKf > lastX) {
                        envolvente.path.lineTo(lastX.toFloat(), yOf)
                        envolvente.path.lineTo(startKf.toFloat(), yOf)
                    }

                    envolvente.path.lineTo(startKf.toFloat(), startY.toFloat())
                    val offsetX = (finishKf - startKf) / 3f
                    envolvente.path.cubicTo(
                        startKf + offsetX,
                        startY.toFloat(),
                        finishKf - offsetX,
                        endY.toFloat(),
                        finishKf.toFloat(),
                        endY.toFloat()
                    )
                }

                is SmoothRampFilter -> {
                    var crossFadeSamples = f.fadeSamples
                    // Each cross-fade is capped at half the ramp's length. E.g. fadeSamples 3000
                    // on a 4000-sample ramp gives 2000 per side.
                    if (crossFadeSamples * 2 > f.length()) {
                        crossFadeSamples = f.length() / 2
                    }

                    val bodyStartX =
                        waveform.samplesToPixels(f.start + f.startTrim + crossFadeSamples) - vL
                    val edgeY =
                        (h2 - f.edgeLevel * h2).toInt() + yO
                    val levelY =
                        (h2 - f.level * h2).toInt() + yO

                    if (startKf > lastX) {
                        envolvente.path.lineTo(lastX.toFloat(), yOf)
                        envolvente.path.lineTo(startKf.toFloat(), yOf)
                    }

                    envolvente.path.lineTo(startKf.toFloat(), edgeY.toFloat())
                    var offsetX = (bodyStartX - startKf) / 3f
                    envolvente.path.cubicTo(
                        startKf + offsetX,
                        edgeY.toFloat(),
                        bodyStartX - offsetX,
                        levelY.toFloat(),
                        bodyStartX.toFloat(),
                        levelY.toFloat()
                    )

                    val bodyEndX =
                        waveform.samplesToPixels(f.end - f.endTrim - crossFadeSamples) - vL
                    envolvente.path.lineTo(bodyEndX.toFloat(), levelY.toFloat())

                    endY = (h2 - f.edgeLevel * h2 + yOf).toInt()

                    offsetX = (finishKf - bodyEndX) / 3f
                    envolvente.path.cubicTo(
                        bodyEndX + offsetX,
                        levelY.toFloat(),
                        finishKf - offsetX,
                        endY.toFloat(),
                        finishKf.toFloat(),
                        endY.toFloat()
                    )

                    // For control points, startY reports the ramp's body level rather than its
                    // edge.
                    startY = (h2 - f.level * h2).toInt() + yO
                }
            }

            if (f === q.selectedFilter) envolvente.updatePoints(
                q.selectedFilter!!.type(), startKf, startY, finishKf, endY
            )
            lastX = finishKf
        }

        // The path is closed at full level out to the right edge of the view.
        if (lastX < lW) {
            envolvente.path.lineTo(lastX.toFloat(), yOf)
            envolvente.path.lineTo(lW.toFloat(), yOf)
        }

        envolvente.setOffset(q.offset + q.extraOffset)
    }

    fun setPlaybackSeconds(newSeconds: Float, UiQueued: Function0<*>?) {
        // seekSeconds is stored first so that updatePlaybackPosition ignores player positions
        // older than this seek.
        seekSeconds = newSeconds
        val mLayout = soundTrack!!

        val seconds = newSeconds.toDouble()
        var newOffset = waveform.secondsToPixels(seconds)
        if (newOffset > mLayout.maxPos) newOffset = mLayout.maxPos
        mLayout.seekFrame = waveform.pixelsToFrames(newOffset)
        if (newOffset < mLayout.startPos) waveform.pixelsToFrames(mLayout.startPos)
        else if (newOffset > mLayout.endPos) waveform.pixelsToFrames(mLayout.maxPos)
        else waveform.pixelsToFrames(mLayout.endPos)

        setPlayback(waveform.secondsToPixels(seconds))

        synchronized(this) {
            if (mLayout.isPlaying) {
                mLayout.restartPlayback()
            } else if (mLayout.player != null) {
                val player = mLayout.player!!
                player.listener = SoundTrackLayoutAction(this, 1)
                val theMark = mLayout.seekFrame

                val uiThreadReturn = UiTask(5, this, UiQueued)
                player.pause()

                val source = player.source
                val processing = source.paused
                // An idle source is seeked at once on this thread. Otherwise a background thread
                // does the seek and reports back through a handler on the main looper.
                if (!(source.seeking or processing)) {
                    player.seekTo(theMark)
                    uiThreadReturn.invoke()
                } else {
                    val handler = Handler(Looper.getMainLooper())
                    Thread(SeekRunnable(theMark, 1, player, handler, uiThreadReturn)).start()
                }
            }
        }
    }

    fun updateSelectedFilter() {
        val mLayout = soundTrack!!

        waveform.removeFilterEffect(mLayout.selectedFilter!!)

        var start = waveform.pixelsToSamples(mLayout.startPos)
        var end = waveform.pixelsToSamples(mLayout.endPos)
        // The selection is kept within [0, numFrames] of the decoded source.
        if (start < 0) start = 0
        if (end > mLayout.audioSource!!.estimatedSamples) end = mLayout.audioSource!!.estimatedSamples

        val selected = mLayout.selectedFilter!!
        selected.start = start
        selected.end = end

        val guideStart = if (selected.start > selected.guide) selected.guide else selected.start
        val guideEnd = if (selected.end < selected.guide) selected.guide else selected.end
        for (g in mLayout.appliedFilters) {
            val current = mLayout.selectedFilter
            if (g === current) continue
            if (g is GroupFilter) {
                // Group filters that start inside the selection are trimmed by their whole length.
                // All other groups are untrimmed.
                if (g.start >= current!!.start && g.start <= mLayout.selectedFilter!!.end) {
                    g.startTrim = g.end - g.start
                } else {
                    g.startTrim = 0
                }
                continue
            }
            val gStart = g.start
            // A filter lying wholly inside the selection, widened to include the guide, is trimmed
            // by its whole length.
            if (gStart >= guideStart && g.end <= guideEnd) {
                g.setTrims(0, g.end - gStart)
            } else if (gStart < current!!.guide) {
                var trim = g.end - start
                if (trim < 0) trim = 0
                g.setTrims(0, trim)
            } else if (g.start > mLayout.selectedFilter!!.guide) {
                var trim = end - g.start
                if (trim < 0) trim = 0
                g.setTrims(trim, 0)
            }
        }

        redrawFiltersInView()
        redrawEnvelope()
    }

    fun resetStartEnd() {
        // With no filter selected, updateWaveformBounds resets endPos as well.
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

    fun getTimeOfTheLastTap(): Float {
        val q = soundTrack!!
        val mOff = (q.offset + q.extraOffset + lastTapOffset).toInt()
        return waveform.pixelsToSeconds(mOff)
    }

    fun getStartMakerSeconds() = waveform.pixelsToSeconds(soundTrack!!.startPos)

    fun getMasterStartMarkerSeconds(): Float {
        val q = soundTrack!!
        return waveform.pixelsToSeconds(q.startPos - q.extraOffset)
    }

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
        // Detection always runs on the zoom level 2 heights. Filter overlays are rebuilt for that
        // zoom and rebuilt again when the track's own zoom level is restored below.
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
        var i = 0
        while (i < len) {
            val heights = waveform.mHeightsAtThisZoomLevel!!
            if (heights[i] < threshold) quiet++
            counted += step
            if (counted > windowSize || i == len - step) {
                // A window is a hill when over 80% of its sampled columns lie below the threshold.
                // E.g. step 4 and windowSize 100: the window closes at counted 104 (26 columns),
                // and 22 quiet columns give 22 * 4 / 104 * 100 ≈ 84.6%.
                if (quiet * step / (counted * 1.0f) * 100 > 80.0f) {
                    if (hills.size > 0) {
                        val last = hills[hills.size - 1]
                        // A quiet window that starts right after the previous hill's end extends
                        // that hill instead of opening a new pair.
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
        // The result is laid out as [0, start1, end1, start2, end2, ..., last], in samples. E.g.
        // hills [10, 20] give four entries: 0, samples(10), samples(20), samples(len - step).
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
                // Unlike the full-signal scan, this walks every column, so (counted - counted /
                // step) of the quiet count is discounted. E.g. step 4 and counted 104: 78 columns
                // are discounted, and quiet 100 gives 22 * 4 / 104 * 100 ≈ 84.6%, which counts as
                // a hill.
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

    fun groupSelectedFilters(gained: Boolean) {
        if (waveform.samples != null && waveform.baseHeights != null) {
            if (waveform.levels == null) waveform.computeLevels(waveform.zoomedSamples)
            if (waveform.levels != null) {
                val halfH = waveform.measuredHeight / 2 - 1

                if (waveform.heights == null) {
                    waveform.heights = IntArray(waveform.waveformLength)
                }

                var startIdx = 0
                // With gained set, only the visible columns are recomputed, clamped to the heights
                // array. Otherwise the whole waveform is recomputed.
                if (gained) {
                    val offset = waveform.offset
                    val hidden = if (offset < 0) -offset else 0
                    if (offset < waveform.heights!!.size) {
                        val current = waveform.offset
                        if (current > 0) startIdx = current
                    } else {
                        startIdx = waveform.heights!!.size - 1
                    }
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

        val q = soundTrack!!
        for (f in q.appliedFilters) if (f !is GroupFilter) waveform.applyFilterEffect(f)
    }

    fun saveTouchState() {
        val sMV = soundTrack!!
        // Position of the playhead relative to the left edge of the view, in pixels.
        val offset = sMV.playback - (sMV.offset + sMV.extraOffset)
        val w = waveform.width

        // An off-screen playhead is replaced by the view centre, or by half of maxPos when the
        // centre lies past the end. After the zoom it is placed at the centre.
        if (offset < 0 || offset > w) {
            val centerScroll = sMV.offset + sMV.extraOffset + (w / 2)
            val clamped = if (centerScroll > sMV.maxPos) {
                sMV.maxPos / 2
            } else {
                centerScroll
            }

            savedPlaybackSample = waveform.pixelsToSamples(clamped)
            playheadOffset = w / 2
        } else {
            savedPlaybackSample = waveform.pixelsToSamples(sMV.playback)
            // A playhead in the outer quarters of the view is re-centred after zooming. E.g. with
            // a width of 1000, a playhead at 100 px gets playheadOffset 500, while one at 400 px
            // keeps 400.
            playheadOffset = if (offset < w / 4f || offset > w * 0.75f) {
                w / 2
            } else {
                offset
            }
        }

        if (sMV.selectedFilter != null) {
            savedStartSample = waveform.pixelsToSamples(sMV.startPos)
            savedEndSample = waveform.pixelsToSamples(sMV.endPos)
        }

        savedExtraOffsetSamples = waveform.pixelsToSamples(sMV.extraOffset)
    }

    fun removeAllEffects() {
        clearFilterOverlays()
        // Iterates backwards, so removeAt does not shift entries not yet visited. Group filters
        // are kept.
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

    fun findFilterAt(touchX: Int): AudioFilter? {
        val off = waveform.pixelsToSamples(touchX)
        val sMV = soundTrack!!
        for (nrt in sMV.appliedFilters) {
            if (nrt !is GroupFilter) {
                // A filter covers [start, end), so a touch on its end sample belongs to the next
                // filter.
                if (off >= nrt.start && off < nrt.end) return nrt
            }
        }
        return null
    }

    // Names the editor screen uses for the steps above.

    /** Whether this is the layout whose selection markers show. */
    var isActive: Boolean
        get() = startMarker.visibility == View.VISIBLE
        set(active) {
            val visibility = if (active) View.VISIBLE else View.INVISIBLE
            startMarker.visibility = visibility
            endMarker.visibility = visibility
        }

    fun selectFilter(filter: AudioFilter) = beginEditingFilter(filter)

    fun prepareZoom() = saveTouchState()

    fun cancelEdit() = clearSelection()

    fun collapse() = resetStartEnd()

    /** Opens the filter under the playhead, or marks a free range; true for a new range. */
    fun expand() = scrollToPlayheadHelper()

    fun addFilter(filterType: Int) = addFilterOfType(filterType)

    fun updateFilterSelection(showControls: Boolean) = animateControlPoints(showControls)

    fun updateMarkers() = updatePlaybackPosition()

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

    fun refreshWaveformHeights(visibleOnly: Boolean) = groupSelectedFilters(visibleOnly)

    fun setPlayPosition(playback: Int) = scrollToPlayhead(playback)

    fun updateOffset() = updateWaveformBounds()

    fun refresh() = updateWaveformBounds()

    companion object {
        const val DEFAULT_MODE = 0

        @JvmStatic
        fun launchComputed(layout: SoundTrackLayout, ui: Function0<*>, which: Int) {
            // Nothing is launched when the activity has no main fragment.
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
        fun applyDragValue(layout: SoundTrackLayout, r: Float, isRightHandle: Boolean) {
            val track = layout.soundTrack!!
            val owner: SmoothRampFilter = track.selectedFilter as SmoothRampFilter

            // A ramp with familyId -1 is edited alone. Otherwise every applied ramp of the same
            // family takes the dragged value. The selection must be a SmoothRampFilter.
            if (owner.familyId == -1) {
                if (isRightHandle) {
                    owner.edgeLevel = r
                } else {
                    owner.level = r
                }

                layout.waveform.removeFilterEffect(owner)
                layout.waveform.applyFilterEffect(owner)
                layout.redrawEnvelope()
                layout.waveform.invalidate()
            } else {
                for (f in layout.soundTrack!!.appliedFilters) {
                    if (f is SmoothRampFilter && f.familyId == owner.familyId) {
                        if (isRightHandle) {
                            f.edgeLevel = r
                        } else {
                            f.level = r
                        }
                    }
                }
                layout.redrawVisibleFilters()
                layout.redrawFiltersInView()
                layout.redrawEnvelope()
                layout.waveform.invalidate()
            }
        }

        @JvmStatic
        fun onWaveformLoaded(layout: SoundTrackLayout, hasCallback: Boolean) {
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

            val listener = layout.commonEventsListener ?: return
            // hasCallback gates only the loading bookkeeping. The listener wiring below runs
            // either way.
            if (hasCallback) {
                val handler = listener as TrackEventsHandler
                when (handler.kind) {
                    0 -> {
                        val fragment = handler.owner as MainFragment
                        fragment.mainActivity().musicLoading = false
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
            val handler = listener1 as TrackEventsHandler
            when (handler.kind) {
                0 -> {
                    val fragment = handler.owner as MainFragment
                    if (fragment.isAdded) {
                        val musicTrackLayout = fragment.binding!!.musicTrackLayout
                        musicTrackLayout.playbackListener = TrackPlaybackHandler(fragment, musicTrackLayout)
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
                        // Music auto-scrolls on play only when no voice track is loaded, and may
                        // then be shifted to a negative offset.
                        fragment.binding!!.musicTrackLayout.autoScrollOnPlay = !hasVoiceTrack
                        fragment.mainActivity().musicTrack!!.allowNegativeOffset = hasVoiceTrack
                        fragment.updateTracksUi()
                    }
                }
                1 -> {
                    val fragment = handler.owner as MainFragment
                    if (fragment.isAdded) {
                        fragment.binding!!.voiceTrackLayout.masterTrackListener = fragment.masterTrackListener
                        val voiceTrackLayout = fragment.binding!!.voiceTrackLayout
                        voiceTrackLayout.playbackListener = TrackPlaybackHandler(fragment, voiceTrackLayout)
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
                        if (fragment.mainActivity().askToSyncPending) {
                            fragment.mainActivity().askToSyncPending = false
                            fragment.mainActivity().showTipsPending = false
                            val dialog = ConfirmDialog()
                            dialog.setCancelable(true)
                            dialog.onOkClick = FragmentAction(fragment, 3)
                            dialog.onCancelClick = FragmentAction(fragment, 4)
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
                            // A right margin given in dp, scaled by the screen density.
                            bubbleParams.rightMargin = (54.799995f
                                    * fragment.mainActivity().resources.displayMetrics.density).toInt()
                            bubble.layoutParams = bubbleParams
                            tips.bringToFront()
                            DialogUtils.animateIn(tips)
                        }
                    }
                }
                else -> {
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
