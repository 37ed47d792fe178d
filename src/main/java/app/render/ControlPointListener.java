package app.render;

/**
 * Receives the drag of an envelope control point: its index and its new y on the envelope view.
 */
public interface ControlPointListener {
    void updateEnvelope(int pointIndex, int screenY);
}
