/*
 * Pairs a sound track layout with an audio source in two final fields; nothing is computed.
 */
package app.render;

import app.audio2.AudioSource;

import com.pellania.addmusictovoice.myviews.SoundTrackLayout;

public final class SoundTrackHolder {
    public final SoundTrackLayout layout;
    public final AudioSource soundTrack;

    public SoundTrackHolder(SoundTrackLayout soundTrackLayout, AudioSource audioSource) {
        this.layout = soundTrackLayout;
        this.soundTrack = audioSource;
    }
}
