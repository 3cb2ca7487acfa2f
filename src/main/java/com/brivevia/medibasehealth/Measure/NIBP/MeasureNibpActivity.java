/*
 * Runs a blood pressure measurement screen for the resident currently held in GlobalObjects, with
 * two entry modes chosen by a persisted checkbox: typed systolic and diastolic values, or values
 * read from a Bluetooth LE cuff found by scanning for device names. Both paths end in the same
 * chain. The values are classified through DataResultUtil, a result icon is shown, three exam
 * records are built and posted to the server, and a successful save fetches recent history again
 * to refill a list and a two-line chart. The last connection state reported by the device
 * callbacks is kept in blueToothConnectStatus, which gates the start button. Picking another
 * resident in the family group dialog updates the global resident, resets the readings and reloads
 * the history.
 */
package com.brivevia.medibasehealth.Measure.NIBP;

import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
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
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.brivevia.devices.UniversalBluetoothUtil4;
import com.brivevia.devices.bt4.BleLog;
import com.brivevia.devices.xyj.AOJ30B_Device_4;
import com.brivevia.devices.xyj.B65T_Device_4;
import com.brivevia.medibasehealth.BaseActivity;
import com.brivevia.medibasehealth.Dialog.ResultImageDialog;
import com.brivevia.medibasehealth.Dialog.SelectFamilyGroupDialog;
import com.brivevia.medibasehealth.Dialog.ShowDialog;
import com.brivevia.medibasehealth.Dialog.SketchMapNibpDialog;
import com.brivevia.medibasehealth.Dialog.WaittingDialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.CompositeIndexBean;
import com.brivevia.medibasehealth.bean.IBean;
import com.brivevia.medibasehealth.bean.IncomeBean;
import com.brivevia.medibasehealth.bean.NibpBean;
import com.brivevia.medibasehealth.bean.ResidentHealthExamBeans;
import com.brivevia.medibasehealth.bean.ResidentHealthExamData;
import com.brivevia.medibasehealth.bean.ResidentInfo;
import com.brivevia.medibasehealth.bean.ResidentNibpBean;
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
import com.brivevia.medibasehealth.view.RoundedRectProgressBar;
import com.leaf.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * All view and device fields are set up from findViews; the two device fields stay null until a
 * scan finds a matching name, and return to null in manual mode or on destroy.
 */
public class MeasureNibpActivity extends BaseActivity {
    private static final String TAG = "MeasureNibpActivity";

    ConstraintLayout ClHead;
    private RelativeLayout mRlBack;
    private LinearLayout mLlSelectMeasureResident;
    private ImageView mIvResident;
    private TextView mTxtResidentName;
    private MyScrollView mScrollView;
    private LinearLayout mLlBluetoothStatus;
    private ImageView mIvBluetoothStatus;
    private TextView mTxtBluetoothStatus;
    private CheckBox mCbMeasureWay;
    private CheckBox mCbLeftArm;
    private CheckBox mCbRightArm;
    private Button mBtnSketchMap;
    private LinearLayout mLlValueBluetooth;
    private TextView mTxtSsy;
    private TextView mTxtSzy;
    private RoundedRectProgressBar mBar;
    private LinearLayout mLlValueInput;
    private EditText mEdSsy;
    private EditText mEdSzy;
    private TextView mTxtResult;
    private Button mBtnSaveData;
    private Button mBtnNibpStart;
    private ImageView mIvLow;
    private ImageView mIvNormal;
    private ImageView mIvHigh;
    private TextView mTxtSuggest;
    private TextView mTxtHistoryResult;
    private MyListView mListview;
    private LineChart mLinechart;


    /**
     * Rebuilt on every successful history load and bound to the list view; null until the first
     * one succeeds.
     */
    MeasureNibpAdapter mMeasureNibpAdapter;
    /**
     * Rows for the history list. getData swaps in a new list for each request, and that identity
     * is what lets its response handler recognize a stale reply.
     */
    List<NibpBean> mNibpBeans;
    /**
     * Placeholder views that show the failure or empty-history text when the history query gives
     * no rows.
     */
    CustomImageView CivView, CivViewT;
    WaittingDialog mWaittingDialog;
    /**
     * Records of the latest measurement, rebuilt by setListResidentHealthExamData for each save.
     */
    List<ResidentHealthExamData> mResidentHealthExamDatas = new ArrayList<>();
    ResultImageDialog mResultImageDialog;

    String nibp_ssy = "", nibp_szy = "";
    /**
     * Arm marker written into every record. The arm checkbox listeners keep it in step, and it
     * starts at the left arm to match the left box being checked at setup.
     */
    String valueType = "BLOODPRES_LEFT_UPPER_ARM";

    /**
     * Editor for the preferences file opened in findViews; setCb writes the chosen entry mode
     * through it.
     */
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    /**
     * Single legend entry for the diastolic line; it is filled in findViews before the chart is
     * first initialised.
     */
    LegendEntry[] legendEntries = new LegendEntry[1];

    /**
     * Last status passed to setBlueToothTxt. The start button only triggers a measurement in one
     * of the three connected states, and the initial unconnected state makes it show a toast
     * instead.
     */
    int blueToothConnectStatus = HFBluetoothConstants.s_DEVICE_UNCONNECTED;
    //血压仪
    UniversalBluetoothUtil4 mBluetoothUtil4;
    /**
     * Created lazily by ConnectMB65T when a scan result matches, and released and nulled by setCb
     * in manual mode and by onDestroy.
     */
    B65T_Device_4 mB65T_device_4;
    /**
     * Same lifecycle as mB65T_device_4, but created by ConnectAOJ_30B.
     */
    AOJ30B_Device_4 aoj30B_device_4;
    /**
     * Entry mode stamped on every record: "1" for typed values, "0" for device values. setCb keeps
     * it in step with the checkbox.
     */
    private String enterType = "0";

