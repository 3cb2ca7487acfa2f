package com.brivevia.utils;

import android.content.Context;

import com.hf.libraryencrypt.EncryptLibraryUtils;

/**
 * Initialises the licence library for the device transports; they never read the answer.
 */
public class EncryptUtils {

    public static void init(Context context) {
        EncryptLibraryUtils.encryptLibraryInit(context);
    }
}
