/*
 * Stores app data in SharedPreferences in two separate ways. The instance side keeps every
 * FhrMonitoringReportBean in one Gson JSON array under the key held in fhr: addFhrData reads,
 * appends to and rewrites that array, and getFhrDataList reads it back newest first. The static
 * side writes a Serializable object with Java serialization, Base64-encodes the bytes and stores
 * the text under the caller's key, and getObject reverses those steps.
 */
package com.brivevia.medibasehealth.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivevia.medibasehealth.bean.FhrMonitoringReportBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Instance methods use the "briveVia" file and the static object methods use a different file, so
 * keys never cross between them.
 */
public class SharedPreferenceUtil {
    private SharedPreferences sp;
    /**
     * Created once in the constructor and reused by every addFhrData call on this instance.
     */
    private SharedPreferences.Editor editor;
    /**
     * Not final, so reassigning it only changes the file used by instances built afterwards.
     */
    public static String name = "briveVia";

    public static String fhr = "fhr";

    public SharedPreferenceUtil(Context context) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * 添加胎心数据
     * @param fhrMonitoringReportBean
     */
    public void addFhrData(FhrMonitoringReportBean fhrMonitoringReportBean){
        Gson gson = new Gson();
        List<FhrMonitoringReportBean> fhrMonitoringReportBeanList;
        // The whole stored list is parsed, extended by one and written back on every call, so each
        // add takes longer as more records are stored.
        String json = sp.getString(fhr, null);
        if (json == null){
            fhrMonitoringReportBeanList = new ArrayList<>();
        }else {
            Type type = new TypeToken<List <FhrMonitoringReportBean>>(){}.getType();
            fhrMonitoringReportBeanList = gson.fromJson(json,type);
        }
        fhrMonitoringReportBeanList.add(fhrMonitoringReportBean);
        json = gson.toJson(fhrMonitoringReportBeanList);
        editor.putString(fhr,json);
        // commit writes synchronously, so the new array is on disk before this method returns.
        editor.commit();
    }

    /**
     * 获取胎心数据
     * @return
     */
    public List<FhrMonitoringReportBean> getFhrDataList(){
        String json = sp.getString(fhr,null);
        if (json == null){
            // When nothing is stored yet this gives null rather than an empty list, so callers
            // must check for null.
            return null;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<List <FhrMonitoringReportBean>>(){}.getType();
        List <FhrMonitoringReportBean> list = gson.fromJson(json,type);
        // Records are appended oldest first, so reversing puts the newest first: stored [A, B, C]
        // comes back as [C, B, A]. Only the returned list is reversed, and the stored JSON keeps
        // its order.
        Collections.reverse(list); //将list中的元素倒置
        return list;
    }


    //使用sp存储对象
    public static void setObject(Context context, String key, Object object){
        SharedPreferences sharedPreferences = context.getSharedPreferences("远联健康MedibaseHealth", Context.MODE_PRIVATE);

        //创建字节输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream out = null;
        try {
            //创建对象输出流，并封装字节流
            out = new ObjectOutputStream(baos);
            //将对象写入字节流
            out.writeObject(object);
            //将字节流编码成base64的字符串
            String objectVal = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, objectVal);
            editor.commit();
        } catch (IOException e) {
            // A value that is not Serializable throws NotSerializableException, which is an
            // IOException, so it surfaces here as an IllegalArgumentException that names the key.
            throw new IllegalArgumentException("Object could not be serialized for key " + key, e);
        } finally {
            try {
                baos.close();
                if (out!=null){
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

//使用sp读取对象
    public static<T> T getObject(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("远联健康MedibaseHealth", Context.MODE_PRIVATE);
        // A key that was never set skips decoding and returns null.
        if (sharedPreferences.contains(key)) {
            String objectVal = sharedPreferences.getString(key, null);
            byte[] buffer = Base64.decode(objectVal, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                // The cast is unchecked, so a stored object of another type only fails with
                // ClassCastException where the caller assigns the result.
                return (T) ois.readObject();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }   finally{
                try {
                    bais.close();
                    if (ois!=null){
                        ois.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Also reached after a read or class-lookup failure; that failure is printed and becomes
        // null.
        return null;
    }

}
