/*
 * Runs the sign-in screen. On creation it asks for storage, location, phone-state and camera
 * permissions and finishes when the permission helper reports failure; findViews then fills the
 * account field from private preferences. A tap on the login button first checks that both fields
 * are non-empty, then posts the credentials to the resident login endpoint. On a successful reply
 * it stores the returned resident in three global slots, opens the main screen, saves the account
 * name and sends a second request for the resident's family group. Server replies arrive through
 * callbacks, and all UI and global updates are moved onto the UI thread.
 */
package com.example.medibasehealth.Login;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.medibasehealth.BaseActivity;
import com.example.medibasehealth.Dialog.ResultImageDialog;
import com.example.medibasehealth.Dialog.ShowDialog;
import com.example.medibasehealth.Dialog.WaittingDialog;
import com.example.medibasehealth.GlobalObjects;
import com.example.medibasehealth.MainActivity;
import com.example.medibasehealth.R;
import com.example.medibasehealth.Register.RegisterActivity;
import com.example.medibasehealth.bean.FamilyGroupBean;
import com.example.medibasehealth.bean.IBean;
import com.example.medibasehealth.bean.ResidentLoginBean;
import com.example.medibasehealth.bean.SearchFamilyGroupBean;
import com.example.medibasehealth.utils.ConnectURL;
import com.example.medibasehealth.utils.FactoryUtil;
import com.example.medibasehealth.utils.HttpsUtils;
import com.example.medibasehealth.utils.Permission.PermissionHelper;
import com.example.medibasehealth.utils.Permission.PermissionInterface;
import com.brivevia.devices.bt4.BleLog;

//登录页
public class LoginActivity extends BaseActivity implements PermissionInterface {
    private static final String TAG = "LoginActivity";
    private EditText mEdAccount,mEdPassword;
    private LinearLayout mLlRegister,mLlForgetPassword,mLlLogin;
    /**
     * Created anew on each login attempt and dismissed in the login callback, so it stays null
     * until the first tap on the login button.
     */
    WaittingDialog mWaittingDialog;
    ResultImageDialog mResultImageDialog;
    private PermissionHelper mPermissionHelper;
    /**
     * Preferences file read by getAccount and setUserId and written on login success; the editor
     * is obtained once in findViews and reused for every write.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    ShowDialog mShowDialog;

    @Override
    protected int returnLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper gets this activity both as host and as the PermissionInterface, so it reads
        // the request code and permission list from the overrides below and reports back through
        // requestPermissionsSuccess or requestPermissionsFail.
        mPermissionHelper = new PermissionHelper(this, this);
        mPermissionHelper.requestPermissions();
    }

    ///////////////////////////////////权限申请//////////////////////////////////////////////
    @Override
    protected void removeHelper() {

    }
    @Override
    public int getPermissionsRequestCode() {
        //设置权限请求requestCode，只有不跟onRequestPermissionsResult方法中的其他请求码冲突即可。
        return 10000;
    }
    @Override
    public String[] getPermissions() {
        //设置该界面所需的全部权限
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA,
        };
    }
    @Override
    public void requestPermissionsSuccess() {

    }
    @Override
    public void requestPermissionsFail() {
        // Refused permissions end the login screen instead of letting the user continue without
        // them.
        finish();
    }

    @Override
    protected void findViews() {
        // The views, preferences and dialogs must all exist before getAccount runs below, because
        // getAccount writes into the edit texts and reads sharedPreferences; moving it earlier
        // would hit null fields.
        mEdAccount = findViewById(R.id.ed_account);
        mEdPassword = findViewById(R.id.ed_password);
        mLlRegister = findViewById(R.id.ll_register);
        mLlForgetPassword = findViewById(R.id.ll_forget_password);
        mLlLogin = findViewById(R.id.ll_login);
        //创建一个SharedPreferences对象
        sharedPreferences = getSharedPreferences("远联健康MedibaseHealth", MODE_PRIVATE);
        //创建一个Editor对象
        editor = sharedPreferences.edit();

        mShowDialog = new ShowDialog(this);
        mResultImageDialog = new ResultImageDialog(this);
        getAccount();
        // Stores this instance in a static FactoryUtil field so code outside the activity can
        // reach it.
        FactoryUtil.mLoginActivity = this;

        mLlLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a form that passes checkOutData reaches login, and the field text is sent
                // exactly as typed, with no trimming.
                if(checkOutData()){
                    //登录
                    login(mEdAccount.getText().toString(),mEdPassword.getText().toString());
                }
            }
        });
        mLlRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //注册
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
        mLlForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //忘记密码
                startActivity(new Intent(LoginActivity.this,ForgetPasswordActivity.class));
            }
        });
    }

    /**
     * Checks the account before the password and stops at the first empty one, so with both empty
     * only the account prompt is shown. TextUtils.isEmpty tests for null or zero length only, so a
     * value made of spaces passes.
     */
    private boolean checkOutData(){
        if(TextUtils.isEmpty(mEdAccount.getText().toString())){
            mShowDialog.setText(getResources().getString(R.string.please_input_account));
            mShowDialog.show();
            return false;
        }
        if(TextUtils.isEmpty(mEdPassword.getText().toString())){
            mShowDialog.setText(getResources().getString(R.string.please_input_password));
            mShowDialog.show();
            return false;
        }
        return true;
    }

