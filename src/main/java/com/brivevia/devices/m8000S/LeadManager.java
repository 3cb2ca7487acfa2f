/*
 * Turns a stream of multi-lead ECG samples into Android Path objects, one trace per Lead, each
 * drawn in its own screen rectangle. addEcgData hands each lead its value from a sample array. A
 * lead either keeps every sample or, when the chosen speed gives under one pixel per sample, keeps
 * only the min and max of each window. It then stores scaled values in a buffer laid out for sweep
 * or scroll mode. calcPath rebuilds the paths from those buffers and drawEcgPath strokes them.
 * Mode, speed and speedPixels are static and shared by every lead, so a LeadManager should be
 * built before any Lead, because Lead.clear reads speedPixels; setRangeLen must also run before
 * samples arrive.
 */
package com.brivevia.devices.m8000S;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Vector;

public class LeadManager {
    /** 显示点数与采样点数之比的下限 */
    public static final float RATE_MIN = 0.05f;

    public static final int SPEED = 500;
    public static final int SPEED_050 = 0;
    public static final int SPEED_100 = 1;
    public static final int SPEED_125 = 2;
    public static final int SPEED_250 = 3;
    public static final int SPEED_500 = 4;

    public static final int MODE_SWEEP =    0;
    public static final int MODE_SCROLL =   1;
    /**
     * Scale applied to every stored point; it stays 0 until setRangeLen runs, and until then every
     * added point becomes 0.
     */
    public static float mRangeRate;

    public static final float IN_CM = 2.54f;
    public static float SWEEP_CLEAR_CM = 0.2f;
    /**
     * Number of raw samples that span SWEEP_CLEAR_CM of screen at the current speed; set as a side
     * effect of getSpeedPixels.
     */
    public static int SWEEP_CLEAR;

    /**
     * Static, so every Lead of every manager reads the same mode, speed and pixels per second.
     */
    private static int mode;
    private static int speedMode;
    private static int speedPixels;

    private float density;
    public ArrayList<Lead> mLeads = new ArrayList<Lead>();

    public LeadManager(Context context){
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        //0:扫描  1:平移
        mode = WaveScreenAdaptation.ecgMode;
        //0：0.5  1：1  2：1.25  3：2.5  4：5
        speedMode = WaveScreenAdaptation.ecgSpeedMode;
        speedPixels = getSpeedPixels(speedMode);
    }
    public void setRangeLen(int rangeMax){
        // Ratio to 4096: rangeMax 2048 gives 0.5, so addPoint stores a raw 300 as 150.
        mRangeRate = rangeMax/4096.f;
    }
    public void addLead(Lead lead){
        mLeads.add(lead);
    }


    public synchronized void clearLead(){
        mLeads.clear();
        // After this, addEcgData returns without doing anything.
        mLeads = null;
    }

    /** 添加原始波形数据(单点) */
    public synchronized void addEcgData(ECGWaveData data){
        if (mLeads == null) return;
        int num = mLeads.size();
        // Lead i takes ecg[i], so the array needs at least as many entries as there are leads.
        int[] ecg = data.getEcgWave();
        for (int i=0;i<num;i++) mLeads.get(i).addFilterPoint(ecg[i]);
    }

    /**
     * Shares this object's lock with addEcgData, so buffers are not written while paths are
     * rebuilt from them.
     */
    public synchronized void calcPath() {
        for (int i=0;i<mLeads.size();i++){
            mLeads.get(i).calcPath();
        }
    }

    public void drawEcgPath(Canvas canvas, Paint paint){
        for (int i=0;i<mLeads.size();i++){
            canvas.drawPath(mLeads.get(i).path, paint);
            canvas.drawPath(mLeads.get(i).pathSweep, paint);
        }
    }


    public synchronized void setMode(int mode){
        LeadManager.mode = mode;
        WaveScreenAdaptation.ecgMode = mode;
        // Leads are cleared because sweep keeps a write cursor while scroll keeps the newest value
        // at index 0, so an old buffer would be read in the wrong layout.
        for (int i=0;i<mLeads.size();i++) mLeads.get(i).clear();
    }
    public synchronized void setSpeed(int speedMode){
        LeadManager.speedMode = speedMode;
        WaveScreenAdaptation.ecgSpeedMode = speedMode;
        // speedPixels is updated before the leads clear, since Lead.clear derives rate,
        // filterSpeed and length from it.
        speedPixels = getSpeedPixels(LeadManager.speedMode);
        for (int i=0;i<mLeads.size();i++) mLeads.get(i).clear();
    }
    public synchronized void clearEcgData(){
        for (int i=0;i<mLeads.size();i++) mLeads.get(i).clear();
    }

