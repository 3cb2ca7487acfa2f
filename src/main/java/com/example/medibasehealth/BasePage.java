/*
 * Common FrameLayout base for the tab pages that MainActivity places in its content frame; it adds
 * no behavior of its own.
 */
package com.example.medibasehealth;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BasePage extends FrameLayout {

    public BasePage(Context context) {
        super(context);
    }

    public BasePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
