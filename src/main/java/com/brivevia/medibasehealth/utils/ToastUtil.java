package com.brivevia.medibasehealth.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A short toast with the given text. layout is a layout resource whose root TextView shows the
 * text; 0 uses the system toast.
 */
public class ToastUtil {
    private final Toast mToast;

    public ToastUtil(Context context, int layout, String text) {
        mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        if (layout != 0) {
            View view = LayoutInflater.from(context).inflate(layout, null);
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            }
            mToast.setView(view);
        }
    }

    public void show() {
        mToast.show();
    }
}