    private int getSpeedPixels(int speedMode){
        // Each constant is 160/IN_CM (62.992126) times the speed factor 0.5, 1, 1.25, 2.5 or 5,
        // scaled by density and rounded: density 2 at SPEED_100 gives 126. SWEEP_CLEAR is
        // 0.2*500/factor, so 100 at factor 1 and 20 at factor 5. An unknown speedMode returns 0
        // and leaves SWEEP_CLEAR unchanged.
        int speedPixels=0;
        if (speedMode == SPEED_050) {
            speedPixels = (int)( density * 31.496063f + 0.5 );
            SWEEP_CLEAR = (int)(SWEEP_CLEAR_CM*SPEED/(0.5));
        } else
        if (speedMode == SPEED_100) {
            speedPixels = (int)( density * 62.992126f + 0.5 );
            SWEEP_CLEAR = (int)(SWEEP_CLEAR_CM*SPEED/(1f));
        } else
        if (speedMode == SPEED_125) {
            speedPixels = (int)( density * 78.74016f + 0.5 );
            SWEEP_CLEAR = (int)(SWEEP_CLEAR_CM*SPEED/(1.25));
        } else
        if (speedMode == SPEED_250) {
            speedPixels = (int)( density * 157.48032f + 0.5 );
            SWEEP_CLEAR = (int)(SWEEP_CLEAR_CM*SPEED/(2.5));
        } else
        if (speedMode == SPEED_500) {
            speedPixels = (int)( density * 314.96063f + 0.5 );
            SWEEP_CLEAR = (int)(SWEEP_CLEAR_CM*SPEED/(5f));
        }
        return speedPixels;
    }


    /**
     * One trace whose origin is the left edge at the vertical centre of its rectangle; buffer
     * holds scaled points, and path and pathSweep are what gets drawn.
     */
    public static class Lead {
        public Path path,pathSweep;
        private Rect rect;
        private Point origin;
        private float rate;
        /**
         * filterSpeed is points kept per 500 raw samples, addX the pixel step between kept points,
         * length how many points fit across the rectangle, orderSweep the next slot overwritten in
         * sweep mode.
         */
        private int filterSpeed;
        private int filterSweepClear;
        private int length,orderSweep;
        private float addX;
        /**
         * Decimation state: addCnt is the raw index within each 500, filterCnt the next filterNum
         * slot, twoCnt pairs slots, and min/max with their positions cover the current window.
         */
        private int addCnt = 0,filterCnt = 0,twoCnt = 0;
        private int min = Integer.MAX_VALUE,max = Integer.MIN_VALUE,minCnt = 0,maxCnt = 0,cnt = 0;
        private int[] filterNum;
        public Vector<Integer> buffer;

        public Lead(Rect rect){
            this.rect = rect;
            origin = new Point(rect.left, rect.centerY());
            buffer = new Vector<Integer>();
            path = new Path();
            pathSweep = new Path();
            clear();
        }

        public void clear() {
            orderSweep = 0;
            buffer.clear();
            addCnt = 0;
            filterCnt = 0;
            twoCnt = 0;
            min = Integer.MAX_VALUE;
            max = Integer.MIN_VALUE;
            minCnt = 0;
            maxCnt = 0;
            cnt = 0;
            // rate is pixels per raw sample. Example, density 2 at SPEED_100: speedPixels 126,
            // rate 0.252, filterSpeed about 126, addX about 1 px, a 1000 px wide rectangle holds
            // about 1000 points, and filterSweepClear is about 100*126/500 = 25.
            rate = speedPixels*1f/SPEED;
            if (rate < RATE_MIN) filterSpeed = 25;   //采样率500Hz时，25点
            else
            if (rate < 1f) filterSpeed = (int)(SPEED*rate);
            else filterSpeed = SPEED;
            addX = speedPixels*1f/filterSpeed;
            length = (int)(((rect.right - rect.left)*1f)*filterSpeed/speedPixels+0.5f);
            filterSweepClear = (int)(SWEEP_CLEAR*1f*filterSpeed/SPEED);

            if (rate < 1f) {
                filterNum = new int[filterSpeed];
                // Raw indices within each 500 at which a kept slot falls, evenly spread: for 126
                // slots they are 0, 3, 7, 11 and so on.
                for (int i=0;i<filterSpeed;i++) filterNum[i] = i*SPEED/filterSpeed;
            }
        }

