/*
 * Stand-in for SuperSwipeRefreshLayout (com.github.nuptboyzhb.lib), which no served registry
 * holds: only the members this app calls, written from its callers, handing on to the served
 * androidx SwipeRefreshLayout.
 */
package com.github.nuptboyzhb.lib;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** Pull-to-refresh around one child list; a pull far enough calls onRefresh. */
public class SuperSwipeRefreshLayout extends SwipeRefreshLayout {

    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }

    public SuperSwipeRefreshLayout(Context context) {
        super(context);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The androidx layout reports only the refresh, so onPullDistance and onPullEnable are not called. */
    public void setOnPullRefreshListener(final OnPullRefreshListener listener) {
        setOnRefreshListener(listener == null ? null : new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }
}
