/*
 * Builds the settings screen, where each row either opens another screen or shows a dialog.
 * onCreate looks up every row, tints the header status bar, and attaches one click handler per
 * row. Back finishes the activity, and about-us opens WebDetailActivity with a URL taken from
 * MApplication. The disclaimer, feedback and regards rows start their own activities. The logout,
 * update and outout rows each construct and show a new dialog. No state is kept between taps, so
 * every tap builds a fresh dialog or intent.
 */
package com.brivevia.medibasehealth.Setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivevia.medibasehealth.ChunYuDoctor.WebDetailActivity;
import com.brivevia.medibasehealth.Dialog.LoginOutDialog;
import com.brivevia.medibasehealth.Dialog.NewVersionDialog;
import com.brivevia.medibasehealth.Dialog.OutoutDialog;
import com.brivevia.medibasehealth.MApplication;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.Setting.FeedBack.FeedbackActivity;
import com.leaf.library.StatusBarUtil;

public class SetActivity extends AppCompatActivity {

    private RelativeLayout mRlBack;
    private TextView mTxtProject;
    private RelativeLayout mRlAboutUs;
    private RelativeLayout mRlUpdateVersion;
    private RelativeLayout mRlDisclaimer;
    /**
     * The two row fields share one line; mRlOutout is bound to rl_outout below and opens
     * OutoutDialog.
     */
    private RelativeLayout mRlLoginOut;    private RelativeLayout mRlOutout;

    ConstraintLayout ClHead;
    private RelativeLayout mRlFeedback;
    private RelativeLayout mRlRegards;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        mRlBack = findViewById(R.id.rl_back);
        mTxtProject = findViewById(R.id.txt_project);
        mRlAboutUs = findViewById(R.id.rl_about_us);
        mRlUpdateVersion = findViewById(R.id.rl_update_version);
        mRlDisclaimer = findViewById(R.id.rl_disclaimer);
        mRlLoginOut = findViewById(R.id.rl_login_out);
        mRlFeedback = findViewById(R.id.rl_feedback);
        mRlRegards = findViewById(R.id.rl_regards);
        mRlOutout = findViewById(R.id.rl_outout);

        ClHead = findViewById(R.id.cl_head);
        // Every row looked up above must exist in activity_set, because each one is dereferenced
        // below without a null check when its listener is attached.
        StatusBarUtil.setGradientColor(this, ClHead);
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A new LoginOutDialog is built on each tap, with this activity as its context; what
        // logging out involves is left to the dialog.
        mRlLoginOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LoginOutDialog(SetActivity.this).show();

            }
        });


        mRlAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address travels under the key URL in a Bundle. MApplication.about_mine is
                // read on each tap, so a value set after onCreate is still used.
                Bundle bundle = new Bundle();
                bundle.putString("URL", MApplication.about_mine);
                Intent intent = new Intent(SetActivity.this, WebDetailActivity.class);
                intent.putExtras(bundle);
                SetActivity.this.startActivity(intent);
            }
        });

        mRlUpdateVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is checked here; the dialog is built and shown on every tap.
                new NewVersionDialog(SetActivity.this).show();

            }
        });


        mRlDisclaimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SetActivity.this, InstructionActivity.class));
            }
        });
        mRlFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SetActivity.this, FeedbackActivity.class));
            }
        });
        mRlRegards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SetActivity.this, RegardsActivity.class));
            }
        });
        mRlOutout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new OutoutDialog(SetActivity.this).show();
            }
        });

    }
}
