/*
 * Draws a scrolling fetal heart rate chart on a SurfaceView, using worker threads that share one
 * point list. FHRThread turns the latest value from addFHR into one FHRData point per DATA_TIME
 * tick while connected. MonitorTH repaints every 40 ms from that list. HistoryThread, started by
 * startHistoryMode, reports the point under the base line every 50 ms. Touch drags set x3 and x4,
 * and their difference is the horizontal offset that drawing, live following and history lookup
 * all read. The list is locked on itself because the UI thread and every worker touch it, and the
 * chart scale comes from surfaceChanged.
 */
package com.brivevia.devices.tx.fetalheart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Fetal heart rate trace. Live: addFHR hands in readings and, while connected, one point is kept
 * every DATA_TIME ms (the newest reading of that tick). History: addData loads saved points and
 * the point under the base line is reported to the OnFhrListener. Same scheme as
 * BoForBabyMonitorView: one minute is two per_cm_of_px wide and a drag shifts the trace by x3 - x4.
 */
public class FHRMonitorView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Milliseconds per point: 500 for the MD1000AF4 and the wired Doppler, 1000 for the P600L.
     */
    public static int DATA_TIME = 500;
    /**
     * Three seconds after a finger lifts, live mode goes back to following the newest point.
     */
    public static final int AUTO_MOVE_TIME = 3000;
    /**
     * Milliseconds each worker thread sleeps before its first loop.
     */
    public static final long INIT_TIME = 25;
    /**
     * Text sizes in dp; dp2px turns them into pixels for the labels and the plot margins.
     */
    public static final int MINUTE_TEXT_SIZE = 16;
    public static final int FHR_TEXT_SIZE = 13;
    /**
     * Readings are clamped to this range before being mapped to y, so the chart height always
     * spans 160.
     */
    private static final int MIN_FHR_SCALE = 50;
    private static final int MAX_FHR_SCALE = 210;
    /**
     * Bounds of the shaded band drawn behind the trace.
     */
    private static final int SAFE_FHR_LOW = 110;
    private static final int SAFE_FHR_HIGH = 160;

    /**
     * All points in order, shared by the UI thread and the workers; every access locks on the list
     * itself.
     */
    private final ArrayList<FHRData> fhrDataList = new ArrayList<>();
    /**
     * Null means no reading since the last tick; FHRThread takes the value and clears it.
     */
    private volatile Integer newFhr;// 最新胎心值，每个 DATA_TIME 取一次
    /**
     * Set by setQuickening, then consumed and cleared by the next point FHRThread records.
     */
    private volatile boolean quickening = false;
    /**
     * Loop flags read by the workers: isRunning keeps MonitorTH and FHRThread alive, isHistory
     * keeps HistoryThread alive and moves the origin, and pause stops repainting without ending
     * any thread.
     */
    private volatile boolean isRunning = false;
    private volatile boolean isConnect = false;
    private volatile boolean isHistory = false;
    private volatile boolean pause = false;
    private int breakType = 0;

    private OnFhrListener fhrListener;
    private OnMonitorTouchListener onMonitorTouchListener;

    /**
     * x1 is the touch-down x plus the offset at that moment; the drawn offset is x3 - x4.
     */
    private float x1, x2, x3, x4;// 屏幕拖拽动作
    /**
     * 0 means keep following the newest point; Long.MAX_VALUE is stored while a finger is down.
     */
    private long touchUpTime;// 拖拽后自动恢复最新的时间监控参数

    /**
     * Plot bounds in pixels: startX is the Y axis, startY the top, stopY the X axis.
     */
    private float startX;
    private float startY;
    private float stopY;
    /**
     * Pixels per half minute, set in surfaceChanged and 0 until then.
     */
    private double per_cm_of_px;

    private final SurfaceHolder holder;
    private final Paint fhrPaint;
    private final Paint quickeningPaint;
    private final Paint textPaint;
    private final Paint xyPaint;
    private final Paint dottedLinePaint;
    private final Paint safeFHRPaint;
    private final Paint baseLine;

    public FHRMonitorView(Context context) {
        this(context, null);
    }

    public FHRMonitorView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FHRMonitorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        holder = getHolder();
        holder.addCallback(this);

        baseLine = MyPaint.getBaseLine();
        safeFHRPaint = MyPaint.getSafeFHRPaint();

        fhrPaint = new Paint();
        fhrPaint.setStrokeWidth(5);
        fhrPaint.setStrokeCap(Paint.Cap.ROUND);
        fhrPaint.setStrokeJoin(Paint.Join.ROUND);
        fhrPaint.setAntiAlias(true);
        fhrPaint.setColor(Color.parseColor("#E58839"));

        quickeningPaint = new Paint();
        quickeningPaint.setAntiAlias(true);
        quickeningPaint.setColor(Color.parseColor("#9264BF"));

        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setColor(Color.parseColor("#62D4CA"));

        xyPaint = new Paint();
        xyPaint.setStrokeWidth(3);
        xyPaint.setColor(Color.parseColor("#AECECD"));

        dottedLinePaint = new Paint();
        dottedLinePaint.setAntiAlias(true);
        dottedLinePaint.setStyle(Paint.Style.STROKE);
        dottedLinePaint.setColor(Color.parseColor("#CCDFDE"));
        dottedLinePaint.setPathEffect(new DashPathEffect(new float[]{30, 20, 30, 20}, 20));

        // The left margin is two text sizes wide for the right-aligned scale labels, and the top
        // margin of half a text size keeps the top label inside the view.
        startX = dp2px(FHR_TEXT_SIZE) * 2;
        startY = dp2px(FHR_TEXT_SIZE) / 2;

        setFocusableInTouchMode(true);
        setKeepScreenOn(true);
    }

    public void setFhrListener(OnFhrListener fhrListener) {
        this.fhrListener = fhrListener;
    }

    public void setOnMonitorTouchListener(OnMonitorTouchListener onMonitorTouchListener) {
        this.onMonitorTouchListener = onMonitorTouchListener;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public void setConnect(boolean connect) {
        isConnect = connect;
    }

    /**
     * Marks the next point as a fetal movement.
     */
    public void setQuickening(boolean quickening) {
        this.quickening = quickening;
    }

    /**
     * How the trace is drawn across points without a reading (0 or less): 0 joins the readings on
     * either side, 1 leaves a gap.
     */
    public void setBreakType(int breakType) {
        this.breakType = breakType;
    }

    public void addFHR(int fhr) {
        newFhr = fhr;
    }

    public void addData(ArrayList<FHRData> list) {
        synchronized (fhrDataList) {
            fhrDataList.addAll(list);
        }
        // Unpausing lets MonitorTH repaint the loaded points.
        pause = false;
    }

    public int getFHRIndex() {
        synchronized (fhrDataList) {
            // Gives -1 when the list is empty.
            return fhrDataList.size() - 1;
        }
    }

    public int getQuickeningNum() {
        int num = 0;
        synchronized (fhrDataList) {
            for (FHRData d : fhrDataList) {
                if (d.isQuickening()) {
                    num++;
                }
            }
        }
        return num;
    }

    /**
     * 根据索引值获取距离信号结束的时长(ms). An int, as DateTimeUtil.formatDateTime takes it.
     */
    public int getRecordingTime(int index) {
        synchronized (fhrDataList) {
            if (fhrDataList.size() > 0) {
                // Example: with 100 points and DATA_TIME 500, index 40 gives (99 - 40) * 500 =
                // 29500 ms.
                return (fhrDataList.size() - 1 - index) * DATA_TIME;
            }
        }
        return 0;
    }

    /**
     * 获取指定索引区间内的数据 (both ends inclusive)
     */
    public ArrayList<FHRData> getSaveFHR(int startindex, int endindex) {
        ArrayList<FHRData> fhrs = new ArrayList<>();
        // A negative start is clamped to 0. endindex must be below the list size, since get throws
        // otherwise, and fewer than two points give an empty list.
        if (startindex < 0) {
            startindex = 0;
        }
        synchronized (fhrDataList) {
            if ((fhrDataList.size() > 1) & (startindex <= endindex)) {
                for (int i = startindex; i <= endindex; i++) {
                    fhrs.add(fhrDataList.get(i));
                }
            }
        }
        return fhrs;
    }

    /**
     * Drops every point and resets the offset to the start; listeners, mode flags and breakType
     * are kept.
     */
    public void clear() {
        synchronized (fhrDataList) {
            fhrDataList.clear();
        }
        newFhr = null;
        quickening = false;
        x4 = 0;
        x3 = 0;
        x2 = 0;
        x1 = 0;
    }

    public void startHistoryMode() {
        // isHistory is set before the thread starts, because its loop only runs while the flag is
        // true; stopDraw clears it.
        isHistory = true;
        new HistoryThread().start();
    }

    /**
     * Ends every worker loop: HistoryThread on isHistory, MonitorTH and FHRThread on isRunning.
     */
    public void stopDraw() {
        isHistory = false;
        isRunning = false;
        pause = true;
        isConnect = false;
    }

    public void closeRunningMode() {
        isRunning = false;
    }

    /**
     * Puts the point of this index under the base line (history mode).
     */
    public void setIndex(int index) {
        x4 = 0;
        // In history mode point i sits at startX + one minute + i * w - offset, so an offset of i
        // * w puts it on the base line; index 10 with w = 2.65 px gives 26.5 px.
        x3 = index * dataWidth();
        pause = false;
    }

    /**
     * One point's width: a minute (per_cm_of_px * 2) holds 60000 / DATA_TIME points.
     */
    private float dataWidth() {
        // Example: width 1080 gives per_cm_of_px 159, so a minute is 318 px, and 318 * 500 / 60000
        // = 2.65 px per point at DATA_TIME 500.
        return (float) (per_cm_of_px * 2 * DATA_TIME / 60000.0);
    }

    /**
     * x of the first point: the base line in history mode, the Y axis otherwise.
     */
    private float originX() {
        return isHistory ? (float) (startX + per_cm_of_px * 2) : startX;
    }

    private float fhrToY(int fhr) {
        // Example: 130 lands halfway between stopY and startY, since (130 - 50) / 160 = 0.5; 40
        // clamps to 50 and lands on the X axis.
        fhr = Math.max(MIN_FHR_SCALE, Math.min(MAX_FHR_SCALE, fhr));
        return stopY - (stopY - startY) * (fhr - MIN_FHR_SCALE) / (MAX_FHR_SCALE - MIN_FHR_SCALE);
    }

    private void drawSelf() {
        // lockCanvas gives null when the surface is not ready, and the frame is then skipped.
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(Color.WHITE);
            // One offset is read for the whole frame, so labels and trace stay aligned even if a
            // touch changes x3 or x4 meanwhile.
            float offset = x3 - x4;
            canvas.drawRect(startX, fhrToY(SAFE_FHR_HIGH), getWidth(), fhrToY(SAFE_FHR_LOW), safeFHRPaint);
            textPaint.setTextSize(dp2px(FHR_TEXT_SIZE));
            // Grid lines and labels at 60, 90, 120, 150, 180 and 210.
            for (int v = 60; v <= MAX_FHR_SCALE; v += 30) {
                float y = fhrToY(v);
                canvas.drawText(String.valueOf(v), startX - dp2px(2), y + dp2px(FHR_TEXT_SIZE - 1) / 2f, textPaint);
                canvas.drawLine(startX, y, getWidth(), y, dottedLinePaint);
            }
            canvas.drawLine(startX, startY, startX, stopY, xyPaint);
            canvas.drawLine(startX, stopY, getWidth(), stopY, xyPaint);

            textPaint.setTextSize(dp2px(MINUTE_TEXT_SIZE));
            // The per_cm_of_px > 0 test keeps this loop from running before surfaceChanged, when x
            // would never grow past the width. Labels left of the axis are skipped.
            for (int m = 1; per_cm_of_px > 0; m++) {
                float x = (float) (originX() + per_cm_of_px * 2 * m) - offset;
                if (x > getWidth()) {
                    break;
                }
                if (x > startX) {
                    canvas.drawText(m + "min", x, getHeight(), textPaint);
                }
            }

            float w = dataWidth();
            float px = 0, py = 0;
            boolean joined = false;
            synchronized (fhrDataList) {
                for (int i = 0; i < fhrDataList.size(); i++) {
                    FHRData d = fhrDataList.get(i);
                    float x = originX() + i * w - offset;
                    if (d.isQuickening() && x > startX) {
                        canvas.drawCircle(x, stopY - dp2px(4), dp2px(4), quickeningPaint);
                    }
                    // A point without a reading draws no segment. With breakType 0 the joined flag
                    // survives, so the next reading links back to the last one; any other value
                    // clears it and leaves a gap.
                    if (d.getFhr() <= 0) {
                        joined = joined && breakType == 0;
                        continue;
                    }
                    float y = fhrToY(d.getFhr());
                    // A segment is drawn only when its previous point lies right of the Y axis, so
                    // a scrolled trace never covers the labels.
                    if (joined && px > startX) {
                        canvas.drawLine(px, py, x, y, fhrPaint);
                    }
                    px = x;
                    py = y;
                    joined = true;
                }
            }
            if (isHistory) {
                canvas.drawLine(originX(), startY, originX(), stopY, baseLine);
            }
        } finally {
            // finally posts the canvas even if drawing throws, which unlocks the surface.
            holder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Keeps the newest point in view, three quarters across the trace.
     */
    private void moveToNow() {
        // Example: a 1060 px trace in a 1000 px plot gives x3 = 1060 - 750 = 310; a trace shorter
        // than three quarters of the plot keeps x3 at 0.
        x4 = 0;
        x3 = Math.max(0, (getFHRIndex() + 1) * dataWidth() - (getWidth() - startX) * 3 / 4);
    }

    private class MonitorTH extends Thread {
        @Override
        public void run() {
            try {
                sleep(INIT_TIME);
                // After each live frame, pause becomes !isConnect. When disconnected, one last
                // frame is drawn and repainting stops until setPause, addData, a touch, setIndex
                // or a surface change clears pause.
                while (isRunning) {
                    if (!pause) {
                        drawSelf();
                        if (!isHistory) {
                            pause = !isConnect;
                        }
                    }
                    sleep(40);
                }
            } catch (InterruptedException e) {
            }
        }
    }

    private class FHRThread extends Thread {
        @Override
        public void run() {
            try {
                sleep(INIT_TIME);
                runLoop();
            } catch (InterruptedException e) {
            }
        }

        private void runLoop() throws InterruptedException {
            while (isRunning) {
                long start_time = System.currentTimeMillis();
                // In history mode or while disconnected nothing is recorded, and the thread just
                // waits out each tick.
                if (isConnect && !isHistory) {
                    Integer fhr = newFhr;
                    // With no new reading the loop polls every 30 ms instead of waiting a full
                    // tick, so a late reading is still recorded promptly. Values given to addFHR
                    // within one tick overwrite each other, and only the last is kept.
                    if (fhr == null) {
                        sleep(30);
                        continue;
                    }
                    // The reading is cleared so the next tick waits for a fresh value.
                    newFhr = null;
                    final FHRData data = new FHRData(fhr, quickening,
                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
                    quickening = false;
                    final int index;
                    synchronized (fhrDataList) {
                        fhrDataList.add(data);
                        // The index is read under the same lock as the add, so it belongs to this
                        // point.
                        index = fhrDataList.size() - 1;
                    }
                    if (fhrListener != null) {
                        // post runs the listener on the UI thread with the index and values
                        // captured here.
                        post(new Runnable() {
                            public void run() {
                                fhrListener.getFHR(index, data.getFhr(), data.getDate());
                            }
                        });
                    }
                    // 松开手指3秒后返回
                    if (touchUpTime == 0 || System.currentTimeMillis() - touchUpTime > AUTO_MOVE_TIME) {
                        // While a finger is down, touchUpTime is Long.MAX_VALUE and the difference
                        // is negative, so the view never jumps under the finger. Resetting to 0
                        // keeps following until the next touch.
                        touchUpTime = 0;
                        moveToNow();
                    }
                }
                long cos_time = System.currentTimeMillis() - start_time;
                // Sleeps for the rest of the tick: if recording took 5 ms of a 500 ms tick, it
                // sleeps 495.
                if (cos_time < DATA_TIME) {
                    sleep(DATA_TIME - cos_time);
                }
            }
        }
    }

    private class HistoryThread extends Thread {
        @Override
        public void run() {
            try {
                sleep(INIT_TIME);
                runLoop();
            } catch (InterruptedException e) {
            }
        }

        private void runLoop() throws InterruptedException {
            while (isHistory) {
                // While not paused it reports every 50 ms, even when the offset has not changed.
                sleep(50);
                if (!pause && fhrListener != null && dataWidth() > 0) {
                    // Index of the point under the base line.
                    final int fhr_index = Math.round((x3 - x4) / dataWidth());
                    // Example: an offset of 26.5 px over 2.65 px per point rounds to index 10.
                    // Offsets before the first point or past the last report nothing.
                    FHRData d = null;
                    synchronized (fhrDataList) {
                        if (fhr_index >= 0 && fhr_index < fhrDataList.size()) {
                            d = fhrDataList.get(fhr_index);
                        }
                    }
                    if (d != null) {
                        final FHRData fhr = d;
                        post(new Runnable() {
                            public void run() {
                                fhrListener.getFHR(fhr_index, fhr.getFhr(), fhr.getDate());
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch restarts repainting, including after a disconnect paused it.
        pause = false;
        float traceWidth = (getFHRIndex() + 1) * dataWidth();
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                touchUpTime = System.currentTimeMillis();
                // Dragging past the start leaves a negative offset, which is reset so point 0
                // returns to its origin.
                if ((x3 - x4) < 0) {
                    x1 = x2 = x3 = x4 = 0;
                }
                if (onMonitorTouchListener != null) {
                    onMonitorTouchListener.isTouchUp();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                x2 = event.getX();
                if (x1 > x2) { // 左移
                    // A left drag counts only when there are points, the drag is shorter than the
                    // trace, and the start point lies within the trace plus the plot width.
                    if ((traceWidth > 0) & ((x1 - x2) < traceWidth)
                            & (x1 < traceWidth + getWidth() - startX)) {
                        x3 = (x1 - x2);
                    }
                } else {
                    // A right drag counts only while the offset is positive.
                    if ((x3 - x4) > 0) {
                        x4 = (x2 - x1);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture restarts the three-second countdown without resetting the
                // offset.
                touchUpTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_DOWN:
                // Adding the current offset to the touch x makes the next drag continue from where
                // the trace is now.
                x1 = event.getX() + x3 - x4;
                touchUpTime = Long.MAX_VALUE;
                if (onMonitorTouchListener != null) {
                    onMonitorTouchListener.isTouchDown();
                }
                break;
        }
        // Returning true claims the gesture, so move and up events keep arriving.
        return true;
    }

    public int dp2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 5 dp at density 2.75 is 13.75, plus 0.5 gives 14.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The first creation starts both loops. A recreated surface finds them still running, so
        // it only unpauses. Once closeRunningMode or stopDraw clears isRunning, the next creation
        // starts new threads.
        if (!isRunning) {
            isRunning = true;
            new MonitorTH().start();
            new FHRThread().start();
        } else {
            pause = false;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The math is done in ints before widening: width 1080 gives 114480 / 720 = 159. stopY
        // leaves a text line under the X axis for the minute labels.
        per_cm_of_px = width * 106 / 720;
        stopY = height - dp2px(MINUTE_TEXT_SIZE);
        pause = false;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only pauses; the threads keep running so surfaceCreated can resume them.
        pause = true;
    }
}
