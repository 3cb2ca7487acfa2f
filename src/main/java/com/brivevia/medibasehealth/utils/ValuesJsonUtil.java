/*
 * Loads a table of named value lists from a JSON asset and answers lookups on it. loadValuesFile
 * reads the asset on a background thread through readAttrs, parses it into ValueBeans and stores
 * the result in the shared static sValueBeans. Every lookup goes through getStringArrayByAttrName,
 * which finds the group with a given name, and then maps ids to display values, values to ids, or
 * a whole group to arrays. Until the background load finishes, and if it fails, sValueBeans is
 * null and every lookup returns null.
 */
package com.brivevia.medibasehealth.utils;

import android.content.Context;
import android.text.TextUtils;

import com.brivevia.medibasehealth.MApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValuesJsonUtil {
    private static final String TAG = "ValuesJsonUtil";
    /**
     * Replaced as a whole on each successful load and read by every lookup method.
     */
    public static ValueBeans sValueBeans;

    public static void loadValuesFile() {
        // Returns before the file is read, so lookups made right after may still see null or the
        // previous table.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = readAttrs(MApplication.getInstance());
                    sValueBeans = JsonSeriaUtil.beanFromJson(json, ValueBeans.class);
                } catch (Exception e) {
                    // Any failure leaves sValueBeans as it was, after printing the trace.
                    e.printStackTrace();
                }

            }
        }).start();
    }

    public static List<ValueBeans.ValueBean> getStringArrayByAttrName(String key_name){
        // Returns the first group whose name equals key_name exactly. The group's own list is
        // handed back, not a copy.
        if (!TextUtils.isEmpty(key_name)&&sValueBeans!=null)
            if (sValueBeans.result != null&&sValueBeans.result.size()>0)
                for (ValueBeans.ResultBean resultBean : sValueBeans.result)
                    if (resultBean.name.equals(key_name)){
                        return resultBean.values;
                    }
        return null;
    }

    public static String getValueByAttrNameAndId(String key_name,String key_id){
        if (!TextUtils.isEmpty(key_name)&&!TextUtils.isEmpty(key_name)){
            List<ValueBeans.ValueBean> valueBeanArrayList = getStringArrayByAttrName(key_name);
            // The first entry whose trimmed id equals key_id wins. key_id itself is not trimmed,
            // so " 2" does not match id 2.
            if (valueBeanArrayList != null && valueBeanArrayList.size()>0)
                for (ValueBeans.ValueBean valueBean : valueBeanArrayList)
                    if (valueBean.id.trim().equals(key_id))
                        return valueBean.value.trim();
        }
        return null;
    }

    public static String getValuesByAttrNameAndIds(String key_name,String key_id){
        if (!TextUtils.isEmpty(key_name)&&!TextUtils.isEmpty(key_id)){
            String ret = "";
            // Ids are not trimmed, and a comma is added before every match after the first. With
            // entries 1=A and 3=C, "1,3" gives "A,C" and "9,3" gives "C". No match gives "", and
            // an empty list gives null.
            String ids[] = key_id.split(",");
            List<ValueBeans.ValueBean> valueBeanArrayList = getStringArrayByAttrName(key_name);
            if (valueBeanArrayList != null && valueBeanArrayList.size()>0){
                // Output follows the order of ids, not the order of the list, and a repeated id
                // repeats its value: "3,1,3" gives "C,A,C".
                for (int j=0;j<ids.length;j++){
                    String id = ids[j];
                    for (ValueBeans.ValueBean valueBean : valueBeanArrayList)
                        if (valueBean.id.trim().equals(id)) {
                            if (ret.isEmpty()) {
                                // Values here are not trimmed, unlike in the single-id lookup.
                                ret = valueBean.value;
                            } else {
                                ret = ret + "," + valueBean.value;
                            }
                        }
                }
                return ret;
            }
        }
        return null;
    }

    public static String getIdByAttrNameAndValue(String key_name, String value){
        if (!TextUtils.isEmpty(key_name)&&!TextUtils.isEmpty(key_name)){
            // Reverse lookup: the first entry whose trimmed value equals value gives back its
            // trimmed id, and null comes back when none match.
            List<ValueBeans.ValueBean> valueBeanArrayList = getStringArrayByAttrName(key_name);
            if (valueBeanArrayList != null && valueBeanArrayList.size()>0)
                for (ValueBeans.ValueBean valueBean : valueBeanArrayList)
                    if (valueBean.value.trim().equals(value))
                        return valueBean.id.trim();
        }
        return null;
    }

    public static String[] getIdsByAttrName(String key_name){
        if (!TextUtils.isEmpty(key_name)){
            List<ValueBeans.ValueBean> valueBeanArrayList = getStringArrayByAttrName(key_name);
            if (valueBeanArrayList != null && valueBeanArrayList.size()>0){
                // Built in list order, so index i here, in getValuesByAttrName and in
                // getValuesWithAttrName all refer to the same entry.
                String[] ids = new String[valueBeanArrayList.size()];
                for (int i=0;i<valueBeanArrayList.size();i++)
                    ids[i] = valueBeanArrayList.get(i).id.trim();
                return ids;
            }
        }
        return null;
    }


    public static String[] getValuesByAttrName(String key_name){
        if (!TextUtils.isEmpty(key_name)){
            List<ValueBeans.ValueBean> valueBeanArrayList = getStringArrayByAttrName(key_name);
            if (valueBeanArrayList != null && valueBeanArrayList.size()>0){
                String[] values = new String[valueBeanArrayList.size()];
                for (int i=0;i<valueBeanArrayList.size();i++)
                    values[i] = valueBeanArrayList.get(i).value.trim();
                return values;
            }
        }
        return null;
    }

    public static boolean[] getValuesWithAttrName(String key_name){
        if (!TextUtils.isEmpty(key_name)){
            List<ValueBeans.ValueBean> valueBeanArrayList = getStringArrayByAttrName(key_name);
            if (valueBeanArrayList != null && valueBeanArrayList.size()>0){
                boolean[] values = new boolean[valueBeanArrayList.size()];
                for (int i=0;i<valueBeanArrayList.size();i++)
                    values[i] = valueBeanArrayList.get(i).withText;
                return values;
            }
        }
        return null;
    }


    //根据资源文件名取数据(加上了中英文获取支持)
    public static String readAttrs(Context context) {
        String result = null;
        InputStream inputStream = null;
        // The language comes from the application's configuration, not from context. Only exactly
        // "en" selects the English file, and every other language falls back to the Chinese one.
        String lang = MApplication.getInstance().getResources().getConfiguration().locale.getLanguage();
        try {
            DLog.e(TAG, "loadValuesFile: 当前语言---》" + lang);
            if ("en".equals(lang)) {
                inputStream = context.getAssets().open("values_EN.json");
                DLog.e(TAG, "loadValuesFile: 运行的是英文，开始解析values_EN.json");
            } else {
                inputStream = context.getAssets().open("values_CH.json");
                DLog.e(TAG, "loadValuesFile: 运行的是中文，开始解析values_CH.json");
            }
            // InputStreamReader here decodes with the platform default charset.
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer buffer = new StringBuffer();
            String line = "";
            // readLine strips line endings, so lines are joined with nothing between them: "a" and
            // "b" on two lines become "ab".
            while ((line = in.readLine()) != null) {
                buffer.append(line);
            }
            result = buffer.toString();
            // formatString then removes the remaining runs of whitespace.
            result = formatString(result);
        } catch (Exception e) {
            // A missing asset or a read error is logged, and null is returned.
            DLog.e(TAG, "readAttrs: " + e);
        } finally {
            closeQuietly(inputStream);
        }
        return result;
    }

    //根据资源文件名取数据
    public static String readAttrs(Context context, String name) {
        String result = null;
        InputStream inputStream = null;
        String lang = MApplication.getInstance().getResources().getConfiguration().locale.getLanguage();
        try {
            // Unlike the one-argument version, the asset name is used as given with no language
            // choice, and any failure returns null without logging.
            inputStream = context.getAssets().open(name);
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer buffer = new StringBuffer();
            String line = "";
            while ((line = in.readLine()) != null) {
                buffer.append(line);
            }
            result = buffer.toString();
            result = formatString(result);
        } catch (Exception e) {

        } finally {
            closeQuietly(inputStream);
        }
        return result;
    }

    /**
     * A failed close is printed, not thrown, so it cannot replace the method's result or hide an
     * earlier exception.
     */
    private static void closeQuietly(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }




    //去除空白字符
    public static String formatString(String str) {
        // Removes every run of two or more whitespace characters and every single tab, carriage
        // return or line feed, while a lone space stays: "a  b\tc d" becomes "abc d". This also
        // applies inside JSON string values.
        Pattern p = Pattern.compile("\\s{2,}|\t|\r|\n");
        Matcher m = p.matcher(str);
        str = m.replaceAll("");
        return str;
    }

    //判断字符串是否为数字
    public static boolean StringToFloat(String string) {
        try {
            // Same test as StringUtil.isFloat: true when Float.valueOf parses the text, false on
            // any exception, null included.
            float fDigit = Float.valueOf(string).floatValue();
            return true;
        } catch (Exception e) {
            return false;
        }
    }


}
