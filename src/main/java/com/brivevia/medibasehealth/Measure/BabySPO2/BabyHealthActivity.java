/*
 * Hosts two measurement pages for a baby (blood oxygen and temperature) in one frame, and switches
 * between them through a radio group. indexPage records which page is shown, and every handler
 * checks it to pick the page to act on. The back button, the hardware back key and resident
 * switching are all refused while the shown page reports mStartMeasure. Picking another resident
 * swaps GlobalObjects.mMeasureResidentInfo, asks FactoryUtil.mMainActivity to refresh, and reloads
 * the shown page's data. A search-report activity result is passed on to the shown page's
 * Bluetooth setup.
 */
package com.brivevia.medibasehealth.Measure.BabySPO2;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivevia.medibasehealth.BaseActivity;
import com.brivevia.medibasehealth.BasePage;
import com.brivevia.medibasehealth.Dialog.SelectFamilyGroupDialog;
import com.brivevia.medibasehealth.Dialog.ShowDialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.MApplication;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.ResidentInfo;
import com.brivevia.medibasehealth.utils.FactoryUtil;
import com.brivevia.medibasehealth.utils.ToastUtil;
import com.leaf.library.StatusBarUtil;

public class BabyHealthActivity extends BaseActivity {

    FrameLayout FlContent;
    private RelativeLayout mRlBack;
    private LinearLayout mLlSelectMeasureResident;
    ImageView mIvResident;
    TextView mTxtResidentName;
    RadioGroup RgBabyChoose;
    ConstraintLayout ClHead;
    RadioButton RbBodyspo2;
    RadioButton RbBodytemp;

    /**
     * Starts at 0 so that the first setTag(1) call in findViews is not skipped by setTag's
     * equality guard.
     */
    public int indexPage = 0;//1血氧，2体温

    MeasureBabySpo2Page measureBabySpo2Page;
    MeasureBabyTempPage measureBabyTempPage;
    /**
     * The page currently placed in FlContent, kept in step with indexPage by setTag.
     */
    BasePage basePage = null;

    @Override
    protected int returnLayoutID() {
        return R.layout.activity_baby_health;
    }

