/*
 * A row view that inflates the sign-in day layout into itself and shows the number string passed
 * to its constructor. The context must be a SignInActivity, or the constructor's cast throws.
 */
package com.brivevia.medibasehealth.Home.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivevia.medibasehealth.Home.SignIn.SignInActivity;
import com.brivevia.medibasehealth.R;

public class SignInDayView extends LinearLayout {

    private TextView mTxtNumber;
    SignInActivity mContext;
    String number ="0";

    public SignInDayView(Context context,String number) {
        super(context);
        mContext = (SignInActivity) context;
        // The number must be set before initView runs, because initView copies it into the text
        // view once and nothing updates it later.
        this.number = number;
        initView();
    }
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.sign_in_day_item_view, this);
        this.mTxtNumber = (TextView) findViewById(R.id.txt_number);
        mTxtNumber.setText(number);
    }
}