    @Override
    protected boolean isCheck() {
        return true;
    }

    @Override
    protected void findViews() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mLlSelectMeasureResident = (LinearLayout) findViewById(R.id.ll_select_measure_resident);
        mIvResident = (ImageView) findViewById(R.id.iv_resident);
        mTxtResidentName = (TextView) findViewById(R.id.txt_resident_name);
        mScrollView = (MyScrollView) findViewById(R.id.scrollView);
        mLlBluetoothStatus = (LinearLayout) findViewById(R.id.ll_bluetooth_status);
        mIvBluetoothStatus = (ImageView) findViewById(R.id.iv_bluetooth_status);
        mTxtBluetoothStatus = (TextView) findViewById(R.id.txt_bluetooth_status);
        mCbMeasureWay = (CheckBox) findViewById(R.id.cb_measure_way);
        mCbLeftArm = (CheckBox) findViewById(R.id.cb_left_arm);
        mCbRightArm = (CheckBox) findViewById(R.id.cb_right_arm);
        mBtnSketchMap = (Button) findViewById(R.id.btn_sketch_map);
        mLlValueBluetooth = (LinearLayout) findViewById(R.id.ll_value_bluetooth);
        mTxtSsy = (TextView) findViewById(R.id.txt_ssy);
        mTxtSzy = (TextView) findViewById(R.id.txt_szy);
        mBar = (RoundedRectProgressBar) findViewById(R.id.bar);
        mLlValueInput = (LinearLayout) findViewById(R.id.ll_value_input);
        mEdSsy = (EditText) findViewById(R.id.ed_ssy);
        mEdSzy = (EditText) findViewById(R.id.ed_szy);
        mTxtResult = (TextView) findViewById(R.id.txt_result);
        mBtnSaveData = (Button) findViewById(R.id.btn_save_data);
        mBtnNibpStart = (Button) findViewById(R.id.btn_nibp_start);
        mIvLow = (ImageView) findViewById(R.id.iv_low);
        mIvNormal = (ImageView) findViewById(R.id.iv_normal);
        mIvHigh = (ImageView) findViewById(R.id.iv_high);
        mTxtSuggest = (TextView) findViewById(R.id.txt_suggest);
        mTxtHistoryResult = (TextView) findViewById(R.id.txt_history_result);
        mListview = (MyListView) findViewById(R.id.listview);
        mLinechart = (LineChart) findViewById(R.id.linechart);

        ClHead = (ConstraintLayout) findViewById(R.id.cl_head);
        // Paints the status bar with a gradient behind the header layout.
        StatusBarUtil.setGradientColor(this, ClHead);

        CivView = (CustomImageView) findViewById(R.id.civ_view);
        CivViewT = (CustomImageView) findViewById(R.id.civ_viewt);
        mBtnNibpStart.setEnabled(true);
        // 将MyListView和MyScrollView关联上
        mListview.setScrollview(mScrollView);
        // 将MyScrollView和MyListView绑定
        mScrollView.setListView(mListview);

