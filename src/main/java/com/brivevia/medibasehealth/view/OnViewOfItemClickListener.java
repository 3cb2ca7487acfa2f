/*
 * Callbacks for actions on an item at a position: yes and no choices, checkbox changes with or
 * without the view, and edit, delete and detail clicks.
 */
package com.brivevia.medibasehealth.view;

import android.view.View;

public interface OnViewOfItemClickListener<T> {

    /**
     * 是
     * @param pos 位置
     */
    void onIsClick(int pos);

    /**
     * 否
     * @param pos 位置
     */
    void onNoClick(int pos);

    /**
     * 多选框选中监听
     */
    void  onCheckedChange(int position, boolean isChecked);



    void onEditImgClick(int pos);


    void onDelImgClick(int pos);

    void onLookDetailClick(int pos);

    /**
     * 多选框选中监听
     */
    void  onCheckedChange2(View view, int position, boolean isChecked);

}