    private void login(String account,String password){
        // A fresh waiting dialog is made per attempt; the callback dismisses whichever one the
        // field holds when the reply arrives.
        mWaittingDialog = new WaittingDialog(LoginActivity.this);
        mWaittingDialog.setText("正在登陆");
        mWaittingDialog.show();
        ResidentLoginBean residentLoginBean = new ResidentLoginBean();
        residentLoginBean.userId = account;
        residentLoginBean.password = password;
        // The reply callback is not assumed to run on the UI thread, so everything it touches is
        // posted through runOnUiThread.
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.RESIDENT_LOGIN, residentLoginBean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String info, IBean bean) {
                super.onResult(info, bean);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWaittingDialog.dismiss();
                        // A null bean means no parsed reply and is reported as an access failure,
                        // which is a separate message from a rejected login below.
                        if(bean == null){
                            showResultImageDialog("访问失败",false);
                            return;
                        }
                        ResidentLoginBean res = (ResidentLoginBean) bean;
                        // Success needs both the flag and a non-null resultBean; if either is
                        // missing, the check-account-and-password message is shown.
                        if(res.isSuccess && res.resultBean != null){
                            //登录成功，跳转主页
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // All three globals point at the same resident object, so
                                    // MeasurePage sees equal residentIds right after login and
                                    // does not reload when attached.
                                    GlobalObjects.mLoginResidentInfo = res.resultBean;
                                    GlobalObjects.mMeasureResidentInfo = res.resultBean;
                                    GlobalObjects.mOldMeasureResidentInfo = res.resultBean;
                                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    // Only the account is persisted. Removing the password key
                                    // means a later getAccount fills the password field with the
                                    // empty default. commit writes synchronously.
                                    editor.putString("account", mEdAccount.getText().toString());
                                    editor.remove("password");
                                    editor.commit(); // 提交修改
                                    // Must come after the globals are set, because the resident id
                                    // is read from GlobalObjects.mLoginResidentInfo.
                                    searchFamilyGroup(GlobalObjects.mLoginResidentInfo.residentId);
                                }
                            });
                        } else {
                            showResultImageDialog("登陆失败，请检查账号和密码",false);
                        }
                    }
                });

            }
        });
    }

    /**
     * Public counterpart of getAccount that always clears the password field instead of reading it
     * from preferences.
     */
    public void setUserId(){
        mEdAccount.setText(sharedPreferences.getString("account",""));
        mEdPassword.setText("");
    }

    /**
     * Called from findViews; both keys fall back to empty strings when absent.
     */
    private void getAccount(){
        mEdAccount.setText(sharedPreferences.getString("account",""));
        mEdPassword.setText(sharedPreferences.getString("password",""));
    }

    /**
     * Builds a new dialog on every call, replacing the one made in findViews; the flag only picks
     * the success or error icon. Both calls in this file pass false.
     */
    private void showResultImageDialog(String str,boolean isSuccess){
        if(isSuccess){
            //成功
            mResultImageDialog = new ResultImageDialog(this);
            mResultImageDialog.setText(str, getResources().getDrawable(R.drawable.success));
            mResultImageDialog.show();
        } else {
            //失败
            mResultImageDialog = new ResultImageDialog(this);
            mResultImageDialog.setText(str, getResources().getDrawable(R.drawable.error));
            mResultImageDialog.show();
        }
    }

    /**
     * Loads the logged-in resident's family group into GlobalObjects.mFamilyGroupBean. Nothing is
     * shown to the user whether the request succeeds or fails.
     */
    private void searchFamilyGroup(String residentId){
        SearchFamilyGroupBean searchFamilyGroupBean = new SearchFamilyGroupBean();
        searchFamilyGroupBean.residentId = residentId;
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_FAMILY_GROUP, searchFamilyGroupBean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String info, IBean bean) {
                super.onResult(info, bean);
                BleLog.e(TAG, "查询家庭成员的onResult: " + bean);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reset before any check, so a null reply or a failed one leaves an empty
                        // FamilyGroupBean rather than the previous resident's group.
                        GlobalObjects.mFamilyGroupBean = new FamilyGroupBean();
                        if(bean == null){
                            return;
                        }
                        SearchFamilyGroupBean res = (SearchFamilyGroupBean) bean;
                        if(res.isSuccess && res.resultBean != null){

                            GlobalObjects.mFamilyGroupBean = res.resultBean;
                            // Logging the size reads residentInfoBeans, so a successful reply is
                            // expected to carry that list.
                            BleLog.e(TAG, "run: 家庭成员人数--》" + GlobalObjects.mFamilyGroupBean.residentInfoBeans.size());
                        }
                    }
                });
            }
        });
    }

}