    @Override
    protected void findViews() {
        FlContent = findViewById(R.id.fl_content);
        mRlBack = findViewById(R.id.rl_back);
        mLlSelectMeasureResident = findViewById(R.id.ll_select_measure_resident);
        mIvResident = findViewById(R.id.iv_resident);
        mTxtResidentName = findViewById(R.id.txt_resident_name);
        RgBabyChoose = findViewById(R.id.rg_babychoose);
        RbBodyspo2 = findViewById(R.id.rb_bodyspo2);
        RbBodytemp = findViewById(R.id.rb_bodytemp);

        ClHead = findViewById(R.id.cl_head);
        // Applies the status bar gradient to the header layout.
        StatusBarUtil.setGradientColor(this, ClHead);
        // Exits only when no measurement is running on the shown page. The oxygen page releases
        // its device and has its measurement fields reset before finish(). The temperature page
        // gets its own cleanup calls instead.
        mRlBack.setOnClickListener(v -> {
            if (indexPage == 1) {
                if (measureBabySpo2Page.mStartMeasure) {
                    new ToastUtil(this, 0, getResources().getString(R.string.Please_end_measurement_before_exiting)).show();
                    return;
                }
                // Releases the device object and nulls the reference, so a second release cannot
                // happen through this field.
                if (measureBabySpo2Page.mPod_device_4 != null) {
                    measureBabySpo2Page.mPod_device_4.release();
                    measureBabySpo2Page.mPod_device_4 = null;
                }
                measureBabySpo2Page.mHaveReferenceValues = false;
                measureBabySpo2Page.mStartMeasure = false;
                measureBabySpo2Page.mClickReferenceValues = false;
                measureBabySpo2Page.blueConnectStaus = 0;
                measureBabySpo2Page.mStartTime = "";
                measureBabySpo2Page.temp = "";
                measureBabySpo2Page.mIndex = 1;
                measureBabySpo2Page.mStartPoint = 0;
                finish();
            } else if (indexPage == 2) {
                if (measureBabyTempPage.mStartMeasure) {
                    new ToastUtil(this, 0, getResources().getString(R.string.Please_end_measurement_before_exiting_temp)).show();
                    return;
                }
                // Clears the page data, then calls the page's disconnect and both media-stop
                // methods, before the activity finishes.
                measureBabyTempPage.Emptydata();
                measureBabyTempPage.DisUntil4();
                measureBabyTempPage.stopMedia();
                measureBabyTempPage.stopMedia_TB();
                finish();
            }

        });
        // Assumes GlobalObjects.mMeasureResidentInfo is set before this activity opens. A sexId of
        // "01" shows the man icon, and any other value, null included, shows the woman icon.
        mTxtResidentName.setText(GlobalObjects.mMeasureResidentInfo.name);
        mIvResident.setImageDrawable("01".equals(GlobalObjects.mMeasureResidentInfo.sexId) ? getResources().getDrawable(R.drawable.man) : getResources().getDrawable(R.drawable.woman));

        // Each branch opens the family group picker for the shown page. An empty residentInfoBeans
        // list shows a notice dialog instead and returns.
        mLlSelectMeasureResident.setOnClickListener(v -> {
            if (indexPage == 1) {
                if (GlobalObjects.mFamilyGroupBean.residentInfoBeans.size() <= 0) {
                    ShowDialog mShowDialog = new ShowDialog(this);
                    mShowDialog.setText(getResources().getString(R.string.No_family_group));
                    mShowDialog.show();
                    return;
                }
                SelectFamilyGroupDialog mSelectFamilyGroupDialog = new SelectFamilyGroupDialog(this);
                mSelectFamilyGroupDialog.setOnSelectLisnter(new SelectFamilyGroupDialog.OnSelectLisnter() {
                    @Override
                    public void OnSelect(ResidentInfo mMeasureResidentInfo) {
                        // Selecting the resident already being measured is matched by residentId.
                        if (GlobalObjects.mMeasureResidentInfo.residentId.equals(mMeasureResidentInfo.residentId)) {
                            //和上次选的一样，什么都别干
                            return;
                        }
                        if (measureBabySpo2Page.mStartMeasure) {//正在测量呢，不能切换人
                            new ToastUtil(BabyHealthActivity.this, 0, getResources().getString(R.string.Please_end_residents)).show();
                            return;
                        }
                        // The oxygen page is told about the change before the globals are swapped,
                        // so while ChangeResident runs GlobalObjects still holds the previous
                        // resident.
                        measureBabySpo2Page.ChangeResident();
                        // The outgoing resident is kept in mOldMeasureResidentInfo before the new
                        // one replaces it. The main activity then rebuilds its login info and
                        // resyncs its current index.
                        GlobalObjects.mOldMeasureResidentInfo = GlobalObjects.mMeasureResidentInfo;
                        GlobalObjects.mMeasureResidentInfo = mMeasureResidentInfo;
                        FactoryUtil.mMainActivity.setLoginResidentInfo();
                        FactoryUtil.mMainActivity.Syncdata(FactoryUtil.mMainActivity.index);
                        mTxtResidentName.setText(GlobalObjects.mMeasureResidentInfo.name);
                        mIvResident.setImageDrawable("01".equals(GlobalObjects.mMeasureResidentInfo.sexId) ? getResources().getDrawable(R.drawable.man) : getResources().getDrawable(R.drawable.woman));
                        //刷新数据
                        measureBabySpo2Page.setHead();
                        // setHead runs first so the header reflects the new resident, then getData
                        // reloads that resident's records.
                        measureBabySpo2Page.getData();
                    }
                });
                mSelectFamilyGroupDialog.show();
            } else if (indexPage == 2) {
                if (GlobalObjects.mFamilyGroupBean.residentInfoBeans.size() <= 0) {
                    ShowDialog mShowDialog = new ShowDialog(this);
                    mShowDialog.setText(getResources().getString(R.string.No_family_group));
                    mShowDialog.show();
                    return;
                }
                SelectFamilyGroupDialog mSelectFamilyGroupDialog = new SelectFamilyGroupDialog(this);
                mSelectFamilyGroupDialog.setOnSelectLisnter(new SelectFamilyGroupDialog.OnSelectLisnter() {
                    @Override
                    public void OnSelect(ResidentInfo mMeasureResidentInfo) {
                        if (GlobalObjects.mMeasureResidentInfo.residentId.equals(mMeasureResidentInfo.residentId)) {
                            //和上次选的一样，什么都别干
                            return;
                        }
                        if (measureBabyTempPage.mStartMeasure) {//正在测量呢，不能切换人
                            new ToastUtil(BabyHealthActivity.this, 0, getResources().getString(R.string.Please_end_residents)).show();
                            return;
                        }
                        // Unlike the oxygen branch, the temperature page gets no ChangeResident
                        // call; it only re-queries its records after the swap.
                        GlobalObjects.mOldMeasureResidentInfo = GlobalObjects.mMeasureResidentInfo;
                        GlobalObjects.mMeasureResidentInfo = mMeasureResidentInfo;
                        FactoryUtil.mMainActivity.setLoginResidentInfo();
                        FactoryUtil.mMainActivity.Syncdata(FactoryUtil.mMainActivity.index);
                        mTxtResidentName.setText(GlobalObjects.mMeasureResidentInfo.name);
                        mIvResident.setImageDrawable("01".equals(GlobalObjects.mMeasureResidentInfo.sexId) ? getResources().getDrawable(R.drawable.man) : getResources().getDrawable(R.drawable.woman));
                        //刷新数据
                        measureBabyTempPage.searchTempRecord();
                    }
                });
                mSelectFamilyGroupDialog.show();
            }
        });
        // Runs before the change listener is registered, so setChecked inside setTag cannot call
        // back into setTag here.
        setTag(1);
        RgBabyChoose.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_bodyspo2:
                    setTag(1);
                    break;
                case R.id.rb_bodytemp:
                    setTag(2);
                    break;
            }
        });

    }

    /**
     * Callers pass 1 or 2. Each page is created once on first use and then kept, so switching back
     * reuses the same page object with whatever state it held. Asking for the page already shown
     * returns at once.
     */
    private void setTag(int i) {
        if (indexPage == i) return;
        switch (i) {
            case 1:
                if (measureBabySpo2Page == null) {
                    measureBabySpo2Page = new MeasureBabySpo2Page(this);
                }
                RbBodyspo2.setChecked(true);
                basePage = measureBabySpo2Page;
                indexPage = i;
                break;
            case 2:
                if (measureBabyTempPage == null) {
                    measureBabyTempPage = new MeasureBabyTempPage(this);
                }
                RbBodytemp.setChecked(true);
                basePage = measureBabyTempPage;
                indexPage = i;
                break;
        }
        // Removes the previous page first, so the frame only ever holds the page just chosen.
        FlContent.removeAllViews();
        FlContent.addView(basePage);
    }

    @Override
    protected void removeHelper() {

    }

    @Override
    protected boolean isCheck() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * While the shown page is measuring, the back key shows a notice and returns false without
     * calling super, so the back press goes no further. Any indexPage other than 1 is treated as
     * the temperature page. Keys other than back fall through to super unchanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (indexPage == 1) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (measureBabySpo2Page.mStartMeasure) {
                    new ToastUtil(BabyHealthActivity.this, 0, getResources().getString(R.string.Please_end_measurement_before_exiting)).show();
                    return false;
                }
            }
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (measureBabyTempPage.mStartMeasure) {
                    new ToastUtil(BabyHealthActivity.this, 0, getResources().getString(R.string.Please_end_measurement_before_exiting_temp)).show();
                    return false;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Acts only when both the request code and the result code equal
     * MApplication.SEARCH_REPORT_ID. It then restarts Bluetooth handling on whichever page is
     * shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (indexPage == 1) {
            if (requestCode == MApplication.SEARCH_REPORT_ID && resultCode == MApplication.SEARCH_REPORT_ID) {
                measureBabySpo2Page.UniversalBluetoothUtil();
            }
        } else if (indexPage == 2) {
            if (requestCode == MApplication.SEARCH_REPORT_ID && resultCode == MApplication.SEARCH_REPORT_ID) {
                measureBabyTempPage.UniversalBluetoothUtil();
            }
        }
    }
}
