/*
 * Main screen that swaps five pages into one container in response to the bottom navigation, with
 * a header showing the family member currently being measured. Each page view is built the first
 * time its tab is chosen and then reattached on later visits. The family selector writes the
 * chosen resident into GlobalObjects, keeps the previous one and redraws the header. It then asks
 * only the open tab to reload for that resident, using the last selected menu id. The back key is
 * swallowed, and the activity registers itself in FactoryUtil.
 */
package com.brivevia.medibasehealth;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.brivevia.medibasehealth.Analyze.AnalyzePage;
import com.brivevia.medibasehealth.Dialog.SelectFamilyGroupDialog;
import com.brivevia.medibasehealth.Dialog.ShowDialog;
import com.brivevia.medibasehealth.Home.HomePage;
import com.brivevia.medibasehealth.Measure.MeasurePage;
import com.brivevia.medibasehealth.Mine.MinePage;
import com.brivevia.medibasehealth.Report.ReportPage;
import com.brivevia.medibasehealth.bean.ResidentInfo;
import com.brivevia.medibasehealth.utils.FactoryUtil;
import com.leaf.library.StatusBarUtil;

public class MainActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {


    private FrameLayout mFlContent;
    private BottomNavigationView mBvHomeNavigation;
    /**
     * Each page is built when its tab is first selected and then kept, so switching tabs
     * reattaches the same view with its state instead of recreating it.
     */
    public HomePage mHomePage;
    public MeasurePage mMeasurePage;
    public ReportPage mReportPage;
    public AnalyzePage mAnalyzePage;
    public MinePage mMinePage;
    String TAG = "MainActivity";


    public int REQUEST_CODE_MEASURE = 1;
    public int RESULT_CODE_MEASURE = 1;

    private ImageView mIvHeadPortrait;
    private TextView mTxtResidentName;
    private LinearLayout mLlSelectFamilyGroup;
    private TextView mTxtProject;
    /**
     * Menu item id of the last selected tab. onNavigationItemSelected writes it, and Syncdata
     * reads it when the resident changes.
     */
    public int index;
    private ConstraintLayout mRlHead;
    /**
     * A new dialog is made on every click of the family selector; this field holds only the latest
     * one.
     */
    public SelectFamilyGroupDialog selectFamilyGroupDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mRlHead = (ConstraintLayout) findViewById(R.id.rl_head);

        StatusBarUtil.setGradientColor(this, mRlHead);

        mTxtProject = (TextView) findViewById(R.id.txt_project);
        mLlSelectFamilyGroup = (LinearLayout) findViewById(R.id.ll_select_family_group);
        mIvHeadPortrait = (ImageView) findViewById(R.id.iv_head_portrait);
        mTxtResidentName = (TextView) findViewById(R.id.txt_resident_name);
        mFlContent = (FrameLayout) findViewById(R.id.fl_content);
        mBvHomeNavigation = (BottomNavigationView) findViewById(R.id.bv_home_navigation);
        // A null tint list makes the navigation icons draw in their own colours instead of a
        // shared tint.
        mBvHomeNavigation.setItemIconTintList(null);
        mBvHomeNavigation.setOnNavigationItemSelectedListener(this);
        // The listener is set first and the views it touches are already looked up, because
        // selecting home here runs onNavigationItemSelected, which builds HomePage and fills
        // mFlContent.
        mBvHomeNavigation.setSelectedItemId(R.id.menu_home);
        // Reads GlobalObjects.mMeasureResidentInfo, so that resident must already be set when this
        // activity is created.
        setLoginResidentInfo();
        FactoryUtil.mMainActivity = this;

        mLlSelectFamilyGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selector opens only when the family group has at least one member; a null or
                // empty list shows the No_family_group message instead.
                if (GlobalObjects.mFamilyGroupBean.residentInfoBeans != null && GlobalObjects.mFamilyGroupBean.residentInfoBeans.size() > 0) {

                    selectFamilyGroupDialog = new SelectFamilyGroupDialog(MainActivity.this);

                    selectFamilyGroupDialog.setOnSelectLisnter(new SelectFamilyGroupDialog.OnSelectLisnter() {
                        @Override
                        public void OnSelect(ResidentInfo mMeasureResidentInfo) {

                            // Choosing the resident already being measured returns early, so the
                            // header and the current tab are not reloaded.
                            if (GlobalObjects.mMeasureResidentInfo.residentId.equals(mMeasureResidentInfo.residentId)) {
                                return;
                            }

                            // The outgoing resident is saved before the swap, so GlobalObjects
                            // keeps both the previous and the new one.
                            GlobalObjects.mOldMeasureResidentInfo = GlobalObjects.mMeasureResidentInfo;
                            GlobalObjects.mMeasureResidentInfo = mMeasureResidentInfo;
                            setLoginResidentInfo();
                            // Only the tab recorded in index is refreshed here.
                            Syncdata(index);
                        }
                    });
                    selectFamilyGroupDialog.show();
                } else {

                    ShowDialog showDialog = new ShowDialog(MainActivity.this);
                    showDialog.setText(getResources().getString(R.string.No_family_group));
                    showDialog.show();
                }
            }
        });
    }

    public void setLoginResidentInfo() {

        mTxtResidentName.setText(GlobalObjects.mMeasureResidentInfo.name);
        // sexId "01" picks the man drawable; any other value, including null, gives the woman
        // drawable.
        mIvHeadPortrait.setImageDrawable("01".equals(GlobalObjects.mMeasureResidentInfo.sexId) ? getResources().getDrawable(R.drawable.man) : getResources().getDrawable(R.drawable.woman));
    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // Stored before the switch, so even an unhandled id becomes the index that Syncdata later
        // sees.
        index = item.getItemId();
        switch (item.getItemId()) {
            case R.id.menu_home:

                if (mHomePage == null) {
                    mHomePage = new HomePage(MainActivity.this);
                }
                mRlHead.setVisibility(View.VISIBLE);
                // Home shows the header but hides the family selector, so the resident can only be
                // changed from the measure, report and analyze tabs.
                mLlSelectFamilyGroup.setVisibility(View.GONE);
                mTxtProject.setText(getResources().getString(R.string.main_home));
                // Clearing first keeps a single page in the container, while the page objects
                // themselves stay alive in their fields.
                mFlContent.removeAllViews();
                mFlContent.addView(mHomePage);
                return true;
            case R.id.menu_measure:

                if (mMeasurePage == null) {
                    mMeasurePage = new MeasurePage(MainActivity.this);
                }
                mRlHead.setVisibility(View.VISIBLE);
                mLlSelectFamilyGroup.setVisibility(View.VISIBLE);
                mTxtProject.setText(getResources().getString(R.string.main_measure));
                mFlContent.removeAllViews();
                mFlContent.addView(mMeasurePage);
                return true;
            case R.id.menu_report:

                if (mReportPage == null) {
                    mReportPage = new ReportPage(MainActivity.this);
                }
                mRlHead.setVisibility(View.VISIBLE);
                mLlSelectFamilyGroup.setVisibility(View.VISIBLE);
                mTxtProject.setText(getResources().getString(R.string.main_report));
                mFlContent.removeAllViews();
                mFlContent.addView(mReportPage);
                return true;

            case R.id.menu_analyze:

                if (mAnalyzePage == null) {
                    mAnalyzePage = new AnalyzePage(MainActivity.this);
                }
                mRlHead.setVisibility(View.VISIBLE);
                mLlSelectFamilyGroup.setVisibility(View.VISIBLE);
                mTxtProject.setText(getResources().getString(R.string.main_analyze));
                mFlContent.removeAllViews();
                mFlContent.addView(mAnalyzePage);
                return true;
            case R.id.menu_mine:
                if (mMinePage == null) {

                    mMinePage = new MinePage(MainActivity.this);
                }
                // The mine tab hides the whole header, so it leaves the title and selector
                // visibility as the previous tab set them.
                mRlHead.setVisibility(View.GONE);
                mFlContent.removeAllViews();
                mFlContent.addView(mMinePage);
                return true;
        }
        // Returning false leaves the bottom navigation selection unchanged for ids not listed
        // above.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { //监控/拦截/屏蔽返回键
            // Consuming the back key keeps back from closing this activity; every other key falls
            // through to the default handling.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    //修改当前residentid后对界面数据的同步
    public void Syncdata(int index) {
        // For example, on the report tab, picking another family member calls
        // mReportPage.onAttachedToWindow() to reload. On the home or mine tab nothing is
        // refreshed, and a page that was never opened is null and is skipped.
        switch (index) {
            case R.id.menu_analyze:
                if (mAnalyzePage != null) {
                    mAnalyzePage.SyncData();
                }
                break;
            case R.id.menu_report:
                if (mReportPage != null) {
                    mReportPage.onAttachedToWindow();
                }
                break;
            case R.id.menu_measure:
                if (mMeasurePage != null) {
                    mMeasurePage.getHistoryData();
                }
                break;
        }
    }
}
