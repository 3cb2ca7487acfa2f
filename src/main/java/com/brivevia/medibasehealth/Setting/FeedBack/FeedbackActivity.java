/*
 * Menu screen for feedback. onCreate binds the header rows, tints the status bar against the
 * header, and wires each row to a navigation. The back row finishes the activity, and the record
 * row opens FeedBackRecordActivity. The four category rows each open InputFeedbackMessageActivity
 * with an int extra "feedback_type" of 1 to 4. These numbers are the contract with that screen:
 * its showTitle maps them to a title and type name, and its request builds the type id from them.
 */
package com.brivevia.medibasehealth.Setting.FeedBack;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivevia.medibasehealth.R;
import com.leaf.library.StatusBarUtil;

/**
 * 我要反馈
 */
public class FeedbackActivity extends AppCompatActivity {

    private static final String TAG = "FeedbackActivity";
    private RelativeLayout mRlBack,mRlFeedbackRecord,mRlAboutBluetooth,mRlAboutUse,mRlSuggest,mRlOther;
    private TextView mTxtProject;
    ConstraintLayout ClHead;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTxtProject = (TextView) findViewById(R.id.txt_project);
        mRlFeedbackRecord = (RelativeLayout) findViewById(R.id.rl_feedback_record);
        mRlAboutBluetooth = (RelativeLayout) findViewById(R.id.rl_about_bluetooth);
        mRlAboutUse = (RelativeLayout) findViewById(R.id.rl_about_use);
        mRlSuggest = (RelativeLayout) findViewById(R.id.rl_suggest);
        mRlOther = (RelativeLayout) findViewById(R.id.rl_other);
        ClHead = findViewById(R.id.cl_head);
        StatusBarUtil.setGradientColor(this, ClHead);
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //跳转查看反馈记录界面
        mRlFeedbackRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain explicit intent with no extras; the record screen gets the user from the
                // login globals instead.
                Intent intent = new Intent(FeedbackActivity.this,FeedBackRecordActivity.class);
                startActivity(intent);
            }
        });

        //蓝牙问题反馈
        mRlAboutBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // 1 selects the Bluetooth category. The input screen turns it into type id "01"
                // and also falls back to 1 when the extra is absent.
                intent.putExtra("feedback_type", 1);
                intent.setClass(FeedbackActivity.this,InputFeedbackMessageActivity.class);
                startActivity(intent);
            }
        });

        //使用问题反馈
        mRlAboutUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // 2 maps to the usage category and type id "02" on the input screen.
                intent.putExtra("feedback_type", 2);
                intent.setClass(FeedbackActivity.this,InputFeedbackMessageActivity.class);
                startActivity(intent);
            }
        });

        //建议反馈
        mRlSuggest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // 3 maps to the suggestion category and type id "03".
                intent.putExtra("feedback_type", 3);
                intent.setClass(FeedbackActivity.this,InputFeedbackMessageActivity.class);
                startActivity(intent);
            }
        });

        //其他反馈
        mRlOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // 4 maps to the other category and type id "04". A value outside 1 to 4 would
                // leave the input screen's title and type name unset.
                intent.putExtra("feedback_type", 4);
                intent.setClass(FeedbackActivity.this,InputFeedbackMessageActivity.class);
                startActivity(intent);
            }
        });
    }
    public int REQUEST_FEEDBACK = 10;
}
