/*
 * Drives the resident sign-in screen. findViews binds the account, password and agreement widgets
 * and restores saved preferences. The login button runs checkOutData and then login, which posts
 * the credentials through HttpsUtils. Each reply is moved onto the UI thread before any dialog or
 * view is touched. A successful reply is stored in GlobalObjects, which then starts the
 * family-group and doctor-group queries. MainActivity opens without waiting for their replies. The
 * saved account and the agreement flags persist in private shared preferences across launches.
 */
package com.brivevia.medibasehealth.Login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivevia.devices.bt4.BleLog;
import com.brivevia.medibasehealth.ActivityManager;
import com.brivevia.medibasehealth.BaseActivity;
import com.brivevia.medibasehealth.Dialog.Popout_Dialog;
import com.brivevia.medibasehealth.Dialog.PrivacyPolicyDialog_L;
import com.brivevia.medibasehealth.Dialog.ResultImageDialog;
import com.brivevia.medibasehealth.Dialog.ServiceAgreementDialog_L;
import com.brivevia.medibasehealth.Dialog.ShowDialog;
import com.brivevia.medibasehealth.Dialog.WaittingDialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.Register.RegisterActivity;
import com.brivevia.medibasehealth.bean.FamilyGroupBean;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.ResidentLoginBean;
import com.brivevia.medibasehealth.bean.SearchDoctorGroupBean;
import com.brivevia.medibasehealth.bean.SearchFamilyGroupBean;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.FactoryUtil;
import com.brivevia.medibasehealth.utils.HttpsUtils;
import com.brivevia.medibasehealth.utils.ToastUtil;
import com.leaf.library.StatusBarUtil;

public class LoginActivity extends BaseActivity {

    private static final String TAG = "LoginActivity";

    /**
     * Message code sent to mHandler when the server accepts the login but the returned profile
     * lacks a phone number or name; the message object carries the text to toast.
     */
    public static final int LOGIN_ERROR = 10000;

    private LinearLayout mLlRegister; //去注册
    private LinearLayout mLlForgetPassword; //忘记密码
    private LinearLayout mLlLogin; //登录

    private EditText mEdAccount; //账号
    private EditText mEdPassword; //密码

    private TextView mTvServiceAgreementLogin; //服务协议
    private TextView mTvPrivacyPolicyLogin; //隐私协议
    private CheckBox mCbServerAgreementLogin; //是否勾选服务协议和隐私协议


    /**
     * Created anew on every login call and dismissed on each branch of the login reply, so a
     * spinner never outlives its request.
     */
    WaittingDialog mWaittingDialog;
    private SharedPreferences sharedPreferences;
    /**
     * One editor shared by checkOutData and login. Values put on it are written only when commit
     * is called, so a put without a commit waits for the next commit on this same editor.
     */
    private SharedPreferences.Editor editor;


    ResultImageDialog mResultImageDialog;
    ShowDialog mShowDialog;

    ImageView IvPhoto; //图片

