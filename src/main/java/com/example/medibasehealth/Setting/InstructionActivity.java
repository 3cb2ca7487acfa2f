/*
 * Shows an HTML page bundled in the app's assets inside a WebView, with a back area that closes
 * the activity.
 */
package com.example.medibasehealth.Setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.medibasehealth.R;

public class InstructionActivity extends Activity {

    private RelativeLayout mRlBack;
    private TextView mTxtProject;
    private ScrollView mScrollView;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instruction_layout);

        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTxtProject = (TextView) findViewById(R.id.txt_project);
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        mWebView = (WebView) findViewById(R.id.webView);
        // Back just finishes, returning to whichever screen started this one.
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView.loadUrl("file:///android_asset/disclaimer.html");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
