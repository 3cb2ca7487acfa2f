package com.brivevia.medibasehealth.Measure.SLEEP;

import static com.brivevia.medibasehealth.AppTestSupport.await;
import static com.brivevia.medibasehealth.AppTestSupport.login;
import static com.brivevia.medibasehealth.AppTestSupport.next;
import static com.brivevia.medibasehealth.AppTestSupport.screenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.widget.ListView;

import com.brivevia.devices.DeviceTestSupport;
import com.brivevia.medibasehealth.AppTestSupport;
import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.Report.Report.MeasureSleepReportActivity;
import com.galdadex.library.BODevicePodType;
import com.galdadex.library.BO_POD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SleepJobTest {

    /** One PC-68B parameter frame: SpO2 %, pulse rate, PI ×10, nothing flagged. */
    static byte[] reading(int spo2, int pulse) {
        return DeviceTestSupport.bytes(0xAA, 0x55, 0x0F, 0x08, 0x01, spo2, pulse, 0x00, 15, 0x00, 0x00, 0x00);
    }

    @Test
    public void overnightRecordingIsReportedUploadedAndFoundAgain() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        AppTestSupport.server();
        AppTestSupport.resident("13800000009", "pw123456", "Sleeper");
        AppTestSupport.consentGiven(RuntimeEnvironment.getApplication());
        DeviceTestSupport device = new DeviceTestSupport();
        MainActivity main = (MainActivity) login("13800000009", "pw123456");
        main.findViewById(R.id.menu_measure).performClick();
        main.mMeasurePage.findViewById(R.id.ll_sleep).performClick();
        MeasureSleepActivity sleep = (MeasureSleepActivity) next(main);
        await(() -> sleep.findViewById(R.id.civ_viewt).getVisibility() == android.view.View.VISIBLE);

        device.offer("PC-68B");
        BluetoothGatt gatt = device.accept(new BO_POD(BODevicePodType.BODevicePodType_P0D_68B_60NW1_AP20, null, null));
        sleep.findViewById(R.id.btn_night_measure).performClick();
        for (int i = 0; i < 120; i++) device.send(gatt, reading(96, 70));
        for (int i = 0; i < 12; i++) device.send(gatt, reading(91, 80));
        for (int i = 0; i < 5; i++) device.send(gatt, reading(96, 70));
        for (int i = 0; i < 12; i++) device.send(gatt, reading(93, 78));
        device.send(gatt, reading(96, 70));
        await(() -> screenText(sleep).contains("00:02:30"));
        sleep.findViewById(R.id.btn_night_measure).performClick();

        ListView list = sleep.findViewById(R.id.listview);
        System.out.println("SCREEN " + screenText(sleep) + " TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertTrue(sleep.getCacheDir().list()[0].startsWith("S-M-R-"));
        list.getAdapter().getView(0, null, list).findViewById(R.id.txt_search).performClick();
        MeasureSleepReportActivity report = (MeasureSleepReportActivity) next(sleep);
        String text = screenText(report);
        assertTrue(text, text.contains("96.0"));
        assertEquals("1", ((android.widget.TextView) report.findViewById(R.id.txt_OxygenReduction_number)).getText().toString());
    }
}
