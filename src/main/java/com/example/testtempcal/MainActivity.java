/*
 * Shows a layout and declares two native int-to-float methods, implemented in the JNITempCal
 * library.
 */
package com.example.testtempcal;

import android.app.Activity;
import android.os.Bundle;

import com.brivevia.medibase.R;

public class MainActivity extends Activity {

    static {
        // Loaded at class initialization, before any native call.
        System.loadLibrary("JNITempCal");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
    }

    public native float getTemper(int value);

    private native float getEnvTemper(int value);

}
