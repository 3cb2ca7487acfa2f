/*
 * Stand-in for part of MPAndroidChart (v3.1.0 API), which no served registry holds: only the
 * members this app calls, written from its callers.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Lines drawn over an x range and y axes. The view shows at most the visible x range (all of it
 * unless limited or zoomed), starting where moveViewToX or a drag put it. A tap highlights the
 * nearest point and shows the marker there. Points are joined by straight lines in every mode;
 * pinch and double-tap zoom are not handled, their switches are only kept.
 */
public class LineChart extends Chart<LineData> {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Transformer mLeftTransformer = new Transformer(mViewPortHandler);
    private final Transformer mRightTransformer = new Transformer(mViewPortHandler);
    private XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftTransformer);
    private boolean mDrawGridBackground = false;
    private boolean mDrawBorders = false;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom = false;
    private boolean mDoubleTapToZoom = true;
    private float mExtraBottomOffset = 0f;
    private float mVisibleXRangeMaximum = Float.MAX_VALUE;
    private float mScaleX = 1f;
    /** Leftmost x shown; NaN until moved or dragged. */
    private float mViewLeftX = Float.NaN;
    private float mDownX;
    private float mLastX;
    private boolean mDragging;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftTransformer : mRightTransformer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        mXAxisRenderer = renderer;
    }

    public LineData getLineData() {
        return mData;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /**
     * Only stored: no gesture here ever zooms, so turning scaling on or off changes nothing,
     * unlike the library.
     */
    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoom = enabled;
    }

    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = offset;
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMaximum = maxXRange;
        invalidate();
    }

    /** Puts the left edge of the view at xValue, as far as the data reaches. */
    public void moveViewToX(float xValue) {
        mViewLeftX = xValue;
        invalidate();
    }

    /** Multiplies the x zoom by scaleX (never below 1); the left edge stays. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        // scaleY, x and y are ignored, whereas the library also zooms y and centres the zoom on
        // the pixel point x, y.
        mScaleX = Math.max(1f, mScaleX * scaleX);
        invalidate();
    }

    @Override
    protected boolean hasValues() {
        return mData.getEntryCount() > 0;
    }

    @Override
    protected List<LegendEntry> dataLegendEntries() {
        List<LegendEntry> entries = new ArrayList<>();
        for (ILineDataSet set : mData.getDataSets()) {
            if (set.getLabel() == null || set.getLabel().isEmpty()) {
                continue;
            }
            float formSize = set instanceof LineDataSet ? ((LineDataSet) set).getFormSize() : Float.NaN;
            float formLineWidth = set instanceof LineDataSet ? ((LineDataSet) set).getFormLineWidth() : Float.NaN;
            entries.add(new LegendEntry(set.getLabel(), mLegend.getForm(), formSize, formLineWidth, null, set.getColor()));
        }
        return entries;
    }

    private float[] dataXRange() {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (ILineDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                min = Math.min(min, set.getEntryForIndex(i).getX());
                max = Math.max(max, set.getEntryForIndex(i).getX());
            }
        }
        return mXAxis.range(min, max);
    }

    private float[] dataYRange(YAxis axis) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (ILineDataSet set : mData.getDataSets()) {
            boolean left = !(set instanceof LineDataSet) || ((LineDataSet) set).getAxisDependency() == YAxis.AxisDependency.LEFT;
            if (set.getEntryCount() > 0 && left == (axis == mAxisLeft)) {
                min = Math.min(min, set.getYMin());
                max = Math.max(max, set.getYMax());
            }
        }
        if (min > max) {
            min = 0;
            max = 1;
        }
        float space = max > min ? (max - min) * 0.1f : 1f;
        return axis.range(min - space, max + space);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        float labelSize = mAxisLeft.getTextSize() * mDensity;
        mTextPaint.setTextSize(labelSize);
        // Room for the y labels is the width of a fixed sample text in the label size, not that of
        // the widest label as in the library.
        float left = mViewPortHandler.contentLeft() + (mAxisLeft.isEnabled() ? mTextPaint.measureText("0000.0") : 0);
        float right = mViewPortHandler.contentRight() - (mAxisRight.isEnabled() ? mTextPaint.measureText("0000.0") : 0);
        float xLabelHeight = mXAxis.isEnabled() ? 2 * mXAxis.getTextSize() * mDensity + mXAxis.getYOffset() * mDensity : 0;
        float top = mViewPortHandler.contentTop() + labelSize / 2;
        float bottom = mViewPortHandler.contentBottom() - xLabelHeight - mExtraBottomOffset * mDensity;
        mViewPortHandler.restrainViewPort(left, top, right, Math.max(top + 1, bottom));

        float[] xRange = dataXRange();
        float full = xRange[1] - xRange[0];
        float visible = Math.min(full / mScaleX, mVisibleXRangeMaximum);
        float viewLeft = Float.isNaN(mViewLeftX) ? xRange[0] : mViewLeftX;
        viewLeft = Math.max(xRange[0], Math.min(viewLeft, xRange[1] - visible));
        mViewLeftX = Float.isNaN(mViewLeftX) ? Float.NaN : viewLeft;
        float[] yLeft = dataYRange(mAxisLeft);
        float[] yRight = dataYRange(mAxisRight);
        mLeftTransformer.setRanges(viewLeft, viewLeft + visible, yLeft[0], yLeft[1]);
        mRightTransformer.setRanges(viewLeft, viewLeft + visible, yRight[0], yRight[1]);

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mViewPortHandler.getContentRect(), mPaint);
        }
        drawYAxis(canvas, mAxisLeft, mLeftTransformer, true);
        drawYAxis(canvas, mAxisRight, mRightTransformer, false);
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            gridPaint(mXAxis.getGridDash());
            for (float x : mXAxisRenderer.labelPositions()) {
                float[] pt = {x, 0};
                mLeftTransformer.pointValuesToPixel(pt);
                canvas.drawLine(pt[0], top, pt[0], mViewPortHandler.contentBottom(), mPaint);
            }
        }
        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setPathEffect(null);
            mPaint.setColor(Color.BLACK);
            canvas.drawRect(mViewPortHandler.getContentRect(), mPaint);
        }

        canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        for (ILineDataSet set : mData.getDataSets()) {
            drawDataSet(canvas, set);
        }
        if (mHighlight != null) {
            Entry e = entryFor(mHighlight);
            if (e != null) {
                MPPointF pos = markerPosition(e, mHighlight);
                ILineDataSet set = mData.getDataSetByIndex(mHighlight.getDataSetIndex());
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setPathEffect(null);
                mPaint.setStrokeWidth(mDensity);
                mPaint.setColor(set instanceof LineDataSet ? ((LineDataSet) set).getHighLightColor() : Color.GRAY);
                // Only the vertical highlight line is drawn; the library by default also draws a
                // horizontal one through the point.
                canvas.drawLine(pos.x, top, pos.x, mViewPortHandler.contentBottom(), mPaint);
            }
        }
        canvas.restore();
        mXAxisRenderer.renderAxisLabels(canvas);
    }

    private void gridPaint(float[] dash) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mDensity);
        mPaint.setColor(Color.LTGRAY);
        mPaint.setPathEffect(dash == null ? null : new DashPathEffect(new float[]{dash[0], dash[1]}, dash[2]));
    }

    private void drawYAxis(Canvas canvas, YAxis axis, Transformer trans, boolean leftSide) {
        if (!axis.isEnabled()) {
            return;
        }
        int count = axis.getLabelCount();
        mTextPaint.setTextSize(axis.getTextSize() * mDensity);
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextAlign(leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (int i = 0; i < count; i++) {
            // Labels are spread evenly from the axis minimum to its maximum, not placed on rounded
            // steps as the library does. With 5 labels over 0..100 they fall at 0, 25, 50, 75 and
            // 100.
            float value = trans.getYMin() + (trans.getYMax() - trans.getYMin()) * i / (count - 1);
            float[] pt = {trans.getXMin(), value};
            trans.pointValuesToPixel(pt);
            if (axis.isDrawGridLinesEnabled()) {
                gridPaint(axis.getGridDash());
                canvas.drawLine(mViewPortHandler.contentLeft(), pt[1], mViewPortHandler.contentRight(), pt[1], mPaint);
            }
            float x = leftSide ? mViewPortHandler.contentLeft() - 3 * mDensity : mViewPortHandler.contentRight() + 3 * mDensity;
            canvas.drawText(axis.getValueFormatter().getFormattedValue(value, axis), x, pt[1] + mTextPaint.getTextSize() / 3, mTextPaint);
        }
    }

    private Transformer transformerFor(ILineDataSet set) {
        boolean right = set instanceof LineDataSet && ((LineDataSet) set).getAxisDependency() == YAxis.AxisDependency.RIGHT;
        return right ? mRightTransformer : mLeftTransformer;
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        int count = (int) Math.ceil(set.getEntryCount() * mPhaseX);
        if (count == 0) {
            return;
        }
        LineDataSet line = set instanceof LineDataSet ? (LineDataSet) set : null;
        Transformer trans = transformerFor(set);
        float[] pts = new float[count * 2];
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            pts[2 * i] = e.getX();
            pts[2 * i + 1] = e.getY() * mPhaseY;
        }
        trans.pointValuesToPixel(pts);
        Path path = new Path();
        path.moveTo(pts[0], pts[1]);
        for (int i = 1; i < count; i++) {
            path.lineTo(pts[2 * i], pts[2 * i + 1]);
        }
        if (line != null && line.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            // The fill always runs down to the bottom of the content area, whereas the library's
            // default fill stops at zero when the data crosses it.
            fill.lineTo(pts[2 * (count - 1)], mViewPortHandler.contentBottom());
            fill.lineTo(pts[0], mViewPortHandler.contentBottom());
            fill.close();
            Drawable drawable = line.getFillDrawable();
            if (drawable != null) {
                canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) mViewPortHandler.contentLeft(), (int) mViewPortHandler.contentTop(),
                        (int) mViewPortHandler.contentRight(), (int) mViewPortHandler.contentBottom());
                drawable.draw(canvas);
                canvas.restore();
            } else {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(line.getFillColor());
                mPaint.setAlpha(line.getFillAlpha());
                canvas.drawPath(fill, mPaint);
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setPathEffect(null);
        mPaint.setColor(set.getColor());
        mPaint.setStrokeWidth((line != null ? line.getLineWidth() : 1f) * mDensity);
        canvas.drawPath(path, mPaint);
        if (line != null) {
            float radius = line.getCircleRadius() * mDensity;
            mPaint.setStyle(Paint.Style.FILL);
            // Circles are drawn for every point of any LineDataSet, with a white hole of half the
            // radius, whereas the library obeys the set's circle switch and its hole color and
            // radius.
            for (int i = 0; i < count; i++) {
                mPaint.setColor(line.getCircleColor());
                canvas.drawCircle(pts[2 * i], pts[2 * i + 1], radius, mPaint);
                if (line.isDrawCircleHoleEnabled()) {
                    mPaint.setColor(Color.WHITE);
                    canvas.drawCircle(pts[2 * i], pts[2 * i + 1], radius / 2, mPaint);
                }
            }
            if (line.isDrawValuesEnabled()) {
                mTextPaint.setTextSize(line.getValueTextSize() * mDensity);
                mTextPaint.setColor(mData.getValueTextColor(set));
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                for (int i = 0; i < count; i++) {
                    // Values use a fixed one-decimal pattern, not the set's value formatter as in
                    // the library, so 12.34 is written as 12.3 and 12.0 as 12.
                    String text = new DecimalFormat("#.#").format(set.getEntryForIndex(i).getY());
                    canvas.drawText(text, pts[2 * i], pts[2 * i + 1] - radius - 2 * mDensity, mTextPaint);
                }
            }
        }
    }

    @Override
    protected Entry entryFor(Highlight h) {
        ILineDataSet set = mData == null ? null : mData.getDataSetByIndex(h.getDataSetIndex());
        if (set == null) {
            return null;
        }
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == h.getX()) {
                return set.getEntryForIndex(i);
            }
        }
        return null;
    }

    @Override
    protected MPPointF markerPosition(Entry e, Highlight h) {
        float[] pt = {e.getX(), e.getY()};
        transformerFor(mData.getDataSetByIndex(h.getDataSetIndex())).pointValuesToPixel(pt);
        return new MPPointF(pt[0], pt[1]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null || !hasValues()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDragging = false;
                getParent().requestDisallowInterceptTouchEvent(mDragEnabled);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragEnabled && (mDragging || Math.abs(event.getX() - mDownX) > 8 * mDensity)) {
                    mDragging = true;
                    float perPixel = (mLeftTransformer.getXMax() - mLeftTransformer.getXMin())
                            / Math.max(1f, mViewPortHandler.contentRight() - mViewPortHandler.contentLeft());
                    mViewLeftX = mLeftTransformer.getXMin() - (event.getX() - mLastX) * perPixel;
                    mLastX = event.getX();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A tap on the point already highlighted highlights it again, unlike the library,
                // which clears the highlight on such a tap.
                if (!mDragging && mHighlightPerTap) {
                    highlightNearest(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    private void highlightNearest(float px, float py) {
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            ILineDataSet set = mData.getDataSetByIndex(s);
            Transformer trans = transformerFor(set);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float[] pt = {e.getX(), e.getY()};
                trans.pointValuesToPixel(pt);
                // There is no distance limit, so any tap that reaches this method picks some
                // point, unlike the library, which ignores taps beyond its maximum highlight
                // distance.
                float distance = Math.abs(pt[0] - px) * 4 + Math.abs(pt[1] - py);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        mHighlight = best;
        invalidate();
    }
}
