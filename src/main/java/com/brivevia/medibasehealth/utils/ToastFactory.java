package com.brivevia.medibasehealth.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastFactory {
    private static Toast mToast;

    public static Toast buildToast(Context context){
        if (mToast == null){
            // The Toast is built once from the first caller's application context, and later calls
            // return that same Toast.
            mToast = Toast.makeText(context.getApplicationContext(),"",Toast.LENGTH_SHORT);
        }
        return mToast;
    }
}
