package app.audio2;

/**
 * Owner of a selection marker; MarkerView moves the owner's selection bounds.
 */
public interface MarkerListener {
}
