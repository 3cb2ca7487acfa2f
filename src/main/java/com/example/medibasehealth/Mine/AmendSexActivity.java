/*
 * Lets the logged-in resident change their sex between two radio options and save it. onCreate
 * preselects the option from the stored sexId. OK posts a RegisterBean that copies every other
 * field from GlobalObjects.mLoginResidentInfo. On success the screen closes, the global resident
 * is replaced by the server's result, the main activity, the mine page and the resident-info
 * screen are told to refresh, and matching family-group members get the new sex fields. On failure
 * an error dialog shows and the screen stays open.
 */
package com.example.medibasehealth.Mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.medibasehealth.Dialog.ResultImageDialog;
import com.example.medibasehealth.Dialog.WaittingDialog;
import com.example.medibasehealth.GlobalObjects;
import com.example.medibasehealth.R;
import com.example.medibasehealth.bean.IBean;
import com.example.medibasehealth.bean.RegisterBean;
import com.example.medibasehealth.utils.ConnectURL;
import com.example.medibasehealth.utils.FactoryUtil;
import com.example.medibasehealth.utils.HttpsUtils;

//修改性别界面
public class AmendSexActivity extends AppCompatActivity {
    private RelativeLayout mRlBack;
    private TextView mTxtProject;
    private Button mBtnOK;
    private RadioGroup mRgSelectSex;
    private RadioButton mRbMan;
    private RadioButton mRbWoman;
    WaittingDialog mWaittingDialog;
    ResultImageDialog mResultImageDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amend_sex);
        mRlBack = findViewById(R.id.rl_back);
        mTxtProject = findViewById(R.id.txt_project);
        mBtnOK = findViewById(R.id.btn_OK);
        mRgSelectSex = findViewById(R.id.rg_select_sex);
        mRbMan = findViewById(R.id.rb_man);
        mRbWoman = findViewById(R.id.rb_woman);
        // Only "02" selects woman; any other value, including null, selects man, so one option is
        // always checked.
        mRgSelectSex.check("02".equals(GlobalObjects.mLoginResidentInfo.sexId)?R.id.rb_woman:R.id.rb_man);
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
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
     * sexId and sexName both follow mRbMan: checked gives "01" and "男", otherwise "02" and "女".
     */
    public void AmendResidentInfo(){
        mWaittingDialog = new WaittingDialog(this);
        mWaittingDialog.setText("正在保存");
        mWaittingDialog.show();

        RegisterBean registerBean = new RegisterBean();
        registerBean.userId = GlobalObjects.mLoginResidentInfo.userId;
        registerBean.name = GlobalObjects.mLoginResidentInfo.name;
        registerBean.enable = "1";
        registerBean.sexId = mRbMan.isChecked()?"01":"02";
        registerBean.sexName = mRbMan.isChecked()?"男":"女";
        registerBean.birthday = GlobalObjects.mLoginResidentInfo.birthday;
        registerBean.mobilePhone = GlobalObjects.mLoginResidentInfo.mobilePhone;
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SYNC_RESIDENT_INFO,registerBean,new HttpsUtils.OnResultFromWebImpl(){
            @Override
            public void onResult(String url, IBean bean) {
                super.onResult(url, bean);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissed first so the waiting dialog closes on every outcome.
                        mWaittingDialog.dismiss();
                        if (bean == null) {
                            showResultImageDialog("网络连接失败", false);
                            return;
                        }
                        RegisterBean registerBean = (RegisterBean) bean;
                        if (!registerBean.isSuccess) {
                            showResultImageDialog("修改失败", false);
                        } else {
                            // finish() only schedules the close, so the updates below still run;
                            // the global is replaced before the refresh calls so that they read
                            // the new values.
                            finish();
                            GlobalObjects.mLoginResidentInfo = registerBean.resultBean;
                            // These static references are dereferenced without checks, so the main
                            // activity and the resident-info screen must already be registered in
                            // FactoryUtil.
                            FactoryUtil.mMainActivity.setLoginResidentInfo();
                            FactoryUtil.mMainActivity.mMinePage.setResidentInfo();
                            FactoryUtil.mResidentInfoActicity.setdata();
                            // Every member whose residentId matches gets only the two sex fields
                            // copied. Each member's residentId must be non-null, since equals is
                            // called on it.
                            if(GlobalObjects.mFamilyGroupBean.residentInfoBeans!=null){
                                for(int i=0;i<GlobalObjects.mFamilyGroupBean.residentInfoBeans.size();i++){
                                    if(GlobalObjects.mFamilyGroupBean.residentInfoBeans.get(i).residentId.equals(registerBean.resultBean.residentId)){
                                        GlobalObjects.mFamilyGroupBean.residentInfoBeans.get(i).sexId = registerBean.resultBean.sexId;
                                        GlobalObjects.mFamilyGroupBean.residentInfoBeans.get(i).sexName = registerBean.resultBean.sexName;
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
     * Builds a new dialog on each call and picks the success or error icon from the flag.
     */
    private void showResultImageDialog(String text, boolean success) {
        if(success){
            mResultImageDialog = new ResultImageDialog(this);
            mResultImageDialog.setText(text,getResources().getDrawable(R.drawable.success));
            mResultImageDialog.show();
        }else {
            mResultImageDialog = new ResultImageDialog(this);
            mResultImageDialog.setText(text,getResources().getDrawable(R.drawable.error));
            mResultImageDialog.show();
        }

    }
}
