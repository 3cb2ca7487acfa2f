/*
 * Settings screen with five tappable areas. Back closes the activity, logout and version check
 * each show a dialog built with this activity, about opens an external web page through
 * ACTION_VIEW, and the disclaimer row starts InstructionActivity. Views are looked up once in
 * onCreate after setContentView, and every handler is attached there.
 */
package com.example.medibasehealth.Setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.medibasehealth.Dialog.LoginOutDialog;
import com.example.medibasehealth.Dialog.NewVersionDialog;
import com.example.medibasehealth.R;

public class SetActivity extends AppCompatActivity {
    private RelativeLayout mRlBack;
    private TextView mTxtProject;
    private RelativeLayout mRlAboutUs;
    private RelativeLayout mRlUpdateVersion;
    private RelativeLayout mRlDisclaimer;
    private RelativeLayout mRlLoginOut;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);

        mRlBack = (RelativeLayout)findViewById(R.id.rl_back);
        mTxtProject = (TextView)findViewById(R.id.txt_project);
        mRlAboutUs = (RelativeLayout)findViewById(R.id.rl_about_us);
        mRlUpdateVersion = (RelativeLayout)findViewById(R.id.rl_update_version);
        mRlDisclaimer = (RelativeLayout)findViewById(R.id.rl_disclaimer);
        mRlLoginOut = (RelativeLayout)findViewById(R.id.rl_login_out);

        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRlLoginOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets this activity as its context, and what happens on confirm is
                // decided inside LoginOutDialog.
                new LoginOutDialog(SetActivity.this).show();
            }
        });

        mRlAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // ACTION_VIEW with an http Uri hands the page to a browser app chosen by the
                // system; if no app can handle it, startActivity throws ActivityNotFoundException.
                intent.setAction( intent.ACTION_VIEW);
                intent.setData( Uri .parse( "http://www.company.example/cn/index.php?ac=article&at=list&tid=121" ));
                startActivity( intent );
            }
        });
        mRlUpdateVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new NewVersionDialog(SetActivity.this).show();
            }
        });
        mRlDisclaimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // This is an explicit Intent, so the disclaimer screen opens inside this app and
               // back returns here.
               startActivity(new Intent(SetActivity.this, InstructionActivity.class));
            }
        });
    }
}
