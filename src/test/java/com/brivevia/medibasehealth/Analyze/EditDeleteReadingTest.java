/*
 * Robolectric tests of editing and deleting a saved reading from a numeric trend page. Each test
 * posts readings the way the measure screens do, opens a trend page by its index, long-presses a
 * row through the list's own listener and picks an action in the menu dialog. It then confirms in
 * the next dialog, lets pending work settle, and checks the row count, the row text and the pie
 * summary of low, normal and high counts. In every test the readings are saved before the trend
 * page is opened.
 */
package com.brivevia.medibasehealth.Analyze;

import static com.brivevia.medibasehealth.Analyze.Screens.list;
import static com.brivevia.medibasehealth.Analyze.Screens.pie;
import static com.brivevia.medibasehealth.Analyze.Screens.row;
import static com.brivevia.medibasehealth.Analyze.Screens.rowText;
import static com.brivevia.medibasehealth.Analyze.Screens.rows;
import static com.brivevia.medibasehealth.Analyze.Screens.settle;
import static com.brivevia.medibasehealth.Analyze.Screens.trend;
import static com.brivevia.medibasehealth.AppTestSupport.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brivevia.medibasehealth.Dialog.DataUpdateAndDeleteDialog;
import com.brivevia.medibasehealth.Dialog.GeneralDialog;
import com.brivevia.medibasehealth.Dialog.UpdateNibpDataDialog;
import com.brivevia.medibasehealth.Dialog.UpdateSimpleDataDialog;
import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.utils.DateTimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A long press on a numeric trend's reading: delete it, or edit it, on the server. */
@RunWith(RobolectricTestRunner.class)
public class EditDeleteReadingTest {
    /**
     * Prefix that each test completes with a clock time such as " 08:00:00" to form a reading's
     * timestamp.
     */
    static final String TODAY = DateTimeUtil.getCurrentTime();

    /** Long-presses row i and picks "update" or "delete" in DataUpdateAndDeleteDialog; returns the next dialog. */
    static Dialog longPress(View page, int i, int choice) {
        ListView list = list(page);
        // Calls the list's long-click listener directly with row i's view, position i and id i,
        // rather than simulating a touch.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, i), i, i);
        Dialog menu = latestDialog();
        assertTrue(menu instanceof DataUpdateAndDeleteDialog);
        menu.findViewById(choice).performClick();
        // The menu must close once a choice is clicked, and the dialog returned is whatever was
        // shown after it.
        assertFalse(menu.isShowing());
        return latestDialog();
    }

    @Test
    public void deleteRemovesTheReadingOnTheServerAndTheListReloads() {
        MainActivity main = Screens.start();
        SavedReadings.nibp(TODAY + " 08:00:00", "120", "80");
        SavedReadings.nibp(TODAY + " 09:00:00", "165", "100");
        View nibp = trend(main, 0);
        assertEquals(2, rows(nibp));

        // Row 1 is the 165/100 reading, and the confirmation's left button performs the delete.
        Dialog confirm = longPress(nibp, 1, R.id.txt_delete);
        assertTrue(confirm instanceof GeneralDialog);
        confirm.findViewById(R.id.btn_left).performClick();
        settle();
        assertEquals(1, rows(nibp));
        assertTrue(rowText(nibp, 0).contains("120 80"));
        // With only 120/80 left, the pie counts one normal reading.
        assertEquals("偏低=0 正常=1 偏高=0", pie(nibp));
    }

    @Test
    public void editingABloodPressureStoresItAndShowsIt() {
        MainActivity main = Screens.start();
        SavedReadings.nibp(TODAY + " 08:00:00", "120", "80");
        View nibp = trend(main, 0);

        Dialog edit = longPress(nibp, 0, R.id.txt_update);
        assertTrue(edit instanceof UpdateNibpDataDialog);
        // The edit dialog opens filled with the stored systolic value.
        assertEquals("120", ((EditText) edit.findViewById(R.id.ed_ssy)).getText().toString());
        ((EditText) edit.findViewById(R.id.ed_ssy)).setText("165");
        ((EditText) edit.findViewById(R.id.ed_szy)).setText("100");
        edit.findViewById(R.id.btn_left).performClick();
        settle();
        assertFalse(edit.isShowing());
        assertEquals(1, rows(nibp));
        // The row keeps its original timestamp and only the two pressures change. 165/100 moves
        // the pie to one high reading.
        assertTrue(rowText(nibp, 0), rowText(nibp, 0).contains("165 100 " + TODAY + " 08:00:00"));
        assertEquals("偏低=0 正常=0 偏高=1", pie(nibp));
    }

    @Test
    public void editingASingleValueStoresItWithItsNewResult() {
        MainActivity main = Screens.start();
        SavedReadings.temp(TODAY + " 08:00:00", "36.6");
        View temp = trend(main, 1);

        Dialog edit = longPress(temp, 0, R.id.txt_update);
        assertTrue(edit instanceof UpdateSimpleDataDialog);
        EditText value = edit.findViewById(R.id.ed_project_values);
        assertEquals("36.6", value.getText().toString());
        value.setText("38.5");
        edit.findViewById(R.id.btn_left).performClick();
        settle();
        assertFalse(edit.isShowing());
        assertEquals(1, rows(temp));
        assertTrue(rowText(temp, 0).contains("38.5"));
        // The pie counts the edited 38.5 as high.
        assertEquals("偏低=0 正常=0 偏高=1", pie(temp));
    }

    @Test
    public void anEditedUricAcidIsJudgedByItsCode() {
        MainActivity main = Screens.start();
        // SavedReadings.ua reads this sex code for the saved result code. With "02", the edited
        // 395 is counted as high.
        com.brivevia.medibasehealth.GlobalObjects.mMeasureResidentInfo.sexId = "02";
        SavedReadings.ua(TODAY + " 08:00:00", "300");
        View ua = trend(main, 5);

        Dialog edit = longPress(ua, 0, R.id.txt_update);
        ((EditText) edit.findViewById(R.id.ed_project_values)).setText("395");
        edit.findViewById(R.id.btn_left).performClick();
        settle();
        assertEquals("偏低=0 正常=0 偏高=1", pie(ua));
    }

    @Test
    public void aBloodPressureEditOutOfRangeOrUnchangedStoresNothing() {
        MainActivity main = Screens.start();
        SavedReadings.nibp(TODAY + " 08:00:00", "120", "80");
        View nibp = trend(main, 0);

        Dialog edit = longPress(nibp, 0, R.id.txt_update);
        ((EditText) edit.findViewById(R.id.ed_ssy)).setText("301");
        // 301 is rejected: a toast asks for a correct systolic value and the dialog stays open.
        edit.findViewById(R.id.btn_left).performClick();
        assertEquals("请输入正确的收缩压", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());

        ((EditText) edit.findViewById(R.id.ed_ssy)).setText("120");
        edit.findViewById(R.id.btn_left).performClick();
        assertFalse(edit.isShowing());
        settle();
        assertTrue(rowText(nibp, 0).contains("120 80"));
    }
}
