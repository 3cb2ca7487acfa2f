/*
 * Shows a screen of conversion records with a back area in its header. onCreate binds the header
 * views, makes the back area close the activity, builds four fixed records in memory and hands
 * them to an IntegralConversionRecordAdapter on a RecyclerView. Nothing is loaded from storage or
 * the network, and the list is built again each time the activity is created.
 */
package com.example.medibasehealth.Home.Integral;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.medibasehealth.Integral.IntegralConversionRecordAdapter;
import com.example.medibasehealth.R;
import com.example.medibasehealth.bean.IntegralConversionRecordBean;

import java.util.ArrayList;
import java.util.List;

public class ConversionRecordActivity extends AppCompatActivity {
    private final static String TAG = "ConversionRecordActivity";
    private RelativeLayout mRlHead;
    private RelativeLayout mRlBack;
    private TextView mTxtProject;
    private RecyclerView mRecyclerView;
    List<IntegralConversionRecordBean> mIntegralConversionRecordBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversion_record);
        mRlHead = findViewById(R.id.rl_head);
        mRlBack = findViewById(R.id.rl_back);
        mTxtProject = findViewById(R.id.txt_project);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends this activity and returns to the one beneath it, such as IntegralActivity
                // when opened from there.
                finish();
            }

        });
        // The records are hard-coded; each takes a text label, two integers and a timestamp string
        // in year-month-day hour:minute:second form.
        mIntegralConversionRecordBeans = new ArrayList<>();
        mIntegralConversionRecordBeans.add(new IntegralConversionRecordBean("某某体温计", 200, 1, "2020-01-01 10:00:00"));
        mIntegralConversionRecordBeans.add(new IntegralConversionRecordBean("某某血压计", 200, 2, "2020-02-01 10:12:00"));
        mIntegralConversionRecordBeans.add(new IntegralConversionRecordBean("某某胎心仪", 200, 5, "2020-04-01 13:00:00"));
        mIntegralConversionRecordBeans.add(new IntegralConversionRecordBean("某某体温计", 200, 2, "2020-06-01 07:00:00"));
        // A span count of 1 makes the grid behave as a plain vertical list, one record per row.
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(ConversionRecordActivity.this, 1);
        mRecyclerView.setLayoutManager(gridLayoutManager1);
        // The adapter receives this list itself, so the records shown are exactly these four.
        IntegralConversionRecordAdapter integralConversionRecordAdapter = new IntegralConversionRecordAdapter(ConversionRecordActivity.this, mIntegralConversionRecordBeans);
        mRecyclerView.setAdapter(integralConversionRecordAdapter);

    }
}
