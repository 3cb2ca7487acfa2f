/*
 * Records a resident's total cholesterol and shows the last few readings for them. A reading comes
 * either from a number typed in and checked, or from the first value a paired Bluetooth meter
 * sends. Both paths go the same way: classify the value by age, mark the result on the reference
 * panel for the resident's age group, wrap it in a single exam record and post it. A successful
 * post then reloads the history list and line chart. The current resident's identity comes from
 * GlobalObjects and can be switched from the header, which recomputes age and reloads everything.
 */
package com.brivevia.medibasehealth.Measure.CHOL;

import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivevia.devices.HFBluetoothConstants;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.brivevia.devices.UniversalBluetoothUtil4;
import com.brivevia.devices.bt4.BleLog;
import com.brivevia.devices.xty.GUC_1_Devices_4;
import com.brivevia.medibasehealth.BaseActivity;
import com.brivevia.medibasehealth.Dialog.SelectFamilyGroupDialog;
import com.brivevia.medibasehealth.Dialog.ShowDialog;
import com.brivevia.medibasehealth.Dialog.SketchMapGLUDialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.IncomeBean;
import com.brivevia.medibasehealth.bean.ResidentHealthExamBeans;
import com.brivevia.medibasehealth.bean.ResidentHealthExamData;
import com.brivevia.medibasehealth.bean.ResidentInfo;
import com.brivevia.medibasehealth.bean.SearchResidentExamDataBean;
import com.brivevia.medibasehealth.utils.BlueToothToastUtils;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for one total-cholesterol item (code "TC"); the checkbox decides between manual entry and
 * Bluetooth entry, and that choice is persisted between visits.
 */
public class MeasureCholActivity extends BaseActivity {
    private static final String TAG = "MeasureCholActivity";
    private RelativeLayout mRlBack;
    private LinearLayout mLlSelectMeasureResident;
    private ImageView mIvResident;
    private TextView mTxtResidentName;
    private MyScrollView mScrollView;
    private LinearLayout mLlBluetoothStatus;
    private ImageView mIvBluetoothStatus;
    private TextView mTxtBluetoothStatus;
    private CheckBox mCbMeasureWay;
    private Button mBtnSketchMap;
    private LinearLayout mLlValueBluetooth;
    private TextView mTxtChol;
    private LinearLayout mLlValueInput;
    private EditText mEdChol;
    private TextView mTxtResult;
    private Button mBtnSaveData;
    private LinearLayout mLlThan18Reference;
    private ImageView mIvThan18Low;
    private ImageView mIvThan18Normal;
    private ImageView mIvThan18High;
    private LinearLayout mLlLess18Reference;
    private ImageView mIvLess18Low;
    private ImageView mIvLess18Normal;
    private ImageView mIvLess18High;
    private TextView mTxtSuggest;
    private TextView mTxtHistoryResult;
    private MyListView mListview;
    private LineChart mLinechart;


    /**
     * Scanner used only in Bluetooth mode; non-null only while a scan was started and not yet
     * stopped by setCb or onDestroy.
     */
    UniversalBluetoothUtil4 mBluetoothUtil4;
    /**
     * Meter driver; its callbacks arrive off the UI thread, so every one that touches views hops
     * through runOnUiThread.
     */
    GUC_1_Devices_4 mGUC_1_devices_4;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    MeasureCholAdapter mMeasureCholAdapter;

    /**
     * Holds the records of the latest save only; setListResidentHealthExamData replaces the list
     * on each call.
     */
    List<ResidentHealthExamData> mResidentHealthExamDatas = new ArrayList<>();
    ShowDialog mShowDialog;
    /**
     * CivView and CivViewT are placeholders shown in place of the history when the query fails or
     * returns nothing.
     */
    CustomImageView CivView;
    CustomImageView CivViewT;
    ConstraintLayout ClHead;
    /**
     * Resident age as computed from birth year, recomputed whenever the resident changes; it picks
     * the reference panel and is passed to DataResultUtil.getCHOL.
     */
    int age;

    @Override
    protected int returnLayoutID() {
        return R.layout.activity_measure_chol;
    }

