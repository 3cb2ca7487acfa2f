/*
 * Tests the daily sign-in, the points balance and exchanging goods for points against the test
 * server. Setup resets the server, registers one resident and logs in. earned posts a points
 * record for that account directly, so a test can start from a known balance. The tests sign in
 * and check the new balance and streak, exchange goods and view the record, refuse goods dearer
 * than the balance, keep a second sign-in on the same day from being offered, and show the level
 * under a German locale.
 */
package com.brivevia.medibasehealth.Home;

import static com.brivevia.medibasehealth.AppTestSupport.await;
import static com.brivevia.medibasehealth.AppTestSupport.latestDialog;
import static com.brivevia.medibasehealth.AppTestSupport.launch;
import static com.brivevia.medibasehealth.AppTestSupport.next;
import static com.brivevia.medibasehealth.AppTestSupport.screenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivevia.medibasehealth.AppTestSupport;
import com.brivevia.medibasehealth.ChunYuDoctor.WebDetailActivity;
import com.brivevia.medibasehealth.Home.Integral.ConversionRecordActivity;
import com.brivevia.medibasehealth.Home.Integral.IntegralActivity;
import com.brivevia.medibasehealth.Home.Integral.IntegralRuleActivity;
import com.brivevia.medibasehealth.Home.Integral.SignInRuleActivity;
import com.brivevia.medibasehealth.Home.SignIn.SignInActivity;
import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SignInAndPointsTest {
    /**
     * The phone number is both the login name and the userId of points records, so earned credits
     * the account that is logged in.
     */
    private static final String PHONE = "13800000002";
    private MainActivity main;

    @Before
    public void logIn() {
        AppTestSupport.server();
        AppTestSupport.resident(PHONE, "123456", "李四");
        AppTestSupport.consentGiven(RuntimeEnvironment.getApplication());
        main = (MainActivity) AppTestSupport.login(PHONE, "123456");
    }

    /** Points earned elsewhere (e.g. for measuring), put on the account as the server keeps them. */
    private static void earned(int points) {
        // pointsValue is written as a bare JSON number, while the other fields are strings.
        AppTestSupport.post("/create/member-points-record", "{\"userId\":\"" + PHONE + "\",\"pointsValue\":" + points
                + ",\"pointsTypeId\":\"01\",\"sourceId\":\"MEASURE\"}");
    }

    private static SignInActivity signInFromHome(MainActivity main) {
        main.findViewById(R.id.btn_sign_in).performClick();
        return (SignInActivity) next(main);
    }

    @Test
    public void dailySignInAddsPointsThatBuyGoods() {
        earned(100);
        main.findViewById(R.id.txt_look_rule).performClick();
        assertTrue(next(main) instanceof SignInRuleActivity);

        SignInActivity signIn = signInFromHome(main);
        TextView points = signIn.findViewById(R.id.txt_integral);
        Button button = signIn.findViewById(R.id.btn_sign_in);
        // 100 is the balance from earned(100) before any sign-in.
        await(() -> "100".equals(points.getText().toString()));
        assertTrue(button.isEnabled());
        button.performClick();
        await(() -> !button.isEnabled());
        // 110 = the 100 earned + 10 for this sign-in.
        assertEquals("110", points.getText().toString());
        assertEquals("1", ((TextView) signIn.findViewById(R.id.txt_continuity_days)).getText().toString());
        // Read without a wait, so the home button's label is expected to have changed by the time
        // the sign-in button is disabled.
        assertEquals(main.getString(R.string.Checked_in), ((Button) main.findViewById(R.id.btn_sign_in)).getText().toString());
        signIn.findViewById(R.id.txt_look_rule).performClick();
        assertTrue(next(signIn) instanceof SignInRuleActivity);

        // Exchange the 50-point thermometer.
        signIn.findViewById(R.id.ll_integral).performClick();
        IntegralActivity integral = (IntegralActivity) next(signIn);
        RecyclerView goods = integral.findViewById(R.id.recycler_view);
        await(() -> goods.getAdapter() != null && goods.getChildCount() > 0);
        // Three goods are listed, with the 50-point thermometer in the first row.
        assertEquals(3, goods.getAdapter().getItemCount());
        assertEquals("110", ((TextView) integral.findViewById(R.id.txt_integral)).getText().toString());
        assertTrue(screenText(goods.getChildAt(0)).contains("电子体温计"));
        goods.getChildAt(0).findViewById(R.id.btn_conversion).performClick();
        // In this dialog the left button confirms the exchange.
        latestDialog().findViewById(R.id.btn_left).performClick();
        // The wait ends when the exchange opens the goods page, which the balance check below
        // relies on.
        await(() -> shadowOf(integral).peekNextStartedActivity() != null);
        // 60 = 110 - 50 for the thermometer.
        assertEquals("60", ((TextView) integral.findViewById(R.id.txt_integral)).getText().toString());
        String page = HomeContentTest.loadedUrl((WebDetailActivity) next(integral));
        assertTrue(page, page.endsWith("/files/goods-1.html"));

        integral.findViewById(R.id.txt_conversion_record).performClick();
        ConversionRecordActivity record = (ConversionRecordActivity) next(integral);
        RecyclerView rows = record.findViewById(R.id.recycler_view);
        // Exactly one row is expected: the thermometer just exchanged.
        await(() -> rows.getChildCount() == 1);
        assertTrue(screenText(rows.getChildAt(0)).contains("电子体温计"));
        integral.findViewById(R.id.ll_integral_rule).performClick();
        assertTrue(next(integral) instanceof IntegralRuleActivity);

        // Back on the sign-in screen the points are read again.
        integral.findViewById(R.id.rl_back).performClick();
        assertTrue(integral.isFinishing());
        // Robolectric hands no result back when an activity finishes, so it is passed to the
        // sign-in screen here; that makes the screen read the points again.
        shadowOf(signIn).receiveResult(integral.getIntent(), shadowOf(integral).getResultCode(), shadowOf(integral).getResultIntent());
        // 60 is the balance after the exchange, now read again by the sign-in screen.
        await(() -> "60".equals(points.getText().toString()));
    }

    @Test
    public void aSecondSignInOnTheSameDayIsNotOffered() {
        SignInActivity first = signInFromHome(main);
        Button button = first.findViewById(R.id.btn_sign_in);
        // Waits for any loading dialog to close before pressing sign in.
        await(() -> latestDialog() == null || !latestDialog().isShowing());
        button.performClick();
        await(() -> !button.isEnabled());

        // This phone remembers the day ...
        SignInActivity again = launch(SignInActivity.class);
        // Checked at once, with no wait: the day stored on the phone is expected to disable the
        // button before any server reply.
        assertFalse(((Button) again.findViewById(R.id.btn_sign_in)).isEnabled());
        // ... and on a phone that doesn't, the server's last sign-in tells it.
        main.getSharedPreferences("远联健康MedibaseHealth", Context.MODE_PRIVATE).edit().clear().commit();
        // With the preferences cleared, only the server's last sign-in can disable the button, so
        // this check has to wait.
        SignInActivity elsewhere = launch(SignInActivity.class);
        Button other = elsewhere.findViewById(R.id.btn_sign_in);
        await(() -> !other.isEnabled());
        // The streak read back from the server is 1, from the single sign-in above.
        assertEquals("1", ((TextView) elsewhere.findViewById(R.id.txt_continuity_days)).getText().toString());
    }

    @Test
    public void goodsDearerThanThePointsAreRefused() {
        // 60 points are fewer than the second good costs.
        earned(60);
        IntegralActivity integral = launch(IntegralActivity.class);
        RecyclerView goods = integral.findViewById(R.id.recycler_view);
        // At least two rows are needed, because the second good's button is clicked.
        await(() -> goods.getChildCount() > 1);
        goods.getChildAt(1).findViewById(R.id.btn_conversion).performClick();
        Dialog refusal = latestDialog();
        assertTrue(screenText(refusal.getWindow().getDecorView()).contains(integral.getString(R.string.You_are_not_enough)));
        // The refusal dialog has no confirm button, so no exchange can be made from it.
        assertNull(refusal.findViewById(R.id.btn_left));
        // The balance is unchanged at the 60 earned.
        assertEquals("60", ((TextView) integral.findViewById(R.id.txt_integral)).getText().toString());
    }

    @Test
    public void theLevelIsShownOnAPhoneWithACommaDecimalSeparator() {
        earned(150);
        Locale before = Locale.getDefault();
        // The German locale writes decimals with a comma; the level is expected to read 2 for 150
        // points all the same.
        Locale.setDefault(Locale.GERMANY);
        try {
            SignInActivity signIn = signInFromHome(main);
            TextView points = signIn.findViewById(R.id.txt_integral);
            await(() -> "150".equals(points.getText().toString()));
            assertEquals("2", ((TextView) signIn.findViewById(R.id.txt_next_level)).getText().toString());
        } finally {
            // Restored even when an assertion fails, because the default locale is shared by every
            // test in the JVM.
            Locale.setDefault(before);
        }
    }
}
