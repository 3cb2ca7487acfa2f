/*
 * Robolectric tests of the Analyze tab's trend pages and the report screens their list items open.
 * Each test saves readings or reports dated today or on fixed dates, and opens a trend tab by
 * position with Screens.trend. It then checks the list rows, the line chart's point count and the
 * pie's slice counts. Report tests click a row, take the started activity with next or
 * buildActivity, and wait with settle, idle or await for the screen's server data. Tabs 0 to 6
 * list numeric readings; tabs 7 to 11 list recordings whose rows open report screens.
 */
package com.brivevia.medibasehealth.Analyze;

import static com.brivevia.medibasehealth.Analyze.Screens.pickMonth;
import static com.brivevia.medibasehealth.Analyze.Screens.pie;
import static com.brivevia.medibasehealth.Analyze.Screens.row;
import static com.brivevia.medibasehealth.Analyze.Screens.rowText;
import static com.brivevia.medibasehealth.Analyze.Screens.rows;
import static com.brivevia.medibasehealth.Analyze.Screens.settle;
import static com.brivevia.medibasehealth.Analyze.Screens.trend;
import static com.brivevia.medibasehealth.AppTestSupport.await;
import static com.brivevia.medibasehealth.AppTestSupport.idle;
import static com.brivevia.medibasehealth.AppTestSupport.next;
import static com.brivevia.medibasehealth.AppTestSupport.screenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brivevia.medibasehealth.AppTestSupport;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.devices.tx.fetalheart.FHRMonitorView;
import com.brivevia.medibasehealth.Measure.BabySPO2.BabyBoHistoryDataActivity;
import com.brivevia.medibasehealth.Measure.ECG.ER2.Er1DataControllerPlayBack;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.Report.Report.MeasureECGReportActivity;
import com.brivevia.medibasehealth.Report.Report.MeasureFhtReportActivity;
import com.brivevia.medibasehealth.Report.Report.MeasureSleepReportActivity;
import com.brivevia.medibasehealth.Report.Report.MeasureXKTempReportActivity;
import com.brivevia.medibasehealth.utils.DateTimeUtil;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import com.google.gson.JsonParser;

import java.time.Duration;

/** Trends (AnalyzePage): a span's readings as line and pie charts and a list; items open their reports. */
@RunWith(RobolectricTestRunner.class)
public class TrendsTest {
    /**
     * This is read once when the class is initialised, and tests append a time of day to it.
     * Readings dated this way are expected on pages opened without picking a month.
     */
    static final String TODAY = DateTimeUtil.getCurrentTime();

    static int points(View page) {
        LineChart line = page.findViewById(R.id.linechart);
        // A chart without data counts as zero points. Only the first data set is counted.
        return line.getData() == null ? 0 : line.getData().getDataSetByIndex(0).getEntryCount();
    }

    @Test
    public void numericTabsChartAndListTheWeeksReadings() {
        MainActivity main = Screens.start();
        // Two blood pressure readings today, 120/80 and 165/100. The expected pie string puts one
        // in the middle slice and one in the last.
        SavedReadings.nibp(TODAY + " 08:00:00", "120", "80");
        SavedReadings.nibp(TODAY + " 09:00:00", "165", "100");
        SavedReadings.temp(TODAY + " 08:00:00", "36.6");
        SavedReadings.spo2(TODAY + " 08:00:00", "98", "72", "2.5");
        SavedReadings.bmi(TODAY + " 08:00:00", "170", "65", "22.49");
        SavedReadings.glu(TODAY + " 08:00:00", true, "5.1");
        SavedReadings.ua(TODAY + " 08:00:00", "300");
        SavedReadings.chol(TODAY + " 08:00:00", 40, "4.5");

        View nibp = trend(main, 0);
        assertEquals(2, rows(nibp));
        // The 09:00 reading is row 1, so the list runs oldest first. The row text is passed as the
        // message so a failure shows it.
        assertTrue(rowText(nibp, 1), rowText(nibp, 1).contains("165 100 " + TODAY + " 09:00:00"));
        assertEquals(2, points(nibp));
        assertEquals("偏低=0 正常=1 偏高=1", pie(nibp));

        // Each index matches a tab position. Index 0 is null because tab 0 was checked above. Tabs
        // 1 to 6 each hold one reading, expected in the middle slice.
        String[] values = {null, "36.6", "98", "22.49", "5.1", "300", "4.5"};
        for (int tab = 1; tab < values.length; tab++) {
            View page = trend(main, tab);
            assertEquals(page.getClass().getSimpleName(), 1, rows(page));
            assertTrue(rowText(page, 0), rowText(page, 0).contains(values[tab]));
            assertEquals(page.getClass().getSimpleName(), 1, points(page));
            assertEquals(page.getClass().getSimpleName(), "偏低=0 正常=1 偏高=0", pie(page));
        }
    }

