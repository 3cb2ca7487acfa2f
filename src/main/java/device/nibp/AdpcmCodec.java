/*
 * Decodes 4-bit IMA ADPCM into 16-bit PCM, and resamples PCM through an eight-tap windowed-sinc
 * filter with interpolated phases. decodeADPCM keeps its running prediction in predictor, and
 * resample keeps its input history and phase in resampleState; neither method touches the other's
 * state. Both fields persist across calls, so chunks of one stream must reach the same instance in
 * order, and a new instance starts from silence with step index 0.
 */
package device.nibp;

/**
 * AdpcmCodec provides ADPCM decoding and resampling utilities.
 * Requires predictor state and resampler history for all operations.
 */
public class AdpcmCodec {
    // Audio metadata/types
    public String AUDIO_MODEL_TAG = "FetalHeart_AudioCompress_P600L";
    /**
     * Running decoder state: predicted is the last output sample, clamped to the 16-bit range, and
     * stepIndex selects the current step size, clamped to 0..88.
     */
    public static class Predictor {
        public int predicted = 0;
        public int stepIndex = 0;
    }
    
    // Resampling
    public static int HISTORY_SIZE = 24;
    public static int MAX_FRAMES = 192;
    /**
     * Phase lives in fraction: each output adds step and each consumed input sample subtracts
     * ratio, so the defaults 2000 and 8000 give four outputs per input. fieldCount 2 makes the
     * input and output interleaved left/right.
     */
    public static class ResampleState {
        public int inIndex;
        public int subIndex;
        public short[] historyLeft = new short[HISTORY_SIZE + 1];
        public short[] historyRight = new short[HISTORY_SIZE + 1];
        public short step = 2000;
        public short ratio = 8000;
        public short rate = 16778;
        public int fraction = 0;
        public short fieldCount = 1;
        public short[] output = new short[MAX_FRAMES * 2];
        public short sampleCount = 0;
        public short batchSize = 32;
    }
    
    // ADPCM IMAADPCM (ADPCM DVI)
    public int[] stepIndexAdjust = {
            -1, -1, -1, -1, 2, 4, 6, 8,
            -1, -1, -1, -1, 2, 4, 6, 8
    };
    /**
     * 89 step sizes, indexed by stepIndex, which decodeADPCM clamps to 0..88 so every lookup stays
     * in range.
     */
    public int[] stepSizeTable = {
            7, 8, 9, 10, 11, 12, 13, 14, 16, 17,
            19, 21, 23, 25, 28, 31, 34, 37, 41, 45,
            50, 55, 60, 66, 73, 80, 88, 97, 107, 118,
            130, 143, 157, 173, 190, 209, 230, 253, 279, 307,
            337, 371, 408, 449, 494, 544, 598, 658, 724, 796,
            876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066,
            2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358,
            5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487, 12635, 13899,
            15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767
    };

    // Resample filter constants
    public static int FIR_FIELDS = 8;
    // Hann-windowed sinc, FIR_FIELDS taps per row for the 9 phases 0/8..8/8 between taps 3 and 4,
    // in Q15; resample() interpolates between rows inIndex and inIndex + 1.
    public short[] sincTable = {
            0, 0, 0, 32767, 0, 0, 0, 0,
            -145, 847, -2899, 31855, 4044, -1169, 254, -2,
            -191, 1319, -4589, 29218, 9005, -2518, 596, -19,
            -169, 1440, -5156, 25144, 14508, -3826, 970, -57,
            -113, 1288, -4807, 20067, 20067, -4807, 1288, -113,
            -57, 970, -3826, 14508, 25144, -5156, 1440, -169,
            -19, 596, -2518, 9005, 29218, -4589, 1319, -191,
            -2, 254, -1169, 4044, 31855, -2899, 847, -145,
            0, 0, 0, 0, 32767, 0, 0, 0
    };
    
    public AdpcmCodec() {
        predictor = new Predictor();
        predictor.stepIndex = 0;
        predictor.predicted = 0;
        resampleState = new ResampleState();
    }
    
