/*
 * Shows one day's health exam results for the resident in GlobalObjects.mMeasureResidentInfo.
 * onCreate reads the CreateTime extra, shows it as the heading and passes it to getData. getData
 * posts a query for a fixed list of item codes, from that day's midnight to the value
 * DateTimeUtil.getNextDay gives for the same string. The response callback moves to the UI thread,
 * closes the waiting dialog and hands the result list to CheckData. CheckData drops separate
 * systolic and diastolic rows and turns names, times, result codes and value types into display
 * text through the three lookup helpers before the list view gets them.
 */
package com.example.medibasehealth.Report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.medibasehealth.Dialog.WaittingDialog;
import com.example.medibasehealth.GlobalObjects;
import com.example.medibasehealth.R;
import com.example.medibasehealth.Report.listview.ReportHistoryItemListView;
import com.example.medibasehealth.bean.IBean;
import com.example.medibasehealth.bean.ResidentHealthExamData;
import com.example.medibasehealth.bean.SearchResidentExamDataBean;
import com.example.medibasehealth.utils.ConnectURL;
import com.example.medibasehealth.utils.DataResultUtil;
import com.example.medibasehealth.utils.DateTimeUtil;
import com.example.medibasehealth.utils.HttpsUtils;

import java.util.ArrayList;
import java.util.List;

