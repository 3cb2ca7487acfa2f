/*
 * Loads the native libraryencrypt library on first use of the class and declares native methods to
 * initialise it, check an id and secret pair, and return a string.
 */
package com.hf.libraryencrypt;

import android.content.Context;

public class EncryptLibraryUtils {

    static {

        System.loadLibrary("libraryencrypt");
    }

    /**
     * 加密库初始化
     *
     * @param context 应用程序上下文
     */
    public static native boolean encryptLibraryInit(Context context);


    /**
     * 检测 applicationId+appSecret 是否有效
     */
    public static native boolean checkEncryptString(String applicationId, String appSecret);

    /**
     * 获取加密字符串
     */
    public static native String getEncryptString();
}
