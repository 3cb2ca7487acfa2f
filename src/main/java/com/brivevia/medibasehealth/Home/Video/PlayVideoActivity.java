/*
 * Plays one video passed in as JSON, with a poster image and looping, and uses the accelerometer
 * to switch fullscreen. onCreate parses the CommonUrlBean extra, builds a one-entry JZDataSource
 * from its detailsUrl and title, sets up the JzvdStd view and loads the poster from pictures.
 * onResume and onPause work as a pair. The first registers the sensor listener and starts
 * playback; the second removes the listener, clears saved progress and pauses. onDestroy releases
 * all videos.
 */
package com.brivevia.medibasehealth.Home.Video;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.CommonUrlBean;
import com.brivevia.medibasehealth.utils.JsonSeriaUtil;
import com.leaf.library.StatusBarUtil;

import java.util.LinkedHashMap;

public class PlayVideoActivity extends AppCompatActivity {
    private RelativeLayout mRlBack;
    private TextView mTxtProject;
    ConstraintLayout ClHead;
    private JzvdStd mVideoPlay;
    private static final String TAG="PlayVideoActivity";

    //通过重力感应自动切换全屏播放
    private SensorManager mSensorManager;
    /**
     * Registered in onResume and removed in onPause, so it only gets sensor events while this
     * screen is in front.
     */
    private Jzvd.JZAutoFullscreenListener mSensorEventListener;
    CommonUrlBean mCommonUrlBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTxtProject = (TextView) findViewById(R.id.txt_project);
        mVideoPlay = (JzvdStd) findViewById(R.id.video_play);
        ClHead=findViewById(R.id.cl_head);
        StatusBarUtil.setGradientColor(PlayVideoActivity.this, ClHead);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensorEventListener = new Jzvd.JZAutoFullscreenListener();
        //点击事件
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must run before the data source is built, because detailsUrl, title and pictures all
        // come from this bean.
        mCommonUrlBean= JsonSeriaUtil.beanFromJson(getIntent().getStringExtra("CommonUrlBean"), CommonUrlBean.class);
        /**
         * 播放
         */
        //创建JZDataSource对象，JZDataSource对象内部的Map<String, String>是用於配置不同清晰度等
        LinkedHashMap map2 = new LinkedHashMap();
        // A single entry labelled 自动; currentUrlIndex 0 below selects it, so there is only one
        // source to play.
        map2.put("自动", mCommonUrlBean.detailsUrl);

        //mTitle是标题
        JZDataSource jzDataSource = new JZDataSource(map2, mCommonUrlBean.title);
        // With looping on, playback starts over at the end instead of stopping.
        jzDataSource.looping = true;
        jzDataSource.currentUrlIndex = 0;
        //视频请求需要的Header
        jzDataSource.headerMap.put("key", "value");
        // SCREEN_NORMAL starts the player embedded in the layout rather than fullscreen.
        mVideoPlay.setUp(jzDataSource,Jzvd.SCREEN_NORMAL);
        Glide.with(this).load(mCommonUrlBean.pictures).into(mVideoPlay.posterImageView);
        ColorStateList OrangeColorStateList = ColorStateList.valueOf(getResources().getColor(R.color.text_orange));
        // SRC_ATOP tinting recolours the loading spinner with R.color.text_orange.
        mVideoPlay.loadingProgressBar.setIndeterminateTintList(OrangeColorStateList);
        mVideoPlay.loadingProgressBar.setIndeterminateTintMode(PorterDuff.Mode.SRC_ATOP);
    }
    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered again on every resume, because onPause removes it each time.
        Sensor mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(mSensorEventListener, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        Jzvd.goOnPlayOnResume();
        // Playback starts on every resume, including the first one after onCreate, so the video
        // begins without a tap.
        mVideoPlay.startVideo();
    }
    @Override
    public void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(mSensorEventListener);
        // Progress saved by JZUtils is cleared on each pause, before the player itself is paused.
        JZUtils.clearSavedProgress(PlayVideoActivity.this, null);
        Jzvd.goOnPlayOnPause();
    }
    @Override
    protected void onDestroy() {
        // Players are released before super.onDestroy, so none outlive the activity.
        Jzvd.releaseAllVideos();
        super.onDestroy();
    }
}