        public void addFilterPoint(int val) {
            //波形被压缩在屏幕里，需要把原始波形中大多数数据点过滤，每帧2个点
            if (rate < 1f) {
                cnt++;
                if (val < min) {
                    min = val;
                    minCnt = cnt;
                }
                if (val > max) {
                    max = val;
                    maxCnt = cnt;
                }
                // Every second slot emits the window's min and max in the order they occurred, so
                // peaks survive and about filterSpeed points are kept per 500 samples; if both sit
                // at the same position, max goes first.
                if (addCnt == filterNum[filterCnt]) {
                    filterCnt++;
                    if (filterCnt >= filterSpeed) filterCnt = 0;
                    twoCnt++;
                    if (twoCnt >= 2) {
                        twoCnt = 0;
                        if (minCnt < maxCnt) {
                            addPoint(min);
                            addPoint(max);
                        } else {
                            addPoint(max);
                            addPoint(min);
                        }
                        min = Integer.MAX_VALUE;
                        max = Integer.MIN_VALUE;
                        minCnt = 0;
                        maxCnt = 0;
                        cnt = 0;
                    }
                }
                addCnt++;
                // Wrapping at SPEED keeps addCnt in step with filterNum, whose entries are all
                // below SPEED.
                if (addCnt >= SPEED) addCnt = 0;
            }
            else {
                addPoint(val);
            }
        }

        //val= 均为原始点数据
        private void addPoint(int val){
            int count;
            //波形范围调整
            val *= mRangeRate;
            if (mode == MODE_SWEEP) {
                // Sweep fills the buffer in order while orderSweep stays 0, then overwrites at the
                // cursor and wraps; once full, orderSweep is the slot just after the newest point.
                if (buffer.size() == length) {
                    buffer.set(orderSweep, val);
                    orderSweep++;
                    if (orderSweep >= length) orderSweep = 0;
                } else {
                    buffer.add(val);
                    orderSweep = 0;
                }
            } else if (mode == MODE_SCROLL){
                count = buffer.size();
                // Scroll puts the newest point at index 0 and drops the oldest from the end, so
                // the trace shifts right by addX per point.
                if (count == length) buffer.remove(count-1);
                buffer.add(0,val);
            }
        }

        public void calcPath() {
            //当波形并没有绘图，而走绘图线程，容易溢出
            if (buffer.size() == 0) {
                path.reset();
                pathSweep.reset();
                return;
            }
            try {
                float x;
                int i;
                //平移
                if (mode == MODE_SCROLL) {
                    pathSweep.reset();
                    path.reset();
                    // Android y grows downward, so positive values plot below the centre line.
                    path.moveTo(origin.x, origin.y + buffer.get(0));
                    x = origin.x;
                    for (i = 1; i < buffer.size(); i++) {
                        x += addX;
                        path.lineTo(x, origin.y + buffer.get(i));
                    }
                }
                //扫描
                else if (mode == MODE_SWEEP) {
                    //第1点
                    if (orderSweep < 1) {
                        // A cursor at 0 means the buffer is still filling or has just wrapped, so
                        // the whole buffer forms one path.
                        pathSweep.reset();
                        path.reset();
                        path.moveTo(origin.x, origin.y + buffer.get(0));
                        x = origin.x;
                        for (i = 1; i < buffer.size(); i++) {
                            x += addX;
                            path.lineTo(x, origin.y + buffer.get(i));
                        }
                    } else {
                        // path covers slots 0 to orderSweep-1, the points written on this pass.
                        path.reset();
                        path.moveTo(origin.x, origin.y + buffer.get(0));
                        x = origin.x;
                        for (i = 1; i < orderSweep; i++) {
                            x += addX;
                            path.lineTo(x, origin.y + buffer.get(i));
                        }
                        pathSweep.reset();
                        // A gap of min(orderSweep, filterSweepClear) points after the cursor stays
                        // undrawn, then pathSweep carries last pass's older points to the right
                        // edge. With filterSweepClear 25, orderSweep 10 gives sweep 20 and
                        // orderSweep 300 gives 325, clamped to length - 1.
                        int sweep = orderSweep + (orderSweep < filterSweepClear ? orderSweep : filterSweepClear);
                        if (sweep >= length) sweep = length - 1;
                        x = origin.x + addX * sweep;
                        pathSweep.moveTo(x, origin.y + buffer.get(sweep));
                        for (i = sweep + 1; i < buffer.size(); i++) {
                            x += addX;
                            pathSweep.lineTo(x, origin.y + buffer.get(i));
                        }
                    }
                }
            } catch (Exception e) {
                // The exception is printed and swallowed, leaving the paths as far as they got
                // until the next call.
                e.printStackTrace();
            }
        }

    }
}
