package com.brivevia.medibasehealth.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A scroll view holding a MyListView. A touch that starts on the list goes to the list, which
 * hands the drag back when it can move no further.
 */
public class MyScrollView extends ScrollView {
    private MyListView mListView;
    private final Rect mListRect = new Rect();

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListView(MyListView listView) {
        mListView = listView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mListView != null && ev.getAction() == MotionEvent.ACTION_DOWN && mListView.isShown()) {
            mListView.getDrawingRect(mListRect);
            offsetDescendantRectToMyCoords(mListView, mListRect);
            if (mListRect.contains((int) ev.getX(), (int) ev.getY() + getScrollY())) {
                super.onInterceptTouchEvent(ev);
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
