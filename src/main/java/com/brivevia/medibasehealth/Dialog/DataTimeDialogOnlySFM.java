/*
 * Dialog that lets the user pick a time of day on a 24-hour TimePicker and hands back the hour and
 * minute as two-digit strings. The caller registers an onSelectDate callback and may preset the
 * time with setTime; OK reads the picker, pads both parts and calls the callback before
 * dismissing, while Cancel just dismisses. The context must be an Activity, since the layout is
 * inflated through it.
 */
package com.brivevia.medibasehealth.Dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.brivevia.devices.bt4.BleLog;
import com.brivevia.medibasehealth.R;

public class DataTimeDialogOnlySFM extends Dialog {
    /**
     * Two-digit hour text, such as "07", kept in step with the picker by its listener, setTime and
     * the OK handler.
     */
    String             mhour;
    String             mMinute;
    onSelectDate       mOnSelectDate;
    Context            mContext;
    private static final String TAG = "DataTimeDialogOnlySFM";
    private TimePicker   mTimePicker;
    private LinearLayout mButtonGroup;
    private Button       mCancelButton;
    private View         mButtonVerticalDivider;
    private Button       mOkButton;

    public void setOnSelectDate(onSelectDate onSelectDate) {
        mOnSelectDate = onSelectDate;
    }

    public DataTimeDialogOnlySFM(Context context) {
        super(context, R.style.MyDialog);//dialog style.xml 自定义样式
        this.mContext = context;
        this.initview(context);
    }

    private void initview(Context context) {
        Activity           activity = (Activity) context;
        LayoutInflater     inflater = activity.getLayoutInflater();
        @SuppressLint("InflateParams") View               popView  = inflater.inflate(R.layout.select_datetime_to_sfm, null);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.gravity = Gravity.CENTER;
        wmlp.alpha = (float) 0.9;
        setContentView(popView, wmlp);
        findViews();
    }

    private void findViews() {
        mTimePicker = (TimePicker) findViewById(R.id.timePicker);
        mButtonGroup = (LinearLayout) findViewById(R.id.buttonGroup);
        mCancelButton = (Button) findViewById(R.id.cancelButton);
        mButtonVerticalDivider = findViewById(R.id.buttonVerticalDivider);
        mOkButton = (Button) findViewById(R.id.okButton);
        // Stops the picker's inner fields from taking focus, so the time changes through the
        // picker controls.
        mTimePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        mTimePicker.setIs24HourView(true);
        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                BleLog.e(TAG, "onTimeChanged: " + hourOfDay + "\t" + minute);
                // Pads single digits with a leading zero: 7 becomes "07", while 15 stays "15".
                mhour = hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "";
                mMinute = minute < 10 ? "0" + minute : minute + "";
            }
        });
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mhour and mMinute are taken from the time the picker shows, and
                // mOnSelectDate has to be set before OK is tapped.
                int hourOfDay = mTimePicker.getCurrentHour();
                int minute = mTimePicker.getCurrentMinute();
                mhour = hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "";
                mMinute = minute < 10 ? "0" + minute : minute + "";
                mOnSelectDate.onSelect(mhour, mMinute);
                dismiss();
            }
        });
    }

    /**
     * Call after construction, once the picker has been found. Only on API level 23 (M) and above
     * do the picker and the stored strings change; on older versions the call does nothing.
     */
    public void setTime(int hour, int minute) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTimePicker.setHour(hour);
            mhour = hour < 10 ? "0" + hour : hour + "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTimePicker.setMinute(minute);
            mMinute = minute < 10 ? "0" + minute : minute + "";
        }
    }

    /**
     * Receives the chosen hour and minute, each as two-digit text from "00" upward.
     */
    public interface onSelectDate {
        void onSelect(String hour, String minute);
    }

}
