package com.brivevia.medibasehealth.Measure.CHOL;

import android.content.Context;

import com.brivevia.medibasehealth.Measure.UA.MeasureUaAdapter;

/**
 * One row per reading: value and time, the value in the abnormal colour unless descValue is
 * NORMAL_CODE; the same rows as the uric acid list.
 */
public class MeasureCholAdapter extends MeasureUaAdapter {

    public MeasureCholAdapter(Context context) {
        super(context);
    }
}
