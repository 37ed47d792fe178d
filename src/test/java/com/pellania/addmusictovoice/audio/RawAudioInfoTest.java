/*
 * Pins RawAudioInfo's answers for one set of constructor arguments: buffer requests of 7000 and
 * 8192 bytes both give 8192, and the total is 4000 bytes.
 */
package com.pellania.addmusictovoice.audio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RawAudioInfoTest {
    @Test public void playerBufferRoundsUpToWholeFrames() {
        RawAudioInfo info = new RawAudioInfo(1000, 2, 44100, 2, 4);
        assertEquals(8192, info.getRecommendedPlayerBufferSize(7000));
        assertEquals(8192, info.getRecommendedPlayerBufferSize(8192));
        assertEquals(4000, info.getTotalBytes());
    }
}
