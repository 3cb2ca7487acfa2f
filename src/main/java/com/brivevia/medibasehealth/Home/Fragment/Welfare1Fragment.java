/*
 * Shows a welfare panel whose background is the drawable passed to the three-argument constructor.
 * The constructor stores the hosting activity, a string and the drawable, and onCreateView
 * inflates the layout and applies the drawable to the background container. The buy button gets a
 * click listener with an empty body. A private helper tests for a package by probing its data
 * directory.
 */
package com.brivevia.medibasehealth.Home.Fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.R;

import java.io.File;

public class Welfare1Fragment extends Fragment {
    private static final String TAG = "WelfareFragment";
    private Button mBtnBuy;
    MainActivity mActivity;
    private RelativeLayout mRlBackground;
    private String mString;
    private Drawable mDrawable;
    public Welfare1Fragment() {
    }
    /**
     * The context must be a MainActivity, or the cast throws ClassCastException.
     */
    public Welfare1Fragment(Context context,String string,Drawable drawable) {
        this.mActivity = (MainActivity) context;
        this.mString = string;
        this.mDrawable =drawable;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.welfare1_fragment, container,false);
        mBtnBuy = view.findViewById(R.id.btn_buy);
        mRlBackground = view.findViewById(R.id.rl_background);
        // With the empty constructor mDrawable is null, and setBackground(null) leaves the
        // container with no background.
        mRlBackground.setBackground(mDrawable);
        mBtnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return view;
    }

    // Checks whether the package's data directory exists
    private boolean isInstallByread(String packageName) {
        return new File("/data/data/" + packageName).exists();
    }
}
