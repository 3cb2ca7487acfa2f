/*
 * Mine tab page of the main screen. It inflates its layout into itself and shows the logged-in
 * resident's name, phone and sex icon from GlobalObjects.mLoginResidentInfo. Each row becomes a
 * link that opens settings, family group, medicine record or health manager, and the avatar opens
 * the resident info screen. setResidentInfo is public so other screens can redraw the header after
 * the global resident changes.
 */
package com.brivevia.medibasehealth.Mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivevia.medibasehealth.BasePage;
import com.brivevia.medibasehealth.Dialog.ShowDialog;
import com.brivevia.medibasehealth.FamilyGroup.FamilyGroupActivity;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.HealthManager.HealthManagerActivity;
import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.Medicine.UseMedicineRecordActivity;
import com.brivevia.medibasehealth.Mine.AmendInfo.ResidentInfoActicity;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.Setting.SetActivity;
import com.leaf.library.StatusBarUtil;

public class MinePage extends BasePage {

    private static final String TAG = "MinePage";

    private ImageView mIvResident;

    private TextView mTxtResidentName;

    private TextView mTxtPhoneNumber;

    private RelativeLayout mRlSet;

    private RelativeLayout mRlFamilyGroup;

    private RelativeLayout mRlUseMedicine;

    private RelativeLayout mRlHealthManager;

    ShowDialog mShowDialog;

    MainActivity mActivity;

    RelativeLayout RlHead;

    public MinePage(Context context) {
        super(context);

        initView(context);
    }

    private void initView(final Context mContext) {

        // The cast requires the page to be created with a MainActivity context; any other context
        // throws ClassCastException here.
        mActivity = (MainActivity) mContext;

        // With attachToRoot true, the layout is added to this page and the returned view is the
        // page itself, so the lookups below search the inflated layout.
        View view = mActivity.getLayoutInflater().inflate(R.layout.mine_page, this, true);

        mRlSet = (RelativeLayout) view.findViewById(R.id.rl_set);

        mIvResident = (ImageView) view.findViewById(R.id.iv_resident);

        mTxtResidentName = (TextView) view.findViewById(R.id.txt_resident_name);

        mTxtPhoneNumber = (TextView) view.findViewById(R.id.txt_phone_number);

        mRlFamilyGroup = (RelativeLayout) view.findViewById(R.id.rl_family_group);

        mRlUseMedicine = (RelativeLayout) view.findViewById(R.id.rl_use_medicine);

        mRlHealthManager = (RelativeLayout) view.findViewById(R.id.rl_health_manager);

        RlHead = (RelativeLayout) view.findViewById(R.id.rl_head);

        StatusBarUtil.setGradientColor(mActivity, RlHead);

        mShowDialog = new ShowDialog(mActivity);

        // Runs only after the header views are found, since it writes into them.
        setResidentInfo();

        mRlSet.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                // Uses the constructor's context, which is the same object as mActivity after the
                // cast.
                mContext.startActivity(new Intent(mContext, SetActivity.class));

            }

        });


        // Tapping the avatar, not a row, opens the resident info screen.
        mIvResident.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                mActivity.startActivity(new Intent(mActivity, ResidentInfoActicity.class));

            }

        });

        mRlFamilyGroup.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                mActivity.startActivity(new Intent(mActivity, FamilyGroupActivity.class));

            }

        });

        mRlUseMedicine.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                mActivity.startActivity(new Intent(mActivity, UseMedicineRecordActivity.class));

            }

        });

        mRlHealthManager.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                mActivity.startActivity(new Intent(mActivity, HealthManagerActivity.class));

            }

        });
    }

    /**
     * Reads the global login resident on each call, so calling it after that record is replaced
     * shows the new values; a sexId of "01" gives the man icon and anything else the woman icon.
     */
    public void setResidentInfo(){
        mTxtResidentName.setText(GlobalObjects.mLoginResidentInfo.name);
        mIvResident.setImageDrawable("01".equals(GlobalObjects.mLoginResidentInfo.sexId)
                ?getResources().getDrawable(R.drawable.man):getResources().getDrawable(R.drawable.woman));
        mTxtPhoneNumber.setText(GlobalObjects.mLoginResidentInfo.mobilePhone);
    }

}
