/*
 * Drives registration from the login screen against the test server. register() fills in the form,
 * asks for an SMS code, types the code in and presses register. The caller then waits for the
 * resulting dialog. A new phone must create a resident who can log in with the data typed in, and
 * the login screen must come back with the phone already filled in. A phone that already belongs
 * to a resident must be refused and lead nowhere.
 */
package com.brivevia.medibasehealth.Register;

import static com.brivevia.medibasehealth.AppTestSupport.await;
import static com.brivevia.medibasehealth.AppTestSupport.consentGiven;
import static com.brivevia.medibasehealth.AppTestSupport.latestDialog;
import static com.brivevia.medibasehealth.AppTestSupport.launch;
import static com.brivevia.medibasehealth.AppTestSupport.login;
import static com.brivevia.medibasehealth.AppTestSupport.next;
import static com.brivevia.medibasehealth.AppTestSupport.resident;
import static com.brivevia.medibasehealth.AppTestSupport.screenText;
import static com.brivevia.medibasehealth.AppTestSupport.server;
import static com.brivevia.medibasehealth.Login.LoginJobsTest.smsCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;

import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.Login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {

    /**
     * Every test starts with a fresh server and stored consent, but without a resident unless the
     * test creates one.
     */
    @Before
    public void setUp() {
        server();
        consentGiven(RuntimeEnvironment.getApplication());
    }

    /** From the login screen: the register screen filled in, the SMS code asked for and typed, and register pressed. */
    static RegisterActivity register(LoginActivity login, String phone) throws Exception {
        login.findViewById(R.id.ll_register).performClick();
        RegisterActivity register = (RegisterActivity) next(login);
        ((EditText) register.findViewById(R.id.ed_nick_name)).setText("王五");
        register.findViewById(R.id.rb_woman).performClick();
        ((EditText) register.findViewById(R.id.ed_phone_number)).setText(phone);
        register.findViewById(R.id.ll_send_verification_code).performClick();
        ((EditText) register.findViewById(R.id.ed_verification_code)).setText(smsCode(register));
        ((EditText) register.findViewById(R.id.ed_password)).setText("pw5");
        ((CheckBox) register.findViewById(R.id.cb_server_agreement_zc)).setChecked(true);
        // This ll_register is the register screen's own button; the same id on the login screen is
        // the link that opened it.
        register.findViewById(R.id.ll_register).performClick();
        return register;
    }

    @Test
    public void registerCreatesTheResidentAndReturnsToLoginWithTheAccount() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        RegisterActivity register = register(login, "13900000005");
        // The expected text comes from the app's Registered_successfully string resource, so the
        // check holds in any locale.
        await(() -> screenText(latestDialog().getWindow().getDecorView()).contains(register.getString(R.string.Registered_successfully)));
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertTrue(register.isFinishing());
        assertTrue(next(register) instanceof LoginActivity);
        // The login screen left below must now show the new phone in its account field.
        assertEquals("13900000005", ((EditText) login.findViewById(R.id.ed_account)).getText().toString());

        assertTrue(login("13900000005", "pw5") instanceof MainActivity);
        assertEquals("王五", GlobalObjects.mLoginResidentInfo.name);
        // The woman button pressed in register() is stored as sexId "02".
        assertEquals("02", GlobalObjects.mLoginResidentInfo.sexId);
    }

    @Test
    public void aPhoneAlreadyRegisteredIsRefused() throws Exception {
        resident("13900000005", "pw", "张三");
        RegisterActivity register = register(launch(LoginActivity.class), "13900000005");
        // The refusal text comes from the Username_already string resource.
        await(() -> screenText(latestDialog().getWindow().getDecorView()).contains(register.getString(R.string.Username_already)));
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        // peekNextStartedActivity is null, so after a refusal the register screen starts nothing,
        // not even the login screen.
        assertNull(shadowOf(register).peekNextStartedActivity());
    }
}
