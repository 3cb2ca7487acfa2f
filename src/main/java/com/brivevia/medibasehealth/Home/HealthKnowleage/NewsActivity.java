package com.brivevia.medibasehealth.Home.HealthKnowleage;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivevia.medibasehealth.R;
import com.leaf.library.StatusBarUtil;

/**
 * Shows one article: the page at the "WebUrl" extra, under the title in the "Project" extra.
 */
public class NewsActivity extends AppCompatActivity {

    private RelativeLayout mRlBack;
    private TextView mTxtProject;
    private WebView mWebView;
    ConstraintLayout ClHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services_agreement_regards);
        mRlBack = findViewById(R.id.rl_back);
        mTxtProject = findViewById(R.id.txt_project);
        mWebView = findViewById(R.id.webView);
        ClHead = findViewById(R.id.cl_head);
        StatusBarUtil.setGradientColor(this, ClHead);
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTxtProject.setText(getIntent().getStringExtra("Project"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open in this view.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("WebUrl"));
    }
}
