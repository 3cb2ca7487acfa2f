/*
 * Checks the Report tab's list of days and the screens under it. Readings and reports are saved
 * through SavedReadings and SavedReports. day() then finds the row for a date and opens
 * AllReportActivity. open() presses one kind's button and returns the record screen after
 * settle(). firstRow() asserts that the list holds exactly one record and returns its view. Each
 * test goes on from that row into the detail or report screen and checks values derived from what
 * it saved.
 */
package com.brivevia.medibasehealth.Report;

import static com.brivevia.medibasehealth.Analyze.Screens.bottom;
import static com.brivevia.medibasehealth.Analyze.Screens.row;
import static com.brivevia.medibasehealth.Analyze.Screens.settle;
import static com.brivevia.medibasehealth.AppTestSupport.await;
import static com.brivevia.medibasehealth.AppTestSupport.idle;
import static com.brivevia.medibasehealth.AppTestSupport.next;
import static com.brivevia.medibasehealth.AppTestSupport.screenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivevia.medibasehealth.Analyze.SavedReadings;
import com.brivevia.medibasehealth.Analyze.SavedReports;
import com.brivevia.medibasehealth.Analyze.Screens;
import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.Measure.FHT.MeasureFhrAdapter;
import com.brivevia.medibasehealth.Measure.BabySPO2.BabyBoHistoryDataActivity;
import com.brivevia.medibasehealth.Measure.ECG.ER2.Er1DataControllerPlayBack;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.Report.Record.MeasureBabySpo2RecordActivity;
import com.brivevia.medibasehealth.Report.Record.MeasureBabyTempRecordActivity;
import com.brivevia.medibasehealth.Report.Record.MeasureEcgRecordActivity;
import com.brivevia.medibasehealth.Report.Record.MeasureFhtRecordActivity;
import com.brivevia.medibasehealth.Report.Record.MeasureSleepRecordActivity;
import com.brivevia.medibasehealth.Report.Report.AllReportActivity;
import com.brivevia.medibasehealth.Report.Report.MeasureDataReportActivity;
import com.brivevia.medibasehealth.Report.Report.MeasureECGReportActivity;
import com.brivevia.medibasehealth.Report.Report.MeasureFhtReportActivity;
import com.brivevia.medibasehealth.Report.Report.MeasureSleepReportActivity;
import com.brivevia.medibasehealth.Report.Report.MeasureXKTempReportActivity;
import com.brivevia.medibasehealth.utils.DateTimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;


/** Reports by date: ReportPage's days, a day's reports (AllReportActivity) and each kind's record list. */
@RunWith(RobolectricTestRunner.class)
public class ReportsByDateTest {
    /**
     * Read once when the class loads. It serves both as the date prefix of every saved timestamp
     * and as the text that picks the day's row.
     */
    static final String TODAY = DateTimeUtil.getCurrentTime();

