/*
 * Feeds FetalHeartDisplayManager synthetic Doppler audio through Robolectric's AudioRecord shadow,
 * with a wired headset reported on and a sticky charging battery broadcast. It checks the heart
 * rate, charging and probe callbacks and the blocks of audio the manager kept. A second test turns
 * PCM blocks into an MP3 file with startConvertMP3File and checks the first frame header. The
 * audio source and the callbacks lock shared state, since recording and callbacks run off the test
 * thread.
 */
package com.brivevia.devices.tx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FetalHeartDisplayManagerTest {

    /**
     * Doppler-like microphone audio at 8 kHz: a 60 ms burst of a 400 Hz tone each beat, at the
     * given rate, over faint noise.
     */
    private static short[] doppler(int bpm, int samples) {
        // A fixed seed makes the noise, and so the detected rate, the same on every run.
        java.util.Random noise = new java.util.Random(1);
        short[] pcm = new short[samples];
        // Samples per beat at 8 kHz: for 140 bpm, 480000 / 140 = 3428 samples.
        int period = 8000 * 60 / bpm;
        for (int i = 0; i < samples; i++) {
            double v = noise.nextGaussian() * 200;
            // 480 samples at 8 kHz is the 60 ms burst at the start of each beat period.
            if (i % period < 480) {
                v += 8000 * Math.sin(2 * Math.PI * 400 * i / 8000.0);
            }
            pcm[i] = (short) v;
        }
        return pcm;
    }

    @After
    public void tearDown() {
        // The source provider is static in the shadow, so clearing it keeps this audio out of
        // later tests.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void microphoneBlocksGiveTheHeartRateChargingAndProbeStates() throws Exception {
        // 8000 * 60 samples is one minute of audio; reads wrap around to its start.
        final short[] audio = doppler(140, 8000 * 60);
        final int[] pos = {0};
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Reads may come from the recording thread, so the shared position is advanced
                // under a lock.
                synchronized (pos) {
                    for (int i = 0; i < size; i++) {
                        data[offset + i] = audio[pos[0]++ % audio.length];
                    }
                }
                return size;
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        // Sent sticky so the manager sees the charging state when it registers, even though the
        // broadcast went out first.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));

        final List<Integer> rates = new ArrayList<>();
        final List<String> states = new ArrayList<>();
        FetalHeartDisplayManager manager = new FetalHeartDisplayManager(activity,
                new FetalHeartDisplayManager.OnFetalHeartDisplayManagerCallback() {
                    @Override
                    public void onResult(int value) {
                        synchronized (rates) {
                            rates.add(value);
                        }
                    }

                    @Override
                    public void onIsCharging(boolean ischarging) {
                        synchronized (states) {
                            states.add("charging " + ischarging);
                        }
                    }

                    @Override
                    public void onWiredHeadOn(boolean iswiredheadon) {
                        synchronized (states) {
                            states.add("probe " + iswiredheadon);
                        }
                    }
                });
        manager.startRec();
        // Polls for up to 15 seconds until a positive rate and both state callbacks have arrived;
        // the callbacks each take just one lock, so taking both here cannot deadlock them.
        long end = System.currentTimeMillis() + 15000;
        int last = 0;
        while (System.currentTimeMillis() < end) {
            synchronized (states) {
                synchronized (rates) {
                    last = rates.isEmpty() ? 0 : rates.get(rates.size() - 1);
                    if (last > 0 && states.size() >= 2) {
                        break;
                    }
                }
            }
            Thread.sleep(50);
        }
        manager.stopRec();
        // The blocks are copied before release.
        List<short[]> blocks = new ArrayList<>(manager.allDataList());
        manager.release();

        // The detected rate may be off from the 140 bpm source by at most 3.
        assertEquals(140, last, 3);
        synchronized (states) {
            assertEquals("charging true", states.get(0));
            assertEquals("probe true", states.get(1));
        }
        // At least eight blocks of 4000 samples each must have been kept by the time recording
        // stops.
        assertTrue(blocks.size() >= 8);
        assertEquals(4000, blocks.get(0).length);
    }

    @Test
    public void startConvertMP3FileWritesMp3Frames() throws Exception {
        List<short[]> blocks = new ArrayList<>();
        short[] pcm = doppler(140, 8000 * 5);
        // 40000 samples split into exactly ten 4000-sample blocks, so copyOfRange never pads.
        for (int i = 0; i < pcm.length; i += 4000) {
            blocks.add(java.util.Arrays.copyOfRange(pcm, i, i + 4000));
        }
        File mp3 = File.createTempFile("fht", ".mp3");
        mp3.deleteOnExit();

        FetalHeartDisplayManager.startConvertMP3File(mp3, blocks, 8000);

        byte[] b = Files.readAllBytes(mp3.toPath());
        assertTrue(b.length > 1000);
        // frame header: 11 sync bits, then Layer III
        assertEquals(0xFF, b[0] & 0xFF);
        assertEquals(0xE0, b[1] & 0xE0);
        // Bits 2 and 1 of the second header byte are the layer field, and 01 there means Layer
        // III.
        assertEquals(1, (b[1] >> 1) & 3);
    }
}
