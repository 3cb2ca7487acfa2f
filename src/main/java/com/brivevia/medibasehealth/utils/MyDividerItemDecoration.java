/*
 * Draws the theme's listDivider between the rows of a RecyclerView. getItemOffsets reserves the
 * divider's intrinsic size after each row that gets one: below it in a vertical list, to its right
 * in a horizontal one. onDraw then paints the drawable into that reserved gap. Both use
 * hasDivider, so the space and the drawing always match.
 */
package com.brivevia.medibasehealth.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list divider (the theme's listDivider) between the rows of a vertical or horizontal list;
 * after the last row too when drawLast is true.
 */
public class MyDividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private final Drawable mDivider;
    private final int mOrientation;
    private final boolean mDrawLast;

    public MyDividerItemDecoration(Context context, int orientation, boolean drawLast) {
        // If the theme defines no listDivider, mDivider is null, and hasDivider then turns off
        // every offset and every draw.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        // The TypedArray must be recycled once the drawable has been read.
        a.recycle();
        mOrientation = orientation;
        mDrawLast = drawLast;
    }

    private boolean hasDivider(View child, RecyclerView parent, RecyclerView.State state) {
        // For example, with 5 items, positions 0 to 3 get a divider and position 4 gets one only
        // if mDrawLast is true. A child being removed reports -1, which counts as not last.
        return mDivider != null && (mDrawLast || parent.getChildAdapterPosition(child) < state.getItemCount() - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent, state)) {
            // Rows without a divider get no extra space.
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == VERTICAL) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent, state)) {
                continue;
            }
            if (mOrientation == VERTICAL) {
                // The divider fills the gap below the child reserved in getItemOffsets, spanning
                // the parent's width inside its padding.
                int top = child.getBottom();
                mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mDivider.getIntrinsicHeight());
            } else {
                // The divider starts at the child's right edge and spans the parent's height
                // inside its padding.
                int left = child.getRight();
                mDivider.setBounds(left, parent.getPaddingTop(), left + mDivider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }
}
