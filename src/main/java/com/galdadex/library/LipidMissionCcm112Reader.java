/*
 * Builds a text record from incoming values until it ends with three CR LF pairs, then reads lipid
 * results from it. run() adds values to a list and checks its last six entries after each new
 * value. When the terminator is found, analyseList() turns the values into text and splits it into
 * lines. analyseFields() then takes the sample type and six "label:value" fields and sends them to
 * the callback.
 */
package com.galdadex.library;

import android.os.SystemClock;
import android.text.TextUtils;

import device.nibp.DeviceIoThread;

import java.util.ArrayList;
import java.util.List;

public class LipidMissionCcm112Reader extends DeviceIoThread {
    public String tag = LipidMissionCcm112Reader.class.getSimpleName();
    public LIPID_MissionCCM112.LIPID_MissionCCM112Callback callback;

    public LipidMissionCcm112Reader(LIPID_MissionCCM112.LIPID_MissionCCM112Callback callback, IOReaderSender sender) {
        this.callback = callback;
        super.sender = sender;
    }

    @Override
    public void terminate() {
        super.terminate();
    }

    @Override
    public void run() {
        super.run();
        // Holds the values of the record in progress; it keeps growing until the six-value
        // terminator appears.
        List tempList = new ArrayList<Integer>();
        while (!terminated) {
            if (paused) {
                SystemClock.sleep(1000);
                continue;
            }
            tempList.add(takeValue());
            // The tail is checked after every value, so the log line below runs once per received
            // value once six are present.
            if (tempList.size() >= 6) { // 检查是否收到帧尾 \r\n\r\n\r\n
                int value1 = (Integer) tempList.get(tempList.size() - 6);
                int value2 = (Integer) tempList.get(tempList.size() - 5);
                int value3 = (Integer) tempList.get(tempList.size() - 4);
                int value4 = (Integer) tempList.get(tempList.size() - 3);
                int value5 = (Integer) tempList.get(tempList.size() - 2);
                int value6 = (Integer) tempList.get(tempList.size() - 1);
                DLog.e(tag, String.format("value1:%02x value2:%02x value3:%02x value4:%02x value5:%02x value6:%02x", value1, value2, value3, value4, value5,value6));
                if (value1 == 0x0d && value2 == 0x0a && value3 == 0x0d && value4 == 0x0a && value5 == 0x0d && value6 == 0x0a) {
                    DLog.e(tag, "");
                    //解析组帧后的帧数据
                    analyseList(tempList);
                    // Cleared after parsing, so each record starts from an empty list and is
                    // parsed only once.
                    tempList.clear();
                }
            }
        }
    }

    /**
     * Each value is cut to its low 8 bits, and the text is decoded with the platform default
     * charset.
     */
    public final void analyseList(List list) {
        byte[] valueArray = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            valueArray[i] = (byte) ((int) list.get(i)); // 使用强制类型转换，将int转换为byte
        }
        String str = new String(valueArray);
        String[] resultArray = str.split("\r\n");
        analyseFields(resultArray);
    }

    public final void analyseFields(String[] fields) {
        if (paused){
            return;
        }
        try {
            String type = fields[0]; //样本类型
            String cholValue = fields[1].split(":")[1].trim(); //胆固醇测量值
            if (!TextUtils.isEmpty(cholValue) && cholValue.contains("")) {
                cholValue = "";
            }
            String cholUnit = fields[2].split(":")[1].trim(); //胆固醇单位
            if (!TextUtils.isEmpty(cholUnit) && cholUnit.contains("")) {
                cholUnit = "";
            }
            String triglValue = fields[3].split(":")[1].trim(); //甘油三酯测量值
            if (!TextUtils.isEmpty(triglValue) && triglValue.contains("")) {
                triglValue = "";
            }
            String triglUnit = fields[4].split(":")[1].trim(); //甘油三酯单位
            if (!TextUtils.isEmpty(triglUnit) && triglUnit.contains("")) {
                triglUnit = "";
            }
            String hdlValue = fields[5].split(":")[1].trim(); //高密度脂蛋白测量值
            if (!TextUtils.isEmpty(hdlValue) && hdlValue.contains("")) {
                hdlValue = "";
            }
            String hdlUnit = fields[6].split(":")[1].trim(); //高密度脂蛋白单位
            if (!TextUtils.isEmpty(hdlUnit) && hdlUnit.contains("")) {
                hdlUnit = "";
            }
            // A missing line or colon throws inside the try, and the catch drops the record
            // without calling back.
            if (callback != null) {
                callback.onValue(type, cholValue, cholUnit, triglValue, triglUnit, hdlValue, hdlUnit);
            }
        } catch (Exception e) {

        }
    }
}
