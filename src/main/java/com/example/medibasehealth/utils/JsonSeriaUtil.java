/*
 * Converts beans to and from JSON with Gson, using only fields marked @Expose, and returns null
 * instead of throwing when conversion fails.
 */
package com.example.medibasehealth.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JsonSeriaUtil {

    public static String beanToJson(Object bean) {
        try {
            // A new Gson is built for each call; fields without @Expose are neither written nor
            // read.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            String data = gson.toJson(bean);
            // Strips raw tab and line-break characters; spaces inside string values are kept.
            String regex = "\t|\r|\n";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(data);
            String doubleStr = m.replaceAll("");
            return doubleStr;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T beanFromJson(String json, Class<T> classOfT) {
        try {
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            // Fields absent from the JSON keep their default values, and an unparsable string ends
            // in the catch block below, returning null.
            T data = gson.fromJson(json, classOfT);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
