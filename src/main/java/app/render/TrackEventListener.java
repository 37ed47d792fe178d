package app.render;

/**
 * Events of one track layout that its owner screen handles.
 */
public interface TrackEventListener {
    /** Playback reached the end of the selection that was played. */
    void pausePlayer();

    /** A scroll, fling or touch on the track ended. */
    void syncPlayback();

    /** The track was moved; the offset is in samples. */
    void onSeekProgress(int progress);

    /** A marker or envelope point was pressed: an edit starts. */
    void refreshTrackList();

    /** A marker or envelope point was released: the edit is applied. */
    void applyTrackChange();

    void refreshQuickMenu();
}
