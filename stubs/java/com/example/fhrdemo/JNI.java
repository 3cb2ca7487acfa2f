package com.example.fhrdemo;

/**
 * Stand-in for the fetal Doppler vendor's native heart-rate library (com.example.fhrdemo.JNI),
 * which is not served. Written from its one caller, tx.FetalHeartDisplayManager: each call gets
 * the next 500 ms of microphone audio (4000 samples at 8 kHz) and returns the fetal heart rate in
 * beats per minute, or 0 while no steady beat is heard.
 * <p>
 * Method: the audio's envelope (mean absolute value over 5 ms, so 200 Hz) of the last 4 s is
 * autocorrelated; the strongest lag between 0.25 s and 1.2 s (240 to 50 bpm) is the beat period,
 * if its correlation is at least half of the zero-lag one.
 */
public class JNI {

    private static final int SAMPLE_RATE = 8000;
    private static final int ENVELOPE_STEP = 40;// 5 ms
    private static final int ENVELOPE_RATE = SAMPLE_RATE / ENVELOPE_STEP;
    private static final int WINDOW = ENVELOPE_RATE * 4;
    private static final int MIN_LAG = ENVELOPE_RATE * 60 / 240;
    private static final int MAX_LAG = ENVELOPE_RATE * 60 / 50;
    private static final double MIN_PEAK = 0.5;

    private final double[] envelope = new double[WINDOW];
    private int filled = 0;

    public int CalcFHRPer500ms(short[] pcm) {
        int steps = pcm.length / ENVELOPE_STEP;
        for (int s = 0; s < steps; s++) {
            double sum = 0;
            for (int i = s * ENVELOPE_STEP; i < (s + 1) * ENVELOPE_STEP; i++) {
                sum += Math.abs(pcm[i]);
            }
            System.arraycopy(envelope, 1, envelope, 0, WINDOW - 1);
            envelope[WINDOW - 1] = sum / ENVELOPE_STEP;
        }
        filled = Math.min(WINDOW, filled + steps);
        if (filled < WINDOW) {
            return 0;
        }
        double mean = 0;
        for (double e : envelope) {
            mean += e;
        }
        mean /= WINDOW;
        double[] x = new double[WINDOW];
        for (int i = 0; i < WINDOW; i++) {
            x[i] = envelope[i] - mean;
        }
        double r0 = correlation(x, 0);
        if (r0 <= 0) {
            return 0;
        }
        int bestLag = 0;
        double best = 0;
        for (int lag = MIN_LAG; lag <= MAX_LAG; lag++) {
            double r = correlation(x, lag);
            if (r > best) {
                best = r;
                bestLag = lag;
            }
        }
        if (bestLag == 0 || best / r0 < MIN_PEAK) {
            return 0;
        }
        // Parabolic interpolation around the peak for a period finer than one envelope step.
        double period = bestLag;
        if (bestLag > MIN_LAG && bestLag < MAX_LAG) {
            double a = correlation(x, bestLag - 1);
            double c = correlation(x, bestLag + 1);
            double d = a - 2 * best + c;
            if (d < 0) {
                period += 0.5 * (a - c) / d;
            }
        }
        return (int) Math.round(60.0 * ENVELOPE_RATE / period);
    }

    private static double correlation(double[] x, int lag) {
        double r = 0;
        for (int i = lag; i < x.length; i++) {
            r += x[i] * x[i - lag];
        }
        return r;
    }
}
