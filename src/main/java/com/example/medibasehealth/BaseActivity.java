/*
 * Template base for activities: onCreate sets the layout returned by returnLayoutID and then calls
 * findViews, and onDestroy calls removeHelper before the framework teardown. Subclasses supply
 * those three hooks and may use the toast helpers from any thread.
 */
package com.example.medibasehealth;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews runs, or its lookups would find no views.
        setContentView(returnLayoutID());
        findViews();
    }

    /**
     * 加载布局文件后，findViewById 找到所有View
     */
    protected abstract void findViews();

    /**
     * 返回布局文件ID
     */
    protected abstract int returnLayoutID();


    @Override
    protected void onDestroy() {
        removeHelper();
        super.onDestroy();
    }

    /**
     * 反注册所有监听，所有heler对象，所有全局变量
     */
    protected abstract void removeHelper();

    public void showMSG(final String msg){
        // Posting to the UI thread lets worker-thread callers show a toast through the shared
        // application toast.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MApplication.getInstance().showMSG(msg);
            }
        });
    }
    public void showMSG_LONG(final String msg){
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MApplication.getInstance().showMSG_LONG( msg);
            }
        });
    }
}
