/*
 * Small centered popup offering update, delete and cancel for an item. Update and delete each
 * close the dialog and then call their own listener with true, so both listeners must be set
 * before the user can tap; cancel only closes it. setDetail decides whether the update choice is
 * offered. The context passed in must be MainActivity, because the constructor casts to it.
 */
package com.brivevia.medibasehealth.Dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.utils.DisplayUtil;

public class DataUpdateAndDeleteDialog extends Dialog {

	private static final String TAG = "DataUpdateAndDeleteDialog";
	MainActivity    mContext;
	private View         mViewLine;
	private TextView     mTxtUpdate;
    private TextView     mTxtDelete,mTxtCancel;

    OnUpdateLisnter mOnUpdateLisnter;

    public void setOnUpdateLisnter(OnUpdateLisnter onUpdateLisnter) {
        mOnUpdateLisnter = onUpdateLisnter;
    }

    public interface OnUpdateLisnter {
        void OnUpdate(boolean isUpdate);
    }

    public void setOnDeleteLisnter(OnDeleteLisnter onDeleteLisnter) {
        mOnDeleteLisnter = onDeleteLisnter;
    }

    OnDeleteLisnter mOnDeleteLisnter;

    public interface OnDeleteLisnter {
        void OnDelete(boolean isDelete);
    }

    public DataUpdateAndDeleteDialog(Context context) {
        super(context, R.style.MyDialog);//dialog style.xml 自定义样式
        // The cast throws ClassCastException for any context other than MainActivity.
        this.mContext = (MainActivity) context;
        this.initview(context);
    }

    private void initview(Context context) {
        Activity         activity   = (Activity) context;
        LayoutInflater   inflater   = activity.getLayoutInflater();
        @SuppressLint("InflateParams") View             popView    = inflater.inflate(R.layout.update_delete_popupwindow, null);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        // Integer division comes first: a width of 1080 gives 1080 / 5 = 216, then 216 * 2 = 432.
        wmlp.width = DisplayUtil.getScreenWidth(activity) / 5 * 2;
        wmlp.gravity = Gravity.CENTER;
        wmlp.alpha = (float) 0.9;
        setContentView(popView, wmlp);
        findViews();
	}

    private void findViews() {
        mTxtUpdate = findViewById(R.id.txt_update);
        mViewLine = findViewById(R.id.view_line);
        mTxtDelete = findViewById(R.id.txt_delete);
        mTxtCancel = findViewById(R.id.txt_cancel);

        mTxtUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs; an unset listener throws here after
                // the dismiss.
                dismiss();
                mOnUpdateLisnter.OnUpdate(true);
            }
        });

        mTxtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mOnDeleteLisnter.OnDelete(true);
            }
        });

        mTxtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Mode 1 keeps every choice; any other value hides the update choice and its divider, leaving
     * delete and cancel.
     */
    public void setDetail(int mode) {
        switch (mode) {
            case 1:
                break;
            default:
                mTxtUpdate.setVisibility(View.GONE);
                mViewLine.setVisibility(View.GONE);
                break;
        }
    }
}
