/*
 * Drag listener for the studio screen's music lane, which acts only when a drag starts or ends.
 * onDragEnd copies the music track's playSelection flag into musicTrackReady and, when it is set,
 * reapplies the lane's playback time. onDragStart reads musicTrackReady and, when it is true,
 * moves the lane's cursor to the pressed position and saves the playback state. onDrag is empty,
 * so the cursor does not follow the finger.
 */
package app.ui;

import com.pellania.addmusictovoice.fragments.RecordStudioFragment;
import kotlin.jvm.internal.Intrinsics;
import com.pellania.addmusictovoice.myviews.SoundTrackLayout;

import databinding.RecordStudioFragmentBinding;
import app.render.TrackDragListener;
import app.audio2.MusicVoice;

public final class RecordStudioSoundTrackListener implements TrackDragListener {
    public final RecordStudioFragment fragment;

    public RecordStudioSoundTrackListener(RecordStudioFragment recordStudioFragment) {
        this.fragment = recordStudioFragment;
    }

    /**
     * Position updates while dragging are ignored.
     */
    @Override
    public final void onDrag(int track, int position) {
    }

    @Override
    public final void onDragEnd() {
        RecordStudioFragment recordStudioFragment = this.fragment;
        MusicVoice musicTrack = recordStudioFragment.getMainActivity().musicTrack;
        // Throws NullPointerException if no music track is loaded when a drag ends.
        Intrinsics.checkNotNull(musicTrack);
        // Stores the music track's flag and only moves the cursor when it is set
        if (recordStudioFragment.musicTrackReady = musicTrack.playSelection) {
            RecordStudioFragmentBinding binding = recordStudioFragment.binding;
            Intrinsics.checkNotNull(binding);
            SoundTrackLayout musicTrackLayout = binding.musicTrackLayout;
            Intrinsics.checkNotNullExpressionValue(musicTrackLayout, "musicTrackLayout");
            RecordStudioFragmentBinding binding2 = recordStudioFragment.binding;
            Intrinsics.checkNotNull(binding2);
            musicTrackLayout.setPlaybackTime(binding2.musicTrackLayout.getPlaybackTime());
        }
    }

    @Override
    public final void onDragStart(int position) {
        RecordStudioFragment recordStudioFragment = this.fragment;
        if (recordStudioFragment.musicTrackReady) {
            RecordStudioFragmentBinding binding = recordStudioFragment.binding;
            Intrinsics.checkNotNull(binding);
            // Uses the lane's own waveform scale to turn the pixel position into seconds.
            float time = binding.musicTrackLayout.getWaveform().pixelsToSeconds(position);
            RecordStudioFragmentBinding binding2 = recordStudioFragment.binding;
            Intrinsics.checkNotNull(binding2);
            SoundTrackLayout musicTrackLayout = binding2.musicTrackLayout;
            Intrinsics.checkNotNullExpressionValue(musicTrackLayout, "musicTrackLayout");
            musicTrackLayout.setPlaybackTime(time);
            // Saved after the cursor moves, so the stored state holds the new time.
            recordStudioFragment.savePlaybackState();
        }
    }
}
