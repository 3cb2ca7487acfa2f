package com.brivevia.medibasehealth.Analyze;

import static com.brivevia.medibasehealth.AppTestSupport.*;

import android.app.Activity;
import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    static void clickables(android.view.View v) {
        if (v.hasOnClickListeners()) System.out.println("CLICKABLE " + v.getResources().getResourceEntryName(v.getId()));
        if (v instanceof android.view.ViewGroup) for (int k = 0; k < ((android.view.ViewGroup) v).getChildCount(); k++) clickables(((android.view.ViewGroup) v).getChildAt(k));
    }

    static void dump(MainActivity main, int i) {
        android.view.View page = ((android.view.ViewGroup) main.findViewById(R.id.analyze_tablayout).getParent()).findViewById(R.id.fl_content);
        android.widget.ListView lv = page.findViewById(R.id.listview);
        com.github.mikephil.charting.charts.LineChart lc = page.findViewById(R.id.linechart);
        com.github.mikephil.charting.charts.PieChart pc = page.findViewById(R.id.piechart);
        StringBuilder sb = new StringBuilder("TAB " + i + " page=" + ((android.view.ViewGroup) page).getChildAt(0).getClass().getSimpleName());
        sb.append(" list=").append(lv == null ? "none" : lv.getAdapter() == null ? "noadapter" : String.valueOf(lv.getAdapter().getCount()));
        sb.append(" line=").append(lc == null ? "none" : lc.getData() == null ? "nodata" : lc.getData().getDataSetCount() + "sets/" + lc.getData().getEntryCount());
        sb.append(" pie=").append(pc == null ? "none" : pc.getData() == null ? "nodata" : String.valueOf(pc.getData().getDataSet().getEntryCount()));
        if (pc != null && pc.getData() != null) for (int k = 0; k < pc.getData().getDataSet().getEntryCount(); k++) sb.append(" ").append(pc.getData().getDataSet().getEntryForIndex(k).getLabel()).append("=").append(pc.getData().getDataSet().getEntryForIndex(k).getValue());
        System.out.println(sb);
    }

    @Test
    public void scratch() throws Exception {
        server();
        resident("13800000001", "pw123456", "张三");
        consentGiven(org.robolectric.RuntimeEnvironment.getApplication());
        Activity a = login("13800000001", "pw123456");
        System.out.println("STARTED " + a);
        MainActivity main = (MainActivity) a;
        String t = com.brivevia.medibasehealth.utils.DateTimeUtil.getCurrentTime() + " 08:00:00";
        String t2 = com.brivevia.medibasehealth.utils.DateTimeUtil.getCurrentTime() + " 09:00:00";
        SavedReadings.nibp(t, "120", "80"); SavedReadings.nibp(t2, "150", "95");
        SavedReadings.temp(t, "36.5"); SavedReadings.spo2(t, "98", "70", "2.5");
        SavedReadings.glu(t, true, "5.0"); SavedReadings.glu(t2, false, "9.0"); SavedReadings.ua(t, "300");
        SavedReadings.chol(t, 40, "4.5"); SavedReadings.bmi(t, "170", "65", "22.49");
        short[] wave = new short[500]; for (int k = 0; k < wave.length; k++) wave[k] = (short) (k % 50 * 20);
        SavedReports.ecg(t, "72", "窦性心律", wave);
        SavedReports.babySpo2(t, 2, 3, 97, 120, 1.5f);
        SavedReports.babyTemp(t, t2, "37.2", "36.5", "36.5", "37.2");
        SavedReports.sleep(t, t2, "3600", "96", "95", "88", "60", "4", "3");
        SavedReports.fht(main, t, "30", "2", 140, 141, 142);
        for (java.io.File f : new java.io.File(com.brivevia.medibasehealth.Measure.FHT.MeasureFhrAdapter.path).listFiles())
            org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(f.toString()), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        ((BottomNavigationView) main.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.menu_analyze);
        idle();
        Thread.sleep(500);
        idle();
        dump(main, 0);
        TabLayout tabs = main.findViewById(R.id.analyze_tablayout);
        for (int i = 1; i < 12; i++) {
            tabs.getTabAt(i).select();
            idle(); Thread.sleep(300); idle();
            dump(main, i);
            if (i >= 7) {
                android.view.View page = ((android.view.ViewGroup) main.findViewById(R.id.fl_content)).getChildAt(0);
                android.widget.ListView lv = ((android.view.ViewGroup) main.findViewById(R.id.analyze_tablayout).getParent()).findViewById(R.id.listview);
                System.out.println("ITEMS " + (lv.getAdapter() == null ? 0 : lv.getAdapter().getCount()) + " text=" + screenText(lv).replace("\n", "|"));
                if (lv.getAdapter() != null && lv.getAdapter().getCount() > 0) {
                    android.view.View row = lv.getAdapter().getView(0, null, lv);
                    System.out.println("ROW " + screenText(row).replace("\n", "|"));
                    clickables(row);
                    String[] ids = {"txt_search_result", "txt_search_result", "txt_look_detail", "txt_search", "txt_look_detail"};
                    row.findViewById(main.getResources().getIdentifier(ids[i - 7], "id", main.getPackageName())).performClick();
                    try {
                        android.app.Activity rep = next(main);
                        for (int w = 0; w < 30; w++) { idle(); Thread.sleep(100); }
                        org.robolectric.shadows.ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
                        System.out.println("REPORT " + rep.getClass().getSimpleName() + " finishing=" + rep.isFinishing() + " " + screenText(rep).replace("\n", "|"));
                        System.out.println("WAVE " + com.brivevia.medibasehealth.Measure.ECG.ER2.Er1DataControllerPlayBack.dataRec.length + " files=" + java.util.Arrays.toString(rep.getFilesDir().list()));
                        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
                    } catch (Throwable e) { System.out.println("REPORTFAIL " + e); e.printStackTrace(System.out); }
                }
            }
        }
        ((BottomNavigationView) main.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.menu_report);
        idle(); Thread.sleep(500); idle();
        System.out.println("REPORT ===\n" + screenText(main));
    }
}
