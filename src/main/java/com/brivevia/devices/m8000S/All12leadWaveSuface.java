/*
 * Draws a live 12-lead ECG on a SurfaceView. The first surfaceCreated builds a LeadManager,
 * registers this view as the ECGdata_12_P receiver and lays out a grid bitmap with two columns of
 * six lead rectangles. It then starts a thread that loops calcPath and redraws the bitmap plus the
 * wave paths. Samples arrive through receiveEcgData, are converted by a reused ECGWaveData and
 * handed to the LeadManager, and are copied into the static mData list while mCollectData is true.
 * release stops the loop and empties the manager, and setDrawBitmap captures the current frame as
 * a bitmap.
 */
package com.brivevia.devices.m8000S;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brivevia.devices.m8000S.parsedata.ECGdata_12_P;
import com.galdadex.library.DLog;

import java.util.ArrayList;
import java.util.List;

// register the surface view and handler receive data
public class All12leadWaveSuface extends SurfaceView implements SurfaceHolder.Callback, ECGdata_12_P.Receive {

    private static final String TAG = "All12leadWaveSuface";

    /**
     * paint for the lead names
     */
    private Paint mFontPaint;

    /**
     * Width of the label and calibration-pulse column at the left of each half, two large squares
     * wide.
     */
    private int mFontWidth;

    /**
     * Holds two values in turn: initParams first sets it to a range length for the LeadManager,
     * then reuses it as the calibration pulse height that setBGBitmap and setLeadStandard read.
     */
    private int mStandardLen;
    private Paint mWavePaint;

    // SurfaceView  Holder
    private SurfaceHolder mHolder;

    // the small grid px
    private int SMALL_GRID_PX = 5;
    private int LARGE_GRID_PX = 25;
    private final int LEAD_LINES = 6;
    /**
     * A sixth of the grid height, one lead row; mLeadWidth is half the grid width, one column.
     */
    private int mLeadHeight;
    private int mLeadWidth;

    /**
     * The view size rounded down to whole large squares and centred in the view.
     */
    private Rect mGridRect;
    private Context mContext;

    // the background bitmap
    private Bitmap mBGBitmap;
    /**
     * Null until the first surfaceCreated and again after release; surfaceCreated uses it as its
     * run-once marker, and receiveEcgData skips the hand-off while it is null.
     */
    public LeadManager leadManager;

    /**
     * Static, so the flag is shared by every instance; while it is true, each received sample is
     * copied into mData.
     */
    public static boolean mCollectData;

    /**
     * Static list shared by every instance; it grows by one ECGWaveData per sample while
     * mCollectData is true.
     */
    public static List<ECGWaveData> mData = new ArrayList<ECGWaveData>();

    private DrawWaveThread drawWaveThread;

    /**
     * Last copy added to mData; unlike mEcgWaveData, it is never cleared or reused.
     */
    ECGWaveData mECGWaveData;

    /**
     * x scale for screen adaptation
     */
    private float scale_x ;

    /**
     * y scale for screen adaptation
     */
    private float scale_y ;
    /**
     * Frame captured by the previous setDrawBitmap call, saved and recycled at the next one.
     */
    private Bitmap surfaceViewToBitmap;

    class DrawWaveThread extends Thread {
        /**
         * volatile so that release, running on another thread, stops the loop at its next check.
         */
        public volatile boolean isRunning = false;

        public DrawWaveThread() {
        }

        @Override
        public void run() {
            // There is no delay between frames: each pass recomputes the paths and redraws at
            // once.
            while (isRunning) {
                drawWave();
            }
        }

    }


    public All12leadWaveSuface(Context context) {
        this(context, null);
    }

    private ECGWaveData mEcgWaveData = null;

