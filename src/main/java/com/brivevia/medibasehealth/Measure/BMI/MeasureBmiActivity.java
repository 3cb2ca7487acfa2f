/*
 * Runs a screen that turns typed height in cm and weight in kg into a BMI value. It classifies the
 * value by the selected member's sex, marks the matching reference triangle and uploads the three
 * readings as one exam record. It also loads recent height, weight and BMI records into a line
 * chart and a history list. On the measure button, checkOutData, the BMI arithmetic,
 * showTriangles, setListResidentHealthExamData and uploaddata run in that order, and a successful
 * upload calls getData again. GlobalObjects.mMeasureResidentInfo is the member whose data is
 * shown, sent and queried. The identity of mBmiBeans marks which getData request is current.
 */
package com.brivevia.medibasehealth.Measure.BMI;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.brivevia.devices.bt4.BleLog;
import com.brivevia.medibasehealth.BaseActivity;
import com.brivevia.medibasehealth.Dialog.SelectFamilyGroupDialog;
import com.brivevia.medibasehealth.Dialog.ShowDialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.BmiBean;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.IncomeBean;
import com.brivevia.medibasehealth.bean.ResidentHealthExamBeans;
import com.brivevia.medibasehealth.bean.ResidentHealthExamData;
import com.brivevia.medibasehealth.bean.ResidentInfo;
import com.brivevia.medibasehealth.bean.SearchResidentExamDataBean;
import com.brivevia.medibasehealth.utils.ConnectURL;
import com.brivevia.medibasehealth.utils.DataResultUtil;
import com.brivevia.medibasehealth.utils.DateTimeUtil;
import com.brivevia.medibasehealth.utils.FactoryUtil;
import com.brivevia.medibasehealth.utils.HttpsUtils;
import com.brivevia.medibasehealth.utils.MPAndroidUtil;
import com.brivevia.medibasehealth.utils.SharedPreferenceUtil;
import com.brivevia.medibasehealth.utils.ToastUtil;
import com.brivevia.medibasehealth.view.CustomImageView;
import com.brivevia.medibasehealth.view.MyListView;
import com.brivevia.medibasehealth.view.MyScrollView;
import com.leaf.library.StatusBarUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * BMI测量显示页面
 */
public class MeasureBmiActivity extends BaseActivity {
    /**
     * Log tag passed to BleLog in uploaddata.
     */
    private static final String TAG = "MeasureBmiActivity";
    /**
     * 返回
     */
    private RelativeLayout mRlBack;
    /**
     * 选择成员
     */
    private LinearLayout mLlSelectMeasureResident;
    /**
     * 成员头像
     */
    private ImageView mIvResident;
    /**
     * 成员名字
     */
    private TextView mTxtResidentName;
    /**
     * 监听的控件
     */
    private MyScrollView mScrollView;
    /**
     * 输入的内容 身高、体重 点击进行测量
     */
    private LinearLayout mLlValueInput;
    /**
     * 身高
     */
    private EditText mEdHeight;
    /**
     * 体重
     */
    private EditText mEdWeight;
    /**
     * 测量
     */
    private Button mBtnMeasureBmi;
    /**
     * 展示BMI指数
     */
    private TextView mTxtBmi;
    /**
     * 展示结果
     */
    private TextView mTxtResult;
    /**
     * 男性 正常体质参考
     */
    private LinearLayout mLlManReference;
    /**
     * The five man markers match the lighter, normal, heavier, obesity and very obese result codes
     * in that order; showTriangles makes at most one of them visible.
     */
    private ImageView mIvMan1;
    private ImageView mIvMan2;
    private ImageView mIvMan3;
    private ImageView mIvMan4;
    private ImageView mIvMan5;

    /**
     * 女性 正常体质参考
     */
    private LinearLayout mLlWomanReference;
    /**
     * The five woman markers use the same order of result codes as the man markers.
     */
    private ImageView mIvWoman1;
    private ImageView mIvWoman2;
    private ImageView mIvWoman3;
    private ImageView mIvWoman4;
    private ImageView mIvWoman5;

