/*
 * Helpers that drive the main screen's Analyze and Report tabs under Robolectric and read back
 * what those tabs show. start() seeds the server with one resident, records consent and logs in.
 * Every navigation step (bottom, trend, pickMonth) ends with settle(), which polls until no
 * WaittingDialog is showing, so any read that follows sees the answered request. trend returns the
 * page placed in fl_content, and list, rows, rowText and pie read that page's ListView and
 * PieChart.
 */
package com.brivevia.medibasehealth.Analyze;

import static com.brivevia.medibasehealth.AppTestSupport.await;
import static com.brivevia.medibasehealth.AppTestSupport.consentGiven;
import static com.brivevia.medibasehealth.AppTestSupport.latestDialog;
import static com.brivevia.medibasehealth.AppTestSupport.login;
import static com.brivevia.medibasehealth.AppTestSupport.resident;
import static com.brivevia.medibasehealth.AppTestSupport.screenText;
import static com.brivevia.medibasehealth.AppTestSupport.server;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;

import com.brivevia.medibasehealth.Dialog.WaittingDialog;
import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.R;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What a person does on the main screen's Analyze and Report tabs, and what they see there. */
public final class Screens {
    private Screens() {
    }

    /** A resident who logged in (MainActivity shown). */
    public static MainActivity start() {
        // The server is started before the resident is created, and consent is stored on the
        // application before logging in with the same phone and password. The result of login is
        // cast to MainActivity, so this throws ClassCastException if login lands on another
        // screen.
        server();
        resident("13800000001", "pw123456", "张三");
        consentGiven(RuntimeEnvironment.getApplication());
        return (MainActivity) login("13800000001", "pw123456");
    }

    /** Waits until no "please wait" dialog is showing, i.e. the screens' requests are answered. */
    public static void settle() {
        // await keeps re-running this check. It succeeds only when every shown dialog is either
        // not a WaittingDialog or no longer showing, so having no shown dialogs counts as settled
        // at once.
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof WaittingDialog && d.isShowing()) return false;
            }
            return true;
        });
    }

    public static void bottom(MainActivity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.bv_home_navigation)).setSelectedItemId(item);
        // Selecting the item runs the navigation view's listener. Waiting afterwards covers the
        // requests the newly shown page starts.
        settle();
    }

    /** Opens the Analyze tab, then the trend tab at position i; returns that page. */
    public static View trend(MainActivity main, int i) {
        // The bottom item is selected only when the Analyze page is not built yet or is detached.
        // For example, trend(main, 0) followed by trend(main, 1) selects it once and then only
        // switches tabs.
        if (main.mAnalyzePage == null || !main.mAnalyzePage.isAttachedToWindow()) bottom(main, R.id.menu_analyze);
        ((TabLayout) main.mAnalyzePage.findViewById(R.id.analyze_tablayout)).getTabAt(i).select();
        settle();
        // The selected tab's page is taken as child 0 of fl_content, so this relies on that
        // container holding just the current page after settle.
        return ((ViewGroup) main.mAnalyzePage.findViewById(R.id.fl_content)).getChildAt(0);
    }

    public static ListView list(View page) {
        return page.findViewById(R.id.listview);
    }

    public static int rows(View page) {
        ListView list = list(page);
        // A list with no adapter, or one that is GONE or INVISIBLE, counts as zero rows. A month
        // page that hides its list therefore reads 0 even if its adapter still holds older rows.
        return list.getAdapter() == null || list.getVisibility() != View.VISIBLE ? 0 : list.getAdapter().getCount();
    }

    /** Row i of a list as it is drawn. */
    public static View row(ListView list, int i) {
        // Passing no convertView makes the adapter inflate and bind a fresh row, independent of
        // what the ListView has laid out.
        return list.getAdapter().getView(i, null, list);
    }

    public static String rowText(View page, int i) {
        // screenText separates the row's texts with line breaks. Turning those into spaces lets a
        // test match a row as one string, such as "121 80 2025-05-11".
        return screenText(row(list(page), i)).replace('\n', ' ').trim();
    }

    /** The pie's slices as "label=count ...". */
    public static String pie(View page) {
        PieChart pie = page.findViewById(R.id.piechart);
        // A chart without data yields an empty string rather than failing on the data set.
        if (pie.getData() == null) return "";
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < pie.getData().getDataSet().getEntryCount(); i++) {
            PieEntry e = pie.getData().getDataSet().getEntryForIndex(i);
            // Values are cast to int, so a slice of 1.0 prints as "1". Entries keep data-set
            // order, and the trailing space is trimmed on return.
            out.append(e.getLabel()).append('=').append((int) e.getValue()).append(' ');
        }
        return out.toString().trim();
    }

    /** Picks a month in the page's DateTimeDialogOnlyYMD (month 1-12). */
    public static void pickMonth(View opener, int year, int month) {
        opener.performClick();
        // The opener's click shows the picker, which is taken as the most recently shown dialog.
        Dialog picker = latestDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(year, month - 1, 1);
        // Confirming runs the month query, and settle waits for its answer.
        picker.findViewById(R.id.okButton).performClick();
        settle();
    }
}
