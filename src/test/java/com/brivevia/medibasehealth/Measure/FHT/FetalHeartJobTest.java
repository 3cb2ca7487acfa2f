/*
 * Runs the fetal heart monitoring screen from login through recording and replay. Probes are
 * simulated over Bluetooth LE, or through the shadowed microphone and headset state. open() logs a
 * resident in and reaches the screen, sendUntil() keeps a probe streaming until a text view
 * matches, record() makes one recording of 11 to 19 seconds with a marked movement, and play()
 * opens that recording's report and plays it for a given time. The tests check the stored sound
 * file, the report's fields and the rate shown against the trace point at the player's position.
 * For the wired probe they check the refusals before connection and while charging, and that a
 * too-short recording is dropped.
 */
package com.brivevia.medibasehealth.Measure.FHT;

import static com.brivevia.medibasehealth.AppTestSupport.await;
import static com.brivevia.medibasehealth.AppTestSupport.latestDialog;
import static com.brivevia.medibasehealth.AppTestSupport.login;
import static com.brivevia.medibasehealth.AppTestSupport.next;
import static com.brivevia.medibasehealth.AppTestSupport.screenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivevia.devices.DeviceTestSupport;
import com.brivevia.devices.tx.fetalheart.FHRMonitorView;
import com.brivevia.medibasehealth.AppTestSupport;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.Measure.ShadowDrawnSurfaceView;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.Report.Report.MeasureFhtReportActivity;
import com.brivevia.medibasehealth.utils.SharedPreferenceUtil;
import com.galdadex.library.FetalHeart_MD1000AF4;
import com.galdadex.library.FetalHeart_P600L;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.IntFunction;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDrawnSurfaceView.class)
public class FetalHeartJobTest {
    /** The phone's storage, one for all tests: the recording list takes its folder once per process. */
    private static File storage;
    private final DeviceTestSupport device = new DeviceTestSupport();
    private MeasureFhtActivity fht;

    @Before
    public void emptyStorage() throws IOException {
        if (storage == null) {
            storage = Files.createTempDirectory("phone").toFile();
        }
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // Deletes what the previous test recorded, so checks such as the one-file count start from
        // nothing; a missing folder gives null and skips the loop.
        File[] old = new File(storage, "brivevia").listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
    }

    @After
    public void tearDown() {
        // Removes the audio source installed by the wired test so later tests do not read its
        // samples.
        ShadowAudioRecord.clearSource();
        if (fht != null) {
            // Leaving the screen releases the probe, the microphone and the trace's threads.
            fht.onDestroy();
        }
    }

    /** One MD1000AF4 frame: FF AA, heart rate, 4 status bytes, 50 ADPCM bytes, 55. */
    static byte[] md1000(int fhr) {
        // 58 bytes: the header at 0 and 1, the rate at 2, status bytes 3 to 6 left zero, 50 bytes
        // of 0x77 at 7 to 56, and the end byte at 57. The rates sendUntil uses, 120 to 159, fit in
        // one unsigned byte.
        byte[] frame = new byte[58];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xAA;
        frame[2] = (byte) fhr;
        Arrays.fill(frame, 7, 57, (byte) 0x77);
        frame[57] = 0x55;
        return frame;
    }

    /** One P600L device-info frame (its heart rate). */
    static byte[] p600l(int fhr) {
        // The rate sits at index 12; every other byte is the same in every frame.
        return DeviceTestSupport.bytes(0xA5, 0x5A, 0x00, 0x0D, 0x04, 0x00, 'P', '6', '0', '0', 0, 0, fhr, 5, 80, 3, 0);
    }

    /** Logs in and opens the fetal heart screen from the measure page; its trace's surface is shown. */
    private MeasureFhtActivity open(String phone) {
        AppTestSupport.server();
        AppTestSupport.resident(phone, "pw123456", "Mother");
        AppTestSupport.consentGiven(RuntimeEnvironment.getApplication());
        // Not charging, as a phone on battery reports it.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // Login comes after the sticky battery status is in place, so the fetal heart screen finds
        // a not-charging status as soon as it registers.
        MainActivity main = (MainActivity) login(phone, "pw123456");
        main.findViewById(R.id.menu_measure).performClick();
        main.mMeasurePage.findViewById(R.id.ll_fht).performClick();
        // next() returns the activity the measure page just started; keeping it in fht lets
        // tearDown destroy it.
        fht = (MeasureFhtActivity) next(main);
        ShadowDrawnSurfaceView.show(fht.findViewById(R.id.FHRMonitorView));
        return fht;
    }

    /** The probe keeps sending, a new heart rate every 100 ms, until the screen's text matches. */
    private void sendUntil(BluetoothGatt gatt, IntFunction<byte[]> frame, int id, String regex) throws InterruptedException {
        TextView view = fht.findViewById(id);
        long end = System.currentTimeMillis() + 20000;
        // Rates cycle through 120 + i % 40, so frame 45 carries 125. The text is checked before
        // each send, so the loop stops as soon as it matches.
        for (int i = 0; !view.getText().toString().matches(regex); i++) {
            // At most 20 s of real time, since frames are paced with real sleeps.
            assertTrue("timed out", System.currentTimeMillis() < end);
            device.send(gatt, frame.apply(120 + i % 40));
            Thread.sleep(100);
        }
    }

