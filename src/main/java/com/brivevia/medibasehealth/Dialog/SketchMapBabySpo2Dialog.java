/*
 * Shows the sketch_map_baby_spo2_dialog layout as a centred, slightly translucent dialog that
 * closes on a tap outside it or on its close area. All setup happens in the constructor, so a
 * caller just creates it with an Activity and calls show().
 */
package com.brivevia.medibasehealth.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.utils.DisplayUtil;

public class SketchMapBabySpo2Dialog extends Dialog {

    Context mContext;

    private RelativeLayout mRlClose;

    public SketchMapBabySpo2Dialog(Context context) {
        super(context, R.style.MyDialog);
        this.mContext = context;
        initview(context);
    }

    /**
     * The cast requires an Activity as the context; any other Context throws ClassCastException.
     */
    private void initview(Context context) {

        Activity activity = (Activity)context;
        View view = activity.getLayoutInflater().inflate(R.layout.sketch_map_baby_spo2_dialog, null);

        setCanceledOnTouchOutside(true);
        final WindowManager.LayoutParams windowManager = new WindowManager.LayoutParams();

        // Width is 70 less than the width DisplayUtil reports, e.g. 1080 becomes 1010.
        windowManager.width = DisplayUtil.getScreenWidth(activity) - 70;


        windowManager.gravity = Gravity.CENTER;
        windowManager.alpha = 0.9f; // 值为0-1，1为完全不透明

        this.setContentView(view, windowManager);

        findViews();

    }

    private void findViews() {

        mRlClose = (RelativeLayout)findViewById(R.id.rl_close);
        mRlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

}
