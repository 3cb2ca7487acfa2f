/*
 * Drives the sleep screen end to end: open() logs a resident in and sets the shared main and sleep
 * fields, then DeviceTestSupport offers an oximeter by name and accepts its driver, giving the
 * BluetoothGatt through which raw frames are sent. A first click on the night button starts
 * recording and a second one stops it, only after the screen shows the duration of all frames
 * sent. Stopping saves a readings file, uploads it and lists the report, which report() opens for
 * the value checks. tearDown releases whatever screen open() left behind.
 */
package com.brivevia.medibasehealth.Measure.SLEEP;

import static com.brivevia.medibasehealth.AppTestSupport.await;
import static com.brivevia.medibasehealth.AppTestSupport.latestDialog;
import static com.brivevia.medibasehealth.AppTestSupport.login;
import static com.brivevia.medibasehealth.AppTestSupport.next;
import static com.brivevia.medibasehealth.AppTestSupport.screenText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brivevia.devices.DeviceTestSupport;
import com.brivevia.medibasehealth.AppTestSupport;
import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.Report.Report.MeasureSleepReportActivity;
import com.brivevia.medibasehealth.bean.SleepMonitoringReportBean;
import com.brivevia.medibasehealth.view.BoView;
import com.galdadex.library.BODevicePodType;
import com.galdadex.library.BO_BM2000A;
import com.galdadex.library.BO_POD;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SleepJobTest {
    private final DeviceTestSupport device = new DeviceTestSupport();
    private MainActivity main;
    private MeasureSleepActivity sleep;

    @After
    public void tearDown() {
        // sleep stays null when a test fails before open() assigns it, so there is nothing to
        // release.
        if (sleep != null) {
            // Leaving the screen releases the oximeter and forgets its address; the wave's drawing
            // thread, which the screen leaves running, is stopped too.
            sleep.onDestroy();
            ((BoView) sleep.findViewById(R.id.boview)).stopThread();
        }
    }

    /** One PC-68B parameter frame: SpO2 %, pulse rate, PI 1.5. */
    static byte[] reading(int spo2, int pulse) {
        // Only the sixth and seventh bytes vary; every other byte is the same in each reading.
        return DeviceTestSupport.bytes(0xAA, 0x55, 0x0F, 0x08, 0x01, spo2, pulse, 0x00, 15, 0x00, 0x00, 0x00);
    }

    /**
     * Logs in, opens the sleep screen from the measure page, and records a night with the PC-68B:
     * runs of {count, SpO2, pulse}, one reading a second.
     */
    private MeasureSleepActivity night(int[]... runs) throws InterruptedException {
        // Must come first: it assigns the sleep field used by every step below.
        open();
        device.offer("PC-68B");
        BluetoothGatt gatt = device.accept(new BO_POD(BODevicePodType.BODevicePodType_P0D_68B_60NW1_AP20, null, null));
        // Starts the recording; the same button is clicked again after the last reading to stop
        // it.
        sleep.findViewById(R.id.btn_night_measure).performClick();
        int seconds = 0;
        for (int[] run : runs) {
            for (int i = 0; i < run[0]; i++) device.send(gatt, reading(run[1], run[2]));
            // One reading per second, so seconds is the total count: {120,12,3} gives 135, shown
            // as "00:02:15".
            seconds += run[0];
        }
        String duration = sleep.getHourMinS(seconds);
        // Stopping before the screen has taken in the last reading would save a shorter night than
        // the one sent.
        await(() -> screenText(sleep).contains(duration));
        sleep.findViewById(R.id.btn_night_measure).performClick();
        return sleep;
    }

    private void open() {
        AppTestSupport.server();
        AppTestSupport.resident("13800000009", "pw123456", "Sleeper");
        AppTestSupport.consentGiven(RuntimeEnvironment.getApplication());
        main = (MainActivity) login("13800000009", "pw123456");
        main.findViewById(R.id.menu_measure).performClick();
        main.mMeasurePage.findViewById(R.id.ll_sleep).performClick();
        sleep = (MeasureSleepActivity) next(main);
        await(() -> sleep.findViewById(R.id.civ_viewt).getVisibility() == View.VISIBLE);
    }

    /** Opens the newest report of the screen's list once the upload and the search are done. */
    private static MeasureSleepReportActivity report(MeasureSleepActivity sleep) {
        ListView list = sleep.findViewById(R.id.listview);
        // A count of exactly one means the upload has finished and the search has returned its
        // result.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The row is built straight from the adapter, with no view to reuse, and its search button
        // is clicked.
        list.getAdapter().getView(0, null, list).findViewById(R.id.txt_search).performClick();
        return (MeasureSleepReportActivity) next(sleep);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void overnightRecordingIsReportedUploadedAndFoundAgain() throws Exception {
        MeasureSleepActivity sleep = night(new int[]{120, 96, 70}, new int[]{12, 91, 82}, new int[]{3, 96, 70});

        // Stopping leaves exactly one file in the cache directory, so the first entry is the night
        // just saved.
        File kept = sleep.getCacheDir().listFiles()[0];
        assertTrue(kept.getName().matches("S-M-R-.*\\.txt"));
        MeasureSleepReportActivity report = report(sleep);
        // The upload carried the readings' file; the server serves the same file back.
        ListView list = sleep.findViewById(R.id.listview);
        String url = ((SleepMonitoringReportBean) list.getAdapter().getItem(0)).filePath;
        try (InputStream served = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(kept.toPath()), readAll(served));
        }
        assertEquals("96.0", text(report, R.id.txt_ReferenceValues));
        assertEquals("91.0", text(report, R.id.txt_min_spo2));
        // Average SpO2 is (120×96 + 12×91 + 3×96) / 135 = 95.56, shown rounded as 96.
        assertEquals("96", text(report, R.id.txt_average_spo2));
        // Average pulse is (120×70 + 12×82 + 3×70) / 135 = 71.07, shown as 71.
        assertEquals("71", text(report, R.id.txt_average_pulse));
        assertEquals("00:02:15", text(report, R.id.txt_measure_duration));
        assertEquals("4%", text(report, R.id.txt_hypoxia_type));
        // The 12 readings at 91 are a run of more than 10, five points under the baseline of 96,
        // so they count as one event at the 4% grade.
        assertEquals("1", text(report, R.id.txt_OxygenReduction_number));
        assertEquals("96", text(main, R.id.txt_sleep_spo2));
    }

    /** The BM2000A calls back once per wave point (three a second here): one reading a second is kept. */
    @Test
    public void bm2000aNightIsSavedWithOneReadingASecond() throws Exception {
        open();
        device.offer("BerryMed");
        device.offer("BerryMed"); // seen again by the driver's own scan for its address
        BluetoothGatt gatt = device.accept(new BO_BM2000A(null, null));
        sleep.findViewById(R.id.btn_night_measure).performClick();
        // 121 seconds is just past the two-minute minimum, so this night is kept.
        for (int s = 1; s <= 121; s++) {
            device.send(gatt, DeviceTestSupport.bytes(0x85, 0x30, 0x45, 0x10, 0x62, 0x85, 0x31, 0x45, 0x10, 0x62, 0x85, 0x32, 0x45, 0x10, 0x62));
            String duration = sleep.getHourMinS(s);
            // Waiting here makes sure this second has been counted before the clock is moved on.
            await(() -> text(sleep, R.id.txt_measure_duration).equals(duration));
            // On to the next second (drawing moves the clock on a little as well).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000 - SystemClock.elapsedRealtime() % 1000));
        }
        sleep.findViewById(R.id.btn_night_measure).performClick();
        MeasureSleepReportActivity report = report(sleep);
        assertEquals("00:02:01", text(report, R.id.txt_measure_duration));
        // Every second carries the same frame, so both averages are simply that frame's values.
        assertEquals("98", text(report, R.id.txt_average_spo2));
        assertEquals("144", text(report, R.id.txt_average_pulse));
        report.finish();
    }

    /**
     * An event is a run of more than 10 readings below the baseline's 2% line, graded by the drop
     * all its readings reach; the filter shows those at or beyond the chosen drop. Shorter runs,
     * and runs cut by a reading of 0, are no events.
     */
    @Test
    public void hypoxiaFilterShowsTheEventsOfTheChosenDrop() throws Exception {
        // With a baseline of 96, the 12-reading runs at 91, 93 and 94 drop by 5, 3 and 2 points.
        // The run of 10 at 90 is not longer than 10, and the two runs of 6 are cut by a 0, so
        // neither makes an event.
        MeasureSleepActivity sleep = night(new int[]{120, 96, 70},
                new int[]{12, 91, 80}, new int[]{1, 96, 70},
                new int[]{12, 93, 78}, new int[]{1, 96, 70},
                new int[]{12, 94, 76}, new int[]{1, 96, 70},
                new int[]{10, 90, 84}, new int[]{1, 96, 70},
                new int[]{6, 90, 84}, new int[]{1, 0, 0}, new int[]{6, 90, 84}, new int[]{1, 96, 70});
        MeasureSleepReportActivity report = report(sleep);
        // Only the drop of 5 reaches the default 4% grade.
        assertEquals("1", text(report, R.id.txt_OxygenReduction_number));
        assertEquals(report.getString(R.string.oxygen_value_by), text(report, R.id.hypoxia_explain));

        // Each pair is {chosen drop in %, events expected}: 3% takes the drops of 5 and 3, 2%
        // takes all three events, and 4% returns to just the drop of 5.
        int[][] choices = {{3, 2}, {2, 3}, {4, 1}};
        for (int[] choice : choices) {
            report.findViewById(R.id.rl_select_hypoxia_type).performClick();
            ListView types = listIn(latestDialog().getWindow().getDecorView());
            // The dialog's list begins at 2%, so a drop of n% is item n − 2.
            types.performItemClick(null, choice[0] - 2, choice[0] - 2);
            assertEquals(choice[0] + "%", text(report, R.id.txt_hypoxia_type));
            assertEquals(String.valueOf(choice[1]), text(report, R.id.txt_OxygenReduction_number));
            assertEquals(String.valueOf(choice[1]), text(report, R.id.txt_ODI));
            assertEquals(choice[1], ((ListView) report.findViewById(R.id.listview)).getAdapter().getCount());
        }
        assertEquals(report.getString(R.string.living_habits), text(report, R.id.report_result));
    }

    /** Fewer than 120 readings above 0 (two minutes) are no night: nothing is kept or sent. */
    @Test
    public void nightUnderTwoMinutesOfReadingsIsNotSaved() throws Exception {
        // 124 seconds go by, but only 119 readings are above 0, one short of the 120 needed.
        MeasureSleepActivity sleep = night(new int[]{119, 96, 70}, new int[]{5, 0, 0});

        assertEquals("测量时间不足(稳定测量总时长需大于2分钟),本次测量数据不保存", ShadowToast.getTextOfLatestToast());
        assertEquals(0, sleep.getCacheDir().list().length);
        // The server itself has no report, so nothing was uploaded.
        assertTrue(AppTestSupport.post("/search/sleep-monitoring-report", "{\"page\":1,\"pageLimit\":100}").contains("\"resultBean\":[]"));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in 4096-byte chunks until read returns -1 at the end of the stream, or 0.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /**
     * Searches depth first and returns the first ListView found under view, or null if there is
     * none.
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
