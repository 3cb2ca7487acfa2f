/*
 * Draws a live waveform that sweeps left to right and wraps around. collectingData(int, int) turns
 * each raw sample into a Y pixel, queues it and starts a background thread if none is running.
 * Every mSleepTime ms that thread moves batches of mDrawCount queued values into the circular
 * buffer mDrawData and calls postInvalidate. onDraw then traces the buffer and erases a gap at the
 * write position. onSizeChanged sizes the buffer to the view width and resets the sweep, and
 * stopThread ends the loop and clears the data.
 */
package com.brivevia.medibasehealth.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.brivevia.devices.bt4.BleLog;

import java.util.ArrayList;
import java.util.List;

public class EcgView extends View {
    private static final String TAG = "EcgView";

    //集合要显示的数据
    List mCollectedData = new ArrayList<>();
    //是否开始刷新数据
    boolean isRunning = false;
    //当前负责绘制的线程
    volatile Thread mDrawThread;

    String mBgColor = "#FFFFFF";
    Paint mPaint;

    //控件宽度
    int mWidth;
    //控件高度
    int mHeight;

    //初始Y坐标中间线
    int mBaseLine;
    //采样点之间间隔的X轴像素
    final int sXoffset = 1;
    //每次收集多少个数据，然后去刷新
    int mDrawCount = 5;
    //当前绘制到的位置
    int index = -1;
    //是否满屏
    boolean mIsFull = false;
    //基线值
    int mBaseValue = 127;

    //要绘制的数据
    int[] mDrawData;

    Path mPath = new Path();
    //刷新频率
    int mSleepTime = 30;

    //数据上限，不小于此值的数据被丢弃
    int mMaxValue = 1000;

    public EcgView(Context context) {
        this(context, null);
    }

    public EcgView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(EcgView.this.isInEditMode()){
            //防止可视化界面编写报错
            return;
        }
        if (!isRunning) {
            return;
        }
        canvas.drawColor(Color.parseColor(mBgColor));

        mPaint.setColor(Color.parseColor("#00a0e9"));

        mPaint.setStrokeWidth(5);
        mPath.reset();
        mPath.moveTo(0, mDrawData[0]);
        // After the first wrap, the columns past index still hold the previous sweep, so the whole
        // buffer is drawn.
        if (mIsFull) {
            for (int i = 0; i < mDrawData.length; i++) {
                mPath.lineTo(i * sXoffset, mDrawData[i]);
            }
        } else {
            for (int i = 0; i <= index; i++) {
                mPath.lineTo(i * sXoffset, mDrawData[i]);
            }
        }
        canvas.drawPath(mPath, mPaint);

        // A background-coloured line at the write column, at width 6 against the trace's 5, hides
        // the trace there to form the sweep gap.
        mPaint.setColor(Color.parseColor(mBgColor));
        mPaint.setStrokeWidth(6);
        canvas.drawLine(index * sXoffset, 0, index * sXoffset, mHeight, mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        BleLog.e(TAG, "onSizeChanged: mWidth: " + w + "  mHeight: " + h);

        mWidth = w;
        mHeight = h;

        // Clearing the flag ends the running loop; the next sample starts a new thread that works
        // on the resized buffer.
        isRunning = false;
        index = -1;
        mIsFull = false;

        // For example, a width of 720 gives 720 slots.
        mDrawData = new int[mWidth / sXoffset];

        for (int i = 0; i < mDrawData.length; i++) {
            mDrawData[i] = 0;
        }
        mBaseLine = mHeight / 2;

    }

    private void startThread() {
        if (!isRunning) {
            isRunning = true;
            mDrawThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (isRunning && mDrawThread == Thread.currentThread()) {
                        // Acts only when more than one batch is waiting; with mDrawCount 5 it
                        // needs at least 6 queued values.
                        if (mCollectedData.size() > mDrawCount) {
                            synchronized (EcgView.this) {
                                //刷新屏幕数据
                                collectingData();
                            }
                        }

                        //刷新View的数据  30ms 刷新
                        SystemClock.sleep(mSleepTime);
                    }
                }
            });
            mDrawThread.start();
        }
    }

    public void stopThread() {
        isRunning = false;
        mIsFull = false;
        index = -1;
        mCollectedData.clear();

        if(mDrawData != null )
        {
            for (int i = 0; i < mDrawData.length; i++) {
                mDrawData[i] = 0;
            }
        }
    }

    private int converY(int originalData) {

        // Maps the sample's distance from mBaseValue in pixels, larger values going up. With
        // mBaseLine 200 and mBaseValue 127, 150 gives 177 and 100 gives 227.
        if (originalData > mBaseValue) {
            return mBaseLine - Math.abs(originalData - mBaseValue);
        } else if (originalData < mBaseValue) {
            return mBaseLine + Math.abs(originalData - mBaseValue);
        } else {
            return mBaseLine;
        }
    }

    /**
     * 把Data数据取出来，然后去刷新画面
     */
    private void collectingData() {
        try {
            for (int i = 0; i < mDrawCount; i++) {
                index++;
                // Wraps the write position; with 720 slots, 719 is followed by 0.
                index = index % mDrawData.length;
                if (!mCollectedData.isEmpty()) {
                    try {
                        // If the queued value cannot be taken as an int, the column falls back to
                        // the baseline.
                        mDrawData[index] = (int) mCollectedData.remove(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mDrawData[index] = mBaseLine;
                    }

                } else {
                    mDrawData[index] = mBaseLine;
                }
                if (index == mDrawData.length - 1) {
                    mIsFull = true;
                }
            }
            // Drawing must happen on the UI thread, so this background loop posts a redraw.
            postInvalidate();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void collectingData(int data,int max_value) {
        // Mode 1 selects range 1000 with base 127, and mode 2 selects range 5000 with base 2048.
        // Any other value keeps the previous settings.
        if (max_value == 1)
        {
            mMaxValue = 1000;
            mBaseValue = 127;
        }
        if (max_value == 2)
        {
            mMaxValue = 5000;
            mBaseValue = 2048;
        }
        // Samples at or above the limit are dropped; in mode 1, for example, 1000 is discarded.
        if (data < mMaxValue) {
            data = converY(data);
            synchronized (this) {
                mCollectedData.add(data);
            }
            // Does nothing while a thread is already running.
            startThread();
        }
    }
}
