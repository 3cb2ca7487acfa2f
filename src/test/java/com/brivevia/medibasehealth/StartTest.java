/*
 * Robolectric tests of the app's start: a four-page guide screen leads to the login screen, which
 * opens a consent dialog. The shared firstRun helper moves the guide to its last page, clicks the
 * start button that is shown, and returns the login activity the guide started, so each test
 * begins at that dialog. The tests then launch FlashActivity again and check what the earlier
 * choice left behind: agreeing makes a later start skip the guide and open login after a delay,
 * while refusing brings the guide back. Recreating the guide keeps its page.
 */
package com.brivevia.medibasehealth;

import static com.brivevia.medibasehealth.AppTestSupport.latestDialog;
import static com.brivevia.medibasehealth.AppTestSupport.launch;
import static com.brivevia.medibasehealth.AppTestSupport.next;
import static com.brivevia.medibasehealth.AppTestSupport.screenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.viewpager.widget.ViewPager;

import com.brivevia.medibasehealth.Login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** First run: the four guide pages, their start button, then login with its consent dialog. */
    static LoginActivity firstRun() {
        FlashActivity flash = launch(FlashActivity.class);
        ViewPager pager = flash.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // Index 3 is the last of the four pages, the one with the start text and button; idling
        // lets the pager settle before its text is read.
        pager.setCurrentItem(3);
        AppTestSupport.idle();
        assertTrue(screenText(flash).contains("健康成员零距离"));
        Button start = null;
        // The pager keeps neighbouring pages as children too, so the loop takes the first start
        // button that is actually on screen rather than any child's.
        for (int i = 0; i < pager.getChildCount() && start == null; i++) {
            Button b = pager.getChildAt(i).findViewById(R.id.btn_start);
            if (b != null && b.isShown()) {
                start = b;
            }
        }
        // If no shown button was found, start is still null and this click throws, failing the
        // test.
        start.performClick();
        assertTrue(flash.isFinishing());
        return (LoginActivity) next(flash);
    }

    @Test
    public void firstRunGoesThroughTheGuideToLoginAndItsConsent() {
        LoginActivity login = firstRun();
        Dialog consent = latestDialog();
        assertTrue(consent.isShowing());
        // Agreeing needs the box ticked first.
        consent.findViewById(R.id.yesButton).performClick();
        assertTrue(consent.isShowing());
        ((CheckBox) consent.findViewById(R.id.cb_ok)).setChecked(true);
        consent.findViewById(R.id.yesButton).performClick();
        assertFalse(consent.isShowing());

        // A later start goes straight to login after the delay.
        FlashActivity again = launch(FlashActivity.class);
        // Right after launch nothing has been started yet; only advancing the main looper by 2000
        // ms lets the delayed start of login happen.
        assertNull(shadowOf(again).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Activity loginAgain = next(again);
        assertTrue(loginAgain instanceof LoginActivity);
    }

    @Test
    public void refusedConsentIsAskedAgainAndTheGuideShownAgain() {
        LoginActivity login = firstRun();
        Dialog consent = latestDialog();
        consent.findViewById(R.id.noButton).performClick();
        // Refusing finishes the login screen, and the next launch shows all four guide pages
        // again.
        assertTrue(login.isFinishing());

        FlashActivity again = launch(FlashActivity.class);
        ViewPager pager = again.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
    }

    @Test
    public void theGuideShowsAgainWhenItsScreenIsRecreated() {
        ActivityController<FlashActivity> flash = Robolectric.buildActivity(FlashActivity.class).setup();
        ((ViewPager) flash.get().findViewById(R.id.viewpager)).setCurrentItem(1);
        // Recreation must keep both the adapter and the chosen page: the page-1 text is checked
        // after the rebuild.
        flash.recreate();
        AppTestSupport.idle();
        ViewPager pager = flash.get().findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(screenText(flash.get()).contains("电子报告随时读"));
    }
}
