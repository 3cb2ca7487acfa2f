package com.brivevia.medibasehealth.Measure.BabySPO2;

import static com.brivevia.medibasehealth.AppTestSupport.await;
import static com.brivevia.medibasehealth.AppTestSupport.login;
import static com.brivevia.medibasehealth.AppTestSupport.next;
import static com.brivevia.medibasehealth.AppTestSupport.screenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothGatt;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivevia.devices.DeviceTestSupport;
import com.brivevia.medibasehealth.AppTestSupport;
import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.Measure.ShadowDrawnSurfaceView;
import com.brivevia.medibasehealth.R;
import com.galdadex.library.BODevicePodType;
import com.galdadex.library.BO_POD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDrawnSurfaceView.class)
public class BabySpo2JobTest {

    /** One PC-66B parameter frame: SpO2 %, pulse rate, PI ×10. */
    static byte[] reading(int spo2, int pulse, int pi) {
        return DeviceTestSupport.bytes(0xAA, 0x55, 0x0F, 0x08, 0x01, spo2, pulse, 0x00, pi, 0x00, 0x00, 0x00);
    }

    @Test
    public void monitoringIsSavedAndItsTraceFoundInTheHistory() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        AppTestSupport.server();
        AppTestSupport.resident("13800000018", "pw123456", "Parent");
        AppTestSupport.consentGiven(RuntimeEnvironment.getApplication());
        DeviceTestSupport device = new DeviceTestSupport();
        MainActivity main = (MainActivity) login("13800000018", "pw123456");
        main.findViewById(R.id.menu_measure).performClick();
        main.mMeasurePage.findViewById(R.id.ll_baby_spo2).performClick();
        BabyHealthActivity baby = (BabyHealthActivity) next(main);
        ShadowDrawnSurfaceView.show(baby.findViewById(R.id.boby_view));

        device.offer("PC-66B");
        BluetoothGatt gatt = device.accept(new BO_POD(BODevicePodType.BODevicePodType_66B_60NW_SP20, null, null));
        baby.findViewById(R.id.rb_woman).performClick();
        ((EditText) baby.findViewById(R.id.ed_baby_day)).setText("3");
        baby.findViewById(R.id.btn_reference_values).performClick();
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " SCREEN " + screenText(baby));
        for (int i = 0; i < 20; i++) device.send(gatt, reading(97, 130, 25));
        TextView reference = baby.findViewById(R.id.txt_baby_bo_reference_value);
        try { await(() -> "97%".equals(reference.getText().toString())); } finally { System.out.println("SCREEN2 " + screenText(baby)); }

        baby.findViewById(R.id.btn_monitor).performClick();
        TextView time = baby.findViewById(R.id.txt_baby_monitor_time);
        int[] spo2 = {96, 91, 98, 95};
        for (int s : spo2) {
            String before = time.getText().toString();
            long end = System.currentTimeMillis() + 5000;
            while (time.getText().toString().equals(before)) {
                assertTrue(System.currentTimeMillis() < end);
                device.send(gatt, reading(s, 128, 21));
                Thread.sleep(100);
            }
        }
        baby.findViewById(R.id.btn_monitor).performClick();
        ListView list = baby.findViewById(R.id.listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        System.out.println("SCREEN " + screenText(baby));
        list.getAdapter().getView(0, null, list).findViewById(R.id.txt_search_result).performClick();
        BabyBoHistoryDataActivity history = (BabyBoHistoryDataActivity) next(baby);
        TextView min = history.findViewById(R.id.baby_spo2_min);
        await(() -> min.getText().length() > 0);
        System.out.println("SCREEN " + screenText(history));
        assertEquals("91", min.getText().toString());
        assertEquals("女", ((TextView) history.findViewById(R.id.baby_sex)).getText().toString());
        assertEquals("1", ((TextView) history.findViewById(R.id.baby_error_number)).getText().toString());
    }
}
