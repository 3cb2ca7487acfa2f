/*
 * Shows one page of the intro flash screen, with text and an image supplied by the hosting
 * FlashActivity. Only the page created with gone set to true makes its start button visible.
 * Pressing that button saves the app's current versionName in private preferences, then replaces
 * the flash screen with LoginActivity.
 */
package com.brivevia.medibasehealth.Flash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivevia.medibasehealth.FlashActivity;
import com.brivevia.medibasehealth.Login.LoginActivity;
import com.brivevia.medibasehealth.MApplication;
import com.brivevia.medibasehealth.R;

public class Flash1Fragment extends Fragment {
    private static final String TAG = "WelfareFragment";
    private ImageView mIvFlash;
    private TextView mTxtDetail;
    private Button mBtnStart;
    FlashActivity mActivity;
    private String mString;
    private Drawable mDrawable;
    private boolean mGone;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * The context must be a FlashActivity or the cast throws ClassCastException. The other values
     * are only held here and are applied in onCreateView.
     */
    public Flash1Fragment(Context context, String string, Drawable drawable, boolean gone){
        mActivity = (FlashActivity) context;
        mString = string;
        mDrawable = drawable;
        mGone = gone;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.flash_1_fragment, container, false);
        //控件
        mIvFlash = (ImageView) view.findViewById(R.id.iv_flash);
        mTxtDetail = (TextView) view.findViewById(R.id.txt_detail);
        mBtnStart = (Button) view.findViewById(R.id.btn_start);
        // The editor is created each time the view is created and is reused by the click handler
        // below.
        sharedPreferences = mActivity.getSharedPreferences("\u8fdc\u8054\u5065\u5eb7MedibaseHealth", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        mTxtDetail.setText(mString);
        mIvFlash.setImageDrawable(mDrawable);
        // When gone is false, the button keeps whatever visibility the layout gives it.
        if(mGone){
            mBtnStart.setVisibility(View.VISIBLE);
        }
        mBtnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // commit writes synchronously, so the version is stored before navigation
                    // starts.
                    editor.putString(MApplication.SoftWare_version,mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName);//版本
                    editor.commit();
                }
                catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
                // Finishing the host takes the flash screen off the back stack, so Back from login
                // does not return here.
                mActivity.finish();
            }
        });
        return view;
    }
}
