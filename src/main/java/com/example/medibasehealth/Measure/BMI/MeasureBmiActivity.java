/*
 * Takes a height in centimetres and a weight in kilograms for the resident in
 * GlobalObjects.mMeasureResidentInfo, computes BMI rounded to two decimals and shows its class
 * from DataResultUtil.getBMI. It then posts three exam records (height, weight, BMI) to the
 * CREATE_RESIDENT_HEALTH_EXAM_DATAS endpoint. The measure button runs checkOutData, then the
 * calculation, then setListResidentHealthExamData, which builds the records and hands them to
 * uploaddata. State is shared through GlobalObjects and FactoryUtil.mMainActivity: switching
 * residents rewrites the globals, and a successful upload refreshes other pages and fills the
 * suggestion text from the server reply.
 */
package com.example.medibasehealth.Measure.BMI;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.medibasehealth.Dialog.SelectFamilyGroupDialog;
import com.example.medibasehealth.Dialog.ShowDialog;
import com.example.medibasehealth.GlobalObjects;
import com.example.medibasehealth.R;
import com.example.medibasehealth.bean.IBean;
import com.example.medibasehealth.bean.ResidentHealthExamBeans;
import com.example.medibasehealth.bean.ResidentHealthExamData;
import com.example.medibasehealth.bean.ResidentInfo;
import com.example.medibasehealth.utils.ConnectURL;
import com.example.medibasehealth.utils.DataResultUtil;
import com.example.medibasehealth.utils.DateTimeUtil;
import com.example.medibasehealth.utils.FactoryUtil;
import com.example.medibasehealth.utils.HttpsUtils;
import com.example.medibasehealth.utils.SharedPreferenceUtil;
import com.example.medibasehealth.utils.ToastUtil;
import com.brivevia.devices.bt4.BleLog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class MeasureBmiActivity extends AppCompatActivity {
    private static final String TAG = "MeasureBmiActivity";
    private RelativeLayout mRlBack;
    private LinearLayout mLlSelectMeasureResident;
    private ImageView mIvResident;
    private TextView mTxtResidentName;
    private LinearLayout mLlValueInput;
    private EditText mEdHeight;
    private EditText mEdWeight;
    private Button mBtnMeasureBmi;
    private TextView mTxtBmi;
    private TextView mTxtResult;
    private TextView mTxtSuggest;

    ShowDialog mShowDialog;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Replaced by a new list on each measurement; the upload callback caches whichever list this
     * field refers to when the reply arrives.
     */
    List<ResidentHealthExamData> mResidentHealthExamDatas = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_bmi);
        mRlBack = findViewById(R.id.rl_back);
        mLlSelectMeasureResident = findViewById(R.id.ll_select_measure_resident);
        mIvResident = findViewById(R.id.iv_resident);
        mTxtResidentName = findViewById(R.id.txt_resident_name);
        mLlValueInput = findViewById(R.id.ll_value_input);
        mEdHeight = findViewById(R.id.ed_height);
        mEdWeight = findViewById(R.id.ed_weight);
        mBtnMeasureBmi = findViewById(R.id.btn_measure_bmi);
        mTxtBmi = findViewById(R.id.txt_bmi);
        mTxtResult = findViewById(R.id.txt_result);
        mTxtSuggest = findViewById(R.id.txt_suggest);
        mShowDialog=new ShowDialog(this);
        sharedPreferences = this.getSharedPreferences(//存储设置
                "远联健康MedibaseHealth", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        setHead();


        mLlSelectMeasureResident.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty family group there is nobody to pick, so a message dialog is shown
                // instead of the selection dialog.
                if(GlobalObjects.mFamilyGroupBean.residentInfoBeans.size()<=0){
                    ShowDialog mShowDialog=new ShowDialog(MeasureBmiActivity.this);
                    mShowDialog.setText("暂无家庭组");
                    mShowDialog.show();
                }else {
                    SelectFamilyGroupDialog mSelectFamilyGroupDialog = new SelectFamilyGroupDialog(MeasureBmiActivity.this);
                    mSelectFamilyGroupDialog.setOnSelectLisnter(new SelectFamilyGroupDialog.OnSelectLisnter() {
                        @Override
                        public void OnSelect(ResidentInfo mMeasureResidentInfo) {
                            // Picking the resident already being measured returns early and keeps
                            // the typed values. Otherwise the previous resident is kept in
                            // mOldMeasureResidentInfo, the main activity and this header are
                            // refreshed, and the inputs are cleared so old values are not recorded
                            // for the new resident.
                            if(GlobalObjects.mMeasureResidentInfo.residentId.equals(mMeasureResidentInfo.residentId)){
                                return;
                            }
                            GlobalObjects.mOldMeasureResidentInfo=GlobalObjects.mMeasureResidentInfo;
                            GlobalObjects.mMeasureResidentInfo=mMeasureResidentInfo;
                            FactoryUtil.mMainActivity.setLoginResidentInfo();
                             setHead();
                            Emptydata();
                        }
                    });
                    mSelectFamilyGroupDialog.show();
                }

            }
        });






        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        mBtnMeasureBmi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkOutData()){
                    try {
                        // BMI is weight divided by the square of height in metres. For example,
                        // 170 cm and 65 kg give 65 / (1.7 × 1.7) ≈ 22.49. Non-numeric text throws
                        // NumberFormatException. A zero height gives Infinity, which the
                        // BigDecimal constructor below rejects with the same exception type.
                        double bmi=Double.valueOf(mEdWeight.getText().toString())/(Double.valueOf(mEdHeight.getText().toString())*0.01f*(Double.valueOf(mEdHeight.getText().toString())*0.01f));
                        // HALF_UP at scale 2 turns 22.4913 into 22.49 and 22.495 into 22.50
                        // (subject to the exact binary value of the double).
                        BigDecimal bigDecimal=new BigDecimal(bmi).setScale(2, RoundingMode.HALF_UP);
                        mTxtBmi.setText(String.valueOf(bigDecimal));
                        // The class is looked up from the rounded text now on screen, not from the
                        // raw double, together with the resident's sexId.
                        DataResultUtil.ResultBean resultBean  = DataResultUtil.getBMI(GlobalObjects.mMeasureResidentInfo.sexId,mTxtBmi.getText().toString());
                        mTxtResult.setText(getResources().getString(R.string.your_bmi)+resultBean.result_name);
                        // One serial number, built from the resident id and the current time, is
                        // shared by all three records of this measurement.
                        String documentSerialNumber= "E-R-E-"+ GlobalObjects.mMeasureResidentInfo.residentId+"-"+ DateTimeUtil.getCurrentTime4();
                        // Height and weight are sent as typed, BMI as its rounded text, and the
                        // class code as the BMI record's descValue.
                        setListResidentHealthExamData(documentSerialNumber,mEdHeight.getText().toString(),mEdWeight.getText().toString(),mTxtBmi.getText().toString(),resultBean.result_code,DateTimeUtil.getCurrentTime2());
                    }catch (Exception e){
                        mShowDialog.setText("请输入正确的身高和体重");
                        mShowDialog.show();
                    }

                }
            }
        });
    }

    /**
     * Resets both inputs and all result fields to their placeholder state; called after the
     * measured resident changes.
     */
    public void  Emptydata(){
        mEdWeight.setText("");
        mEdHeight.setText("");
        mTxtBmi.setText("--");
        mTxtResult.setText("--");
        mTxtSuggest.setText(getResources().getString(R.string.bmi_result_default));
    }


    /**
     * Builds one record each for height (cm), weight (kg) and BMI (kg/㎡), all with the same
     * timestamp, then uploads them.
     */
    private void setListResidentHealthExamData(String documentSerialNumber, String height, String weight, String resultBmi, String result_code, String currentTime) {
        mResidentHealthExamDatas=new ArrayList<ResidentHealthExamData>();
        ResidentHealthExamData data1=new ResidentHealthExamData();
        data1.itemCode="HEIGHT";
        data1.itemName="身高";
        data1.value=height;
        data1.unit="cm";
        data1.createTime=currentTime;
        mResidentHealthExamDatas.add(data1);

        ResidentHealthExamData data2=new ResidentHealthExamData();
        data2.itemCode="WEIGHT";
        data2.itemName="体重";
        data2.value=weight;
        data2.unit="kg";
        data2.createTime=currentTime;
        mResidentHealthExamDatas.add(data2);

        ResidentHealthExamData data3=new ResidentHealthExamData();
        data3.itemCode="BMI";
        data3.itemName="体质指数BMI";
        data3.value=resultBmi;
        data3.unit="kg/㎡";
        data3.descValue=result_code;
        data3.createTime=currentTime;
        mResidentHealthExamDatas.add(data3);

        // Stamps the same fixed area, client, project, service-centre and trade fields onto every
        // record. The residentId comes from the measured resident, while userId comes from the
        // logged-in resident, so the two can differ.
        for (int i = 0; i < mResidentHealthExamDatas.size(); i++) {
            mResidentHealthExamDatas.get(i).areaId="46223";
            mResidentHealthExamDatas.get(i).areaName="上海";
            mResidentHealthExamDatas.get(i).clientId="110";
            mResidentHealthExamDatas.get(i).clientName="远联健康Android-APP";
            mResidentHealthExamDatas.get(i).documentSerialNumber=documentSerialNumber;
            mResidentHealthExamDatas.get(i).projectId="100";
            mResidentHealthExamDatas.get(i).projectName="力康";
            mResidentHealthExamDatas.get(i).residentId=GlobalObjects.mMeasureResidentInfo.residentId;
            mResidentHealthExamDatas.get(i).serviceCenterId="101";
            mResidentHealthExamDatas.get(i).serviceCenterName="力康";
            mResidentHealthExamDatas.get(i).tradeId="100";
            mResidentHealthExamDatas.get(i).tradeName="企业";
            mResidentHealthExamDatas.get(i).enable="1";
            mResidentHealthExamDatas.get(i).userId=GlobalObjects.mLoginResidentInfo.userId;

        }
        // The upload starts as soon as the list is built; nothing is saved locally unless the
        // server reports success.
        uploaddata(mResidentHealthExamDatas);

    }

    /**
     * Sets the fristSearch flags before the request is sent, whatever its outcome, so the BMI
     * analysis and report pages query again. The result handling is posted with runOnUiThread
     * because it updates views and shows toasts.
     */
    public void uploaddata(List<ResidentHealthExamData> jsonBeans) {
        if (FactoryUtil.mMainActivity.mAnalyzePage!=null&&FactoryUtil.mMainActivity.mAnalyzePage.mAnalyzeBmiPage!=null){
            FactoryUtil.mMainActivity.mAnalyzePage.mAnalyzeBmiPage.fristSearch=true;
        }
        if (FactoryUtil.mMainActivity.mReportPage!=null){
            FactoryUtil.mMainActivity.mReportPage.fristSearch=true;
        }
        ResidentHealthExamBeans bean = new ResidentHealthExamBeans();
        bean.jsonBeans = jsonBeans;
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.CREATE_RESIDENT_HEALTH_EXAM_DATAS, bean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String result, IBean bean) {
                super.onResult(result, bean);
                BleLog.e(TAG, "onResult: " + bean);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BleLog.e(TAG, "onResult: " + bean);
                        // A null bean is treated as a network failure, and nothing is cached.
                        if(bean == null) {
                            new ToastUtil(MeasureBmiActivity.this,R.layout.toast_layout,"网络访问失败 ").show();
                            return;
                        }
                        final ResidentHealthExamBeans resultbean = (ResidentHealthExamBeans) bean;
                        if (resultbean.isSuccess) {
                            new ToastUtil(MeasureBmiActivity.this,R.layout.toast_layout,"数据保存成功 ").show();
                            // On success the submitted list is cached under
                            // "BMI_List_ResidentHealthExamData", and the measure page reloads its
                            // history.
                            SharedPreferenceUtil.setObject(MeasureBmiActivity.this,"BMI_List_ResidentHealthExamData",mResidentHealthExamDatas);
                            FactoryUtil.mMainActivity.mMeasurePage.getHistoryData();
                            BleLog.e(TAG, "run: " + resultbean.resultBean.size() );
                            // Each non-null entry overwrites the suggestion text, so only the last
                            // non-null conclusion and suggestion stay visible. With no entries,
                            // the text is left as it was.
                            if(resultbean.resultBean.size()>0){
                                for (int i = 0; i <resultbean.resultBean.size() ; i++) {
                                    if(resultbean.resultBean.get(i)!=null){
                                        mTxtSuggest.setText(resultbean.resultBean.get(i).conclusion+"\n"+resultbean.resultBean.get(i).suggestion);
                                    }
                                }
                            }

                        }else{
                            new ToastUtil(MeasureBmiActivity.this,R.layout.toast_layout,"数据保存失败 ").show();
                            return;
                        }
                    }});
            }
        });
    }

    /**
     * Checks only that both fields are non-empty, height first. Whether the text is a valid number
     * is left to the parse in the click handler.
     */
    private boolean checkOutData() {
        if (TextUtils.isEmpty(mEdHeight.getText().toString())) {
            mShowDialog.setText("请输入身高");
            mShowDialog.show();
            return false;
        }
        if (TextUtils.isEmpty(mEdWeight.getText().toString())) {
            mShowDialog.setText("请输入体重");
            mShowDialog.show();
            return false;
        }
        return true;
    }

    public void setHead(){
        mTxtResidentName.setText(GlobalObjects.mMeasureResidentInfo.name);
        // A sexId of exactly "01" selects the male picture. Any other value, including null,
        // selects the female one.
        mIvResident.setImageDrawable("01".equals(GlobalObjects.mMeasureResidentInfo.sexId) ?
                getResources().getDrawable(R.drawable.man) : getResources().getDrawable(R.drawable.woman));
    }

}
