/*
 * Drives the family-group screen against the test server with three residents who share one
 * password. A father shows his group's QR code, and the son and daughter scan it to join. The son
 * then leaves, and the father, after a pull-to-refresh, removes the daughter and dissolves the
 * group. Helpers log in and open the screen, wait for the loading dialog to close, simulate the
 * pull gesture, read member names from the list adapter and press a dialog's right button. The
 * second test scans texts that are no family code.
 */
package com.brivevia.medibasehealth.FamilyGroup;

import static com.brivevia.medibasehealth.AppTestSupport.await;
import static com.brivevia.medibasehealth.AppTestSupport.latestDialog;
import static com.brivevia.medibasehealth.AppTestSupport.next;
import static com.brivevia.medibasehealth.AppTestSupport.screenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivevia.medibasehealth.AppTestSupport;
import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.ResidentInfo;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FamilyGroupTest {

    @Before
    public void residents() {
        // Clears what the server stored, so each test starts with only the three accounts below
        // and no groups.
        AppTestSupport.server();
        AppTestSupport.resident("13900000001", "123456", "王父");
        AppTestSupport.resident("13900000002", "123456", "王子");
        AppTestSupport.resident("13900000003", "123456", "王女");
        // Marked before any login, so every screen opens as it would for a person who already
        // agreed.
        AppTestSupport.consentGiven(RuntimeEnvironment.getApplication());
    }

    /** Logs in and opens the family screen from the Mine page; waits for its search. */
    static FamilyGroupActivity familyOf(String phone) {
        MainActivity main = (MainActivity) AppTestSupport.login(phone, "123456");
        ((BottomNavigationView) main.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.menu_mine);
        main.findViewById(R.id.rl_family_group).performClick();
        FamilyGroupActivity family = (FamilyGroupActivity) next(main);
        // Without this wait the caller could read the member list before the screen's search has
        // filled it.
        awaitSearch();
        return family;
    }

    static void awaitSearch() {
        // Passes at once if no dialog was ever shown; otherwise it idles the main looper until the
        // newest dialog closes, within await's ten-second limit.
        await(() -> latestDialog() == null || !latestDialog().isShowing());
    }

    /** A person's downward pull on the list. */
    static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Moves 20 px at a time from y=20 to y=600, which is thirty MOVE events, so the layout
        // sees a steady drag rather than a jump.
        for (int y = 20; y <= 600; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
        // The spinner then settles in an animation whose end starts the refresh; no frames are drawn here, so end it.
        android.view.ViewGroup group = (android.view.ViewGroup) layout;
        // The last ImageView child is taken as the spinner; if there is none, the invoke below is
        // made on null and throws.
        View spinner = null;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ImageView) {
                spinner = group.getChildAt(i);
            }
        }
        try {
            // onAnimationEnd is a protected View method, so reflection with setAccessible is the
            // way to call it from here.
            java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            end.invoke(spinner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static String members(FamilyGroupActivity family) {
        ListAdapter rows = ((ListView) family.findViewById(R.id.familygroup_listview)).getAdapter();
        StringBuilder names = new StringBuilder();
        // A null adapter yields an empty string. Each name is followed by a space, so contains
        // checks work on any row.
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            names.append(((ResidentInfo) rows.getItem(i)).name).append(' ');
        }
        return names.toString();
    }

    static void confirm() {
        // Presses the right button of the newest dialog, which here is the confirmation the
        // previous click opened.
        latestDialog().findViewById(R.id.btn_right).performClick();
    }

    @Test
    public void showJoinLeaveRemoveAndDissolve() {
        FamilyGroupActivity father = familyOf("13900000001");
        assertEquals(View.VISIBLE, father.findViewById(R.id.txt_no_family).getVisibility());
        father.findViewById(R.id.iv_add_new_member).performClick();
        await(() -> latestDialog() != null && latestDialog().findViewById(R.id.iv_qrcode) != null);
        // The code is read back from the rendered bitmap, so the joins below use exactly what the
        // screen shows.
        String code = AppTestSupport.qrText(latestDialog());

        FamilyGroupActivity son = familyOf("13900000002");
        // familyOf has just logged the son in, so this scan joins the group under his account.
        AppTestSupport.scan(son, code);
        await(() -> members(son).contains("王父"));
        assertTrue(members(son).contains("王子"));
        Button sonButton = son.findViewById(R.id.btn_login_out_family_group);
        assertEquals("退出家庭组", sonButton.getText().toString());
        FamilyGroupActivity daughter = familyOf("13900000003");
        AppTestSupport.scan(daughter, code);
        await(() -> members(daughter).contains("王女"));

        // The son leaves.
        AppTestSupport.login("13900000002", "123456");
        // The login just above makes the son the current user again, so this older son screen acts
        // for him and not for the daughter, who logged in last.
        sonButton.performClick();
        confirm();
        await(() -> "暂无家庭成员".equals(((TextView) son.findViewById(R.id.txt_no_family)).getText().toString()));

        // The father's screen, pulled down, shows who is left; he removes the daughter, then dissolves.
        AppTestSupport.login("13900000001", "123456");
        // The father's screen has not searched since before the others joined; the pull makes it
        // search again.
        pull(father.findViewById(R.id.refresh));
        await(() -> members(father).contains("王女"));
        assertTrue(!members(father).contains("王子"));
        Button fatherButton = father.findViewById(R.id.btn_login_out_family_group);
        assertEquals("解散家庭组", fatherButton.getText().toString());
        ListView list = father.findViewById(R.id.familygroup_listview);
        // Position 1 is taken as the daughter's row once the son has gone. The row view is built
        // from the adapter only to click its delete control.
        list.getAdapter().getView(1, null, list).findViewById(R.id.txt_delete_family).performClick();
        confirm();
        // Both conditions are required, so an empty list from a failed search does not pass.
        await(() -> !members(father).contains("王女") && members(father).contains("王父"));
        fatherButton.performClick();
        confirm();
        await(() -> "暂无家庭成员".equals(((TextView) father.findViewById(R.id.txt_no_family)).getText().toString()));
    }

    @Test
    public void aScannedTextThatIsNoFamilyCodeJoinsNothing() {
        FamilyGroupActivity son = familyOf("13900000002");
        AppTestSupport.scan(son, "https://example.org/not-a-family");
        // No wait comes before this check: the refusal is expected as soon as the scan result is
        // delivered.
        assertEquals("扫描出错，请尝试重新扫描", ShadowToast.getTextOfLatestToast());
        // The doctor-signing code (the resident's own QR from the health manager screen) is no family code either.
        AppTestSupport.scan(son, "{\"residentId\":\"R2\",\"name\":\"王子\",\"projectId\":\"100\",\"serviceCenterId\":\"101\"}");
        // Unlike the plain URL, this text is answered later, in a dialog, so the test waits and
        // then searches the dialog's text for the failure message.
        await(() -> latestDialog().isShowing() && screenText(latestDialog().getWindow().getDecorView()).contains("扫码失败"));
        // An empty string means there is no adapter or no rows, so the son joined nothing.
        assertEquals("", members(son));
    }
}
