/*
 * Turns a VoiceTrack into a ConversionResult through its single convert method.
 */
package app.core;

public interface RequestConverter {
    ConversionResult convert(VoiceTrack trackData);
}
