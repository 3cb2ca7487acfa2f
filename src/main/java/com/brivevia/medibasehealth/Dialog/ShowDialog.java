/*
 * Shows a centered, slightly translucent dialog holding one text message that callers set through
 * setText after construction.
 */
package com.brivevia.medibasehealth.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.utils.DisplayUtil;

public class ShowDialog extends Dialog {

    private TextView mTxtShow;

    public ShowDialog(Context context) {
        super(context, R.style.MyDialog);
        initview(context);
    }

    private void initview(Context context) {
        Activity ownerActivity = (Activity) context;
        LayoutInflater layoutInflater = ownerActivity.getLayoutInflater();
        View rootView = layoutInflater.inflate(R.layout.dialog_show, null);

        setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Width is the DisplayUtil screen width less 200, as a side margin.
        lp.width = DisplayUtil.getScreenWidth(ownerActivity) - 200;
        lp.gravity = Gravity.CENTER;
        lp.alpha = 0.9f;

        setContentView(rootView, lp);

        findViews();

    }

    private void findViews() {
        mTxtShow = (TextView) findViewById(R.id.txt_show);
    }

    /**
     * Works as soon as the constructor returns, because findViews has already bound the text view.
     */
    public void setText(String s) {
        mTxtShow.setText(s);
    }
}