    /**
     * 专属建议
     */
    private TextView mTxtSuggest;
    /**
     * 历史测量记录部分
     */
    private TextView mTxtHistoryResult;
    /**
     * History rows, one BmiBean per distinct createTime, filled by getData through
     * MeasureBmiAdapter.
     */
    private MyListView mListview;
    /**
     * Re-created through MPAndroidUtil.initChart both in findViews and in every setLineChart call.
     */
    private LineChart mLinechart;
    /**
     * 顶部标题栏
     */
    ConstraintLayout ClHead;
    /**
     * 无数据和加载提示
     */
    CustomImageView CivView;
    /**
     * getData always gives CivView and CivViewT the same status text; CivViewT is hidden again
     * once the history list is shown.
     */
    CustomImageView CivViewT;
    /**
     * 快速弹窗
     */
    ShowDialog mShowDialog;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * 提交服务器上传
     */
    List<ResidentHealthExamData> mResidentHealthExamDatas = new ArrayList<>();
    /**
     * 历史测量记录数据
     */
    List<BmiBean> mBmiBeans;
    /**
     * 折线图
     */
    List<IncomeBean> list;

    /**
     * 历史记录适配器
     */
    MeasureBmiAdapter mMeasureBmiAdapter;

    @Override
    protected int returnLayoutID() {
        return R.layout.activity_measure_bmi;
    }

    @Override
    protected boolean isCheck() {
        return true;
    }

