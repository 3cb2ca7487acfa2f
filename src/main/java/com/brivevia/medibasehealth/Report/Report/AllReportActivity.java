/*
 * Shows a report menu for one measurement day: onCreate reads the "CreateTime" extra, displays it
 * in the header and wires one click listener per button. The back area only finishes this screen,
 * while each of the six report buttons starts a different report or record activity and forwards
 * the same "CreateTime" value under the same key. The listeners hold no state of their own; they
 * all read the CreateTime field, which is set once in onCreate before any listener is attached.
 */
package com.brivevia.medibasehealth.Report.Report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.Report.Record.MeasureBabySpo2RecordActivity;
import com.brivevia.medibasehealth.Report.Record.MeasureBabyTempRecordActivity;
import com.brivevia.medibasehealth.Report.Record.MeasureEcgRecordActivity;
import com.brivevia.medibasehealth.Report.Record.MeasureFhtRecordActivity;
import com.brivevia.medibasehealth.Report.Record.MeasureSleepRecordActivity;
import com.leaf.library.StatusBarUtil;

public class AllReportActivity extends AppCompatActivity {


    private RelativeLayout mRlBack;
    private TextView mTxtProject;
    private TextView mTxtCreateTime;
    private Button mBtnLookMeasureReport;
    private Button mBtnLookEcgReport;
    private Button mBtnLookBabySpo2Report;
    private Button mBtnLookSleepReport;
    private Button mBtnLookFhtReport;
    private Button mBtLookBabyTempReport;
    /**
     * Set once from the incoming intent and read by every report listener at click time, so each
     * downstream screen receives the exact string this screen was opened with; if the extra is
     * absent this stays null and null is what gets forwarded.
     */
    String CreateTime;
    ConstraintLayout ClHead;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_report);
        mRlBack = findViewById(R.id.rl_back);
        mTxtProject = findViewById(R.id.txt_project);
        mTxtCreateTime = findViewById(R.id.txt_createTime);
        mBtnLookMeasureReport = findViewById(R.id.btn_look_measure_report);
        mBtnLookEcgReport = findViewById(R.id.btn_look_ecg_report);
        mBtnLookBabySpo2Report = findViewById(R.id.btn_look_baby_spo2_report);
        mBtnLookSleepReport = findViewById(R.id.btn_look_sleep_report);
        mBtnLookFhtReport = findViewById(R.id.btn_look_fht_report);
        mBtLookBabyTempReport = findViewById(R.id.btn_look_baby_temp_report);
        ClHead = findViewById(R.id.cl_head);
        // Needs ClHead to be looked up first, because the header view is what the status-bar
        // gradient is applied to.
        StatusBarUtil.setGradientColor(this,ClHead);
        CreateTime = getIntent().getStringExtra("CreateTime");
        mTxtCreateTime.setText(CreateTime);
        // Back only closes this screen and starts nothing, so whichever screen launched it becomes
        // visible again.
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // MeasureDataReportActivity both shows this CreateTime and queries the server with it, so
        // the value must keep the form that screen expects as a day.
        mBtnLookMeasureReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("CreateTime",CreateTime);
                intent.setClass(AllReportActivity.this,MeasureDataReportActivity.class);
                startActivity(intent);
            }
        });
        // This and the listeners below repeat one pattern: a fresh explicit Intent carrying
        // CreateTime, aimed at one record activity, so adding a report type means adding a button
        // and another listener of this shape.
        mBtnLookEcgReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("CreateTime",CreateTime);
                intent.setClass(AllReportActivity.this,MeasureEcgRecordActivity.class);
                startActivity(intent);
            }
        });
        mBtnLookBabySpo2Report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("CreateTime",CreateTime);
                intent.setClass(AllReportActivity.this,MeasureBabySpo2RecordActivity.class);
                startActivity(intent);
            }
        });
        mBtLookBabyTempReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("CreateTime",CreateTime);
                intent.setClass(AllReportActivity.this,MeasureBabyTempRecordActivity.class);
                startActivity(intent);
            }
        });
        mBtnLookSleepReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("CreateTime",CreateTime);
                intent.setClass(AllReportActivity.this,MeasureSleepRecordActivity.class);
                startActivity(intent);
            }
        });
        // The last listener targets MeasureFhtRecordActivity; like the others it is attached
        // inside onCreate after CreateTime has been read.
        mBtnLookFhtReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("CreateTime",CreateTime);
                intent.setClass(AllReportActivity.this,MeasureFhtRecordActivity.class);
                startActivity(intent);
            }
        });
    }

}
