/*
 * Edits a logged-in resident's profile screen and checks that each change is kept by the server.
 * profile() logs in and opens ResidentInfoActicity from the Mine tab. open() presses one of its
 * rows and returns the editing screen it starts, and dialogText() reads the newest dialog. Most
 * tests log in a second time and look at the profile again, so the check is on what the server
 * stored and not only on what the first screen shows. Password and phone changes end on the login
 * screen, which is why a new login follows each of them.
 */
package com.brivevia.medibasehealth.Mine;

import static com.brivevia.medibasehealth.AppTestSupport.await;
import static com.brivevia.medibasehealth.AppTestSupport.consentGiven;
import static com.brivevia.medibasehealth.AppTestSupport.latestDialog;
import static com.brivevia.medibasehealth.AppTestSupport.login;
import static com.brivevia.medibasehealth.AppTestSupport.next;
import static com.brivevia.medibasehealth.AppTestSupport.resident;
import static com.brivevia.medibasehealth.AppTestSupport.screenText;
import static com.brivevia.medibasehealth.AppTestSupport.server;
import static com.brivevia.medibasehealth.Login.LoginJobsTest.smsCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.Login.LoginActivity;
import com.brivevia.medibasehealth.Mine.AmendInfo.ResidentInfoActicity;
import com.brivevia.medibasehealth.utils.FactoryUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * Runs before each test: a fresh server, the consent, and the resident 13900000001 / pw1 named
     * 张三.
     */
    @Before
    public void setUp() {
        server();
        consentGiven(RuntimeEnvironment.getApplication());
        resident("13900000001", "pw1", "张三");
    }

    /** Logs in and opens the profile screen from the Mine tab. */
    static ResidentInfoActicity profile(String phone, String password) {
        MainActivity main = (MainActivity) login(phone, password);
        ((BottomNavigationView) main.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.menu_mine);
        main.mMinePage.findViewById(R.id.iv_resident).performClick();
        return (ResidentInfoActicity) next(main);
    }

    /**
     * Presses the given profile row and returns the screen it started.
     */
    static Activity open(ResidentInfoActicity profile, int row) {
        profile.findViewById(row).performClick();
        return next(profile);
    }

    /**
     * Text of the most recent dialog's whole window, where success and refusal messages appear.
     */
    static String dialogText() {
        return screenText(latestDialog().getWindow().getDecorView());
    }

    @Test
    public void nameSexAndBirthAreStoredAndShownAgainAfterANewLogin() {
        ResidentInfoActicity profile = profile("13900000001", "pw1");
        assertTrue(screenText(profile).contains("张三"));

        Activity name = open(profile, R.id.ll_update_name);
        ((EditText) name.findViewById(R.id.ed_name)).setText("张小三");
        name.findViewById(R.id.btn_amend).performClick();
        // The name screen finishes only after the change is saved, so waiting for that comes
        // before reading the profile.
        await(name::isFinishing);
        assertTrue(screenText(profile).contains("张小三"));
        // FactoryUtil.mMainActivity refers to the main screen, whose text must show the new name
        // as well.
        assertTrue(screenText(FactoryUtil.mMainActivity).contains("张小三"));

        Activity sex = open(profile, R.id.ll_update_sex);
        sex.findViewById(R.id.rb_woman).performClick();
        sex.findViewById(R.id.btn_OK).performClick();
        await(sex::isFinishing);
        assertTrue(screenText(profile).contains("女"));

        Activity birth = open(profile, R.id.ll_update_birth);
        birth.findViewById(R.id.rl_select_birth).performClick();
        ((DatePicker) latestDialog().findViewById(R.id.datePicker)).updateDate(1990, 2, 7);
        latestDialog().findViewById(R.id.okButton).performClick();
        birth.findViewById(R.id.btn_OK).performClick();
        await(birth::isFinishing);
        assertTrue(screenText(profile).contains("1990-03-07"));

        // A new login reloads the profile from the server; all three edits must be present.
        String shown = screenText(profile("13900000001", "pw1"));
        assertTrue(shown, shown.contains("张小三") && shown.contains("女") && shown.contains("1990-03-07"));
    }

    @Test
    public void theMainScreensHeaderShowsTheNewName() {
        Activity name = open(profile("13900000001", "pw1"), R.id.ll_update_name);
        ((EditText) name.findViewById(R.id.ed_name)).setText("张小三");
        name.findViewById(R.id.btn_amend).performClick();
        await(name::isFinishing);
        assertEquals("张小三", ((TextView) FactoryUtil.mMainActivity.findViewById(R.id.txt_resident_name)).getText().toString());
    }

    @Test
    public void passwordAndPhoneChangesGoBackToLoginAndHoldThere() throws Exception {
        ResidentInfoActicity profile = profile("13900000001", "pw1");
        Activity password = open(profile, R.id.ll_update_password);
        ((EditText) password.findViewById(R.id.ed_old_password)).setText("pw1");
        ((EditText) password.findViewById(R.id.ed_new_password)).setText("pw2");
        ((EditText) password.findViewById(R.id.ed_again_new_password)).setText("pw2");
        password.findViewById(R.id.btn_OK).performClick();
        // The success dialog shows first; the 2000 ms idle lets the app move on to the login
        // screen.
        await(() -> dialogText().contains("修改成功"));
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertTrue(next(password) instanceof LoginActivity);

        // Logging in with pw2 proves that the new password was stored.
        profile = profile("13900000001", "pw2");
        Activity phone = open(profile, R.id.ll_update_phone);
        ((EditText) phone.findViewById(R.id.ed_phone_number)).setText("13900000007");
        phone.findViewById(R.id.ll_send_verification_code).performClick();
        ((EditText) phone.findViewById(R.id.ed_verification_code)).setText(smsCode(phone));
        phone.findViewById(R.id.btn_OK).performClick();
        await(() -> dialogText().contains("修改成功"));
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertTrue(next(phone) instanceof LoginActivity);

        // Logging in with the new phone and its profile text prove that the phone number was
        // changed.
        assertTrue(screenText(profile("13900000007", "pw2")).contains("13900000007"));
    }

    /** The server refuses a new phone that another account already has. */
    @Test
    public void aPhoneAnotherAccountHasIsRefused() throws Exception {
        // A second resident already owns the phone that the first one tries to switch to.
        resident("13900000002", "pw", "李四");
        Activity phone = open(profile("13900000001", "pw1"), R.id.ll_update_phone);
        ((EditText) phone.findViewById(R.id.ed_phone_number)).setText("13900000002");
        phone.findViewById(R.id.ll_send_verification_code).performClick();
        ((EditText) phone.findViewById(R.id.ed_verification_code)).setText(smsCode(phone));
        phone.findViewById(R.id.btn_OK).performClick();
        await(() -> dialogText().contains("该手机号已被注册"));
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        // After the refusal and the 2000 ms idle, the phone screen must not have started any
        // screen, including the login screen.
        assertNull(shadowOf(phone).peekNextStartedActivity());
    }

    @Test
    public void deletingThePersonalDataBlanksItAndGoesBackToLoginWithLocalDataCleared() {
        ResidentInfoActicity profile = profile("13900000001", "pw1");
        profile.findViewById(R.id.ll_delete_data).performClick();
        // btn_ok confirms the deletion dialog.
        latestDialog().findViewById(R.id.btn_ok).performClick();
        await(() -> dialogText().contains("删除个人信息成功"));
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertTrue(profile.isFinishing());
        assertTrue(next(profile) instanceof LoginActivity);
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("远联健康MedibaseHealth", Context.MODE_PRIVATE).contains("account"));

        // Consent is stored again because the local data was cleared; the following login needs
        // it.
        consentGiven(RuntimeEnvironment.getApplication());
        String shown = screenText(profile("13900000001", "pw1"));
        // The deleted profile logs in with blank values, shown as "空" and the date "0001-01-01".
        assertTrue(shown, shown.contains("空") && shown.contains("0001-01-01"));
    }
}