    /**
     * Decodes ADPCM input to PCM samples. Requires predictor state, which each call carries on, so
     * successive chunks decode as one stream.
     */
    public void decodeADPCM(byte[] input, short[] output, int inputSize) {
        // output must hold 2 * inputSize shorts, because each input byte yields two samples.
        int index = 0;
        byte[] nibbles = new byte[2];

        for (int i = 0; i < inputSize; i++) {
            byte sample_byte = (byte) (input[i] & 0xff);
            nibbles[1] = (byte) (sample_byte & 0x0F);
            // The high nibble decodes first; masking after the shift drops sign extension, so both
            // nibbles stay in 0..15.
            nibbles[0] = (byte) ((sample_byte >> 4) & 0x0F);

            for (int j = 0; j < 2; j++) {
                int currentStep = stepSizeTable[predictor.stepIndex];
                int difference = 0;

                // Bits 2..0 add step, step/2 and step/4, and step/8 is always added. Example at
                // stepIndex 0 (step 7): nibble 3 gives 3+1+0 = 4, and nibble 7 gives 7+3+1+0 = 11.
                if ((nibbles[j] & 4) != 0)
                    difference += currentStep;
                if ((nibbles[j] & 2) != 0)
                    difference += currentStep >> 1;
                if ((nibbles[j] & 1) != 0)
                    difference += currentStep >> 2;
                difference += currentStep >> 3;

                // Bit 3 carries the sign of the difference.
                if ((nibbles[j] & 8) != 0)
                    predictor.predicted -= difference;
                else
                    predictor.predicted += difference;

                if (predictor.predicted > 32767)
                    predictor.predicted = 32767;
                else if (predictor.predicted < -32768)
                    predictor.predicted = -32768;

                // Nibbles 0..3 and 8..11 lower the index by one; 4..7 and 12..15 raise it by 2, 4,
                // 6 or 8, so nibble 7 from index 0 moves it to 8.
                predictor.stepIndex += stepIndexAdjust[nibbles[j]];

                if (predictor.stepIndex < 0)
                    predictor.stepIndex = 0;
                if (predictor.stepIndex > 88)
                    predictor.stepIndex = 88;

                output[index++] = (short) predictor.predicted;
            }
        }
    }

    /**
     * Resamples input buffer. Requires state with history.
     */
    public short[] resample(short[] inBuffer, short batchSize) {
        // Consumes fieldCount * batchSize input samples and returns only the outputs produced in
        // this call; the leftover phase stays in fraction for the next call.
        ResampleState state = resampleState;
        state.sampleCount = 0;
        state.batchSize = 32;

        short[] historyLeft = state.historyLeft;
        short[] historyRight = state.historyRight;
        int cfFields = state.fieldCount - 1;
        short coeffs = state.rate;
        state.batchSize = (short) (state.fieldCount * batchSize);

        while (true) {
            int[] mac = {0, 0};

            // History is refilled until the phase drops below ratio. When the input runs out, the
            // method returns here with fraction still at or above ratio, so the next call consumes
            // a sample first. With the defaults and batchSize 32, a fresh state returns 132
            // samples and later calls return 128.
            while (state.fraction >= state.ratio) {
                if (state.batchSize <= 0) {
                    short[] output1 = new short[state.sampleCount];
                    System.arraycopy(state.output, 0, output1, 0, state.sampleCount);
                    return output1;
                }

                for (int f = 0; f < FIR_FIELDS - 1; f++) {
                    historyLeft[f] = historyLeft[f + 1];
                }
                // state.batchSize counts down from the total, so this index walks forward through
                // inBuffer from 0.
                historyLeft[FIR_FIELDS - 1] = inBuffer[state.fieldCount * batchSize - state.batchSize];
                state.batchSize--;

                if (cfFields != 0) {
                    for (int f = 0; f < FIR_FIELDS - 1; f++) {
                        historyRight[f] = historyRight[f + 1];
                    }
                    historyRight[FIR_FIELDS - 1] = inBuffer[state.fieldCount * batchSize - state.batchSize];
                    state.batchSize--;
                }

                state.fraction -= state.ratio;
            }

            // With the default ratio and rate, fraction below 8000 times 16778 stays under 8 <<
            // 24, so inIndex is 0..7 and row inIndex + 1 is at most 8. Example: fraction 2000
            // gives offset 33556000, inIndex 2, subIndex 0.
            int offset = state.fraction * coeffs;
            state.inIndex = offset >> 24;
            state.subIndex = (offset >> 16) & 0xFF;

            for (int f = 0; f < FIR_FIELDS; f++) {
                int[] fc = {
                        sincTable[state.inIndex * FIR_FIELDS + f],
                        sincTable[(state.inIndex + 1) * FIR_FIELDS + f]
                };
                // Blends the two phase rows linearly with +128 rounding; subIndex 64 weights them
                // 192:64.
                int sample = ((fc[0] * (256 - state.subIndex)) + (fc[1] * state.subIndex) + 128) >> 8;

                mac[0] += historyLeft[f] * sample;
                if (cfFields != 0)
                    mac[1] += historyRight[f] * sample;
            }

            // The coefficients are Q15, so shifting by 15 returns the sum to sample scale before
            // clamping.
            mac[0] = clamp(mac[0] >> 15, -32768, 32767);
            state.output[state.sampleCount++] = (short) mac[0];

            if (cfFields != 0) {
                mac[1] = clamp(mac[1] >> 15, -32768, 32767);
                state.output[state.sampleCount++] = (short) mac[1];
            }

            state.fraction += state.step;
        }
    }

    // Helper to clamp int
    public int clamp(int v, int min, int max) {
        return (v < min) ? min : (v > max) ? max : v;
    }

    // Decoder and resampler state
    public Predictor predictor;
    public ResampleState resampleState;
}
