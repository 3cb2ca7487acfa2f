/*
 * Shows a centered date-picker dialog whose year, month and day columns can each be hidden, and
 * reports the picked date to a callback. The constructor stores the visibility flags, the listener
 * and the preselected date string, then builds the view in init. init parses that string with a
 * pattern chosen by the day flag, seeds the picker and hides the columns. The OK button maps the
 * visible-column combination to a type code and hands a Date plus that code to the listener; both
 * buttons dismiss the dialog.
 */
package com.brivevia.medibasehealth.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.utils.DisplayUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 自定义的日期选择弹框
 */

public class DateTimeDialogOnlyYMD extends Dialog implements View.OnClickListener {
    private static final String TAG = "DateTimeDialogOnlyYMD";

    private Button cancleButton;
    private Button okButton;
    private MyOnDateSetListener onDateSetListener;
    private boolean isDayVisible = true;
    private boolean isMonthVisible = true;
    private boolean isYearVisible = true;
    private String data;
    private DatePicker mDatePicker;

    /**
     * Every field that init reads must be set before the init call at the end, since init parses
     * sSelected and hides columns according to these flags.
     */
    public DateTimeDialogOnlyYMD(Context context, MyOnDateSetListener callBack, boolean isDayVisible, boolean isMonthVisible, boolean isYearVisible,String sSelected) {
        super(context, R.style.MyDialog);
        this.isDayVisible = isDayVisible;
        this.isMonthVisible = isMonthVisible;
        this.isYearVisible = isYearVisible;
        onDateSetListener = callBack;
        this.isDayVisible = isDayVisible;
        data=sSelected;
        init(context);
    }

    private int measureWidth;


    /**
     * 初始化布局
     */
    private void init(Context context) {
        // The context must be an Activity; any other Context fails this cast.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View mRootView = inflater.inflate(R.layout.view_date_picker_dialog, null);
//        设置触摸对话框意外的地方取消对话框
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Width is the DisplayUtil screen width less 200, leaving a side margin; alpha 0.9 makes
        // the window slightly translucent.
        layoutParams.width = DisplayUtil.getScreenWidth((Activity) context) - 200;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.alpha = 0.9f;
        setContentView(mRootView, layoutParams);

        mDatePicker = mRootView.findViewById(R.id.datePicker);
        LinearLayout mButtonGroup = (LinearLayout) mRootView.findViewById(R.id.buttonGroup);
        cancleButton = (Button) mRootView.findViewById(R.id.cancelButton);
        okButton = (Button) mRootView.findViewById(R.id.okButton);

        // With the day hidden, the preselected string is read as year and month only, so it must
        // match yyyy-MM; otherwise it must match yyyy-MM-dd.
        if (!isDayVisible) {// 如果是不显示天数的话，用日历辅助类设置默认显示时间
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat  simpleDateFormat = new SimpleDateFormat("yyyy-MM");
            try {
                calendar.setTime(simpleDateFormat.parse(data));
                // 月份+1、日期为0
                mDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, 0);
            } catch (ParseException e) {
                // When the string does not match the pattern, the stack trace is printed and the
                // picker keeps the date it started with.
                e.printStackTrace();
            }
        } else {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                calendar.setTime(simpleDateFormat.parse(data));
                // Calendar and DatePicker both count months from zero, so the parsed month passes
                // through unchanged.
                mDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        cancleButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // These lookups walk the picker's own child views and treat the children of the inner
        // group at indexes 0, 1 and 2 as the year, month and day columns.
        if (!isYearVisible) {
            ((ViewGroup) ((ViewGroup) mDatePicker.getChildAt(0)).getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
        }
        if (!isMonthVisible) {
            ((ViewGroup) ((ViewGroup) mDatePicker.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
        }
        if (!isDayVisible) {
            ((ViewGroup) ((ViewGroup) mDatePicker.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);

        }
        int wMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int hMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mButtonGroup.measure(wMeasureSpec, hMeasureSpec);
        mDatePicker.measure(wMeasureSpec, hMeasureSpec);
        if (mButtonGroup.getMeasuredWidth() > mDatePicker.getMeasuredWidth()) {
            measureWidth = mButtonGroup.getMeasuredWidth();
        } else {
            measureWidth = mDatePicker.getMeasuredWidth();
        }

    }

    /**
     * 显示或者隐藏日历
     */
    public void hideOrShow() {
        // Toggles, so a second call on a showing dialog closes it.
        if (!isShowing()) {
            show();
        } else {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel closes without calling the listener.
            case R.id.cancelButton:
                dismiss();
                break;
            case R.id.okButton:
                // Only three combinations send a result: year only gives 1, year and month give 2,
                // all three give 3. Any other mix, such as month without year, dismisses without
                // calling the listener.
                if (isYearVisible && !isMonthVisible && !isDayVisible) {
                    Log.e("type", "年选择器");
                    onOkButtonClick(1);
                } else if (isYearVisible && isMonthVisible && !isDayVisible) {
                    Log.e("type", "年月选择器");
                    onOkButtonClick(2);
                } else if (isYearVisible && isMonthVisible && isDayVisible) {
                    Log.e("type", "年月日选择器");
                    onOkButtonClick(3);
                }
                dismiss();
                break;
        }

    }

    /**
     * 根据选择的时间返回一个Date类型的时间戳
     *
     * @param type
     */
    private void onOkButtonClick(int type) {
        // Starts from the current moment and overwrites year, month and day, so the hour, minute
        // and second in the Date are those of the click.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, mDatePicker.getYear());
        calendar.set(Calendar.MONTH, mDatePicker.getMonth());
        calendar.set(Calendar.DAY_OF_MONTH, mDatePicker.getDayOfMonth());
        calendar.getTime();
        // With no listener the picked date is only logged.
        if (onDateSetListener != null) {
            if (type == 1) {
                onDateSetListener.onDateSet(calendar.getTime(), 1);
            } else if (type == 2) {
                onDateSetListener.onDateSet(calendar.getTime(), 2);
            } else if (type == 3) {
                onDateSetListener.onDateSet(calendar.getTime(), 3);
            }
        }
        // Adds one to the month so the log shows it as people number months.
        Log.i("testss", mDatePicker.getYear() + "====" + (mDatePicker.getMonth() + 1) + "==" + mDatePicker.getDayOfMonth());
    }

    /**
     * Receives the picked Date and the type code from onClick: 1 for year only, 2 for year and
     * month, 3 for a full date.
     */
    public interface MyOnDateSetListener {
        void onDateSet(Date date, int type);
    }
}
