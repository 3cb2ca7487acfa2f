/*
 * Stores and reads single values in one private preference file named by MApplication. put writes
 * with apply, so a get made right after sees the new value from the in-memory copy while the disk
 * write may still be pending.
 */
package com.brivevia.medibasehealth.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivevia.medibasehealth.MApplication;

/**
 * Single values in the app's preference file. The type of the value (or of the default, when
 * reading) picks the preference type: Boolean, Integer, Long, Float, else String.
 */
public class SPUtils {

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, null included, is stored in string form, so a null value becomes the
            // text "null".
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * The default must have the type the value was put with. For example, a value put as Integer 5
     * and read with the default 5L is asked for as a long, and SharedPreferences throws
     * ClassCastException on the mismatch.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A null default reads the key as a String and returns null when the key is absent.
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(MApplication.SharedPreferences, Context.MODE_PRIVATE);
    }
}
