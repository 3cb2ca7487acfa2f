/*
 * Lets the logged-in resident change their name. The edit box is filled from the global login
 * record, and checkoutData blocks an empty name. AmendResidentInfo then posts the full resident
 * record, with the new name, to the sync endpoint. A successful reply replaces the global login
 * record, refreshes the main activity, its Mine page and the resident-info screen through
 * FactoryUtil, and copies the new name into matching family group entries.
 */
package com.example.medibasehealth.Mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.medibasehealth.Dialog.ResultImageDialog;
import com.example.medibasehealth.Dialog.ShowDialog;
import com.example.medibasehealth.Dialog.WaittingDialog;
import com.example.medibasehealth.GlobalObjects;
import com.example.medibasehealth.R;
import com.example.medibasehealth.bean.IBean;
import com.example.medibasehealth.bean.RegisterBean;
import com.example.medibasehealth.utils.ConnectURL;
import com.example.medibasehealth.utils.FactoryUtil;
import com.example.medibasehealth.utils.HttpsUtils;

public class AmendNameActivity extends AppCompatActivity {
    private RelativeLayout mRlBack;
    private TextView mTxtProject;
    private Button mBtnAmend;
    private EditText mEdName;
    ShowDialog mShowDialog;
    ResultImageDialog mResultImageDialog;
    WaittingDialog mWaittingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amend_name);
        mRlBack=findViewById(R.id.rl_back);
        mTxtProject=findViewById(R.id.txt_project);
        mBtnAmend=findViewById(R.id.btn_amend);
        mEdName=findViewById(R.id.ed_name);
        // One ShowDialog is created up front and reused for every validation message.
        mShowDialog=new ShowDialog(AmendNameActivity.this);
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEdName.setText(GlobalObjects.mLoginResidentInfo.name);
        mBtnAmend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only when validation passes; otherwise checkoutData has
                // already shown the reason.
                if(checkoutData()){
                    AmendResidentInfo();
                }
            }
        });

    }
    /**
     * Only name comes from the edit box. userId, sex, birthday and mobile phone are copied from
     * the global record so the sync call resends them unchanged, and enable is sent as "1".
     */
    public void AmendResidentInfo(){
        mWaittingDialog = new WaittingDialog(AmendNameActivity.this);
        mWaittingDialog.setText("正在保存");
        mWaittingDialog.show();
        RegisterBean request = new RegisterBean();
        request.userId=GlobalObjects.mLoginResidentInfo.userId;
        request.enable="1";
        request.name=mEdName.getText().toString();
        request.sexId=GlobalObjects.mLoginResidentInfo.sexId;
        request.sexName=GlobalObjects.mLoginResidentInfo.sexName;
        request.birthday=GlobalObjects.mLoginResidentInfo.birthday;
        request.mobilePhone=GlobalObjects.mLoginResidentInfo.mobilePhone;
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SYNC_RESIDENT_INFO, request, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String result, IBean bean) {
                super.onResult(result, bean);
                // Results are handled on the main thread because they touch dialogs, this activity
                // and views on other screens.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWaittingDialog.dismiss();
                        // A null bean means the request got no usable reply; a bean with isSuccess
                        // false means the server refused the change.
                        if(bean==null){
                            showResultImageDialog("网络连接失败",false);
                            return;
                        }
                        RegisterBean register=(RegisterBean)bean;
                        if(!register.isSuccess){
                            showResultImageDialog("修改失败",false);
                           return;
                        }
                        // finish only schedules the close, so the global update and screen
                        // refreshes below still run.
                        finish();
                        GlobalObjects.mLoginResidentInfo=register.resultBean;
                        FactoryUtil.mMainActivity.setLoginResidentInfo();
                        FactoryUtil.mMainActivity.mMinePage.setResidentInfo();
                        FactoryUtil.mResidentInfoActicity.setdata();
                        // Each family group entry with the same residentId takes the server's
                        // name; a null list is skipped.
                        if(GlobalObjects.mFamilyGroupBean.residentInfoBeans!=null){
                            for(int i=0;i<GlobalObjects.mFamilyGroupBean.residentInfoBeans.size();i++){
                                if(GlobalObjects.mFamilyGroupBean.residentInfoBeans.get(i).residentId.equals(register.resultBean.residentId)){
                                    GlobalObjects.mFamilyGroupBean.residentInfoBeans.get(i).name=register.resultBean.name;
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
        if(TrueOrFalse){
            mResultImageDialog = new ResultImageDialog(AmendNameActivity.this);
            mResultImageDialog.setText(text, getResources().getDrawable(R.drawable.success));
            mResultImageDialog.show();
        }else{
            mResultImageDialog = new ResultImageDialog(AmendNameActivity.this);
            mResultImageDialog.setText(text, getResources().getDrawable(R.drawable.error));
            mResultImageDialog.show();
        }

     }
    private boolean checkoutData(){
        // TextUtils.isEmpty only catches a zero-length string, so a name made of spaces passes and
        // is sent as is.
        if(TextUtils.isEmpty(mEdName.getText().toString())){
            mShowDialog.setText("姓名不能为空");
            mShowDialog.show();
            return false;
        }
        return true;
    }
}
