/*
 * Tests signing a resident to a doctor group by scanning the group's QR code on the health-manager
 * screen, and checks that codes not valid there are refused. Setup registers one resident, logs
 * in, opens the screen from the Mine tab and waits for its loading dialog to close. The first test
 * signs, asks to unbind with a reason, then opens the pending request and withdraws it. The second
 * scans plain text, a code from another service center and a family code. The row helpers read the
 * first attached row of the doctor-group list.
 */
package com.brivevia.medibasehealth.HealthManager;

import static com.brivevia.medibasehealth.AppTestSupport.await;
import static com.brivevia.medibasehealth.AppTestSupport.latestDialog;
import static com.brivevia.medibasehealth.AppTestSupport.next;
import static com.brivevia.medibasehealth.AppTestSupport.scan;
import static com.brivevia.medibasehealth.AppTestSupport.screenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivevia.medibasehealth.AppTestSupport;
import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DoctorSigningTest {
    /** The QR code a doctor group shows (group DG1 of the seed), as the doctors' side makes it. */
    static final String DOCTOR_CODE = "{\"groupId\":\"DG1\",\"groupLeaderId\":\"D11\",\"groupLeaderName\":\"王医生\",\"projectId\":\"100\","
            + "\"serviceCenterId\":\"101\",\"userInfoBeanList\":[{\"id\":\"D11\",\"actualname\":\"王医生\"},{\"id\":\"D12\",\"actualname\":\"李护士\"},"
            + "{\"id\":\"D13\",\"actualname\":\"张健康管理师\"}]}";

    private HealthManagerActivity manager;

    @Before
    public void openHealthManager() {
        AppTestSupport.server();
        AppTestSupport.resident("13700000001", "123456", "赵一");
        AppTestSupport.consentGiven(RuntimeEnvironment.getApplication());
        MainActivity main = (MainActivity) AppTestSupport.login("13700000001", "123456");
        ((BottomNavigationView) main.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.menu_mine);
        main.findViewById(R.id.rl_health_manager).performClick();
        manager = (HealthManagerActivity) next(main);
        // latestDialog() is not null-checked, so this setup relies on the screen having shown a
        // dialog while it loads.
        await(() -> !latestDialog().isShowing());
    }

    private View row() {
        RecyclerView list = manager.findViewById(R.id.doctor_group_listview);
        // getChildAt returns null when no rows are attached; rowText turns that into an empty
        // string.
        return list.getChildAt(0);
    }

    private String rowText() {
        View row = row();
        return row == null ? "" : screenText(row);
    }

    @Test
    public void signAskForAnUnbindingAndWithdrawIt() {
        scan(manager, DOCTOR_CODE);
        await(() -> rowText().contains("王医生"));
        assertEquals("签约成功", ShadowToast.getTextOfLatestToast());
        // 3 is the number of entries in DOCTOR_CODE's userInfoBeanList: D11, D12 and D13.
        assertEquals("3", ((TextView) row().findViewById(R.id.txt_number)).getText().toString());
        TextView unbind = row().findViewById(R.id.txt_unbind_doctor);
        assertEquals("申请解绑", unbind.getText().toString());

        unbind.performClick();
        Dialog ask = latestDialog();
        ((EditText) ask.findViewById(R.id.ed_unbind_reason)).setText("搬家了");
        // The right button submits the reason; the awaited row text then shows that the unbinding
        // is pending.
        ask.findViewById(R.id.btn_right).performClick();
        await(() -> rowText().contains("正在解绑"));

        // The row is fetched again, because the list may have rebuilt its views after the update.
        row().findViewById(R.id.txt_unbind_doctor).performClick();
        Dialog reason = latestDialog();
        assertEquals("搬家了", ((TextView) reason.findViewById(R.id.txt_unbind_reason)).getText().toString());
        // In this dialog the right button withdraws the request, so the label goes back to the
        // ask-to-unbind text.
        reason.findViewById(R.id.btn_right).performClick();
        await(() -> rowText().contains("申请解绑"));
    }

    @Test
    public void aScannedTextThatIsNoDoctorCodeSignsNothing() {
        scan(manager, "hello");
        assertEquals("扫描出错，请尝试重新扫描", ShadowToast.getTextOfLatestToast());

        // Only the service center changes, from 101 to 102. The quoted "101" occurs once in
        // DOCTOR_CODE, so no other field is touched.
        scan(manager, DOCTOR_CODE.replace("\"101\"", "\"102\""));
        // No wait is used here: the mismatch dialog is expected straight after the scan.
        assertTrue(latestDialog().isShowing());
        assertTrue(screenText(latestDialog().getWindow().getDecorView()).contains("服务中心不一致"));
        // Dismissed so that the next await sees the following dialog, not this one.
        latestDialog().dismiss();

        // A family group's code names no doctor group.
        scan(manager, "{\"familyId\":\"F9\",\"familyLeaderId\":\"R9\",\"projectId\":\"100\",\"serviceCenterId\":\"101\"}");
        await(() -> latestDialog().isShowing() && screenText(latestDialog().getWindow().getDecorView()).contains("签约失败"));
        // Nothing was signed, so no row is attached.
        assertEquals("", rowText());
    }
}
