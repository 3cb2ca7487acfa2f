/*
 * Drives the medication-record screens against the test server. A resident is created and logged
 * in, the Mine tab opens the intake list, and one intake is added, edited and deleted through the
 * UI. After each step the list's rows or its adapter are checked. The add screen's result is
 * handed back to the list with receiveResult, because Robolectric does not deliver activity
 * results by itself. The edit and delete steps only wait for the list to show the change.
 */
package com.brivevia.medibasehealth.Medicine;

import static com.brivevia.medibasehealth.AppTestSupport.await;
import static com.brivevia.medibasehealth.AppTestSupport.latestDialog;
import static com.brivevia.medibasehealth.AppTestSupport.next;
import static com.brivevia.medibasehealth.AppTestSupport.screenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brivevia.medibasehealth.AppTestSupport;
import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class MedicationTest {

    /**
     * Reads the text of the view with this id; the cast throws ClassCastException if that id is
     * not a TextView.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void listAddEditAndDeleteIntakes() {
        // The server, the resident account and the stored consent are all in place before login is
        // called, since the login runs against them.
        AppTestSupport.server();
        AppTestSupport.resident("13600000001", "123456", "钱二");
        AppTestSupport.consentGiven(RuntimeEnvironment.getApplication());
        MainActivity main = (MainActivity) AppTestSupport.login("13600000001", "123456");
        ((BottomNavigationView) main.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.menu_mine);
        main.findViewById(R.id.rl_use_medicine).performClick();
        // next returns the screen that main started, and the cast fixes which screen the Mine row
        // must open.
        UseMedicineRecordActivity records = (UseMedicineRecordActivity) next(main);
        // An empty list is reported in a dialog; waiting for it makes sure the first load is done
        // before anything is added.
        await(() -> screenText(latestDialog().getWindow().getDecorView()).contains("暂无用药记录"));
        ListView list = records.findViewById(R.id.listview_medicine);

        // Add: 2 tablets, 3 times a day, taken today at 08:05.
        records.findViewById(R.id.btn_add_use_medicine).performClick();
        AddMedicineActivity add = (AddMedicineActivity) next(records);
        ((EditText) add.findViewById(R.id.ed_medicine_name)).setText("阿司匹林");
        ((EditText) add.findViewById(R.id.ed_number_for_time)).setText("2");
        ((EditText) add.findViewById(R.id.ed_number_for_time_day)).setText("3");
        // The time dialog is set to hour 8 and minute 5, which the list must later show
        // zero-padded as "08:05".
        add.findViewById(R.id.ll_select_time_s).performClick();
        TimePicker picker = latestDialog().findViewById(R.id.timePicker);
        picker.setHour(8);
        picker.setMinute(5);
        latestDialog().findViewById(R.id.okButton).performClick();
        add.findViewById(R.id.btn_save_use_medicine).performClick();
        // Saving may finish the screen at once or first show the success dialog; the 1500 ms idle
        // then lets a delayed finish run before isFinishing is asserted.
        await(() -> add.isFinishing() || screenText(latestDialog().getWindow().getDecorView()).contains("添加成功"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(add.isFinishing());
        // Passes the add screen's result code and intent to the list screen, which is what lets
        // the new row appear.
        shadowOf(records).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        await(() -> list.getChildCount() == 1);
        // LocalDate prints yyyy-MM-dd, so the row is expected to read, for example, "2024-05-01
        // 08:05".
        String today = LocalDate.now().toString();
        View row = list.getChildAt(0);
        assertEquals(today + " 08:05", ((TextView) row.findViewById(R.id.use_medicine_time)).getText().toString());
        assertEquals("阿司匹林", ((TextView) row.findViewById(R.id.medicine_name)).getText().toString());

        // Edit: the stored time comes back into the date, hour and minute fields.
        list.performItemClick(row, 0, 0);
        AddMedicineActivity edit = (AddMedicineActivity) next(records);
        // The stored "today 08:05" must come back split into three fields: the date, "08" and
        // "05".
        assertEquals(today, text(edit, R.id.txt_use_medicine_time));
        assertEquals("08", text(edit, R.id.txt_use_medicine_time_s));
        assertEquals("05", text(edit, R.id.txt_use_medicine_time_m));
        ((EditText) edit.findViewById(R.id.ed_number_for_time)).setText("1");
        edit.findViewById(R.id.btn_save_use_medicine).performClick();
        // No result is passed back here, so the test waits until the single row's count field
        // reads "1" instead of "2".
        await(() -> list.getChildCount() == 1 && "1".equals(((TextView) list.getChildAt(0).findViewById(R.id.medicine_unit_1)).getText().toString()));
        assertEquals(today + " 08:05", ((TextView) list.getChildAt(0).findViewById(R.id.use_medicine_time)).getText().toString());

        // Delete, after confirming.
        list.getChildAt(0).findViewById(R.id.txt_delete_use_medicine_record).performClick();
        // btn_right is the confirming button of the delete dialog.
        latestDialog().findViewById(R.id.btn_right).performClick();
        await(() -> screenText(latestDialog().getWindow().getDecorView()).contains("暂无用药记录"));
        // Checks the adapter as well as the screen, so the record itself is gone and not only its
        // row.
        assertEquals(0, list.getAdapter().getCount());
    }
}
