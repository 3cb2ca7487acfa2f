/*
 * Runs the baby oxygen-saturation screen end to end. It logs in, opens the screen from the measure
 * page, connects a simulated oximeter through DeviceTestSupport and feeds it parameter frames. A
 * session clicks the baseline button and sends twenty equal readings, then clicks monitor and
 * sends one reading per drawn second, then clicks monitor again to stop and save. The tests check
 * the saved list, the history screen's minimum, sex, age, baseline and alarm count, the length of
 * each saved session, and the prompts shown when the age, device or baseline is missing.
 */
package com.brivevia.medibasehealth.Measure.BabySPO2;

import static com.brivevia.medibasehealth.AppTestSupport.await;
import static com.brivevia.medibasehealth.AppTestSupport.login;
import static com.brivevia.medibasehealth.AppTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothGatt;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivevia.devices.DeviceTestSupport;
import com.brivevia.devices.xyy.boforbaby.BoForBabyMonitorView;
import com.brivevia.medibasehealth.AppTestSupport;
import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.Measure.ShadowDrawnSurfaceView;
import com.brivevia.medibasehealth.R;
import com.galdadex.library.BODevicePodType;
import com.galdadex.library.BO_POD;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDrawnSurfaceView.class)
public class BabySpo2JobTest {
    /**
     * Simulated Bluetooth side shared by connect() and session(); JUnit builds a new test
     * instance, and so a new one of these, for each test.
     */
    private final DeviceTestSupport device = new DeviceTestSupport();
    /**
     * Set only by open(), so tearDown skips the cleanup in a test that never opened the screen.
     */
    private BabyHealthActivity baby;

    @After
    public void tearDown() {
        if (baby != null) {
            // Leaving the page releases the oximeter; the trace's threads end with the view.
            ((BoForBabyMonitorView) baby.findViewById(R.id.boby_view)).stopDraw();
            baby.FlContent.removeAllViews();
        }
    }

    /** One PC-66B parameter frame: SpO2 %, pulse rate, PI ×10. */
    static byte[] reading(int spo2, int pulse, int pi) {
        // SpO2, pulse and PI are each one byte, so values must lie in 0–255; a pi of 25 stands for
        // 2.5.
        return DeviceTestSupport.bytes(0xAA, 0x55, 0x0F, 0x08, 0x01, spo2, pulse, 0x00, pi, 0x00, 0x00, 0x00);
    }

    /** Logs in and opens the baby health screen (its SpO2 page) from the measure page. */
    private BabyHealthActivity open() {
        AppTestSupport.server();
        AppTestSupport.resident("13800000018", "pw123456", "Parent");
        AppTestSupport.consentGiven(RuntimeEnvironment.getApplication());
        // Login returns the main screen, and the measure tab's baby SpO2 entry then starts
        // BabyHealthActivity.
        MainActivity main = (MainActivity) login("13800000018", "pw123456");
        main.findViewById(R.id.menu_measure).performClick();
        main.mMeasurePage.findViewById(R.id.ll_baby_spo2).performClick();
        baby = (BabyHealthActivity) next(main);
        // The trace view is handed to ShadowDrawnSurfaceView before any reading arrives.
        ShadowDrawnSurfaceView.show(baby.findViewById(R.id.boby_view));
        return baby;
    }

    private BluetoothGatt connect() throws InterruptedException {
        device.offer("PC-66B");
        // offer() makes the oximeter visible, and accept() returns the connection the test sends
        // frames through; the BO_POD argument sets the pod type the simulation speaks.
        return device.accept(new BO_POD(BODevicePodType.BODevicePodType_66B_60NW_SP20, null, null));
    }

    private String text(int id) {
        return ((TextView) baby.findViewById(id)).getText().toString();
    }

    /** Takes a baseline of 97, then monitors the readings given, a point each, and stops. */
    private void session(BluetoothGatt gatt, int... readings) throws Exception {
        baby.findViewById(R.id.btn_reference_values).performClick();
        // Twenty frames of 97 fill the baseline, which the await then expects to read 97%.
        for (int i = 0; i < 20; i++) device.send(gatt, reading(97, 130, 25));
        await(() -> "97%".equals(text(R.id.txt_baby_bo_reference_value)));

        baby.findViewById(R.id.btn_monitor).performClick();
        // The trace keeps a point a second: each reading is held until it is drawn.
        for (int spo2 : readings) {
            String before = text(R.id.txt_baby_monitor_time);
            // Each reading is resent every 100 ms until the elapsed-time text changes, for at most
            // 5 s, so three readings give a session of about 3 s.
            long end = System.currentTimeMillis() + 5000;
            while (text(R.id.txt_baby_monitor_time).equals(before)) {
                assertTrue(System.currentTimeMillis() < end);
                device.send(gatt, reading(spo2, 128, 21));
                Thread.sleep(100);
            }
        }
        // The second click on monitor ends the session, which saves it to the list.
        baby.findViewById(R.id.btn_monitor).performClick();
    }

