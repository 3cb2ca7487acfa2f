/*
 * Stand-in for part of MPAndroidChart (v3.1.0 API), which no served registry holds: only the
 * members this app calls, written from its callers.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

/**
 * A pie of the data set's entries, each slice in its colour with its value (a percentage when
 * so set) and label, around an optional hole with a centre text. A tap pulls the slice out.
 * Turning the pie by dragging is not handled; that switch is only kept.
 */
public class PieChart extends Chart<PieData> {
    private boolean mUsePercentValues = false;
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private float mHoleRadiusPercent = 50f;
    private boolean mDrawCenterText = true;
    private CharSequence mCenterText = "";
    private int mEntryLabelColor = Color.WHITE;
    private float mEntryLabelTextSize = 13f;
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;
    private final RectF mCircle = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return mUsePercentValues;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    /** Hole radius in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    /** Label text size in dp; 0 draws no labels. */
    public void setEntryLabelTextSize(float size) {
        mEntryLabelTextSize = size;
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        // Only stored in this stub, which turns nothing; in the library's PieChart, dragging turns
        // the pie while this is enabled.
        mRotationEnabled = enabled;
    }

    @Override
    protected boolean hasValues() {
        return mData.getDataSet().getEntryCount() > 0;
    }

    @Override
    protected List<LegendEntry> dataLegendEntries() {
        List<LegendEntry> entries = new ArrayList<>();
        PieDataSet set = mData.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            entries.add(new LegendEntry(set.getEntryForIndex(i).getLabel(), mLegend.getForm(), Float.NaN, Float.NaN, null, set.getColor(i)));
        }
        return entries;
    }

    private float total() {
        float total = 0;
        for (PieEntry e : mData.getDataSet().getValues()) {
            total += Math.abs(e.getValue());
        }
        return total;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = mData.getDataSet();
        float shift = set.getSelectionShift() * mDensity;
        float radius = Math.max(0, Math.min(mViewPortHandler.getContentRect().width(), mViewPortHandler.getContentRect().height()) / 2 - shift);
        float cx = mViewPortHandler.getContentRect().centerX();
        float cy = mViewPortHandler.getContentRect().centerY();
        mCircle.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float total = total();
        float holeRadius = mDrawHole ? radius * mHoleRadiusPercent / 100f : 0f;
        if (total > 0) {
            float angle = mRotationAngle;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setPathEffect(null);
            for (int i = 0; i < set.getEntryCount(); i++) {
                float sweep = Math.abs(set.getEntryForIndex(i).getValue()) / total * 360f * mPhaseY;
                mPaint.setColor(set.getColor(i));
                RectF oval = mCircle;
                if (mHighlight != null && (int) mHighlight.getX() == i) {
                    double mid = Math.toRadians(angle + sweep / 2);
                    oval = new RectF(mCircle);
                    oval.offset((float) Math.cos(mid) * shift, (float) Math.sin(mid) * shift);
                }
                canvas.drawArc(oval, angle, sweep, true, mPaint);
                angle += sweep;
            }
        }
        // Only the hole is drawn here, whereas the library's PieChart also draws a translucent
        // ring around the hole by default.
        if (mDrawHole) {
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, holeRadius, mPaint);
        }
        if (total > 0) {
            drawValues(canvas, set, total, cx, cy, (radius + holeRadius) / 2);
        }
        if (mDrawCenterText && mCenterText.length() > 0) {
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTextSize(12 * mDensity);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            // The centre text is drawn as one line of plain text, so line breaks and styling spans
            // are lost; the library lays it out over several lines and keeps its spans.
            canvas.drawText(mCenterText.toString(), cx, cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
        }
    }

    private void drawValues(Canvas canvas, PieDataSet set, float total, float cx, float cy, float labelRadius) {
        ValueFormatter formatter = mData.getValueFormatter();
        float angle = mRotationAngle;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = Math.abs(e.getValue()) / total * 360f * mPhaseY;
            double mid = Math.toRadians(angle + sweep / 2);
            angle += sweep;
            if (e.getValue() == 0) {
                continue;
            }
            float x = cx + (float) Math.cos(mid) * labelRadius;
            float y = cy + (float) Math.sin(mid) * labelRadius;
            if (set.isDrawValuesEnabled()) {
                float value = mUsePercentValues ? Math.abs(e.getValue()) / total * 100f : e.getValue();
                mTextPaint.setColor(set.getValueTextColor());
                mTextPaint.setTextSize(set.getValueTextSize() * mDensity);
                canvas.drawText(formatter != null ? formatter.getFormattedValue(value) : String.valueOf(value), x, y, mTextPaint);
            }
            if (mEntryLabelTextSize > 0 && e.getLabel() != null) {
                mTextPaint.setColor(mEntryLabelColor);
                mTextPaint.setTextSize(mEntryLabelTextSize * mDensity);
                canvas.drawText(e.getLabel(), x, y + mTextPaint.getTextSize(), mTextPaint);
            }
        }
    }

    @Override
    protected Entry entryFor(Highlight h) {
        int index = (int) h.getX();
        PieDataSet set = mData == null ? null : mData.getDataSet();
        return set != null && index >= 0 && index < set.getEntryCount() ? set.getEntryForIndex(index) : null;
    }

    @Override
    protected MPPointF markerPosition(Entry e, Highlight h) {
        // The marker always sits at the pie's centre in this stub, while the library's PieChart
        // places it out on the highlighted slice.
        return new MPPointF(mCircle.centerX(), mCircle.centerY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null || !hasValues()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && mHighlightPerTap) {
            float dx = event.getX() - mCircle.centerX();
            float dy = event.getY() - mCircle.centerY();
            if (Math.hypot(dx, dy) > mCircle.width() / 2 || total() <= 0) {
                mHighlight = null;
            } else {
                float touched = (float) Math.toDegrees(Math.atan2(dy, dx));
                float angle = ((touched - mRotationAngle) % 360 + 360) % 360;
                PieDataSet set = mData.getDataSet();
                float start = 0;
                for (int i = 0; i < set.getEntryCount(); i++) {
                    float sweep = Math.abs(set.getEntryForIndex(i).getValue()) / total() * 360f;
                    if (angle < start + sweep) {
                        // Tapping the slice that is already highlighted keeps it highlighted here;
                        // the library's pie chart clears the highlight on such a repeat tap.
                        mHighlight = new Highlight(i, set.getEntryForIndex(i).getValue(), 0);
                        break;
                    }
                    start += sweep;
                }
            }
            invalidate();
        }
        return true;
    }
}
