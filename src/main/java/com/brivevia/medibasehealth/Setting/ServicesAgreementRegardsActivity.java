/*
 * Displays the service agreement by loading a remote page into a WebView. It follows the same
 * pattern as the privacy policy screen: a gradient status bar on the header and a back row that
 * finishes the activity.
 */
package com.brivevia.medibasehealth.Setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivevia.medibasehealth.R;
import com.leaf.library.StatusBarUtil;

public class ServicesAgreementRegardsActivity extends Activity {

    private RelativeLayout mRlBack;
    private TextView mTxtProject;
    private ScrollView mScrollView;
    private WebView mWebView;
    ConstraintLayout ClHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services_agreement_regards);
        mRlBack = findViewById(R.id.rl_back);
        mTxtProject = findViewById(R.id.txt_project);
        mScrollView = findViewById(R.id.scrollView);
        mWebView = findViewById(R.id.webView);
        // The header is looked up after the WebView but before the status bar call, which needs
        // it.
        ClHead = findViewById(R.id.cl_head);
        StatusBarUtil.setGradientColor(this, ClHead);
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Loading starts at the end of onCreate, after the header and the back handler are set up;
        // the page needs network access to appear.
        mWebView.loadUrl("https://portal.example/app/html/health-service-agreement.html");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
