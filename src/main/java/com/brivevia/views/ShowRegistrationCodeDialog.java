/*
 * Modal dialog that shows a 16-character machine code split over four labels and collects a
 * registration code typed into four fields. The caller builds it with a listener, then calls
 * setDetail, which fills the labels and shows it. The start button either reports an empty-field
 * error or hands the trimmed, lowercased, joined machine and registration codes to the listener
 * along with the dialog itself. The back key is swallowed and outside touches do not close it, so
 * the dialog stays up until code dismisses it.
 */
package com.brivevia.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivevia.devices.R;
import com.brivevia.medibasehealth.utils.DisplayUtil;

public class ShowRegistrationCodeDialog extends BaseDialog {

    private TextView mTxtMachine1, mTxtMachine2, mTxtMachine3, mTxtMachine4;
    private EditText mEdRegister1, mEdRegister2, mEdRegister3, mEdRegister4;
    private Button mBtnStartRegister;

    private static final String TAG = ShowRegistrationCodeDialog.class.getSimpleName();
    OnKeyListener mOnKeyListener;
    Context mContext;


    /**
     * The context must be an Activity, because initview casts it for the inflater and screen
     * width; any other Context throws ClassCastException.
     */
    public ShowRegistrationCodeDialog(Context context, OnKeyListener onKeyListener) {
        super(context, R.style.MyDialog);
        this.mContext = context;
        this.mOnKeyListener = onKeyListener;
        initview(context);
    }

    private void initview(Context context) {
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();

        View view = inflater.inflate(R.layout.show_registration_dialog, null);
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Width is three fifths of the screen, dividing first in integer math: a 1080 px screen
        // gives 1080/5*3 = 648.
        layoutParams.width = DisplayUtil.getScreenWidth((Activity) context) / 5 * 3;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.alpha = 0.9f;
        setContentView(view, layoutParams);
        findViews();

    }

    private void findViews() {
        mTxtMachine1 = findViewById(R.id.txt_machine_1);
        mTxtMachine2 = findViewById(R.id.txt_machine_2);
        mTxtMachine3 = findViewById(R.id.txt_machine_3);
        mTxtMachine4 = findViewById(R.id.txt_machine_4);
        mEdRegister1 = findViewById(R.id.ed_register_1);
        mEdRegister2 = findViewById(R.id.ed_register_2);
        mEdRegister3 = findViewById(R.id.ed_register_3);
        mEdRegister4 = findViewById(R.id.ed_register_4);
        mBtnStartRegister = findViewById(R.id.btn_start_register);

        mBtnStartRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any one empty field stops the submission and only the error text reaches the
                // listener; a field holding only spaces passes this check yet adds nothing after
                // trimming.
                if (TextUtils.isEmpty(mEdRegister1.getText().toString()) ||
                        TextUtils.isEmpty(mEdRegister2.getText().toString()) ||
                        TextUtils.isEmpty(mEdRegister3.getText().toString()) ||
                        TextUtils.isEmpty(mEdRegister4.getText().toString())) {
                    mOnKeyListener.OnError("注册码不可为空");
                } else {
                    // Each part is trimmed and lowercased, then joined in order, so " AB12 " in
                    // the first label contributes "ab12".
                    String machineCode = mTxtMachine1.getText().toString().trim().toLowerCase()
                            + mTxtMachine2.getText().toString().trim().toLowerCase()
                            + mTxtMachine3.getText().toString().trim().toLowerCase()
                            + mTxtMachine4.getText().toString().trim().toLowerCase();
                    String registerCode = mEdRegister1.getText().toString().trim().toLowerCase()
                            + mEdRegister2.getText().toString().trim().toLowerCase()
                            + mEdRegister3.getText().toString().trim().toLowerCase()
                            + mEdRegister4.getText().toString().trim().toLowerCase();
                    mOnKeyListener.OnRight(ShowRegistrationCodeDialog.this, machineCode, registerCode);
                }

            }
        });
    }

    /**
     * machineCode must hold at least 16 characters or substring throws; anything past 16 is not
     * shown. For "ABCD1234EFGH5678" the labels read ABCD, 1234, EFGH, 5678.
     */
    public void setDetail(String machineCode) {
        mTxtMachine1.setText(machineCode.substring(0, 4));
        mTxtMachine2.setText(machineCode.substring(4, 8));
        mTxtMachine3.setText(machineCode.substring(8, 12));
        mTxtMachine4.setText(machineCode.substring(12, 16));
        show();
    }

    public interface OnKeyListener {
        void OnRight(ShowRegistrationCodeDialog showRegistrationCodeDialog, String machineCode, String regisumbleCode);

        void OnError(String errorMessage);
    }

    ;

    @Override
    public boolean onKeyUp(int keyCoder, KeyEvent event) {
        switch (keyCoder) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return false;
    }

}
