/*
 * Shows a centered list of the current family group's members and hands the chosen member to a
 * listener. The constructor inflates the layout and fills the list from the global family group
 * bean. A change on any row closes the dialog and passes that row's ResidentInfo to the listener
 * set through setOnSelectLisnter.
 */
package com.brivevia.medibasehealth.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.Mine.Listview.FamilyGroupDialogListView;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.bean.ResidentInfo;
import com.brivevia.medibasehealth.view.OnViewOfItemClickImpl;

/**
 * 选择家庭群成员
 */
public class SelectFamilyGroupDialog extends Dialog {
    Context mContext;

    private FamilyGroupDialogListView mFamilyGroupListview;
    OnSelectLisnter mOnSelectLisnter;

    /**
     * May be set after construction; it is read only when a row changes, so with no listener a row
     * change just closes the dialog.
     */
    public void setOnSelectLisnter(OnSelectLisnter onSelectLisnter) {
        mOnSelectLisnter = onSelectLisnter;
    }

    public SelectFamilyGroupDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
        initview(context);
    }

    private void initview(Context context) {
        Activity ownerActivity = (Activity) context;
        LayoutInflater layoutInflater = ownerActivity.getLayoutInflater();
        View rootView = layoutInflater.inflate(R.layout.select_family_group_dialog, null);

        setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.gravity = Gravity.CENTER;
        lp.alpha = 0.7f;

        setContentView(rootView, lp);

        // Must follow setContentView, since findViewById searches the content view set there.
        findViews();

    }

    private void findViews() {
        mFamilyGroupListview = (FamilyGroupDialogListView) findViewById(R.id.familyGroupListview);

        // The rows come from GlobalObjects at construction time, so that bean and its member list
        // must exist before the dialog is built.
        mFamilyGroupListview.addItems(GlobalObjects.mFamilyGroupBean.residentInfoBeans);

        mFamilyGroupListview.setOnViewOfItemClickListener(new OnViewOfItemClickImpl() {

            @Override
            public void onCheckedChange(int position, boolean isChecked) {
                super.onCheckedChange(position, isChecked);

                // Fires for both checking and unchecking, since isChecked is not inspected;
                // position indexes the list's own data.
                dismiss();
                if (mOnSelectLisnter != null) {
                    mOnSelectLisnter.OnSelect(mFamilyGroupListview.getData().get(position));
                }
            }
        });
    }

    public interface OnSelectLisnter {
        void OnSelect(ResidentInfo residentInfo);
    }


}
