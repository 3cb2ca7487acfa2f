/*
 * Screen for changing the logged-in resident's name. It fills an edit box with the current name,
 * checks that it is not empty on Amend, and posts the full resident record with the new name to
 * the resident sync endpoint. On a successful reply it closes, replaces the global resident
 * records with the server's copy and refreshes the main page, the resident info screen and
 * matching family group entries. Failures show an error dialog instead.
 */
package com.brivevia.medibasehealth.Mine.AmendInfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivevia.medibasehealth.Dialog.ResultImageDialog;
import com.brivevia.medibasehealth.Dialog.ShowDialog;
import com.brivevia.medibasehealth.Dialog.WaittingDialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.RegisterBean;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.FactoryUtil;
import com.brivevia.medibasehealth.utils.HttpsUtils;
import com.leaf.library.StatusBarUtil;

public class AmendNameActivity extends AppCompatActivity {


    private RelativeLayout mRlBack;

    private TextView mTxtProject;

    private Button mBtnAmend;

    private EditText mEdName;

    WaittingDialog mWaittingDialog;

    ShowDialog mShowDialog;

    ResultImageDialog mResultImageDialog;

    ConstraintLayout ClHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amend_name);

        mRlBack = findViewById(R.id.rl_back);

        mTxtProject = findViewById(R.id.txt_project);

        mBtnAmend = findViewById(R.id.btn_amend);

        mEdName = findViewById(R.id.ed_name);

        ClHead = (ConstraintLayout) findViewById(R.id.cl_head);

        StatusBarUtil.setGradientColor(AmendNameActivity.this, ClHead);

        // Built once here and reused by checkoutData for its validation message.
        mShowDialog = new ShowDialog(AmendNameActivity.this);

        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AmendNameActivity.this.finish();

            }
        });

        mEdName.setText(GlobalObjects.mLoginResidentInfo.name);

        mBtnAmend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (checkoutData()) {

                    AmendResidentInfo();

                }

            }
        });


    }


    /**
     * Apart from the edited name, every field is copied from the logged-in resident, so the
     * request carries the current values for the rest of the record.
     */
    public void AmendResidentInfo() {

        mWaittingDialog = new WaittingDialog(AmendNameActivity.this);
        mWaittingDialog.setText("正在保存");
        mWaittingDialog.show();

        RegisterBean mRegisterBean = new RegisterBean();
        mRegisterBean.userId = GlobalObjects.mLoginResidentInfo.userId;
        mRegisterBean.enable = "1";
        mRegisterBean.name = mEdName.getText().toString();
        mRegisterBean.sexId = GlobalObjects.mLoginResidentInfo.sexId;
        mRegisterBean.sexName = GlobalObjects.mLoginResidentInfo.sexName;
        mRegisterBean.birthday = GlobalObjects.mLoginResidentInfo.birthday;
        mRegisterBean.mobilePhone = GlobalObjects.mLoginResidentInfo.mobilePhone;

        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SYNC_RESIDENT_INFO, mRegisterBean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String result, IBean bean) {
                super.onResult(result, bean);

                // Dialogs, views and activities are touched below, so the result handling runs on
                // the UI thread.
                AmendNameActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        mWaittingDialog.dismiss();

                        // No bean means no usable reply, which is shown as a connection failure;
                        // isSuccess false is shown as a failed change.
                        if (bean == null) {
                            showResultImageDialog("网络连接失败",false);
                            return;
                        }

                        RegisterBean mRegisterBean = (RegisterBean) bean;

                        if (mRegisterBean.isSuccess == false){
                            showResultImageDialog("修改失败",false);
                        }else {

                            AmendNameActivity.this.finish();

                            // Checked before the login record is replaced on the next line: when
                            // the measured resident is the one logged in, it too becomes the
                            // server's returned record.
                            if (GlobalObjects.mLoginResidentInfo.residentId.equals(GlobalObjects.mMeasureResidentInfo.residentId)) GlobalObjects.mMeasureResidentInfo = mRegisterBean.resultBean;
                            GlobalObjects.mLoginResidentInfo = mRegisterBean.resultBean;

                            // Each of these shared references must already be set, since the
                            // refresh calls use them directly.
                            FactoryUtil.mMainActivity.setLoginResidentInfo();

                            FactoryUtil.mMainActivity.mMinePage.setResidentInfo();

                            FactoryUtil.mResidentInfoActicity.setdata();

                            // Only the name is copied into family group entries whose residentId
                            // matches; other fields there keep their old values.
                            if (GlobalObjects.mFamilyGroupBean.residentInfoBeans != null){
                                for (int i=0;i<GlobalObjects.mFamilyGroupBean.residentInfoBeans.size();i++){
                                    if (GlobalObjects.mFamilyGroupBean.residentInfoBeans.get(i).residentId.equals(mRegisterBean.resultBean.residentId)){
                                        GlobalObjects.mFamilyGroupBean.residentInfoBeans.get(i).name = mRegisterBean.resultBean.name;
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
     * Builds a fresh result dialog on each call, with the success icon when isSuccess is true and
     * the error icon otherwise.
     */
    private void showResultImageDialog(String str,boolean isSuccess){

        if (isSuccess){

            mResultImageDialog = new ResultImageDialog(AmendNameActivity.this);
            mResultImageDialog.setText(str, getResources().getDrawable(R.drawable.success));
            mResultImageDialog.show();
        }else {
            mResultImageDialog = new ResultImageDialog(AmendNameActivity.this);
            mResultImageDialog.setText(str, getResources().getDrawable(R.drawable.error));
            mResultImageDialog.show();
        }

    }


    /**
     * Returns false and shows a message when the name is empty; TextUtils.isEmpty only checks
     * length, so a name made of spaces such as "  " passes.
     */
    private boolean checkoutData(){

        if (TextUtils.isEmpty(mEdName.getText().toString())){
            mShowDialog.setText("姓名不能为空");
            mShowDialog.show();
            return false;
        }


        return true;
    }

}
