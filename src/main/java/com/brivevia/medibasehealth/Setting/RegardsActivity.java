/*
 * Acts as a small menu for the legal documents. Two rows each start a separate WebView activity,
 * one for the service agreement and one for the privacy policy, and a back row finishes this
 * screen. The intents carry no extras, since each target activity loads its own fixed page.
 */
package com.brivevia.medibasehealth.Setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivevia.medibasehealth.R;
import com.leaf.library.StatusBarUtil;

public class RegardsActivity extends AppCompatActivity {

    private RelativeLayout mRlServicesAgreement;
    private RelativeLayout mRlPrivacyPolicy;
    private RelativeLayout mRlBack;
    ConstraintLayout ClHead;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regards);
        mRlServicesAgreement = findViewById(R.id.rl_services_agreement);
        mRlPrivacyPolicy = findViewById(R.id.rl_privacy_policy);
        // On this screen the back row uses the id rl_back_r, not rl_back as on the other settings
        // screens.
        mRlBack = findViewById(R.id.rl_back_r);
        ClHead = findViewById(R.id.cl_head);
        StatusBarUtil.setGradientColor(this, ClHead);
        // Each tap starts a new activity on top of this one, so backing out of the document
        // returns here.
        mRlServicesAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RegardsActivity.this, ServicesAgreementRegardsActivity.class));
            }
        });

        mRlPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RegardsActivity.this, PrivacyPolicyRegardsActivity.class));
            }
        });

        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
