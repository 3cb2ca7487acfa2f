/*
 * Checks that the login screen's consent dialog opens both agreement pages in web-view dialogs,
 * and that closing either one leaves the consent showing. The test first finds the consent among
 * all shown dialogs. It then calls read once for each link: read clicks the link, takes the newest
 * dialog as the agreement, checks its class and the page its web view loaded, and closes it with
 * its no button.
 */
package com.brivevia.medibasehealth.Dialog;

import static com.brivevia.medibasehealth.AppTestSupport.latestDialog;
import static com.brivevia.medibasehealth.AppTestSupport.launch;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.brivevia.medibasehealth.Login.LoginActivity;
import com.brivevia.medibasehealth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AgreementDialogsTest {

    /** Opens an agreement from the consent dialog; closing it returns to the consent. */
    private static void read(Dialog consent, int link, Class<? extends Dialog> type, String page) {
        consent.findViewById(link).performClick();
        Dialog agreement = latestDialog();
        // The newest dialog is taken as the agreement, so checking both its class and its showing
        // state fails if the click opened nothing or opened a different dialog.
        assertTrue(type.isInstance(agreement) && agreement.isShowing());
        String url = shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl();
        // Only the end of the URL is fixed, so the check holds whatever address prefix the page
        // was loaded from; the URL is also the assertion message.
        assertTrue(url, url.endsWith(page));
        agreement.findViewById(R.id.noButton).performClick();
        assertFalse(agreement.isShowing());
        assertTrue(consent.isShowing());
    }

    @Test
    public void theConsentOpensTheServiceAgreementAndThePrivacyPolicy() {
        launch(LoginActivity.class);
        // The consent is looked for among the shown dialogs: an earlier test's thread may show one later.
        Dialog consent = null;
        // Keeps the last Popout_Dialog in the shown list, and null if none was shown.
        for (Dialog shown : ShadowDialog.getShownDialogs()) if (shown instanceof Popout_Dialog) consent = shown;
        assertTrue(consent != null && consent.isShowing());
        read(consent, R.id.tv_service_agreement, ServiceAgreementDialog_L.class, "health-service-agreement.html");
        read(consent, R.id.tv_privacy_policy, PrivacyPolicyDialog_L.class, "app-health-private-policy.html");
    }
}
