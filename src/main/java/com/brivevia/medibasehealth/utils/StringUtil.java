/*
 * Static helpers for checking and formatting user-entered text. Most methods are range checks for
 * measurements. Each one parses the text with Float.parseFloat, returns false when parsing throws
 * (null included), and then tests the number against fixed bounds. The others test for blank or
 * Chinese-only text, try a float parse, trim text, and turn a count of seconds into a
 * minutes-and-seconds label.
 */
package com.brivevia.medibasehealth.utils;

public class StringUtil {

//判断是否为空
    public static boolean isEmpty(String string) {
        // Whitespace-only text counts as empty, so "   " returns true, as do null and "".
        return string == null || string.length() == 0 || string.trim().length() == 0;
    }

    //判断是否为中文
    public static boolean isChinese(String string){
        if (string.matches("[\u4E00-\u9FA5]+")) {
            return true;
        } else {
            return false;
        }
    }


    public static boolean isFloat(String string) {
        try {
            // Any exception means the text is not a number, including the NullPointerException
            // from null. Float.valueOf also accepts surrounding whitespace and a trailing f or d.
            float fDigit = Float.valueOf(string).floatValue();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    //去除字符串两端空格
    public static String trimStr(String string){
        // Throws NullPointerException on null, unlike isEmpty.
        return string.trim();
    }

    //时间格式00分00秒
    public static String getTimeStrDot(int seconds){
        // Integer division truncates, so 75 gives minute 1 and 59 gives 0.
        int minute = seconds / 60; //得到分钟数
        if (minute <= 0) {
            // Under a minute, 5 gives "00分05秒".
            return "00分"+(seconds>9? seconds+"": "0"+seconds)+"秒";
        } else {
            // Past a minute the remainder is padded separately, so 75 gives "01分:15秒" and 600
            // gives "10分:00秒". Minutes above 99 just print more digits.
            seconds = seconds % 60; //得到每一分钟以外的秒数
            return (minute>9?minute+"":"0"+minute)+"分:"+(seconds>9? seconds+"": "0"+seconds)+"秒";
        }
    }
//温度范围是否正确
    public static boolean TempIsTrue(String s){
        float num;
        try {
            num = Float.parseFloat(s);
        } catch (Exception e) {
            return false;
        }
        // Both bounds are exclusive here: 0 and 50 fail and 36.5 passes.
        if (num >= 50){
            return false;
        }else if (num <= 0){
            return false;
        }else{
            return true;
        }
    }

    //舒张压范围是否正确
    public static boolean SZYIsTure(String s){
        float num;
        try {
            num = Float.parseFloat(s);
        } catch (Exception e) {
            return false;
        }
        // From here on the bounds are inclusive: 0 and 300 pass, while 300.1 and -1 fail. The same
        // 0 to 300 check is repeated for the other blood pressure field, for pulse rate and for
        // height.
        if (num > 300){
            return false;
        }else if (num < 0){
            return false;
        }else {
            return true;
        }
    }

    //收缩压范围是否正确
    public static boolean SSYIsTure(String s){
        float num;
        try {
            num = Float.parseFloat(s);
        } catch (Exception e) {
            return false;
        }
        if (num > 300){
            return false;
        }else if (num < 0){
            return false;
        }else {
            return true;
        }
    }

    //脉率范围是否正确
    public static boolean PulseRateIsTrue(String s){
        float num;
        try {
            num = Float.parseFloat(s);
        } catch (Exception e) {
            return false;
        }
        if (num > 300){
            return false;
        }else if (num < 0){
            return false;
        }else {
            return true;
        }
    }
    //血氧范围是否正确
    public static boolean Spo2IsTrue(String s){
        float num;
        try {
            num = Float.parseFloat(s);
        } catch (Exception e) {
            return false;
        }
        // Accepts 0 to 100 inclusive.
        if (num > 100){
            return false;
        }else if (num < 0){
            return false;
        }else {
            return true;
        }
    }

    //灌注指数范围是否正确
    public static boolean PIIsTrue(String s){
        float num;
        try {
            num = Float.parseFloat(s);
        } catch (Exception e) {
            return false;
        }
        // Accepts 0 to 40 inclusive.
        if (num > 40){
            return false;
        }else if (num < 0){
            return false;
        }else {
            return true;
        }
    }

    //血糖范围是否正确
    public static boolean GluIsTrue(String s){
        float num;
        try {
            num = Float.parseFloat(s);
        } catch (Exception e) {
            return false;
        }
        // Accepts 0 to 30 inclusive.
        if (num > 30){
            return false;
        }else if (num < 0){
            return false;
        }else {
            return true;
        }
    }

    //尿酸范围是否正确
    public static boolean UaIsTrue(String s){
        float num;
        try {
            num = Float.parseFloat(s);
        } catch (Exception e) {
            return false;
        }
        // Accepts 0 to 1000 inclusive.
        if (num > 1000){
            return false;
        }else if (num < 0){
            return false;
        }else {
            return true;
        }
    }

    //胆固醇范围是否正确
    public static boolean CHOLIsTrue(String s){
        float num;
        try {
            num = Float.parseFloat(s);
        } catch (Exception e) {
            return false;
        }
        // Accepts 0 to 20 inclusive.
        if (num > 20){
            return false;
        }else if (num < 0){
            return false;
        }else {
            return true;
        }
    }

    //尿比重范围是否正确
    public static boolean SGIsTrue(String s){
        float num;
        try {
            num = Float.parseFloat(s);
        } catch (Exception e) {
            return false;
        }
        // Accepts 0 to 3 inclusive, so 1.02 passes.
        if (num > 3){
            return false;
        }else if (num < 0){
            return false;
        }else {
            return true;
        }
    }

    //尿PH范围是否正确
    public static boolean PHIsTrue(String s){
        float num;
        try {
            num = Float.parseFloat(s);
        } catch (Exception e) {
            return false;
        }
        // Accepts 0 to 10 inclusive.
        if (num > 10){
            return false;
        }else if (num < 0){
            return false;
        }else {
            return true;
        }
    }

    //身高范围是否正确
    public static boolean HeightIsTrue(String s){
        float num;
        try {
            num = Float.parseFloat(s);
        } catch (Exception e) {
            return false;
        }
        if (num > 300){
            return false;
        }else if (num < 0){
            return false;
        }else {
            return true;
        }
    }

    //体重范围是否正确
    public static boolean WeightIsTrue(String s){
        float num;
        try {
            num = Float.parseFloat(s);
        } catch (Exception e) {
            return false;
        }
        // Accepts 0 to 200 inclusive.
        if (num > 200){
            return false;
        }else if (num < 0){
            return false;
        }else {
            return true;
        }
    }

}
