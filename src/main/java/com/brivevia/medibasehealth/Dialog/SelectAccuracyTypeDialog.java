/*
 * Offers two choices in a dialog two fifths of the screen wide and reports the pick as 1 for the
 * first text view or 2 for the second. Each tap dismisses the dialog and then calls the listener.
 * The listener has no null check, so it must be set before a choice is made. The host must be a
 * BabyHealthActivity, because the constructor casts the context to it.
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

import com.brivevia.medibasehealth.Measure.BabySPO2.BabyHealthActivity;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.utils.DisplayUtil;

public class SelectAccuracyTypeDialog extends Dialog {
    private static final String TAG = "SelectHypoxiaTypeDialog";
    BabyHealthActivity mContext;
    private TextView mTxt1, mTxt2;

    /**
     * Receives 1 or 2, matching txt_1 or txt_2 in the layout.
     */
    public interface OnSelectLisnter {
        void OnSelect(int i);
    }

    OnSelectLisnter mOnSelectLisnter;

    public void setOnSelectLisnter(OnSelectLisnter onSelectLisnter) {
        mOnSelectLisnter = onSelectLisnter;
    }

    public SelectAccuracyTypeDialog(Context context) {
        super(context, R.style.MyDialog);
        // The cast throws ClassCastException for any other host activity.
        this.mContext = (BabyHealthActivity) context;
        initview(context);
    }

    private void initview(Context context) {
        LayoutInflater inflater;
        Activity activity = (Activity) context;
        inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.accuracy_type_dialog_layout, null);
        this.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
        int screenwidth = DisplayUtil.getScreenWidth(activity);
        // Integer division first: 1080/5 = 216, then 216*2 = 432 pixels wide.
        int newscreenwidth = screenwidth / 5 * 2;
        localLayoutParams.width = newscreenwidth;
        localLayoutParams.gravity = Gravity.CENTER;
        localLayoutParams.alpha = 0.9f;
        this.setContentView(layout, localLayoutParams);
        findViews();
    }

    private void findViews() {
        mTxt1 = (TextView) findViewById(R.id.txt_1);
        mTxt2 = (TextView) findViewById(R.id.txt_2);
        mTxt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so the callback can open another
                // dialog without this one still on top.
                dismiss();
                mOnSelectLisnter.OnSelect(1);
            }
        });
        mTxt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mOnSelectLisnter.OnSelect(2);
            }
        });
    }
}