    /** Opens the Report tab and the day's reports from its row; returns AllReportActivity. */
    static AllReportActivity day(MainActivity main, String day) {
        // The day rows are built one at a time through row(), and the first whose text contains
        // the date is opened. If no row matches, the test fails with AssertionError.
        bottom(main, R.id.menu_report);
        ListView days = main.mReportPage.findViewById(R.id.reportDataListView);
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            View row = row(days, i);
            if (screenText(row).contains(day)) {
                row.findViewById(R.id.btn_look).performClick();
                AllReportActivity all = (AllReportActivity) next(main);
                assertTrue(screenText(all).contains(day));
                return all;
            }
        }
        throw new AssertionError(day + " is not listed");
    }

    /** Presses a button of the day's reports and returns the record screen it opens, answered. */
    static Activity open(Activity from, int button) {
        from.findViewById(button).performClick();
        Activity opened = next(from);
        settle();
        return opened;
    }

    static View firstRow(Activity record) {
        ListView list = record.findViewById(R.id.listview);
        // The record screen sets its adapter only after loading, so the test waits for it before
        // counting rows.
        await(() -> list.getAdapter() != null);
        // Exactly one record is expected; a second one, for example from another date, fails here.
        assertEquals(1, list.getAdapter().getCount());
        return row(list, 0);
    }

    @Test
    public void aDaysReadingsAreListedFromTheReportTab() {
        MainActivity main = Screens.start();
        SavedReadings.nibp(TODAY + " 08:00:00", "165", "100");
        SavedReadings.temp(TODAY + " 09:30:00", "36.6");
        SavedReadings.glu(TODAY + " 10:00:00", false, "6.5");

        Activity readings = open(day(main, TODAY), R.id.btn_look_measure_report);
        assertTrue(readings instanceof MeasureDataReportActivity);
        ListView list = readings.findViewById(R.id.listview);
        // The systolic and diastolic rows are folded into the blood pressure row.
        assertEquals(3, list.getAdapter().getCount());
        String text = screenText(row(list, 0)) + screenText(row(list, 1)) + screenText(row(list, 2));
        // Rows read as label, time, value, unit, site and rating separated by newlines; 165/100 is
        // rated "高".
        assertTrue(text, text.contains("血压\n08:00\n165/100\nmmHg\n左臂\n高"));
        assertTrue(text, text.contains("体温\n09:30\n36.6"));
        // The false argument to glu goes with the "餐后2小时" label in the expected row, and 6.5 is
        // rated "正常".
        assertTrue(text, text.contains("血糖\n10:00\n6.5\nmmol/L\n餐后2小时\n正常"));
    }

    @Test
    public void theDaysEcgRecordOpensItsReportWithTheDownloadedWave() {
        MainActivity main = Screens.start();
        short[] wave = new short[300];
        // A sawtooth of 300 samples: i % 60 * 30 climbs from 0 to 1770 in steps of 30 and starts
        // again, so wave[61] is 30.
        for (int i = 0; i < wave.length; i++) wave[i] = (short) (i % 60 * 30);
        SavedReports.ecg(TODAY + " 08:00:00", "72", "窦性心律", wave);

        Activity record = open(day(main, TODAY), R.id.btn_look_ecg_report);
        assertTrue(record instanceof MeasureEcgRecordActivity);
        firstRow(record).findViewById(R.id.txt_search_result).performClick();
        Activity report = next(record);
        assertTrue(report instanceof MeasureECGReportActivity);
        assertTrue(screenText(report).contains("窦性心律"));
        // Waits until the report has filled the playback buffer with the downloaded wave.
        await(() -> Er1DataControllerPlayBack.dataRec.length > 0);
        int left = Er1DataControllerPlayBack.dataRec.length;
        // Fewer than the 300 saved samples may be left, but more than 250 must remain.
        assertTrue(String.valueOf(left), left > 250 && left < 300);
    }

    @Test
    public void theDaysFetalHeartListHoldsOnlyThatDaysRecordings() {
        MainActivity main = Screens.start();
        SavedReadings.temp(TODAY + " 09:30:00", "36.6");
        // A recording on another date must not be counted; firstRow's count of 1 keeps only
        // today's.
        SavedReports.fht(main, "2025-03-10 08:00:00", 500, "20", "1", 140, 141);
        SavedReports.fht(main, TODAY + " 10:00:00", 500, "28", "5", 140, 142);
        Activity fht = open(day(main, TODAY), R.id.btn_look_fht_report);
        assertTrue(screenText(firstRow(fht)).contains("28周5天"));
    }

    /** The day's saved fetal-heart report is listed even when no recording is left in the folder. */
    @Test
    public void theDaysFetalHeartReportIsListedWithoutRecordings() {
        MainActivity main = Screens.start();
        SavedReadings.temp(TODAY + " 09:30:00", "36.6");
        SavedReports.fht(main, TODAY + " 10:00:00", 500, "28", "5", 140, 142);
        // Deletes every file in the recordings folder; listFiles returns null if the folder does
        // not exist, which would throw here.
        for (File mp3 : new File(MeasureFhrAdapter.path).listFiles()) mp3.delete();
        Activity fht = open(day(main, TODAY), R.id.btn_look_fht_report);
        assertTrue(screenText(firstRow(fht)).contains("28周5天"));
    }

    @Test
    public void theDaysMonitoringRecordsOpenTheirReports() {
        MainActivity main = Screens.start();
        SavedReports.babySpo2(TODAY + " 07:00:00", "97", 2, 97, 95, 96, 98);
        SavedReports.babyTemp(TODAY + " 08:00:00", TODAY + " 08:30:00", "37.1", "36.7", "36.7", "37.1");
        SavedReports.sleep(TODAY + " 00:30:00", TODAY + " 06:30:00", "21600", "96", "95", "86", "62", "4");
        SavedReports.fht(main, TODAY + " 10:00:00", 500, "28", "5", 140, 142);
        SavedReports.playable(2000);
        AllReportActivity all = day(main, TODAY);

        Activity baby = open(all, R.id.btn_look_baby_spo2_report);
        assertTrue(baby instanceof MeasureBabySpo2RecordActivity);
        firstRow(baby).findViewById(R.id.txt_search_result).performClick();
        Activity history = next(baby);
        assertTrue(history instanceof BabyBoHistoryDataActivity);
        TextView min = history.findViewById(R.id.baby_spo2_min);
        await(() -> min.getText().length() > 0);
        // The minimum of the saved values 97, 95, 96 and 98 is 95.
        assertEquals("95", min.getText().toString());

        Activity temp = open(all, R.id.btn_look_baby_temp_report);
        assertTrue(temp instanceof MeasureBabyTempRecordActivity);
        firstRow(temp).findViewById(R.id.txt_look_detail).performClick();
        Activity tempReport = next(temp);
        assertTrue(tempReport instanceof MeasureXKTempReportActivity);
        settle();
        // The recording ran from 08:00:00 to 08:30:00, so the report must show a 00:30:00
        // duration.
        assertTrue(screenText(tempReport).contains("00:30:00"));

        Activity sleep = open(all, R.id.btn_look_sleep_report);
        assertTrue(sleep instanceof MeasureSleepRecordActivity);
        firstRow(sleep).findViewById(R.id.txt_search).performClick();
        Activity sleepReport = next(sleep);
        assertTrue(sleepReport instanceof MeasureSleepReportActivity);
        // The sleep report must show the saved end time.
        assertTrue(screenText(sleepReport).contains(TODAY + " 06:30:00"));

        Activity fht = open(all, R.id.btn_look_fht_report);
        assertTrue(fht instanceof MeasureFhtRecordActivity);
        firstRow(fht).findViewById(R.id.txt_look_detail).performClick();
        Activity fhtReport = next(fht);
        assertTrue(fhtReport instanceof MeasureFhtReportActivity);
        idle();
        // Weeks and days are shown as separate lines, so 28 weeks and 5 days appear as "28\n5\n".
        assertTrue(screenText(fhtReport).contains("28\n5\n"));
    }
}