    /** Week 30 day 2, an 11 s recording with one fetal movement; returns the recording list. */
    private ListView record(BluetoothGatt gatt, IntFunction<byte[]> frame) throws InterruptedException {
        // Any number in the rate field shows frames are reaching the screen before recording
        // starts.
        sendUntil(gatt, frame, R.id.txt_FHR, "\\d+");
        ((EditText) fht.findViewById(R.id.ed_pregnancy_week)).setText("30");
        ((EditText) fht.findViewById(R.id.ed_pregnancy_day)).setText("2");
        fht.findViewById(R.id.btn_start_record).performClick();
        // Past 11 s, above the 10 s under which the wired test shows a recording is dropped.
        sendUntil(gatt, frame, R.id.txt_time, "00:00:1[1-9]");
        fht.findViewById(R.id.btn_record_fetal_movement).performClick();
        // Waiting for the timer to reach 12 s leaves one more second of data after the movement
        // mark; the next click on the same button then stops the recording.
        sendUntil(gatt, frame, R.id.txt_time, "00:00:1[2-9]");
        fht.findViewById(R.id.btn_start_record).performClick();
        ListView list = fht.findViewById(R.id.listview);
        // Saving is asynchronous; the list has exactly one row once this recording is in.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        return list;
    }

    /** Opens the first recording of the list and plays it for ms; returns the report screen. */
    private MeasureFhtReportActivity play(ListView list, int ms) throws InterruptedException {
        // Every media source reports 12000 ms, longer than the recording, so the player is not at
        // its end before ms have passed.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));
        // getView builds the row anew, so the click works without the list having laid out its
        // children.
        list.getAdapter().getView(0, null, list).findViewById(R.id.txt_look_detail).performClick();
        MeasureFhtReportActivity report = (MeasureFhtReportActivity) next(fht);
        ShadowDrawnSurfaceView.show(report.findViewById(R.id.FHRMonitorView));
        // 1200 ms of simulated time lets the report load its trace before play is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        report.findViewById(R.id.iv_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // The real sleep and idle let background threads that follow the player's position catch
        // up before the caller reads the screen.
        Thread.sleep(300);
        AppTestSupport.idle();
        return report;
    }

    /** The heart rate the trace holds at the player's position ms. */
    private static String rateAt(int ms) {
        // The point index is the position divided by the time per point: 4000 ms at 500 ms per
        // point is index 8, and 6000 ms at 1000 ms is index 6.
        return String.valueOf(GlobalObjects.mFhrMonitoringReportBean.dataList.get(ms / FHRMonitorView.DATA_TIME).getFhr());
    }

    @Test
    public void recordingIsKeptWithItsSoundAndReplayedInStepWithTheTrace() throws Exception {
        open("13800000016");
        device.offer("MD1000AF4");
        ListView list = record(device.accept(new FetalHeart_MD1000AF4(null, null)), FetalHeartJobTest::md1000);

        File[] mp3 = new File(Environment.getExternalStorageDirectory(), "brivevia").listFiles();
        assertEquals(1, mp3.length);
        byte[] sound = Files.readAllBytes(mp3[0].toPath());
        // 0xFF and the top three bits of the next byte form the eleven-bit MPEG audio frame sync,
        // so the kept file is encoded sound, not raw samples.
        assertEquals(0xFF, sound[0] & 0xFF);
        assertEquals(0xE0, sound[1] & 0xE0);
        MeasureFhtReportActivity report = play(list, 4000);
        assertEquals("30", ((TextView) report.findViewById(R.id.txt_pregnancy_week)).getText().toString());
        assertEquals("2", ((TextView) report.findViewById(R.id.txt_pregnancy_day)).getText().toString());
        assertEquals("1", ((TextView) report.findViewById(R.id.txt_fetal_movement_number)).getText().toString());
        // This probe's recording keeps one point every 500 ms.
        assertEquals(500, FHRMonitorView.DATA_TIME);
        assertEquals(rateAt(4000), ((TextView) report.findViewById(R.id.txt_fht)).getText().toString());
        report.findViewById(R.id.rl_back).performClick();
    }

    @Test
    public void theMeasureTabsTileShowsTheRecordingJustMade() throws Exception {
        open("13800000018");
        device.offer("MD1000AF4");
        record(device.accept(new FetalHeart_MD1000AF4(null, null)), FetalHeartJobTest::md1000);
        // The measure page belongs to the main activity reached through FactoryUtil's static
        // field. Its tile shows the new recording's length in the same 00:00:1x form as the timer.
        TextView tile = com.brivevia.medibasehealth.utils.FactoryUtil.mMainActivity.mMeasurePage.findViewById(R.id.txt_fhr_monitor_duration);
        assertTrue(tile.getText().toString(), tile.getText().toString().matches("00:00:1\\d"));
    }

