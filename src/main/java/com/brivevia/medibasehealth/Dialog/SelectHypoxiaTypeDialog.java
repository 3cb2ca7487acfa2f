package com.brivevia.medibasehealth.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.utils.DisplayUtil;

/**
 * Picks the oxygen-drop threshold of the sleep report: 2, 3 or 4 (%), reported as that number.
 */
public class SelectHypoxiaTypeDialog extends Dialog {
    private static final int[] TYPES = {2, 3, 4};

    public interface OnSelectLisnter {
        void OnSelect(int i);
    }

    OnSelectLisnter mOnSelectLisnter;

    public void setOnSelectLisnter(OnSelectLisnter onSelectLisnter) {
        mOnSelectLisnter = onSelectLisnter;
    }

    public SelectHypoxiaTypeDialog(Context context) {
        super(context, R.style.MyDialog);
        String[] labels = new String[TYPES.length];
        for (int i = 0; i < TYPES.length; i++) {
            labels[i] = TYPES[i] + "%";
        }
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (mOnSelectLisnter != null) {
                    mOnSelectLisnter.OnSelect(TYPES[position]);
                }
            }
        });
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = DisplayUtil.getScreenWidth((Activity) context) / 5 * 2;
        lp.gravity = Gravity.CENTER;
        lp.alpha = 0.9f;
        setContentView(listView, lp);
    }
}
