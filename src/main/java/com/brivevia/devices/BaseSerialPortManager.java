/*
 * Initializes EncryptUtils with the given activity when constructed, and does nothing else.
 */
package com.brivevia.devices;

import android.app.Activity;

import com.brivevia.utils.EncryptUtils;

public class BaseSerialPortManager {
    public BaseSerialPortManager(Activity activity) {
        EncryptUtils.init(activity);
    }
}
