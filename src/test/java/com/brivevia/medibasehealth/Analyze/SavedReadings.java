/*
 * Saves health-exam readings to the server as rows built the way the measure screens build them.
 * Each public method replaces the shared rows list and adds one row per item through row, each
 * with its code, name, value, unit, result code, value type and time. It then calls save, which
 * stamps the same fixed organisation fields, the measured resident and the logged-in user onto
 * every row and posts them all as one ResidentHealthExamBeans body. Calls must not overlap,
 * because they all share the static rows list.
 */
package com.brivevia.medibasehealth.Analyze;

import com.brivevia.medibasehealth.AppTestSupport;
import com.brivevia.medibasehealth.GlobalObjects;
import com.brivevia.medibasehealth.bean.ResidentHealthExamBeans;
import com.brivevia.medibasehealth.bean.ResidentHealthExamData;
import com.brivevia.medibasehealth.utils.DataResultUtil;
import com.brivevia.medibasehealth.utils.JsonSeriaUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Readings put on the stand-in server with the request bodies the measure screens send
 * (CREATE_RESIDENT_HEALTH_EXAM_DATAS): the same rows, codes, result codes and fixed fields, for
 * the measured resident of the logged-in session.
 */
public final class SavedReadings {
    private SavedReadings() {
    }

    /**
     * Filled by whichever public method is running and read by save. It is replaced, not cleared,
     * on each call.
     */
    private static List<ResidentHealthExamData> rows;

    private static void row(String code, String name, String value, String unit, String desc, String valueType, String time) {
        ResidentHealthExamData d = new ResidentHealthExamData();
        d.itemCode = code;
        d.itemName = name;
        d.value = value;
        d.unit = unit;
        d.descValue = desc;
        d.valueType = valueType;
        d.createTime = time;
        rows.add(d);
    }

    private static void save(String time, String enterType) {
        for (ResidentHealthExamData d : rows) {
            d.areaId = "46223";
            d.areaName = "上海";
            d.clientId = "110";
            d.clientName = "示例应用Android-APP";
            // The serial is built from the resident id and the time with dashes, spaces and colons
            // removed, so a 19-character timestamp becomes a 14-digit stamp. Readings saved at the
            // same time for the same resident therefore share one serial.
            d.documentSerialNumber = "E-R-E-" + GlobalObjects.mMeasureResidentInfo.residentId + "-" + time.replaceAll("[- :]", "");
            d.projectId = "100";
            d.projectName = "示例公司";
            d.residentId = GlobalObjects.mMeasureResidentInfo.residentId;
            d.serviceCenterId = "101";
            d.serviceCenterName = "示例公司";
            d.tradeId = "100";
            d.tradeName = "企业";
            d.enable = "1";
            d.userId = GlobalObjects.mLoginResidentInfo.userId;
            // Only nibp passes "0"; every other method passes null.
            d.enterType = enterType;
        }
        ResidentHealthExamBeans beans = new ResidentHealthExamBeans();
        beans.jsonBeans = rows;
        AppTestSupport.post("/create/resident-health-exam-datas", JsonSeriaUtil.beanToJson(beans));
    }

    /** MeasureNibpActivity: systolic, diastolic and the combined row with the result code. */
    public static void nibp(String time, String sys, String dia) {
        rows = new ArrayList<>();
        row("BLOODPRES_SYS", "血压 - 收缩压", sys, "mmHg", null, "BLOODPRES_LEFT_UPPER_ARM", time);
        row("BLOODPRES_DIAS", "血压 - 舒张压", dia, "mmHg", null, "BLOODPRES_LEFT_UPPER_ARM", time);
        // The combined row carries "sys/dia", for example "120/80", and it holds the only result
        // code of the three rows. The two single rows have none.
        row("BLOODPRES", "血压", sys + "/" + dia, "mmHg", DataResultUtil.getNIBP(sys, dia).result_code, "BLOODPRES_LEFT_UPPER_ARM", time);
        save(time, "0");
    }

    /** MeasureTempActivity. */
    public static void temp(String time, String value) {
        rows = new ArrayList<>();
        row("TEMP", "体温", value, "℃", DataResultUtil.getTEMP(value).result_code, "", time);
        save(time, null);
    }

    /** MeasureSpo2Activity: SpO2, pulse rate and PI. */
    public static void spo2(String time, String spo2, String pulse, String pi) {
        rows = new ArrayList<>();
        row("SPO2", "血氧饱和度", spo2, "%", DataResultUtil.getSPO2(spo2).result_code, null, time);
        row("PULSE_RATE", "脉率", pulse, "次/分", DataResultUtil.getPULSE_RATE(pulse).result_code, null, time);
        row("PI", "灌注指数", pi, "%", "", null, time);
        save(time, null);
    }

    /** MeasureGluActivity, fasting (FPG_GLU_MMOLL) or two hours after a meal (P2HPG_GLU_MMOLL). */
    public static void glu(String time, boolean fasting, String value) {
        rows = new ArrayList<>();
        // The flag picks both the item code and its name, and the code also goes to getGLU with
        // the normal type.
        String code = fasting ? "FPG_GLU_MMOLL" : "P2HPG_GLU_MMOLL";
        row(code, fasting ? "空腹血糖值 - mmol/L" : "餐后2小时血糖值 - mmol/L", value, "mmol/L",
                DataResultUtil.getGLU(DataResultUtil.NORMAL_TYPE, code, value).result_code, "NUMBER", time);
        save(time, null);
    }

    /** MeasureUaActivity. */
    public static void ua(String time, String value) {
        rows = new ArrayList<>();
        // Reads the resident's current sex code, so that code must be set before this call to get
        // the intended result code.
        row("UA_MMOLL", "尿酸", value, "(μmol/L)", DataResultUtil.getUA(GlobalObjects.mMeasureResidentInfo.sexId, value).result_code, null, time);
        save(time, null);
    }

    /** MeasureCholActivity. */
    public static void chol(String time, int age, String value) {
        rows = new ArrayList<>();
        // The age is used only to work out the result code and is not stored on the row.
        row("TC", "总胆固醇", value, "mmol/L", DataResultUtil.getCHOL(age, value).result_code, null, time);
        save(time, null);
    }

    /** MeasureBmiActivity: height, weight and the BMI row with the result code. */
    public static void bmi(String time, String height, String weight, String bmi) {
        rows = new ArrayList<>();
        row("HEIGHT", "身高", height, "cm", null, null, time);
        row("WEIGHT", "体重", weight, "kg", null, null, time);
        // Only the BMI row has a result code, taken with the resident's sex code. Height and
        // weight are stored as given.
        row("BMI", "体质指数BMI", bmi, "kg/㎡", DataResultUtil.getBMI(GlobalObjects.mMeasureResidentInfo.sexId, bmi).result_code, null, time);
        save(time, null);
    }
}
