package com.brivevia.medibasehealth.Measure.FHT;

import static com.brivevia.medibasehealth.AppTestSupport.await;
import static com.brivevia.medibasehealth.AppTestSupport.login;
import static com.brivevia.medibasehealth.AppTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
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
import com.galdadex.library.FetalHeart_MD1000AF4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDrawnSurfaceView.class)
public class FetalHeartJobTest {

    /** One MD1000AF4 frame: FF AA, heart rate, 4 status bytes, 50 ADPCM bytes, 55. */
    static byte[] frame(int fhr) {
        byte[] frame = new byte[58];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xAA;
        frame[2] = (byte) fhr;
        Arrays.fill(frame, 7, 57, (byte) 0x77);
        frame[57] = 0x55;
        return frame;
    }

    /** The probe keeps sending (a new heart rate every 100 ms) until the condition holds. */
    static void sendUntil(DeviceTestSupport device, BluetoothGatt gatt, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            device.send(gatt, frame(120 + i % 40));
            Thread.sleep(100);
        }
    }

    @Test
    public void recordingIsKeptWithItsSoundAndReplayedInStepWithTheTrace() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        AppTestSupport.server();
        AppTestSupport.resident("13800000016", "pw123456", "Mother");
        AppTestSupport.consentGiven(RuntimeEnvironment.getApplication());
        DeviceTestSupport device = new DeviceTestSupport();
        MainActivity main = (MainActivity) login("13800000016", "pw123456");
        main.findViewById(R.id.menu_measure).performClick();
        main.mMeasurePage.findViewById(R.id.ll_fht).performClick();
        MeasureFhtActivity fht = (MeasureFhtActivity) next(main);
        ShadowDrawnSurfaceView.show(fht.findViewById(R.id.FHRMonitorView));

        device.offer("MD1000AF4");
        BluetoothGatt gatt = device.accept(new FetalHeart_MD1000AF4(null, null));
        TextView fhr = fht.findViewById(R.id.txt_FHR);
        sendUntil(device, gatt, () -> {
            AppTestSupport.idle();
            return fhr.getText().toString().matches("\\d+");
        });
        ((EditText) fht.findViewById(R.id.ed_pregnancy_week)).setText("30");
        ((EditText) fht.findViewById(R.id.ed_pregnancy_day)).setText("2");
        fht.findViewById(R.id.btn_start_record).performClick();
        TextView time = fht.findViewById(R.id.txt_time);
        sendUntil(device, gatt, () -> {
            AppTestSupport.idle();
            return time.getText().toString().compareTo("00:00:11") >= 0;
        });
        fht.findViewById(R.id.btn_record_fetal_movement).performClick();
        device.send(gatt, frame(150));
        Thread.sleep(600);
        fht.findViewById(R.id.btn_start_record).performClick();

        ListView list = fht.findViewById(R.id.listview);
        System.out.println("SCREEN " + AppTestSupport.screenText(fht) + " TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        File[] mp3 = new File(Environment.getExternalStorageDirectory(), "brivevia").listFiles();
        assertEquals(1, mp3.length);
        byte[] sound = Files.readAllBytes(mp3[0].toPath());
        assertEquals(0xFF, sound[0] & 0xFF);

        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));
        list.getAdapter().getView(0, null, list).findViewById(R.id.txt_look_detail).performClick();
        MeasureFhtReportActivity report = (MeasureFhtReportActivity) next(fht);
        assertEquals("30", ((TextView) report.findViewById(R.id.txt_pregnancy_week)).getText().toString());
        ShadowDrawnSurfaceView.show(report.findViewById(R.id.FHRMonitorView));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals("1", ((TextView) report.findViewById(R.id.txt_fetal_movement_number)).getText().toString());

        report.findViewById(R.id.iv_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        Thread.sleep(300);
        AppTestSupport.idle();
        int expected = GlobalObjects.mFhrMonitoringReportBean.dataList.get(4000 / FHRMonitorView.DATA_TIME - 1).getFhr();
        assertEquals(String.valueOf(expected), ((TextView) report.findViewById(R.id.txt_fht)).getText().toString());
    }
}
