/*
 * Builds a QR code describing the user's family group and shows it in a centered dialog. When the
 * global family group has no members, the code is built from the logged-in resident, who becomes
 * both leader and owner. Otherwise it copies the existing group's identifiers. The bean is
 * serialized to JSON and encoded into a square bitmap sized from the screen width.
 */
package com.example.medibasehealth.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.medibasehealth.GlobalObjects;
import com.example.medibasehealth.R;
import com.example.medibasehealth.bean.CreateFamilyGroupBean;
import com.example.medibasehealth.utils.DisplayUtil;
import com.example.medibasehealth.utils.JsonSeriaUtil;
import com.yzq.zxinglibrary.encode.CodeCreator;

/**
 * 创建群  把群二维码显示出来
 */
public class QRCoreDiaolg extends Dialog {
    private static final String TAG = "QRCoreDiaolg";
    Context mContext;
    private ImageView mIvQrcode;

    public QRCoreDiaolg(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
        initview(context);
    }

    private void initview(Context context) {
        Activity ownerActivity = (Activity) context;
        LayoutInflater layoutInflater = ownerActivity.getLayoutInflater();
        View rootView = layoutInflater.inflate(R.layout.qrcore_dialog, null);

        setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.gravity = Gravity.CENTER;
        lp.alpha = 0.9f;

        setContentView(rootView, lp);

        findViews();

    }

    private void findViews() {
        mIvQrcode = (ImageView) findViewById(R.id.iv_qrcode);

        CreateFamilyGroupBean createFamilyGroupBean = new CreateFamilyGroupBean();
        // An empty member list is taken to mean no group exists yet, so no familyId is set and the
        // logged-in resident fills the leader fields.
        if (GlobalObjects.mFamilyGroupBean.residentInfoBeans.size() <= 0) {
            createFamilyGroupBean.familyLeaderId = GlobalObjects.mLoginResidentInfo.residentId;
            createFamilyGroupBean.familyLeaderName = GlobalObjects.mLoginResidentInfo.name;

            createFamilyGroupBean.tradeId = GlobalObjects.mLoginResidentInfo.tradeId;
            createFamilyGroupBean.tradeName = GlobalObjects.mLoginResidentInfo.tradeName;
            createFamilyGroupBean.projectId = GlobalObjects.mLoginResidentInfo.projectId;
            createFamilyGroupBean.projectName = GlobalObjects.mLoginResidentInfo.projectName;
            createFamilyGroupBean.serviceCenterId = GlobalObjects.mLoginResidentInfo.serviceCenterId;
            createFamilyGroupBean.serviceCenterName = GlobalObjects.mLoginResidentInfo.serviceCenterName;
            createFamilyGroupBean.clientId = GlobalObjects.mLoginResidentInfo.clientId;
            createFamilyGroupBean.clientName = GlobalObjects.mLoginResidentInfo.clientName;
            // Owner fields are filled only in this branch; the else branch leaves ownerId and
            // ownerName unset.
            createFamilyGroupBean.ownerId = GlobalObjects.mLoginResidentInfo.residentId;
            createFamilyGroupBean.ownerName = GlobalObjects.mLoginResidentInfo.name;
        } else {

            // The existing group's familyId goes into the code. Its leader and organization fields
            // come from the group bean rather than from the logged-in resident.
            createFamilyGroupBean.familyId = GlobalObjects.mFamilyGroupBean.familyId;
            createFamilyGroupBean.familyLeaderId = GlobalObjects.mFamilyGroupBean.familyLeaderId;
            createFamilyGroupBean.familyLeaderName = GlobalObjects.mFamilyGroupBean.familyLeaderName;

            createFamilyGroupBean.tradeId = GlobalObjects.mFamilyGroupBean.tradeId;
            createFamilyGroupBean.tradeName = GlobalObjects.mFamilyGroupBean.tradeName;
            createFamilyGroupBean.projectId = GlobalObjects.mFamilyGroupBean.projectId;
            createFamilyGroupBean.projectName = GlobalObjects.mFamilyGroupBean.projectName;
            createFamilyGroupBean.serviceCenterId = GlobalObjects.mFamilyGroupBean.serviceCenterId;
            createFamilyGroupBean.serviceCenterName = GlobalObjects.mFamilyGroupBean.serviceCenterName;
            createFamilyGroupBean.clientId = GlobalObjects.mFamilyGroupBean.clientId;
            createFamilyGroupBean.clientName = GlobalObjects.mFamilyGroupBean.clientName;
        }
        // Logs the bean that is about to be encoded.
        Log.e(TAG, "findViews: "+createFamilyGroupBean.toString());

        // The side is the screen width minus a fifth of it, with integer division: 1080 - 216 =
        // 864 pixels, used for both width and height. mContext must be an Activity for these
        // casts.
        Bitmap qrCode = CodeCreator.createQRCode(
                JsonSeriaUtil.beanToJson(createFamilyGroupBean),
                DisplayUtil.getScreenWidth((Activity) mContext) - DisplayUtil.getScreenWidth((Activity) mContext) / 5,
                DisplayUtil.getScreenWidth((Activity) mContext) - DisplayUtil.getScreenWidth((Activity) mContext) / 5,
                null);
        mIvQrcode.setImageBitmap(qrCode);
    }


}
