/*
 * Tests that check the time bounds each screen queries, and the trend list's paging. Readings are
 * saved just inside and just outside a span, and the rows that come back are counted. Each test
 * logs in with Screens.start, saves readings through SavedReadings, then opens a trend tab by
 * position or the Report tab. Tab positions 0, 5 and 6 are the pages whose rows carry the blood
 * pressure, ua and chol values saved here.
 */
package com.brivevia.medibasehealth.Analyze;

import static com.brivevia.medibasehealth.Analyze.Screens.bottom;
import static com.brivevia.medibasehealth.Analyze.Screens.pickMonth;
import static com.brivevia.medibasehealth.Analyze.Screens.row;
import static com.brivevia.medibasehealth.Analyze.Screens.rowText;
import static com.brivevia.medibasehealth.Analyze.Screens.rows;
import static com.brivevia.medibasehealth.Analyze.Screens.settle;
import static com.brivevia.medibasehealth.Analyze.Screens.trend;
import static com.brivevia.medibasehealth.AppTestSupport.next;
import static com.brivevia.medibasehealth.AppTestSupport.screenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.Report.Report.AllReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.TemporalAdjusters;

/** The spans the trend and report screens ask for (week, month, day) and the trend list's pages. */
@RunWith(RobolectricTestRunner.class)
public class SpansAndPagesTest {

    @Test
    public void aWeekRunsFromMondayMidnightToTheNextMonday() {
        MainActivity main = Screens.start();
        // previousOrSame gives the current week's Monday, including when today is itself a Monday.
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        // The reading one second before Monday and the one exactly at the next Monday's midnight
        // lie outside the week. 320 at Monday 00:00:00 and 330 on Sunday 23:59:59 lie inside, so
        // two rows are expected, oldest first.
        SavedReadings.ua(monday.minusDays(1) + " 23:59:59", "310");
        SavedReadings.ua(monday + " 00:00:00", "320");
        SavedReadings.ua(monday.plusDays(6) + " 23:59:59", "330");
        SavedReadings.ua(monday.plusDays(7) + " 00:00:00", "340");
        // No month is picked, so the page shows its default span, the current week.
        View ua = trend(main, 5);
        assertEquals(2, rows(ua));
        assertTrue(rowText(ua, 0).contains("320"));
        assertTrue(rowText(ua, 1).contains("330"));
    }

    @Test
    public void aMonthRunsFromItsFirstToItsLastDay() {
        MainActivity main = Screens.start();
        // 2025-02-28 23:59:59 and 2025-04-01 00:00:00 sit just outside March 2025. 03-01 00:00:00
        // and 03-31 23:59:00 sit inside, so picking March leaves two rows.
        SavedReadings.chol("2025-02-28 23:59:59", 40, "4.1");
        SavedReadings.chol("2025-03-01 00:00:00", 40, "4.2");
        SavedReadings.chol("2025-03-31 23:59:00", 40, "4.3");
        SavedReadings.chol("2025-04-01 00:00:00", 40, "4.4");
        View chol = trend(main, 6);
        // Picking a month replaces the default week; without it these fixed dates would not be in
        // the span.
        pickMonth(chol.findViewById(R.id.ll_select_data), 2025, 3);
        assertEquals(2, rows(chol));
        assertTrue(rowText(chol, 0).contains("4.2"));
        assertTrue(rowText(chol, 1).contains("4.3"));
    }

    @Test
    public void theTrendListShowsTenReadingsAPage() {
        MainActivity main = Screens.start();
        for (int i = 1; i <= 11; i++) {
            // Eleven readings, one on each of 1 to 11 May at 08:00, with systolic 111 up to 121.
            SavedReadings.nibp(String.format("2025-05-%02d 08:00:00", i), String.valueOf(110 + i), "80");
        }
        View nibp = trend(main, 0);
        pickMonth(nibp.findViewById(R.id.ll_select_data), 2025, 5);
        View previous = nibp.findViewById(R.id.iv_previous_page);
        View next = nibp.findViewById(R.id.iv_next_page);
        // Ten of the eleven rows on the first page means a page holds ten, so the next arrow must
        // be visible.
        assertEquals(10, rows(nibp));
        assertEquals(View.VISIBLE, next.getVisibility());

        previous.performClick();
        // On the first page the previous arrow keeps the rows and only raises this toast.
        assertEquals("当前数据已经在第一页", ShadowToast.getTextOfLatestToast());
        next.performClick();
        // The second page holds only the eleventh reading, 121/80 on 2025-05-11.
        assertEquals(1, rows(nibp));
        assertTrue(rowText(nibp, 0).contains("121 80 2025-05-11"));
        next.performClick();
        // At the last page the next arrow only toasts. Previous then goes back to the first ten,
        // starting at 2025-05-01.
        assertEquals("当前数据已经在最后一页", ShadowToast.getTextOfLatestToast());
        previous.performClick();
        assertEquals(10, rows(nibp));
        assertTrue(rowText(nibp, 0).contains("111 80 2025-05-01"));

        // One page: no arrows.
        SavedReadings.nibp("2025-04-01 08:00:00", "120", "80");
        // April holds only the reading saved just above. Picking it re-queries, shows one row and
        // hides the next arrow, since a single page needs no paging.
        pickMonth(nibp.findViewById(R.id.ll_select_data), 2025, 4);
        assertEquals(1, rows(nibp));
        assertEquals(View.GONE, next.getVisibility());
    }

    @Test
    public void theReportTabListsTheDaysOfTheChosenMonthAndADayEndsAtMidnight() {
        MainActivity main = Screens.start();
        // Last month is used because the month arrow below is pressed once from the current month
        // before anything is read.
        YearMonth last = YearMonth.now().minusMonths(1);
        String day = last.atDay(20).toString();
        // 23:59:59 on the 20th and 00:00:00 on the 21st are one second apart but on different
        // days, so the month lists two days.
        SavedReadings.temp(day + " 23:59:59", "36.8");
        SavedReadings.temp(last.atDay(21) + " 00:00:00", "36.9");
        bottom(main, R.id.menu_report);
        View page = main.mReportPage;
        ListView days = page.findViewById(R.id.reportDataListView);

        // One press of this arrow moves the shown month back by one, which the txt_time check
        // confirms.
        page.findViewById(R.id.iv_select_top_month).performClick();
        settle();
        assertEquals(last.toString(), ((android.widget.TextView) page.findViewById(R.id.txt_time)).getText().toString());
        assertEquals(2, days.getAdapter().getCount());
        // The 20th is row 1, so the 21st is row 0: days are listed newest first.
        assertTrue(screenText(row(days, 1)).contains(day));

        // The day's readings run from its midnight to the next.
        row(days, 1).findViewById(R.id.btn_look).performClick();
        AllReportActivity all = (AllReportActivity) next(main);
        all.findViewById(R.id.btn_look_measure_report).performClick();
        Activity readings = next(all);
        settle();
        ListView list = readings.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(screenText(row(list, 0)).contains("23:59\n36.8"));

        // A month without readings says so instead of keeping the last month's days.
        page.findViewById(R.id.iv_select_top_month).performClick();
        settle();
        assertEquals(View.GONE, days.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.civ_view).getVisibility());
        // Stepping forward returns to last month. The list must be visible again with both days,
        // so the empty month did not leave it hidden.
        page.findViewById(R.id.iv_select_next_month).performClick();
        settle();
        assertEquals(View.VISIBLE, days.getVisibility());
        assertEquals(2, days.getAdapter().getCount());
    }
}
