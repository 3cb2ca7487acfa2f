/*
 * Base screen that sets up the layout and checks runtime permissions for its subclasses. onCreate
 * sets the layout from returnLayoutID, then requestRunPermission binds the views and, if isCheck
 * allows, asks PermissionUtils to request the denied must-have permissions. On success on newer
 * Android it also asks for seven storage, phone, camera, audio and location permissions with
 * REQUEST_CODE. onRequestPermissionsResult closes the screen if any of those seven is still
 * missing. Both the success and the failure path then turn Bluetooth on. onDestroy calls
 * removeHelper before the platform teardown.
 */
package com.brivevia.medibasehealth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brivevia.devices.bt4.BleLog;
import com.brivevia.medibasehealth.utils.PermissionUtils;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";

    /**
     * Marks the permission request made in onSucceedCallback, so onRequestPermissionsResult
     * handles only that reply and ignores other requests.
     */
    static public int REQUEST_CODE = 0x8888;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before requestRunPermission, because findViews there looks up views in this
        // layout.
        setContentView(returnLayoutID());

        requestRunPermission();
    }


    private void requestRunPermission() {
        // Runs before the isCheck test, so subclasses get their views bound even when they skip
        // permission checks.
        findViews();
        if (!isCheck())
            return;


        deniedPermissions = PermissionUtils.getDeniedPermissions(this, PermissionUtils.getMustPermissions());
        BleLog.e(TAG, "deniedPermissions" + deniedPermissions);
        PermissionUtils.permissionsAll(this, deniedPermissions, new PermissionUtils.permissionCallback() {
            @Override
            public void onSucceedCallback() {
                BleLog.e(TAG, "onSucceedCallback:开启了权限 ");
                // Only on API levels above Q is the group of seven checked again. If any one is
                // missing, all seven are requested together, and the reply goes to
                // onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    if ((ActivityCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                            (ContextCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                            (ContextCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) ||
                            (ContextCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) ||
                            (ContextCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) ||
                            (ContextCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) ||
                            (ContextCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    ) {
                        //通过requestPermissions方法申请权限
                        ActivityCompat.requestPermissions(BaseActivity.this, new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION
                        }, REQUEST_CODE);
                    }

                }


                // Runs right after the request is issued, without waiting for the user's answer,
                // and runs on every API level.
                BluetoothAdapter.getDefaultAdapter().enable();

            }

            @Override
            public void onFailingCallback(List<String> deniedPermissions) {
                BleLog.e(TAG, "onFailingCallback: 拒绝了权限");
                // The final text is msg, then the names of the denied permissions in the order
                // checked below, then msg1. For example, if only CAMERA and RECORD_AUDIO are
                // denied, it is msg + CAMERA text + RECORD_AUDIO text + msg1.
                String msg = getResources().getString(R.string.YouRefused);
                String msg1 = getResources().getString(R.string.app);
                String str = "";
                if (ContextCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    str += getResources().getString(R.string.READ_EXTERNAL_STORAGE);
                }

                if (ContextCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    str += getResources().getString(R.string.WRITE_EXTERNAL_STORAGE);
                }
                if (ContextCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    str += getResources().getString(R.string.READ_PHONE_STATE);
                }
                if (ContextCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    str += getResources().getString(R.string.CAMERA);
                }
                if (ContextCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    str += getResources().getString(R.string.RECORD_AUDIO);
                }
                if (ContextCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                }
                if (ContextCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    str += getResources().getString(R.string.ACCESS_FINE_LOCATION);
                }
                // The message is shown only when at least one check below added a name; with
                // nothing added, no message appears.
                if (!str.equals(""))
                    showMSG_LONG(msg + str + msg1);
                // Views are bound again here, and Bluetooth is turned on even though some
                // permissions were refused.
                findViews();
                BluetoothAdapter.getDefaultAdapter().enable();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the live permission state rather than grantResults. If even one of the seven is
        // still not granted, the activity finishes.
        if (requestCode == REQUEST_CODE) {
            //判断是否权限都开启了
            if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                    (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                    (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) ||
                    (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) ||
                    (ContextCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) ||
                    (ContextCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) ||
                    (ContextCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            ) {
                finish();
            }
        }
    }

    protected abstract boolean isCheck();

    protected abstract int returnLayoutID();

    protected abstract void findViews();

    /**
     * Set from PermissionUtils in requestRunPermission; inside onFailingCallback the parameter of
     * the same name hides this field.
     */
    List<String> deniedPermissions;

    /**
     * 结束Activity，移除控制器
     */

    @Override
    protected void onDestroy() {
        // Subclasses release their helpers here, while the activity is still alive.
        removeHelper();
        super.onDestroy();
    }

    protected abstract void removeHelper();


    /**
     * Uses runOnUiThread so it can be called from any thread, such as a Bluetooth callback; the
     * display itself is done by MApplication.
     */
    public void showMSG(final String msg) {
        BaseActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MApplication.getInstance().showMSG(msg);
            }
        });
    }
    public void showMSG_LONG(final String msg) {
        BaseActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MApplication.getInstance().showMSG_LONG(msg);
            }
        });
    }

}