    @SuppressLint("CommitPrefEdits")
    @Override
    protected void findViews() {

        mEdAccount = findViewById(R.id.ed_account);
        mEdPassword = findViewById(R.id.ed_password);

        mLlRegister = findViewById(R.id.ll_register);
        mLlForgetPassword = findViewById(R.id.ll_forget_password);
        mLlLogin = findViewById(R.id.ll_login);

        mTvServiceAgreementLogin = findViewById(R.id.tv_service_agreement_login);
        mTvPrivacyPolicyLogin = findViewById(R.id.tv_privacy_policy_login);
        mCbServerAgreementLogin = findViewById(R.id.cb_server_agreement_login);


        IvPhoto = findViewById(R.id.iv_photo);
        StatusBarUtil.setGradientColor(this,IvPhoto);

        // Private preferences file holding the keys "account", "PrivacyPolicy" and
        // "remember_password".
        sharedPreferences = getSharedPreferences("远联健康MedibaseHealth", MODE_PRIVATE);
        editor = sharedPreferences.edit(); //获取编辑器
        mShowDialog = new ShowDialog(this);
        mResultImageDialog = new ResultImageDialog(this);
        // "PrivacyPolicy" only becomes true after a login attempt made with the agreement box
        // ticked; until then the popout dialog appears on every launch.
        boolean isReadAgreement = sharedPreferences.getBoolean("PrivacyPolicy", false);
        //判断是否需要显示服务内容说明页面
        if (isReadAgreement) {
            // Already read: the dialog is built and dismissed without ever being shown, so nothing
            // appears.
            Popout_Dialog mPopout_dialog = new Popout_Dialog(LoginActivity.this);
            mPopout_dialog.dismiss();
        } else {
            Popout_Dialog mPopout_dialog = new Popout_Dialog(LoginActivity.this);
            // The dialog closes only when the listener reports true; a false report leaves it on
            // screen.
            mPopout_dialog.setOnSelectLisnter(isClick -> {
                if (isClick) {
                    mPopout_dialog.dismiss();
                }
            });
            mPopout_dialog.show();
        }

        mTvServiceAgreementLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceAgreementDialog_L mServiceAgreementDialog_l = new ServiceAgreementDialog_L(LoginActivity.this);
                // Publishes this activity through a static field of FactoryUtil before the dialog
                // opens; the same assignment is made again once setup ends.
                FactoryUtil.mLoginActivity = LoginActivity.this;
                mServiceAgreementDialog_l.show();
            }
        });

        mTvPrivacyPolicyLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyPolicyDialog_L mPrivacyPolicyDialog_l = new PrivacyPolicyDialog_L(LoginActivity.this);
                FactoryUtil.mLoginActivity = LoginActivity.this;
                mPrivacyPolicyDialog_l.show();
            }
        });

        // Restores the agreement tick from an earlier ticked login. Despite the key name, no
        // password is restored, because getAccount empties the password field.
        if (sharedPreferences.getBoolean("remember_password", false)) {
            mCbServerAgreementLogin.setChecked(true);
        }

        // Fills the account field with the saved value, or leaves it empty on first run.
        getAccount();

        FactoryUtil.mLoginActivity = LoginActivity.this;

        // login runs only when checkOutData passes; the field texts are sent exactly as typed,
        // without trimming.
        mLlLogin.setOnClickListener(v -> {
            if (checkOutData()) {
                login(mEdAccount.getText().toString(), mEdPassword.getText().toString());
            }
        });

        mLlRegister.setOnClickListener(v -> {
            Intent intent = new Intent(this, RegisterActivity.class);
            startActivity(intent);
        });

        mLlForgetPassword.setOnClickListener(v -> {
            Intent intent = new Intent(this, ForgetPasswordActivity.class);
            startActivity(intent);
        });
    }

    @Override
    protected void removeHelper() {
    }


    /**
     * @return 检查输入是否正确
     */
    private boolean checkOutData() {
        // Checks run in order (account, password, agreement). The first failure puts its message
        // in the shared ShowDialog and returns, so one tap shows at most one message.
        if (TextUtils.isEmpty(mEdAccount.getText().toString())) {
            mShowDialog.setText(getResources().getString(R.string.please_input_account));
            mShowDialog.show();
            return false;
        }

        if (TextUtils.isEmpty(mEdPassword.getText().toString())) {
            mShowDialog.setText(getResources().getString(R.string.please_input_password));
            mShowDialog.show();
            return false;
        }

        if (!mCbServerAgreementLogin.isChecked()) {
            mShowDialog.setText(getResources().getString(R.string.Please_agree));
            mShowDialog.show();
            return false;
        }

        // Reached only with the box ticked. PrivacyPolicy is committed at once, so the intro
        // dialog stays hidden on later launches even if the login then fails. remember_password is
        // only staged and reaches disk with the commit after a successful login reply.
        if (mCbServerAgreementLogin.isChecked()) {
            editor.putBoolean("PrivacyPolicy", true);
            editor.commit();
            editor.putBoolean("remember_password", true);
        }
        return true;
    }

    @Override
    protected int returnLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean isCheck() {
        return false;
    }

    private void login(String TelNumber, String Password) {

        // The spinner appears before the request is posted, so it covers the whole network wait.
        mWaittingDialog = new WaittingDialog(this);
        mWaittingDialog.setText(getResources().getString(R.string.logging_in));
        mWaittingDialog.show();

        ResidentLoginBean mLoginBean = new ResidentLoginBean();
        mLoginBean.userId = TelNumber;
        mLoginBean.password = Password;

        // The reply handling is wrapped in runOnUiThread because it shows dialogs, reads the edit
        // text and starts activities.
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.RESIDENT_LOGIN, mLoginBean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String result, IBean bean) {
                super.onResult(result, bean);

                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        ResidentLoginBean mResidentLoginBean = (ResidentLoginBean) bean;
                        // A null bean means no usable reply was obtained; the generic
                        // access-failed text is shown with the error icon.
                        if (mResidentLoginBean == null) {
                            showResultImageDialog(getResources().getString(R.string.Access_failed), false);
                            mWaittingDialog.dismiss();
                            return;
                        }

                        // The server rejected the credentials; its own msg text is shown rather
                        // than a local string.
                        if (!mResidentLoginBean.isSuccess) {
                            showResultImageDialog(mResidentLoginBean.msg, false);
                            mWaittingDialog.dismiss();
                            return;
                        }
                        // The same resultBean object becomes the logged-in resident, the resident
                        // currently being measured and the previous measured resident. Every
                        // measurement context therefore starts as the user who signed in.
                        GlobalObjects.mLoginResidentInfo = mResidentLoginBean.resultBean;
                        GlobalObjects.mMeasureResidentInfo = mResidentLoginBean.resultBean;
                        GlobalObjects.mOldMeasureResidentInfo = mResidentLoginBean.resultBean;
                        BleLog.e(TAG, "当前选择测量的人的residentId:" + GlobalObjects.mMeasureResidentInfo.residentId);

                        //通过residentId查询该用户的【家庭成员组】+【家庭医生组】
                        searchFamilyGroup(GlobalObjects.mLoginResidentInfo.residentId);
                        searchDoctorGroup(GlobalObjects.mLoginResidentInfo.residentId);

                        // Saves the account as typed, drops any stored "password" key and commits.
                        // That commit also writes remember_password, which checkOutData left
                        // staged.
                        editor.putString("account", mEdAccount.getText().toString());
                        editor.remove("password");
                        editor.commit();

                        mWaittingDialog.dismiss();

                        // A profile missing a phone number or name is treated as abnormal. The
                        // user stays on this screen and sees a toast sent through mHandler.
                        // Otherwise MainActivity is started.
                        if (TextUtils.isEmpty(GlobalObjects.mLoginResidentInfo.mobilePhone) || TextUtils.isEmpty(GlobalObjects.mLoginResidentInfo.name)) {
                            mHandler.obtainMessage(LOGIN_ERROR, getResources().getString(R.string.Your_account_abnormal)).sendToTarget();
                        } else {
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);

                            // Called only after startActivity has already requested MainActivity.
                            ActivityManager.getInstance().finishAllActivities();
                        }
                    }
                });

            }
        });
    }

    /**
     * A Handler built without a Looper argument binds to the thread creating the activity, which
     * is the main thread, so its toast runs on the UI thread. Only LOGIN_ERROR is handled; any
     * other code is ignored.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Looper looper = mHandler.getLooper();
            switch (msg.what) {
                case LOGIN_ERROR:
                    BleLog.e(TAG, "handleMessage: " + msg.obj.toString());
                    new ToastUtil(LoginActivity.this, 0, msg.obj.toString()).show();
                    break;
            }

        }
    };

    /**
     * Public method with the same effect as getAccount: it reloads the saved account and clears
     * the password. This lets other classes refresh the fields after the saved account changes.
     */
    public void setUserId() {
        mEdAccount.setText(sharedPreferences.getString("account", ""));
        mEdPassword.setText("");
    }

    /**
     * 读取保存的账号
     */
    private void getAccount() {
        mEdAccount.setText(sharedPreferences.getString("account", ""));
        mEdPassword.setText("");
    }

    /**
     * Builds a fresh ResultImageDialog on every call and replaces the field. isSuccess picks the
     * success or the error drawable; every call in this class passes false.
     */
    private void showResultImageDialog(String string, boolean isSuccess) {
        if (isSuccess) {
            mResultImageDialog = new ResultImageDialog(this);
            mResultImageDialog.setText(string, getResources().getDrawable(R.drawable.success));
            mResultImageDialog.show();
        } else {
            mResultImageDialog = new ResultImageDialog(this);
            mResultImageDialog.setText(string, getResources().getDrawable(R.drawable.error));
            mResultImageDialog.show();
        }
    }

    /**
     * Takes the residentId of the resident who just signed in. The reply only updates
     * GlobalObjects.mFamilyGroupBean, and it may arrive after MainActivity has opened.
     */
    private void searchFamilyGroup(String residentId) {
        SearchFamilyGroupBean cmd = new SearchFamilyGroupBean();
        cmd.residentId = residentId;
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_FAMILY_GROUP, cmd, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String result, final IBean bean) {
                super.onResult(result, bean);
                BleLog.e(TAG, "查询家庭成员的onResult: " + bean);

                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reset to an empty group before any check. A null or failed reply then
                        // leaves an empty group rather than the previous user's group.
                        GlobalObjects.mFamilyGroupBean = new FamilyGroupBean();
                        if (bean == null) {
                            return;
                        }
                        SearchFamilyGroupBean searchFamilyGroupBean = (SearchFamilyGroupBean) bean;
                        if (!searchFamilyGroupBean.isSuccess) {
                            return;
                        }
                        // The empty group is replaced only when the server succeeded and sent a
                        // non-null group.
                        if (searchFamilyGroupBean.resultBean != null) {
                            GlobalObjects.mFamilyGroupBean = searchFamilyGroupBean.resultBean;
                            BleLog.e(TAG, "run: 家庭成员人数--》" + GlobalObjects.mFamilyGroupBean.residentInfoBeans.size());

                            for (int i = 0; i < GlobalObjects.mFamilyGroupBean.residentInfoBeans.size(); i++) {
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks for the family doctors signed with this resident. The first page holds up to 100
     * records, and "1" and "01" are sent as fixed enable and state filters.
     */
    private void searchDoctorGroup(String residentId) {
        //去查询该residentId对应的家庭医生
        SearchDoctorGroupBean cmd = new SearchDoctorGroupBean();
        cmd.residentId = residentId;
        cmd.page = 1;
        cmd.pageLimit = 100;
        cmd.enable = "1";
        cmd.state = "01";
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_RESIDENT_SIGNING_RELATIONSHIP, cmd, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String result, IBean bean) {
                super.onResult(result, bean);

                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Null, failed or empty replies end the handler early, and no state is
                        // changed in those cases.
                        if (bean == null) {
                            return;
                        }
                        SearchDoctorGroupBean searchDoctorGroupBean = (SearchDoctorGroupBean) bean;
                        if (!searchDoctorGroupBean.isSuccess) {
                            return;
                        }
                        if (searchDoctorGroupBean.resultBean == null) {
                            return;
                        }
                        if (searchDoctorGroupBean.resultBean.size() > 0) {
                            for (int i = 0; i < searchDoctorGroupBean.resultBean.size(); i++) {
                                for (int j = 0; j < searchDoctorGroupBean.resultBean.get(i).userInfoBeanList.size(); j++) {
                                }
                            }
                        }
                    }
                });
            }
        });
    }
}
