package com.pellania.audio;

public class RawAudioInfo {

    public final int estimatedNumSamples;
    public final int nChannels;
    public final int sampleRate;
    public final int bytesPerSample;
    public final int frameSize;
    public int realFrameSize;

    public RawAudioInfo(int estimatedNumSamples, int nChannels, int sampleRate, int bytesPerSample, int realFrameSize) {
        this.estimatedNumSamples = estimatedNumSamples;
        this.nChannels = nChannels;
        this.sampleRate = sampleRate;
        this.bytesPerSample = bytesPerSample;
        this.realFrameSize = realFrameSize;
        // Fixed at 1024 samples per channel, whatever the caller passes. realFrameSize is stored
        // separately.
        this.frameSize = 1024;
    }

    /**
     * Calculates the recommended audio player buffer size from the desired
     * buffer size, rounded up to a whole number of frames, with consideration
     * of channels and 16-bit samples.
     */
    public int getRecommendedPlayerBufferSize( int desiredBufferSize ) {
        // Assumes 2-byte samples, unlike getTotalBytes. For example, stereo with 10000 bytes gives
        // 2500 samples, rounded up to 3072, which returns 12288 bytes. Exact multiples of 1024 are
        // left unchanged.
        int temp = desiredBufferSize / (this.nChannels * 2);    //S16LE = 2
        if( temp % this.frameSize != 0 ) {
            temp = (temp / this.frameSize) * this.frameSize + this.frameSize;
        }

        return nChannels * 2 * temp; //S16LE = 2
    }

    public int getTotalBytes() {
        // Uses bytesPerSample from the constructor rather than the fixed 2 bytes above.
        return (this.estimatedNumSamples * this.nChannels * this.bytesPerSample );
    }
}
