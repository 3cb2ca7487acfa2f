/*
 * Date field that shows the date as year-month-day, underlined, and opens a DatePickerDialog when
 * clicked. The year, zero-based month and day fields start at today's date and are updated by the
 * picker callback or by setDateText. They feed both the text and the dialog's initial selection,
 * and a registered listener is told after each pick.
 */
package com.brivevia.medibasehealth.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import androidx.appcompat.widget.AppCompatTextView;

import com.brivevia.medibasehealth.R;

import java.text.DecimalFormat;
import java.util.Calendar;

public class CalendarText extends AppCompatTextView {

    private static final String TAG = "CalendarText";

    public interface OnCalendarChangedListener{
        /**
         * Month here is the picker's zero-based month.
         */
        void onCalendarChanged(int year, int mouth, int day);
    }

    private int mYear;
    /**
     * Zero-based, as from Calendar.MONTH and DatePickerDialog; showDateText adds 1 for display.
     */
    private int mMonth;
    private int mDay;
    private Context mContext = null;

    private boolean allowEmpty = false;

    private OnCalendarChangedListener mOnCalendarChangedListener;


    public void setOnCalendarChangedListener(OnCalendarChangedListener onCalendarChangedListener) {
        mOnCalendarChangedListener = onCalendarChangedListener;
    }

    public CalendarText(Context context) {
        this(context,null);
    }

    public CalendarText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        getPaint().setAntiAlias(true);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CalendarText);
        // Index 0 of the CalendarText styleable is read as the allow-empty flag, default false.
        final boolean allowEmpty = typedArray.getBoolean(0, false);
        typedArray.recycle();
        this.allowEmpty = allowEmpty;

        obtainYearMonthAndDay();
        if (!allowEmpty) {
            showDateText();
        } else {
            // The fields still hold today's date while the text is blank, so the picker opens on
            // today.
            setText("          ");
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalenderDialog();
            }
        });
    }


    /**
     * Resets to today and shows it, replacing any blank text or previously picked date.
     */
    public void initDateString(){
        obtainYearMonthAndDay();
        showDateText();
    }

    /**
     * The getters box the int fields; month is returned as stored, which is zero-based after a
     * pick.
     */
    public Integer getYear(){
        return mYear;
    }

    public Integer getMonth(){
        return mMonth;
    }

    public Integer getDay(){
        return mDay;
    }

    private void showDateText(){
        // The "00" pattern pads to two digits: zero-based month 2 and day 7 give "03" and "07".
        DecimalFormat decimalFormat = new DecimalFormat("00");
        setText(new StringBuilder()
                .append(mYear).append("-")
                .append(decimalFormat.format(mMonth+1)).append("-")
                .append(decimalFormat.format(mDay)));
    }

    /**
     * Unlike showDateText, month is printed as passed with no +1 and is stored unchanged in
     * mMonth, which the picker and showDateText treat as zero-based.
     */
    public void setDateText(int year, int month, int day) {
        DecimalFormat decimalFormat = new DecimalFormat("00");
        setText(new StringBuilder()
                .append(year).append("-")
                .append(decimalFormat.format(month)).append("-")
                .append(decimalFormat.format(day)));
        this.mYear = year;
        this.mMonth = month;
        this.mDay = day;
    }

    private void obtainYearMonthAndDay(){
        Calendar calendar = Calendar.getInstance();
        mYear  = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay   = calendar.get(Calendar.DAY_OF_MONTH);
    }

    private void showCalenderDialog(){
        // The dialog opens preset to the stored fields.
        new DatePickerDialog(mContext,
                mDateSetListener,
                mYear,mMonth,mDay).show();
    }

    /**
     * 日历框的日期修改后就回调此函数
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // Stores the picked values before redrawing, so showDateText and later dialogs use
            // them.
            mYear = year;
            mMonth = month;
            mDay = dayOfMonth;
            showDateText();
            if (mOnCalendarChangedListener != null) {
                mOnCalendarChangedListener.onCalendarChanged(year, month, dayOfMonth);
            }
        }
    };
}