    @Test
    public void monitoringIsSavedAndItsTraceFoundInTheHistory() throws Exception {
        open();
        BluetoothGatt gatt = connect();
        // Sex and age are set before the session so that the saved record, and its history, carry
        // them.
        baby.findViewById(R.id.rb_woman).performClick();
        ((EditText) baby.findViewById(R.id.ed_baby_day)).setText("3");
        session(gatt, 96, 91, 95);
        ListView list = baby.findViewById(R.id.listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Clicks the result text in the row of the only saved session, which opens its history
        // screen.
        list.getAdapter().getView(0, null, list).findViewById(R.id.txt_search_result).performClick();

        BabyBoHistoryDataActivity history = (BabyBoHistoryDataActivity) next(baby);
        TextView min = history.findViewById(R.id.baby_spo2_min);
        await(() -> min.getText().length() > 0);
        // 91 is the lowest of the readings 96, 91 and 95.
        assertEquals("91", min.getText().toString());
        assertEquals("女", ((TextView) history.findViewById(R.id.baby_sex)).getText().toString());
        assertEquals("3", ((TextView) history.findViewById(R.id.baby_month_number)).getText().toString());
        assertEquals("97", ((TextView) history.findViewById(R.id.txt_baby_bo_reference_value)).getText().toString());
        // 91 is more than 4% under the baseline 97: the trace's alarms are counted again in the history.
        int alarms = ((BoForBabyMonitorView) baby.findViewById(R.id.boby_view)).getWarningNum();
        assertTrue(alarms > 0);
        assertEquals(String.valueOf(alarms), ((TextView) history.findViewById(R.id.baby_error_number)).getText().toString());
        history.findViewById(R.id.rl_back).performClick();
    }

    /** A second session in the same visit saves its own readings only. */
    @Test
    public void secondSessionSavesOnlyItsOwnReadings() throws Exception {
        open();
        BluetoothGatt gatt = connect();
        ((EditText) baby.findViewById(R.id.ed_baby_day)).setText("3");
        session(gatt, 96, 91, 95);
        // Both sessions run in one visit without leaving the screen, so the second must not carry
        // the first's readings.
        session(gatt, 94, 93);
        ListView list = baby.findViewById(R.id.listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // About 3 s and 2 s (a second more on a busy machine); spanning both sessions would be 5 s.
        for (int i = 0; i < 2; i++) {
            String duration = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txt_value_1)).getText().toString();
            // Durations are zero-padded HH:MM:SS strings, so comparing them as strings orders them
            // as times.
            assertTrue(duration, duration.compareTo("00:00:05") < 0);
        }
    }

    /**
     * The baseline needs the baby's age (no leading 0) and a connected oximeter, then 20 readings
     * above 50; monitoring needs the baseline.
     */
    @Test
    public void baselineNeedsTheAgeAConnectedOximeterAndTwentyReadingsAbove50() throws Exception {
        open();
        baby.findViewById(R.id.btn_reference_values).performClick();
        // With no age typed, the first prompt appears.
        assertEquals(baby.getString(R.string.Please_enter_month_first), ShadowToast.getTextOfLatestToast());
        ((EditText) baby.findViewById(R.id.ed_baby_day)).setText("03");
        baby.findViewById(R.id.btn_reference_values).performClick();
        // 03 has a leading zero and gets a prompt of its own.
        assertEquals(baby.getString(R.string.Please_enter_month_age_first), ShadowToast.getTextOfLatestToast());
        ((EditText) baby.findViewById(R.id.ed_baby_day)).setText("3");
        baby.findViewById(R.id.btn_reference_values).performClick();
        // With a valid age but nothing connected yet, the prompt changes again.
        assertEquals(baby.getString(R.string.Please_wait_to_succeed), ShadowToast.getTextOfLatestToast());

        BluetoothGatt gatt = connect();
        baby.findViewById(R.id.btn_monitor).performClick();
        // Monitoring before any baseline is refused with its own prompt.
        assertEquals(baby.getString(R.string.please_reference_value), ShadowToast.getTextOfLatestToast());
        baby.findViewById(R.id.btn_reference_values).performClick();
        // The ten readings of 45 are not above 50 and do not count; 19 good ones make 19 of 20,
        // shown as 95%.
        for (int i = 0; i < 10; i++) device.send(gatt, reading(45, 130, 25));
        for (int i = 0; i < 19; i++) device.send(gatt, reading(97, 130, 25));
        await(() -> "95%".equals(text(R.id.baby_spo2_progress_num)));
        // Monitor stays disabled until the baseline is complete.
        assertFalse(baby.findViewById(R.id.btn_monitor).isEnabled());
        // The twentieth counted reading, 95, completes the baseline, which still reads 97%.
        device.send(gatt, reading(95, 130, 25));
        await(() -> "100%".equals(text(R.id.baby_spo2_progress_num)));
        assertTrue(baby.findViewById(R.id.btn_monitor).isEnabled());
        assertEquals("97%", text(R.id.txt_baby_bo_reference_value));
    }
}
