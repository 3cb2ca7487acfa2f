/*
 * Shows the sketch_map_nibp_dialog layout in a MyDialog-styled dialog that closes in two ways: by
 * tapping the rl_close view or by touching outside it. All setup happens in the constructor, so
 * the dialog is ready to show as soon as it is created.
 */
package com.example.medibasehealth.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.example.medibasehealth.R;
import com.example.medibasehealth.utils.DisplayUtil;

public class SketchMapNibpDialog extends Dialog {

    Context mContext;
    private RelativeLayout mRlClose;

    public SketchMapNibpDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
        initview(context);
    }

    private void initview(Context mContext) {
        // Only an Activity context works; any other Context type throws ClassCastException during
        // construction.
        Activity targetActivity = (Activity) mContext;
        LayoutInflater mInflater = targetActivity.getLayoutInflater();
        View mDialogView = mInflater.inflate(R.layout.sketch_map_nibp_dialog, null);
        this.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams mAttributes = new WindowManager.LayoutParams();
        mAttributes.width = DisplayUtil.getScreenWidth(targetActivity) - 70;

        mAttributes.gravity = Gravity.CENTER;
        mAttributes.alpha = 0.90f;
        this.setContentView(mDialogView, mAttributes);
        // Must follow setContentView, because findViewById searches the content set there and
        // would return null before it, so the listener call in findViews would fail.
        findViews();
    }


    private void findViews() {
        mRlClose = findViewById(R.id.rl_close);
        mRlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
