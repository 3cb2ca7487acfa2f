/*
 * A bare screen with a header. It binds its header views, and its only behaviour is that tapping
 * the back area finishes the activity. No data is loaded or kept.
 */
package com.brivevia.medibasehealth.Home.NewActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivevia.medibasehealth.R;

public class NewActivity extends AppCompatActivity {
    private RelativeLayout mRlHead;
    private RelativeLayout mRlBack;
    private TextView mTxtProject;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new);

        mRlHead = findViewById(R.id.rl_head);
        mRlBack = findViewById(R.id.rl_back);
        mTxtProject = findViewById(R.id.txt_project);

        // The back area is the only interactive view wired here, so finishing is the one way this
        // screen acts on input.
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