    /** The P600L keeps a point a second; its recording's name carries that, and the replay follows it. */
    @Test
    public void p600lTraceIsReplayedAtItsOwnPointTime() throws Exception {
        open("13800000017");
        device.offer("FHR-666");
        ListView list = record(device.accept(new FetalHeart_P600L(null, null)), FetalHeartJobTest::p600l);
        // Set to the other probe's value first, so the 1000 asserted after play can only come from
        // the report reading this recording.
        FHRMonitorView.DATA_TIME = 500;

        MeasureFhtReportActivity report = play(list, 6000);
        assertEquals(1000, FHRMonitorView.DATA_TIME);
        assertEquals(rateAt(6000), ((TextView) report.findViewById(R.id.txt_fht)).getText().toString());
        report.findViewById(R.id.rl_back).performClick();
    }

    /**
     * The wired Doppler: the heart rate comes from the microphone once the probe is plugged in;
     * recording is refused while the probe is out and while the phone charges, and a recording
     * under 10 s is dropped with its sound file.
     */
    @Test
    public void wiredDopplerRecordsOnlyWithTheProbeInAndOffTheCharger() throws Exception {
        // 60 s of 8 kHz audio, looped by the source below for longer sessions.
        short[] audio = doppler(140, 8000 * 60);
        // A one-element array lets the anonymous reader advance the shared position. The lock
        // stops concurrent reads from taking the same samples.
        int[] pos = {0};
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                synchronized (pos) {
                    for (int i = 0; i < size; i++) data[offset + i] = audio[pos[0]++ % audio.length];
                }
                try {
                    // Sleeping size / 8 ms paces reads at 8000 samples per second: 1600 samples
                    // take 200 ms, like a real microphone.
                    Thread.sleep(size / 8);
                } catch (InterruptedException e) {
                    // The interrupt flag is set again, so a thread being stopped still sees it.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        open("13800000015");
        // Headset mode with no probe plugged in, so the status settles on not connected and a
        // start click is refused with a dialog.
        fht.findViewById(R.id.rb_measure_headset).performClick();
        ((EditText) fht.findViewById(R.id.ed_pregnancy_week)).setText("20");
        ((EditText) fht.findViewById(R.id.ed_pregnancy_day)).setText("1");
        TextView status = fht.findViewById(R.id.txt_bluetooth_status);
        await(() -> status.getText().toString().equals(fht.getString(R.string.not_connect)));
        fht.findViewById(R.id.btn_start_record).performClick();
        assertTrue(screenText(latestDialog().getWindow().getDecorView()).contains("请先等待设备连接成功"));

        ((AudioManager) fht.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        // Once the wired headset is reported on, the rate comes from the audio; the generated 140
        // bpm must read within 3 of 140.
        TextView fhr = fht.findViewById(R.id.txt_FHR);
        await(() -> fhr.getText().toString().matches("1[34]\\d"));
        assertEquals(140, Integer.parseInt(fhr.getText().toString()), 3);

        // While the sticky status says charging, the start click is refused with a dialog that
        // mentions charging.
        fht.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        fht.findViewById(R.id.btn_start_record).performClick();
        assertTrue(screenText(latestDialog().getWindow().getDecorView()).contains("充电"));

        fht.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // Started on battery and stopped after 2 s of real time, so the recording is under 10 s.
        // The toast says it is not uploaded, the sound file is removed and no fetal heart list is
        // stored.
        fht.findViewById(R.id.btn_start_record).performClick();
        File folder = new File(Environment.getExternalStorageDirectory(), "brivevia");
        Thread.sleep(2000);
        fht.findViewById(R.id.btn_start_record).performClick();
        assertEquals("录制时间少于10S，数据不上传", ShadowToast.getTextOfLatestToast());
        assertEquals(0, folder.list().length);
        assertNull(new SharedPreferenceUtil(fht).getFhrDataList());
    }

    /** Doppler-like audio at 8 kHz: a 60 ms 400 Hz burst each beat over faint noise. */
    private static short[] doppler(int bpm, int samples) {
        java.util.Random noise = new java.util.Random(1);
        short[] pcm = new short[samples];
        // Samples per beat are 480000 / bpm, so 140 bpm gives 3428, about 0.43 s.
        int period = 8000 * 60 / bpm;
        for (int i = 0; i < samples; i++) {
            // Gaussian noise with standard deviation 200, seeded so every run gets the same audio.
            double v = noise.nextGaussian() * 200;
            // The first 480 samples of each beat, 60 ms at 8 kHz, carry a 400 Hz sine of amplitude
            // 8000 on top of the noise.
            if (i % period < 480) v += 8000 * Math.sin(2 * Math.PI * 400 * i / 8000.0);
            // Peaks stay near 8000 plus noise, well inside the short range.
            pcm[i] = (short) v;
        }
        return pcm;
    }
}
