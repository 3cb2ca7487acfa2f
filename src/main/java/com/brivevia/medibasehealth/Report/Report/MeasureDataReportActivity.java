/*
 * Loads one resident's health measurements for a single day and lists them with readable labels.
 * onCreate shows the "CreateTime" extra and passes it to getData, which shows a waiting dialog and
 * posts a search bean (resident, day range, fixed list of item codes) through HttpsUtils. The
 * result callback moves to the UI thread, dismisses the waiting dialog, and either shows one error
 * message or hands the rows to CheckData. CheckData drops the separate systolic and diastolic rows
 * and rewrites each remaining row's name, time, status and position through getChineseProject,
 * DateTimeUtil, getChinese and getChineseValueType. The surviving rows are then added to the list
 * view.
 */
package com.brivevia.medibasehealth.Report.Report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivevia.medibasehealth.Dialog.ReportNoDataDialog;
import com.brivevia.medibasehealth.Dialog.ShowDialog;
import com.brivevia.medibasehealth.Dialog.WaittingDialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.Report.listview.ReportHistoryItemListView;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.ResidentHealthExamData;
import com.brivevia.medibasehealth.bean.SearchResidentExamDataBean;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.DataResultUtil;
import com.brivevia.medibasehealth.utils.DateTimeUtil;
import com.brivevia.medibasehealth.utils.HttpsUtils;
import com.leaf.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class MeasureDataReportActivity extends AppCompatActivity {
    private static final String TAG = "MeasureDataReportActivity";

    private RelativeLayout mRlBack;
    private TextView mTxtProject;
    private TextView mTxtCreateTime;

    /**
     * Receives only the rows that survive CheckData, through addItems; nothing here clears it
     * before adding.
     */
    private ReportHistoryItemListView mListview;
    /**
     * One dialog instance is reused by all three failure branches of the query callback, only its
     * text changing between them.
     */
    ShowDialog mShowDialog;
    ReportNoDataDialog mReportNoDataDialog;
    ConstraintLayout ClHead;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_data);
        mRlBack = findViewById(R.id.rl_back);
        mTxtProject = findViewById(R.id.txt_project);
        mTxtCreateTime = findViewById(R.id.txt_createTime);
        mListview = findViewById(R.id.listview);
        ClHead = findViewById(R.id.cl_head);
        StatusBarUtil.setGradientColor(this,ClHead);
        Intent intent = getIntent();
        mTxtCreateTime.setText(intent.getStringExtra("CreateTime"));
        // The same extra that is displayed is used as the query day, so the header and the listed
        // data always refer to one value.
        getData(intent.getStringExtra("CreateTime"));
        mShowDialog = new ShowDialog(this);
        mReportNoDataDialog = new ReportNoDataDialog(this);
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * A field rather than a local so the asynchronous result callback can dismiss the same dialog
     * that getData showed.
     */
    WaittingDialog mWaittingDialog;

    /**
     * ExamTime is expected to be a date without a time part, because a time of day is appended to
     * it to form the start of the range.
     */
    public void getData(String ExamTime){
        mWaittingDialog = new WaittingDialog(this);
        mWaittingDialog.setText("正在查询");
        mWaittingDialog.show();
        SearchResidentExamDataBean searchResidentExamDataBean = new SearchResidentExamDataBean();
        searchResidentExamDataBean.startTime = ExamTime+" 00:00:00";
        // Reads the resident straight from GlobalObjects, so a resident must have been stored
        // there before this screen queries.
        searchResidentExamDataBean.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        // The end bound comes from DateTimeUtil.getNextDay on the same string, giving a range that
        // begins at the start of ExamTime.
        searchResidentExamDataBean.endTime = DateTimeUtil.getNextDay(ExamTime);
        searchResidentExamDataBean.itemCodes = new ArrayList<>();
        searchResidentExamDataBean.itemCodes.add("BMI");//BMI
        searchResidentExamDataBean.itemCodes.add("HEIGHT");//身高
        searchResidentExamDataBean.itemCodes.add("WEIGHT");//体重
        searchResidentExamDataBean.itemCodes.add("TC");//总胆固醇
        searchResidentExamDataBean.itemCodes.add("FPG_GLU_MMOLL");//空腹血糖(毫摩尔/升)
        searchResidentExamDataBean.itemCodes.add("P2HPG_GLU_MMOLL");//餐后2小时血糖(毫摩尔/升)
        // Systolic and diastolic are requested here but removed in CheckData, so only the combined
        // BLOODPRES rows reach the list.
        searchResidentExamDataBean.itemCodes.add("BLOODPRES_SYS");//收缩压(mmhg)
        searchResidentExamDataBean.itemCodes.add("BLOODPRES_DIAS");//舒张压(mmhg)
        searchResidentExamDataBean.itemCodes.add("BLOODPRES");//血压
        searchResidentExamDataBean.itemCodes.add("SPO2");//血氧饱和度
        searchResidentExamDataBean.itemCodes.add("PULSE_RATE");//脉率
        searchResidentExamDataBean.itemCodes.add("TEMP");//体温(℃)
        searchResidentExamDataBean.itemCodes.add("UA_MMOLL");//血尿酸(毫摩尔/升)
        searchResidentExamDataBean.itemCodes.add("HEART_RATE");//心率
        searchResidentExamDataBean.itemCodes.add("FHR");//胎心率
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_RESIDENT_HEALTH_EXAM_DATA,  searchResidentExamDataBean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String msg, IBean result) {
                super.onResult(msg, result);
                // The result may arrive off the main thread, so every dialog and list update is
                // posted to the UI thread.
                MeasureDataReportActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissed before any check so the waiting dialog closes on every exit
                        // path, including the three early returns.
                        mWaittingDialog.dismiss();
                        // A null result is treated as a network failure; the cast below is only
                        // reached when a bean came back.
                        if (result==null){
                            mShowDialog.setText("访问网络失败");
                            mShowDialog.show();
                            return;
                        }
                        SearchResidentExamDataBean resultDataBean = (SearchResidentExamDataBean) result;
                        if (!resultDataBean.isSuccess) {
                            mShowDialog.setText("查询出错");
                            mShowDialog.show();
                            return;
                        }
                        // A successful reply with a null or empty resultBean gets its own message
                        // instead of an empty list.
                        if (resultDataBean.resultBean == null || resultDataBean.resultBean.size()<=0) {
                            mShowDialog.setText("未查询到数据");
                             mShowDialog.show();
                            return;
                        }

                        mListview.addItems(CheckData(resultDataBean.resultBean));

                    }
                });

            }
        });
    }

    /**
     * 更改名称为中文
     */
    public List<ResidentHealthExamData> CheckData(List<ResidentHealthExamData> mList) {
        // A new list is returned, but each kept row is the same object as in mList and is
        // rewritten in place.
        List<ResidentHealthExamData> healthExamData_VHs = new ArrayList<>();
        ResidentHealthExamData residentHealthExamData = new ResidentHealthExamData();
        for (int i = 0; i < mList.size(); i++) {
            // Matching uses contains, so any code holding either substring is skipped, while the
            // plain BLOODPRES code is kept since it holds neither; itemCode must be non-null here.
            if (mList.get(i).itemCode.contains("BLOODPRES_DIAS") || mList.get(i).itemCode.contains("BLOODPRES_SYS"))//过滤掉收缩压、舒张压单项
                continue;
            mList.get(i).itemName = getChineseProject(mList.get(i).itemCode, mList.get(i).itemName);//项目名称
            mList.get(i).createTime = DateTimeUtil.StrToDate_HH_mm(mList.get(i).createTime);//时间
            mList.get(i).descValue = getChinese(mList.get(i).descValue);//NORMAL-->正常
            // Glucose rows carry their meaning in the code, so the code is passed instead of
            // valueType; for example itemCode P2HPG_GLU_MMOLL yields the post-meal label, while a
            // blood-pressure row with valueType BLOODPRES_LEFT_UPPER_ARM yields the left-arm
            // label.
            if ( mList.get(i).itemCode.contains("GLU"))//空腹&餐后
                mList.get(i).valueType = getChineseValueType(mList.get(i).itemCode);//空腹、餐后2小时
            else
                mList.get(i).valueType = getChineseValueType(mList.get(i).valueType);//LEFT-->左臂等
            healthExamData_VHs.add(mList.get(i));
        }
        return healthExamData_VHs;
    }

    /**
     * 项目名称 中文化
     *
     * @param itemCode 项目编号
     * @return 项目名称
     */
    public String getChineseProject(String itemCode, String itemName) {
        // Starts from the server's itemName so codes with no branch below, such as HEIGHT, WEIGHT,
        // TC, UA_MMOLL, HEART_RATE or FHR, keep their original name; the first matching branch
        // wins, so FPG_GLU_MMOLL becomes the glucose label and never reaches the later checks.
        String name = itemName;
        if (itemCode.contains("BLOODPRES"))
            name = "血压";
        else if (itemCode.contains("GLU"))
            name = "血糖";
        else if (itemCode.contains("TEMP"))
            name = "体温";
        else if (itemCode.contains("SPO2"))
            name = "血氧";
        else if (itemCode.contains("PULSE_RATE"))
            name = "脉率";
        else if (itemCode.contains("BMI"))
            name = "BMI";
        return name;
    }

    /**
     * 展示值状态 中文化
     *
     * @param code 展示值状态code
     * @return NORMAL --->正常
     */
    public String getChinese(String code) {
        // Comparisons call equals on the DataResultUtil constants, so a null or unknown code gives
        // "-" rather than an exception.
        String name = "-";
        if (DataResultUtil.HIGH_CODE.equals(code))
            name = DataResultUtil.HIGH_NAME;
        else if (DataResultUtil.LOW_CODE.equals(code))
            name = DataResultUtil.LOW_NAME;
        else if (DataResultUtil.NORMAL_CODE.equals(code))
            name = DataResultUtil.NORMAL_NAME;
        else if (DataResultUtil.LIGHTER_CODE.equals(code))
            name = DataResultUtil.LIGHTER_NAME;
        else if (DataResultUtil.HEAVIER_CODE.equals(code))
            name = DataResultUtil.HEAVIER_NAME;
        else if (DataResultUtil.OBESITY_CODE.equals(code))
            name = DataResultUtil.OBESITY_NAME;
        else if (DataResultUtil.VERY_OBESE_CODE.equals(code))
            name = DataResultUtil.VERY_OBESE_NAME;
        return name;
    }

    /**
     * 位置 中文化
     *
     * @param valueType 位置code
     * @return 位置名称
     */
    public String getChineseValueType(String valueType) {
        // Only exact matches of these four codes are translated; any other value, including null,
        // becomes "/".
        if ("BLOODPRES_LEFT_UPPER_ARM".equals(valueType))
            return "左臂";
        else if ("BLOODPRES_RIGHT_UPPER_ARM".equals(valueType))
            return "右臂";
        else if ("FPG_GLU_MMOLL".equals(valueType))
            return "空腹";
        else if ("P2HPG_GLU_MMOLL".equals(valueType))
            return "餐后2小时";
        else
            return "/";
    }
}
