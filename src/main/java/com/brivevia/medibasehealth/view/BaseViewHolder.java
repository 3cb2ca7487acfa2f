/*
 * Callback contract for binding a generic item view at a given list position.
 */
package com.brivevia.medibasehealth.view;

import android.view.View;

public interface BaseViewHolder <T>{
    void onInFlate(View itemView, int position);
}
