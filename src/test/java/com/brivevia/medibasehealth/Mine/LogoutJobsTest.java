/*
 * Covers the two ways of leaving an account from the settings screen, logging out and closing the
 * account. Before each test setUp starts the test server, stores the consent and creates one
 * resident. settings() then goes from the main screen's Mine tab to SetActivity. Logging out must
 * finish both screens, start the login screen and still let the account log in. Closing the
 * account must clear the stored account and make the server refuse that phone.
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
import static com.brivevia.medibasehealth.Login.LoginJobsTest.refusal;
import static com.brivevia.medibasehealth.Login.LoginJobsTest.typeLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.Login.LoginActivity;
import com.brivevia.medibasehealth.Setting.SetActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LogoutJobsTest {

    /**
     * Runs before each test, so each test starts with a fresh server and the resident 13900000001
     * / pw1.
     */
    @Before
    public void setUp() {
        server();
        consentGiven(RuntimeEnvironment.getApplication());
        resident("13900000001", "pw1", "张三");
    }

    /** Logs in and opens the settings from the Mine tab. */
    static SetActivity settings(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.menu_mine);
        // The settings row is looked up in mMinePage, the Mine tab's view, once that tab is
        // selected.
        main.mMinePage.findViewById(R.id.rl_set).performClick();
        return (SetActivity) next(main);
    }

    @Test
    public void logOutClosesEveryScreenAndOpensLogin() {
        MainActivity main = (MainActivity) login("13900000001", "pw1");
        SetActivity set = settings(main);
        set.findViewById(R.id.rl_login_out).performClick();
        // btn_ok confirms the logout dialog.
        latestDialog().findViewById(R.id.btn_ok).performClick();
        // Checked right after the click with no idling, so both screens must be finished in the
        // same step.
        assertTrue(main.isFinishing() && set.isFinishing());
        // The login screen's start is read from the application's queue of started activities.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());

        // Logging out leaves the server account alone, so the same phone and password must still
        // reach MainActivity.
        assertTrue(login("13900000001", "pw1") instanceof MainActivity);
    }

    @Test
    public void closingTheAccountClearsLocalDataAndTheAccountNoLongerLogsIn() {
        MainActivity main = (MainActivity) login("13900000001", "pw1");
        SetActivity set = settings(main);
        set.findViewById(R.id.rl_outout).performClick();
        latestDialog().findViewById(R.id.btn_ok).performClick();
        await(() -> screenText(latestDialog().getWindow().getDecorView()).contains("注销成功"));
        assertTrue(main.isFinishing());
        // The settings screen stays open while the success dialog shows; idling the main looper
        // for 2000 ms lets its delayed finish run.
        assertFalse(set.isFinishing());
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertTrue(set.isFinishing());
        assertTrue(next(set) instanceof LoginActivity);
        // The "account" key must be gone from the app's shared preferences file.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("远联健康MedibaseHealth", Context.MODE_PRIVATE).contains("account"));

        // Consent is stored again because the local data was cleared, and typeLogin needs it to
        // reach the server.
        consentGiven(RuntimeEnvironment.getApplication());
        assertTrue(refusal(typeLogin("13900000001", "pw1", true)).contains("该账号不存在"));
    }
}
