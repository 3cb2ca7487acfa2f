/*
 * Screen showing the logged-in resident's avatar, name, sex, birthday and phone, all read from
 * GlobalObjects.mLoginResidentInfo. Each editable row opens its own Amend*Activity. Before each
 * launch the screen stores itself in the static FactoryUtil.mResidentInfoActicity so other code
 * can reach this instance, and onDestroy clears that reference only if it still points here.
 * setdata is public and re-reads the global, so calling it again after an edit redraws the fields.
 */
package com.example.medibasehealth.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.medibasehealth.GlobalObjects;
import com.example.medibasehealth.R;
import com.example.medibasehealth.utils.FactoryUtil;

public class ResidentInfoActicity extends AppCompatActivity {


    private RelativeLayout mRlBack;
    private TextView mTxtProject;
    private ImageView mResidentImage;
    private LinearLayout mLlUpdateName;
    private TextView mTxtName;
    private LinearLayout mLlUpdateSex;
    private TextView mTxtSex;
    private LinearLayout mLlUpdateBirth;
    private TextView mTxtBirth;
    private LinearLayout mLlUpdatePassword;
    private LinearLayout mLlUpdatePhone;
    private TextView mTxtPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resident_info_acticity);

        mRlBack = findViewById(R.id.rl_back);
        mTxtProject = findViewById(R.id.txt_project);
        mResidentImage = findViewById(R.id.resident_image);
        mLlUpdateName = findViewById(R.id.ll_update_name);
        mTxtName = findViewById(R.id.txt_name);
        mLlUpdateSex = findViewById(R.id.ll_update_sex);
        mTxtSex = findViewById(R.id.txt_sex);
        mLlUpdateBirth = findViewById(R.id.ll_update_birth);
        mTxtBirth = findViewById(R.id.txt_birth);
        mLlUpdatePassword = findViewById(R.id.ll_update_password);
        mLlUpdatePhone = findViewById(R.id.ll_update_phone);
        mTxtPhone = findViewById(R.id.txt_phone);
        // Runs after every view is bound, since it writes into them.
        setdata();
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The back row simply closes this screen and returns to the previous one.
               finish();
            }
        });
        mLlUpdateName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The static reference is set just before each editor starts, so the launched
                // screen finds the instance that opened it.
                FactoryUtil.mResidentInfoActicity = ResidentInfoActicity.this;
                startActivity(new Intent(ResidentInfoActicity.this, AmendNameActivity.class));
            }
        });
        mLlUpdateSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FactoryUtil.mResidentInfoActicity = ResidentInfoActicity.this;
                startActivity(new Intent(ResidentInfoActicity.this, AmendSexActivity.class));
            }
        });
        mLlUpdateBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FactoryUtil.mResidentInfoActicity = ResidentInfoActicity.this;
                startActivity(new Intent(ResidentInfoActicity.this, AmendBirthActivity.class));
            }
        });
        mLlUpdatePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FactoryUtil.mResidentInfoActicity = ResidentInfoActicity.this;
                startActivity(new Intent(ResidentInfoActicity.this, AmendPasswordActivity.class));
            }
        });
        mLlUpdatePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FactoryUtil.mResidentInfoActicity = ResidentInfoActicity.this;
                startActivity(new Intent(ResidentInfoActicity.this, AmendPhoneActivity.class));
            }
        });
    }

    /**
     * The fields are read from the global on each call rather than cached, so a changed global
     * shows up on the next call. A sexId of "01" selects the man drawable; any other value selects
     * the woman drawable.
     */
    public void setdata(){
        mResidentImage.setImageDrawable(
                "01".equals(GlobalObjects.mLoginResidentInfo.sexId)?
                        getResources().getDrawable(R.drawable.man):
                        getResources().getDrawable(R.drawable.woman));
        mTxtName.setText(GlobalObjects.mLoginResidentInfo.name);
        // The sex text shows sexName as given and is not derived from sexId, so the icon and the
        // text can come from different fields.
        mTxtSex.setText(GlobalObjects.mLoginResidentInfo.sexName);
        mTxtBirth.setText(GlobalObjects.mLoginResidentInfo.birthday);
        mTxtPhone.setText(GlobalObjects.mLoginResidentInfo.mobilePhone);

    }

    @Override
    protected void onDestroy() {
        // The reference is cleared only when it points to this instance, so a newer instance that
        // registered itself later is not wiped out.
        if (FactoryUtil.mResidentInfoActicity == this) {
            FactoryUtil.mResidentInfoActicity = null;
        }
        super.onDestroy();
    }
}
