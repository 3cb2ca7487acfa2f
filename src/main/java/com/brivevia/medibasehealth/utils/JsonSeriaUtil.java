/*
 * Converts beans to and from JSON with Gson, using only fields marked with Expose, and formats a
 * count of seconds as a clock string. Both JSON methods log failures and return null.
 */
package com.brivevia.medibasehealth.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.regex.Pattern;

public class JsonSeriaUtil {

    public static String beanToJson(Object obj) {
        try {
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            String json = gson.toJson(obj);
            // Strips raw tab and line-break characters; spaces inside string values are kept.
            json = Pattern.compile("\t|\r|\n").matcher(json).replaceAll("");
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null json string also gives null, as Gson returns null for it.
     */
    public static <T> T beanFromJson(String json, Class<T> clazz) {
        try {
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Splits seconds into zero-padded hh:mm:ss: 3725 gives hour 1, remainder 125, min 2, second 5,
     * "01:02:05". Hours of 100 or more print every digit, and negative input yields "00:00:00".
     */
    public static String getHourMinS(int time) {
        int s = time % 3600;
        int hour = time / 3600;
        int second = s % 60;
        int min = s / 60;
        String sHour = "00";
        String sMin = "00";
        String sS = "00";
        if (hour > 0 && hour < 10)
            sHour = "0" + hour;
        else if (hour >= 10)
            sHour = "" + hour;
        if (min > 0 && min < 10)
            sMin = "0" + min;
        else if (min >= 10)
            sMin = "" + min;
        if (second > 0 && second < 10)
            sS = "0" + second;
        else if (second >= 10)
            sS = "" + second;
        return sHour + ":" + sMin + ":" + sS;
    }

}
