/*
 * First screen. It either shows a four-page guide or, after 2000 ms, opens LoginActivity. Both the
 * PrivacyPolicy flag and the version name saved in private preferences must match for the guide to
 * be skipped. In setViewpager the guide pages go into a ViewPager, and initRadioButton adds one
 * dot per page to a RadioGroup. The page listener keeps the dots in step through setCurrentDot and
 * preIndex, and hides them on the last page.
 */
package com.brivevia.medibasehealth;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brivevia.devices.bt4.BleLog;
import com.brivevia.medibasehealth.Flash.Flash1Fragment;
import com.brivevia.medibasehealth.Home.Fragment.SectionsPagerAdapter;
import com.brivevia.medibasehealth.Login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class FlashActivity extends AppCompatActivity {
    private static final String TAG = "FlashActivity";
    private ViewPager mViewpager;
    List<Fragment> mFragments;
    private RadioGroup mViewPageGroup;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The guide pages are built again below. The saved ones are not handed back, because the
        // system could not recreate them: each takes its page in its constructor.
        super.onCreate(null);
        setContentView(R.layout.activity_flash);

        mViewpager = findViewById(R.id.viewpager);
        mViewPageGroup = findViewById(R.id.view_page_group);
        // The same preference file name must be used wherever PrivacyPolicy and the saved version
        // are written, or this screen will never see them.
        sharedPreferences = getSharedPreferences("远联健康MedibaseHealth", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        if (sharedPreferences.getBoolean("PrivacyPolicy", false)) {
            // A missing key reads as "0". The guide is skipped only when this saved value equals
            // the installed versionName, so after an update the guide shows again.
            String SoftWare_version = sharedPreferences.getString(MApplication.SoftWare_version, "0");
            try {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                if (!SoftWare_version.equals(packageInfo.versionName)) {
                    setViewpager();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(FlashActivity.this, LoginActivity.class));
                            finish();
                        }
                    }, 2000);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        } else {
            setViewpager();
        }
    }

    private void setViewpager() {
        mFragments = new ArrayList<>();
        mFragments.add(new Flash1Fragment(this, "健康状态实时测", getDrawable(R.drawable.flash_1), false));
        mFragments.add(new Flash1Fragment(FlashActivity.this, "电子报告随时读", getDrawable(R.drawable.flash_2), false));
        mFragments.add(new Flash1Fragment(FlashActivity.this, "健康资讯天天看", getDrawable(R.drawable.flash_3), false));
        // Only the last page gets true, and it is the page on which onPageSelected hides the dots.
        mFragments.add(new Flash1Fragment(FlashActivity.this, "健康成员零距离", getDrawable(R.drawable.flash_4), true));


        mViewpager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager(), mFragments));
        mViewpager.setCurrentItem(0);
        initRadioButton(mFragments.size());
    }

    private void initRadioButton(int count) {
        for (int i = 0; i < count; i++) {
            AppCompatRadioButton appCompatRadioButton = new AppCompatRadioButton(this);
            appCompatRadioButton.setButtonDrawable(android.R.color.transparent);
            appCompatRadioButton.setBackgroundResource(R.drawable.selector_button);
            appCompatRadioButton.setWidth(20);
            appCompatRadioButton.setHeight(20);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                // Converts the dimension to whole pixels, rounding to the nearest: 7.6 px gives
                // 8.1 and then 8. The first dot gets no left margin, so the gaps fall only between
                // dots.
                int dimension = (int) (getResources().getDimension(R.dimen.home_radiobutton_padding) + 0.5f);
                params.setMargins(dimension, 0, 0, 0);
            } else {
                params.setMargins(0, 0, 0, 0);
            }

            mViewPageGroup.addView(appCompatRadioButton, params);
            // The first dot is disabled to mark page 0 as the current page, matching preIndex's
            // start value of 0 and setCurrentItem(0).
            mViewPageGroup.getChildAt(0).setEnabled(false);
            mViewpager.setOnPageChangeListener(onPageChangeListener);
        }
    }

    /**
     * Index of the dot last marked current; setCurrentDot enables it again before disabling the
     * new one.
     */
    private int preIndex = 0;
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            BleLog.e(TAG, "onPageSelected: "+position);

            setCurrentDot(position);

            // With four guide pages, position 3 hides the dot row and any other position shows it.
            if (position == mFragments.size() - 1) {
                mViewPageGroup.setVisibility(View.GONE);
            } else
                mViewPageGroup.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void setCurrentDot(int dot) {
        // preIndex moves only when the old dot exists. For example, going from page 0 to page 2
        // enables dot 0, sets preIndex to 2, then disables dot 2.
        if (mViewPageGroup.getChildAt(preIndex) != null) {
            mViewPageGroup.getChildAt(preIndex).setEnabled(true);
            preIndex = dot;
        }
        if (mViewPageGroup.getChildAt(dot) != null) {
            mViewPageGroup.getChildAt(dot).setEnabled(false);
        }
    }

}
