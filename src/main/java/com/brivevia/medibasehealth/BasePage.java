package com.brivevia.medibasehealth;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Plain FrameLayout. The two constructors allow creation from code and from XML layouts.
 */
public class BasePage extends FrameLayout {
    /**
     * Number of the latest query a page has sent; a page that queries drops the reply to an
     * older one.
     */
    protected int mQuerySeq;

    public BasePage(@NonNull Context context) {
        super(context);
    }

    public BasePage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