    public All12leadWaveSuface(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        mHolder = getHolder();
        // Without this registration the surface callbacks, and so all set-up, would never run.
        mHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        DLog.e(TAG, String.format("surfaceCreated"));
        // Set-up runs once. A later surfaceCreated while leadManager is non-null keeps the
        // existing layout, thread and bitmap; after release sets it to null, a new surfaceCreated
        // builds everything again.
        if (leadManager == null) {

            leadManager = new LeadManager(mContext);

            mEcgWaveData = new ECGWaveData();

            ECGdata_12_P.getInstance().setReceive(this);

            // Uses the view size at creation time; surfaceChanged does nothing, so later size
            // changes are not laid out again.
            initParams(getWidth(), getHeight());

            drawWaveThread = new DrawWaveThread();

            drawWaveThread.isRunning = true;

            drawWaveThread.start();

            // Posts one extra frame 50 ms later on the calling thread's looper, in addition to the
            // worker's loop.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    drawBg();
                }
            }, 50);
        }
    }

    /**
     * @param bitWidth  bitmap width
     * @param bitHeight bitmap height
     */
    private void initParams(int bitWidth, int bitHeight) {
        // the background bitmap
        mBGBitmap = Bitmap.createBitmap(bitWidth, bitHeight,
                Bitmap.Config.ARGB_8888);

        // Bitmap.createBitmap above throws IllegalArgumentException for a zero width or height, so
        // this needs a laid-out view. bitWidth cancels out, so scale_x is 1280 / getWithSize(); if
        // that returned 256, scale_x would be 5. scale_y is likewise 800 / getHeiSize().
        scale_x = (float) bitWidth / (WaveScreenAdaptation.getWithSize() * (bitWidth / 1280.0f));

        scale_y = (float) bitHeight / (WaveScreenAdaptation.getHeiSize() * (bitHeight / 800.0f));

        // Truncates, so 5.8 gives 5-pixel small squares. A scale_x below 1 makes both square sizes
        // 0, and the division below then throws ArithmeticException.
        SMALL_GRID_PX = (int) scale_x;

        LARGE_GRID_PX = SMALL_GRID_PX * 5;

        // Rounds down to whole large squares: with a 1080 px width and 25 px squares, width is
        // 1075 and the left margin (1080 - 1075) / 2 is 2.
        int width = (bitWidth / LARGE_GRID_PX) * LARGE_GRID_PX;

        int height = (bitHeight / LARGE_GRID_PX) * LARGE_GRID_PX;

        int left = (bitWidth - width) / 2;
        int top = (bitHeight - height) / 2;

        mGridRect = new Rect(left, top, left + width, top + height);

        // width of the lead name column
        mFontWidth = LARGE_GRID_PX * 2;

        mLeadHeight = (mGridRect.bottom - mGridRect.top) / LEAD_LINES;
        mLeadWidth = (mGridRect.right - mGridRect.left) / 2;

        float i = getResources().getDisplayMetrics().density;
        /**
         * 一个格子 0.1mv 1mm 0.04s
         * 步速 25mm/s
         */
        mStandardLen = (int) (50.0 / (1.0 / scale_x) + 0.5);
        // Right after this call mStandardLen becomes the pulse height, 15.748032 px per density
        // unit rounded: density 2 gives (int)(31.496 + 0.5) = 31. setRangeLen has already taken
        // the earlier value.
        leadManager.setRangeLen(mStandardLen);

        // height of the calibration pulse
        mStandardLen = (int) (15.748032f * i + 0.5);

        // add lead  I
        int left1 = mGridRect.left + mFontWidth;
        // Leads go in as I, II, III, aVR, aVL, aVF, then V1 to V6, the same order as leadsName and
        // ECGWaveData indexes 0 to 11. Each rectangle starts mFontWidth right of its column edge,
        // leaving room for the label.
        leadManager.addLead(new LeadManager.Lead(
                new Rect(left1, mGridRect.top, mGridRect.left + mLeadWidth,
                        mGridRect.top + mLeadHeight)));

        // add lead II
        leadManager.addLead(new LeadManager.Lead(new Rect(left1, mGridRect.top
                + mLeadHeight, mGridRect.left + mLeadWidth, mGridRect.top
                + mLeadHeight * 2)));

        // add lead III
        leadManager.addLead(new LeadManager.Lead(new Rect(left1, mGridRect.top
                + mLeadHeight * 2, mGridRect.left + mLeadWidth, mGridRect.top
                + mLeadHeight * 3)));

        // add lead aVR
        leadManager.addLead(new LeadManager.Lead(new Rect(left1, mGridRect.top
                + mLeadHeight * 3, mGridRect.left + mLeadWidth, mGridRect.top
                + mLeadHeight * 4)));

        // add lead aVL
        leadManager.addLead(new LeadManager.Lead(new Rect(left1, mGridRect.top
                + mLeadHeight * 4, mGridRect.left + mLeadWidth, mGridRect.top
                + mLeadHeight * 5)));

        // add lead aVF
        leadManager.addLead(new LeadManager.Lead(new Rect(left1, mGridRect.top
                + mLeadHeight * 5, mGridRect.left + mLeadWidth, mGridRect.top
                + mLeadHeight * 6)));

        // -----------------------------------

        int left2 = mGridRect.left + mLeadWidth + mFontWidth;
        // add lead V1
        leadManager.addLead(new LeadManager.Lead(
                new Rect(left2, mGridRect.top, mGridRect.right,
                        mGridRect.top + mLeadHeight)));

        // add lead V2
        leadManager.addLead(new LeadManager.Lead(new Rect(left2, mGridRect.top
                + mLeadHeight, mGridRect.right, mGridRect.top + mLeadHeight
                * 2)));

        // add lead V3
        leadManager.addLead(new LeadManager.Lead(new Rect(left2, mGridRect.top
                + mLeadHeight * 2, mGridRect.right, mGridRect.top + mLeadHeight
                * 3)));

        // add lead V4
        leadManager.addLead(new LeadManager.Lead(new Rect(left2, mGridRect.top
                + mLeadHeight * 3, mGridRect.right, mGridRect.top + mLeadHeight
                * 4)));

        // add lead V5
        leadManager.addLead(new LeadManager.Lead(new Rect(left2, mGridRect.top
                + mLeadHeight * 4, mGridRect.right, mGridRect.top + mLeadHeight
                * 5)));

        // add lead V6
        leadManager.addLead(new LeadManager.Lead(new Rect(left2, mGridRect.top
                + mLeadHeight * 5, mGridRect.right, mGridRect.top + mLeadHeight
                * 6)));

        int right = mGridRect.right;

        left = mGridRect.left;

        // setBGBitmap reads mFontPaint, so both paints are created before it runs at the end of
        // this method.
        mFontPaint = new Paint();
        mFontPaint.setColor(Color.WHITE);
        mFontPaint.setAntiAlias(true);
        mFontPaint.setTextSize(15);
        mFontPaint.setTextAlign(Paint.Align.CENTER);

        mWavePaint = new Paint();
        // CornerPathEffect(5) rounds the joins between wave segments with a 5 px radius.
        mWavePaint.setPathEffect(new CornerPathEffect(5));
        mWavePaint.setStyle(Paint.Style.STROKE);
        mWavePaint.setStrokeWidth(1);
        mWavePaint.setAntiAlias(true);
        mWavePaint.setColor(Color.GREEN);

        setBGBitmap();
    }

    /**
     * Index 12 is an empty string so that the right-hand lookup indexTotal + 6 stays in bounds if
     * the row loop makes a seventh pass.
     */
    private String[] leadsName = {"I", "II", "III", "aVR", "aVL", "aVF", "V1",
            "V2", "V3", "V4", "V5", "V6", ""};

    /**
     * Paints the static background once into mBGBitmap: black fill, dark small-square lines,
     * lighter large-square lines over them, then a green calibration pulse and a lead name for
     * each row of each column.
     */
    private void setBGBitmap() {
        Paint p = new Paint();
        Paint longPaint = new Paint();
        Canvas c = new Canvas();
        c.setBitmap(mBGBitmap);
        c.drawColor(Color.BLACK);
        p.setColor(Color.rgb(27, 27, 27));
        longPaint.setColor(Color.rgb(45, 45, 45));

        // small grid
        for (int x = mGridRect.left; x <= mGridRect.right; x += SMALL_GRID_PX) {
            // The <= takes in the right and bottom borders, since the grid size is an exact
            // multiple of both square sizes.
            c.drawLine(x , mGridRect.top , x , mGridRect.bottom, p);
        }

        for (int y = mGridRect.top; y <= mGridRect.bottom; y += SMALL_GRID_PX) {
            c.drawLine(mGridRect.left, y , mGridRect.right, y, p);
        }

        // large grid
         for (int x = mGridRect.left; x <= mGridRect.right; x += LARGE_GRID_PX) {
            // Large lines come after the small ones, so their lighter colour shows where the two
            // overlap.
            c.drawLine(x , mGridRect.top , x , mGridRect.bottom, longPaint);
        }

        for (int y = mGridRect.top; y <= mGridRect.bottom; y += LARGE_GRID_PX) {
            c.drawLine(mGridRect.left, y , mGridRect.right, y, longPaint);
        }

        Paint.FontMetrics fontMetrics = mFontPaint.getFontMetrics();
        // the text height
        float textH = (float) Math.ceil(fontMetrics.descent
                - fontMetrics.ascent);

        longPaint.setColor(Color.GREEN);
        int middle = mLeadHeight / 2;
        int indexTotal = 0;
        // The first row centre is half a lead height below the grid top. There are normally six
        // passes; a seventh only happens when the height remainder after dividing by six is at
        // least half a lead height, and the indexTotal != 6 checks then draw no pulses.
        for (int top = mGridRect.top + middle; top <= mGridRect.bottom; top += mLeadHeight) {
            // calibration pulse and name of the left column lead
            if (indexTotal != 6) {
                setLeadStandard(c, longPaint, mGridRect.left + mFontWidth / 2,
                        top + mStandardLen / 2);
            }
            // The label baseline is 5 px above the pulse top at top - mStandardLen / 2, since the
            // pulse base sits at top + mStandardLen / 2.
            c.drawText(leadsName[indexTotal], mGridRect.left + mFontWidth / 2,
                    top - mStandardLen / 2 - 5, mFontPaint);
            // V1 V2...Vn
            if (indexTotal != 6) {
                setLeadStandard(c, longPaint, mGridRect.left + mLeadWidth
                        + mFontWidth / 2, top + mStandardLen / 2);
            }
            c.drawText(leadsName[indexTotal + 6], mGridRect.left + mLeadWidth
                    + mFontWidth / 2, top - mStandardLen / 2 - 5, mFontPaint);

            indexTotal++;
        }

    }

    /**
     *  1mv
     */
    private void setLeadStandard(Canvas canvas, Paint paint, int leftX, int endY) {
        // Draws a square pulse mStandardLen high centred on leftX. With mStandardLen 31, reallenX
        // is 24 and minlen is 6 (integer division before the float), giving a base from leftX-12
        // to leftX-6, a rise to endY-31, a top across to leftX+6, a fall, and a base on to
        // leftX+12.
        int reallenX = mStandardLen * 4 / 5;
        float minlen = reallenX / 4;
        // drawLines takes four floats per separate segment, so the 20 values make five segments
        // and each segment repeats the end point of the one before.
        float point[] = new float[20];
        // 1
        point[0] = leftX - minlen * 2;
        point[1] = endY;
        // 2
        point[2] = leftX - minlen;
        point[3] = endY;
        // 3
        point[4] = point[2];
        point[5] = endY;
        // 4
        point[6] = point[4];
        point[7] = endY - mStandardLen;
        // 5
        point[8] = point[4];
        point[9] = endY - mStandardLen;
        // 6
        point[10] = leftX + minlen;
        point[11] = point[9];
        // 7
        point[12] = point[10];
        point[13] = point[11];
        // 8
        point[14] = leftX + minlen;
        point[15] = endY;
        // 9
        point[16] = point[14];
        point[17] = point[15];
        // 10
        point[18] = leftX + minlen * 2;
        point[19] = endY;

        canvas.drawLines(point, paint);
    }

    /**
     *   draw the mBGBitmap and the waves
     */
    private void drawBg() {
        // Draws one full frame the same way as drawWave; it runs from the delayed Handler post in
        // surfaceCreated.
        Canvas canvas = null;
        try {
            leadManager.calcPath();
            // lockCanvas returns null when the surface is not available, and the frame is then
            // skipped. The finally block posts only a canvas that was actually locked, even if
            // drawing threw.
            canvas = mHolder.lockCanvas();
            if (canvas != null) {
                canvas.drawBitmap(mBGBitmap, 0, 0, null);
                leadManager.drawEcgPath(canvas, mWavePaint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (canvas != null) {
                mHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * One frame of the worker loop. Paths are computed before locking, so the canvas is held only
     * while drawing; any exception is printed and the loop moves on to the next frame.
     */
    private void drawWave() {
        // calc the wave data
        Canvas canvas = null;
        try {
            leadManager.calcPath();
            canvas = mHolder.lockCanvas();
            if (canvas != null) {
                // The background bitmap covers the whole view, replacing the previous frame before
                // the waves are drawn on top.
                canvas.drawBitmap(mBGBitmap, 0, 0, null);
                leadManager.drawEcgPath(canvas, mWavePaint); //surfaceview draw
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (canvas != null) {
                mHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Only logs; the drawing thread keeps looping until release() clears its flag.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        DLog.e(TAG, String.format("surfaceDestroyed"));
    }

    /**
     * The bitmap from the previous call is saved and recycled, then a new one of the view's
     * size, holding the current frame, replaces it. The first call saves nothing.
     */
    public void setDrawBitmap(String filePath, String fileName) {
        if (surfaceViewToBitmap != null) {
            ImageOpration.saveImageToGallery(filePath,surfaceViewToBitmap,fileName);
            surfaceViewToBitmap.recycle();
            surfaceViewToBitmap = null;
        }
        // Sized to the view, not to mBGBitmap; Bitmap.createBitmap throws IllegalArgumentException
        // if the view has zero width or height.
        surfaceViewToBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(surfaceViewToBitmap);
        // The null checks let this run before surfaceCreated has finished set-up, which yields a
        // fully transparent bitmap.
        if (mBGBitmap != null) {
            bitmapCanvas.drawBitmap(mBGBitmap, 0, 0, null);
        }
        if (leadManager != null && mWavePaint != null) {
            leadManager.drawEcgPath(bitmapCanvas, mWavePaint);
        }
        isSetBitmap = true;
    }

    public boolean isSetBitmap;

    @Override
    public void receiveEcgData(int ecgI, int ecgII, int ecgV1, int ecgV2,
                               int ecgV3, int ecgV4, int ecgV5, int ecgV6, int ecgaVR, int ecgaVL) {
        mEcgWaveData.setWaveI_II(ecgI, ecgII); // 设置数据 ；
        mEcgWaveData.setWaveV1_V3(ecgV1, ecgV2, ecgV3);
        mEcgWaveData.setWaveV4_V6(ecgV4, ecgV5, ecgV6);
        if (mCollectData) {
            // getEcgWave returns the live array, so the twelve converted values are copied into a
            // new object through the constructor that stores them unchanged. Otherwise
            // clearEcgWave below would wipe the stored sample.
            mECGWaveData = new ECGWaveData(mEcgWaveData.getEcgWave()[0], mEcgWaveData.getEcgWave()[1],
                    mEcgWaveData.getEcgWave()[2], mEcgWaveData.getEcgWave()[3],
                    mEcgWaveData.getEcgWave()[4], mEcgWaveData.getEcgWave()[5],
                    mEcgWaveData.getEcgWave()[6], mEcgWaveData.getEcgWave()[7],
                    mEcgWaveData.getEcgWave()[8], mEcgWaveData.getEcgWave()[9],
                    mEcgWaveData.getEcgWave()[10], mEcgWaveData.getEcgWave()[11]);
            mData.add(mECGWaveData);
        }
        if (leadManager != null) {
            leadManager.addEcgData(mEcgWaveData);
            // Resets indexes 0 to 11 to the Integer.MAX_VALUE marker after the hand-off. While
            // leadManager is null, the scratch values stay until the next sample overwrites them.
            mEcgWaveData.clearEcgWave();
        }
    }

    /**
     * Empties and drops the LeadManager, then stops the worker after its current frame. Nothing
     * here unregisters the receiver, so later samples still reach receiveEcgData, which then skips
     * the hand-off.
     */
    public void release() {
        if (leadManager != null) {
            leadManager.clearEcgData();
            leadManager.clearLead();
            leadManager = null;
        }

        if (drawWaveThread != null) {
            drawWaveThread.isRunning = false;
            drawWaveThread = null;
        }
    }

}