    @Test
    public void aMemberPickedBeforeTheTabsOpenHasEachReadingOnce() {
        // Unlike Screens.start, this creates two residents and joins them as one family through
        // the server's API before login, so the member picker has a second person to choose.
        AppTestSupport.server();
        String self = residentId(AppTestSupport.resident("13800000001", "pw123456", "张三"));
        String mother = residentId(AppTestSupport.resident("13800000003", "pw123456", "张母"));
        // The first resident's family id is read from resultBean, then used as familyId and leader
        // when adding the second resident.
        String familyId = JsonParser.parseString(AppTestSupport.post("/get/resident-info/family-id", "{\"residentId\":\"" + self + "\"}"))
                .getAsJsonObject().getAsJsonObject("resultBean").get("familyId").getAsString();
        AppTestSupport.post("/add/family-group-member", "{\"familyId\":\"" + familyId + "\",\"familyLeaderId\":\"" + self
                + "\",\"familyLeaderName\":\"张三\",\"residentInfoBean\":{\"residentId\":\"" + mother + "\"}}");
        AppTestSupport.consentGiven(RuntimeEnvironment.getApplication());
        MainActivity main = (MainActivity) AppTestSupport.login("13800000001", "pw123456");
        // Waits until the family group loaded after login contains the member; before that the
        // picker's list could lack her.
        await(() -> GlobalObjects.mFamilyGroupBean.residentInfoBeans != null
                && GlobalObjects.mFamilyGroupBean.residentInfoBeans.stream().anyMatch(r -> "张母".equals(r.name)));
        main.findViewById(R.id.ll_select_family_group).performClick();
        ListView members = AppTestSupport.latestDialog().findViewById(R.id.familyGroupListview);
        // Each row is built through the adapter and clicked only if its name matches. The click
        // makes the member the measured resident, as the assertion checks.
        for (int i = 0; i < members.getAdapter().getCount(); i++) {
            View member = members.getAdapter().getView(i, null, members);
            if ("张母".equals(((TextView) member.findViewById(R.id.txt_name)).getText().toString())) member.performClick();
        }
        assertEquals(mother, GlobalObjects.mMeasureResidentInfo.residentId);
        // Readings are saved after the member is picked, and tabs 3 and 6 are first opened
        // afterwards.
        SavedReadings.bmi(TODAY + " 08:00:00", "160", "55", "21.48");
        SavedReadings.chol(TODAY + " 08:00:00", 40, "4.5");

        // Each tab is built and then attached for a member other than the last one: two queries.
        for (int tab : new int[]{3, 6}) {
            View page = trend(main, tab);
            // One row and one middle slice per tab show that the two queries do not add the
            // reading twice.
            assertEquals(page.getClass().getSimpleName(), 1, rows(page));
            assertEquals(page.getClass().getSimpleName(), "偏低=0 正常=1 偏高=0", pie(page));
        }
    }

    private static String residentId(String reply) {
        // Reads resultBean.residentId from a resident creation reply.
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("resultBean").get("residentId").getAsString();
    }

    @Test
    public void aPickedMonthShowsItsReadingsAndTheWeekBoxReturnsToThisWeek() {
        MainActivity main = Screens.start();
        // One March 2025 reading of 38.5 and one today of 36.6. The default span shows only
        // today's.
        SavedReadings.temp("2025-03-10 08:00:00", "38.5");
        SavedReadings.temp(TODAY + " 08:00:00", "36.6");
        View temp = trend(main, 1);
        assertTrue(rowText(temp, 0).contains("36.6"));

        pickMonth(temp.findViewById(R.id.ll_select_data), 2025, 3);
        // After picking, txt_data shows the month as year and month only, and the list and pie
        // switch to March.
        assertEquals("2025-03", ((android.widget.TextView) temp.findViewById(R.id.txt_data)).getText().toString());
        assertEquals(1, rows(temp));
        assertTrue(rowText(temp, 0).contains("38.5"));
        assertEquals("偏低=0 正常=0 偏高=1", pie(temp));

        CheckBox week = temp.findViewById(R.id.cb_select_by_week);
        // Clicking the week box leaves the picked month. The row and the pie show the current
        // week's 36.6 again.
        week.performClick();
        settle();
        assertTrue(rowText(temp, 0).contains("36.6"));
        assertEquals("偏低=0 正常=1 偏高=0", pie(temp));
    }

