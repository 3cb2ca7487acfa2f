/*
 * Screen for changing the logged-in resident's birthday. It shows the current value from
 * GlobalObjects.mLoginResidentInfo and lets the user pick a new one in a year-month-day dialog. On
 * OK it posts the full resident record with the new date to the resident sync endpoint. The reply
 * is handled on the UI thread: it either shows an error dialog or closes the screen, swaps the
 * global resident records for the server's copy and pushes the change into the main page, the
 * resident info screen and the family group list.
 */
package com.brivevia.medibasehealth.Mine.AmendInfo;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivevia.medibasehealth.Dialog.DateTimeDialogOnlyYMD;
import com.brivevia.medibasehealth.Dialog.ResultImageDialog;
import com.brivevia.medibasehealth.Dialog.WaittingDialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.RegisterBean;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.FactoryUtil;
import com.brivevia.medibasehealth.utils.HttpsUtils;
import com.leaf.library.StatusBarUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AmendBirthActivity extends AppCompatActivity {

    private RelativeLayout mRlBack;

    private TextView mTxtProject;

    private Button mBtnOK;

    private TextView mTxtBirth;

    private RelativeLayout mRlSelectBirth;

    DateTimeDialogOnlyYMD mDateTimeDialogOnlyYMD;

    ResultImageDialog mResultImageDialog;

    WaittingDialog mWaittingDialog;

    ConstraintLayout ClHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amend_birth);

        mRlBack = findViewById(R.id.rl_back);

        mTxtProject = findViewById(R.id.txt_project);

        mBtnOK = findViewById(R.id.btn_OK);

        mTxtBirth = findViewById(R.id.txt_birth);

        mRlSelectBirth = findViewById(R.id.rl_select_birth);

        ClHead = (ConstraintLayout) findViewById(R.id.cl_head);

        StatusBarUtil.setGradientColor(AmendBirthActivity.this, ClHead);



        // The label's text doubles as the value sent on save and as the date the picker starts
        // from.
        mTxtBirth.setText(GlobalObjects.mLoginResidentInfo.birthday);

        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AmendBirthActivity.this.finish();

            }
        });


        mRlSelectBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new dialog is built on each tap, seeded with the label's current text, so
                // reopening it starts from the last chosen date.
                mDateTimeDialogOnlyYMD = new DateTimeDialogOnlyYMD(AmendBirthActivity.this, new DateTimeDialogOnlyYMD.MyOnDateSetListener() {
                    @Override
                    public void onDateSet(Date date, int flag) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        // Formatting, then splitting and rejoining, gives the same yyyy-MM-dd
                        // text; for example 3 May 1990 becomes 1990-05-03.
                        String[] str = format.format(date).split("-");
                        mTxtBirth.setText(str[0] + "-" + str[1] + "-" + str[2]);
                    }
                }, true, true, true,mTxtBirth.getText().toString());
                mDateTimeDialogOnlyYMD.hideOrShow();

            }
        });


        mBtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AmendResidentInfo();

            }
        });


    }


    /**
     * Sends every profile field, not just the birthday: the others are copied from the logged-in
     * resident, so only the date differs from the current values.
     */
    public void AmendResidentInfo() {

        mWaittingDialog = new WaittingDialog(AmendBirthActivity.this);
        mWaittingDialog.setText("正在保存");
        mWaittingDialog.show();

        RegisterBean mRegisterBean = new RegisterBean();
        mRegisterBean.userId = GlobalObjects.mLoginResidentInfo.userId;
        mRegisterBean.enable = "1";
        mRegisterBean.birthday = mTxtBirth.getText().toString();
        mRegisterBean.name = GlobalObjects.mLoginResidentInfo.name;
        mRegisterBean.sexId = GlobalObjects.mLoginResidentInfo.sexId;
        mRegisterBean.sexName = GlobalObjects.mLoginResidentInfo.sexName;
        mRegisterBean.mobilePhone = GlobalObjects.mLoginResidentInfo.mobilePhone;

        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SYNC_RESIDENT_INFO, mRegisterBean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String result, IBean bean) {
                super.onResult(result, bean);

                // Everything below touches views, dialogs or activities, so the result handling is
                // posted to the UI thread rather than run in the web callback directly.
                AmendBirthActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        mWaittingDialog.dismiss();

                        // A null bean is treated as no usable reply and reported as a connection
                        // failure; a reply with isSuccess false is reported as a failed change.
                        if (bean == null) {
                            showResultImageDialog("网络连接失败",false);
                            return;
                        }

                        RegisterBean mRegisterBean = (RegisterBean) bean;

                        if (mRegisterBean.isSuccess == false){
                            showResultImageDialog("修改失败",false);

                        }else {

                            AmendBirthActivity.this.finish();

                            // This comparison must run before the next line overwrites
                            // mLoginResidentInfo; if the measured resident is the logged-in one,
                            // both globals take the server's returned record.
                            if (GlobalObjects.mLoginResidentInfo.residentId.equals(GlobalObjects.mMeasureResidentInfo.residentId)) GlobalObjects.mMeasureResidentInfo = mRegisterBean.resultBean;
                            GlobalObjects.mLoginResidentInfo = mRegisterBean.resultBean;

                            // Refreshes the main activity, its Mine page and the resident info
                            // screen from the new globals; each of these shared references must
                            // already be set when a save succeeds.
                            FactoryUtil.mMainActivity.setLoginResidentInfo();

                            FactoryUtil.mMainActivity.mMinePage.setResidentInfo();

                            FactoryUtil.mResidentInfoActicity.setdata();

                            // Family group entries with the same residentId get only the new
                            // birthday copied in; their other fields are left as they were.
                            if (GlobalObjects.mFamilyGroupBean.residentInfoBeans != null){
                                for (int i=0;i<GlobalObjects.mFamilyGroupBean.residentInfoBeans.size();i++){
                                    if (GlobalObjects.mFamilyGroupBean.residentInfoBeans.get(i).residentId.equals(mRegisterBean.resultBean.residentId)){
                                        GlobalObjects.mFamilyGroupBean.residentInfoBeans.get(i).birthday = mRegisterBean.resultBean.birthday;
                                    }
                                }
                            }
                        }

                    }
                });

            }
        });

    }


    /**
     * Shows a result dialog with the given text, using the success icon when isSuccess is true and
     * the error icon otherwise; each call builds a new dialog.
     */
    private void showResultImageDialog(String str,boolean isSuccess){

        if (isSuccess){

            mResultImageDialog = new ResultImageDialog(AmendBirthActivity.this);
            mResultImageDialog.setText(str, getResources().getDrawable(R.drawable.success));
            mResultImageDialog.show();
        }else {
            mResultImageDialog = new ResultImageDialog(AmendBirthActivity.this);
            mResultImageDialog.setText(str, getResources().getDrawable(R.drawable.error));
            mResultImageDialog.show();
        }

    }

}
