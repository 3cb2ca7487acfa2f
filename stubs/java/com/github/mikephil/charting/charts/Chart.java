/*
 * Stand-in for part of MPAndroidChart (v3.1.0 API), which no served registry holds: only the
 * members this app calls, written from its callers.
 */
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * A chart is a plain view that holds its data and draws it in onDraw: the no-data text while it
 * has nothing to show, else the chart itself, its legend, description and marker.
 */
public abstract class Chart<T extends ChartData<?>> extends View {
    protected T mData;
    protected Description mDescription = new Description();
    protected Legend mLegend = new Legend();
    protected IMarker mMarker;
    protected Highlight mHighlight;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected String mNoDataText = "No chart data available.";
    protected int mNoDataTextColor = Color.rgb(247, 189, 51);
    protected boolean mTouchEnabled = true;
    protected boolean mHighlightPerTap = true;
    protected float mDragDecelerationFrictionCoef = 0.9f;
    protected final float[] mExtraOffsets = new float[4];
    /** Share of the data drawn along x and up y, raised to 1 by animateX / animateY. */
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;
    protected final float mDensity;
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void clear() {
        mData = null;
        mHighlight = null;
        invalidate();
    }

    /**
     * This stub only redraws. Ranges and the legend are worked out again on every draw, whereas
     * the library recomputes min/max, axes, legend and offsets in this call.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextColor(int color) {
        mNoDataTextColor = color;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTap = enabled;
    }

    /**
     * The value is only stored. This stub has no fling, so nothing decelerates, unlike the
     * library, which keeps a dragged chart moving and slows it by this factor.
     */
    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = coef;
    }

    /** Room (dp) kept free around the chart: left, top, right, bottom. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraOffsets[0] = left;
        mExtraOffsets[1] = top;
        mExtraOffsets[2] = right;
        mExtraOffsets[3] = bottom;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    /** null clears the highlight; else the first one is shown. */
    public void highlightValues(Highlight[] highs) {
        // Only the first highlight is kept and gets a marker, unlike the library, which keeps
        // every highlight given and draws a marker for each.
        mHighlight = highs == null || highs.length == 0 ? null : highs[0];
        invalidate();
    }

    public void animateX(int durationMillis) {
        animatePhase(durationMillis, Easing.Linear, true);
    }

    public void animateY(int durationMillis) {
        animatePhase(durationMillis, Easing.Linear, false);
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        animatePhase(durationMillis, easing, false);
    }

    private void animatePhase(int durationMillis, TimeInterpolator easing, final boolean x) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (x) {
                    mPhaseX = (float) animation.getAnimatedValue();
                } else {
                    mPhaseY = (float) animation.getAnimatedValue();
                }
                invalidate();
            }
        });
        if (x) {
            mPhaseX = 0f;
        } else {
            mPhaseY = 0f;
        }
        animator.start();
    }

    /** Whether there is anything to draw. */
    protected abstract boolean hasValues();

    /** The legend's entries for the data, before the legend's extra ones. */
    protected abstract List<LegendEntry> dataLegendEntries();

    /** Draws the chart into the content area the ViewPortHandler holds. */
    protected abstract void drawChart(Canvas canvas);

    /** The entry h points at, or null when there is none. */
    protected abstract Entry entryFor(Highlight h);

    /** Where the entry e is drawn, for the marker. */
    protected abstract MPPointF markerPosition(Entry e, Highlight h);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Data that is present but holds no entries also shows the no-data text here. The library
        // shows that text only while the data is null and otherwise draws an empty chart.
        if (mData == null || !hasValues()) {
            if (mNoDataText != null && mNoDataText.trim().length() > 0) {
                mTextPaint.setColor(mNoDataTextColor);
                mTextPaint.setTextSize(12 * mDensity);
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            }
            return;
        }
        RectF area = new RectF(getPaddingLeft() + mExtraOffsets[0] * mDensity, getPaddingTop() + mExtraOffsets[1] * mDensity,
                getWidth() - getPaddingRight() - mExtraOffsets[2] * mDensity, getHeight() - getPaddingBottom() - mExtraOffsets[3] * mDensity);
        drawLegend(canvas, area);
        mViewPortHandler.restrainViewPort(area.left, area.top, area.right, area.bottom);
        drawChart(canvas);
        drawDescription(canvas);
        if (mMarker != null && mHighlight != null) {
            Entry entry = entryFor(mHighlight);
            if (entry != null) {
                MPPointF pos = markerPosition(entry, mHighlight);
                mMarker.refreshContent(entry, mHighlight);
                mMarker.draw(canvas, pos.x, pos.y);
            }
        }
    }

    /**
     * Draws the legend at its place and, unless it is drawn inside, takes its room from area.
     */
    private void drawLegend(Canvas canvas, RectF area) {
        if (!mLegend.isEnabled()) {
            return;
        }
        List<LegendEntry> entries = dataLegendEntries();
        for (LegendEntry extra : mLegend.getExtraEntries()) {
            if (extra != null) {
                entries.add(extra);
            }
        }
        if (entries.isEmpty()) {
            return;
        }
        mTextPaint.setTextSize(mLegend.getTextSize() * mDensity);
        mTextPaint.setColor(mLegend.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float form = 8 * mDensity;
        float gap = 3 * mDensity;
        float lineHeight = Math.max(form, mTextPaint.getFontSpacing());
        boolean vertical = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float[] widths = new float[entries.size()];
        float total = 0;
        float widest = 0;
        for (int i = 0; i < widths.length; i++) {
            String label = entries.get(i).label == null ? "" : entries.get(i).label;
            widths[i] = form + gap + mTextPaint.measureText(label);
            total += widths[i] + (i > 0 ? mLegend.getXEntrySpace() * mDensity : 0);
            widest = Math.max(widest, widths[i]);
        }
        float blockWidth = vertical ? widest : Math.min(total, area.width());
        float blockHeight = vertical ? entries.size() * (lineHeight + mLegend.getYEntrySpace() * mDensity) : lineHeight;
        float left;
        switch (mLegend.getHorizontalAlignment()) {
            case RIGHT:
                left = area.right - blockWidth;
                break;
            case CENTER:
                left = area.centerX() - blockWidth / 2;
                break;
            default:
                left = area.left;
        }
        float top;
        switch (mLegend.getVerticalAlignment()) {
            case TOP:
                top = area.top;
                break;
            case CENTER:
                top = area.centerY() - blockHeight / 2;
                break;
            default:
                top = area.bottom - blockHeight;
        }
        float x = left;
        float y = top;
        for (int i = 0; i < widths.length; i++) {
            LegendEntry entry = entries.get(i);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(entry.formColor);
            float mid = y + lineHeight / 2;
            // Only LINE gets a thin bar. Every other visible form, CIRCLE included, is drawn as a
            // square, and the entry's own form size and line width are ignored, unlike the
            // library, which draws circles round and honours those sizes.
            if (entry.form == Legend.LegendForm.LINE) {
                canvas.drawRect(x, mid - mDensity, x + form, mid + mDensity, mPaint);
            } else if (entry.form != Legend.LegendForm.NONE && entry.form != Legend.LegendForm.EMPTY) {
                canvas.drawRect(x, mid - form / 2, x + form, mid + form / 2, mPaint);
            }
            canvas.drawText(entry.label == null ? "" : entry.label, x + form + gap, mid - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
            if (vertical) {
                y += lineHeight + mLegend.getYEntrySpace() * mDensity;
            } else {
                x += widths[i] + mLegend.getXEntrySpace() * mDensity;
            }
        }
        if (mLegend.isDrawInsideEnabled()) {
            return;
        }
        if (vertical && mLegend.getHorizontalAlignment() != Legend.LegendHorizontalAlignment.CENTER) {
            if (mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT) {
                area.left += blockWidth + gap;
            } else {
                area.right -= blockWidth + gap;
            }
        } else if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
            area.top += blockHeight + gap;
        } else if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) {
            area.bottom -= blockHeight + gap;
        }
    }

    private void drawDescription(Canvas canvas) {
        if (mDescription == null || !mDescription.isEnabled() || mDescription.getText() == null
                || mDescription.getText().isEmpty()) {
            return;
        }
        mTextPaint.setTextSize(mDescription.getTextSize() * mDensity);
        mTextPaint.setColor(mDescription.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        MPPointF position = mDescription.getPosition();
        if (position != null) {
            canvas.drawText(mDescription.getText(), position.x, position.y, mTextPaint);
        } else {
            canvas.drawText(mDescription.getText(), getWidth() - getPaddingRight() - 5 * mDensity,
                    getHeight() - getPaddingBottom() - 5 * mDensity, mTextPaint);
        }
    }
}
