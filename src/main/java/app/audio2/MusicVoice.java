/*
 * Holds the editing state of one audio reel and the filters applied to it. Every filter is kept in
 * segments, and refreshActive rebuilds activeSegments from it with only the top-level filters that
 * no copy has replaced. getTimeRanges, updateTotalLength, buildFloatData and serialize all read
 * that active list. parse and serialize turn the filters and three positions into text split by %
 * and #, and back. attach must run before updateTotalLength, and the playback methods only reset
 * flags or return while player is null.
 */
package app.audio2;

import app.clip.AudioFilter;
import app.clip.GainEffect;
import app.clip.GroupFilter;
import app.clip.ResampleFilter;
import app.clip.SmoothRampFilter;
import app.clip.SmoothStepFilter;
import app.ui2.ActionRunnable;

import com.pellania.addmusictovoice.MainActivity;

import kotlin.jvm.functions.Function0;

import app.playback.PlaybackThread;

import kotlin.text.StringsKt;

import java.nio.Buffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public final class MusicVoice {
    /**
     * A single static monitor shared by every instance. refreshActive, serialize and release hold
     * it while they touch activeSegments.
     */
    public static final Object lock = new Object();
    public boolean playSelection;
    public AudioPlayer player;
    public int offset;
    public int extraOffset;
    public int playPosition;
    public int trimmedSamples;
    public int startMarkerPos;
    public int endMarkerPos;
    public int segmentIndex;
    public boolean allowNegativeOffset;
    public int maxPos;
    public final int nReel;
    public int zoomLevel;
    /**
     * Every filter ever added, including originals that splitAt replaced and children moved under
     * a parent. Playback code reads activeSegments instead.
     */
    public final ArrayList segments;
    /**
     * A view derived from segments by refreshActive and kept in the filters' natural sort order.
     * Rebuild it after any change to prev, parent or segments.
     */
    public final ArrayList activeSegments;
    public AudioFilter selectedFilter;
    public int counter;
    public boolean playRequested;
    public boolean editing;
    public AudioSource audioSource;

    public MusicVoice(int nReel, int zoomLevel) {
        this.nReel = nReel;
        this.zoomLevel = zoomLevel;
        this.segments = new ArrayList();
        this.activeSegments = new ArrayList();
    }

    /**
     * The callback always runs exactly once, either at once or from the worker thread. When no
     * play was requested, it runs without touching the player.
     */
    public final void play(Function0 onFlushed) {
        AudioPlayer player = this.player;
        if (player == null || !this.playRequested) {
            this.playRequested = false;
            onFlushed.invoke();
            return;
        }
        this.playRequested = false;
        player.pause();
        // The non-short-circuit | reads both flags. Only while the source is seeking or paused
        // does the wait move to a new thread, so this caller is not blocked.
        if (player.source.seeking | player.source.paused) {
            Thread thread = new Thread(new ActionRunnable(21, player, onFlushed));
            thread.start();
        } else {
            onFlushed.invoke();
        }
    }

    /**
     * Untrimmed filters are skipped. Filters trimmed to nothing are moved under selectedFilter,
     * except groups when keepGroups is false. The return value lists the new copies, then
     * selectedFilter.
     */
    public final ArrayList splitAt(AudioFilter selectedFilter, boolean keepGroups) {
        // Fully trimmed segments go to the selectedFilter, partly trimmed ones are replaced by a
        // trimmed copy
        ArrayList currentSelection = new ArrayList();
        // For example, a filter with start 100, end 500, trimStart 50 and trimEnd 100 has length
        // 400. Since 150 < 400, it gets a copy spanning 150 to 400.
        for (AudioFilter currentActive : (ArrayList<AudioFilter>) this.activeSegments) {
            if (currentActive.trimStart == 0 && currentActive.trimEnd == 0) {
                continue;
            }
            int originalLength = currentActive.end - currentActive.start;
            if (currentActive.trimStart + currentActive.trimEnd >= originalLength) {
                if (currentActive instanceof GroupFilter) {
                    // Only trimStart is reset here, and trimEnd keeps its value. When keepGroups
                    // is false the group stays in activeSegments, because its parent stays null.
                    currentActive.trimStart = 0;
                    if (keepGroups) {
                        currentActive.parent = selectedFilter;
                        selectedFilter.addChild(currentActive);
                    }
                } else {
                    currentActive.parent = selectedFilter;
                    selectedFilter.addChild(currentActive);
                }
                continue;
            }
            AudioFilter newSegment = currentActive.copy();
            // Linking the copy to the original, and the original to the copy through prev, makes
            // refreshActive drop the original while segments still holds it.
            newSegment.next = currentActive;
            newSegment.start = currentActive.start + currentActive.trimStart;
            newSegment.end = currentActive.end - currentActive.trimEnd;
            newSegment.trimStart = 0;
            newSegment.trimEnd = 0;
            currentSelection.add(newSegment);
            currentActive.prev = newSegment;
            currentActive.trimStart = 0;
            currentActive.trimEnd = 0;
        }
        if (currentSelection.size() > 0) {
            this.segments.addAll(currentSelection);
        }
        // Must come after the prev and parent changes above. Otherwise activeSegments would still
        // list the replaced and moved filters.
        this.refreshActive();
        currentSelection.add(selectedFilter);
        return currentSelection;
    }

    /**
     * Returns one start and end pair per active group. Each pair is shifted by the total length of
     * the groups before it. For example, group A starts at 100 with length 50, giving 100 and 150.
     * Group B starts at 300 with length 20, giving 350 and 370.
     */
    public final int[] getTimeRanges() {
        ArrayList times = new ArrayList();
        int length = 0;
        for (AudioFilter currentFilter : (ArrayList<AudioFilter>) this.activeSegments) {
            if (!(currentFilter instanceof GroupFilter)) {
                continue;
            }
            int segmentLength = this.getSegmentLength(currentFilter);
            times.add(currentFilter.start + length);
            times.add(currentFilter.start + segmentLength + length);
            length += segmentLength;
        }
        int size = times.size();
        int[] availableSlots;
        if (size > 0) {
            int[] intArray;
            availableSlots = new int[size];
            // Fill all ranges in integer format
            for (int i = 0; i < availableSlots.length; i++) {
                availableSlots[i] = ((Number) times.get(i)).intValue();
            }
            intArray = availableSlots;
            return intArray;
        }
        availableSlots = new int[0];
        return availableSlots;
    }

    /**
     * Recurses through segments, so nested groups count at every depth. A group's length is its
     * own end minus start plus the lengths of its group children.
     */
    public final int getSegmentLength(AudioFilter parent) {
        int length = 0;
        for (AudioFilter child : (ArrayList<AudioFilter>) segments) {
            // Add the lengths of group children attached to this segment
            if (child instanceof GroupFilter && child.parent == parent) {
                length += getSegmentLength(child);
            }
        }
        return length + parent.end - parent.start;
    }

    /**
     * Counts only active groups, without nested children. audioSource must be set by attach first.
     */
    public final void updateTotalLength() {
        int trimmedSamples = 0;
        for (AudioFilter currentFilter : (ArrayList<AudioFilter>) this.activeSegments) {
            if (!(currentFilter instanceof GroupFilter)) {
                continue;
            }
            trimmedSamples += currentFilter.end - currentFilter.start;
        }
        this.trimmedSamples = trimmedSamples;
        // For example, a totalEstimate of 10000 with active groups spanning 300 and 200 gives 9500
        // estimated samples.
        this.audioSource.estimatedSamples = this.audioSource.totalEstimate - this.trimmedSamples;
    }

    /**
     * Synchronized on this instance, not on the static lock. It only clears playRequested and
     * never resumes playback.
     */
    public final synchronized void pause() {
        AudioPlayer audioPlayer = this.player;
        if (audioPlayer != null 
                && audioPlayer.isPlaying()) {
            audioPlayer.pause();
        }
        this.playRequested = false;
    }

    /**
     * Both the audioSource and player checks allow this to run before attach. activeSegments is
     * cleared under lock because readers hold it.
     */
    public final void release() {
        if (this.audioSource != null) {
            this.audioSource.primaryBuffer = null;
            this.audioSource.secondaryBuffer = null;
            this.audioSource.activeBuffer = null;
            this.audioSource.rawBuffer = null;
        }
        
        if (this.player != null) {
            this.player.pause();
            if (this.player.track != null) {
                this.player.track.release();
            }
            this.player.track = null;
            ((Buffer) this.player.buffer).clear();
        }
        
        this.segments.clear();
        synchronized (lock) {
            this.activeSegments.clear();
        }
    }

    public final void attach(MainActivity context, AudioSource source) {
        this.audioSource = source;
        // Each call builds a new AudioPlayer and does not release the previous one.
        this.player = new AudioPlayer(context, source);
    }

    public final float[] buildFloatData() {
        // Five floats per filter: type code, start, end and two parameters
        ArrayList floatData = new ArrayList();
        // Filters whose remainingLength is zero are left out. Groups produce no entry. The start
        // and end values are the trimmed bounds, not the raw start and end.
        for (AudioFilter filter : (ArrayList<AudioFilter>) this.activeSegments) {
            if (filter.remainingLength() == 0) {
                continue;
            }
            // Gain has no continue, so a filter that is also one of the types below would add a
            // second record.
            if (filter instanceof GainEffect) {
                floatData.add(1.0f);
                floatData.add((float) (filter.start + filter.trimStart));
                floatData.add((float) (filter.end - filter.trimEnd));
                floatData.add(((GainEffect) filter).gain);
                floatData.add(((GainEffect) filter).gain);
            }
            if (filter instanceof ResampleFilter) {
                floatData.add(3.0f);
                floatData.add((float) (filter.start + filter.trimStart));
                floatData.add((float) (filter.end - filter.trimEnd));
                floatData.add(((ResampleFilter) filter).level);
                floatData.add(((ResampleFilter) filter).edgeLevel);
                continue;
            } else if (filter instanceof SmoothRampFilter) {
                floatData.add(0.0f);
                floatData.add((float) (filter.start + filter.trimStart));
                floatData.add((float) (filter.end - filter.trimEnd));
                floatData.add(((SmoothRampFilter) filter).startGain);
                floatData.add(((SmoothRampFilter) filter).endGain);
                continue;
            } else if (filter instanceof SmoothStepFilter) {
                floatData.add(2.0f);
                floatData.add((float) (filter.start + filter.trimStart));
                floatData.add((float) (filter.end - filter.trimEnd));
                floatData.add(((SmoothStepFilter) filter).startGain);
                floatData.add(((SmoothStepFilter) filter).endGain);
            }
        }
        int size = floatData.size();
        float[] floatArray;
        if (size > 0) {
            floatArray = new float[size];
            for (int i = 0; i < floatArray.length; i++) {
                floatArray[i] = (float) floatData.get(i);
            }
        } else {
            floatArray = new float[0];
        }
        return floatArray;
    }

    /**
     * Reads the format that serialize writes. Filters are appended to any that segments already
     * holds. A first field of a single space means no filters.
     */
    public final void parse(String text) {
        // Filter list first, then three numeric settings
        Object[] tempArray = ((Collection) StringsKt.split(text, new String[]{"%"}, false, 0)).toArray(new String[0]);
        String[] voiceSettings = (String[]) tempArray;

        if (!" ".equals(voiceSettings[0])) {
            String[] changes = (String[]) ((Collection) StringsKt.split(voiceSettings[0], new String[]{"#"}, false, 0)).toArray(new String[0]);
            for (String change : changes) {
                // The first character of each item picks the type, using the same codes as
                // buildFloatData. Any other digit becomes a GroupFilter. A non-digit makes
                // parseInt throw NumberFormatException.
                int itemType = Integer.parseInt(change.substring(0, 1));
                AudioFilter filter;
                
                switch (itemType) {
                    case 0:
                        filter = new SmoothRampFilter(0.0f, 0.0f, 0, 0);
                        break;
                    case 1:
                        filter = new GainEffect(0, 0, 0.0f);
                        break;
                    case 2:
                        filter = new SmoothStepFilter(0.0f, 0.0f, 0, 0);
                        break;
                    case 3:
                        filter = new ResampleFilter(0.0f, 0.0f, 0, 0);
                        break;
                    default:
                        filter = new GroupFilter(0, 0);
                        break;
                }
                
                filter.parseParams(change);
                this.segments.add(filter);
            }
        }
        
        // The three positions are read only when exactly four fields exist. Otherwise offset,
        // extraOffset and playPosition keep their current values.
        if (voiceSettings.length == 4) {
            this.offset = Integer.parseInt(voiceSettings[1]);
            this.extraOffset = Integer.parseInt(voiceSettings[2]);
            this.playPosition = Integer.parseInt(voiceSettings[3]);
        }
        
        this.refreshActive();
    }

    public final void refreshActive() {
        synchronized (lock) {
            this.activeSegments.clear();
            for (AudioFilter currentFilter : (ArrayList<AudioFilter>) this.segments) {
                // A filter with a prev has been replaced by a trimmed copy. A filter with a parent
                // sits inside a group. Neither one is active.
                if (currentFilter.prev != null 
                        || currentFilter.parent != null) {
                    continue;
                }
                this.activeSegments.add(currentFilter);
            }
            if (this.activeSegments.size() > 1) {
                Collections.sort(this.activeSegments);
            }
        }
    }

    /**
     * For example, two active filters with offset 10, extraOffset 0 and playPosition 250 give
     * "A#B%10%0%250". With no filters, the list part is a single space.
     */
    public final String serialize() {
        int filter;
        StringBuilder builder = new StringBuilder();
        synchronized (lock) {
            for (AudioFilter currentActive : (ArrayList<AudioFilter>) this.activeSegments) {
                builder.append(currentActive.serialize());
                builder.append("#");
            }
        }
        if (builder.length() == 0) {
            filter = 1;
        } else {
            filter = 0;
        }
        return (filter != 0 ? " " : builder.substring(0, builder.length() - 1))
                + "%"
                + this.offset
                + "%"
                + this.extraOffset
                + "%"
                + this.playPosition;
    }

    // The editor's names for the fields above. The positions are in waveform pixels: offset is
    // the scroll offset, extraOffset the extra offset of a track moved against the voice,
    // playPosition the playback position, startMarkerPos and endMarkerPos the selection markers and
    // maxPos the waveform length. nReel is the reel (0 voice, 1 music), zoomLevel the zoom level.
    // selectedFilter is the filter being edited, editing marks a track being edited, playSelection
    // a selection played to its end, allowNegativeOffset a track allowed a negative offset, and
    // trimmedSamples the trimmed samples.
    /** Sample of the selection's guide, -1 when none. */
    public int guideSample = -1;
    /** Playback position to seek to, in ms. */
    public int seekFrame;
    public boolean selectionActive;

    /**
     * Several accessors below are aliases of the same field. getNReel and getTrackIndex both
     * return nReel, getDelay returns extraOffset, and getLengthInFrames returns maxPos.
     */
    public int getNReel() { return nReel; }
    public int getTrackIndex() { return nReel; }
    public int getZoomLevel() { return zoomLevel; }
    public void setZoomLevel(int v) { zoomLevel = v; }
    public int getOffset() { return offset; }
    public void setOffset(int v) { offset = v; }
    public int getExtraOffset() { return extraOffset; }
    public void setExtraOffset(int v) { extraOffset = v; }
    public int getDelay() { return extraOffset; }
    public int getPlayback() { return playPosition; }
    public void setPlayback(int v) { playPosition = v; }
    public int getPlayPosition() { return playPosition; }
    public int getMaxPos() { return maxPos; }
    public void setMaxPos(int v) { maxPos = v; }
    public int getLengthInFrames() { return maxPos; }
    public int getStartPos() { return startMarkerPos; }
    public void setStartPos(int v) { startMarkerPos = v; }
    public int getStartMarkerPos() { return startMarkerPos; }
    public void setStartMarkerPos(int v) { startMarkerPos = v; }
    public int getEndPos() { return endMarkerPos; }
    public void setEndPos(int v) { endMarkerPos = v; }
    public int getEndMarkerPos() { return endMarkerPos; }
    public void setEndMarkerPos(int v) { endMarkerPos = v; }
    /**
     * These return the live lists, not copies. Any change made through them needs refreshActive
     * before the active view is accurate.
     */
    public ArrayList<AudioFilter> getFilters() { return segments; }
    public ArrayList<AudioFilter> getAppliedFilters() { return activeSegments; }
    public AudioFilter getSelectedFilter() { return selectedFilter; }
    public void setSelectedFilter(AudioFilter f) { selectedFilter = f; }
    public AudioSource getAudioSource() { return audioSource; }
    public void setAudioSource(AudioSource s) { audioSource = s; }
    public AudioSource getInfo() { return audioSource; }
    /**
     * Reports the pending play request, not whether the player is actually sounding.
     */
    public boolean isPlaying() { return playRequested; }
    public boolean getStopAtEnd() { return playSelection; }
    public boolean getPlaySelection() { return playSelection; }
    public void setPlaySelection(boolean v) { playSelection = v; }
    public boolean getAllowNegativeOffset() { return allowNegativeOffset; }
    public void setAllowNegativeOffset(boolean v) { allowNegativeOffset = v; }
    public boolean getEditing() { return editing; }
    public void setEditing(boolean v) { editing = v; }
    public int getTrimmedSamples() { return trimmedSamples; }
    public void setTrimmedSamples(int v) { trimmedSamples = v; }
    /**
     * These wrappers only forward to the methods above under other names.
     */
    public void rebuildFilters() { refreshActive(); }
    public void recalculate() { refreshActive(); }
    public void recomputeLength() { updateTotalLength(); }
    public ArrayList<AudioFilter> commitFilter(AudioFilter f, boolean keepGroups) { return splitAt(f, keepGroups); }
    public int[] trimsArray() { return getTimeRanges(); }
    public float[] filtersArray() { return buildFloatData(); }

    /**
     * Seeks a playing track to seekFrame: the player stops, is moved and plays on.
     */
    public final void restartPlayback() {
        // player.track is used without a null check, so a track must exist. It does not after
        // release.
        AudioPlayer player = this.player;
        if (player == null) return;
        player.pause();
        player.seekTo(seekFrame);
        // The player is marked stopped before the track restarts. A new PlaybackThread is created
        // on each call.
        player.stopped = true;
        player.track.flush();
        player.track.play();
        player.thread = new PlaybackThread(player);
        player.thread.start();
    }
}
