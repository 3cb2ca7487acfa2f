/*
 * Builds the integral screen. onCreate binds the header, integral text and rule views, makes the
 * back area close the activity and the conversion record text open ConversionRecordActivity. It
 * then fills a two-column grid with six hard-coded IntegralCommodityBean items through
 * IntegrayCommodityAdapter. The items exist only in the list handed to that adapter; mTxtIntegral
 * and mLlIntegralRule are looked up but get no data or listener here.
 */
package com.example.medibasehealth.Home.Integral;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.medibasehealth.R;
import com.example.medibasehealth.bean.IntegralCommodityBean;

import java.util.ArrayList;
import java.util.List;

public class IntegralActivity extends AppCompatActivity {
    private RelativeLayout mRlHead;
    private RelativeLayout mRlBack;
    private TextView mTxtProject;
    private TextView mTxtConversionRecord;
    private TextView mTxtIntegral;
    private LinearLayout mLlIntegralRule;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        mRlHead = findViewById(R.id.rl_head);
        mRlBack = findViewById(R.id.rl_back);
        mTxtProject = findViewById(R.id.txt_project);
        mTxtConversionRecord = findViewById(R.id.txt_conversion_record);
        mTxtIntegral = findViewById(R.id.txt_integral);
        mLlIntegralRule = findViewById(R.id.ll_integral_rule);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });
        mTxtConversionRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the record screen on top of this one, so its back area returns here.
                startActivity(new Intent(IntegralActivity.this, ConversionRecordActivity.class));
            }
        });

        // Each item takes a text label, an integer and a boolean; several items repeat the same
        // label and value.
        List<IntegralCommodityBean> integralCommodityBeans = new ArrayList<>();
        integralCommodityBeans.add(new IntegralCommodityBean("体温计", 200, true));
        integralCommodityBeans.add(new IntegralCommodityBean("血压计", 300, true));
        integralCommodityBeans.add(new IntegralCommodityBean("心电仪", 400, true));
        integralCommodityBeans.add(new IntegralCommodityBean("体温计", 200, true));
        integralCommodityBeans.add(new IntegralCommodityBean("体温计", 200, true));
        integralCommodityBeans.add(new IntegralCommodityBean("体温计", 200, true));
        // Two spans place items two per row, so six items fill three rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(IntegralActivity.this, 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // Tells RecyclerView that its own size does not depend on the adapter's content, so item
        // changes need not remeasure the whole view.
        mRecyclerView.setHasFixedSize(true);
        IntegrayCommodityAdapter integrayCommodityAdapter = new IntegrayCommodityAdapter(IntegralActivity.this, integralCommodityBeans);
        mRecyclerView.setAdapter(integrayCommodityAdapter);

    }
}
