/*
 * A single sign-in day cell: the constructor stores the owning SignInActivity and the label, then
 * inflates the item layout into this view and shows the label in its number text view.
 */
package com.example.medibasehealth.Home.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.medibasehealth.Home.SignIn.SignInActivity;
import com.example.medibasehealth.R;

public class SignInDayView extends LinearLayout {
    SignInActivity mContext;
    String number = "0";
    private TextView mTxtNumber;

    public SignInDayView(Context context, String number) {
        super(context);
        // Construction throws a ClassCastException if the context is any other type.
        mContext = (SignInActivity) context;
        this.number = number;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.sign_in_day_item_view, this);
        mTxtNumber = (TextView) findViewById(R.id.txt_number);
        mTxtNumber.setText(number);
    }
}
