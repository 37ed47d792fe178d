/*
 * Builds a whole WAV image in one little-endian buffer: a 44-byte RIFF header for 16-bit PCM, then
 * every frame with one sine sample copied to all channels. It then writes the image out, creating
 * parent folders if needed. For example, 8000 Hz, 2 channels and 8 s give 64000 frames, a
 * 256000-byte data chunk and a 256044-byte file.
 */
package testutil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Writes small 16-bit PCM WAV files (a sine tone) for the tests. */
public final class Wav {
    public static File write(File file, int rate, int channels, double seconds, double freq, double amp) throws IOException {
        int frames = (int) (rate * seconds);
        ByteBuffer b = ByteBuffer.allocate(44 + frames * channels * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + frames * channels * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) channels).putInt(rate).putInt(rate * channels * 2)
                .putShort((short) (channels * 2)).putShort((short) 16).put("data".getBytes()).putInt(frames * channels * 2);
        for (int i = 0; i < frames; i++) {
            // For amp up to 1 the sample fits in a short. Larger amp values pass the short range,
            // and the narrowing cast wraps them. A fractional last frame was already dropped by
            // the int cast on frames.
            short s = (short) (amp * 32767 * Math.sin(2 * Math.PI * freq * i / rate));
            for (int c = 0; c < channels; c++) b.putShort(s);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) { out.write(b.array()); }
        return file;
    }
}
