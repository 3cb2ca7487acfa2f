/*
 * Checks that picking a family member in a screen header changes who is measured and reloads the
 * page for that member. The test builds a two-person family on the test server and posts three
 * exam values for the second member, then logs in as the leader. It switches to the member from
 * the main header, opens the BMI screen and finds the member's history, then switches back from
 * that screen's header. pick() searches the shown dialogs for the family list and clicks a row by
 * name. Results are read from the header texts, GlobalObjects and the history list.
 */
package com.brivevia.medibasehealth.Measure;

import static com.brivevia.medibasehealth.AppTestSupport.await;
import static com.brivevia.medibasehealth.AppTestSupport.latestDialog;
import static com.brivevia.medibasehealth.AppTestSupport.next;
import static com.brivevia.medibasehealth.AppTestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivevia.medibasehealth.AppTestSupport;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.Measure.BMI.MeasureBmiActivity;
import com.brivevia.medibasehealth.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ChooseMeasuredMemberTest {

    /**
     * Pulls resultBean.residentId out of a reply such as the one resident() returns.
     */
    private static String residentId(String reply) {
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("resultBean").get("residentId").getAsString();
    }

    /** Picks the member of that name in the family dialog the header opened. */
    private static void pick(String name) {
        // The newest shown dialog that holds the member list (a page may show its own dialogs too).
        ListView members = null;
        // Walks the shown dialogs from newest to oldest and stops at the first showing one that
        // has the list; if none has it, members stays null and the loop below throws.
        java.util.List<Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0 && members == null; i--) {
            if (shown.get(i).isShowing()) {
                members = shown.get(i).findViewById(R.id.familyGroupListview);
            }
        }
        // Builds each row through the adapter and clicks the one whose name text matches exactly;
        // no match fails the test.
        for (int i = 0; i < members.getAdapter().getCount(); i++) {
            View row = members.getAdapter().getView(i, null, members);
            if (name.equals(((TextView) row.findViewById(R.id.txt_name)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError(name + " is not offered");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theHeadersSwitchTheMemberAndThePagesReloadForThem() {
        AppTestSupport.server();
        String father = residentId(AppTestSupport.resident("13300000001", "123456", "周父"));
        String mother = residentId(AppTestSupport.resident("13300000002", "123456", "周母"));
        // The family id the server already holds for the leader is fetched, so the member can be
        // added to that family.
        String familyId = JsonParser.parseString(post("/get/resident-info/family-id", "{\"residentId\":\"" + father + "\"}"))
                .getAsJsonObject().getAsJsonObject("resultBean").get("familyId").getAsString();
        post("/add/family-group-member", "{\"familyId\":\"" + familyId + "\",\"familyLeaderId\":\"" + father
                + "\",\"familyLeaderName\":\"周父\",\"residentInfoBean\":{\"residentId\":\"" + mother + "\"}}");
        // All three values carry the current time as createTime, in yyyy-MM-dd HH:mm:ss form.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // BMI, height and weight for the member, posted together in one call.
        post("/create/resident-health-exam-datas", "{\"jsonBeans\":[{\"residentId\":\"" + mother + "\",\"itemCode\":\"BMI\",\"value\":\"21.5\",\"createTime\":\"" + now
                + "\",\"enable\":\"1\"},{\"residentId\":\"" + mother + "\",\"itemCode\":\"HEIGHT\",\"value\":\"160\",\"createTime\":\"" + now
                + "\",\"enable\":\"1\"},{\"residentId\":\"" + mother + "\",\"itemCode\":\"WEIGHT\",\"value\":\"55\",\"createTime\":\"" + now + "\",\"enable\":\"1\"}]}");
        AppTestSupport.consentGiven(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = (MainActivity) AppTestSupport.login("13300000001", "123456");
        assertEquals("周父", text(main, R.id.txt_resident_name));

        // The main header, on the measure tab.
        ((BottomNavigationView) main.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.menu_measure);
        // The login loads the family in the background.
        AppTestSupport.await(() -> GlobalObjects.mFamilyGroupBean.residentInfoBeans != null
                && GlobalObjects.mFamilyGroupBean.residentInfoBeans.stream().anyMatch(r -> "周母".equals(r.name)));
        // Opens the family dialog from the main header and picks the member, which changes the
        // shown name and GlobalObjects.mMeasureResidentInfo.
        main.findViewById(R.id.ll_select_family_group).performClick();
        pick("周母");
        assertEquals("周母", text(main, R.id.txt_resident_name));
        assertEquals(mother, GlobalObjects.mMeasureResidentInfo.residentId);

        // A measure screen opens for her and shows her history; its own header switches back.
        main.findViewById(R.id.ll_bmi).performClick();
        // The BMI screen opens for the measured member, not for the logged-in leader.
        MeasureBmiActivity bmi = (MeasureBmiActivity) next(main);
        assertEquals("周母", text(bmi, R.id.txt_resident_name));
        ListView history = bmi.findViewById(R.id.listview);
        // History loads in the background; one row is expected for the three values posted
        // together.
        await(() -> history.getVisibility() == View.VISIBLE && history.getAdapter() != null && history.getAdapter().getCount() == 1);
        assertTrue(((TextView) history.getAdapter().getView(0, null, history).findViewById(R.id.txt_bmi)).getText().toString().contains("21.5"));

        // Switching in the BMI screen's header also updates the main header.
        bmi.findViewById(R.id.ll_select_measure_resident).performClick();
        pick("周父");
        assertEquals("周父", text(bmi, R.id.txt_resident_name));
        assertEquals("周父", text(main, R.id.txt_resident_name));
        // The leader has no BMI data, so civ_view becomes visible and the history list goes GONE.
        await(() -> bmi.findViewById(R.id.civ_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, history.getVisibility());
    }
}