        mLlSelectMeasureResident.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no family members there is nothing to choose from, so only an explanatory
                // dialog is shown.
                if (GlobalObjects.mFamilyGroupBean.residentInfoBeans.size() <= 0) {
                    ShowDialog showDialog = new ShowDialog(MeasureNibpActivity.this);
                    showDialog.setText(getResources().getString(R.string.No_family_group));
                    showDialog.show();
                    return;
                }
                SelectFamilyGroupDialog selectFamilyGroupDialog = new SelectFamilyGroupDialog(MeasureNibpActivity.this);
                selectFamilyGroupDialog.setOnSelectLisnter(new SelectFamilyGroupDialog.OnSelectLisnter() {
                    @Override
                    public void OnSelect(ResidentInfo mMeasureResidentInfo) {
                        // Choosing the resident already being measured does nothing, so current
                        // readings and history are not reset.
                        if (GlobalObjects.mMeasureResidentInfo.residentId.equals(mMeasureResidentInfo.residentId)) {
                            return;
                        }
                        // The previous resident is kept before being replaced, and the main
                        // activity then refreshes its own resident display and synced data.
                        GlobalObjects.mOldMeasureResidentInfo = GlobalObjects.mMeasureResidentInfo;
                        GlobalObjects.mMeasureResidentInfo = mMeasureResidentInfo;
                        FactoryUtil.mMainActivity.setLoginResidentInfo();
                        FactoryUtil.mMainActivity.Syncdata(FactoryUtil.mMainActivity.index);
                        //重新刷页面
                        setHead();
                        Emptydata();
                        getData();
                    }
                });
                selectFamilyGroupDialog.show();
            }
        });
        // Shared by every validation message in checkOutData; it is created here, before any save
        // click can happen.
        mShowDialog = new ShowDialog(this);
        // Preferences file that holds the nibp_measure_way flag across launches.
        sharedPreferences = getSharedPreferences("远联健康MedibaseHealth", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        setHead();

        //初始化图表-----------------------------------------------------------------------------------------------------------------------------------------------
        legendEntries[0] = new LegendEntry(getResources().getString(R.string.NIBP_SZY) + getResources().getString(R.string.SZY_unit), Legend.LegendForm.LINE, 12, 1, null, getResources().getColor(R.color.text_orange));
        // initChart returns the chart, which replaces the field; setLineChart repeats this before
        // each redraw.
        mLinechart = MPAndroidUtil.initChart(MeasureNibpActivity.this, mLinechart, legendEntries);
        //测量示意图-----------------------------------------------------------------------------------------------------------------------------------------------
        mBtnSketchMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SketchMapNibpDialog(MeasureNibpActivity.this).show();
            }
        });
        //选择测量方式--------------------------------------------------------------------------------------------------------------------------------------------------
        mCbMeasureWay.setChecked(sharedPreferences.getBoolean("nibp_measure_way", true));
        setCb(mCbMeasureWay.isChecked());
        // Checked before its listener is attached, so valueType keeps its initial left-arm value.
        mCbLeftArm.setChecked(true);
        //勾选时候的事件
        mCbLeftArm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                // The two arm listeners keep exactly one box checked. Unchecking the left box
                // checks the right one, and that fires the right listener, which sets the left box
                // to the state it already has. CompoundButton does not notify on an unchanged
                // state, so the chain stops after one hop.
                if (ischecked) {
                    mCbRightArm.setChecked(false);
                    valueType = "BLOODPRES_LEFT_UPPER_ARM";
                } else {
                    mCbRightArm.setChecked(true);
                    valueType = "BLOODPRES_RIGHT_UPPER_ARM";
                }
            }
        });
        //勾选时候的事件
        mCbRightArm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                // Mirror of the left-arm listener. Checking right unchecks left, and the left
                // listener then sets valueType to the right arm, which is the same value set here.
                if (ischecked) {
                    mCbLeftArm.setChecked(false);
                    valueType = "BLOODPRES_RIGHT_UPPER_ARM";

                } else {
                    mCbLeftArm.setChecked(true);
                    valueType = "BLOODPRES_LEFT_UPPER_ARM";
                }
            }
        });
        //勾选时候的事件
        mCbMeasureWay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                setCb(ischecked);
            }
        });
        mBtnNibpStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The start button disables itself before triggering a device, so repeated taps
                // cannot start a second measurement. It is enabled again by showdata, by a device
                // error, by a non-connected status in setBlueToothTxt, or by Emptydata.
                BleLog.e(TAG, "onClick: " + blueToothConnectStatus);
                //判断血压是否连接
                if (blueToothConnectStatus == HFBluetoothConstants.s_DEVICE_CONNECTED
                        || blueToothConnectStatus == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS
                        || blueToothConnectStatus == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_FAILED) {
                    // Both devices are checked on their own, and each one that exists is told to
                    // start.
                    if (mB65T_device_4 != null) {
                        mBtnNibpStart.setEnabled(false);
                        mB65T_device_4.startMeasuring();
                    }
                    if (aoj30B_device_4 != null) {
                        mBtnNibpStart.setEnabled(false);
                        aoj30B_device_4.startMeasuring();
                    }
                } else {
                    new ToastUtil(MeasureNibpActivity.this, 0, getResources().getString(R.string.Please_connect_the_sphygmomanometer)).show();
                }
            }
        });
        mBtnSaveData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Typed values are validated first. Once checkOutData passes, both fields are
                // known to parse as positive integers.
                if (checkOutData()) {
                    DataResultUtil.ResultBean resultBean = DataResultUtil.getNIBP(mEdSsy.getText().toString(), mEdSzy.getText().toString());
                    mTxtResult.setText(getResources().getString(R.string.your_nibp) + resultBean.result_name);
                    ShowResult(resultBean.result_code);
                    // Serial is "E-R-E-", the measured resident id, "-", then the time from
                    // getCurrentTime4. The same serial is put on all three records of this
                    // measurement.
                    String DocumentSerialNumber = "E-R-E-" + GlobalObjects.mMeasureResidentInfo.residentId + "-" + DateTimeUtil.getCurrentTime4();
                    // Parsing and re-formatting normalizes the typed text, so "0120" is sent as
                    // "120". This cannot throw here because checkOutData already parsed both
                    // fields.
                    setListResidentHealthExamData(DocumentSerialNumber, String.valueOf(Integer.valueOf(mEdSsy.getText().toString())), String.valueOf(Integer.valueOf(mEdSzy.getText().toString())), resultBean.result_code, DateTimeUtil.getCurrentTime2());
                }
            }
        });
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 1 is set before finishing, for whichever screen started this one.
                setResult(1);
                finish();
            }
        });
        // First history load for the resident shown in the header.
        getData();
        //因为listview会占掉scrollview的事件，此处重新分发
        mListview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the list to handle the touch itself. Only the scroll
                // view's interception is toggled, blocked during the gesture and released on
                // ACTION_UP.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 开放scrollview滑动
                    mScrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    // 通知scrollview不要干预我
                    mScrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
    }

    /**
     * true selects manual entry: the Bluetooth parts are hidden, scanning stops and both devices
     * are released and nulled, so switching back creates them again. false shows the device parts
     * and starts a scan. Both branches then clear the readings and persist the choice.
     */
    public void setCb(boolean ischecked) {
        if (ischecked) {
            mLlBluetoothStatus.setVisibility(View.GONE);
            mLlValueBluetooth.setVisibility(View.GONE);
            mLlValueInput.setVisibility(View.VISIBLE);
            mBtnSaveData.setVisibility(View.VISIBLE);
            mBtnNibpStart.setVisibility(View.GONE);
            if (mBluetoothUtil4 != null) {
                mBluetoothUtil4.stopScanLeDevice();
                mBluetoothUtil4 = null;
            }
            if (mB65T_device_4 != null) {
                mB65T_device_4.release();
                mB65T_device_4 = null;
            }
            if (aoj30B_device_4 != null) {
                aoj30B_device_4.release();
                aoj30B_device_4 = null;
            }
            // Typed values are stamped "1" in the records built later.
            enterType = "1";

        } else {
            mLlBluetoothStatus.setVisibility(View.VISIBLE);
            mLlValueBluetooth.setVisibility(View.VISIBLE);
            mLlValueInput.setVisibility(View.GONE);
            mBtnSaveData.setVisibility(View.GONE);
            mBtnNibpStart.setVisibility(View.VISIBLE);
            // Starts, or restarts, the LE scan that leads to ConnectMB65T or ConnectAOJ_30B.
            UniversalBluetoothUtil();
            enterType = "0";
        }
        Emptydata();
        editor.putBoolean("nibp_measure_way", ischecked);
        // commit writes synchronously, so the mode is stored before this method returns.
        editor.commit();
    }

    /**
     * Resets both value displays, the typed fields, the result text and icons, and enables the
     * start button again. The chart and history list are left as they are.
     */
    public void Emptydata() {
        mTxtSsy.setText("--");
        nibp_ssy = "";
        mTxtSzy.setText("--");
        nibp_szy = "";
        mEdSsy.setText("");
        mEdSzy.setText("");
        mTxtResult.setText("--");
        // Default suggestion text; a successful upload may replace it with the server's conclusion
        // and suggestion.
        mTxtSuggest.setText(getResources().getString(R.string.nibp_result_default));
        mBtnNibpStart.setEnabled(true);

        mIvLow.setVisibility(View.GONE);
        mIvNormal.setVisibility(View.GONE);
        mIvHigh.setVisibility(View.GONE);
    }

    ShowDialog mShowDialog;

    /**
     * Checks systolic, then diastolic. For each one it rejects empty text, text that does not
     * parse as an integer, and values of zero or less. The first failure shows its message and
     * returns false. For example, "abc" and "-5" both give the invalid-pressure message, and an
     * empty diastolic field with a valid systolic gives the enter-blood message.
     */
    private boolean checkOutData() {
        if (TextUtils.isEmpty(mEdSsy.getText().toString())) {
            mShowDialog.setText(getResources().getString(R.string.Please_enter_pressure));
            mShowDialog.show();
            return false;
        }
        try {
            // Parsed only to trigger NumberFormatException; the value itself is discarded.
            Integer.valueOf(mEdSsy.getText().toString()).intValue();
        } catch (Exception e) {
            mShowDialog.setText(getResources().getString(R.string.Please_enter_ok_pressure));
            mShowDialog.show();
            return false;
        }
        if (Integer.valueOf(mEdSsy.getText().toString()).intValue() <= 0) {
            mShowDialog.setText(getResources().getString(R.string.Please_enter_ok_pressure));
            mShowDialog.show();
            return false;
        }
        //------------------------------------
        if (TextUtils.isEmpty(mEdSzy.getText().toString())) {
            mShowDialog.setText(getResources().getString(R.string.Please_enter_blood));
            mShowDialog.show();
            return false;
        }
        try {
            Integer.valueOf(mEdSzy.getText().toString()).intValue();
        } catch (Exception e) {
            mShowDialog.setText(getResources().getString(R.string.Please_enter_ok_blood));
            mShowDialog.show();
            return false;
        }
        if (Integer.valueOf(mEdSzy.getText().toString()).intValue() <= 0) {
            mShowDialog.setText(getResources().getString(R.string.Please_enter_ok_blood));
            mShowDialog.show();
            return false;
        }
        return true;
    }

    /**
     * Shows exactly one of the three icons when the code equals one of DataResultUtil's three
     * codes; any other code leaves the icons unchanged.
     */
    private void ShowResult(String results) {
        if (results.equals(DataResultUtil.LOW_CODE)) {
            mIvLow.setVisibility(View.VISIBLE);
            mIvNormal.setVisibility(View.GONE);
            mIvHigh.setVisibility(View.GONE);
        }
        if (results.equals(DataResultUtil.NORMAL_CODE)) {
            mIvLow.setVisibility(View.GONE);
            mIvNormal.setVisibility(View.VISIBLE);
            mIvHigh.setVisibility(View.GONE);
        }
        if (results.equals(DataResultUtil.HIGH_CODE)) {
            mIvLow.setVisibility(View.GONE);
            mIvNormal.setVisibility(View.GONE);
            mIvHigh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The device object is built once with its callbacks, and later calls only connect it to the
     * given address. Status changes go to setBlueToothTxt, which switches to the UI thread itself.
     * Values and pressure updates are posted to the UI thread here.
     */
    public void ConnectMB65T(String mac) {
        if (mB65T_device_4 == null) {
            mB65T_device_4 = new B65T_Device_4(this, new B65T_Device_4.B65T_Device_CallBack() {
                @Override
                public void onDeviceConnectionStatus(int i) {
                    BleLog.e(TAG, "allDeviceState: " + i);
                    setBlueToothTxt(i);
                }

                @Override
                public void onSuccessValue(String ssybpmValue, String szybpmValue, String pulseValue) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showdata(ssybpmValue, szybpmValue);
                            // After a final reading, the pressure bar is reset to 0 with the same
                            // 300 argument that every bar update passes.
                            mBar.setData(0.0, 300);
                        }
                    });

                }

                @Override
                public void onError(int i, String s) {
                    Log.e(TAG, "onError: " + i);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An error enables the start button again so another measurement can
                            // be tried.
                            mBtnNibpStart.setEnabled(true);
                            new ToastUtil(MeasureNibpActivity.this, 0, getResources().getString(R.string.Measurement_error)).show();
                            mBar.setData(0.0, 300);
                        }
                    });

                }

                @Override
                public void onPressureValue(int pressureValue) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Live cuff pressure while the measurement runs.
                            mBar.setData(pressureValue, 300);
                        }
                    });

                }
            });
            // Auto-connect is on and the device's own scanning is off, because the address already
            // comes from the scan in UniversalBluetoothUtil.
            mB65T_device_4.setAutoConnect(true);
            mB65T_device_4.setScan(false);
        }
        mB65T_device_4.connectAddress(mac);
    }

    /**
     * Same pattern as ConnectMB65T. The extra irregular-beat, measure-mode and deflate values this
     * callback supplies are not used.
     */
    public void ConnectAOJ_30B(String mac) {
        if (aoj30B_device_4 == null) {
            aoj30B_device_4 = new AOJ30B_Device_4(this, new AOJ30B_Device_4.AOJ30B_Device_4_CallBack() {
                @Override
                public void onDeviceConnectionStatus(int i) {
                    BleLog.e(TAG, "allDeviceState: " + i);
                    setBlueToothTxt(i);
                }

                @Override
                public void onSuccessValue(String ssybpmValue, String szybpmValue, String pulseValue, boolean irregularFlag, String measureModeValue) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showdata(ssybpmValue, szybpmValue);
                            mBar.setData(0.0, 300);
                        }
                    });

                }

                @Override
                public void onError(int i, String s) {
                    Log.e(TAG, "onError: " + i);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBtnNibpStart.setEnabled(true);
                            new ToastUtil(MeasureNibpActivity.this, 0, getResources().getString(R.string.Measurement_error)).show();
                            mBar.setData(0.0, 300);
                        }
                    });
                }

                @Override
                public void onPressureValue(int pressureValue, boolean deflateFlag) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBar.setData(pressureValue, 300);
                        }
                    });
                }
            });
            aoj30B_device_4.setAutoConnect(true);
            aoj30B_device_4.setScan(false);
        }
        aoj30B_device_4.connectAddress(mac);
    }

    /**
     * Shared end point for device readings. It takes the values as the device sends them, without
     * checkOutData, then classifies, shows the result and uploads in the same way as a manual
     * save. Its callers post it to the UI thread.
     */
    public void showdata(String ssybpmValue, String szybpmValue) {
        mBtnNibpStart.setEnabled(true);
        mTxtSsy.setText(ssybpmValue);
        mTxtSzy.setText(szybpmValue);

        DataResultUtil.ResultBean resultBean = DataResultUtil.getNIBP(ssybpmValue, szybpmValue);
        mTxtResult.setText(getResources().getString(R.string.your_nibp) + resultBean.result_name);
        ShowResult(resultBean.result_code);
        String DocumentSerialNumber = "E-R-E-" + GlobalObjects.mMeasureResidentInfo.residentId + "-" + DateTimeUtil.getCurrentTime4();
        setListResidentHealthExamData(DocumentSerialNumber, ssybpmValue, szybpmValue, resultBean.result_code, DateTimeUtil.getCurrentTime2());
    }

    /**
     * The scan helper is created once and each call starts the scan again. The first device whose
     * name contains one of the two markers stops the scan and is connected, and unnamed devices
     * are skipped.
     */
    public void UniversalBluetoothUtil() {
        if (mBluetoothUtil4 == null) {
            mBluetoothUtil4 = new UniversalBluetoothUtil4(MeasureNibpActivity.this, new UniversalBluetoothUtil4.LeScanListenter() {
                @Override
                public void leScanCallBack(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    String mDeviceName = device.getName();
                    String mDeviceAddress = device.getAddress();
                    BleLog.e(TAG, "leScanCallBack: " + mDeviceAddress);
                    // getName can return null for an unnamed device, so it is tested with
                    // TextUtils.isEmpty before contains is called.
                    if (!TextUtils.isEmpty(device.getName())) {
                        if (mDeviceName.contains("BPM-188")) {
                            mBluetoothUtil4.stopScanLeDevice();
                            ConnectMB65T(mDeviceAddress);
                        } else if (mDeviceName.contains("AOJ-30B")) {
                            mBluetoothUtil4.stopScanLeDevice();
                            ConnectAOJ_30B(mDeviceAddress);
                        }
                    }
                }
            });
        }
        mBluetoothUtil4.scanLeDevice(true);
    }

    @Override
    protected void onDestroy() {
        // Scanning is stopped and both devices are released before super.onDestroy, so no callback
        // keeps running for this activity.
        if (mBluetoothUtil4 != null) {
            mBluetoothUtil4.stopScanLeDevice();
            mBluetoothUtil4 = null;
        }
        //销毁血压仪
        if (mB65T_device_4 != null) {
            mB65T_device_4.release();
            mB65T_device_4 = null;
        }
        if (aoj30B_device_4 != null) {
            aoj30B_device_4.release();
            aoj30B_device_4 = null;
        }
        super.onDestroy();
    }

    @Override
    protected void removeHelper() {

    }

    /**
     * Builds three records for one measurement: systolic, diastolic and a combined entry. The
     * combined entry's value is "systolic/diastolic", so 120 and 80 give "120/80", and it carries
     * the result code in descValue. All three share the serial, createTime, arm and entry mode.
     * The field list is replaced, and the success handler in uploaddata caches the list it sent.
     */
    private void setListResidentHealthExamData(String DocumentSerialNumber, String ssyValue, String szyValue, String result, String createTime) {
        mResidentHealthExamDatas = new ArrayList<>();

        ResidentHealthExamData resultBean0 = new ResidentHealthExamData();
        resultBean0.itemCode = "BLOODPRES_SYS";
        resultBean0.itemName = "血压 - 收缩压";
        resultBean0.value = ssyValue;
        resultBean0.unit = "mmHg";
        resultBean0.valueType = valueType;
        resultBean0.createTime = createTime;
        mResidentHealthExamDatas.add(resultBean0);

        ResidentHealthExamData resultBean1 = new ResidentHealthExamData();
        resultBean1.itemCode = "BLOODPRES_DIAS";
        resultBean1.itemName = "血压 - 舒张压";
        resultBean1.value = szyValue;
        resultBean1.unit = "mmHg";
        resultBean1.valueType = valueType;
        resultBean1.createTime = createTime;
        mResidentHealthExamDatas.add(resultBean1);

        ResidentHealthExamData resultBean2 = new ResidentHealthExamData();
        resultBean2.itemCode = "BLOODPRES";
        resultBean2.itemName = "血压";
        resultBean2.descValue = result;
        resultBean2.value = ssyValue + "/" + szyValue;
        resultBean2.unit = "mmHg";
        resultBean2.valueType = valueType;
        resultBean2.createTime = createTime;
        mResidentHealthExamDatas.add(resultBean2);
        // Every record gets the same fixed organisation fields, serial, measured resident id,
        // login user id and entry mode.
        for (int i = 0; i < mResidentHealthExamDatas.size(); i++) {
            mResidentHealthExamDatas.get(i).areaId = "46223";
            mResidentHealthExamDatas.get(i).areaName = "上海";
            mResidentHealthExamDatas.get(i).clientId = "110";
            mResidentHealthExamDatas.get(i).clientName = "示例应用Android-APP";
            mResidentHealthExamDatas.get(i).documentSerialNumber = DocumentSerialNumber;
            mResidentHealthExamDatas.get(i).projectId = "100";
            mResidentHealthExamDatas.get(i).projectName = "示例公司";
            mResidentHealthExamDatas.get(i).residentId = GlobalObjects.mMeasureResidentInfo.residentId;
            mResidentHealthExamDatas.get(i).serviceCenterId = "101";
            mResidentHealthExamDatas.get(i).serviceCenterName = "示例公司";
            mResidentHealthExamDatas.get(i).tradeId = "100";
            mResidentHealthExamDatas.get(i).tradeName = "企业";
            mResidentHealthExamDatas.get(i).enable = "1";
            // userId comes from the logged-in resident, while residentId comes from the resident
            // being measured; they differ when a family member is measured.
            mResidentHealthExamDatas.get(i).userId = GlobalObjects.mLoginResidentInfo.userId;
            mResidentHealthExamDatas.get(i).enterType = enterType;
        }
        uploaddata(mResidentHealthExamDatas);
    }

    public void uploaddata(List<ResidentHealthExamData> beans) {
        // The analysis and report pages, when they exist, get fristSearch set before the upload is
        // sent.
        if (FactoryUtil.mMainActivity.mAnalyzePage != null && FactoryUtil.mMainActivity.mAnalyzePage.mAnalyzeNibpPage != null) {
            FactoryUtil.mMainActivity.mAnalyzePage.mAnalyzeNibpPage.fristSearch = true;
        }
        if (FactoryUtil.mMainActivity.mReportPage != null) {
            FactoryUtil.mMainActivity.mReportPage.fristSearch = true;
        }
        // The resident id is captured at send time, so the cache key and the suggestion check use
        // the resident the data belongs to, even if the user switches before the reply.
        final String residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        ResidentHealthExamBeans mResidentHealthExamBeans = new ResidentHealthExamBeans();
        mResidentHealthExamBeans.jsonBeans = beans;
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.CREATE_RESIDENT_HEALTH_EXAM_DATAS, mResidentHealthExamBeans, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String success, IBean bean) {
                super.onResult(success, bean);
                BleLog.e(TAG, "onResult: " + bean);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BleLog.e(TAG, "onResult: " + bean);
                        // A null bean gives the access-failed toast and an unsuccessful reply
                        // gives the save-failed toast; neither one caches or reloads anything.
                        if (bean == null) {
                            new ToastUtil(MeasureNibpActivity.this, 0, getResources().getString(R.string.Access_failed)).show();
                            return;
                        }
                        ResidentHealthExamBeans mResidentHealthExamBeans1 = (ResidentHealthExamBeans) bean;
                        if (!mResidentHealthExamBeans1.isSuccess) {

                            new ToastUtil(MeasureNibpActivity.this, 0, getResources().getString(R.string.Failed_to_save_data)).show();
                            return;
                        }

                        new ToastUtil(MeasureNibpActivity.this, 0, getResources().getString(R.string.Data_saved_successfully)).show();
                        // The list that was sent is cached under the resident id plus
                        // "-NIBP_List_ResidentHealthExamData".
                        SharedPreferenceUtil.setObject(MeasureNibpActivity.this, residentId + "-NIBP_List_ResidentHealthExamData", beans);
                        // The measure page's history is refreshed first, then this screen's list
                        // and chart through getData.
                        FactoryUtil.mMainActivity.mMeasurePage.getHistoryData();
                        getData();
                        BleLog.e(TAG, "run: " + mResidentHealthExamBeans1.resultBean.size());
                        // The suggestion is shown only if the measured resident has not changed.
                        // Each non-null result overwrites the text, so the last non-null entry is
                        // what stays on screen.
                        if (residentId.equals(GlobalObjects.mMeasureResidentInfo.residentId) && mResidentHealthExamBeans1.resultBean.size() > 0) {
                            for (int i = 0; i < mResidentHealthExamBeans1.resultBean.size(); i++) {
                                if (mResidentHealthExamBeans1.resultBean.get(i) != null) {
                                    mTxtSuggest.setText(mResidentHealthExamBeans1.resultBean.get(i).conclusion + "\n" + mResidentHealthExamBeans1.resultBean.get(i).suggestion);
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    public void getData() {
        // A new list per request, stored in mNibpBeans, is the token the response handler compares
        // against.
        final List<NibpBean> requestNibpBeans = new ArrayList<>();
        mNibpBeans = requestNibpBeans;

        // Old chart data and adapter rows are cleared at once, so the previous resident's history
        // is not shown while the request runs.
        mLinechart.clear();
        if (mMeasureNibpAdapter != null) {
            mMeasureNibpAdapter.clearData();
        }
        SearchResidentExamDataBean mSearchResidentExamDataBean = new SearchResidentExamDataBean();
        // The query window runs from getOldDate(-6) to getOldDate(1) and asks for the three blood
        // pressure item codes.
        mSearchResidentExamDataBean.startTime = DateTimeUtil.getOldDate(-6);
        mSearchResidentExamDataBean.endTime = DateTimeUtil.getOldDate(1);
        mSearchResidentExamDataBean.itemCodes = new ArrayList<>();
        mSearchResidentExamDataBean.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
        mSearchResidentExamDataBean.itemCodes.add("BLOODPRES_SYS");
        mSearchResidentExamDataBean.itemCodes.add("BLOODPRES_DIAS");
        mSearchResidentExamDataBean.itemCodes.add("BLOODPRES");
        HttpsUtils.returnBeanFromWeb_post(ConnectURL.SEARCH_RESIDENT_HEALTH_EXAM_DATA, mSearchResidentExamDataBean, new HttpsUtils.OnResultFromWebImpl() {
            @Override
            public void onResult(String success, IBean bean) {
                super.onResult(success, bean);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A response to an older request, made before a later getData call, is
                        // ignored.
                        if (mNibpBeans != requestNibpBeans) return;
                        // The list and both placeholders are hidden first, and each branch below
                        // makes visible only what fits its outcome.
                        mListview.setVisibility(View.GONE);
                        CivView.setVisibility(View.GONE);
                        CivViewT.setVisibility(View.GONE);
                        // Outcomes map to texts: a null bean gives access failed, an unsuccessful
                        // reply gives query failed, and a null or empty result gives no data.
                        if (bean == null) {
                            CivView.setVisibility(View.VISIBLE);
                            CivViewT.setVisibility(View.VISIBLE);
                            CivViewT.setText(getResources().getString(R.string.Access_failed));
                            CivView.setText(getResources().getString(R.string.Access_failed));
                            return;
                        }

                        SearchResidentExamDataBean mSearchResidentExamDataBean1 = (SearchResidentExamDataBean) bean;
                        if (!mSearchResidentExamDataBean1.isSuccess) {
                            CivView.setVisibility(View.VISIBLE);
                            CivViewT.setVisibility(View.VISIBLE);
                            CivView.setText(getResources().getString(R.string.Query_failed));
                            CivViewT.setText(getResources().getString(R.string.Query_failed));
                            return;
                        }
                        if (mSearchResidentExamDataBean1.resultBean == null) {
                            CivView.setVisibility(View.VISIBLE);
                            CivViewT.setVisibility(View.VISIBLE);
                            CivViewT.setText(getResources().getString(R.string.No_data));
                            CivView.setText(getResources().getString(R.string.No_data));
                            return;
                        }
                        if (mSearchResidentExamDataBean1.resultBean.size() <= 0) {
                            CivView.setVisibility(View.VISIBLE);
                            CivViewT.setVisibility(View.VISIBLE);
                            CivViewT.setText(getResources().getString(R.string.No_data));
                            CivView.setText(getResources().getString(R.string.No_data));
                            return;
                        }
                        // The copy lets RemoveSameTime remove items in place while the full
                        // resultBean stays intact for checkOut's lookups.
                        List<ResidentHealthExamData> mResidentHealthExamDatas = new ArrayList<>();
                        mResidentHealthExamDatas.addAll(mSearchResidentExamDataBean1.resultBean);
                        // One entry per distinct createTime, kept in order of first appearance.
                        List<ResidentHealthExamData> anotherBeans = RemoveSameTime(mResidentHealthExamDatas);
                        ResidentNibpBean mResidentPulseBean = checkOut(anotherBeans, mSearchResidentExamDataBean1.resultBean);
                        // Systolic values form the main filled line and diastolic values are added
                        // as a second line inside setLineChart.
                        setLineChart(mResidentPulseBean.list1, mResidentPulseBean.list2, getResources().getString(R.string.NIBP_SSY) + getResources().getString(R.string.SSY_unit), getResources().getColor(R.color.jkjc_dialog_txt_blue));
                        mMeasureNibpAdapter = new MeasureNibpAdapter(MeasureNibpActivity.this);
                        // mNibpBeans was filled by checkOut just above.
                        mMeasureNibpAdapter.setBeans(mNibpBeans);
                        mListview.setAdapter(mMeasureNibpAdapter);
                        mListview.setVisibility(View.VISIBLE);
                        // CivView was already hidden above; only CivViewT is set again here.
                        CivViewT.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * For each distinct time it scans all records with the same createTime. The systolic record
     * gives ssy and the main chart value, the diastolic record gives szy and the second line's
     * value, and the combined record gives the result code, entry mode and arm. Items that are
     * missing keep the defaults 0.0 and "0". For example, "120", "80" and a result code at one
     * time give a row 120/80 with chart points 120.0 and "80". Rows are appended to the mNibpBeans
     * field, so getData must have set it first.
     */
    public ResidentNibpBean checkOut(List<ResidentHealthExamData> anotherBeans, List<ResidentHealthExamData> beans) {
        ResidentNibpBean mResidentNibpBean = new ResidentNibpBean();
        mResidentNibpBean.list1 = new ArrayList<>();
        mResidentNibpBean.list2 = new ArrayList<>();

        for (int i = 0; i < anotherBeans.size(); i++) {
            IncomeBean mIncomeBean = new IncomeBean(0.0, anotherBeans.get(i).createTime);
            CompositeIndexBean mCompositeIndexBean = new CompositeIndexBean("0", anotherBeans.get(i).createTime);
            NibpBean mNibpBean = new NibpBean();
            mNibpBean.createTime = anotherBeans.get(i).createTime;
            for (int j = 0; j < beans.size(); j++) {
                if (anotherBeans.get(i).createTime.equals(beans.get(j).createTime)) {
                    if ("BLOODPRES_SYS".equals(beans.get(j).itemCode)) {
                        mNibpBean.ssy = beans.get(j).value;
                        // Double.valueOf throws NumberFormatException if a stored systolic value
                        // is not numeric.
                        mIncomeBean.value = Double.valueOf(beans.get(j).value);
                    } else if ("BLOODPRES_DIAS".equals(beans.get(j).itemCode)) {
                        mNibpBean.szy = beans.get(j).value;
                        mCompositeIndexBean.rate = beans.get(j).value;
                    } else if ("BLOODPRES".equals(beans.get(j).itemCode)) {
                        mNibpBean.result = beans.get(j).descValue;
                        mNibpBean.result = beans.get(j).descValue;
                        // Any non-empty stored entry mode, "0" or "1", maps to "1"; only an empty
                        // or missing one maps to "0".
                        mNibpBean.enterType = TextUtils.isEmpty(beans.get(j).enterType) ? "0" : "1";
                        mNibpBean.measurePart = beans.get(j).valueType;
                    }
                }
            }
            mResidentNibpBean.list1.add(mIncomeBean);
            mResidentNibpBean.list2.add(mCompositeIndexBean);
            mNibpBeans.add(mNibpBean);
        }
        return mResidentNibpBean;
    }

    public void setLineChart(List<IncomeBean> mIncomeBeans, List<CompositeIndexBean> mCompositeIndexBeans, String title, int color) {
        // The chart is initialised again before the new data is set, which resets its settings as
        // on first setup.
        mLinechart = MPAndroidUtil.initChart(MeasureNibpActivity.this, mLinechart, legendEntries);
        mLinechart.setData(MPAndroidUtil.showLineChart(mIncomeBeans, title, color));
        int n = mIncomeBeans.size();
        //下方图
        MPAndroidUtil.setChartFillDrawable(getResources().getDrawable(R.drawable.fade_blue), mLinechart);
        MPAndroidUtil.setMarkerView2(mLinechart);
        // The diastolic series is added to the existing line data, and invalidate then redraws the
        // chart with both lines.
        mLinechart.getLineData().addDataSet(MPAndroidUtil.addLine(mCompositeIndexBeans, getResources().getString(R.string.NIBP_SZY) + getResources().getString(R.string.SZY_unit), getResources().getColor(R.color.text_orange)));
        mLinechart.invalidate();
    }

    //蓝牙状态变化---------------------------------------------------------------------------------------

    public void setBlueToothTxt(final int status) {
        // Device callbacks call this off the UI thread, so the status is stored and the views are
        // updated inside runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                blueToothConnectStatus = status;
                mTxtBluetoothStatus.setText(BlueToothToastUtils.returnText(status));
                if (status == HFBluetoothConstants.s_DEVICE_CONNECTED
                        || status == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_SUCCESS
                        || status == HFBluetoothConstants.s_DEVICE_CONNECTED_AND_NOTIFY_FAILED) {
                    mIvBluetoothStatus.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_success));
                } else {
                    // Any non-connected status enables the start button again and zeroes the bar,
                    // so a measurement cut off by a disconnect does not leave the button disabled.
                    mBtnNibpStart.setEnabled(true);
                    mBar.setData(0.0, 300);
                    mIvBluetoothStatus.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth_defeated));
                }
            }
        });


    }

    @Override
    protected int returnLayoutID() {
        return R.layout.activity_measure_nibp;
    }

    public void setHead() {
        mTxtResidentName.setText(GlobalObjects.mMeasureResidentInfo.name);
        // sexId "01" gets the man icon; any other value, null included, gets the woman icon.
        mIvResident.setImageDrawable("01".equals(GlobalObjects.mMeasureResidentInfo.sexId) ? getResources().getDrawable(R.drawable.man):getResources().getDrawable(R.drawable.woman));
    }

    /**
     * Removes later records whose createTime equals an earlier one, keeping the first, and changes
     * the given list in place. The inner loop runs from the end down to i + 1, so removals never
     * shift indexes it has yet to check. Times [A, B, A, C, B] become [A, B, C, B] after i = 0 and
     * [A, B, C] after i = 1.
     */
    public List<ResidentHealthExamData> RemoveSameTime(List<ResidentHealthExamData> beans) {
        for (int i = 0; i < beans.size(); i++) {
            for (int j = beans.size() - 1; j > i; j--) {
                if (beans.get(i).createTime.equals(beans.get(j).createTime)) {
                    beans.remove(j);
                }
            }
        }
        return beans;
    }
}
