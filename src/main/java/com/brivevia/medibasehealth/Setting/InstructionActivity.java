/*
 * Shows the disclaimer screen. onCreate inflates instruction_layout, applies a gradient status bar
 * to the header, loads an HTML page bundled in the app's assets into the WebView, and sets the
 * back row to close the activity.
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

public class InstructionActivity extends Activity {

    private RelativeLayout mRlBack;
    private TextView mTxtProject;
    private ScrollView mScrollView;
    private WebView mWebView;
    ConstraintLayout ClHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instruction_layout);
        mRlBack = findViewById(R.id.rl_back);
        mTxtProject = findViewById(R.id.txt_project);
        mScrollView = findViewById(R.id.scrollView);
        ClHead = findViewById(R.id.cl_head);
        // ClHead is looked up just before this call because StatusBarUtil takes the header view as
        // its argument.
        StatusBarUtil.setGradientColor(this, ClHead);
        mWebView = findViewById(R.id.webView);
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The page is read from the app's assets folder, so it shows without a network connection.
        mWebView.loadUrl("file:///android_asset/disclaimer.html");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
