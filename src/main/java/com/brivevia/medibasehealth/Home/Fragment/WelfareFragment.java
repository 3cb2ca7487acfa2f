/*
 * Inflates the welfare layout and attaches a click listener with an empty body to its go button;
 * the one-argument constructor keeps the hosting activity, which onCreateView does not use.
 */
package com.brivevia.medibasehealth.Home.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.R;

public class WelfareFragment extends Fragment {
    private static final String TAG = "WelfareFragment";
    private Button mBtnGo;
    MainActivity mActivity;
    public WelfareFragment() {
    }

    /**
     * The cast throws ClassCastException unless the context is a MainActivity; the empty
     * constructor leaves mActivity null.
     */
    public WelfareFragment(Context context) {
        this.mActivity = (MainActivity) context;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.welfare_fragment, container,false);
        mBtnGo = view.findViewById(R.id.btn_go);
        mBtnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return view;
    }
}
