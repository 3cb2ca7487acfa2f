/*
 * Shows the sign-in screen: it binds the header, day row, points entry and progress views from the
 * layout, and fills the day row with one SignInDayView per character of a fixed digit string. It
 * also wires the back area to close the screen and the points area to open IntegralActivity.
 */
package com.example.medibasehealth.Home.SignIn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.medibasehealth.Home.Integral.IntegralActivity;
import com.example.medibasehealth.Home.View.SignInDayView;
import com.example.medibasehealth.R;

/**
 * 签到
 */
public class SignInActivity extends AppCompatActivity {
    private static final String TAG = "SignInActivity";
    private RelativeLayout mRlHead;
    private RelativeLayout mRlBack;
    private TextView mTxtProject;
    private LinearLayout mLlDay;
    private LinearLayout mLlIntegral;
    private TextView mTxtIntegral;
    private ProgressBar mSignInProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        mRlHead = (RelativeLayout) findViewById(R.id.rl_head);
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTxtProject = (TextView) findViewById(R.id.txt_project);
        mLlDay = (LinearLayout) findViewById(R.id.ll_day);
        mLlIntegral = (LinearLayout) findViewById(R.id.ll_integral);
        mTxtIntegral = (TextView) findViewById(R.id.txt_integral);
        mSignInProgress = (ProgressBar) findViewById(R.id.sign_in_progress);
        String str = "154";
        // The loop reads the first three characters of str, so str must hold at least three. Each
        // character becomes one day view, added left to right; for example "154" gives views
        // showing 1, 5 and 4 in that order.
        for (int i = 0; i < 3; i++) {
            // SignInDayView casts its context to SignInActivity, so it must be built with this
            // activity.
            SignInDayView signInDayView = new SignInDayView(this, String.valueOf(str.charAt(i)));
            mLlDay.addView(signInDayView);
        }
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLlIntegral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SignInActivity.this, IntegralActivity.class));
            }
        });
    }

}
