/*
 * Plots a live chart of three series per sample (spo2, pr and pi) on a SurfaceView, with a
 * minute-marked time axis and a Y scale whose labelled rows are not evenly spaced. Readings arrive
 * one at a time through addFHR into fhrBuff, or in batches through addData. FHRThread takes the
 * newest buffered reading about once per DATA_TIME, turns it into pixel coordinates, and appends
 * it to fhrDataList and pointList under the pointList lock, while MonitorTH redraws from pointList
 * whenever pause is false. Pixel mapping depends on per_cm_of_px and stopY, set in surfaceChanged,
 * and on yScalePX, which each drawCoordinates call refills, so conversions made before the first
 * draw see zeroed rows. Horizontal scrolling is the shared offset x4 - x3, changed by drags,
 * automatic paging and history playback; in history mode HistoryThread reports the sample under
 * the base line to the listener.
 */
package com.brivevia.devices.xyy.boforbaby;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brivevia.medibasehealth.utils.DateTimeUtil;
import com.brivevia.devices.tx.fetalheart.MyPaint;
import com.brivevia.devices.tx.fetalheart.OnMonitorTouchListener;
import com.galdadex.library.DLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BoForBabyMonitorView extends SurfaceView implements
        SurfaceHolder.Callback {

    private final static String TAG = "FHRMonitorView";
    /**
     * Width in dp added to a warning point's X before it is tested against startX in drawFHRLine.
     */
    public final static int W = 4;
    public final static int H = 8;
    public static final int DISCONNECT_FLAG = -1;// 断开指示标志
    public static final int LEAVE_FLAG = -2;// 离线指示标志
    public static final int MINUTE_TEXT_SIZE = 16;
    /**
     * Target period of one FHRThread tick in ms; the thread sleeps whatever part of it the work
     * did not use, so each appended sample normally stands for one second, as getRecordingTime and
     * the minute labels assume.
     */
    public static final int DATA_TIME = 1000;
    /**
     * Delay after a finger is lifted before FHRThread jumps back to the newest data through
     * moveToNow.
     */
    public static final int AUTO_MOVE_TIME = 3000;
    private static final int BIG_FHR_SCALE_NUM = 3;
    public final static int MAX_DIVIDE = 0;
    public static final String START_FLAG_TEXT = "Start";// 起始标志文字
    public static final String STATE_TEXT = "胎心率 FHR/BPM";// 区域血氧状态标志文字
    public static final int STATE_SIZE = 0;// 区域血氧状态标志文字半径
    public static final int FHR_TEXT_SIZE = 13;
    int maxFHRScale = 200;// 胎心率最大值
    public static final long INIT_TIME = 25;// 启动线程时间间隔
    int minFHRScale = 0;// 胎心率最小值
    int minuteScale = 1;
    /**
     * With the 0..200 range this is 20; surfaceChanged divides the plot height by it and
     * multiplies back to get stopY.
     */
    int num_FHRScaleLine = (maxFHRScale - minFHRScale) / 10;// 整个图像Y轴总的刻度值数目
    int num_x_line;// 整个屏幕X轴刻度值
    boolean pause = false;
    /**
     * pointList and fhrDataList are parallel: the same index holds a sample's pixel point and its
     * raw reading, and both are changed only while holding the pointList lock.
     */
    ArrayList<BoForBabyPoint> pointList = new ArrayList<>();
    ArrayList<BoForBabyData> fhrDataList = new ArrayList<>();
    /**
     * Pixel Y of the eight labelled rows 200, 150, 140, 120, 100, 90, 30 and 0, top to bottom;
     * refilled by drawCoordinates on every frame and read by the Y conversion methods.
     */
    float[] yScalePX = new float[8];
    private float xLength;
    Paint spo2Paint;
    Paint prPaint;
    Paint piPaint;
    Paint dottedLinePaint;
    Paint textPaint;
    Paint xyPaint;
    Paint oneP;
    private Canvas canvas;
    private SurfaceHolder holder;
    private MonitorTH monitorTH;

    private float startX;
    private float startY;
    private float scale_y_px;
    private float min_scale_height;
    float stopY;
    /**
     * Pixels per chart division; one division holds 30 samples and two divisions make one minute
     * label step. surfaceChanged sets it as width * 106 / 720 in integer arithmetic, so a 1080 px
     * wide surface gives 159.
     */
    private double per_cm_of_px;
    /**
     * Drops each Y label's baseline about half a text height below its row so the label sits
     * centred on the row.
     */
    private float text_FHR_down_offset = dp2px(FHR_TEXT_SIZE - 1) / 2;
    private float text_FHR_left_offset = dp2px(2);
    //
    private ExecutorService monitorThread;// 监控线程
    //
    private Paint safeFHRPain;// 安全胎心率区间画笔
    private Paint baseLine;// 基线画笔

    private boolean isRunning = false;// 监控线程

    //
    private OnBoForBabyListener fhrListener;
    private OnMonitorTouchListener onMonitorTouchListener;

    /**
     * Inbox for readings from addFHR, newest at the head; FHRThread reads only the head and then
     * clears the whole list, so of several readings arriving within one tick only the newest is
     * plotted.
     */
    private
    LinkedList<BoForBabyData> fhrBuff = new LinkedList<>();

    private boolean isConnect = false;// 是否开启连接模式
    private boolean isHistoryMode = false;// 是否开启回看模式（实时监测）
    private boolean isHistory = false;// 是否开启回看模式（历史记录）
    private boolean canTouch = true;// 是否开启拖拽

    private float x1, x2, x3, x4;// 屏幕拖拽动作
    private long touchUpTime;// 拖拽后自动恢复最新的时间监控参数

    public BoForBabyMonitorView(Context context) {
        this(context, null);
    }

    public BoForBabyMonitorView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BoForBabyMonitorView(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

    }

    public void setOnBoForBabyListener(OnBoForBabyListener fhrListener) {
        this.fhrListener = fhrListener;
    }

    public void setOnMonitorTouchListener(OnMonitorTouchListener onMonitorTouchListener) {
        this.onMonitorTouchListener = onMonitorTouchListener;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public int getWarningNum() {
        int num = 0;
        for (BoForBabyPoint p : pointList) {
            if (p.warning) {
                num++;
            }
        }
        return num;
    }

    public int getWarningNum(int start, int end) {
        int num = 0;
        // Both bounds are inclusive and are not checked, so end must be below pointList.size();
        // start 0 and end 59 cover the first 60 samples.
        for (int i = start; i < end + 1; i++) {
            if (pointList.get(i).warning) {
                num++;
            }
        }
        return num;
    }

    public BoForBabyData getNowFHR() {
        // Returns null while there is no data or while the view is not in connected mode, even if
        // older samples are held.
        if ((fhrDataList.size() <= 0) | !isConnect) {
            return null;
        }
        return fhrDataList.get(fhrDataList.size() - 1);
    }

    public void addData(List<BoForBabyData> list) {
        // X positions here come from each item's position in the given list, not from the count
        // already held, so a batch starts at startX; Y positions use yScalePX as left by the last
        // draw.
        synchronized (pointList) {
            for (int i = 0; i < list.size(); i++) {
                BoForBabyData d = list.get(i);
                BoForBabyPoint p = new BoForBabyPoint(
                        getFHRTo_XPx(d.spo2, i),
                        getFHRTo_YPx_Spo2Pr(d.spo2),
                        getFHRTo_YPx_Spo2Pr(d.pr),
                        getFHRTo_YPx_Pi(d.pi),
                        d.warning);
                pointList.add(p);
            }
            fhrDataList.addAll(list);
        }
        // Clearing pause lets MonitorTH draw the new batch.
        pause = false;
    }

    /**
     * 根据索引值获取距离信号结束的时长(ms)
     */

    public long getRecordingTime(int index) {
        // Each sample counts as one second, so with 61 samples index 1 gives (61 - 1 - 1) * 1000 =
        // 59000 ms; the product is taken in int before widening to long.
        if (fhrDataList.size() > 0) {
            return (fhrDataList.size() - 1 - index) * 1000;
        }
        return 0;
    }

    public int getFHRIndex() {
        // Index of the newest point, or -1 when the list is empty.
        return pointList.size() - 1;
    }

    /**
     * 获取指定索引区间内的数据
     */

    public ArrayList<BoForBabyData> getSaveFHR(int startindex, int endindex) {
        ArrayList<BoForBabyData> fhrs = new ArrayList<>();
        // A negative start is clamped to 0 but endindex is not, so it must be below
        // fhrDataList.size(); the range is inclusive and nothing is returned unless at least two
        // samples are held.
        if (startindex < 0) {
            startindex = 0;
        }
        if ((fhrDataList.size() > 1) & (startindex <= endindex)) {

            for (int i = startindex; i <= endindex; i++) {
                fhrs.add(fhrDataList.get(i));
            }
        }
        return fhrs;
    }

    private void initView() {
        // The single-thread executor runs MonitorTH's loop; surfaceCreated shuts it down right
        // after submitting, so any later start needs a new executor.
        monitorThread = Executors.newSingleThreadExecutor(); // 启动监控线程
        monitorTH = new MonitorTH();
        holder = getHolder();
        holder.addCallback(this);

        baseLine = MyPaint.getBaseLine();
        safeFHRPain = MyPaint.getSafeFHRPaint();

        spo2Paint = new Paint();
        spo2Paint.setStrokeWidth(5);
        spo2Paint.setStrokeCap(Paint.Cap.ROUND);//设置画笔为圆头
        spo2Paint.setStrokeJoin(Paint.Join.ROUND);
        spo2Paint.setAntiAlias(true);
        spo2Paint.setColor(Color.parseColor("#9264BF"));

        prPaint = new Paint();
        prPaint.setStrokeWidth(5);
        prPaint.setStrokeCap(Paint.Cap.ROUND);//设置画笔为圆头
        prPaint.setStrokeJoin(Paint.Join.ROUND);
        prPaint.setAntiAlias(true);
        prPaint.setColor(Color.parseColor("#E58839"));

        piPaint = new Paint();
        piPaint.setStrokeWidth(5);
        piPaint.setStrokeCap(Paint.Cap.ROUND);//设置画笔为圆头
        piPaint.setStrokeJoin(Paint.Join.ROUND);
        piPaint.setAntiAlias(true);
        piPaint.setColor(Color.parseColor("#51A89F"));

        dottedLinePaint = new Paint();
        dottedLinePaint.setAntiAlias(true);
        dottedLinePaint.setStyle(Paint.Style.STROKE);
        dottedLinePaint.setColor(Color.parseColor("#CCDFDE"));
        // 虚线的线段与间隔长度
        float[] pattern = new float[]{30, 20, 30, 20};
        // The phase of 20 offsets into the pattern, so each dashed row begins with a 10 px stub of
        // the first 30 px dash.
        float phase = 20;
        DashPathEffect pathEffect = new DashPathEffect(pattern, phase);
        dottedLinePaint.setPathEffect(pathEffect);

        textPaint = new Paint();
        // Right alignment lets the Y labels end just left of the axis at startX.
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setStrokeWidth(2);

        xyPaint = new Paint();
        xyPaint.setStrokeWidth(3);
        xyPaint.setColor(Color.parseColor("#AECECD"));// AECECD

        oneP = new Paint();
        oneP.setAntiAlias(true);
        oneP.setColor(Color.RED);

        // startX leaves two text sizes of room for the Y labels, and min_scale_height reserves a
        // strip under the plot for the minute labels, which surfaceChanged subtracts from the
        // height.
        startX = dp2px(FHR_TEXT_SIZE) * 2;
        startY = dp2px(FHR_TEXT_SIZE) / 2 + dp2px(STATE_SIZE);
        min_scale_height = dp2px(MINUTE_TEXT_SIZE);

        // 获得焦点，处理触摸屏消息
        setFocusableInTouchMode(true);
        // 设置常亮
        setKeepScreenOn(true);

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only a start while isRunning is false (first creation, or after stopDraw or
        // closeRunningMode) launches the draw loop and a new FHRThread; a surface re-created while
        // still running just resumes drawing.
        if (!isRunning) {
            isRunning = true;
            if (monitorThread.isShutdown()) {
                monitorThread = Executors.newSingleThreadExecutor();
            }
            monitorThread.execute(monitorTH);
            // shutdown blocks only new submissions; the MonitorTH loop already submitted keeps
            // running until isRunning is false.
            monitorThread.shutdown();
            new FHRThread().start();// 产生数据线程
        } else {
            pause = false;
        }
    }

    public void setConnect(boolean connect) {
        isConnect = connect;
    }

    public void setHistoryMode(boolean mode) {
        isHistoryMode = mode;
    }


    public void addFHR(BoForBabyData fhr) {
        synchronized (fhrBuff) {
            fhrBuff.addFirst(fhr);
        }
    }

    /**
     * Maps a spo2 or pr value to pixel Y by linear interpolation inside the band between the two
     * labelled rows around it, clamped to the 200 and 0 rows; 145 lies halfway through the 10-unit
     * 140..150 band, so y is midway between yScalePX[2] and yScalePX[1].
     */
    private float getFHRTo_YPx_Spo2Pr(int fhr) {
        float y = yScalePX[7];
        if (fhr >= maxFHRScale) {
            return yScalePX[0];
        } else if (fhr <= minFHRScale) {
            return yScalePX[7];
        } else {
            if (fhr > 150) {
                y = yScalePX[1] - (yScalePX[1] - yScalePX[0]) / 50
                        * (fhr - 150);

            } else if (fhr > 140) {
                y = yScalePX[2] - (yScalePX[2] - yScalePX[1]) / 10
                        * (fhr - 140);
            } else if (fhr > 120) {
                y = yScalePX[3] - (yScalePX[3] - yScalePX[2]) / 20
                        * (fhr - 120);
            } else if (fhr > 100) {
                y = yScalePX[4] - (yScalePX[4] - yScalePX[3]) / 20
                        * (fhr - 100);
            } else if (fhr > 90) {
                y = yScalePX[5] - (yScalePX[5] - yScalePX[4]) / 10
                        * (fhr - 90);
            } else if (fhr > 30) {
                y = yScalePX[6] - (yScalePX[6] - yScalePX[5]) / 60
                        * (fhr - 30);
            } else {
                y = yScalePX[7] - (yScalePX[7] - yScalePX[6]) / 30 * fhr;
            }

        }
        // A result of 0 or less falls back to the 0 row; before the first draw every row is 0, so
        // this returns 0, which FHRThread treats as not yet ready.
        return y > 0 ? y : yScalePX[7];
    }

    /**
     * Maps pi linearly onto the strip between the 0 row and the 30 row, clamped at both ends; pi
     * 15 lands halfway between yScalePX[7] and yScalePX[6].
     */
    private float getFHRTo_YPx_Pi(float fhr) {
        float y = yScalePX[7];
        if (fhr >= 30) {
            y = yScalePX[6];
        } else if (fhr <= 0) {
            y = yScalePX[7];
        } else {
            y = yScalePX[7] - (yScalePX[7] - yScalePX[6]) / 30 * fhr;
        }
        return y;
    }

    /**
     * Gives the X of a sample at 30 samples per per_cm_of_px, or 0 when the spo2 value is 30 or
     * below; an X of 0 lies left of startX, so drawFHRLine leaves a gap there. In history mode the
     * series starts two divisions right, at the base line: with per_cm_of_px 159, index 60 lands
     * at startX + 318 live or startX + 636 in history.
     */
    private float getFHRTo_XPx(int fhr, int index) {
        float x = 0;
        if (fhr > 30) {
            if (isHistory) {
                x = (float) (startX + per_cm_of_px * 2 + index * per_cm_of_px / 30.0);// 30:1
            } else {
                x = (float) (startX + index * per_cm_of_px / 30.0);// 30:1
            }
        }
        return x;
    }

    private void drawSelf() {

        try {
            canvas = holder.lockCanvas();
            if (canvas != null) {
                // xLength is the data width plus two screen widths and bounds the band rectangles;
                // num_x_line, counted in sample steps, bounds the minute label loop. Until there
                // is a point both keep their surfaceChanged values.
                if (pointList.size() > 0) {
                    xLength = (float) (getWidth() * 2 + pointList.size()
                            * per_cm_of_px / 30.0);
                    num_x_line = (int) (xLength / (per_cm_of_px / 30.0));
                }
                canvas.drawColor(Color.WHITE);// 白色背景
                drawCoordinates();
            }

        } catch (Exception e) {
        } finally {
            // Posting in finally releases a canvas locked before an exception, so the next
            // lockCanvas can succeed.
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas); // 保证每次都将画布内容进行提交
            }
        }
    }

    private void drawCoordinates() {

        // init Y

        textPaint.setColor(Color.parseColor("#62D4CA"));
        textPaint.setTextSize(dp2px(FHR_TEXT_SIZE));
        textPaint.setColor(Color.parseColor("#62D4CA"));
        textPaint.setTextSize(dp2px(FHR_TEXT_SIZE));

        // One value unit in pixels; stopY - startY spans the full 0..200 range, but the row gaps
        // below (20, 10, 35, 20, 25, 30 units) differ from the label differences, and the last row
        // is pinned to stopY, taking the remaining 60 units.
        float y_scale_px = (stopY - startY) / (maxFHRScale - minFHRScale);

        int i = 0;
        yScalePX[i] = startY;
        canvas.drawText("200", startX - text_FHR_left_offset,
                yScalePX[i] + text_FHR_down_offset, textPaint);
        canvas.drawLine(startX, yScalePX[i], getWidth(), startY,
                dottedLinePaint);

        i++;
        yScalePX[i] = yScalePX[i - 1] + y_scale_px * 20;
        canvas.drawText("150", startX - text_FHR_left_offset,
                yScalePX[i] + text_FHR_down_offset, textPaint);
        canvas.drawLine(startX, yScalePX[i], getWidth(), yScalePX[i],
                dottedLinePaint);

        i++;
        yScalePX[i] = yScalePX[i - 1] + y_scale_px * 10;
        canvas.drawText("140", startX - text_FHR_left_offset,
                yScalePX[i] + text_FHR_down_offset, textPaint);
        i++;
        yScalePX[i] = yScalePX[i - 1] + y_scale_px * 35;
        canvas.drawText("120", startX - text_FHR_left_offset,
                yScalePX[i] + text_FHR_down_offset, textPaint);
        // Fills the band between the 140 and 120 rows across the whole data width xLength rather
        // than the screen width; this band replaces a dashed row.
        canvas.drawRect(startX, yScalePX[i - 1], xLength, yScalePX[i],
                safeFHRPain);

        i++;
        yScalePX[i] = yScalePX[i - 1] + y_scale_px * 20;
        canvas.drawText("100", startX - text_FHR_left_offset,
                yScalePX[i] + text_FHR_down_offset, textPaint);
        canvas.drawLine(startX, yScalePX[i], getWidth(), yScalePX[i],
                dottedLinePaint);

        i++;
        yScalePX[i] = yScalePX[i - 1] + y_scale_px * 25;
        canvas.drawText("90", startX - text_FHR_left_offset,
                yScalePX[i] + text_FHR_down_offset, textPaint);
        // The second band runs from one tenth of the 100..90 gap below the 100 row down to the 90
        // row.
        canvas.drawRect(startX, yScalePX[4] + (yScalePX[5] - yScalePX[4]) / 10,
                xLength, yScalePX[5], safeFHRPain);
        i++;
        yScalePX[i] = yScalePX[i - 1] + y_scale_px * 30;
        canvas.drawText("30", startX - text_FHR_left_offset,
                yScalePX[i] + text_FHR_down_offset, textPaint);
        canvas.drawLine(startX, yScalePX[i], getWidth(), yScalePX[i],
                dottedLinePaint);

        i++;
        yScalePX[i] = stopY;
        canvas.drawText("0", startX - text_FHR_left_offset,
                yScalePX[i] + text_FHR_down_offset, textPaint);
        canvas.drawLine(startX, yScalePX[i], getWidth(), yScalePX[i],
                xyPaint);

        // draw Y
        canvas.drawLine(startX, startY, startX, stopY, xyPaint);

        textPaint.setTextSize(dp2px(MINUTE_TEXT_SIZE));
        for (i = 1; i < num_x_line; i++) {
            // Minute labels sit every two divisions, that is every 60 samples, shifted by the
            // scroll offset; labels scrolled left of the axis are skipped.
            if (startX + per_cm_of_px * 2 * i - x3 + x4 > startX) {// 小刻度
                if (!isHistory) {
                    canvas.drawText(
                            (minuteScale * i) + "min",
                            (float) (startX
                                    + + per_cm_of_px * 2 * i) - x3 + x4,
                            getHeight(), textPaint);
                } else {
                    // In history mode the data starts one label step later, at the base line, so
                    // the labels count one less and with no offset the label at the base line
                    // reads 0min.
                    canvas.drawText(
                            (minuteScale * i - 1) + "min",
                            (float) (startX
                                    + + per_cm_of_px * 2 * i) - x3 + x4,
                            getHeight(), textPaint);
                }

            }
        }


        // Holding the pointList lock while drawing keeps FHRThread and addData from growing the
        // list mid-frame.
        synchronized (pointList) {
            drawFHRLine();
        }


        if (isHistory) {
            // This fixed base line marks the position whose sample HistoryThread reports.
            canvas.drawLine((float) (startX + per_cm_of_px * 2), startY, (float) (startX + per_cm_of_px * 2), stopY,
                    baseLine);
        }
    }

    /**
     * Draws each series as segments between consecutive points shifted by x4 - x3; a segment is
     * drawn only when both ends are right of startX, so data scrolled off the left and points with
     * X 0 leave gaps.
     */
    private void drawFHRLine() {
        BoForBabyPoint p0;
        BoForBabyPoint p1;
        if (pointList.size() > 0) {
            for (int i = 1; i < pointList.size(); i++) {
                p1 = pointList.get(i);
                p0 = pointList.get(i - 1);
                if ((p0.x - x3 + x4 > startX) & (p1.x - x3 + x4 > startX)) {
                    canvas.drawLine(p0.x - x3 + x4, p0.ySpo2, p1.x - x3 + x4, p1.ySpo2,
                            spo2Paint);
                    canvas.drawLine(p0.x - x3 + x4, p0.yPr, p1.x - x3 + x4, p1.yPr,
                            prPaint);
                    canvas.drawLine(p0.x - x3 + x4, p0.yPi, p1.x - x3 + x4, p1.yPi,
                            piPaint);
                }

                //异常点
                if (p1.warning) {
                    // A warning point with X 0 still gets a marker: fulcrum is the X that index i
                    // - 1 would have with a valid value, and the circle uses it in place of p1.x.
                    float fulcrum = getFHRTo_XPx(31, i - 1);
                    if (fulcrum - x3 + x4 > startX &&
                            fulcrum - x3 + x4 + dp2px(W) > startX) {
                        canvas.drawCircle((p1.x > 0 ? p1.x : fulcrum) - x3 + x4, p1.ySpo2, 5, oneP);

                    }
                }


            }
        }

    }


    /**
     * Drawing loop submitted to the executor as a Runnable rather than started as a thread of its
     * own.
     */
    private class MonitorTH extends Thread {

        @Override
        public void run() {
            try {
                sleep(INIT_TIME);
                while (isRunning) {
                    // While paused it polls every 20 ms; otherwise it redraws back to back.
                    if (pause) {
                        sleep(20);
                    } else {
                        drawSelf();
                        if (!isHistory) {
                            // In live mode a disconnected view draws one frame and then pauses
                            // until a touch, addData, setIndex, initial or surfaceCreated clears
                            // pause.
                            pause = !(isConnect);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Any touch resumes drawing, even when dragging is disabled.
        pause = false;

        if (!canTouch) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Recording the release time lets FHRThread snap back to the newest data
                // AUTO_MOVE_TIME later.
                touchUpTime = System.currentTimeMillis();

                // If x4 ended above x3 the data would sit right of its start, so releasing resets
                // every offset.
                if ((x3 - x4) < 0) {
                    initial();
                }
                if (onMonitorTouchListener != null) {
                    onMonitorTouchListener.isTouchUp();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                x2 = event.getX();

                if (x1 > x2) { // 左移
                    // The offset may not exceed the data width, and the press point must lie
                    // within the data width plus the screen width past startX.
                    if ((pointList.size() > 0)
                            & ((x1 - x2) < (pointList.size()
                            * per_cm_of_px / 30.0))
                            & (x1 < (pointList.size()
                            * per_cm_of_px / 30.0)
                            + getWidth() - startX)) {
                        x3 = (x1 - x2);// 实时更新x3，时间改变
                    }
                } else {
                    // x4 changes only while the view is scrolled (x3 above x4).
                    if ((x3 - x4) > 0) {
                        x4 = (x2 - x1);
                    }
                }
                break;

            case MotionEvent.ACTION_DOWN:
                // Folding the current offset into x1 makes later moves absolute: with x3 100 and
                // x4 0, a press at 500 gives x1 600, and moving to 550 then sets x3 to 50.
                x1 = event.getX() + x3 - x4;
                if (onMonitorTouchListener != null) {
                    onMonitorTouchListener.isTouchDown();
                }
                break;
        }
        return true;
    }


    /**
     * Zeroing all drag values returns the view to offset 0, where live data starts at startX.
     */
    public void initial() {

        pause = false;

        x4 = 0;
        x3 = 0;
        x2 = 0;
        x1 = 0;


    }

    /**
     * Recomputes the offset the paging in FHRThread would have reached: at index 300, ((300 + 180)
     * / 120) - 2 = 2, giving eight divisions; at 250 it gives one step, four divisions.
     */
    private void moveToNow() {
        initial();
        if (getFHRIndex() > 180) {
            x3 += per_cm_of_px * 4 * (((getFHRIndex() + 180) / 120) - 2);
        }
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    private class FHRThread extends Thread {
        BoForBabyData fhr;

        @Override
        public void run() {
            try {
                sleep(INIT_TIME);
                while (isRunning) {
                    long start_time = System.currentTimeMillis();

                    // Nothing is appended while disconnected; the thread still keeps its pacing
                    // and the history-mode scroll.
                    if (isConnect) {
                        try {
                            synchronized (fhrBuff) {
                                // getFirst throws on an empty buffer; the catch turns that into a
                                // 30 ms wait and a retry without a full tick.
                                fhr = fhrBuff.getFirst();
                            }
                        } catch (Exception e) {
                            SystemClock.sleep(30);
                            continue;
                        }
                        float ySpo2 = getFHRTo_YPx_Spo2Pr(fhr.spo2);
                        float yPi = getFHRTo_YPx_Pi(fhr.pi);
                        float yPr = getFHRTo_YPx_Spo2Pr(fhr.pr);

                        // A Y of 0 means no draw has filled yScalePX yet; the reading stays
                        // buffered and the loop retries at once.
                        if (ySpo2 <= 0) {
                            continue;
                        }

                        // The position the new point will take in both lists.
                        final int index = getFHRIndex() + 1;


                        fhr.date = DateTimeUtil.DateToStr(
                                new Date());
                        float x = (getFHRTo_XPx(fhr.spo2, index));


                        //Save
                        synchronized (pointList) {
                            // The saved record is a new object built from the reading's fields, so
                            // it is separate from the buffered object.
                            fhrDataList.add(new BoForBabyData(fhr.spo2, fhr.pr, fhr.pi, fhr.date, fhr.warning));
                            pointList.add(new BoForBabyPoint(x, ySpo2, yPr, yPi, fhr.warning));
                        }
                        if (fhrListener != null) {
                            // post runs the callback on the UI thread.
                            BoForBabyMonitorView.this.post(new Runnable() {
                                public void run() {
                                    fhrListener
                                            .getFHR(index, fhr);
                                }
                            });
                        }
                        synchronized (fhrBuff) {
                            fhrBuff.clear();
                        }

                        // After a drag, paging is suspended until AUTO_MOVE_TIME has passed since
                        // release; then the view jumps to the newest data.
                        if (touchUpTime > 0) {
                            if (System.currentTimeMillis() - touchUpTime > AUTO_MOVE_TIME) {// 松开手指3秒后返回
                                moveToNow();
                                touchUpTime = 0;
                            }
                        } else {
                            // Paging: at index 180 the view shifts four divisions (120 samples),
                            // then again at 300, 420 and so on, since (index + 180) % 120 is 0
                            // there.
                            if (getFHRIndex() == 180) {
                                x3 += per_cm_of_px * 4;
                            }

                            // 自动移动
                            if (getFHRIndex() > 180) {
                                if ((getFHRIndex() + 180) % 120 == 0) {
                                    x3 += per_cm_of_px * 4;
                                }
                            }
                        }

                    }


                    if (isHistoryMode) {
                        // Playback scroll moves by one sample width per tick, keeping pace with
                        // one new sample per tick.
                        x3 += (float) (per_cm_of_px / 30.0);

                    }

                    long cos_time = System.currentTimeMillis()
                            - start_time;
                    // Sleeping only the remainder keeps each tick near DATA_TIME however long the
                    // work took.
                    if (cos_time < DATA_TIME) {
                        SystemClock.sleep(DATA_TIME - cos_time);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void startHistoryMode() {
        isHistory = true;
        // HistoryThread runs until closeHistoryMode clears isHistory.
        new HistoryThread().start();
    }

    public void stopDraw() {
        // Clearing isHistory and isRunning ends the HistoryThread, MonitorTH and FHRThread loops;
        // a later surfaceCreated restarts the draw and data loops.
        closeHistoryMode();
        isRunning = false;
        pause = true;
        isConnect = false;
    }

    public void closeHistoryMode() {
        isHistory = false;
    }

    public void closeRunningMode() {
        isRunning = false;
    }

    private class HistoryThread extends Thread {
        @Override
        public void run() {

            try {
                sleep(25);
                // Polls every 50 ms while history mode lasts, reporting only when not paused and a
                // listener is set.
                while (isHistory) {
                    sleep(50);
                    if (!((pause) || (fhrListener == null))) {
                        // Converts the visible offset back to the index of the sample under the
                        // base line. With per_cm_of_px 159, an offset of 53 px gives 10, which
                        // reports fhrDataList item 10.
                        final int fhr_index = (int) Math.round((x3 - x4) / (per_cm_of_px / 30.0));
                        if (fhr_index >= 0 && fhr_index < fhrDataList.size()) {
                            final BoForBabyData fhr = fhrDataList.get(fhr_index);
                            BoForBabyMonitorView.this.post(new Runnable() {
                                public void run() {
                                    fhrListener.getFHR(fhr_index, fhr);
                                }
                            });
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            DLog.e(TAG, "HistoryThread");
        }
    }

    /**
     * Sets the offset so the given sample sits at startX in live mode or under the base line in
     * history mode; with per_cm_of_px 159, index 30 gives x3 159.
     */
    public void setIndex(int index) {
        x4 = 0;
        x3 = (float) (index * (per_cm_of_px / 30.0));
        pause = false;
    }


    /**
     * Empties both sample lists under their lock and the buffer under its lock, and zeroes drag
     * offsets, but leaves pause and the thread flags unchanged.
     */
    public void clear() {
        synchronized (pointList) {
            pointList.clear();
            fhrDataList.clear();
        }
        synchronized (fhrBuff) {
            fhrBuff.clear();
        }
        x4 = 0;
        x3 = 0;
        x2 = 0;
        x1 = 0;
    }

    /**
     * Rounds to the nearest pixel: 13 dp at density 1.5 is 19.5 + 0.5, giving 20.
     */
    public int dp2px(float dpValue) {
        final float scale = getContext().getResources()
                .getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

        // With num_FHRScaleLine 20, stopY works out to height - min_scale_height, leaving the
        // bottom strip for the minute labels drawn at getHeight().
        scale_y_px = (height - min_scale_height - startY) / num_FHRScaleLine;
        per_cm_of_px = width * 106 / 720;

        // These are the values drawSelf uses until there is a point to size from.
        num_x_line = (int) (getWidth() / (per_cm_of_px));
        xLength = getWidth();
        stopY = startY + (scale_y_px * num_FHRScaleLine);


        // A synthetic ACTION_MOVE at x 0 is passed through onTouchEvent and x3 and x4 are restored
        // afterwards, so its lasting effects are clearing pause, which makes MonitorTH redraw at
        // the new size, and setting x2 to 0 when touch is enabled.
        long downTime = SystemClock.uptimeMillis();
        long eventTime = downTime + 100;

        float x = 0;
        float y = 0;
        int metaState = 1;
        MotionEvent motionEvent = MotionEvent.obtain(
                downTime,
                eventTime,
                MotionEvent.ACTION_MOVE,
                x,
                y,
                metaState
        );
// Dispatch touch event to view
        float keepX3 = x3;
        float keepX4 = x4;
        onTouchEvent(motionEvent);
        x3 = keepX3;
        x4 = keepX4;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        // Drawing stops while there is no surface; the data thread keeps running, and
        // surfaceCreated resumes drawing.
        pause = true;
    }

}
