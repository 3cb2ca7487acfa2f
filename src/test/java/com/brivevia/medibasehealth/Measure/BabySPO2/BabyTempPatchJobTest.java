package com.brivevia.medibasehealth.Measure.BabySPO2;

import static com.brivevia.medibasehealth.AppTestSupport.await;
import static com.brivevia.medibasehealth.AppTestSupport.latestDialog;
import static com.brivevia.medibasehealth.AppTestSupport.login;
import static com.brivevia.medibasehealth.AppTestSupport.next;
import static com.brivevia.medibasehealth.AppTestSupport.screenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivevia.devices.DeviceTestSupport;
import com.brivevia.medibasehealth.AppTestSupport;
import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.Report.Report.MeasureXKTempReportActivity;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class BabyTempPatchJobTest {

    /** The patch's advertisement: its raw reading (hundredths of a °C) big-endian in bytes 5 and 6. */
    static byte[] advert(int raw) {
        return DeviceTestSupport.bytes(0x02, 0x01, 0x06, 0x05, 0xFF, raw >> 8, raw & 0xFF, 0x00);
    }

    static ListView listIn(android.view.View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void patchReadingsAlarmAndTheReportIsUploadedAndFoundAgain() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        AppTestSupport.server();
        AppTestSupport.resident("13800000019", "pw123456", "Parent");
        AppTestSupport.consentGiven(RuntimeEnvironment.getApplication());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        DeviceTestSupport device = new DeviceTestSupport();
        MainActivity main = (MainActivity) login("13800000019", "pw123456");
        main.findViewById(R.id.menu_measure).performClick();
        main.mMeasurePage.findViewById(R.id.ll_baby_spo2).performClick();
        BabyHealthActivity baby = (BabyHealthActivity) next(main);
        baby.findViewById(R.id.rb_bodytemp).performClick();
        MeasureBabyTempPage page = baby.measureBabyTempPage;

        page.findViewById(R.id.tv_setting).performClick();
        Dialog settings = latestDialog();
        AppTestSupport.idle();
        ((EditText) settings.findViewById(R.id.et_gwbjwd)).setText("37.5");
        settings.findViewById(R.id.tv_drtbfhbjwd).performClick();
        AppTestSupport.idle();
        listIn(latestDialog().getWindow().getDecorView()).performItemClick(null, 25, 25);
        assertEquals("35.0", ((TextView) settings.findViewById(R.id.tv_drtbfhbjwd)).getText().toString());
        settings.findViewById(R.id.iv_close).performClick();
        AppTestSupport.idle();
        page.findViewById(R.id.iv_tempwarning).performClick();

        device.offer("iCcur-T", advert(3700));
        TextView value = page.findViewById(R.id.tv_tempvalue);
        assertEquals("37.0", value.getText().toString());
        page.findViewById(R.id.btn_reference_values).performClick();
        device.offer("iCcur-T", advert(3812));
        assertTrue(page.mMediaPlayer.isPlaying());
        device.offer("iCcur-T", advert(3650));
        assertEquals(null, page.mMediaPlayer);
        Thread.sleep(1100);
        device.offer("iCcur-T", advert(3690));
        assertEquals(3, ((LineChart) page.findViewById(R.id.add_linechart)).getData().getEntryCount());
        page.findViewById(R.id.btn_reference_values).performClick();

        ListView list = page.findViewById(R.id.listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.txt_look_detail).performClick();
        MeasureXKTempReportActivity report = (MeasureXKTempReportActivity) next(baby);
        System.out.println("SCREEN " + screenText(report));
        assertEquals("38.1", ((TextView) report.findViewById(R.id.txt_maxvalue)).getText().toString());
    }
}
