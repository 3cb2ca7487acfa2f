/*
 * Shows a message with a single OK button and runs a caller's callback once it is pressed. setText
 * fills the message, and OK dismisses the dialog and then calls OnClick. Outside touches do not
 * close it, but the back key still can, and in that case the callback is not called.
 */
package com.brivevia.medibasehealth.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brivevia.medibasehealth.R;

public class ReportNoDataDialog extends Dialog {
    private TextView mTxtShow;
    private Button mBtnOk;

    /**
     * Callback run after OK, once dismiss() has been called.
     */
    public interface OnClick {
        void OnClick();
    }

    OnClick mOnClick;

    public void setOnClick(OnClick onClick) {
        mOnClick = onClick;
    }

    public ReportNoDataDialog(Context context) {
        super(context, R.style.MyDialog);
        initview(context);
    }

    private void initview(Context context) {
        LayoutInflater inflater = null;
        Activity activity = (Activity) context;
        inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.report_nodata_dialog_show, null);
        this.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
        localLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        localLayoutParams.alpha = 0.9f;
        this.setContentView(layout, localLayoutParams);
        findViews();
        // The listener is attached after findViews, because mBtnOk is null until then.
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // There is no null check, so setOnClick must be called before the user can press
                // OK.
                mOnClick.OnClick();
            }
        });
    }

    private void findViews() {
        mTxtShow = (TextView) findViewById(R.id.txt_show);
        mBtnOk = (Button) findViewById(R.id.btn_ok);
    }

    /**
     * 赋值
     *
     * @param text
     */
    public void setText(String text) {
        mTxtShow.setText(text);
    }
}
