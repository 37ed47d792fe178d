/*
 * Describes a decoded audio source, from whose fields the total byte count and a player buffer
 * size are derived. The frame size is fixed at 1024 samples per channel, whatever realFrameSize is
 * passed in.
 */
package com.pellania.addmusictovoice.audio;

public final class RawAudioInfo {
    private final int estimatedNumSamples;
    private final int nChannels;
    private final int sampleRate;
    private final int bytesPerSample;
    private final int realFrameSize;
    private final int frameSize;

    public RawAudioInfo(int estimatedNumSamples, int nChannels, int sampleRate, int bytesPerSample, int realFrameSize) {
        this.estimatedNumSamples = estimatedNumSamples;
        this.nChannels = nChannels;
        this.sampleRate = sampleRate;
        this.bytesPerSample = bytesPerSample;
        this.realFrameSize = realFrameSize;
        // Fixed at 1024; realFrameSize is stored but plays no part in any calculation here.
        this.frameSize = 1024;
    }

    public final int getEstimatedNumSamples() {
        return this.estimatedNumSamples;
    }

    public final int getFrameSize() {
        return this.frameSize;
    }

    public final int getNChannels() {
        return this.nChannels;
    }

    public final int getSampleRate() {
        return this.sampleRate;
    }

    public final int getTotalBytes() {
        // For example, 2 bytes per sample, 44100 samples and 2 channels give 176400 bytes.
        return this.bytesPerSample * this.estimatedNumSamples * this.nChannels;
    }

    public final int getRecommendedPlayerBufferSize(int minBufferSize) {
        // Round the samples per channel up to a whole number of frames
        int remainder = minBufferSize / (2 * this.nChannels) % this.frameSize;
        // Treats each sample as 2 bytes rather than using bytesPerSample. For example, 7104 bytes
        // in stereo is 1776 samples per channel, which leaves 752 over a whole frame, so it rounds
        // up to 2048 and the method returns 8192.
        int optimalSize = remainder != 0 ? minBufferSize / (2 * this.nChannels) / this.frameSize * this.frameSize + this.frameSize : minBufferSize / (2 * this.nChannels);
        return (2 * this.nChannels) * optimalSize;
    }
}
