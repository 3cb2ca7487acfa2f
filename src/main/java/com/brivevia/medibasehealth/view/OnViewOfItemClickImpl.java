/*
 * Implements every OnViewOfItemClickListener callback as a no-op, so callers can subclass it and
 * override only the item actions they handle.
 */
package com.brivevia.medibasehealth.view;

import android.view.View;

public class OnViewOfItemClickImpl<T> implements OnViewOfItemClickListener<T>{

    @Override
    public void onIsClick(int pos){

    }

    @Override
    public void onCheckedChange(int position, boolean isChecked) {

    }


    @Override
    public void onEditImgClick(int pos) {

    }

    @Override
    public void onDelImgClick(int pos) {

    }

    @Override
    public void onNoClick(int pos) {

    }

    @Override
    public void onLookDetailClick(int pos) {

    }

    @Override
    public void onCheckedChange2(View view, int position, boolean isChecked) {

    }
}
