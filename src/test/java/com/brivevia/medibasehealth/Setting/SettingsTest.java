/*
 * Walks through the settings screen: the version dialog, the web pages, the agreements and the
 * feedback flow. The first test launches SetActivity directly, without a server or a login, and
 * checks only the version dialog. The second logs in and opens settings from the Mine tab. It
 * compares the URL each web screen last loaded, then sends a suggestion and finds it in the
 * feedback record. page() reads the URL from a WebView that has the id webView, while the about
 * screen's WebView is taken from its frame.
 */
package com.brivevia.medibasehealth.Setting;

import static com.brivevia.medibasehealth.AppTestSupport.await;
import static com.brivevia.medibasehealth.AppTestSupport.latestDialog;
import static com.brivevia.medibasehealth.AppTestSupport.next;
import static com.brivevia.medibasehealth.AppTestSupport.screenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivevia.medibasehealth.AppTestSupport;
import com.brivevia.medibasehealth.ChunYuDoctor.WebDetailActivity;
import com.brivevia.medibasehealth.MApplication;
import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.Setting.FeedBack.FeedBackRecordActivity;
import com.brivevia.medibasehealth.Setting.FeedBack.FeedbackActivity;
import com.brivevia.medibasehealth.Setting.FeedBack.InputFeedbackMessageActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Returns the URL last loaded into the screen's webView, as recorded by Robolectric's WebView
     * shadow.
     */
    private static String page(Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void theVersionDialogHidesTheStartUpdateButtonWithItsRow() {
        // Launched with no login, which is enough to open the version dialog.
        SetActivity set = AppTestSupport.launch(SetActivity.class);
        set.findViewById(R.id.rl_update_version).performClick();
        // isShown is false when the button or any of its parents is not visible.
        assertFalse(latestDialog().findViewById(R.id.btn_start_update).isShown());
        // The dialog is dismissed and the screen finished, so neither is left open.
        latestDialog().dismiss();
        set.finish();
    }

    @Test
    public void aboutVersionInstructionsAgreementsAndFeedback() {
        AppTestSupport.server();
        AppTestSupport.resident("13500000001", "123456", "孙三");
        AppTestSupport.consentGiven(RuntimeEnvironment.getApplication());
        MainActivity main = (MainActivity) AppTestSupport.login("13500000001", "123456");
        ((BottomNavigationView) main.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.menu_mine);
        main.findViewById(R.id.rl_set).performClick();
        SetActivity set = (SetActivity) next(main);

        set.findViewById(R.id.rl_about_us).performClick();
        WebDetailActivity about = (WebDetailActivity) next(set);
        // The about screen's WebView has no id to look up; it is the first child of web_frame.
        assertEquals(MApplication.about_mine, shadowOf((WebView) ((FrameLayout) about.findViewById(R.id.web_frame)).getChildAt(0)).getLastLoadedUrl());

        set.findViewById(R.id.rl_update_version).performClick();
        // The dialog must show exactly this version text.
        assertEquals("2.0.215(231013)", ((TextView) latestDialog().findViewById(R.id.txt_version_code)).getText().toString());
        latestDialog().dismiss();

        set.findViewById(R.id.rl_disclaimer).performClick();
        // The disclaimer is loaded from the app's bundled assets.
        assertEquals("file:///android_asset/disclaimer.html", page(next(set)));

        set.findViewById(R.id.rl_regards).performClick();
        RegardsActivity regards = (RegardsActivity) next(set);
        regards.findViewById(R.id.rl_services_agreement).performClick();
        // Only the ending is compared, so the agreement pages may be loaded from any host or path.
        assertTrue(page(next(regards)).endsWith("health-service-agreement.html"));
        regards.findViewById(R.id.rl_privacy_policy).performClick();
        assertTrue(page(next(regards)).endsWith("health-private-policy.html"));

        // A suggestion, then the record of it.
        set.findViewById(R.id.rl_feedback).performClick();
        FeedbackActivity feedback = (FeedbackActivity) next(set);
        feedback.findViewById(R.id.rl_suggest).performClick();
        InputFeedbackMessageActivity input = (InputFeedbackMessageActivity) next(feedback);
        // The input screen's title must be the Suggestion string, which ties it to the row
        // pressed.
        assertEquals(input.getString(R.string.Suggestion), ((TextView) input.findViewById(R.id.txt_project)).getText().toString());
        ((EditText) input.findViewById(R.id.ed_feedback_detail)).setText("希望增加用药提醒");
        input.findViewById(R.id.btn_send_feedback_message).performClick();
        // Waits for the success dialog, which shows the feedback was accepted, before the record
        // is opened.
        await(() -> screenText(latestDialog().getWindow().getDecorView()).contains("反馈成功"));

        feedback.findViewById(R.id.rl_feedback_record).performClick();
        FeedBackRecordActivity record = (FeedBackRecordActivity) next(feedback);
        ListView list = record.findViewById(R.id.listview);
        // The record list must hold exactly the one suggestion just sent.
        await(() -> list.getChildCount() == 1);
        String row = screenText(list.getChildAt(0));
        // The row must show the typed text, the "建议" category and "无".
        assertTrue(row, row.contains("希望增加用药提醒") && row.contains("建议") && row.contains("无"));
    }
}
