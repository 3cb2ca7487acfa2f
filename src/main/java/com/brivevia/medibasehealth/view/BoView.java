/*
 * Scrolling waveform view: callers push samples through collectingData or collectingSlppeData,
 * which convert them to screen y values, queue them in mCollectedData and start a background
 * thread. That thread moves queued points into the circular mDrawData buffer two at a time and
 * posts an invalidate. onDraw then traces the buffer as a path and blanks the column at the write
 * position. The queue is guarded by synchronizing on the view, and onSizeChanged and stopThread
 * reset the buffer, the write index and the running flag.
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

import com.brivevia.medibasehealth.utils.DLog;

import java.util.ArrayList;
import java.util.List;

public class BoView extends View {

    private static final String TAG = "BoView";

    /**
     * Circular buffer of y coordinates with one slot per sXoffset pixels of width, allocated in
     * onSizeChanged.
     */
    int[] mDrawData;
    int mWidth, mHeight;
    Paint mPaint;
    Path mPath;
    /**
     * Cleared by onSizeChanged and stopThread, which ends the drawing thread's loop and makes
     * onDraw skip painting.
     */
    volatile boolean isRunning;
    volatile Thread mThread;
    List mCollectedData = new ArrayList();
    String mBgColor = "#FFFFFF";
    final int sXoffset = 1;
    int mDrawCount = 2;
    int mBaseLine;
    boolean mIsFull = false;
    int mSleepTime = 30;
    int mMaxValue = 1000;
    /**
     * Last slot written in mDrawData; -1 means nothing has been written since the last reset.
     */
    int index = -1;

    public BoView(Context context) {
        this(context,null);
    }

    public BoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPath = new Path();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isInEditMode()){
            return;
        }

        if (!isRunning){
            return;
        }

        canvas.drawColor(Color.parseColor(mBgColor));
        mPaint.setColor(Color.parseColor("#00a0e9"));
        mPaint.setStrokeWidth(5);
        //绘制波形
        mPath.reset();
        mPath.moveTo(0, mDrawData[0]);
        // Until the buffer has wrapped once, only slots 0 to index are traced; after that every
        // slot is, so older data to the right of the cursor stays visible.
        if (mIsFull){
            for (int i = 0; i < mDrawData.length; i++) {
                mPath.lineTo(i * sXoffset, mDrawData[i]);
            }
        } else {
            for (int i = 0; i <=index ; i++) {
                mPath.lineTo(i * sXoffset, mDrawData[i]);
            }
        }
        canvas.drawPath(mPath,mPaint);
        mPaint.setColor(Color.parseColor(mBgColor));
        mPaint.setStrokeWidth(6);
        //已当前位置画线
        canvas.drawLine(index * sXoffset, 0, index * sXoffset, mHeight, mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        DLog.e(TAG, "onSizeChanged: mWidth: " + w + "  mHeight: " + h);

        mWidth = w;
        mHeight = h;

        isRunning = false;
        index = -1;
        mIsFull = false;
        mDrawData = new int[mWidth/sXoffset];

        for (int i = 0; i < mDrawData.length; i++) {
            mDrawData[i] = 0;
        }

        mBaseLine = mHeight/2;
    }

    private void startThread() {
        if (!isRunning) {
            isRunning = true;
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Comparing mThread with the current thread makes an older loop exit once a
                    // newer thread has been assigned.
                    while (isRunning && mThread == Thread.currentThread()) {
                    // Points are consumed only while more than mDrawCount are queued, and the
                    // queue is polled every 14 ms.
                    if (mCollectedData.size() > mDrawCount) {
                        synchronized (BoView.this) {
                            collectingData();
                        }
                    }
                    SystemClock.sleep(14);
                }
            }
        });
        mThread.start();
    }

}
    public void stopThread() {
        isRunning = false;
        mIsFull = false;
        index = -1;
        mCollectedData.clear();
        if (mDrawData != null) {
            for (int i = 0; i < mDrawData.length; i++) {
                mDrawData[i] = 0;
            }
        }
    }

    private int converY(int i) {
        i = mBaseLine + 40 - i;
        return i;
    }

    private void collectingData() {
        try {
            for (int i = 0; i < mDrawCount; i++) {
                // Wraps to 0 after the last slot, overwriting the oldest point.
                index = (index+1) % mDrawData.length;
                if (!mCollectedData.isEmpty()) {
                    try {
                        mDrawData[index] = (int) mCollectedData.remove(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A queued value that cannot be cast, or an empty queue, plots the base
                        // line instead.
                        mDrawData[index] = mBaseLine;
                    }
                } else {
                    mDrawData[index] = mBaseLine;
                }

                // Once set, this stays true until stopThread or a resize.
                if (index == mDrawData.length -1) {
                    mIsFull = true;
                }
            }
            // postInvalidate is used because this runs on the drawing thread, not the UI thread.
            postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void collectingSlppeData(int y) {
        // Inputs at or above mMaxValue are dropped and do not start the thread.
        if (y < mMaxValue) {
            synchronized (this) {
                mCollectedData.add(converY(y));
            }
            startThread();
        }
    }

    public void collectingData(int y) {
        synchronized (this) {
            if (y < mMaxValue) {
                if (mCollectedData.size() > 0) {
                    try {
                        // Queues the midpoint of the last queued point and the new one ahead of
                        // the new one: last 140 and new 100 add 120, then 100.
                        int i = ((int) mCollectedData.get(mCollectedData.size() - 1) + converY(y)) / 2;
                        mCollectedData.add(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // This add runs even when y is at or above mMaxValue; only the midpoint is skipped
            // then.
            mCollectedData.add(converY(y));
        }
        startThread();
    }






}
