package com.brivevia.medibasehealth.Dialog;

import android.app.Activity;

/**
 * View-only service agreement: the privacy policy dialog showing the agreement's page.
 */
public class ServiceAgreementDialog_L extends PrivacyPolicyDialog_L {
    public ServiceAgreementDialog_L(Activity activity) {
        super(activity);
        // 服务协议页面
        mWebView.loadUrl("https://portal.example/app/html/health-service-agreement.html");
    }
}
