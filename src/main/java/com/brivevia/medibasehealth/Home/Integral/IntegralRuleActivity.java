/*
 * Shows the points rules page. onCreate binds the views, makes the back button finish the screen,
 * and loads one fixed remote page into the WebView.
 */
package com.brivevia.medibasehealth.Home.Integral;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivevia.medibasehealth.R;

public class IntegralRuleActivity extends AppCompatActivity {

    private RelativeLayout mRlBack;
    private TextView mTxtProject;
    private WebView mWebView;
    private ScrollView mScrollView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_rule);

        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTxtProject = (TextView) findViewById(R.id.txt_project);
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        mWebView = (WebView) findViewById(R.id.webView);


        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The page is loaded once, when the screen is created. No WebView settings are changed, so
        // JavaScript stays at the WebView default of disabled.
        mWebView.loadUrl("https://points.example/html/point-rule.html");
    }
}
