package device.nibp;

/**
 * The P600L fetal heart audio decoder: AdpcmCodec under the names FetalHeartP600Reader calls.
 */
public class P600AudioDecoder extends AdpcmCodec {

    public void decode(byte[] input, short[] output, int inputSize) {
        decodeADPCM(input, output, inputSize);
    }

    public short[] toAudio(short[] pcm, short count) {
        return resample(pcm, count);
    }
}
