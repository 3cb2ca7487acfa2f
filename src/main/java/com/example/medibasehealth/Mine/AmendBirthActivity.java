/*
 * Lets the logged-in resident change their birthday. The current value from
 * GlobalObjects.mLoginResidentInfo is shown, and a year-month-day picker dialog replaces that
 * text. The OK button posts the full resident record, with the new birthday, to
 * ConnectURL.SYNC_RESIDENT_INFO. On a successful reply the returned record becomes the global
 * login info, and the main activity, its Mine page and the resident-info activity held in
 * FactoryUtil are refreshed. Matching family group entries also get the new birthday, while
 * failures show an error image dialog and keep the screen open.
 */
package com.example.medibasehealth.Mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.medibasehealth.Dialog.DateTimeDialogOnlyYMD;
import com.example.medibasehealth.Dialog.ResultImageDialog;
import com.example.medibasehealth.Dialog.WaittingDialog;
import com.example.medibasehealth.GlobalObjects;
import com.example.medibasehealth.R;
import com.example.medibasehealth.bean.IBean;
import com.example.medibasehealth.bean.RegisterBean;
import com.example.medibasehealth.utils.ConnectURL;
import com.example.medibasehealth.utils.FactoryUtil;
import com.example.medibasehealth.utils.HttpsUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AmendBirthActivity extends AppCompatActivity {
    private RelativeLayout mRlBack;
    private TextView mTxtProject;
    private Button mBtnOK;
    private TextView mTxtBirth;
    private RelativeLayout mRlSelectBirth;
    /**
     * Rebuilt on every tap of the birthday row rather than reused.
     */
    DateTimeDialogOnlyYMD mDateTimeDialogOnlyYMD;
    ResultImageDialog mResultImageDialog;
    WaittingDialog mWaittingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amend_birth);
        mRlBack=findViewById(R.id.rl_back);
        mTxtProject=findViewById(R.id.txt_project);
        mBtnOK=findViewById(R.id.btn_OK);
        mTxtBirth=findViewById(R.id.txt_birth);
        mRlSelectBirth=findViewById(R.id.rl_select_birth);
        // The initial text comes straight from the global login record, so that record must be set
        // before this screen opens.
        mTxtBirth.setText(GlobalObjects.mLoginResidentInfo.birthday);
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRlSelectBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new picker seeded with the birthday currently displayed, so
                // reopening it starts from the last picked value rather than the saved one.
                mDateTimeDialogOnlyYMD = new DateTimeDialogOnlyYMD(AmendBirthActivity.this, new DateTimeDialogOnlyYMD.MyOnDateSetListener() {
                    @Override
                    public void onDateSet(Date date, int btnIndex) {
                        // The yyyy-MM-dd pattern gives a four-digit year and a zero-padded
                        // two-digit month and day; splitting on "-" and rejoining yields the same
                        // string, which is the exact text later sent as birthday.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String strDate = sdf.format(date);
                        String[] dates = strDate.split("-");
                        mTxtBirth.setText(dates[0] +"-"+ dates[1]+"-"+ dates[2]);
                    }
                }, true, true, true, mTxtBirth.getText().toString());
                mDateTimeDialogOnlyYMD.hideOrShow();
            }
        });
        mBtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AmendResidentInfo();
            }
        });
    }
    /**
     * Sends the whole resident record, not just the birthday. Every other field is copied from the
     * global login info so the sync endpoint receives them unchanged, and only birthday comes from
     * the on-screen text. The waiting dialog is shown first and is dismissed in the callback
     * whatever the outcome.
     */
    public void AmendResidentInfo(){
        mWaittingDialog = new WaittingDialog(AmendBirthActivity.this);
        mWaittingDialog.setText("正在保存");
        mWaittingDialog.show();
        RegisterBean request = new RegisterBean();
        request.userId=GlobalObjects.mLoginResidentInfo.userId;
        request.enable="1";
        request.birthday=mTxtBirth.getText().toString();
        request.name=GlobalObjects.mLoginResidentInfo.name;
        request.sexId=GlobalObjects.mLoginResidentInfo.sexId;
        request.sexName=GlobalObjects.mLoginResidentInfo.sexName;
        request.mobilePhone=GlobalObjects.mLoginResidentInfo.mobilePhone;
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SYNC_RESIDENT_INFO, request, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String result, IBean bean) {
                super.onResult(result, bean);
                // Work is posted to the main thread because it dismisses dialogs, finishes the
                // activity and refreshes views on other screens.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWaittingDialog.dismiss();
                        // A null bean is treated as a network failure; a non-null bean with
                        // isSuccess false is treated as a rejected change.
                        if(bean==null){
                            showResultImageDialog("网络连接失败",false);
                            return;
                        }
                        RegisterBean register=(RegisterBean)bean;
                        if(!register.isSuccess){
                            showResultImageDialog("修改失败",false);
                            return;
                        }
                        // finish only schedules the close, so the statements below still run in
                        // this callback.
                        finish();
                        // The server's resultBean replaces the global record, so the screens
                        // refreshed next read the values the server returned.
                        GlobalObjects.mLoginResidentInfo=register.resultBean;
                        FactoryUtil.mMainActivity.setLoginResidentInfo();
                        FactoryUtil.mMainActivity.mMinePage.setResidentInfo();
                        FactoryUtil.mResidentInfoActicity.setdata();
                        // Every family member whose residentId equals the updated resident's gets
                        // the new birthday; a null list is skipped, and no match leaves the list
                        // unchanged.
                        if(GlobalObjects.mFamilyGroupBean.residentInfoBeans!=null){
                            for(int i=0;i<GlobalObjects.mFamilyGroupBean.residentInfoBeans.size();i++){
                                if(GlobalObjects.mFamilyGroupBean.residentInfoBeans.get(i).residentId.equals(register.resultBean.residentId)){
                                    GlobalObjects.mFamilyGroupBean.residentInfoBeans.get(i).birthday=register.resultBean.birthday;
                                }
                            }
                        }
                    }
                });
            }
        });
    }
    /*结果提示 true为正确结果
     */
    private void showResultImageDialog(String text, boolean TrueOrFalse) {
        // true picks the success drawable and false the error drawable; each call creates a new
        // dialog and overwrites the field.
        if(TrueOrFalse){
            mResultImageDialog = new ResultImageDialog(AmendBirthActivity.this);
            mResultImageDialog.setText(text, getResources().getDrawable(R.drawable.success));
            mResultImageDialog.show();
        }else{
            mResultImageDialog = new ResultImageDialog(AmendBirthActivity.this);
            mResultImageDialog.setText(text, getResources().getDrawable(R.drawable.error));
            mResultImageDialog.show();
        }

    }
}
