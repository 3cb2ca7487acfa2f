/*
 * Shows the resident's sign-in totals, points and grade progress, and lets them sign in once per
 * calendar day. onCreate first fills the views from an empty result and sets the button from a
 * locally cached date, then queries the server. The query's answer replaces mResultSignBean and is
 * rendered by showSignDetail. SignIn posts a new record whose counters come from mResultSignBean.
 * On success it caches today's date, updates the home page and renders the returned result.
 * Returning from the points screen with the matching code re-runs the query.
 */
package com.brivevia.medibasehealth.Home.SignIn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brivevia.medibasehealth.Dialog.ShowDialog;
import com.brivevia.medibasehealth.Dialog.WaittingDialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.Home.Integral.IntegralActivity;
import com.brivevia.medibasehealth.Home.Integral.SignInRuleActivity;
import com.brivevia.medibasehealth.Home.View.SignInDayView;
import com.brivevia.medibasehealth.MApplication;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.ResultSignBean;
import com.brivevia.medibasehealth.bean.SearchSignInfoBean;
import com.brivevia.medibasehealth.bean.SignedBean;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.DateTimeUtil;
import com.brivevia.medibasehealth.utils.FactoryUtil;
import com.brivevia.medibasehealth.utils.HttpsUtils;
import com.brivevia.medibasehealth.utils.ToastUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SignInActivity extends AppCompatActivity {
    private static final String TAG = "SignInActivity";
    private RelativeLayout mRlHead;
    private RelativeLayout mRlBack;
    private TextView mTxtProject;
    private LinearLayout mLlDay;
    private TextView mTxtIntegral;
    private LinearLayout mLlIntegral;
    private TextView mTxtContinuityDays;
    private TextView mTxtCurrentLevel;
    private TextView mTxtNextLevel;
    private ProgressBar mSignInProgress;
    private Button mBtnSignIn;
    ShowDialog mShowDialog;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private TextView mTxtLookRule;

    WaittingDialog mWaittingDialog;
    /**
     * Latest server result. SignIn adds one to its continuity and cumulative counters, so until
     * the first query succeeds those counters come from a freshly constructed bean.
     */
    ResultSignBean mResultSignBean = new ResultSignBean();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        mRlHead = findViewById(R.id.rl_head);
        mRlBack = findViewById(R.id.rl_back);
        mTxtProject = findViewById(R.id.txt_project);
        mLlDay = findViewById(R.id.ll_day);
        mLlIntegral = findViewById(R.id.ll_integral);
        mTxtIntegral = findViewById(R.id.txt_integral);
        mTxtContinuityDays = findViewById(R.id.txt_continuity_days);
        mTxtCurrentLevel = findViewById(R.id.txt_current_level);
        mSignInProgress = findViewById(R.id.sign_in_progress);
        mTxtNextLevel = findViewById(R.id.txt_next_level);
        mBtnSignIn = findViewById(R.id.btn_sign_in);
        mTxtLookRule = findViewById(R.id.txt_look_rule);

        mWaittingDialog = new WaittingDialog(this);
        mShowDialog = new ShowDialog(this);

        sharedPreferences = getSharedPreferences("远联健康MedibaseHealth", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mLlIntegral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignInActivity.this, IntegralActivity.class);
                // The request code is checked in onActivityResult, which re-queries when the
                // points screen answers with the same code.
                startActivityForResult(intent, MApplication.CONVERSION_PRODUCE);
            }
        });

        mTxtLookRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignInActivity.this, SignInRuleActivity.class);
                startActivity(intent);
            }
        });

        // An empty result is rendered before the network answers, so the views hold values
        // immediately. setSignInStatus runs afterwards so the locally cached sign-in date decides
        // the button until the server reply re-renders it.
        showSignDetail(new ResultSignBean());
        setSignInStatus();

        searchSignedRecord();

        mBtnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignIn();
            }
        });
    }

    /**
     * Posts one sign-in record. The waiting dialog stays up until the callback, and every UI
     * change happens on the main thread.
     */
    private void SignIn() {
        mWaittingDialog.setText(getResources().getString(R.string.Checking_in));
        mWaittingDialog.show();
        String time = DateTimeUtil.getCurrentTime2();
        final SignedBean signedBean = new SignedBean();
        //客户相关字段
        signedBean.clientId = "110";
        signedBean.clientName = "示例Android-APP";
        signedBean.projectId = "100";
        signedBean.projectName = "样例";
        signedBean.serviceCenterId = "101";
        signedBean.serviceCenterName ="样例";
        signedBean.tradeId = "100";
        signedBean.tradeName = "企业";
        signedBean.createTime = time;

        signedBean.signedTime = time;
        //连续签到
        signedBean.continuityDays = mResultSignBean.signedRecordBean.continuityDays +1;
        //累计签到
        signedBean.cumulativeDays = mResultSignBean.signedRecordBean.cumulativeDays +1;
        //用户相关字段
        signedBean.userId = GlobalObjects.mLoginResidentInfo.userId;

        HttpsUtils.returnBeanFromWeb_post(ConnectURL.CREATE_SIGNED_RECORD, signedBean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String jsonString, final IBean bean) {
                super.onResult(jsonString, bean);
                mWaittingDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null bean means the request or its parsing produced nothing. A failure
                        // dialog is shown and no state changes.
                        if (bean == null){
                            mShowDialog.setText(getResources().getString(R.string.Access_failed));
                            mShowDialog.show();
                            return;
                        }

                        final SignedBean signedBean1 = (SignedBean) bean;
                        // A server-side rejection shows the server's own message rather than a
                        // fixed string.
                        if (!signedBean1.isSuccess){
                            mShowDialog.setText(signedBean1.msg);
                            mShowDialog.show();
                            return;
                        }
                        new ToastUtil(SignInActivity.this, Toast.LENGTH_SHORT,getResources().getString(R.string.Sign_in_successfully)).show();
                        // The key combines the resident id with a suffix, and the value is today's
                        // date only. setSignInStatus compares this exact format to decide whether
                        // today is already signed.
                        editor.putString(GlobalObjects.mLoginResidentInfo.residentId+"-signIn_time", DateTimeUtil.getCurrentTime("yyyy-MM-dd"));
                        editor.commit();
                        // The home page's sign text is refreshed through the globally held main
                        // activity, so that screen matches without reloading.
                        FactoryUtil.mMainActivity.mHomePage.setSignText();
                        mBtnSignIn.setText(getResources().getString(R.string.Checked_in));
                        mBtnSignIn.setEnabled(false);
                        // The button is set to the signed state before rendering. showSignDetail
                        // then sets it again from the returned record's signedTime.
                        showSignDetail(signedBean1.resultBean);
                    }
                });

            }
        });
    }

    /**
     * Asks for page 1 with a limit of 1, so only the latest sign-in record comes back, together
     * with the resident's points and grade settings.
     */
    private void searchSignedRecord(){
        mWaittingDialog.setText(getResources().getString(R.string.Querying_information));
        mWaittingDialog.show();

        SearchSignInfoBean searchSignInfoBean = new SearchSignInfoBean();
        //客户相关字段
        searchSignInfoBean.clientId = "110";
        searchSignInfoBean.clientName = "示例Android-APP";
        searchSignInfoBean.projectId = "100";
        searchSignInfoBean.projectName = "样例";
        searchSignInfoBean.tradeId = "100";
        searchSignInfoBean.tradeName = "企业";
        searchSignInfoBean.serviceCenterId = "101";
        searchSignInfoBean.serviceCenterName = "样例";
        //用户相关字段
        searchSignInfoBean.userId = GlobalObjects.mLoginResidentInfo.userId;
        searchSignInfoBean.residentId = GlobalObjects.mLoginResidentInfo.residentId;
        searchSignInfoBean.page = "1";
        searchSignInfoBean.pageLimit = "1";

        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_SIGNED_RECORD_AND_POINTS_INFO, searchSignInfoBean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String jsonString, final IBean bean) {
                super.onResult(jsonString, bean);
                mWaittingDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bean == null){
                            mShowDialog.setText(getResources().getString(R.string.Access_failed));
                            mShowDialog.show();
                            return;
                        }

                        SearchSignInfoBean results = (SearchSignInfoBean) bean;
                        if (!results.isSuccess){
                            mShowDialog.setText(getResources().getString(R.string.Query_failed));
                            mShowDialog.show();
                            return;
                        }
                        // Stored so the next SignIn builds its counters on these values.
                        mResultSignBean = results.resultBean;
                        showSignDetail(results.resultBean);
                    }
                });

            }
        });
    }

    /**
     *  显示签到详情
     */
    private void showSignDetail(ResultSignBean resultBean) {
        // Views from the previous render are removed first, so repeated calls never append extra
        // digits.
        mLlDay.removeAllViews();
        // One SignInDayView is added per character of the cumulative count's decimal text. For
        // example, 125 gives three views showing "1", "2" and "5".
        for (int i = 0; i < String.valueOf(resultBean.signedRecordBean.cumulativeDays).length(); i++) {
            String numerical = String.valueOf(String.valueOf(resultBean.signedRecordBean.cumulativeDays).charAt(i));
            SignInDayView signInDayView = new SignInDayView(SignInActivity.this, numerical);
            mLlDay.addView(signInDayView);
        }

        mTxtContinuityDays.setText(String.valueOf(resultBean.signedRecordBean.continuityDays));

        // An empty signedTime means no record exists, so signing is allowed.
        if (TextUtils.isEmpty(resultBean.signedRecordBean.signedTime)){
            mBtnSignIn.setEnabled(true);
            mBtnSignIn.setText(getResources().getString(R.string.Sign_in_now));
        }else {
            // The stored timestamp keeps only its date part, which is compared with today's date
            // in the same format. Signing is blocked only when they match.
            String time = DateTimeUtil.StrToStr("yyyy-MM-dd HH:mm:ss","yyyy-MM-dd",resultBean.signedRecordBean.signedTime);
            if (time.equals(DateTimeUtil.getCurrentTime("yyyy-MM-dd"))){
                mBtnSignIn.setEnabled(false);
                mBtnSignIn.setText(getResources().getString(R.string.Checked_in));
            }else {
                mBtnSignIn.setEnabled(true);
                mBtnSignIn.setText(getResources().getString(R.string.Sign_in_now));
            }
        }


        mTxtIntegral.setText(String.valueOf(resultBean.memberPointsInfoBean.totalPoints));
        mTxtCurrentLevel.setText(resultBean.memberPointsInfoBean.userLevel);
        // A null cumulativeTimes means no further grade threshold is set. The bar is shown full
        // and the next level reads MAX.
        if (resultBean.pointsRuleGradeDeployBean.cumulativeTimes==null){
            mSignInProgress.setProgress(100);
            mTxtNextLevel.setText("MAX");
        }else {
            // Zero accumulated points, or a zero threshold, shows an empty bar without computing a
            // ratio.
            if (resultBean.memberPointsInfoBean.accumulatedPoints==0||resultBean.pointsRuleGradeDeployBean.cumulativeTimes==0){
                mSignInProgress.setProgress(0);
            }else {
                float point = 0;
                DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));//格式化小数
                // Progress is the share of the way from pointsValue to cumulativeTimes, rounded to
                // two decimals. For example, 150 accumulated, 100 and 300 give 50/200 = 0.25,
                // shown as 25. The US symbols make the separator a dot, so Float.valueOf can parse
                // the text in any device locale.
                String str = df.format((float) (resultBean.memberPointsInfoBean.accumulatedPoints-resultBean.pointsRuleGradeDeployBean.pointsValue)/(resultBean.pointsRuleGradeDeployBean.cumulativeTimes-resultBean.pointsRuleGradeDeployBean.pointsValue));
                point = Float.valueOf(str);
                mSignInProgress.setProgress(Integer.valueOf((int) (point*100)));
            }

            // When userLevel equals sourceDetail, the current level is shown as the next one.
            // Otherwise userLevel must be a decimal integer string and the next level is that
            // number plus one, so "3" shows "4".
            String gradeName = resultBean.memberPointsInfoBean.userLevel.equals(resultBean.pointsRuleGradeDeployBean.sourceDetail)?
                    resultBean.memberPointsInfoBean.userLevel:""+(Integer.valueOf(resultBean.memberPointsInfoBean.userLevel)+1);
            mTxtNextLevel.setText(gradeName);
        }
    }

    /**
     * Sets the button only from the date cached by a successful SignIn for this resident. An empty
     * value or any date other than today leaves signing enabled.
     */
    private void setSignInStatus() {
        String signIndate = sharedPreferences.getString(GlobalObjects.mLoginResidentInfo.residentId+"-signIn_time", "");
        if (TextUtils.isEmpty(signIndate)){
            mBtnSignIn.setEnabled(true);
            mBtnSignIn.setText(getResources().getString(R.string.Sign_in_now));
        }else {
            if (signIndate.equals(DateTimeUtil.getCurrentTime("yyyy-MM-dd"))) {
                mBtnSignIn.setEnabled(false);
                mBtnSignIn.setText(getResources().getString(R.string.Checked_in));
            } else {
                mBtnSignIn.setEnabled(true);
                mBtnSignIn.setText(getResources().getString(R.string.Sign_in_now));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must equal CONVERSION_PRODUCE. Any other
        // return leaves the displayed points unchanged.
        if (requestCode == MApplication.CONVERSION_PRODUCE && resultCode == MApplication.CONVERSION_PRODUCE){
            searchSignedRecord();
        }
    }
}
