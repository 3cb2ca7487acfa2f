/*
 * Collects and submits one feedback message for the category passed in "feedback_type". onCreate
 * reads that extra, lets showTitle set the title and mFeedbackTypeName, and wires the send button.
 * The button refuses empty text, and text containing a char that isEmojiCharacter does not accept,
 * before calling SendFeedbackMessage. That method fills a FeedbackRecordBean with fixed client,
 * trade, service-centre and project fields, the current time, the type and the logged-in user,
 * then posts it and shows the server's answer in mShowDialog. showTitle must run before sending,
 * because the bean's type name is copied from the field it sets.
 */
package com.brivevia.medibasehealth.Setting.FeedBack;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivevia.medibasehealth.Dialog.ShowDialog;
import com.brivevia.medibasehealth.Dialog.WaittingDialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.FeedbackRecordBean;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.DateTimeUtil;
import com.brivevia.medibasehealth.utils.HttpsUtils;
import com.leaf.library.StatusBarUtil;

/**
 * 输入反馈信息
 */

public class InputFeedbackMessageActivity extends AppCompatActivity {

    private static final String TAG = "InputFeedbackMessageActivity";
    private RelativeLayout mRlBack;
    private TextView mTxtProject;
    private Button mBtnSendFeedbackMessage;
    private RelativeLayout mRlAboutBluetooth;
    private EditText mEdFeedbackDetail;
    ConstraintLayout ClHead;
    int feedback_type;
    WaittingDialog waittingDialog;
    ShowDialog mShowDialog;
    String mFeedbackTypeName;
    String mFeedbackTypeId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_feedback_message);
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTxtProject = (TextView) findViewById(R.id.txt_project);
        mBtnSendFeedbackMessage = (Button) findViewById(R.id.btn_send_feedback_message);
        mRlAboutBluetooth = (RelativeLayout) findViewById(R.id.rl_about_bluetooth);
        mEdFeedbackDetail = (EditText) findViewById(R.id.ed_feedback_detail);
        ClHead = findViewById(R.id.cl_head);
        StatusBarUtil.setGradientColor(this, ClHead);
        mShowDialog = new ShowDialog(this);
        // Defaults to 1, the Bluetooth category, when the extra is missing.
        feedback_type=getIntent().getIntExtra("feedback_type",1);
        showTitle(feedback_type);
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnSendFeedbackMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty string is refused here; text made only of whitespace passes this
                // check.
                if (TextUtils.isEmpty(mEdFeedbackDetail.getText().toString())) {
                    mShowDialog.setText("反馈信息不能为空");
                    mShowDialog.show();
                    return;
                }

                if (containsEmoji(mEdFeedbackDetail.getText().toString())) {
                    mShowDialog.setText("反馈信息不得输入特殊字符");
                    mShowDialog.show();
                    return;
                }
                SendFeedbackMessage(mEdFeedbackDetail.getText().toString());
            }
        });

    }

    /**
     * 判断是否包含emoji表情
     */
    public static boolean containsEmoji(String content) {
        // Returns true at the first char that isEmojiCharacter does not accept, and false when all
        // are accepted, so an empty string gives false. The accepted chars are NUL, tab, newline,
        // carriage return, 0x20 to 0xD7FF and 0xE000 to 0xFFFD. Other control chars such as 0x01
        // are therefore refused, and so are emoji, whose chars are surrogate halves in 0xD800 to
        // 0xDFFF.
        int len = content.length();
        for (int i = 0; i < len; i++) {
            if (!isEmojiCharacter(content.charAt(i))) {
                return true;
            }
        }
        return false;
    }
    /**
     * Takes one UTF-16 char, so a code point above 0xFFFF reaches this test only as surrogate
     * halves, which none of the accepted ranges include.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }
    boolean feedBackStatus = false;
    /**
     * The waiting dialog is shown before the request and dismissed in the callback, whatever the
     * outcome.
     */
    private void SendFeedbackMessage(String feedbackContent) {
        waittingDialog = new WaittingDialog(this);
        waittingDialog.setText("正在反馈信息");
        waittingDialog.show();
        FeedbackRecordBean feedbackRecordBean = new FeedbackRecordBean();
        // The client, trade, service-centre and project fields are fixed values sent with every
        // submission.
        feedbackRecordBean.clientId = "110";
        feedbackRecordBean.clientName = "示例应用Android-APP";
        feedbackRecordBean.tradeId = "100";
        feedbackRecordBean.tradeName = "企业";
        feedbackRecordBean.serviceCenterId = "101";
        feedbackRecordBean.serviceCenterName = "示例公司";
        feedbackRecordBean.projectId = "100";
        feedbackRecordBean.projectName = "示例公司";
        // createTime and feedbackTime come from two separate calls, so they can differ if the
        // clock ticks over between them.
        feedbackRecordBean.createTime = DateTimeUtil.getCurrentTime2();
        feedbackRecordBean.feedbackContent = feedbackContent;
        // New feedback starts with replyStatus "0", which the record list displays as "无".
        feedbackRecordBean.replyStatus = "0";
        feedbackRecordBean.feedbackTime = DateTimeUtil.getCurrentTime2();
        // Built from the int, so type 3 gives "03", matching mFeedbackTypeId for types 1 to 4. A
        // type of 5 would give "05" with a null type name.
        feedbackRecordBean.feedbackTypeId = "0" + feedback_type;
        feedbackRecordBean.feedbackTypeName = mFeedbackTypeName;
        // Requires a logged-in resident in GlobalObjects. Its userId is the same key the record
        // screen queries by.
        feedbackRecordBean.userId = GlobalObjects.mLoginResidentInfo.userId;
        feedbackRecordBean.userName = GlobalObjects.mLoginResidentInfo.name;
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.CREATE_FEEDBACK_RECORD, feedbackRecordBean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String result, IBean bean) {
                super.onResult(result, bean);
                waittingDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null bean is reported as a network failure. Otherwise isSuccess
                        // chooses between the thank-you message, which also sets feedBackStatus,
                        // and a failure message with the server's msg appended.
                        if (bean == null){
                            mShowDialog.setText("访问网络失败");
                            mShowDialog.show();
                        }else {
                            FeedbackRecordBean feedbackRecordBean = (FeedbackRecordBean) bean;
                            if (!feedbackRecordBean.isSuccess) {
                                mShowDialog.setText("反馈失败，" + feedbackRecordBean.msg);
                                mShowDialog.show();
                            } else {
                                if (feedbackRecordBean.isSuccess) {
                                    mShowDialog.setText("反馈成功，感谢您的反馈");
                                    mShowDialog.show();
                                    feedBackStatus = true;
                                } else{
                                    mShowDialog.setText("反馈失败，" + feedbackRecordBean.msg);
                                    mShowDialog.show();
                                }
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * Maps the type to its two-digit id, the Chinese type name sent to the server, and the title
     * text from resources. Any other value changes none of these, so the id and name stay null and
     * the title keeps whatever the layout set.
     */
    private void showTitle(int type) {
        switch (type) {
            case 1:
                mFeedbackTypeId = "01";
                mFeedbackTypeName = "蓝牙问题";
                mTxtProject.setText(getResources().getText(R.string.Bluetooth_problem));
                break;
            case 2:
                mFeedbackTypeId = "02";
                mFeedbackTypeName = "使用问题";
                mTxtProject.setText(getResources().getText(R.string.Usage_problem));
                break;
            case 3:
                mFeedbackTypeId = "03";
                mFeedbackTypeName = "建议";
                mTxtProject.setText(getResources().getText(R.string.Suggestion));
                break;
            case 4:
                mFeedbackTypeId = "04";
                mFeedbackTypeName = "其他";
                mTxtProject.setText(getResources().getText(R.string.Other));
                break;
        }
    }
}
