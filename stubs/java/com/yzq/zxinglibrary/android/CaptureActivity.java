/*
 * Stand-in for the QR scanner library com.yzq.zxinglibrary, which no served registry holds: only
 * the members this app calls, written from its callers.
 */
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The scanner screen. No camera is reached here: the code's text is typed or pasted into the
 * field, and OK returns it as RESULT_OK with the extra "codedContent".
 */
public class CaptureActivity extends Activity {
    public static final String CODED_CONTENT = "codedContent";

    private EditText mText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mText = new EditText(this);
        mText.setHint("QR code text");
        Button ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra(CODED_CONTENT, mText.getText().toString()));
                finish();
            }
        });
        layout.addView(mText);
        layout.addView(ok);
        setContentView(layout);
    }
}
