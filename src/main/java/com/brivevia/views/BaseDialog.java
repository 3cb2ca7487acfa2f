/*
 * Base dialog that keeps the creating context and a handler for subclasses; when it leaves its
 * window it resets aBoolean to true and removes pending messages with what 111 from that handler.
 */
package com.brivevia.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.WindowManager;

public class BaseDialog extends Dialog {

    public Context mContext;

    private String TAG = "BaseDialog";

    //第一关闭检测状态
    protected boolean aBoolean = true;

    protected Handler mhandler = new Handler();


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        aBoolean = true;
        mhandler.removeMessages(111);
    }

    protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public BaseDialog(Context context) {
        super(context);

    }

    /**
     * Only this constructor stores mContext and keeps the soft keyboard hidden; the other two
     * leave mContext null.
     */
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

}
