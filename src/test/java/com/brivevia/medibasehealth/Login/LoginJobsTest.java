/*
 * Drives the login and forgotten-password screens under Robolectric against a test server. It
 * covers a login that opens the main screen with the family loaded, server refusals, checks made
 * on the phone before any request, and a password reset by SMS code. setUp prepares the server and
 * records consent before each test. The helpers type into the form and click, then wait for a
 * dialog or the next screen. Results are read from the shown dialog's text, the next started
 * activity, and the GlobalObjects fields the app fills on login.
 */
package com.brivevia.medibasehealth.Login;

import static com.brivevia.medibasehealth.AppTestSupport.await;
import static com.brivevia.medibasehealth.AppTestSupport.consentGiven;
import static com.brivevia.medibasehealth.AppTestSupport.latestDialog;
import static com.brivevia.medibasehealth.AppTestSupport.launch;
import static com.brivevia.medibasehealth.AppTestSupport.login;
import static com.brivevia.medibasehealth.AppTestSupport.next;
import static com.brivevia.medibasehealth.AppTestSupport.post;
import static com.brivevia.medibasehealth.AppTestSupport.resident;
import static com.brivevia.medibasehealth.AppTestSupport.screenText;
import static com.brivevia.medibasehealth.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Before
    public void setUp() {
        // Called first in every test, so the residents each test registers go to the server this
        // prepares.
        server();
        consentGiven(RuntimeEnvironment.getApplication());
    }

    /**
     * Pulls resultBean.residentId out of a JSON reply such as the one resident() returns; a reply
     * of any other shape throws and fails the test.
     */
    static String residentId(String reply) {
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("resultBean").get("residentId").getAsString();
    }

    /** The dialog a refused step shows, and that no screen was opened. */
    public static String refusal(Activity screen) {
        // Waits for a dialog that is showing, has text, and is not the waiting dialog shown while
        // a request runs, so the text returned is the refusal itself.
        await(() -> latestDialog() != null && latestDialog().isShowing() && !screenText(latestDialog().getWindow().getDecorView()).isEmpty()
                && !(latestDialog() instanceof com.brivevia.medibasehealth.Dialog.WaittingDialog));
        // A refused step must not have started any activity from this screen.
        assertNull(shadowOf(screen).peekNextStartedActivity());
        return screenText(latestDialog().getWindow().getDecorView());
    }

    /**
     * Opens a fresh LoginActivity on each call, fills both fields, sets the agreement box and
     * clicks login; the screen is returned so callers can check which dialog or activity followed.
     */
    public static LoginActivity typeLogin(String account, String password, boolean agree) {
        LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.ed_account)).setText(account);
        ((EditText) login.findViewById(R.id.ed_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_server_agreement_login)).setChecked(agree);
        login.findViewById(R.id.ll_login).performClick();
        return login;
    }

    @Test
    public void logInOpensMainWithTheResidentAndFamily() {
        // resident() registers an account and replies with its id; two are made so that one can
        // lead a family holding the other.
        String leader = residentId(resident("13900000001", "pw1", "张三"));
        String member = residentId(resident("13900000002", "pw2", "李四"));
        JsonObject join = new JsonObject();
        join.addProperty("familyId", "F1");
        join.addProperty("familyLeaderId", leader);
        join.addProperty("familyLeaderName", "张三");
        JsonObject memberBean = new JsonObject();
        memberBean.addProperty("residentId", member);
        join.add("residentInfoBean", memberBean);
        // Adds the second resident to family F1 under the first as leader before logging in, so
        // this login's family load should hold both, as the await below expects.
        post("/add/family-group-member", join.toString());

        Activity main = login("13900000001", "pw1");
        assertTrue(main instanceof MainActivity);
        // Login sets both the logged-in resident and the resident being measured to the account
        // holder.
        assertEquals(leader, GlobalObjects.mLoginResidentInfo.residentId);
        assertEquals("张三", GlobalObjects.mMeasureResidentInfo.name);
        assertTrue(screenText(main).contains("张三"));
        // An earlier test's family may still be held until this login's family arrives.
        await(() -> GlobalObjects.mFamilyGroupBean.residentInfoBeans != null && GlobalObjects.mFamilyGroupBean.residentInfoBeans.size() == 2);
    }

    /** The server refuses an unknown account and a wrong password, and the screen shows its message. */
    @Test
    public void unknownAccountAndWrongPasswordAreRefusedWithTheServersMessage() {
        // Only this account exists, so 13900000009 is unknown, and the second attempt uses the
        // right account with a wrong password.
        resident("13900000001", "pw1", "张三");
        assertTrue(refusal(typeLogin("13900000009", "pw1", true)).contains("该账号不存在"));
        assertTrue(refusal(typeLogin("13900000001", "bad", true)).contains("密码错误"));
    }

    /** An empty account or password, or the agreement not ticked, is caught before any request. */
    @Test
    public void emptyFieldIsCaughtBeforeAnyRequest() {
        LoginActivity login = typeLogin("", "pw1", true);
        // Each attempt leaves one thing wrong, so each dialog names that one field or the
        // agreement.
        Dialog shown = latestDialog();
        assertTrue(screenText(shown.getWindow().getDecorView()).contains(login.getString(R.string.please_input_account)));
        login = typeLogin("13900000001", "", true);
        assertTrue(screenText(latestDialog().getWindow().getDecorView()).contains(login.getString(R.string.please_input_password)));
        login = typeLogin("13900000001", "pw1", false);
        assertTrue(screenText(latestDialog().getWindow().getDecorView()).contains(login.getString(R.string.Please_agree)));
        // No waiting dialog, no request: the screen stays.
        assertTrue(latestDialog() instanceof com.brivevia.medibasehealth.Dialog.ShowDialog);
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void forgotPasswordSetsANewPasswordThatLogsIn() throws Exception {
        resident("13900000001", "old", "张三");
        LoginActivity login = launch(LoginActivity.class);
        login.findViewById(R.id.ll_forget_password).performClick();
        ForgetPasswordActivity forget = (ForgetPasswordActivity) next(login);
        ((EditText) forget.findViewById(R.id.ed_phone_number)).setText("13900000001");
        // Sending starts the countdown; smsCode waits for the request and reads the code the
        // screen generated.
        forget.findViewById(R.id.ll_send_verification_code).performClick();
        ((EditText) forget.findViewById(R.id.ed_verification_code)).setText(smsCode(forget));
        ((EditText) forget.findViewById(R.id.ed_password)).setText("new");
        ((EditText) forget.findViewById(R.id.ed_password_again)).setText("new");
        forget.findViewById(R.id.ll_update_password).performClick();
        await(() -> screenText(latestDialog().getWindow().getDecorView()).contains(forget.getString(R.string.The_modification_successfu)));
        // Runs main-looper work posted up to 2 s ahead, including the return to the login screen
        // that next() then finds.
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(next(forget) instanceof LoginActivity);

        // The old password must now be refused and the new one accepted.
        assertTrue(refusal(typeLogin("13900000001", "old", true)).contains("密码错误"));
        assertTrue(login("13900000001", "new") instanceof MainActivity);
    }

    /** Forgot password for a phone with no account stops at the server's lookup. */
    @Test
    public void forgotPasswordForAnUnregisteredPhoneIsRefused() throws Exception {
        // Launched directly, and this test registers no resident, so 13900000009 has no account.
        ForgetPasswordActivity forget = launch(ForgetPasswordActivity.class);
        ((EditText) forget.findViewById(R.id.ed_phone_number)).setText("13900000009");
        forget.findViewById(R.id.ll_send_verification_code).performClick();
        ((EditText) forget.findViewById(R.id.ed_verification_code)).setText(smsCode(forget));
        ((EditText) forget.findViewById(R.id.ed_password)).setText("new");
        ((EditText) forget.findViewById(R.id.ed_password_again)).setText("new");
        forget.findViewById(R.id.ll_update_password).performClick();
        // The refusal is the app's unregistered string resource, and no screen opens.
        assertTrue(refusal(forget).contains(forget.getString(R.string.unregistered)));
    }

    /** The code the app made and "sent" by SMS: what the person reads on the phone. */
    public static String smsCode(Activity screen) throws Exception {
        // The code lives in the screen's private VerificationCode field, so it is read by
        // reflection.
        java.lang.reflect.Field f = screen.getClass().getDeclaredField("VerificationCode");
        f.setAccessible(true);
        // Polls HttpsUtils.sSMS until it turns false before the button state is checked.
        await(() -> !com.brivevia.medibasehealth.utils.HttpsUtils.sSMS);
        // The server took the (empty) request: the button stays in its countdown, not back at "resend".
        assertFalse(screen.findViewById(R.id.ll_send_verification_code).isEnabled());
        return (String) f.get(screen);
    }
}
