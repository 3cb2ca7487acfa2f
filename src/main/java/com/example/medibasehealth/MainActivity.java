/*
 * Main screen: a bottom navigation bar swaps four lazily built pages into one content frame, and a
 * header shows the resident being measured. Picking a family member updates the current and
 * previous residents in GlobalObjects, refreshes the header and asks only the visible page to
 * resync through Syncdata. The last selected tab id is kept in index for that purpose. A scan
 * result returned from another activity is handed to the "mine" page.
 */
package com.example.medibasehealth;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.medibasehealth.Analyze.AnalyzePage;
import com.example.medibasehealth.Dialog.SelectFamilyGroupDialog;
import com.example.medibasehealth.Dialog.ShowDialog;
import com.example.medibasehealth.Home.HomePage;
import com.example.medibasehealth.Inquiry.InquiryPage;
import com.example.medibasehealth.Measure.MeasurePage;
import com.example.medibasehealth.Mine.MinePage;
import com.example.medibasehealth.Report.ReportPage;
import com.example.medibasehealth.bean.ResidentInfo;
import com.example.medibasehealth.utils.FactoryUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * <p>
 * 应用主界面
 */
public class MainActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {
    private static final String TAG = MainActivity.class.getSimpleName();//tag
    public AnalyzePage mAnalyzePage;// 分析界面
    public HomePage mHomePage;//主頁
    //底部导航
    private BottomNavigationView mBvHomeNavigation;
    // 内容Fragment
    private FrameLayout mFlContent;
    /**
     * 每个tab对应的page
     */
    //报告
    public ReportPage mReportPage;
    //确定是哪一个界面
    public int index;
    //测量
    public MeasurePage mMeasurePage;
    InquiryPage mInquiryPage;
    //我的
    public MinePage mMinePage;
    //头像
    private ImageView mIvHeadPortrait;
    // 扫描二维码请求码
    public int REQUEST_CODE_SCAN = 111;
    /**
     * 测量请求码
     */
    public int REQUEST_CODE_MEASURE = 1;
    /**
     * 测量结果码
     */
    public int RESULT_CODE_MEASURE = 1;
    // 顶部导航
    private RelativeLayout mRlHead;
    private TextView mTxtProject;
    private TextView mTxtResidentName;
    private LinearLayout mLlSelectFamilyGroup;
    public SelectFamilyGroupDialog selectFamilyGroupDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mRlHead = findViewById(R.id.rl_head);
        mTxtProject = findViewById(R.id.txt_project);
        mLlSelectFamilyGroup = findViewById(R.id.ll_select_family_group);
        mIvHeadPortrait = findViewById(R.id.iv_head_portrait);
        mTxtResidentName = findViewById(R.id.txt_resident_name);
        mFlContent = findViewById(R.id.fl_content);
        mBvHomeNavigation = findViewById(R.id.bv_home_navigation);
        //底部导航条图标显示原本颜色
        mBvHomeNavigation.setItemIconTintList(null);
        // The listener is registered before the default selection, so selecting the measure item
        // runs onNavigationItemSelected and builds and shows the measure page at startup.
        mBvHomeNavigation.setOnNavigationItemSelectedListener(this);
        //默认显示测量
        mBvHomeNavigation.setSelectedItemId(R.id.menu_measure);
        // 初始化顶部导航
        setLoginResidentInfo();
        // Stores this activity in a static field of FactoryUtil, so code outside this class can
        // reach it.
        FactoryUtil.mMainActivity = this;

        mLlSelectFamilyGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no family members, the dialog is replaced by a notice.
                if (GlobalObjects.mFamilyGroupBean.residentInfoBeans.size() <= 0) {
                    ShowDialog showDialog = new ShowDialog(MainActivity.this);
                    showDialog.setText("暂无家庭组");
                    showDialog.show();
                    return;
                }
                selectFamilyGroupDialog = new SelectFamilyGroupDialog(MainActivity.this);
                selectFamilyGroupDialog.setOnSelectLisnter(new SelectFamilyGroupDialog.OnSelectLisnter() {
                    @Override
                    public void OnSelect(ResidentInfo residentInfo) {


                        // 判断是否重复选择
                        if (GlobalObjects.mMeasureResidentInfo.residentId.equals(residentInfo.residentId)) {
                            return;
                        }
                        // The old resident is saved before the new one is set; AnalyzeBmiPage
                        // compares these two ids when it is attached again.
                        GlobalObjects.mOldMeasureResidentInfo = GlobalObjects.mMeasureResidentInfo;
                        GlobalObjects.mMeasureResidentInfo = residentInfo;
                        setLoginResidentInfo();
                        Syncdata(index);

                    }
                });
                selectFamilyGroupDialog.show();
            }
        });
    }

    /**
     * 顶部导航，设置检测对象
     */
    public void setLoginResidentInfo() {
        mTxtResidentName.setText(GlobalObjects.mMeasureResidentInfo.name);
        // Putting the literal first makes a null sexId fall to the woman image instead of
        // throwing; only "01" selects the man image.
        mIvHeadPortrait.setImageDrawable("01".equals(GlobalObjects.mMeasureResidentInfo.sexId) ?
                getResources().getDrawable(R.drawable.man) : getResources().getDrawable(R.drawable.woman));
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The id is stored before the switch, so even an unhandled item becomes the index that
        // Syncdata uses.
        index = item.getItemId();
        switch (item.getItemId()) {
            //分析
            case R.id.menu_analyze:
                if (mAnalyzePage == null) {
                    mAnalyzePage = new AnalyzePage(this);
                }
                // Each page is created only on its first selection and kept afterwards, so its
                // state survives tab switches; the frame is emptied before the page is added.
                mRlHead.setVisibility(View.VISIBLE);
                mLlSelectFamilyGroup.setVisibility(View.VISIBLE);
                mTxtProject.setText(getResources().getString(R.string.main_analyze));
                mFlContent.removeAllViews();
                mFlContent.addView(mAnalyzePage);
                return true;
            //測量
            case R.id.menu_measure:
                if (mMeasurePage == null) {
                    mMeasurePage = new MeasurePage(this);
                }
                mRlHead.setVisibility(View.VISIBLE);
                mLlSelectFamilyGroup.setVisibility(View.VISIBLE);
                mTxtProject.setText(getResources().getString(R.string.main_measure));
                mFlContent.removeAllViews();
                mFlContent.addView(mMeasurePage);
                return true;
            //報告
            case R.id.menu_report:
                if (mReportPage == null) {
                    mReportPage = new ReportPage(this);
                }
                mRlHead.setVisibility(View.VISIBLE);
                mLlSelectFamilyGroup.setVisibility(View.VISIBLE);
                mTxtProject.setText(getResources().getString(R.string.main_report));
                mFlContent.removeAllViews();
                mFlContent.addView(mReportPage);
                return true;
            //我的
            case R.id.menu_mine:
                if (mMinePage == null) {
                    mMinePage = new MinePage(this);
                }
                // The header, including the family picker, is hidden on the "mine" tab, and
                // Syncdata has no case for it.
                mRlHead.setVisibility(View.GONE);
                mFlContent.removeAllViews();
                mFlContent.addView(mMinePage);
                return true;
        }
        return false;
    }

    public void Syncdata(int index) {

        // Pages that are not visible are not refreshed here; for example, the BMI analysis page
        // reloads on its own when reattached to a different resident.
        switch (index) {
            case R.id.menu_analyze:
                //分析;
                if (mAnalyzePage != null) {
                    mAnalyzePage.SyncData();
                }
                break;
            case R.id.menu_measure:
                //測量;
                if (mMeasurePage != null) {
                    mMeasurePage.getHistoryData();
                }
                break;
            case R.id.menu_report:
                if (mReportPage != null) {
                    //報告;
                    mReportPage.onAttachedToWindow();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and returns true, so it never finishes this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the scan request code with non-null data is handled.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String content = data.getStringExtra("codedContent");
                if (mMinePage == null) {
                    // Selecting the tab runs the navigation listener, which creates the "mine"
                    // page before scanResult is called on it.
                    mBvHomeNavigation.setSelectedItemId(R.id.menu_mine);
                }
                mMinePage.scanResult(content);
            }
        }
    }
}
