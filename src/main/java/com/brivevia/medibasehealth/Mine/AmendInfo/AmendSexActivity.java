/*
 * Lets the logged-in resident switch their sex between two radio options and save it to the
 * server. onCreate preselects an option from the stored sexId. On OK, AmendResidentInfo posts a
 * RegisterBean built from the login record, with the chosen sex code and label. When the reply
 * succeeds, the shared login record is replaced, and so is the measure record if it belongs to the
 * same resident. The main, mine and resident-info screens are then refreshed, and the new sex is
 * copied into the matching family-group entries.
 */
package com.brivevia.medibasehealth.Mine.AmendInfo;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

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

//修改性别
public class AmendSexActivity extends AppCompatActivity {

    /**
     * 修改性别
     */

    private TextView mTxtProject;
    private Button mBtnOK;
    private RelativeLayout mRlBack;
    WaittingDialog mWaittingDialog;
    ResultImageDialog mResultImageDialog;
    
    private RadioGroup mRgSelectSex;
    private RadioButton mRbMan;
    private RadioButton mRbWoman;
    ConstraintLayout ClHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amend_sex);

        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTxtProject = (TextView) findViewById(R.id.txt_project);
        mBtnOK = (Button) findViewById(R.id.btn_OK);
        mRgSelectSex = (RadioGroup) findViewById(R.id.rg_select_sex);
        mRbMan = (RadioButton) findViewById(R.id.rb_man);
        mRbWoman = (RadioButton) findViewById(R.id.rb_woman);
        ClHead = (ConstraintLayout) findViewById(R.id.cl_head);
        StatusBarUtil.setGradientColor(this, ClHead);//沉浸式状态栏
        
        // Any sexId other than "02", including null, preselects the man option.
        mRgSelectSex.check("02".equals(GlobalObjects.mLoginResidentInfo.sexId) ? R.id.rb_woman : R.id.rb_man);
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No validation is done here, because onCreate always checks one of the two
                // options in the group.
                AmendResidentInfo();
            }
        });
    }

    public void AmendResidentInfo() {
        mWaittingDialog = new WaittingDialog(this);
        mWaittingDialog.setText("正在保存");
        mWaittingDialog.show();
        RegisterBean registerBean = new RegisterBean();
        registerBean.userId = GlobalObjects.mLoginResidentInfo.userId;
        registerBean.name = GlobalObjects.mLoginResidentInfo.name;
        registerBean.enable="1";
        // If the man option is checked, the code "01" and label "男" are sent; otherwise "02" and
        // "女" are sent.
        registerBean.sexId=mRbMan.isChecked()?"01":"02";
        registerBean.sexName=mRbMan.isChecked()?"男":"女";
        registerBean.birthday = GlobalObjects.mLoginResidentInfo.birthday;
        registerBean.mobilePhone = GlobalObjects.mLoginResidentInfo.mobilePhone;
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SYNC_RESIDENT_INFO, registerBean, new HttpsUtils.OnResultFromWebImpl() {

            @Override
            public void onResult(String resultString, final IBean bean) {
                super.onResult(resultString, bean);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog dismissed here is the one from the most recent save, since
                        // each save creates a new dialog and stores it in this field.
                        mWaittingDialog.dismiss();
                        if (bean == null) {
                            showResultImageDialog("网络连接失败", false);
                        } else {
                            RegisterBean registerResponse = (RegisterBean) bean;
                            if (!registerResponse.isSuccess) {
                                showResultImageDialog("修改失败", false);
                            } else {
                                // finish is called first, but it only schedules the teardown, so
                                // the global updates below still run in this callback.
                                finish();
                                // The measure record is replaced only when its residentId is the
                                // same as the login record's, so a different measured resident
                                // keeps their own data.
                                if (GlobalObjects.mLoginResidentInfo.residentId.equals(GlobalObjects.mMeasureResidentInfo.residentId)) GlobalObjects.mMeasureResidentInfo = registerResponse.resultBean;
                                GlobalObjects.mLoginResidentInfo = registerResponse.resultBean;
                                // The open screens are refreshed through references held in
                                // FactoryUtil. This happens after the login record has been
                                // replaced.
                                FactoryUtil.mMainActivity.setLoginResidentInfo();//主页面刷新资料
                                FactoryUtil.mMainActivity.mMinePage.setResidentInfo();//我的页面刷新资料
                                FactoryUtil.mResidentInfoActicity.setdata();//个人资料页面刷新资料
                                //将个人资料修改之后的性别信息带入到组咨询列表中
                                if(GlobalObjects.mFamilyGroupBean.residentInfoBeans!=null){
                                    // Every family-group entry with the same residentId gets only
                                    // its sexId and sexName updated. All other fields of those
                                    // entries stay as they were.
                                    for(int i = 0;i<GlobalObjects.mFamilyGroupBean.residentInfoBeans.size();i++){
                                        if(GlobalObjects.mFamilyGroupBean.residentInfoBeans.get(i).residentId.equals(registerResponse.resultBean.residentId)){
                                            GlobalObjects.mFamilyGroupBean.residentInfoBeans.get(i).sexId=registerResponse.resultBean.sexId;
                                            GlobalObjects.mFamilyGroupBean.residentInfoBeans.get(i).sexName=registerResponse.resultBean.sexName;
                                        }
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
     * Shows a new ResultImageDialog with the success or the error drawable. The field is
     * overwritten each time, so it only refers to the latest dialog.
     */
    private void showResultImageDialog(String resultText, boolean isSuccess) {
        if (isSuccess) {
            mResultImageDialog = new ResultImageDialog(this);
            mResultImageDialog.setText(resultText, getResources().getDrawable(R.drawable.success));
            mResultImageDialog.show();
        } else {
            mResultImageDialog = new ResultImageDialog(this);
            mResultImageDialog.setText(resultText, getResources().getDrawable(R.drawable.error));
            mResultImageDialog.show();
        }
    }

}
