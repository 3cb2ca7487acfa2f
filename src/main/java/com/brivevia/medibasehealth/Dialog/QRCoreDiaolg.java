/*
 * Shows a QR code with two lines of text in a dialog four fifths of the screen wide, which closes
 * on an outside touch. The constructor only builds and sizes the window. Callers must then call
 * setText to generate the code image from a content string and fill both text views; until then
 * the views show whatever the layout defines.
 */
package com.brivevia.medibasehealth.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.utils.DisplayUtil;
import com.yzq.zxinglibrary.encode.CodeCreator;

public class QRCoreDiaolg extends Dialog {
    private static final String TAG = "QRCoreDiaolg";
    Context mContext;
    private TextView mTxt1, mTxt2;
    private ImageView mIvQrcode;

    public QRCoreDiaolg(Context context) {
        super(context,R.style.MyDialog);
        this.mContext = context;
        initview(context);
    }

    private void initview(Context context) {
        LayoutInflater inflater;
        // The context must be an Activity here and again in setText, where it is cast for the
        // screen-width lookup.
        Activity activity = (Activity) context;
        inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.qrcore_dialog, null);
        this.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
        int screenwidth = DisplayUtil.getScreenWidth(activity);
        // Integer division first: a 1080-pixel screen gives 1080/5 = 216, then 216*4 = 864 pixels.
        int newscreenwidth = screenwidth/5*4;
        localLayoutParams.width = newscreenwidth;
        localLayoutParams.gravity = Gravity.CENTER;
        localLayoutParams.alpha = 0.9f;
        this.setContentView(layout, localLayoutParams);
        findViews();
    }

    private void findViews() {
        mTxt1 = (TextView) findViewById(R.id.txt_1);
        mIvQrcode = (ImageView) findViewById(R.id.iv_qrcode);
        mTxt2 = (TextView) findViewById(R.id.txt_2);
    }

    /**
     * 赋值
     *
     * @param content
     * @param text1
     * @param text2
     */
    public void setText(String content, String text1, String text2) {
        //生成二维码
        Bitmap mBitmap = CodeCreator.createQRCode(content, DisplayUtil.getScreenWidth((Activity) mContext) / 5 * 3, DisplayUtil.getScreenWidth((Activity) mContext) / 5 * 3, null);
        // The code image above is made square at three fifths of the screen width, so a 1080-pixel
        // screen gives a 648 by 648 bitmap, which fits inside the 864-pixel window.
        mIvQrcode.setImageBitmap(mBitmap);
        mTxt1.setText(text1);
        mTxt2.setText(text2);
    }
}
