/*
 * Callbacks for dragging a track: start by index, moves in screen coordinates, end.
 */
package app.render;

public interface TrackDragListener {
    void onDrag(int screenX, int screenY);

    void onDragEnd();

    void onDragStart(int trackIndex);
}
