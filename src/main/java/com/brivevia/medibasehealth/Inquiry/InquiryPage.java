/*
 * A page that inflates the measure page layout into itself and keeps its hosting activity; it must
 * be built with a MainActivity context, or the cast in initView throws.
 */
package com.brivevia.medibasehealth.Inquiry;

import android.content.Context;

import com.brivevia.medibasehealth.BasePage;
import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.R;

public class InquiryPage extends BasePage {

    private static final String TAG = "MeasurePage";
    MainActivity mActivity;

    public InquiryPage(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        mActivity=(MainActivity) context;
        mActivity.getLayoutInflater().inflate(R.layout.measure_page,this,true);

    }
}
