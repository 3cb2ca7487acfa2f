package com.brivevia.medibasehealth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list inside a MyScrollView. It scrolls itself while it can move in the drag's direction; at
 * its top or bottom it lets the outer scroll view take the drag.
 */
public class MyListView extends ListView {
    private MyScrollView mScrollView;
    private float mLastY;

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollview(MyScrollView scrollView) {
        mScrollView = scrollView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mScrollView != null) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                mLastY = ev.getY();
                mScrollView.requestDisallowInterceptTouchEvent(true);
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                // A drag down (dy > 0) moves the list toward its top.
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                boolean canMove = dy > 0 ? canScrollVertically(-1) : canScrollVertically(1);
                mScrollView.requestDisallowInterceptTouchEvent(canMove);
            }
        }
        return super.onTouchEvent(ev);
    }
}