public class ReportDataActivity extends AppCompatActivity {
    private TextView mTxtProject;
    private TextView mTxtCreateTime;
    private ReportHistoryItemListView mListview;
    private RelativeLayout mRlBack;
    /**
     * A new dialog is created on each getData call and dismissed in that call's response callback.
     */
    WaittingDialog mWaittingDialog ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_data);
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTxtProject = (TextView) findViewById(R.id.txt_project);

        mTxtCreateTime = (TextView) findViewById(R.id.txt_createTime);
        mListview = (ReportHistoryItemListView) findViewById(R.id.listview);

        Intent intent = getIntent();
        // The same CreateTime extra labels the page and sets the query day, so the two always
        // match.
        mTxtCreateTime.setText(intent.getStringExtra("CreateTime"));

        getData(intent.getStringExtra("CreateTime"));

        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    public void getData(String createTime ){
        mWaittingDialog = new WaittingDialog(this);
        mWaittingDialog.setText("正在查询");
        mWaittingDialog.show();

        SearchResidentExamDataBean searchBean = new SearchResidentExamDataBean();

        // A midnight time is appended to the given string, so createTime is expected to hold a
        // date only.
        searchBean.startTime = createTime+" 00:00:00";
        searchBean.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        searchBean.endTime = DateTimeUtil.getNextDay(createTime);

        // The separate BLOODPRES_SYS and BLOODPRES_DIAS codes are requested along with the
        // combined BLOODPRES code. CheckData later drops the separate ones, so only combined blood
        // pressure rows reach the list.
        searchBean.itemCodes = new ArrayList<>();
        searchBean.itemCodes.add("BMI");
        searchBean.itemCodes.add("HEIGHT");
        searchBean.itemCodes.add("WEIGHT");
        searchBean.itemCodes.add("TC");
        searchBean.itemCodes.add("FPG_GLU_MMOLL");
        searchBean.itemCodes.add("P2HPG_GLU_MMOLL");
        searchBean.itemCodes.add("BLOODPRES_SYS");
        searchBean.itemCodes.add("BLOODPRES_DIAS");
        searchBean.itemCodes.add("BLOODPRES");
        searchBean.itemCodes.add("SPO2");
        searchBean.itemCodes.add("PULSE_RATE");
        searchBean.itemCodes.add("TEMP");
        searchBean.itemCodes.add("UA_MMOLL");

        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_RESIDENT_HEALTH_EXAM_DATA, searchBean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String resultString, IBean bean) {
                super.onResult(resultString, bean);

                ReportDataActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed before any check, so it closes on every outcome.
                        // After that, a null bean, an unsuccessful response or a null result list
                        // returns silently and leaves the list as it was.
                        mWaittingDialog.dismiss();
                        if(bean == null) return;
                        SearchResidentExamDataBean examBean = (SearchResidentExamDataBean) bean;
                        if(examBean.isSuccess == false) return;
                        if(examBean.resultBean == null) return;
                        mListview.addItems(CheckData(examBean.resultBean));

                    }
                });
            }
        });


    }
    /**
     * 过滤掉收缩压/舒张压数据，并把其余数据转换为显示用的文字
     * 返回过滤后的数据数组
     */
    public List<ResidentHealthExamData> CheckData(List<ResidentHealthExamData> residentExamDataList){
        // Items are modified in place on the caller's list. listTemp only collects references to
        // the kept items, so the input list still holds the dropped rows. Example: codes
        // BLOODPRES_SYS, BLOODPRES_DIAS, BLOODPRES, FPG_GLU_MMOLL give a two-item result,
        // BLOODPRES then FPG_GLU_MMOLL, in input order.
        List<ResidentHealthExamData> listTemp = new ArrayList<>();
        ResidentHealthExamData AllData = new ResidentHealthExamData();
        for(int i = 0;i<residentExamDataList.size();i++){

            // Matching uses contains, so any code holding either substring is skipped. Plain
            // BLOODPRES matches neither and is kept.
            if(residentExamDataList.get(i).itemCode.contains("BLOODPRES_DIAS") == true ||residentExamDataList.get(i).itemCode.contains("BLOODPRES_SYS") == true )//需要筛选的itemCode
            {
            }
            else {
                residentExamDataList.get(i).itemName = getChineseProject(residentExamDataList.get(i).itemCode, residentExamDataList.get(i).itemName);
                residentExamDataList.get(i).createTime = DateTimeUtil.StrToDate_HH_mm(residentExamDataList.get(i).createTime);
                residentExamDataList.get(i).descValue = getChinese(residentExamDataList.get(i).descValue);
                // Glucose rows take their label from the item code, which gives FPG_GLU_MMOLL and
                // P2HPG_GLU_MMOLL their own labels. Other rows map their own valueType: the two
                // arm codes give arm labels and anything else gives "/".
                if(residentExamDataList.get(i).itemCode.contains("GLU"))
                    residentExamDataList.get(i).valueType = getChineseValueType(residentExamDataList.get(i).itemCode);
                else
                    residentExamDataList.get(i).valueType = getChineseValueType(residentExamDataList.get(i).valueType);

                listTemp.add(residentExamDataList.get(i));
            }
        }
        return listTemp;
    }
    public String getChineseProject(String itemCode ,String itemName){
        // Checks run in order on substrings. Any BLOODPRES code hits the first branch and both
        // glucose codes hit the second. HEIGHT, WEIGHT, TC and UA_MMOLL match none and keep the
        // server's itemName.
        if (itemCode.contains("BLOODPRES") == true) return "血压";
        else if (itemCode.contains("GLU") == true)  return "血糖";
        else if (itemCode.contains("TEMP") == true)  return "体温";
        else if (itemCode.contains("SPO2") == true)  return "血氧";
        else if (itemCode.contains("PULSE_RATE") == true)  return "脉率";
        else if (itemCode.contains("BMI") == true)  return "BMI";
        else return itemName;
    }
    public String getChinese(String descValue ){
        // The constants are the receivers of equals, so a null descValue matches nothing and, like
        // any unknown code, yields "-".
        if(DataResultUtil.HIGH_CODE.equals(descValue))  return DataResultUtil.HIGH_NAME;
        else if(DataResultUtil.LOW_CODE.equals(descValue))  return DataResultUtil.LOW_NAME;
        else if(DataResultUtil.NORMAL_CODE.equals(descValue))  return DataResultUtil.NORMAL_NAME;
        else if(DataResultUtil.LIGHTER_CODE.equals(descValue))  return DataResultUtil.LIGHTER_NAME;
        else if(DataResultUtil.HEAVIER_CODE.equals(descValue))  return DataResultUtil.HEAVIER_NAME;
        else if(DataResultUtil.OBESITY_CODE.equals(descValue))  return DataResultUtil.OBESITY_NAME;
        else if(DataResultUtil.VERY_OBESE_CODE.equals(descValue))  return DataResultUtil.VERY_OBESE_NAME;
        else return "-";
    }
    public String getChineseValueType(String valueType){
            // Only exact matches are mapped; null or any other value yields "/".
            if("BLOODPRES_LEFT_UPPER_ARM".equals(valueType))
                return "左臂";
            else if("BLOODPRES_RIGHT_UPPER_ARM".equals(valueType))
                return "右臂";
            else if("FPG_GLU_MMOLL".equals(valueType))
                return "空腹";
            else if("P2HPG_GLU_MMOLL".equals(valueType))
                return "餐后2小时";
            else
               return "/";
    }
}
