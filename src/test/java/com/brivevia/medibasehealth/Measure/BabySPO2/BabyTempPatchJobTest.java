/*
 * Tests the baby temperature page, which shows, records and raises alarms on readings taken from a
 * patch's advertisements that DeviceTestSupport offers. A record runs between two clicks on the
 * same button and needs at least three readings. The saved list then opens a report activity
 * showing the high, the low, the duration and a chart. The tests cover the high and cold alarm
 * sounds set in a settings dialog and switched by a sound icon, reading under a decimal-comma
 * locale, and marking the patch not connected on a reading of 50 °C or more or on silence. They
 * also cover drawing a report from the server's stored file when the local one is gone.
 */
package com.brivevia.medibasehealth.Measure.BabySPO2;

import static com.brivevia.medibasehealth.AppTestSupport.await;
import static com.brivevia.medibasehealth.AppTestSupport.latestDialog;
import static com.brivevia.medibasehealth.AppTestSupport.login;
import static com.brivevia.medibasehealth.AppTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivevia.devices.DeviceTestSupport;
import com.brivevia.medibasehealth.AppTestSupport;
import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.Report.Report.MeasureXKTempReportActivity;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.HttpsUtils;
import com.brivevia.medibasehealth.utils.JsonSeriaUtil;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BabyTempPatchJobTest {
    /**
     * Simulated Bluetooth side; each offer() presents one advertisement carrying the bytes given.
     */
    private final DeviceTestSupport device = new DeviceTestSupport();
    private BabyHealthActivity baby;
    /**
     * The temperature page inside the baby screen, set by open() and used by every helper.
     */
    private MeasureBabyTempPage page;

    @After
    public void tearDown() {
        if (baby != null) {
            // Leaving the page stops the scan, the watchdog and the alarms.
            baby.FlContent.removeAllViews();
        }
    }

    /** The patch's advertisement: its raw reading (hundredths of a °C) big-endian in bytes 5 and 6. */
    static byte[] advert(int raw) {
        // Example: 3812 gives the bytes 0x0E and 0xE4, read back as 38.12 °C; raw must fit in 16
        // bits.
        return DeviceTestSupport.bytes(0x02, 0x01, 0x06, 0x05, 0xFF, raw >> 8, raw & 0xFF, 0x00);
    }

    /** Logs in and opens the temperature page of the baby health screen from the measure page. */
    private void open() {
        AppTestSupport.server();
        AppTestSupport.resident("13800000019", "pw123456", "Parent");
        AppTestSupport.consentGiven(RuntimeEnvironment.getApplication());
        // Gives every media source a 3000 ms length with no preparation delay, so the alarm
        // players can be prepared and played under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        MainActivity main = (MainActivity) login("13800000019", "pw123456");
        main.findViewById(R.id.menu_measure).performClick();
        main.mMeasurePage.findViewById(R.id.ll_baby_spo2).performClick();
        baby = (BabyHealthActivity) next(main);
        // Switches the baby screen to its temperature tab, whose page the tests then drive.
        baby.findViewById(R.id.rb_bodytemp).performClick();
        page = baby.measureBabyTempPage;
    }

    /** The settings dialog: the high alarm typed in, the cold alarm picked from its list (°C). */
    private void alarms(String high, int cold) {
        page.findViewById(R.id.tv_setting).performClick();
        Dialog settings = latestDialog();
        // Runs pending main-thread work before the dialog's views are touched.
        AppTestSupport.idle();
        ((EditText) settings.findViewById(R.id.et_gwbjwd)).setText(high);
        settings.findViewById(R.id.tv_drtbfhbjwd).performClick();
        AppTestSupport.idle();
        // Position cold − 10 holds that value, as the check below confirms: 35 picks position 25,
        // which shows 35.0.
        listIn(latestDialog().getWindow().getDecorView()).performItemClick(null, cold - 10, cold - 10);
        assertEquals(cold + ".0", ((TextView) settings.findViewById(R.id.tv_drtbfhbjwd)).getText().toString());
        settings.findViewById(R.id.iv_close).performClick();
        AppTestSupport.idle();
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Records 38.12, 36.50 and 36.90 °C a second apart, ends the record and waits for the list. */
    private ListView recordThree() throws InterruptedException {
        // A count of 1, because the list should hold only this record.
        return record(1, 3812, 3650, 3690);
    }

    /** Records the raw readings a second apart, ends the record and waits for the list to hold count. */
    private ListView record(int count, int... raws) throws InterruptedException {
        // An advert before the start shows the patch as connected; it is not part of the record,
        // since the chart later holds only three entries.
        device.offer("iCcur-T", advert(3700));
        page.findViewById(R.id.btn_reference_values).performClick();
        for (int raw : raws) {
            device.offer("iCcur-T", advert(raw));
            // A second between adverts gives one sample each, so three readings span the 2 s the
            // report shows.
            Thread.sleep(1000);
        }
        // The second click ends and saves the record.
        page.findViewById(R.id.btn_reference_values).performClick();
        ListView list = page.findViewById(R.id.listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    private MeasureXKTempReportActivity report(ListView list) {
        // Opens the first row's detail; the report is the activity the baby screen started.
        list.getAdapter().getView(0, null, list).findViewById(R.id.txt_look_detail).performClick();
        return (MeasureXKTempReportActivity) next(baby);
    }

    @Test
    public void patchReadingsAlarmAndTheReportIsUploadedAndFoundAgain() throws Exception {
        open();
        // High alarm above 37.5, cold alarm below 35, with the sound still off.
        alarms("37.5", 35);
        // Turns the alarm sound on, so crossing a mark now creates a player.
        page.findViewById(R.id.iv_tempwarning).performClick();
        device.offer("iCcur-T", advert(3700));
        assertEquals("37.0", text(R.id.tv_tempvalue));
        // 37.0 is under the high mark, so no player exists yet.
        assertNull(page.mMediaPlayer);

        page.findViewById(R.id.btn_reference_values).performClick();
        device.offer("iCcur-T", advert(3812));
        // 38.12 is above 37.5 and starts the high alarm at once.
        assertTrue(page.mMediaPlayer.isPlaying());
        Thread.sleep(1000);
        device.offer("iCcur-T", advert(3650));
        // 36.50 is back in range, and the player is dropped.
        assertNull(page.mMediaPlayer);
        Thread.sleep(1000);
        device.offer("iCcur-T", advert(3690));
        // The live chart holds the three readings taken after the start, not the 37.0 taken before
        // it.
        assertEquals(3, ((LineChart) page.findViewById(R.id.add_linechart)).getData().getEntryCount());
        page.findViewById(R.id.btn_reference_values).performClick();

        ListView list = page.findViewById(R.id.listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        MeasureXKTempReportActivity report = report(list);
        // 38.12 and 36.50 are shown to one decimal, and the duration is the 2 s from the first
        // reading to the last.
        assertEquals("38.1", ((TextView) report.findViewById(R.id.txt_maxvalue)).getText().toString());
        assertEquals("36.5", ((TextView) report.findViewById(R.id.txt_minvalue)).getText().toString());
        assertEquals("00:00:02", ((TextView) report.findViewById(R.id.txt_time_of_duration)).getText().toString());
        assertEquals(3, ((LineChart) report.findViewById(R.id.linechart)).getData().getEntryCount());
    }

    /** A second record reports its own high and low, not the first record's. */
    @Test
    public void secondRecordReportsItsOwnHighAndLow() throws Exception {
        open();
        recordThree();
        // The list now holds two records; row 1 is the second, with readings from 37.10 to 37.30.
        ListView list = record(2, 3710, 3720, 3730);
        list.getAdapter().getView(1, null, list).findViewById(R.id.txt_look_detail).performClick();
        MeasureXKTempReportActivity report = (MeasureXKTempReportActivity) next(baby);
        assertEquals("37.3", ((TextView) report.findViewById(R.id.txt_maxvalue)).getText().toString());
        assertEquals("37.1", ((TextView) report.findViewById(R.id.txt_minvalue)).getText().toString());
        report.finish();
    }

    /**
     * The high alarm sounds above its value, the cold alarm below its own, each with the sound
     * switched on only; a reading back in range stops it.
     */
    @Test
    public void alarmsSoundBeyondTheirValuesWithTheSoundOn() throws Exception {
        open();
        alarms("38", 35);
        device.offer("iCcur-T", advert(3850));
        // 38.50 is above the high mark, but the sound is still off.
        assertNull(page.mMediaPlayer);
        page.findViewById(R.id.iv_tempwarning).performClick();
        device.offer("iCcur-T", advert(3800));
        // 38.00 equals the mark and stays silent: the alarm needs a value above it.
        assertNull(page.mMediaPlayer);
        device.offer("iCcur-T", advert(3810));
        // 38.10 sounds the high alarm only.
        assertTrue(page.mMediaPlayer.isPlaying());
        assertNull(page.mMediaPlayer_tb);
        // 34.90 drops the high alarm and starts the cold one.
        device.offer("iCcur-T", advert(3490));
        assertNull(page.mMediaPlayer);
        assertTrue(page.mMediaPlayer_tb.isPlaying());
        // 35.00 is not below the cold mark and stops that alarm.
        device.offer("iCcur-T", advert(3500));
        assertNull(page.mMediaPlayer_tb);
        // With the sound off again, even 34.00 plays nothing.
        page.findViewById(R.id.iv_tempwarning).performClick();
        device.offer("iCcur-T", advert(3400));
        assertNull(page.mMediaPlayer_tb);
    }

    /** On a phone set to a language that writes 37,0 the patch's reading is still read and shown. */
    @Test
    public void readingIsShownWhenThePhoneWritesDecimalCommas() throws Exception {
        open();
        Locale before = Locale.getDefault();
        // The locale changes only after the page is open, and the finally block restores it so
        // later tests keep the default.
        Locale.setDefault(Locale.GERMANY);
        try {
            device.offer("iCcur-T", advert(3700));
            assertEquals("37.0", text(R.id.tv_tempvalue));
        } finally {
            Locale.setDefault(before);
        }
    }

    /**
     * A reading of 50 °C or more, or no advertisement through three 30 s checks, shows the patch
     * as not connected, and no record starts; a record needs three readings.
     */
    @Test
    public void disconnectedPatchStartsNoRecord() throws Exception {
        open();
        // 6000 is 60.00 °C, at or above 50, so the status shows not connected and the record
        // button is refused.
        device.offer("iCcur-T", advert(6000));
        assertEquals("未连接", text(R.id.txt_bluetooth_status));
        page.findViewById(R.id.btn_reference_values).performClick();
        assertEquals("请先连接体温贴.", ShadowToast.getTextOfLatestToast());

        device.offer("iCcur-T", advert(3700));
        assertEquals("已连接", text(R.id.txt_bluetooth_status));
        // Stopping after a single reading is refused as too few, and the record keeps running.
        page.findViewById(R.id.btn_reference_values).performClick();
        device.offer("iCcur-T", advert(3710));
        page.findViewById(R.id.btn_reference_values).performClick();
        assertEquals("体温数据过少.", ShadowToast.getTextOfLatestToast());
        assertTrue(page.mStartMeasure);

        // 95 s with no advert spans three 30 s checks, after which the status shows not connected
        // and isStartTemp is false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(95));
        assertEquals("未连接", text(R.id.txt_bluetooth_status));
        assertFalse(page.isStartTemp);
    }

    /** A report whose record is not on this phone is drawn from the file the server keeps. */
    @Test
    public void reportWithoutTheLocalFileIsDrawnFromTheServersCopy() throws Exception {
        open();
        ListView list = recordThree();
        // Deletes every cached file, so the report finds no local record.
        for (File cached : baby.getCacheDir().listFiles()) cached.delete();

        MeasureXKTempReportActivity report = report(list);
        LineChart chart = report.findViewById(R.id.linechart);
        // The server copy arrives after the report opens, hence the wait for its three entries.
        await(() -> chart.getData() != null && chart.getData().getEntryCount() == 3);
        assertEquals("00:00:02", ((TextView) report.findViewById(R.id.txt_time_of_duration)).getText().toString());
    }

    /** A server copy that holds no samples still closes the report's waiting dialog. */
    @Test
    public void reportOfAServerCopyWithoutSamplesClosesItsWaitingDialog() throws Exception {
        open();
        ListView list = recordThree();
        for (File cached : baby.getCacheDir().listFiles()) cached.delete();
        // the record's file on the server replaced, under its name, by one without samples
        File empty = File.createTempFile("empty", ".txt");
        Files.write(empty.toPath(), "{\"mTtempXKSimpleBeans\":[]}".getBytes(StandardCharsets.UTF_8));
        Map<String, String> params = new HashMap<>();
        // The first row's bean, serialised, names the record whose server file is replaced.
        params.put("jsonBean", JsonSeriaUtil.beanToJson(list.getAdapter().getItem(0)));
        CountDownLatch stored = new CountDownLatch(1);
        HttpsUtils.SetFile_returnBeanFromWeb_post(ConnectURL.CREATE_XK_TEMP_MONITORING_REPORT, params,
                Collections.singletonMap("file", empty), new HttpsUtils.OnResultFromWebImpl() {
                    @Override
                    public void onResult(String result) {
                        stored.countDown();
                    }
                });
        // Waits up to 10 s for the upload's callback; a timeout fails the test.
        assertTrue(stored.await(10, TimeUnit.SECONDS));

        MeasureXKTempReportActivity report = report(list);
        // Taken right after the report opens, so this is its waiting dialog.
        Dialog waiting = latestDialog();
        await(() -> !waiting.isShowing());
        report.finish();
    }

    /**
     * Depth-first search that returns the view itself if it is a ListView, else the first ListView
     * among its descendants, or null if there is none.
     */
    static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
