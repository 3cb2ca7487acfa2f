/*
 * Screen for adding or editing a medication-taking record: medicine name, two dosage fields, a
 * date, an hour and minute, and a remark. onCreate wires the views, fills the date and time with
 * the current values, then tries to parse a record from the "update_use_medicine" extra; if that
 * succeeds it switches to update mode and fills the form through setDetail. The save button checks
 * the three required fields and then calls SaveUseMedicineRecord for a new record or
 * UpdateUseMedicine for the parsed one; both post to the server and handle the reply on the UI
 * thread. Each shown exit returns addUseMedicine under MApplication.ADD_MEDICINE_NAME with result
 * code MApplication.ADD_MEDICINE_ID.
 */
package com.brivevia.medibasehealth.Medicine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivevia.devices.bt4.BleLog;
import com.brivevia.medibasehealth.Dialog.DataTimeDialogOnlySFM;
import com.brivevia.medibasehealth.Dialog.DateTimeDialogOnlyYMD;
import com.brivevia.medibasehealth.Dialog.ShowDialog;
import com.brivevia.medibasehealth.Dialog.WaittingDialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.MApplication;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.TakeMedicineRecordBean;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.DateTimeUtil;
import com.brivevia.medibasehealth.utils.FactoryUtil;
import com.brivevia.medibasehealth.utils.HttpsUtils;
import com.brivevia.medibasehealth.utils.JsonSeriaUtil;
import com.leaf.library.StatusBarUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AddMedicineActivity extends AppCompatActivity {

    private static final String TAG = "AddMedicineActivity";
    private Button mBtnSaveUseMedicine;
    private EditText mEdMedicineName, mEdNumberForTime, mEdNumberForTimeDay, mEdUseMedicineRemark;
    private LinearLayout mLlSelectTimeS;
    private RelativeLayout mRlBack, mRlDisclaimer;
    /**
     * addUseMedicine becomes true only after a successful server reply and is the value handed
     * back to the caller; updateUseMedicine is set in onCreate when the extra parses and decides
     * whether saving creates or updates.
     */
    boolean addUseMedicine = false, updateUseMedicine = false;
    private TextView mTxtUseMedicineTime, mTxtUseMedicineTimeS, mTxtUseMedicineTimeM;
    ConstraintLayout ClHead;
    private TextView mTxtProject;
    WaittingDialog mWaittingDialog;
    DateTimeDialogOnlyYMD mDateTimeDialogOnlyYMD;
    ShowDialog mShowDialog;
    DataTimeDialogOnlySFM mDataTimeDialogOnlySFM;
    /**
     * Record being edited; in update mode UpdateUseMedicine changes and sends this same object, so
     * fields not shown on the form keep the values parsed from the extra.
     */
    TakeMedicineRecordBean takeMedicineRecordBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_medicine);
        mRlBack = findViewById(R.id.rl_back);
        mTxtProject = findViewById(R.id.txt_project);
        mBtnSaveUseMedicine = findViewById(R.id.btn_save_use_medicine);
        mEdMedicineName = findViewById(R.id.ed_medicine_name);
        mRlDisclaimer = findViewById(R.id.rl_disclaimer);
        mEdNumberForTime = findViewById(R.id.ed_number_for_time);
        mEdNumberForTimeDay = findViewById(R.id.ed_number_for_time_day);
        mTxtUseMedicineTime = findViewById(R.id.txt_use_medicine_time);
        mLlSelectTimeS = findViewById(R.id.ll_select_time_s);
        mTxtUseMedicineTimeS = findViewById(R.id.txt_use_medicine_time_s);
        mTxtUseMedicineTimeM = findViewById(R.id.txt_use_medicine_time_m);
        mEdUseMedicineRemark = findViewById(R.id.ed_use_medicine_remark);
        ClHead = (ConstraintLayout)findViewById(R.id.cl_head);
        StatusBarUtil.setGradientColor(AddMedicineActivity.this, ClHead);//改变系统通知栏颜色
        // Placeholder replaced by the parsed record below; in create mode it is never sent,
        // because SaveUseMedicineRecord builds its own bean.
        takeMedicineRecordBean = new TakeMedicineRecordBean();
        Intent intent = getIntent();
        // The back button reports the current addUseMedicine value, so the caller learns whether a
        // save succeeded before leaving.
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(MApplication.ADD_MEDICINE_NAME,addUseMedicine);
                setResult(MApplication.ADD_MEDICINE_ID,intent);
                finish();
            }
        });
        mShowDialog = new ShowDialog(AddMedicineActivity.this);
        // Date, hour and minute start at the current time; on save these three texts are joined
        // into takeMedicineTime, and the date text also seeds the date dialog.
        mTxtUseMedicineTime.setText(DateTimeUtil.getCurrentTime());
        mTxtUseMedicineTimeS.setText(DateTimeUtil.getHour());
        mTxtUseMedicineTimeM.setText(DateTimeUtil.getMinute());
        mTxtUseMedicineTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDateTimeDialogOnlyYMD = new DateTimeDialogOnlyYMD(AddMedicineActivity.this,  new DateTimeDialogOnlyYMD.MyOnDateSetListener() {
                    @Override
                    public void onDateSet(Date date, int multiple) {
                        // The date is formatted as yyyy-MM-dd, split on "-" and joined again,
                        // which gives back the same yyyy-MM-dd text; the multiple argument is not
                        // used.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        String dateString = formatter.format(date);
                        String time[] = dateString.split("-");
                        mTxtUseMedicineTime.setText(time[0] + "-" + time[1] + "-" + time[2]);
                    }
                },true, true, true, mTxtUseMedicineTime.getText().toString());

                mDateTimeDialogOnlyYMD.hideOrShow();
            }
        });
        mLlSelectTimeS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDataTimeDialogOnlySFM = new DataTimeDialogOnlySFM(AddMedicineActivity.this);
                // The hour and minute texts are parsed as integers to preset the picker, so they
                // must hold digits; a non-numeric text would throw NumberFormatException here.
                mDataTimeDialogOnlySFM.setTime(Integer.valueOf(mTxtUseMedicineTimeS.getText().toString())
                , Integer.valueOf(mTxtUseMedicineTimeM.getText().toString()));
                mDataTimeDialogOnlySFM.setOnSelectDate(new DataTimeDialogOnlySFM.onSelectDate() {
                    @Override
                    public void onSelect(String time, String minute) {
                        mTxtUseMedicineTimeS.setText(time);
                        mTxtUseMedicineTimeM.setText(minute);
                    }
                });
                mDataTimeDialogOnlySFM.show();
            }
        });
        mBtnSaveUseMedicine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in order name, per-dose amount, per-day amount, and only the
                // first empty one is reported; TextUtils.isEmpty rejects only zero-length text, so
                // spaces or non-numeric amounts pass.
                if (TextUtils.isEmpty(mEdMedicineName.getText().toString())){
                    mShowDialog.setText("药物名称不能为空");
                    mShowDialog.show();
                    return;
                }else if (TextUtils.isEmpty(mEdNumberForTime.getText().toString())){
                    mShowDialog.setText("药品剂量不能为空");
                    mShowDialog.show();
                    return;
                }else if (TextUtils.isEmpty(mEdNumberForTimeDay.getText().toString())){
                    mShowDialog.setText("药品剂量不能为空");
                    mShowDialog.show();
                    return;
                }else {
                    // Create or update is chosen only by updateUseMedicine, fixed once in
                    // onCreate.
                    if (!updateUseMedicine){
                        SaveUseMedicineRecord();
                    }else {
                        UpdateUseMedicine();
                    }
                }
            }
        });

        // If the extra is absent or malformed, parsing throws or returns null (then toString
        // throws), the catch logs it, and updateUseMedicine stays false, so the screen remains in
        // create mode.
        try {
            takeMedicineRecordBean = JsonSeriaUtil.beanFromJson(intent.getStringExtra("update_use_medicine"), TakeMedicineRecordBean.class);
            BleLog.e(TAG, "onCreate: " + takeMedicineRecordBean.toString() );
            // The flag is set only after the parse and the log line succeed, and setDetail runs
            // after it so the form shows the parsed values.
            updateUseMedicine = true;
            setDetail();
        }catch (Exception e){
            BleLog.e(TAG, "onCreate: " + e);
        }

    }

    /**
     * 添加用药记录
     */
    private void SaveUseMedicineRecord() {
        // The waiting dialog is shown before the request and dismissed in the reply handler,
        // whether the reply carries a result or not.
        mWaittingDialog = new WaittingDialog(AddMedicineActivity.this);
        mWaittingDialog.setText("正在保存用药记录");
        mWaittingDialog.show();
        TakeMedicineRecordBean requestBean = new TakeMedicineRecordBean();
        // The client, service-center, project and trade fields are fixed values sent with every
        // new record.
        requestBean.clientId = "110";//客户端id;
        requestBean.clientName = "演示应用Android-APP";//客户端名称;
        requestBean.serviceCenterId = "101";//服务中心id;
        requestBean.serviceCenterName = "演示机构";//服务中心名称;
        requestBean.projectId = "100";//项目id;
        requestBean.projectName = "演示机构";//项目名称;
        requestBean.tradeId = "100";//行业id;
        requestBean.tradeName = "企业";//行业名称;
        requestBean.createTime = DateTimeUtil.getCurrentTime2();//记录生成时间;
        requestBean.medicineName = mEdMedicineName.getText().toString();//药品名称;
        requestBean.remark = mEdUseMedicineRemark.getText().toString();//备注;
        requestBean.takeMedicineDosage1 = mEdNumberForTime.getText().toString();//用药量;
        requestBean.takeMedicineDosage2 = mEdNumberForTimeDay.getText().toString();
        // Joined as date, space, hour, colon, minute; for example an hour text "08" and minute
        // text "05" give "<date> 08:05".
        requestBean.takeMedicineTime = mTxtUseMedicineTime.getText().toString() + " "+ mTxtUseMedicineTimeS.getText().toString()+":"+mTxtUseMedicineTimeM.getText().toString();//用药时间 yyyy-MM-dd HH:mm;
        // Reads the logged-in user from GlobalObjects, so mLoginResidentInfo must be set before a
        // save.
        requestBean.userId = GlobalObjects.mLoginResidentInfo.userId;//用户id;

        HttpsUtils.returnBeanFromWeb_post(ConnectURL.CREATE_TAKE_MEDICINE_RECORD, requestBean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String result, IBean bean) {
                super.onResult(result, bean);
                // All dialog and view work is posted with runOnUiThread, so it runs on the main
                // thread whichever thread delivers the reply.
                AddMedicineActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWaittingDialog.dismiss();
                        // A null bean is reported as a network failure; otherwise the bean is cast
                        // to TakeMedicineRecordBean and isSuccess decides the message, with the
                        // server's msg appended on failure.
                        if (bean == null) {
                            mShowDialog.setText("访问网络失败");
                            mShowDialog.show();
                        } else {
                            TakeMedicineRecordBean t = (TakeMedicineRecordBean) bean;
                            if (!t.isSuccess){
                                mShowDialog.setText("添加失败，" + t.msg);
                                mShowDialog.show();
                            }else {
                                if (t.isSuccess) {
                                    mShowDialog.setText("添加成功");
                                    // The success message cannot be dismissed by tapping outside,
                                    // so it stays up until the delayed finish.
                                    mShowDialog.setCanceledOnTouchOutside(false);
                                    mShowDialog.show();
                                    addUseMedicine = true;
                                    // Created inside the runOnUiThread block, so the delayed task
                                    // also runs on the main thread; after 1500 ms it returns
                                    // addUseMedicine, now true, and closes the screen.
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent();
                                            intent.putExtra(MApplication.ADD_MEDICINE_NAME,addUseMedicine);
                                            setResult(MApplication.ADD_MEDICINE_ID,intent);
                                            finish();
                                        }
                                    }, 1500);
                                } else {
                                    mShowDialog.setText("添加失败，" + t.msg);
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
     * Changes the parsed record in place, so its id and every field the form does not edit are
     * sent back as they came in the extra.
     */
    private void UpdateUseMedicine() {
        mWaittingDialog = new WaittingDialog(AddMedicineActivity.this);
        mWaittingDialog.setText("正在修改用药记录");
        mWaittingDialog.show();
        takeMedicineRecordBean.medicineName = mEdMedicineName.getText().toString();//药品名称;
        takeMedicineRecordBean.remark = mEdUseMedicineRemark.getText().toString();//备注;
        takeMedicineRecordBean.takeMedicineDosage1 = mEdNumberForTime.getText().toString();//用药量;
        takeMedicineRecordBean.takeMedicineDosage2 = mEdNumberForTimeDay.getText().toString();
        // Built the same way as in SaveUseMedicineRecord: date text, space, hour, colon, minute.
        takeMedicineRecordBean.takeMedicineTime = mTxtUseMedicineTime.getText().toString() + " "+ mTxtUseMedicineTimeS.getText().toString()+":"+mTxtUseMedicineTimeM.getText().toString();//用药时间 yyyy-MM-dd HH:mm;
        takeMedicineRecordBean.userId = GlobalObjects.mLoginResidentInfo.userId;//用户id;
        takeMedicineRecordBean.id = takeMedicineRecordBean.id;
        // The reply is handled like the create reply, except the messages speak of editing and the
        // list screen is refreshed on success.
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.UPDATE_TAKE_MEDICINE_RECORD, takeMedicineRecordBean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String result, IBean bean) {
                super.onResult(result, bean);
                AddMedicineActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWaittingDialog.dismiss();
                        if (bean == null) {
                            mShowDialog.setText("访问网络失败");
                            mShowDialog.show();
                        } else {
                            TakeMedicineRecordBean t = (TakeMedicineRecordBean) bean;
                            if (!t.isSuccess){
                                mShowDialog.setText("修改失败，" + t.msg);
                                mShowDialog.show();
                            }else {
                                if (t.isSuccess) {
                                    mShowDialog.setText("修改成功");
                                    mShowDialog.setCanceledOnTouchOutside(false);
                                    mShowDialog.show();
                                    // Reloads the list through the activity held statically in
                                    // FactoryUtil; that reference must be set while this screen is
                                    // open in update mode.
                                    FactoryUtil.mUseMedicineRecordActivity.getUseMedicineRecord();
                                    // Set to true here too, so the caller sees a change after an
                                    // edit as well as after an add.
                                    addUseMedicine = true;
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent();
                                            intent.putExtra(MApplication.ADD_MEDICINE_NAME,addUseMedicine);
                                            setResult(MApplication.ADD_MEDICINE_ID,intent);
                                            finish();
                                        }
                                    }, 1500);
                                } else {
                                    mShowDialog.setText("修改失败，" + t.msg);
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
     * Fills the form from the parsed record and changes the title to the edit label.
     */
    private void setDetail() {
        mTxtProject.setText("修改用药");
        mEdMedicineName.setText(takeMedicineRecordBean.medicineName);
        mEdNumberForTime.setText(takeMedicineRecordBean.takeMedicineDosage1);
        mEdNumberForTimeDay.setText(takeMedicineRecordBean.takeMedicineDosage2);
        // takeMedicineTime is read in "yyyy-MM-dd HH:mm:ss" form and split into three texts; for
        // example a time ending in 08:30:00 gives hour "08" and minute "30", with the date part
        // going to the date field.
        mTxtUseMedicineTime.setText(DateTimeUtil.StrToStr("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", takeMedicineRecordBean.takeMedicineTime));
        mTxtUseMedicineTimeS.setText(DateTimeUtil.StrToStr("yyyy-MM-dd HH:mm:ss", "HH", takeMedicineRecordBean.takeMedicineTime));
        mTxtUseMedicineTimeM.setText(DateTimeUtil.StrToStr("yyyy-MM-dd HH:mm:ss", "mm", takeMedicineRecordBean.takeMedicineTime));
        mEdUseMedicineRemark.setText(takeMedicineRecordBean.remark);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns the same result as the back button before closing, so the caller
        // gets addUseMedicine on either path.
        if (KeyEvent.KEYCODE_BACK == keyCode){
            Intent intent = new Intent();
            intent.putExtra(MApplication.ADD_MEDICINE_NAME,addUseMedicine);
            setResult(MApplication.ADD_MEDICINE_ID,intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
