package device.nibp;

/**
 * Decodes the 58-byte MD1000AF4 frame (FF AA, FHR, 4 status bytes, 50 ADPCM bytes, 55) into 100
 * samples of 2 kHz audio and returns the FHR; toAudio resamples them to 8 kHz for playback.
 */
public class AudioDecoder extends AdpcmCodec {
    public static int AUDIO_BYTES = 50;

    public int decode(byte[] frame, short[] output, int frameSize) {
        byte[] audio = new byte[AUDIO_BYTES];
        System.arraycopy(frame, frameSize - 1 - AUDIO_BYTES, audio, 0, AUDIO_BYTES);
        decodeADPCM(audio, output, AUDIO_BYTES);
        return frame[2] & 0xFF;
    }

    public short[] toAudio(short[] pcm) {
        // resample() holds at most MAX_FRAMES * 2 output samples, so the input goes in halves.
        int half = pcm.length / 2;
        short[] first = new short[half];
        short[] second = new short[pcm.length - half];
        System.arraycopy(pcm, 0, first, 0, half);
        System.arraycopy(pcm, half, second, 0, second.length);
        short[] out1 = resample(first, (short) first.length);
        short[] out2 = resample(second, (short) second.length);
        short[] out = new short[out1.length + out2.length];
        System.arraycopy(out1, 0, out, 0, out1.length);
        System.arraycopy(out2, 0, out, out1.length, out2.length);
        return out;
    }
}
