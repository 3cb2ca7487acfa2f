/*
 * Checks and requests Android runtime permissions. A caller can take getMustPermissions, filter it
 * with getDeniedPermissions and pass the denied list to permissionsAll. That method attaches a
 * fragment with no view, which asks the system in onCreate. In onRequestPermissionsResult the
 * fragment collects the denials, queues its own removal and then calls back. The permission list
 * and the callback live only in the fragment's fields, so a fragment re-created by the system has
 * neither.
 */
package com.brivevia.medibasehealth.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions the app needs. permissionsAll asks for the given ones through a headless
 * fragment and reports the answer to the callback.
 */
public class PermissionUtils {

    /**
     * Lets the fragment ignore results that belong to any other request code.
     */
    private static final int REQUEST_CODE = 0x6666;
    private static final String FRAGMENT_TAG = "PermissionUtils";

    public interface permissionCallback {
        void onSucceedCallback();

        /**
         * Receives only the permissions that were not granted, in request order.
         */
        void onFailingCallback(List<String> deniedPermissions);
    }

    public static String[] getMustPermissions() {
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION};
    }

    public static List<String> getDeniedPermissions(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // The input order is kept in the result, and an empty array gives an empty list.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * With nothing to ask, the callback succeeds at once.
     */
    public static void permissionsAll(FragmentActivity activity, List<String> permissions, permissionCallback callback) {
        if (permissions == null || permissions.isEmpty()) {
            callback.onSucceedCallback();
            return;
        }
        // The fields are set before the commit because onCreate reads them to make the request.
        RequestFragment fragment = new RequestFragment();
        fragment.mPermissions = permissions.toArray(new String[0]);
        fragment.mCallback = callback;
        // commitNow runs the transaction at once, so the fragment is attached before this method
        // returns. Allowing state loss lets it run even after the activity has saved its state.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        String[] mPermissions;
        permissionCallback mCallback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mPermissions == null) {
                // Re-created by the system without its request: nothing to report to.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(mPermissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                // A permission with no matching grant result counts as denied.
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            // Removal is queued before the callback runs, so each request fragment reports and
            // then leaves the activity.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (denied.isEmpty()) {
                mCallback.onSucceedCallback();
            } else {
                mCallback.onFailingCallback(denied);
            }
        }
    }
}
