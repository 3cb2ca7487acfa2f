/*
 * Shows the logged-in resident's avatar, name, sex, birthday and phone, and opens an editing
 * screen or a delete-data dialog when a row is tapped. Every value shown is read from the shared
 * GlobalObjects.mLoginResidentInfo, so that object must be non-null before onCreate runs. Before
 * an edit screen starts, this instance is stored in the static FactoryUtil.mResidentInfoActicity,
 * so other code can reach it while it lives. onDestroy clears that reference only if it still
 * points here.
 */
package com.brivevia.medibasehealth.Mine.AmendInfo;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivevia.medibasehealth.Dialog.DeleteDataDialog;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.R;
import com.brivevia.medibasehealth.utils.FactoryUtil;
import com.leaf.library.StatusBarUtil;

public class ResidentInfoActicity extends AppCompatActivity {
    /**
     * Header layout that receives the status-bar gradient; the other fields are the rows and the
     * text views that setdata fills.
     */
    ConstraintLayout ClHead;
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
    private LinearLayout mLlDeleteData;
    private RelativeLayout mRlBack;
    private TextView mTxtProject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resident_info_acticity);

        // Every view is looked up before setdata runs, because setdata writes into mResidentImage
        // and the four text views, and any still null would throw.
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
        mLlDeleteData = findViewById(R.id.ll_delete_data);
        ClHead = findViewById(R.id.cl_head);
        // Gives the status bar a gradient that uses ClHead; this needs the header already found
        // above.
        StatusBarUtil.setGradientColor(this, ClHead);
        // Fills the screen once at creation; afterwards the text changes only when setdata is
        // called again.
        setdata();
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResidentInfoActicity.this.finish();
            }
        });
        mLlUpdateName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each edit row registers this instance just before starting its screen. A later
                // click on any row, or a newer instance of this screen, overwrites the same static
                // field.
                FactoryUtil.mResidentInfoActicity = ResidentInfoActicity.this;
                ResidentInfoActicity.this.startActivity(new Intent(ResidentInfoActicity.this, AmendNameActivity.class));
            }
        });
        mLlUpdateSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FactoryUtil.mResidentInfoActicity = ResidentInfoActicity.this;
                ResidentInfoActicity.this.startActivity(new Intent(ResidentInfoActicity.this, AmendSexActivity.class));
            }
        });
        mLlUpdateBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FactoryUtil.mResidentInfoActicity = ResidentInfoActicity.this;
                ResidentInfoActicity.this.startActivity(new Intent(ResidentInfoActicity.this, AmendBirthActivity.class));
            }
        });
        mLlUpdatePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FactoryUtil.mResidentInfoActicity = ResidentInfoActicity.this;
                ResidentInfoActicity.this.startActivity(new Intent(ResidentInfoActicity.this, AmendPasswordActivity.class));
            }
        });
        mLlUpdatePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FactoryUtil.mResidentInfoActicity = ResidentInfoActicity.this;
                ResidentInfoActicity.this.startActivity(new Intent(ResidentInfoActicity.this, AmendPhoneActivity.class));
            }
        });
        // Deletion is not routed through the static field; a new DeleteDataDialog is built on
        // every tap and shown with this activity as its owner.
        mLlDeleteData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteDataDialog dialog = new DeleteDataDialog(ResidentInfoActicity.this);
                dialog.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the static field only if it still points to this instance. If a newer instance
        // registered itself meanwhile, destroying this older one must not wipe the newer
        // reference.
        if (FactoryUtil.mResidentInfoActicity == this) {
            FactoryUtil.mResidentInfoActicity = null;
        }
        super.onDestroy();
    }

    /**
     * Public, so it can be called again after creation to re-read
     * GlobalObjects.mLoginResidentInfo. It replaces the avatar and the four texts in one pass and
     * does not change any listener or the static reference.
     */
    public void setdata() {
        // sex id "01" shows the male avatar, anything else the female one
        mResidentImage.setImageDrawable("01".equals(GlobalObjects.mLoginResidentInfo.sexId) ? getResources().getDrawable(R.drawable.man) : getResources().getDrawable(R.drawable.woman));
        mTxtName.setText(GlobalObjects.mLoginResidentInfo.name);
        mTxtSex.setText(GlobalObjects.mLoginResidentInfo.sexName);
        mTxtBirth.setText(GlobalObjects.mLoginResidentInfo.birthday);
        mTxtPhone.setText(GlobalObjects.mLoginResidentInfo.mobilePhone);
    }
}
