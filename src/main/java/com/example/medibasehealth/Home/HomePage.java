/*
 * Provides the home screen as a BasePage whose content is inflated from home_page into the page
 * itself. The constructor looks up the menu entries and binds their click handlers. Three entries
 * open other activities (NewActivity, HealthKnowleageActivity, SignInActivity) through the hosting
 * MainActivity. Three others show a custom toast saying that the feature is not open yet.
 */
package com.example.medibasehealth.Home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.medibasehealth.BasePage;
import com.example.medibasehealth.Home.HealthKnowleage.HealthKnowleageActivity;
import com.example.medibasehealth.Home.NewActivity.NewActivity;
import com.example.medibasehealth.Home.SignIn.SignInActivity;
import com.example.medibasehealth.MainActivity;
import com.example.medibasehealth.R;
import com.example.medibasehealth.utils.ToastUtil;

public class HomePage extends BasePage {
    private static final String TAG = "HomePage";
    private LinearLayout mLlHomeNewActivity;
    MainActivity mActivity;
    private LinearLayout mLlHomeOnlineInquiry;
    private LinearLayout mLlHomeOnlineStore;
    private LinearLayout mLlHomeHealthKnowledge;
    private LinearLayout mLlHomeHealthAssess;
    private RelativeLayout mRlSignIn;
    private Button mBtnSignIn;
    private TextView mTxtLookRule;
    private RelativeLayout mRlWelfare;
    private Button mBtnGo;

    public HomePage(Context mContext) {
        super(mContext);
        initView(mContext);
    }

    /**
     * The context must be the MainActivity that hosts the page: it is cast to MainActivity and
     * used both for inflation and to start activities, and any other context throws
     * ClassCastException. It is final so the anonymous listeners below can capture it.
     */
    private void initView(final Context mContext) {
        mActivity = (MainActivity) mContext;
        // Passing this with attachToRoot true adds the inflated layout as children of the page.
        // That is why the findViewById calls that follow search this page, and why they must run
        // after this line.
        mActivity.getLayoutInflater().inflate(R.layout.home_page, this, true);
        mLlHomeNewActivity = findViewById(R.id.ll_home_new_activity);
        mLlHomeOnlineInquiry = findViewById(R.id.ll_home_online_inquiry);
        mLlHomeOnlineStore = findViewById(R.id.ll_home_online_store);
        mLlHomeHealthKnowledge = findViewById(R.id.ll_home_health_knowledge);
        mLlHomeHealthAssess = findViewById(R.id.ll_home_health_assess);
        mRlSignIn = findViewById(R.id.rl_sign_in);
        mBtnSignIn = findViewById(R.id.btn_sign_in);
        mTxtLookRule = findViewById(R.id.txt_look_rule);
        mRlWelfare = findViewById(R.id.rl_welfare);
        mBtnGo = findViewById(R.id.btn_go);
        mLlHomeNewActivity.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext and mActivity refer to the same object, so the Intent and startActivity
                // share one context.
                mActivity.startActivity(new Intent(mContext, NewActivity.class));
            }
        });
        mLlHomeOnlineInquiry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast reads "online consultation -- not yet open"; the store and health
                // assessment entries below follow the same pattern.
                new ToastUtil(mContext, R.layout.toast_layout, "在线问诊--暂未开放 ").show();
            }
        });
        mLlHomeOnlineStore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new ToastUtil(mContext, R.layout.toast_layout, "在线商城--暂未开放 ").show();

            }
        });
        mLlHomeHealthKnowledge.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mContext, HealthKnowleageActivity.class));
            }
        });
        mLlHomeHealthAssess.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new ToastUtil(mContext, R.layout.toast_layout, "健康评估-暂未开放 ").show();


            }
        });
        mBtnSignIn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mContext, SignInActivity.class));
            }
        });

    }

    /**
     * Adds nothing beyond BasePage's attach handling, because the constructor has already bound
     * the views.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

}