    @Test
    public void ecgItemOpensItsReportWhichDownloadsTheRecordingAndPlaysTheWave() {
        MainActivity main = Screens.start();
        short[] wave = new short[200];
        // 200 samples, 0, 10, … 1990, saved with heart rate 72.
        for (int i = 0; i < wave.length; i++) wave[i] = (short) (i * 10);
        SavedReports.ecg(TODAY + " 08:00:00", "72", "窦性心律", wave);
        View ecg = trend(main, 7);
        assertEquals(1, rows(ecg));
        assertTrue(rowText(ecg, 0).contains("窦性心律"));

        row(Screens.list(ecg), 0).findViewById(R.id.txt_search_result).performClick();
        // The started intent is wrapped in a controller so the activity can later be driven
        // through pause, stop and destroy.
        ActivityController<MeasureECGReportActivity> opened = Robolectric.buildActivity(
                MeasureECGReportActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        assertTrue(screenText(opened.get()).contains("72bpm"));
        // The recording comes down from the server off the main thread and plays 5 samples each 30 ms.
        await(() -> Er1DataControllerPlayBack.dataRec.length > 0);
        // By the time dataRec is non-empty some samples have already played, so between 150 and
        // 200 of the 200 are expected to remain.
        int left = Er1DataControllerPlayBack.dataRec.length;
        assertTrue(String.valueOf(left), left > 150 && left < 200);
        // Advancing the main looper by 300 ms lets the playback take more samples, about ten steps
        // of 5 at the stated rate.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(Er1DataControllerPlayBack.dataRec.length < left);
        // Leaving the report ends the playback.
        opened.pause().stop().destroy();
        // After destroy, another 300 ms must leave the remaining count unchanged.
        left = Er1DataControllerPlayBack.dataRec.length;
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(left, Er1DataControllerPlayBack.dataRec.length);
    }

    @Test
    public void babySpo2ItemOpensTheSessionsHistoryWithEveryBlocksReadings() {
        MainActivity main = Screens.start();
        SavedReports.babySpo2(TODAY + " 08:00:00", "97", 3, 97, 90, 98, 96, 97, 99);
        View baby = trend(main, 8);
        assertEquals(1, rows(baby));
        // The row's time text 00:00:06 is checked before opening the history.
        assertTrue(rowText(baby, 0), rowText(baby, 0).contains("00:00:06"));

        row(Screens.list(baby), 0).findViewById(R.id.txt_search_result).performClick();
        Activity history = next(main);
        assertTrue(history instanceof BabyBoHistoryDataActivity);
        android.widget.TextView min = history.findViewById(R.id.baby_spo2_min);
        // The minimum is filled in after the screen opens, so the test waits for it to be
        // non-empty before comparing.
        await(() -> min.getText().length() > 0);
        // Of the saved values 97, 90, 98, 96, 97, 99, the history shows 90 as minimum and 99 as
        // maximum.
        assertEquals("90", min.getText().toString());
        assertEquals("99", ((android.widget.TextView) history.findViewById(R.id.baby_spo2_max)).getText().toString());
        // 90 is more than 4 % below the reference 97.
        assertEquals("1", ((android.widget.TextView) history.findViewById(R.id.baby_error_number)).getText().toString());
    }

    @Test
    public void babyTempItemOpensItsReportWithThePointsFromTheServer() {
        MainActivity main = Screens.start();
        // The session runs from 08:00 to 09:00, so its row shows 01:00:00.
        SavedReports.babyTemp(TODAY + " 08:00:00", TODAY + " 09:00:00", "37.6", "36.5", "36.5", "37.0", "37.6");
        View temp = trend(main, 9);
        assertEquals(1, rows(temp));
        assertTrue(rowText(temp, 0), rowText(temp, 0).contains("01:00:00"));

        row(Screens.list(temp), 0).findViewById(R.id.txt_look_detail).performClick();
        Activity report = next(main);
        assertTrue(report instanceof MeasureXKTempReportActivity);
        // settle waits for the report's points request before the text and chart are read.
        settle();
        assertTrue(screenText(report).contains("37.6\n36.5"));
        LineChart chart = report.findViewById(R.id.linechart);
        // The report chart's first data set is expected to hold three points.
        assertEquals(3, chart.getData().getDataSetByIndex(0).getEntryCount());
    }

    @Test
    public void sleepItemOpensItsReport() {
        MainActivity main = Screens.start();
        // 00:30 to 06:30 is six hours, 21600 seconds, which the row shows as 06:00:00.
        SavedReports.sleep(TODAY + " 00:30:00", TODAY + " 06:30:00", "21600", "96", "95", "86", "62", "4", "3", "2");
        View sleep = trend(main, 10);
        assertEquals(1, rows(sleep));
        assertTrue(rowText(sleep, 0), rowText(sleep, 0).contains("06:00:00"));

        row(Screens.list(sleep), 0).findViewById(R.id.txt_search).performClick();
        Activity report = next(main);
        assertTrue(report instanceof MeasureSleepReportActivity);
        String text = screenText(report);
        // The report shows the session's start time and the saved 86 and 62 values.
        assertTrue(text, text.contains(TODAY + " 00:30:00") && text.contains("86") && text.contains("62"));
        // At the 4 % filter shown first, one of the three events counts.
        assertEquals("1", ((android.widget.TextView) report.findViewById(R.id.txt_OxygenReduction_number)).getText().toString());
    }

    @Test
    public void theFetalHeartTabListsOnlyTheRecordingsOfThePickedSpan() {
        MainActivity main = Screens.start();
        // One recording in March 2025 with "20","1" and one today with "30","2". Today's row shows
        // the second pair.
        SavedReports.fht(main, "2025-03-10 08:00:00", 1000, "20", "1", 140, 141);
        SavedReports.fht(main, TODAY + " 08:00:00", 1000, "30", "2", 140, 142, 141);
        SavedReports.playable(3000);
        View fht = trend(main, 11);
        assertEquals(1, rows(fht));
        assertTrue(rowText(fht, 0), rowText(fht, 0).contains("30周2天"));
        // Picking March swaps in the March recording, and its report text shows 20 and 1.
        pickMonth(fht.findViewById(R.id.ll_select_data), 2025, 3);
        assertEquals(1, rows(fht));
        row(Screens.list(fht), 0).findViewById(R.id.txt_look_detail).performClick();
        Activity report = next(main);
        // idle runs pending main-looper work so the report has filled in its text.
        idle();
        assertTrue(screenText(report).contains("20\n1\n"));
        // The report is closed before picking April, which holds no recordings and so lists zero
        // rows.
        report.finish();
        pickMonth(fht.findViewById(R.id.ll_select_data), 2025, 4);
        assertEquals(0, rows(fht));
    }

    @Test
    public void fetalHeartItemOpensItsReportAndRecording() {
        MainActivity main = Screens.start();
        SavedReports.fht(main, TODAY + " 08:00:00", 1000, "30", "2", 140, 142, 141);
        SavedReports.playable(3000);
        View fht = trend(main, 11);
        assertEquals(1, rows(fht));
        assertTrue(rowText(fht, 0), rowText(fht, 0).contains("30周2天"));

        // txt_look_detail is the part of the row that opens the report.
        row(Screens.list(fht), 0).findViewById(R.id.txt_look_detail).performClick();
        Activity report = next(main);
        assertTrue(report instanceof MeasureFhtReportActivity);
        idle();
        String text = screenText(report);
        assertTrue(text, text.contains("30\n2\n") && text.contains("00:00:03"));
        // The trace replays at the recording's time per point, read from the mp3's name.
        assertEquals(1000, FHRMonitorView.DATA_TIME);
    }

    @Test
    public void theFetalHeartListShowsAPageAtATimeAndAnEmptyMonthHasNoPages() {
        MainActivity main = Screens.start();
        // 21 recordings today from 08:00 to 08:20. The first page holds 20 rows, so the next arrow
        // shows.
        for (int i = 0; i < 21; i++) {
            SavedReports.fht(main, TODAY + String.format(" 08:%02d:00", i), 1000, "30", "2", 140);
        }
        View fht = trend(main, 11);
        assertEquals(20, rows(fht));
        assertEquals(View.VISIBLE, fht.findViewById(R.id.iv_next_page).getVisibility());

        // April 2025 holds none of these recordings, so zero rows are listed. Next then only
        // toasts the one-page message instead of paging.
        pickMonth(fht.findViewById(R.id.ll_select_data), 2025, 4);
        assertEquals(0, rows(fht));
        fht.findViewById(R.id.iv_next_page).performClick();
        assertEquals("当前数据只有1页", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
