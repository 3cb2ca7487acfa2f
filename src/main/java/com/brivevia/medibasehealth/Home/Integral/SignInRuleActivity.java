/*
 * Shows the sign-in rules page. onCreate inflates the layout, makes the back area close the
 * screen, and loads a fixed remote page into the WebView. It keeps no state beyond the view
 * references.
 */
package com.brivevia.medibasehealth.Home.Integral;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivevia.devices.bt4.BleLog;
import com.brivevia.medibasehealth.R;

public class SignInRuleActivity extends AppCompatActivity {
    private static final String TAG = "SignInRuleActivity";
    private RelativeLayout mRlBack;
    private TextView mTxtProject;
    private ScrollView mScrollView;
    private WebView mWebView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_rule);
        mRlBack = findViewById(R.id.rl_back);
        mTxtProject = findViewById(R.id.txt_project);
        mScrollView = findViewById(R.id.scrollView);
        mWebView = findViewById(R.id.webView);

        // Finishing returns the user to the screen that started this one. That is the sign-in
        // screen when opened from its rule link.
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        BleLog.e(TAG, "onCreate: https://app.example/html/signed-rule.html");
        // The page is fetched each time the activity is created, and the same address is logged
        // just before loading.
        mWebView.loadUrl("https://app.example/html/signed-rule.html");
    }
}
