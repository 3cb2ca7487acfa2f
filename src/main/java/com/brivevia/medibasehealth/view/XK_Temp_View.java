/*
 * Draws a scrolling waveform. collectingData(int) and collectingSlppeData convert samples to
 * screen y values, queue them and start a background thread. That thread moves two queued points
 * at a time into a ring buffer sized to the view width and posts redraws. onDraw draws the buffer
 * as a polyline with an erasing line at the write position. The queue is shared with the thread
 * and guarded by the view's own monitor. onSizeChanged must run before data arrives, since it
 * allocates the buffer and sets the baseline.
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

public class XK_Temp_View extends View {
    private static final String TAG = "BoView";
    List mCollectedData = new ArrayList();
    boolean isRunning;//表示是否开始
    volatile Thread mThread;//当前负责绘制的线程
    int [] mDrawData;
    String mBgColor = "#FFFFFF";
    int mWidth,mHeight;
    final int sXoffset = 10 ;//点之间的水平间距
    int mDrawCount = 2;//每次取出绘制的点数
    boolean mIsFull = false;//表示是否满屏 true 满屏  false 不满屏
    int mSleepTime = 30;
    int mMaxValue = 1000;
    int mBaseLine ;
    Paint mPaint;
    int index = -1 ;//表示当前数组存储到哪个位置
    Path mPath = new Path();

    public XK_Temp_View(Context context) {
        this(context,null);
    }

    public XK_Temp_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        //设置画笔风格
        mPaint.setStyle(Paint.Style.STROKE);
        //防止锯齿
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
        //2、绘制
        //2.1 绘制背景，使用屏幕的颜色
        canvas.drawColor(Color.parseColor(mBgColor));
        //2.2 绘制，循环去遍历数组的内容，绘制折线
        mPaint.setColor(Color.parseColor("#00a0e9"));
        mPaint.setStrokeWidth(5);
        mPath.reset();//清除上一次的轨迹
        // Before the buffer wraps, only slots up to index hold data; afterwards every slot is
        // drawn, and new points overwrite old ones in place from the left.
        mPath.moveTo(0,mDrawData[0]);
        if(mIsFull){
            for (int i = 0;i<mDrawData.length;i++){
                //使用线连接上一个点
                mPath.lineTo(i*sXoffset,mDrawData[i]);
            }
        }else{
            for (int i = 0;i<=index;i++){
                mPath.lineTo(i*sXoffset,mDrawData[i]);
            }
        }

        canvas.drawPath(mPath,mPaint);

        //绘制竖线表示当前真正绘制位置
        mPaint.setColor(Color.parseColor(mBgColor));
        mPaint.setStrokeWidth(6);
        // The background-coloured vertical line at x = index*10 hides the join between the newest
        // and oldest points, marking where the next points land.
        canvas.drawLine(index*sXoffset,0,index*sXoffset,mHeight,mPaint);
    }

    //控件的宽高值发生变化都会被调用
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        DLog.e(TAG,"onSizeChanged: mWidth: " + w +"  mHeight: "+h);
        //1、初始化操作
        //1.1 获得宽高
        mWidth = w;
        mHeight = h;
        // A resize stops the thread loop and clears the buffer; the next queued sample restarts
        // it. A width of 1080 gives 108 slots at x 0 to 1070, and a height of 400 gives baseline
        // 200.
        isRunning = false;
        index = -1;
        mIsFull = false;
        //1.2 初始化数组
        mDrawData = new int[mWidth/sXoffset];
        for (int i = 0;i < mDrawData.length;i++){
            mDrawData[i] = 0;
        }
        //计算基线
        mBaseLine = mHeight/2;
    }

    private void startThread(){
        //启动了
        if (!isRunning){
            isRunning = true;
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The identity check makes an older thread exit when a stop and restart has
                    // replaced mThread.
                    while (isRunning && mThread == Thread.currentThread()){
                        // Points are taken only while more than mDrawCount are queued, so up to
                        // two samples can wait for further data.
                        if (mCollectedData.size() > mDrawCount){
                            synchronized (XK_Temp_View.this){
                                collectingData();
                            }
                        }
                        //线程的休眠，等多久发一次数据
                        SystemClock.sleep(14);
                    }
                }
            });
            mThread.start();
        }
    }

    public void stopThread(){
        // Clearing isRunning ends the thread loop at its next check, and onDraw then draws
        // nothing.
        isRunning = false;
        mIsFull = false;
        index = -1;
        mCollectedData.clear();
        if (mDrawData != null){
            for (int i = 0;i < mDrawData.length;i++){
                mDrawData[i] = 0;
            }
        }
    }

    /**
     * Larger samples sit higher on screen: with baseline 200, a sample of 50 becomes y 190.
     */
    private int converY(int data){
        //以基线为准，添加40的偏移
        return mBaseLine+40-data;
    }

    private void collectingData(){
        try {
            // The write position wraps, so with 108 slots, slot 107 is followed by slot 0.
            for (int i = 0; i < mDrawCount; i++) {
                //记录数组下标
                index = (index + 1) % mDrawData.length;
                //采集一个数据
                if (!mCollectedData.isEmpty()) {
                    try {
                        mDrawData[index] = (Integer) mCollectedData.remove(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An entry that cannot be read as an Integer is drawn at the baseline
                        // instead.
                        mDrawData[index] = mBaseLine;
                    }
                } else {
                    //拿不到数据,更新基线
                    mDrawData[index] = mBaseLine;
                }
                //只绘制一个满屏，第二次不能绘制，依然保持满屏的状态
                if (index == (mDrawData.length - 1)) {
                    //满屏
                    mIsFull = true;
                }
            }
            //3、调用ondraw让页面绘制
            postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void collectingSlppeData(int data){

        if (data < mMaxValue){
            //3、保存到集合里面 需要转码，数据范围太大
            mCollectedData.add(converY(data));
            startThread();
        }
    }

    public synchronized void collectingData(int data){
        int temp;//中间值
        // When the queue is non-empty, a midpoint between its last y and the new one is queued
        // first. For example, last 190 and sample 30 (y 210) queue 200, then 210. The mMaxValue
        // bound skips only the midpoint; the converted sample is queued either way.
        if (data < mMaxValue && mCollectedData.size() > 0){
            try {
                List mData = mCollectedData;
                temp = (converY(data) + (Integer) mData.get(mData.size() - 1))/2;
                mCollectedData.add(temp);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        mCollectedData.add(converY(data));
        startThread();

    }

}
