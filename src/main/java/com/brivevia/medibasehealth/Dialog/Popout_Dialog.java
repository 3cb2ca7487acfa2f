/*
 * Asks the user to accept the service agreement and privacy policy in a dialog that the back key
 * and outside touches cannot close. The two text links open read-only dialogs with the full texts.
 * No closes the dialog and finishes the host activity. Yes requires the check box, stores
 * PrivacyPolicy = true in the shared preferences and then calls the optional listener with true
 * before closing.
 */
package com.brivevia.medibasehealth.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.utils.DisplayUtil;

public class Popout_Dialog extends Dialog {
    Activity mActicity;
    Button mButtonNO;
    Button mButtonYes;
    CheckBox mCb_Ok;
    private TextView mTvServiceAgreement,mTvPrivacyPolicy;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * The listener is only ever called with true, and only after the consent flag has been
     * committed.
     */
    public interface OnSelectLisnter {
        void OnSelect(boolean flag);
    }
    OnSelectLisnter mOnSelectLisnter;
    public void setOnSelectLisnter(OnSelectLisnter onSelectLisnter) {
        mOnSelectLisnter = onSelectLisnter;
    }
    public Popout_Dialog(Activity activity) {
        super(activity, R.style.MyDialog);
        mActicity = activity;
        initView(activity);
    }

    private void initView(Context context) {
        LayoutInflater inflater = null;
        Activity activity = (Activity) context;
        inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.activity_popout_dialog, null);
        this.setCanceledOnTouchOutside(false);
        // With both cancel paths turned off, the only ways to leave are the No and Yes buttons.
        this.setCancelable(false);
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
        int screenwidth = DisplayUtil.getScreenWidth(activity);
        // The window is 100 pixels narrower than the screen in total, so a 1080-pixel screen gives
        // 980.
        localLayoutParams.width = screenwidth-100;
        int screenheight = DisplayUtil.getScreenHeight(activity);
        // Integer division comes first, so a 1920-pixel height gives 1920/5 = 384, then 384*3 =
        // 1152.
        int newscreenheight = screenheight/5*3;
        localLayoutParams.height = newscreenheight;
        localLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        localLayoutParams.alpha = 0.9f;
        this.setContentView(layout, localLayoutParams);
        findViews();
    }

    private void findViews() {
        mButtonNO = (Button) findViewById(R.id.noButton);
        mButtonYes = (Button) findViewById(R.id.yesButton);
        mCb_Ok = (CheckBox) findViewById(R.id.cb_ok);
        mTvServiceAgreement = (TextView) findViewById(R.id.tv_service_agreement);
        mTvPrivacyPolicy = (TextView) findViewById(R.id.tv_privacy_policy);
        sharedPreferences = mActicity.getSharedPreferences("远联健康MedibaseHealth", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        mTvServiceAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceAgreementDialog_L mServiceAgreementDialog = new ServiceAgreementDialog_L(mActicity);
                mServiceAgreementDialog.show();
            }
        });
        mTvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyPolicyDialog_L mPrivacyPolicyDialog = new PrivacyPolicyDialog_L(mActicity);
                mPrivacyPolicyDialog.show();
            }
        });
        mButtonNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining also finishes the host activity, so the screen behind cannot be used
                // without consent.
                dismiss();
                mActicity.finish();
            }
        });
        mButtonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the box is unticked, checkOutData shows a toast and returns false, and the
                // dialog stays open with nothing stored.
                if(checkOutData()){
                    editor.putBoolean("PrivacyPolicy",true);
                    // commit writes synchronously, so the flag is saved before the listener runs.
                    editor.commit();
                    if (mOnSelectLisnter != null) {
                        mOnSelectLisnter.OnSelect(true);
                    }
                    dismiss();
                }
            }
        });
    }
    /**
     * Returns true only when the consent check box is ticked; otherwise it prompts with a short
     * toast.
     */
    private boolean checkOutData(){
        if(!mCb_Ok.isChecked()){
            Toast.makeText(mActicity, "请您先阅读并同意《服务协议》及《隐私政策》", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
