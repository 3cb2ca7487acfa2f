/*
 * Shows a saved fetal heart rate report and plays its recorded audio in step with the heart rate
 * trace. onCreate binds the views, takes the report from a global, wires the trace, play button
 * and seek bar, and starts a 10 ms timer that moves the trace and seek bar to the player's
 * position; it then prepares the player and fills in the text fields. Player positions in
 * milliseconds and trace indexes convert through the static FHRMonitorView.DATA_TIME, which
 * initMediaPlayer sets from the audio file name. Three volatile flags are shared by the UI thread,
 * the timer thread and the player callbacks, and both back paths release the player and timer
 * before finishing.
 */
package com.brivevia.medibasehealth.Report.Report;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivevia.devices.bt4.BleLog;
import com.brivevia.devices.tx.fetalheart.OnFhrListener;
import com.brivevia.devices.tx.fetalheart.OnMonitorTouchListener;
import com.brivevia.medibasehealth.Dialog.WaittingDialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.MApplication;
import com.brivevia.devices.tx.fetalheart.FHRMonitorView;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.FhrMonitoringReportBean;
import com.brivevia.medibasehealth.utils.DateTimeUtil;
import com.leaf.library.StatusBarUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class MeasureFhtReportActivity extends AppCompatActivity {

    private static final String TAG = "FhtReport";

    private RelativeLayout mRlBack;
    WaittingDialog mWaittingDialog;
    ConstraintLayout RlHead;

    private TextView mTxtProject, mTxtCreateTime, mTxtPregnancyWeek, mTxtPregnancyDay, mTxtFht,
            mTxtFetalMovementNumber, mTxtMeasureDuration, mTxtPlayDuration;

    FhrMonitoringReportBean fhrMonitoringReportBean;

    /**
     * Playback time in milliseconds of the last valid trace point (index times DATA_TIME);
     * isTouchUp seeks the player and seek bar to it.
     */
    long mCurrentFHRMonitorViewTime;

    private FHRMonitorView mFHRMonitorView;
    private ImageView mIvPlay;
    private AppCompatSeekBar mProgressBar;

    MediaPlayer mMediaPlayer;
    Timer mTimer;
    /**
     * True while playback should advance; the timer only moves the trace and seek bar while it is
     * set.
     */
    volatile boolean mIsPlay = false;
    /**
     * Set while a finger is on the trace, so the timer stops overwriting the index the user is
     * dragging.
     */
    volatile boolean mFHRMonitorViewTouchDown = false;
    /**
     * Set by the completion listener and consumed once by the timer, which rewinds player, trace
     * and seek bar to zero and clears it.
     */
    volatile boolean mPlayFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_fht_report);
        mRlBack = findViewById(R.id.rl_back);
        mTxtProject = findViewById(R.id.txt_project);
        mTxtCreateTime = findViewById(R.id.txt_createTime);
        mTxtPregnancyWeek = findViewById(R.id.txt_pregnancy_week);
        mTxtPregnancyDay = findViewById(R.id.txt_pregnancy_day);
        mTxtFht = findViewById(R.id.txt_fht);
        mTxtFetalMovementNumber = findViewById(R.id.txt_fetal_movement_number);
        mTxtMeasureDuration = findViewById(R.id.txt_measure_duration);

        mFHRMonitorView = findViewById(R.id.FHRMonitorView);
        mIvPlay = findViewById(R.id.iv_play);
        mProgressBar = findViewById(R.id.progressBar);
        mTxtPlayDuration = findViewById(R.id.txt_play_duration);


        RlHead = findViewById(R.id.rl_head);
        StatusBarUtil.setGradientColor(this, RlHead);

        mWaittingDialog = new WaittingDialog(this);
        mWaittingDialog.setText("正在加载数据");

        // The report arrives through a static field rather than the intent, so it must be set
        // before this screen opens; setData dereferences it without a check.
        fhrMonitoringReportBean = GlobalObjects.mFhrMonitoringReportBean;

        //行为处理：

        //返回
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Returns the SEARCH_REPORT_ID result, then releases the trace, timer and player
                // before closing.
                setResult(MApplication.SEARCH_REPORT_ID, intent);
                stopEveryThing();
                finish();
            }
        });




        /**
         *  监听胎心变化
         */
        mFHRMonitorView.setFhrListener(new OnFhrListener() {
            @Override
            public void getFHR(int index, int fhr, String fhrStr) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A heart rate of -1 or 0 shows "--" and leaves the stored time unchanged;
                        // otherwise, for example, index 120 with DATA_TIME 500 stores 60000 ms.
                        if (fhr != -1 && fhr != 0) {
                            mCurrentFHRMonitorViewTime = index
                                    * com.brivevia.devices.tx.fetalheart.FHRMonitorView.DATA_TIME;
                            mTxtFht.setText(String.valueOf(fhr));
                        } else {
                            mTxtFht.setText("--");
                        }
                    }
                });
            }
        });

        /**
         *  监听按压
         */
        mFHRMonitorView.setOnMonitorTouchListener(new OnMonitorTouchListener() {
            @Override
            public void isTouchDown() {
                // Freezes timer-driven updates while the user drags the trace.
                mFHRMonitorViewTouchDown = true;
            }

            @Override
            public void isTouchUp() {
                mFHRMonitorViewTouchDown = false;

                // Releasing the trace resumes playback if it was paused, then jumps audio and seek
                // bar to the time of the point last reported by the listener.
                if (!mIsPlay) {
                    mIsPlay = true;
                    mIvPlay.setImageResource(R.drawable.fhr_puase);
                    if (!mMediaPlayer.isPlaying()) {
                        mMediaPlayer.start();
                        mMediaPlayer.setVolume(1, 1);
                    }
                }

                mProgressBar.setProgress((int) mCurrentFHRMonitorViewTime);
                mMediaPlayer.seekTo((int) mCurrentFHRMonitorViewTime);
            }

        });

        // Runs every 10 ms on the timer's own thread, with fixed delay between ticks.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // While paused, a pending finish is handled once on the UI thread; the 30 ms sleep
                // then stretches paused ticks to about 40 ms.
                if (!mIsPlay) {
                    if (mPlayFinished) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mIvPlay.setImageResource(R.drawable.fhr_play);
                                if (mMediaPlayer != null) {
                                    mMediaPlayer.seekTo(0);
                                }
                                if (mFHRMonitorView != null) {
                                    mFHRMonitorView.setIndex(0);
                                }
                                if (mProgressBar != null) {
                                    mProgressBar.setProgress(0);
                                }
                                mPlayFinished = false;
                            }
                        });
                    }
                    SystemClock.sleep(30);
                    return;
                }

                // Locks the same monitor that stopEveryThing and onDestroy hold while releasing
                // and nulling the player, so it is not released during this read.
                synchronized (MeasureFhtReportActivity.this) {
                    FHRMonitorView view = mFHRMonitorView;
                    if (!mFHRMonitorViewTouchDown && mMediaPlayer != null) {
                        // Maps the player's millisecond position to a trace index; for example
                        // 12750 ms with DATA_TIME 500 gives index 25.
                        int index = mMediaPlayer.getCurrentPosition()
                                / com.brivevia.devices.tx.fetalheart.FHRMonitorView.DATA_TIME;
                        // Rechecks the flag, since pause or completion can clear it after the
                        // check at the top of the tick.
                        if (mIsPlay) {
                            mProgressBar.setProgress(mMediaPlayer.getCurrentPosition());
                        }
                        if (view != null && mIsPlay) {
                            view.setIndex(index);
                        }
                    }
                }
            }
        }, 0, 10);

        mIvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between playing and paused, keeping the icon and mIsPlay in step with
                // the player.
                if (!mIsPlay) {
                    mIsPlay = true;
                    mIvPlay.setImageResource(R.drawable.fhr_puase);
                    if (!mMediaPlayer.isPlaying()) {
                        mMediaPlayer.start();
                        mMediaPlayer.getDuration();
                        mMediaPlayer.setVolume(1, 1);
                    }
                } else {

                    mIsPlay = false;
                    mIvPlay.setImageResource(R.drawable.fhr_play);
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                    }
                }
            }
        });


        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Progress is in milliseconds, the same unit as the maximum set in onPrepared, so
                // the label follows the playback position.
                mTxtPlayDuration.setText(DateTimeUtil.formatDateTime(progress, "HH:mm:ss"));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Grabbing the bar starts playback if it was paused, so the timer resumes driving
                // the trace after release.
                if (!mIsPlay) {
                    mIsPlay = true;
                    mIvPlay.setImageResource(R.drawable.fhr_puase);
                    if (!mMediaPlayer.isPlaying()) {

                        mMediaPlayer.start();
                        mMediaPlayer.setVolume(1, 1);
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks audio and trace to the dropped position; for example 30000 ms with
                // DATA_TIME 500 puts the trace at index 60.
                int positon = seekBar.getProgress();
                mMediaPlayer.seekTo(positon);
                if (mFHRMonitorView != null) {
                    mFHRMonitorView.setIndex(positon
                            / com.brivevia.devices.tx.fetalheart.FHRMonitorView.DATA_TIME);
                }
                mIsPlay = true;
            }
        });
        initMediaPlayer();
        setData(fhrMonitoringReportBean);
    }

    /**
     * Creates the player, derives DATA_TIME from the file name, sets the source and prepares
     * asynchronously; an exception before the listeners are attached returns early, leaving the
     * player without listeners and unprepared.
     */
    private void initMediaPlayer() {
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.reset();
            String path = fhrMonitoringReportBean.file.toString();
            BleLog.e(TAG, "mp3路径：" + path);
            try {
                // 文件名按"-"分隔，第6段为每个数据点的时长
                File file = new File(path);
                String name = file.getName();
                String[] names = name.split("-");
                String mp3NameDataTime = names[5];
                int data_time = Integer.parseInt(mp3NameDataTime);
                Log.e(TAG, "data_time: " + data_time);
                FHRMonitorView.DATA_TIME = data_time;
            } catch (Exception e) {
                FHRMonitorView.DATA_TIME = 500;
                e.printStackTrace();
            }
            //  设置流的类型
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            //  设置数据源
            mMediaPlayer.setDataSource(path);
        } catch (Exception e) {
            e.printStackTrace();
            BleLog.e(TAG, "initMediaPlayer: " + e);
            return;
        }
        // Once prepared, the bar's maximum becomes the duration in milliseconds, so progress,
        // seekTo and getCurrentPosition share one unit.
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                BleLog.e(TAG, "onPrepared: 完成监听");
                int duration = mMediaPlayer.getDuration();
                BleLog.e(TAG, "duration: " + duration);
                mTxtPlayDuration.setText(DateTimeUtil.formatDateTime(duration, "HH:mm:ss"));
                mProgressBar.setMax(duration);
                mProgressBar.setProgress(0);
            }
        });

        // Only flips the flags here; the timer thread performs the rewind on the UI thread on its
        // next tick.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                BleLog.e(TAG, "onCompletion: 播放完成");
                mIsPlay = false;
                mPlayFinished = true;
            }
        });

        mMediaPlayer.prepareAsync();
    }


    private void setData(final FhrMonitoringReportBean fhrMonitoringReportBean) {

        // Null or empty report fields show "-", and a missing duration shows "00:00:00".
        mTxtCreateTime.setText(TextUtils.isEmpty(fhrMonitoringReportBean.createTime) ? "-" : fhrMonitoringReportBean.createTime);
        mTxtPregnancyWeek.setText(TextUtils.isEmpty(fhrMonitoringReportBean.weeks) ? "-" : fhrMonitoringReportBean.weeks);
        mTxtPregnancyDay.setText(TextUtils.isEmpty(fhrMonitoringReportBean.days) ? "-" : fhrMonitoringReportBean.days);
        mTxtFetalMovementNumber.setText(TextUtils.isEmpty(fhrMonitoringReportBean.totalFetalMovement) ? "-" : fhrMonitoringReportBean.totalFetalMovement);
        mTxtMeasureDuration.setText(TextUtils.isEmpty(fhrMonitoringReportBean.duration) ? "00:00:00" : fhrMonitoringReportBean.duration);

        // The trace receives the report data 1200 ms later, and the fetal movement count taken
        // from the report is then replaced by the count the trace computes from that data.
        mFHRMonitorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Guards against the trace having been released by stopEveryThing or onDestroy
                // before the delay ran out.
                if (mFHRMonitorView != null) {
                    mFHRMonitorView.startHistoryMode();
                    mFHRMonitorView.addData(fhrMonitoringReportBean.dataList);
                    mTxtFetalMovementNumber.setText(String.valueOf(mFHRMonitorView.getQuickeningNum()));
                }
            }
        }, 1200);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only logs the home item; handling still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            BleLog.e(TAG, "onOptionsItemSelected: 返回按钮");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        BleLog.e(TAG, "onDestroy: ");
        // Clearing the flag first stops timer ticks from driving the player, and the player is
        // released under the lock the timer also holds.
        mIsPlay = false;
        synchronized (this) {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }

        // Each step is null-guarded, so this cleanup does nothing extra when stopEveryThing
        // already ran on a back press.
        if (mFHRMonitorView != null) {
            mFHRMonitorView.stopDraw();
            mFHRMonitorView = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mFHRMonitorViewTouchDown = false;
        super.onDestroy();
    }

    /*
     * 返回键：设置返回结果、释放资源并关闭页面，之后仍交给super.onKeyDown处理。
     * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击返回事件按键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(MApplication.SEARCH_REPORT_ID, intent);
            stopEveryThing();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared by the back button and back key: clears playback, stops the trace drawing, cancels
     * the timer, then releases the player under the lock the timer task uses; nulling each field
     * makes later cleanup and the delayed trace load skip it.
     */
    private void stopEveryThing() {
        mIsPlay = false;
        if (mFHRMonitorView != null) {
            mFHRMonitorView.stopDraw();
            mFHRMonitorView = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        synchronized (this) {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
        // Resets the touch flag so no stale drag state remains after teardown.
        mFHRMonitorViewTouchDown = false;
    }
}