    @Override
    protected void removeHelper() {

    }

    @Override
    protected boolean isCheck() {
        return true;
    }

    @Override
    protected void findViews() {
        // All views are bound first because later steps in this method (setHead, setCb, getData)
        // write to them at once.
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mLlSelectMeasureResident = (LinearLayout) findViewById(R.id.ll_select_measure_resident);
        mIvResident = (ImageView) findViewById(R.id.iv_resident);
        mTxtResidentName = (TextView) findViewById(R.id.txt_resident_name);
        mScrollView = (MyScrollView) findViewById(R.id.scrollView);
        mLlBluetoothStatus = (LinearLayout) findViewById(R.id.ll_bluetooth_status);
        mIvBluetoothStatus = (ImageView) findViewById(R.id.iv_bluetooth_status);
        mTxtBluetoothStatus = (TextView) findViewById(R.id.txt_bluetooth_status);
        mCbMeasureWay = (CheckBox) findViewById(R.id.cb_measure_way);
        mBtnSketchMap = (Button) findViewById(R.id.btn_sketch_map);
        mLlValueBluetooth = (LinearLayout) findViewById(R.id.ll_value_bluetooth);
        mTxtChol = (TextView) findViewById(R.id.txt_chol);
        mLlValueInput = (LinearLayout) findViewById(R.id.ll_value_input);
        mEdChol = (EditText) findViewById(R.id.ed_chol);
        mTxtResult = (TextView) findViewById(R.id.txt_result);
        mBtnSaveData = (Button) findViewById(R.id.btn_save_data);
        mLlThan18Reference = (LinearLayout) findViewById(R.id.ll_than_18_reference);
        mIvThan18Low = (ImageView) findViewById(R.id.iv_than_18_low);
        mIvThan18Normal = (ImageView) findViewById(R.id.iv_than_18_normal);
        mIvThan18High = (ImageView) findViewById(R.id.iv_than_18_high);
        mLlLess18Reference = (LinearLayout) findViewById(R.id.ll_less_18_reference);
        mIvLess18Low = (ImageView) findViewById(R.id.iv_less_18_low);
        mIvLess18Normal = (ImageView) findViewById(R.id.iv_less_18_normal);
        mIvLess18High = (ImageView) findViewById(R.id.iv_less_18_high);
        mTxtSuggest = (TextView) findViewById(R.id.txt_suggest);
        mTxtHistoryResult = (TextView) findViewById(R.id.txt_history_result);
        mListview = (MyListView) findViewById(R.id.listview);
        mLinechart = (LineChart) findViewById(R.id.linechart);

        ClHead = findViewById(R.id.cl_head);
        StatusBarUtil.setGradientColor(this, ClHead);

        CivView = findViewById(R.id.civ_view);
        CivViewT = findViewById(R.id.civ_viewt);

        mShowDialog = new ShowDialog(this);
        // Preferences file that keeps the chosen entry mode under the key "chol_measure_way".
        sharedPreferences = this.getSharedPreferences("\u8fdc\u8054\u5065\u5eb7MedibaseHealth", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // The list and scroll view are linked both ways so the list can be scrolled inside the
        // scroll view.
        mListview.setScrollview(mScrollView);
        mScrollView.setListView(mListview);
        mLinechart  = MPAndroidUtil.initChart(this, mLinechart);

        // Age is the difference of the current year and the first four characters of birthday,
        // plus one; a birth year 30 below the current year gives 31. Birthday must start with a
        // four-digit year or Integer.valueOf throws.
        age = Integer.valueOf(DateTimeUtil.getYear()) -
                Integer.valueOf(GlobalObjects.mMeasureResidentInfo.birthday.substring(0,4)) + 1;
        setHead();

        mLlSelectMeasureResident.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With an empty family group there is nothing to choose, so a notice replaces the
                // picker.
                if (GlobalObjects.mFamilyGroupBean.residentInfoBeans.size() <= 0) {
                    ShowDialog dialog = new ShowDialog(MeasureCholActivity.this);
                    dialog.setText(getResources().getString(R.string.No_family_group));
                    dialog.show();
                    return;
                }

                SelectFamilyGroupDialog dialog = new SelectFamilyGroupDialog(MeasureCholActivity.this);
                dialog.setOnSelectLisnter(new SelectFamilyGroupDialog.OnSelectLisnter() {
                    @Override
                    public void OnSelect(ResidentInfo mMeasureResidentInfo) {

                        // Picking the resident already being measured does nothing, so the screen
                        // is not cleared and reloaded for no change.
                        if(GlobalObjects.mMeasureResidentInfo.residentId.equals(mMeasureResidentInfo.residentId))
                            return;

                        // The previous resident is kept before the global is overwritten, and the
                        // main activity is then told to refresh its header and data for the new
                        // one.
                        GlobalObjects.mOldMeasureResidentInfo = GlobalObjects.mMeasureResidentInfo;

                        GlobalObjects.mMeasureResidentInfo = mMeasureResidentInfo;

                        FactoryUtil.mMainActivity.setLoginResidentInfo();
                        FactoryUtil.mMainActivity.Syncdata(FactoryUtil.mMainActivity.index);

                        // Age, header, shown result and history are all tied to the resident, so
                        // each is rebuilt in this order after the switch.
                        age = Integer.valueOf(DateTimeUtil.getYear()) -
                                Integer.valueOf(GlobalObjects.mMeasureResidentInfo.birthday.substring(0,4)) + 1;
                        setHead();
                        Emptydata();
                        getData();
                    }
                });
                dialog.show();
            }
        });

        mBtnSketchMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SketchMapGLUDialog(MeasureCholActivity.this).show();
            }
        });

        // Defaults to manual entry when nothing was stored. The checkbox is set before its
        // listener is attached below, so only the explicit setCb call runs here, not a second one
        // from the listener.
        mCbMeasureWay.setChecked(sharedPreferences.getBoolean("chol_measure_way", true));
        setCb(mCbMeasureWay.isChecked());
        getData();

        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mCbMeasureWay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setCb(isChecked);
            }
        });
        mBtnSaveData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A typed value is saved only after checkOutData accepts it; the result text,
                // marker and upload then use the same string.
                if (checkOutData()) {
                    DataResultUtil.ResultBean result = DataResultUtil.getCHOL(age,
                            mEdChol.getText().toString());
                    mTxtResult.setText(getResources().getString(R.string.your_chol) +
                            result.result_name);
                    showTriangles(age, result.result_code);

                    // Batch serial is "E-R-E-" + resident id + "-" + a time string, so two saves
                    // for one resident differ only by the time part.
                    String number = "E-R-E-" + GlobalObjects.mMeasureResidentInfo.residentId + "-" +
                            com.brivevia.medibasehealth.utils.DateTimeUtil.getCurrentTime4();
                    setListResidentHealthExamData(number
                            , mEdChol.getText().toString(), result.result_code,
                            com.brivevia.medibasehealth.utils.DateTimeUtil.getCurrentTime2());
                }
            }
        });


        //血脂相关开始
        mGUC_1_devices_4 = new GUC_1_Devices_4(this, new GUC_1_Devices_4.GUC_1_Devices_4_Callback() {
            @Override
            public void onDeviceConnectionStatus(int status) {
                // Status text and icon are updated on every connection change; that method also
                // re-arms the single-reading gate.
                setBlueToothTxt(status);
            }

            @Override
            public void onLowValue(String LowValue) {

            }

            @Override
            public void onHighValue(String HighValue) {

            }

            @Override
            public void onCHOLValue(String CholValue) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first value per connection is shown and saved: index is raised
                        // to 1 here and reset to 0 only when setBlueToothTxt sees a status that is
                        // not one of the connected ones.
                        if (index == 0) {
                            index++;
                            mTxtChol.setText(CholValue);
                                // Same result, marker and upload path as the manual save button,
                                // fed with the meter's string.
                                DataResultUtil.ResultBean result = DataResultUtil
                                        .getCHOL(age, CholValue);
                                mTxtResult.setText(getResources().getString(R.string.your_chol) +
                                        result.result_name);
                                showTriangles(age, result.result_code);

                                String number = "E-R-E-" + GlobalObjects.mMeasureResidentInfo.residentId + "-" +
                                        com.brivevia.medibasehealth.utils.DateTimeUtil.getCurrentTime4();
                                setListResidentHealthExamData(number
                                        , CholValue, result.result_code,
                                        com.brivevia.medibasehealth.utils.DateTimeUtil.getCurrentTime2());
                        }
                    }
                });
            }

            @Override
            public void onGLUValue(String GLUValue) {

            }

            @Override
            public void onUAValue(String UAValue) {

            }

        });
        // The driver is told to reconnect by itself and not to scan on its own; discovery is left
        // to UniversalBluetoothUtil, which hands it an address.
        mGUC_1_devices_4.setAutoConnect(true);
        mGUC_1_devices_4.setScan(false);
        //血脂相关结束
    }

    /**
     * Gate for meter readings: 0 means the next value is accepted, anything else means it is
     * ignored.
     */
    public int index = 0;

    /**
     * Three statuses count as connected, whether or not notification setup succeeded, and show the
     * success icon; any other status shows the failure icon and clears the gate so the next
     * connection can deliver a reading.
     */
    public void setBlueToothTxt(int status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTxtBluetoothStatus.setText(BlueToothToastUtils.returnText(status));
                if (status == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS
                        || status == HFBluetoothConstants.s_DEVICE_CONNECTED
                        || status == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_FAILED) {
                    mIvBluetoothStatus.setImageDrawable(getResources().getDrawable(R.drawable
                            .bluetooth_success));
                } else {
                    index = 0;
                    mIvBluetoothStatus.setImageDrawable(getResources().getDrawable(R.drawable
                            .bluetooth_defeated));
                }
            }
        });
    }

    /**
     * 检测按钮选择--------------------------------------------------------
     */
    public void setCb(boolean isChecked) {
        // Checked means manual entry: the Bluetooth status and value rows are hidden, any running
        // scan is stopped and dropped, and the meter driver is released.
        if (isChecked) {
            mLlBluetoothStatus.setVisibility(View.GONE);
            mLlValueBluetooth.setVisibility(View.GONE);
            mLlValueInput.setVisibility(View.VISIBLE);
            mBtnSaveData.setVisibility(View.VISIBLE);
            if (mBluetoothUtil4 != null) {
                mBluetoothUtil4.stopScanLeDevice();
                mBluetoothUtil4 = null;
            }
            if (mGUC_1_devices_4 != null)
                mGUC_1_devices_4.release();
        } else {
            // Unchecked means Bluetooth entry: the input row and save button are hidden and a new
            // scan starts.
            mLlBluetoothStatus.setVisibility(View.VISIBLE);
            mLlValueBluetooth.setVisibility(View.VISIBLE);
            mLlValueInput.setVisibility(View.GONE);
            mBtnSaveData.setVisibility(View.GONE);
            UniversalBluetoothUtil();
        }
        // Switching mode always clears the shown value, result and markers, then stores the choice
        // with commit, which writes synchronously.
        Emptydata();
        editor.putBoolean("chol_measure_way", isChecked);
        editor.commit();
    }

    /**
     * Resets the screen to its empty state; both marker clears run, but each one only acts for its
     * own age group.
     */
    public void Emptydata() {
        mTxtChol.setText("--");
        mEdChol.setText("");
        mTxtResult.setText("--");
        emptyThan18Triangles();
        emptyLess18Triangles();
        mTxtSuggest.setText(getResources().getString(R.string.chol_result_default));
    }

    /**
     * 保存结果
     */
    private void setListResidentHealthExamData(String DocumentSerialNumber, String value,String
            descValue, String createTime) {
        // Builds a one-record list: value in mmol/L, descValue holding the result code from
        // DataResultUtil, and the shared serial and time passed in.
        mResidentHealthExamDatas = new ArrayList<>();

        ResidentHealthExamData residentHealthExamData;
        //总胆固醇
        residentHealthExamData = new ResidentHealthExamData();
        residentHealthExamData.itemCode = "TC";
        residentHealthExamData.itemName = "总胆固醇";
        residentHealthExamData.value = value;
        residentHealthExamData.unit = "mmol/L";
        residentHealthExamData.descValue = descValue; //结果code
        residentHealthExamData.createTime = createTime;//获取时间
        mResidentHealthExamDatas.add(residentHealthExamData);

        // Fixed site, client, project and trade fields plus the current resident and logged-in
        // user are stamped on every record in the list before upload.
        for (int i = 0; i < mResidentHealthExamDatas.size(); i++) {
            mResidentHealthExamDatas.get(i).areaId = "46223";//区域ID
            mResidentHealthExamDatas.get(i).areaName = "上海";//区域
            mResidentHealthExamDatas.get(i).clientId = "110";//保存数据项目Id
            mResidentHealthExamDatas.get(i).clientName = "示例应用Android-APP";
            mResidentHealthExamDatas.get(i).documentSerialNumber = DocumentSerialNumber;//检测数据批次标识
            mResidentHealthExamDatas.get(i).projectId = "100";
            mResidentHealthExamDatas.get(i).projectName = "示例公司";//项目名称
            mResidentHealthExamDatas.get(i).residentId = GlobalObjects.mMeasureResidentInfo
                    .residentId;//居民Id
            mResidentHealthExamDatas.get(i).serviceCenterId = "101";//服务中心ID
            mResidentHealthExamDatas.get(i).serviceCenterName = "示例公司";//服务中心
            mResidentHealthExamDatas.get(i).tradeId = "100";//签约主体ID
            mResidentHealthExamDatas.get(i).tradeName = "企业";//签约主体名称
            mResidentHealthExamDatas.get(i).enable = "1";//是否启用
            mResidentHealthExamDatas.get(i).userId = GlobalObjects.mLoginResidentInfo.userId;//登录账号
            BleLog.e(TAG , "setListResidentHealthExamData:第 " + i + "条数据--》" +
                    mResidentHealthExamDatas.get(i).toString());
        }
        uploaddata(mResidentHealthExamDatas);
    }

    public void uploaddata(List<ResidentHealthExamData> jsonBeans) {
        // The analysis and report pages are flagged to search again the next time they are used,
        // since they would otherwise keep showing data without this reading.
        if (FactoryUtil.mMainActivity.mAnalyzePage != null && FactoryUtil.mMainActivity
                .mAnalyzePage.mAnalyzeCholPage != null) {
            FactoryUtil.mMainActivity.mAnalyzePage.mAnalyzeCholPage.fristSearch = true;
        }
        if (FactoryUtil.mMainActivity.mReportPage != null) {
            FactoryUtil.mMainActivity.mReportPage.fristSearch = true;
        }

        // Resident id is captured before the async post so the reply can be matched to the
        // resident that was measured, even if the user switches meanwhile.
        final String residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        ResidentHealthExamBeans bean = new ResidentHealthExamBeans();
        bean.jsonBeans = jsonBeans;
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.CREATE_RESIDENT_HEALTH_EXAM_DATAS, bean,
                new HttpsUtils.OnResultFromWebImpl() {
                    @Override
                    public void onResult(String url, final IBean bean) {
                        super.onResult(url, bean);
                        BleLog.e(TAG, "onResult: " + bean);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BleLog.e(TAG, "onResult: " + String.valueOf(bean));
                                // A null reply means the request itself failed; a reply with
                                // isSuccess false means the server refused the save. Either way
                                // only a toast is shown and nothing is reloaded.
                                if (bean == null) {
                                    new ToastUtil(MeasureCholActivity.this, 0, getResources()
                                            .getString(R.string.Access_failed)).show();
                                    return;
                                }

                                ResidentHealthExamBeans mBean = (ResidentHealthExamBeans) bean;
                                if (!mBean.isSuccess) {
                                    new ToastUtil(MeasureCholActivity.this, 0, getResources()
                                            .getString(R.string.Failed_to_save_data)).show();

                                    return;
                                }

                                new ToastUtil(MeasureCholActivity.this, 0, getResources()
                                        .getString(R.string.Data_saved_successfully)).show();
                                // After a successful save the history is reloaded, the uploaded
                                // list is cached under
                                // "<residentId>-CHOL_List_ResidentHealthExamData", and the measure
                                // page reloads its history.
                                getData();
                                SharedPreferenceUtil.setObject(MeasureCholActivity.this,residentId
                                        + "-CHOL_List_ResidentHealthExamData",jsonBeans);

                                FactoryUtil.mMainActivity.mMeasurePage.getHistoryData();

                                BleLog.e(TAG, "run: " + mBean.resultBean.size());
                                // The server's conclusion and suggestion are shown only if the
                                // same resident is still selected; with several non-null results
                                // the loop leaves the last one on screen.
                                if (residentId.equals(GlobalObjects.mMeasureResidentInfo.residentId) && mBean.resultBean.size() > 0) {
                                    for (int i = 0; i < mBean.resultBean.size(); i++) {
                                        if (mBean.resultBean.get(i) == null)
                                            continue;
                                        mTxtSuggest.setText(mBean.resultBean.get(i).conclusion +
                                                "\n" + mBean.resultBean.get(i).suggestion);
                                    }
                                }

                            }
                        });
                    }
                });
    }

    public void getData() {
        // Chart and adapter are cleared up front so old data does not stay visible while the
        // request runs or after it fails.
        mLinechart.clear();
        if(mMeasureCholAdapter!=null)
        mMeasureCholAdapter.clearData();
        SearchResidentExamDataBean bean = new SearchResidentExamDataBean();
        // Searches only "TC" records of the current resident between the dates
        // DateTimeUtil.getOldDate returns for offsets -6 and 1.
        bean.startTime = DateTimeUtil.getOldDate(-6);
        bean.endTime = DateTimeUtil.getOldDate(1);
        bean.itemCodes = new ArrayList<>();
        bean.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        bean.itemCodes.add("TC");
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_RESIDENT_HEALTH_EXAM_DATA, bean,
                new HttpsUtils.OnResultFromWebImpl() {
                    @Override
                    public void onResult(String url, IBean bean) {
                        super.onResult(url, bean);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Everything is hidden first, then exactly one outcome is shown:
                                // access failed (null reply), query failed (isSuccess false), no
                                // data (null or empty list), or the list and chart.
                                mListview.setVisibility(View.GONE);
                                CivView.setVisibility(View.GONE);
                                CivViewT.setVisibility(View.GONE);


                                if (bean == null) {
                                    CivView.setVisibility(View.VISIBLE);
                                    CivViewT.setVisibility(View.VISIBLE);
                                    CivViewT.setText(getResources().getString(R.string
                                            .Access_failed));
                                    CivView.setText(getResources().getString(R.string.Access_failed));
                                    return;
                                }

                                SearchResidentExamDataBean mBean = (SearchResidentExamDataBean) bean;
                                if (!mBean.isSuccess) {
                                    CivView.setVisibility(View.VISIBLE);
                                    CivViewT.setVisibility(View.VISIBLE);
                                    CivView.setText(getResources().getString(R.string.Query_failed));
                                    CivViewT.setText(getResources().getString(R.string.Query_failed));
                                    return;
                                }

                                if (mBean.resultBean == null) {
                                    CivView.setVisibility(View.VISIBLE);
                                    CivViewT.setVisibility(View.VISIBLE);
                                    CivView.setText(getResources().getString(R.string.No_data));
                                    CivViewT.setText(getResources().getString(R.string.No_data));
                                    return;
                                }

                                if (mBean.resultBean.size() <= 0) {
                                    CivView.setVisibility(View.VISIBLE);
                                    CivViewT.setVisibility(View.VISIBLE);
                                    CivView.setText(getResources().getString(R.string.No_data));
                                    CivViewT.setText(getResources().getString(R.string.No_data));
                                    return;
                                }

                                // Only CivViewT is hidden again here; CivView was already hidden
                                // at the start of this callback.
                                mListview.setVisibility(View.VISIBLE);
                                CivViewT.setVisibility(View.GONE);
                                // The adapter is created once and reused; later loads replace its
                                // rows through setBeans.
                                if (mMeasureCholAdapter == null)
                                    mMeasureCholAdapter = new MeasureCholAdapter(MeasureCholActivity
                                            .this);

                                mMeasureCholAdapter.setBeans(mBean.resultBean);
                                mListview.setAdapter(mMeasureCholAdapter);
                                List<IncomeBean> mList = new ArrayList<>();

                                // Each record becomes one chart point of value and createTime. A
                                // value that fails to parse becomes 0.0 instead of being dropped,
                                // so the chart keeps one point per list row: "5.2" gives 5.2, ""
                                // gives 0.0.
                                for (int i = 0; i < mBean.resultBean.size(); i++) {
                                    try {
                                        mList.add(new IncomeBean(Double.parseDouble(mBean.resultBean
                                                .get(i).value), mBean.resultBean.get(i)
                                                .createTime));
                                    } catch (Exception e) {
                                        mList.add(new IncomeBean(0.0, mBean.resultBean
                                                .get(i).createTime));
                                    }
                                }

                                setLineChart(mList, getResources().getString(R.string.CHOL) +
                                        getResources().getString(R.string.CHOL_unit),
                                        getResources().getColor(R.color.jkjc_dialog_txt_blue));

                            }
                        });
                    }
                });


    }


    /**
     * Re-initialises the chart, sets the line data built from the points with the given axis label
     * and colour, then adds the blue fade fill and the marker view.
     */
    public void setLineChart(List<IncomeBean> mList, String mTxtYUnit, int mColor) {
        mLinechart = MPAndroidUtil.initChart(this, mLinechart);
        LineData data = MPAndroidUtil.showLineChart(mList, mTxtYUnit, mColor);
        mLinechart.setData(data);
        mList.size();
        MPAndroidUtil.setChartFillDrawable(getResources().getDrawable(R.drawable.fade_blue)
                , mLinechart);
        MPAndroidUtil.setMarkerView1(mLinechart);
    }


    // 初始化蓝牙
    public void UniversalBluetoothUtil() {
        // Each scan result is checked by name: unnamed devices are skipped, and the first one
        // whose name contains "BLE Device-" stops the scan and is passed by address to the meter
        // driver.
        mBluetoothUtil4 = new UniversalBluetoothUtil4(this, new UniversalBluetoothUtil4
                .LeScanListenter() {
            @Override
            public void leScanCallBack(BluetoothDevice bluetoothDevice, int i, byte[] bytes) {

                String strDeviceName = bluetoothDevice.getName();
                String strAddress = bluetoothDevice.getAddress();
                BleLog.e(TAG, "leScanCallBack: " + strAddress);

                // getName can return null or empty for a device; this check runs before contains
                // so that case never reaches it.
                if (TextUtils.isEmpty(bluetoothDevice.getName()) == true) {
                    return;
                }
                if (strDeviceName.contains("BLE Device-")) {
                    mBluetoothUtil4.stopScanLeDevice();
                    mGUC_1_devices_4.connectAddress(strAddress);
                }

            }
        });

        mBluetoothUtil4.scanLeDevice(true);
    }

    /***
     * 校验输入的总胆固醇值
     */
    private boolean checkOutData() {
        // Accepts text that is present, parses as a float and is above zero; each failure shows a
        // message in the shared dialog and returns false, so "0" and "-1" are rejected like "abc".
        if (TextUtils.isEmpty(mEdChol.getText().toString())) {
            mShowDialog.setText(getResources().getString(R.string.Please_enter_total_cholesterol));
            mShowDialog.show();
            return false;
        }
        try {
            Float.parseFloat(mEdChol.getText().toString());
        } catch (Exception e) {
            mShowDialog.setText(getResources().getString(R.string.Please_total_cholesterol));
            mShowDialog.show();
            return false;
        }
        if (Float.parseFloat(mEdChol.getText().toString()) <= 0) {
            mShowDialog.setText(getResources().getString(R.string.Please_total_cholesterol));
            mShowDialog.show();
            return false;
        }
        return true;
    }

    /**
     * Sex code "01" shows the male icon and any other code the female one. Age above 18 shows the
     * adult reference panel, 18 and below the other one, matching the split used in showTriangles.
     */
    public void setHead() {
        mTxtResidentName.setText(GlobalObjects.mMeasureResidentInfo.name);
        mIvResident.setImageDrawable("01".equals(GlobalObjects.mMeasureResidentInfo.sexId) ?
                getResources().getDrawable(R.drawable.man) : getResources().getDrawable(R.drawable
                .woman));
        if (age > 18) {
            mLlThan18Reference.setVisibility(View.VISIBLE);
            mLlLess18Reference.setVisibility(View.GONE);
        } else {
            mLlThan18Reference.setVisibility(View.GONE);
            mLlLess18Reference.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts only for age above 18 so only the panel currently in use is touched;
     * emptyLess18Triangles is its mirror for 18 and below.
     */
    private void emptyThan18Triangles() {
        if (age > 18) {
            mIvThan18Low.setVisibility(View.GONE);
            mIvThan18Normal.setVisibility(View.GONE);
            mIvThan18High.setVisibility(View.GONE);

        }
    }

    private void emptyLess18Triangles() {
        if (age <= 18) {
            mIvLess18Low.setVisibility(View.GONE);
            mIvLess18Normal.setVisibility(View.GONE);
            mIvLess18High.setVisibility(View.GONE);
        }
    }


    /**
     * 底部三角
     */
    private void showTriangles(int age, String result_code) {
        // Hides the other age group's panel and markers, then shows exactly one marker for a low,
        // normal or high code. Any other code leaves the markers as they were, so an unknown code
        // after a reset shows none.
        if (age > 18) {
            mLlLess18Reference.setVisibility(View.GONE);
            emptyLess18Triangles();
            if (DataResultUtil.LOW_CODE.equals(result_code)) {
                mIvThan18Low.setVisibility(View.VISIBLE);
                mIvThan18Normal.setVisibility(View.GONE);
                mIvThan18High.setVisibility(View.GONE);
            } else if (DataResultUtil.NORMAL_CODE.equals(result_code)) {
                mIvThan18Low.setVisibility(View.GONE);
                mIvThan18Normal.setVisibility(View.VISIBLE);
                mIvThan18High.setVisibility(View.GONE);
            } else if (DataResultUtil.HIGH_CODE.equals(result_code)) {
                mIvThan18Low.setVisibility(View.GONE);
                mIvThan18Normal.setVisibility(View.GONE);
                mIvThan18High.setVisibility(View.VISIBLE);
            }

        } else {
            mLlThan18Reference.setVisibility(View.GONE);
            emptyThan18Triangles();
            if (DataResultUtil.LOW_CODE.equals(result_code)) {
                mIvLess18Low.setVisibility(View.VISIBLE);
                mIvLess18Normal.setVisibility(View.GONE);
                mIvLess18High.setVisibility(View.GONE);
            } else if (DataResultUtil.NORMAL_CODE.equals(result_code)) {
                mIvLess18Low.setVisibility(View.GONE);
                mIvLess18Normal.setVisibility(View.VISIBLE);
                mIvLess18High.setVisibility(View.GONE);
            } else if (DataResultUtil.HIGH_CODE.equals(result_code)) {
                mIvLess18Low.setVisibility(View.GONE);
                mIvLess18Normal.setVisibility(View.GONE);
                mIvLess18High.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    protected void onDestroy() {
        // The meter driver is released and the scan stopped before the activity goes, and both
        // fields are nulled so no later callback can use them.
        if (mGUC_1_devices_4 != null) {
            mGUC_1_devices_4.release();
            mGUC_1_devices_4 = null;
        }
        if (mBluetoothUtil4 != null) {
            mBluetoothUtil4.stopScanLeDevice();
            mBluetoothUtil4 = null;
        }
        super.onDestroy();
    }

}