    /**
     * Lookups come first because the listeners and getData use these fields; the chart is
     * initialised before the final getData call because getData clears it.
     */
    @Override
    protected void findViews() {
        mRlBack = findViewById(R.id.rl_back);
        mLlSelectMeasureResident = findViewById(R.id.ll_select_measure_resident);
        mIvResident = findViewById(R.id.iv_resident);
        mTxtResidentName = findViewById(R.id.txt_resident_name);
        mScrollView = findViewById(R.id.scrollView);
        mLlValueInput = findViewById(R.id.ll_value_input);
        mEdHeight = findViewById(R.id.ed_height);
        mEdWeight = findViewById(R.id.ed_weight);
        mBtnMeasureBmi = findViewById(R.id.btn_measure_bmi);
        mTxtBmi = findViewById(R.id.txt_bmi);
        mTxtResult = findViewById(R.id.txt_result);
        mLlManReference = findViewById(R.id.ll_man_reference);
        mIvMan1 = findViewById(R.id.iv_man_1);
        mIvMan2 = findViewById(R.id.iv_man_2);
        mIvMan3 = findViewById(R.id.iv_man_3);
        mIvMan4 = findViewById(R.id.iv_man_4);
        mIvMan5 = findViewById(R.id.iv_man_5);
        mLlWomanReference = findViewById(R.id.ll_woman_reference);
        mIvWoman1 = findViewById(R.id.iv_woman_1);
        mIvWoman2 = findViewById(R.id.iv_woman_2);
        mIvWoman3 = findViewById(R.id.iv_woman_3);
        mIvWoman4 = findViewById(R.id.iv_woman_4);
        mIvWoman5 = findViewById(R.id.iv_woman_5);
        mTxtSuggest = findViewById(R.id.txt_suggest);
        mTxtHistoryResult = findViewById(R.id.txt_history_result);
        mListview = findViewById(R.id.listview);
        mLinechart = findViewById(R.id.linechart);
        //获取ConstraintLayout对象
        ClHead = (ConstraintLayout) findViewById(R.id.cl_head);
        //状态栏渐变色
        StatusBarUtil.setGradientColor(this,ClHead);
        CivView = findViewById(R.id.civ_view);
        CivViewT = findViewById(R.id.civ_viewt);
        mShowDialog = new ShowDialog(this);
        mListview.setScrollview(mScrollView);
        mScrollView.setListView(mListview);
        mLinechart = MPAndroidUtil.initChart(this, mLinechart);
        // Opens the private preferences file and keeps both it and its editor in fields.
        editor = (sharedPreferences = getSharedPreferences("远联健康MedibaseHealth", Context.MODE_PRIVATE)).edit();
        setHead();
        mLlSelectMeasureResident.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no residents in the family group, only a notice dialog appears and the
                // measured member stays the same.
                if (GlobalObjects.mFamilyGroupBean.residentInfoBeans.size() <= 0) {
                    ShowDialog mShowDialog = new ShowDialog(MeasureBmiActivity.this);
                    mShowDialog.setText(getResources().getString(R.string.No_family_group));
                    mShowDialog.show();
                } else {
                    /**
                     * 打开选择家庭成员的弹窗，点击切换成员
                     */
                    SelectFamilyGroupDialog mSelectFamilyGroupDialog = new SelectFamilyGroupDialog(MeasureBmiActivity.this);
                    mSelectFamilyGroupDialog.setOnSelectLisnter(new SelectFamilyGroupDialog.OnSelectLisnter() {
                        @Override
                        public void OnSelect(ResidentInfo mMeasureResidentInfo) {
                            // Picking the member already measured does nothing. Otherwise the
                            // previous member is kept as mOldMeasureResidentInfo and the main
                            // activity is updated and synced. The header, inputs and history of
                            // this screen are then reset for the new member.
                            if (!GlobalObjects.mMeasureResidentInfo.residentId.equals(mMeasureResidentInfo.residentId)) {
                                GlobalObjects.mOldMeasureResidentInfo = GlobalObjects.mMeasureResidentInfo;
                                GlobalObjects.mMeasureResidentInfo = mMeasureResidentInfo;
                                FactoryUtil.mMainActivity.setLoginResidentInfo();
                                FactoryUtil.mMainActivity.Syncdata(FactoryUtil.mMainActivity.index);
                                setHead();
                                Emptydata();
                                getData();
                            }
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
                // checkOutData only rejects empty fields; text that is not a number is caught by
                // the catch below.
                if (checkOutData()) {
                    try {
                        // Height is converted from cm to metres before squaring, e.g. 70 kg and
                        // 175 cm give 70 / (1.75 × 1.75) ≈ 22.857. The 0.01f is a float widened to
                        // double, so the product is not exactly 1.75; two-place rounding hides
                        // this. A height of 0 yields Infinity rather than an exception here.
                        double bmi = Double.valueOf(mEdWeight.getText().toString()) / (Double.valueOf(mEdHeight.getText().toString()) * 0.01f * (Double.valueOf(mEdHeight.getText().toString()) * 0.01f));
                        //保留两位小数
                        BigDecimal b = new BigDecimal(bmi).setScale(2, RoundingMode.HALF_UP);
                        // The rounded text, not the raw double, is what getBMI classifies and what
                        // is uploaded, so 22.857 is judged and stored as 22.86. An Infinity BMI
                        // fails in the BigDecimal constructor above and lands in the catch.
                        mTxtBmi.setText(String.valueOf(b));
                        // getBMI returns both the display name used in the result text and the
                        // result code used for the triangles and the upload.
                        DataResultUtil.ResultBean resultBean = DataResultUtil.getBMI(GlobalObjects.mMeasureResidentInfo.sexId, mTxtBmi.getText().toString());
                        mTxtResult.setText(getResources().getString(R.string.your_bmi) + resultBean.result_name);
                        /**
                         * 设置三角显示
                         */
                        showTriangles(GlobalObjects.mMeasureResidentInfo.sexId, resultBean.result_code);
                        //存入该集合
                        String dataSerialNumber = "E-R-E-" + GlobalObjects.mMeasureResidentInfo.residentId + "-" + DateTimeUtil.getCurrentTime4();
                        // The height, weight and BMI items all get this serial number and the same
                        // createTime. checkOut later regroups records by that createTime, so one
                        // measurement becomes one history row.
                        setListResidentHealthExamData(
                                dataSerialNumber,
                                mEdHeight.getText().toString(),
                                mEdWeight.getText().toString(),
                                mTxtBmi.getText().toString(),
                                resultBean.result_code,
                                DateTimeUtil.getCurrentTime2()
                        );
                        // The keyboard is hidden only when the measurement succeeded; the error
                        // path leaves it open.
                        hideInput();
                    } catch (Exception t) {
                        // Reached for any exception in the block, including non-numeric input and
                        // the zero-height case.
                        mShowDialog.setText(getResources().getString(R.string.Please_enter_the_height_weight));
                        mShowDialog.show();
                    }
                }
            }
        });
        // First history load for the member shown when the screen opens.
        getData();
    }

    /**
     * Resets the inputs, BMI and result text to "--", hides every marker of both sexes and
     * restores the default suggestion. The chart and list are not touched here, because getData
     * clears them.
     */
    public void Emptydata(){
        mEdWeight.setText("");
        mEdHeight.setText("");
        mTxtResult.setText("--");
        mTxtBmi.setText("--");
        emptyManTriangles();
        emptyWoManTriangles();
        mTxtSuggest.setText(getResources().getString(R.string.bmi_result_default));
    }

    /**
     * 创建提交数据的集合 并且提交至服务器
     */
    private void setListResidentHealthExamData(String dataSerialNumber, String height, String weight, String bmi, String descValue, String getCurrentTime) {
        // A new list for each measurement, so earlier readings are not sent again with this one.
        mResidentHealthExamDatas = new ArrayList<>();
        //身高列表
        ResidentHealthExamData mResidentHealthExamData1 = new ResidentHealthExamData();
        // Of the three items built below, only the BMI item carries descValue, which is the result
        // code from getBMI.
        mResidentHealthExamData1.itemCode = "HEIGHT";
        mResidentHealthExamData1.itemName = "身高";
        mResidentHealthExamData1.value = height;
        mResidentHealthExamData1.unit = "cm";
        mResidentHealthExamData1.createTime = getCurrentTime;
        mResidentHealthExamDatas.add(mResidentHealthExamData1);
        //体重列表
        ResidentHealthExamData mResidentHealthExamData2 = new ResidentHealthExamData();
        mResidentHealthExamData2.itemCode = "WEIGHT";
        mResidentHealthExamData2.itemName = "体重";
        mResidentHealthExamData2.value = weight;
        mResidentHealthExamData2.unit = "kg";
        mResidentHealthExamData2.createTime = getCurrentTime;
        mResidentHealthExamDatas.add(mResidentHealthExamData2);
        //BMI
        ResidentHealthExamData mResidentHealthExamData5 = new ResidentHealthExamData();
        mResidentHealthExamData5.itemCode = "BMI";
        mResidentHealthExamData5.itemName = "体质指数BMI";
        mResidentHealthExamData5.value = bmi;
        mResidentHealthExamData5.unit = "kg/㎡";
        mResidentHealthExamData5.descValue = descValue;
        mResidentHealthExamData5.createTime = getCurrentTime;
        mResidentHealthExamDatas.add(mResidentHealthExamData5);

        // Stamps the same fixed area, client, project, service-center and trade values on all
        // three items, along with the measured resident id and the logged-in user id.
        for (int j = 0; j < mResidentHealthExamDatas.size(); j++) {
            mResidentHealthExamDatas.get(j).areaId = "46223";
            mResidentHealthExamDatas.get(j).areaName = "上海";
            mResidentHealthExamDatas.get(j).clientId = "110";
            mResidentHealthExamDatas.get(j).clientName = "示例应用Android-APP";
            mResidentHealthExamDatas.get(j).documentSerialNumber = dataSerialNumber;
            mResidentHealthExamDatas.get(j).projectId = "100";
            mResidentHealthExamDatas.get(j).projectName = "样例";
            mResidentHealthExamDatas.get(j).residentId = GlobalObjects.mMeasureResidentInfo.residentId;
            mResidentHealthExamDatas.get(j).serviceCenterId = "101";
            mResidentHealthExamDatas.get(j).serviceCenterName = "样例";
            mResidentHealthExamDatas.get(j).tradeId = "100";
            mResidentHealthExamDatas.get(j).tradeName = "企业";
            mResidentHealthExamDatas.get(j).enable = "1";
            mResidentHealthExamDatas.get(j).userId = GlobalObjects.mLoginResidentInfo.userId;
        }
        uploaddata(mResidentHealthExamDatas);
    }

    /**
     * 上传至服务器
     */
    public void uploaddata(List<ResidentHealthExamData> jsonBeans) {
        // Sets fristSearch on the analysis BMI page and the report page when they exist; the null
        // checks cover pages that have not been created yet.
        if (FactoryUtil.mMainActivity.mAnalyzePage != null && FactoryUtil.mMainActivity.mAnalyzePage.mAnalyzeBmiPage != null) {
            //标记首次进入
            FactoryUtil.mMainActivity.mAnalyzePage.mAnalyzeBmiPage.fristSearch = true;
        }
        if (FactoryUtil.mMainActivity.mReportPage != null) {
            //标记首次进入
            FactoryUtil.mMainActivity.mReportPage.fristSearch = true;
        }
        // The resident id is captured before the request so the response can be checked against
        // the member selected when it arrives.
        final String residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        final ResidentHealthExamBeans residentHealthExamBeans = new ResidentHealthExamBeans();
        residentHealthExamBeans.jsonBeans = jsonBeans;
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.CREATE_RESIDENT_HEALTH_EXAM_DATAS, residentHealthExamBeans, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String json, final IBean bean) {
                super.onResult(json, bean);
                // The web callback may arrive off the main thread, and everything below touches
                // views, so it is posted with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BleLog.e(TAG, "onResult: " + String.valueOf(bean));
                        // A null bean means the request failed; a bean with isSuccess false means
                        // the server refused the save. Both only show a toast.
                        if (bean == null) {
                            new ToastUtil(MeasureBmiActivity.this, Toast.LENGTH_SHORT, getResources().getString(R.string.Access_failed)).show();
                            return;
                        } else {
                            ResidentHealthExamBeans b = (ResidentHealthExamBeans) bean;
                            if (!b.isSuccess) {
                                //保存失败 随便给个提示
                                new ToastUtil(MeasureBmiActivity.this, Toast.LENGTH_SHORT, getResources().getString(R.string.Failed_to_save_data)).show();
                                return;
                            } else {
                                //保存成功，写入本地。刷新页面 记录到本地
                                new ToastUtil(MeasureBmiActivity.this, Toast.LENGTH_SHORT, getResources().getString(R.string.Data_saved_successfully)).show();
                                // After a successful save, the submitted items are stored in
                                // preferences under residentId +
                                // "-BMI_List_ResidentHealthExamData". The measure page history and
                                // this screen's history are then reloaded.
                                SharedPreferenceUtil.setObject(MeasureBmiActivity.this, residentId + "-" + "BMI_List_ResidentHealthExamData", jsonBeans);
                                FactoryUtil.mMainActivity.mMeasurePage.getHistoryData();
                                getData();
                                BleLog.e(TAG, "run: " + b.resultBean.size());
                                // The suggestion changes only if the same member is still
                                // selected. The loop overwrites the text on each pass, so the last
                                // non-null result wins; with results [a, null], a is shown.
                                if (residentId.equals(GlobalObjects.mMeasureResidentInfo.residentId) && b.resultBean.size() > 0) {
                                    for (int i = 0; i < b.resultBean.size(); i++) {
                                        if (b.resultBean.get(i) != null) {
                                            mTxtSuggest.setText(b.resultBean.get(i).conclusion + "\n" + b.resultBean.get(i).suggestion);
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
     * 判断输入的部分是否规定
     */
    private boolean checkOutData() {
        // Height is checked first, so when both fields are empty only the height prompt appears.
        if (TextUtils.isEmpty(mEdHeight.getText().toString())) {
            mShowDialog.setText(getResources().getString(R.string.Please_enter_height));
            mShowDialog.show();
            return false;
        } else if (TextUtils.isEmpty(mEdWeight.getText().toString())) {
            mShowDialog.setText(getResources().getString(R.string.Please_enter_weight));
            mShowDialog.show();
            return false;
        }
        return true;
    }

    /**
     * Only sexId "01" picks the man avatar and man reference panel; any other value, null
     * included, gives the woman ones. Writing "01".equals(...) keeps a null sexId from throwing.
     */
    public void setHead() {
        mTxtResidentName.setText(GlobalObjects.mMeasureResidentInfo.name);
        mIvResident.setImageDrawable("01".equals(GlobalObjects.mMeasureResidentInfo.sexId) ? getResources().getDrawable(R.drawable.man) : getResources().getDrawable(R.drawable.woman));
        if ("01".equals(GlobalObjects.mMeasureResidentInfo.sexId)) {
            mLlManReference.setVisibility(View.VISIBLE);
            mLlWomanReference.setVisibility(View.GONE);
        } else {
            mLlManReference.setVisibility(View.GONE);
            mLlWomanReference.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call builds a fresh list and stores it in mBmiBeans; the callback compares against that
     * object to drop stale responses. The query covers BMI, HEIGHT and WEIGHT for the current
     * member between getOldDate(-6) and getOldDate(1).
     */
    public void getData() {
        final List<BmiBean> requestBmiBeans = new ArrayList<>();
        mBmiBeans = requestBmiBeans;
        list = new ArrayList<>();
        mLinechart.clear();
        if (mMeasureBmiAdapter != null) {
            mMeasureBmiAdapter.clearData();
        }
        SearchResidentExamDataBean mSearchResidentExamDataBean = new SearchResidentExamDataBean();
        mSearchResidentExamDataBean.startTime = DateTimeUtil.getOldDate(-6);
        mSearchResidentExamDataBean.endTime = DateTimeUtil.getOldDate(1);
        mSearchResidentExamDataBean.itemCodes = new ArrayList<>();
        mSearchResidentExamDataBean.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        mSearchResidentExamDataBean.itemCodes.add("BMI");
        mSearchResidentExamDataBean.itemCodes.add("HEIGHT");
        mSearchResidentExamDataBean.itemCodes.add("WEIGHT");
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_RESIDENT_HEALTH_EXAM_DATA, mSearchResidentExamDataBean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String json, final IBean bean) {
                super.onResult(json, bean);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A response to an older request, made before a later getData call, is
                        // ignored.
                        if (mBmiBeans != requestBmiBeans) return;
                        // All status views are hidden first; each branch below then shows only
                        // what its case needs.
                        CivViewT.setVisibility(View.GONE);
                        mListview.setVisibility(View.GONE);
                        CivView.setVisibility(View.GONE);
                        if (bean == null) {
                            CivView.setVisibility(View.VISIBLE);
                            CivViewT.setVisibility(View.VISIBLE);
                            CivView.setText(getResources().getString(R.string.Access_failed));
                            CivViewT.setText(getResources().getString(R.string.Access_failed));
                            return;
                        } else {
                            SearchResidentExamDataBean b = (SearchResidentExamDataBean) bean;
                            if (!b.isSuccess) {
                                CivView.setVisibility(View.VISIBLE);
                                CivViewT.setVisibility(View.VISIBLE);
                                CivView.setText(getResources().getString(R.string.Query_failed));
                                CivViewT.setText(getResources().getString(R.string.Query_failed));
                                return;
                            } else {
                                // A null result list and an empty one both show No data, in both
                                // status views.
                                if(b.resultBean== null){
                                    CivView.setVisibility(View.VISIBLE);
                                    CivViewT.setVisibility(View.VISIBLE);
                                    CivViewT.setText(getResources().getString(R.string.No_data));
                                    CivView.setText(getResources().getString(R.string.No_data));
                                    return;
                                }
                                if(b.resultBean.size()<= 0){
                                    CivView.setVisibility(View.VISIBLE);
                                    CivViewT.setVisibility(View.VISIBLE);
                                    CivView.setText(getResources().getString(R.string.No_data));
                                    CivViewT.setText(getResources().getString(R.string.No_data));
                                    return;
                                }
                                List<ResidentHealthExamData> mResidentHealthExamData1 = new ArrayList<>();
                                List<ResidentHealthExamData> mResidentHealthExamData2 = new ArrayList<>();
                                // Two copies are needed because RemoveSameTime removes items from
                                // its argument. The deduplicated copy supplies one createTime per
                                // row, and the full copy keeps every item for lookup.
                                mResidentHealthExamData1.addAll(b.resultBean);
                                mResidentHealthExamData2.addAll(b.resultBean);
                                mResidentHealthExamData2 = RemoveSameTime(mResidentHealthExamData2);
                                // checkOut also appends rows to mBmiBeans, so the adapter set
                                // below receives them.
                                List<IncomeBean> list = checkOut(mResidentHealthExamData2, mResidentHealthExamData1);
                                setLineChart(list, "BMI" + getResources().getString(R.string.BMI_unit), getResources().getColor(R.color.jkjc_dialog_txt_blue));
                                // The adapter is created once and reused; later loads only replace
                                // its data.
                                if (mMeasureBmiAdapter == null) {
                                    mMeasureBmiAdapter = new MeasureBmiAdapter(MeasureBmiActivity.this);
                                }
                                mMeasureBmiAdapter.setBeans(mBmiBeans);
                                mListview.setAdapter(mMeasureBmiAdapter);
                                mListview.setVisibility(View.VISIBLE);
                                CivViewT.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        });
    }

    //解析体重和身高结果 mResidentHealthExamData1是源数据 mResidentHealthExamData2是处理后的数据
    public List<IncomeBean> checkOut(List<ResidentHealthExamData> mResidentHealthExamData2, List<ResidentHealthExamData> mResidentHealthExamData1) {
        List<IncomeBean> list = new ArrayList<>();
        for (int i = 0; i < mResidentHealthExamData2.size(); i++) {
            IncomeBean b = new IncomeBean(0.0, mResidentHealthExamData2.get(i).createTime);
            BmiBean mBmiBean = new BmiBean();
            mBmiBean.createTime = mResidentHealthExamData2.get(i).createTime;
            mBmiBean.mResidentHealthExamData = new ArrayList<>();
            for (int j = 0; j < mResidentHealthExamData1.size(); j++) {
                if (mResidentHealthExamData2.get(i).createTime.equals(mResidentHealthExamData1.get(j).createTime)) {
                    mBmiBean.mResidentHealthExamData.add(mResidentHealthExamData1.get(j));
                    if ("WEIGHT".equals(mResidentHealthExamData1.get(j).itemCode)) {
                        mBmiBean.weight = mResidentHealthExamData1.get(j).value;
                    } else if ("HEIGHT".equals(mResidentHealthExamData1.get(j).itemCode)) {
                        mBmiBean.height = mResidentHealthExamData1.get(j).value;
                    } else if ("BMI".equals(mResidentHealthExamData1.get(j).itemCode)) {
                        mBmiBean.bmi = mResidentHealthExamData1.get(j).value;
                        b.value = Double.valueOf(mResidentHealthExamData1.get(j).value);
                        DataResultUtil.ResultBean mResultBean = DataResultUtil.getBMI(GlobalObjects.mMeasureResidentInfo.sexId, mResidentHealthExamData1.get(j).value);
                        mBmiBean.result = mResultBean.result_code;
                        //判断类型
                        mBmiBean.enterType = TextUtils.isEmpty(mResidentHealthExamData1.get(j).enterType) ? "0" : "1";
                    }
                }
            }
            list.add(b);
            mBmiBeans.add(mBmiBean);
        }
        return list;
    }

    //去除相同的时间
    public List<ResidentHealthExamData> RemoveSameTime(List<ResidentHealthExamData> mResidentHealthExamData1) {
        int i = 0;
        int j = 0;
        for (i = 0; i < mResidentHealthExamData1.size(); i++) {
            for (j = mResidentHealthExamData1.size() - 1; j > i; j--) {
                if (mResidentHealthExamData1.get(i).createTime.equals(mResidentHealthExamData1.get(j).createTime)) {
                    mResidentHealthExamData1.remove(j);
                }
            }
        }
        return mResidentHealthExamData1;
    }

    /**
     * Re-initialises the chart before new data is set. Then the line data is built from the
     * points, and the fill drawable and marker view are applied.
     */
    public void setLineChart(final List<IncomeBean> list, String name, int color) {
        mLinechart = MPAndroidUtil.initChart(MeasureBmiActivity.this, mLinechart);
        LineData mLineData = MPAndroidUtil.showLineChart(list, name, color);
        mLinechart.setData(mLineData);
        list.size();
        MPAndroidUtil.setChartFillDrawable(getResources().getDrawable(R.drawable.fade_blue), mLinechart);
        /**
         * 设置当前的点击监听
         */
        MPAndroidUtil.setMarkerView1(mLinechart);
    }

    /**
     * 展示三角
     */
    private void showTriangles(String sexId, String resultCode) {
        if ("01".equals(sexId)) {
            emptyWoManTriangles();
            if (resultCode.equals(DataResultUtil.LIGHTER_CODE)) {
                /**
                 * 瘦
                 */
                mIvMan1.setVisibility(View.VISIBLE);
                mIvMan2.setVisibility(View.GONE);
                mIvMan3.setVisibility(View.GONE);
                mIvMan4.setVisibility(View.GONE);
                mIvMan5.setVisibility(View.GONE);
            } else if (resultCode.equals(DataResultUtil.NORMAL_CODE)) {
                /**
                 * 正常
                 */
                mIvMan1.setVisibility(View.GONE);
                mIvMan2.setVisibility(View.VISIBLE);
                mIvMan3.setVisibility(View.GONE);
                mIvMan4.setVisibility(View.GONE);
                mIvMan5.setVisibility(View.GONE);
            } else if (resultCode.equals(DataResultUtil.HEAVIER_CODE)) {
                /**
                 * 超重
                 */
                mIvMan1.setVisibility(View.GONE);
                mIvMan2.setVisibility(View.GONE);
                mIvMan3.setVisibility(View.VISIBLE);
                mIvMan4.setVisibility(View.GONE);
                mIvMan5.setVisibility(View.GONE);
            } else if (resultCode.equals(DataResultUtil.OBESITY_CODE)) {
                /**
                 * 肥胖
                 */
                mIvMan1.setVisibility(View.GONE);
                mIvMan2.setVisibility(View.GONE);
                mIvMan3.setVisibility(View.GONE);
                mIvMan4.setVisibility(View.VISIBLE);
                mIvMan5.setVisibility(View.GONE);
            } else if (resultCode.equals(DataResultUtil.VERY_OBESE_CODE)) {
                /**
                 * 重度肥胖
                 */
                mIvMan1.setVisibility(View.GONE);
                mIvMan2.setVisibility(View.GONE);
                mIvMan3.setVisibility(View.GONE);
                mIvMan4.setVisibility(View.GONE);
                mIvMan5.setVisibility(View.VISIBLE);
            }
        } else {
            emptyManTriangles();
            if (resultCode.equals(DataResultUtil.LIGHTER_CODE)) {
                /**
                 * 瘦
                 */
                mIvWoman1.setVisibility(View.VISIBLE);
                mIvWoman2.setVisibility(View.GONE);
                mIvWoman3.setVisibility(View.GONE);
                mIvWoman4.setVisibility(View.GONE);
                mIvWoman5.setVisibility(View.GONE);
            } else if (resultCode.equals(DataResultUtil.NORMAL_CODE)) {
                /**
                 * 正常
                 */
                mIvWoman1.setVisibility(View.GONE);
                mIvWoman2.setVisibility(View.VISIBLE);
                mIvWoman3.setVisibility(View.GONE);
                mIvWoman4.setVisibility(View.GONE);
                mIvWoman5.setVisibility(View.GONE);
            } else if (resultCode.equals(DataResultUtil.HEAVIER_CODE)) {
                /**
                 * 超重
                 */
                mIvWoman1.setVisibility(View.GONE);
                mIvWoman2.setVisibility(View.GONE);
                mIvWoman3.setVisibility(View.VISIBLE);
                mIvWoman4.setVisibility(View.GONE);
                mIvWoman5.setVisibility(View.GONE);
            } else if (resultCode.equals(DataResultUtil.OBESITY_CODE)) {
                /**
                 * 肥胖
                 */
                mIvWoman1.setVisibility(View.GONE);
                mIvWoman2.setVisibility(View.GONE);
                mIvWoman3.setVisibility(View.GONE);
                mIvWoman4.setVisibility(View.VISIBLE);
                mIvWoman5.setVisibility(View.GONE);
            } else if (resultCode.equals(DataResultUtil.VERY_OBESE_CODE)) {
                /**
                 * 重度肥胖
                 */
                mIvWoman1.setVisibility(View.GONE);
                mIvWoman2.setVisibility(View.GONE);
                mIvWoman3.setVisibility(View.GONE);
                mIvWoman4.setVisibility(View.GONE);
                mIvWoman5.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 隐藏男性参考的全部三角
     */
    private void emptyManTriangles() {
        mIvMan1.setVisibility(View.GONE);
        mIvMan2.setVisibility(View.GONE);
        mIvMan3.setVisibility(View.GONE);
        mIvMan4.setVisibility(View.GONE);
        mIvMan5.setVisibility(View.GONE);
    }

    /**
     * 隐藏女性参考的全部三角
     */
    private void emptyWoManTriangles() {
        mIvWoman1.setVisibility(View.GONE);
        mIvWoman2.setVisibility(View.GONE);
        mIvWoman3.setVisibility(View.GONE);
        mIvWoman4.setVisibility(View.GONE);
        mIvWoman5.setVisibility(View.GONE);
    }

    /**
     * Empty override; this screen has nothing to release.
     */
    @Override
    protected void removeHelper() {

    }

    /**
     * 隐藏软键盘
     */
    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null when the window has no decor view yet, and then the keyboard
        // is left as it is.
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
