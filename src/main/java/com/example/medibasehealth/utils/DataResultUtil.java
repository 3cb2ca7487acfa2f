/*
 * Turns health measurement values and result codes into ResultBean objects that pair a category
 * code, display name, numeric id, icon drawable and text color. Each method starts from a fresh
 * ResultBean, whose defaults describe the NORMAL category with the result_kong icon and the blue
 * color. It overwrites those fields only when a threshold or a matching code picks another
 * category, so a value that hits no branch comes back as NORMAL. Numeric inputs arrive as strings
 * and are parsed with Float.valueOf at each comparison, and only the PH and SG branches of getNCG
 * catch a parse failure.
 */
package com.example.medibasehealth.utils;

import android.graphics.drawable.Drawable;

import com.example.medibasehealth.MApplication;
import com.example.medibasehealth.R;

public class DataResultUtil {

    /**
     * Each category is a triple of code, display name and id; the code is what setDrawable matches
     * and what callers get back in result_code. The fields are static but not final, so
     * reassigning one changes matching and output everywhere, yet ResultBean's defaults use their
     * own literals and would not follow a changed NORMAL triple.
     */
    public static String NORMAL_CODE = "NORMAL";//正常
    public static String NORMAL_NAME = "正常";
    /**
     * Ids are not in declaration order: NORMAL 0, LOW 1, HIGH 2, NEGATIVE 3, POSITIVE 4, then
     * LIGHTER through ROBUST run from 5 to 11.
     */
    public static int NORMAL_ID=0;

    public static String POSITIVE_CODE="POSITIVE";//阳性
    public static String POSITIVE_NAME="阳性";
    public static int POSITIVE_ID=4;

    public static String NEGATIVE_CODE="NEGATIVE";//阴性
    public static String NEGATIVE_NAME="阴性";
    public static int NEGATIVE_ID=3;


    public static String LOW_CODE="LOW";//低
    public static String LOW_NAME="低";
    public static int LOW_ID=1;

    public static String HIGH_CODE="HIGH";//高
    public static String HIGH_NAME="高";
    public static int HIGH_ID=2;

    public static String LIGHTER_CODE="LIGHTER";//偏轻
    public static String LIGHTER_NAME="偏轻";
    public static int LIGHTER_ID=5;

    public static String HEAVIER_CODE="HEAVIER";//偏重
    public static String HEAVIER_NAME="偏重";
    public static int HEAVIER_ID=6;

    public static String OBESITY_CODE="OBESITY";//肥胖
    public static String OBESITY_NAME="肥胖";
    public static int OBESITY_ID=7;

    public static String VERY_OBESE_CODE="VERY_OBESE";//非常肥胖
    public static String VERY_OBESE_NAME="非常肥胖";
    public static int VERY_OBESE_ID=8;

    public static String EMACIATION_CODE="EMACIATION";//消瘦
    public static String EMACIATION_NAME="消瘦";
    public static int EMACIATION_ID=9;

    public static String INVISIBALE_CODE="INVISIBALE";//隐形
    public static String INVISIBALE_NAME="隐形";
    public static int INVISIBALE_ID=10;

    public static String ROBUST_CODE="ROBUST";//健壮
    public static String ROBUST_NAME="健壮";
    public static int ROBUST_ID=11;


    /**
     * Maps a category code back to a full ResultBean by exact, case-sensitive comparison against
     * seven codes. Anything else, including null, POSITIVE or ROBUST, falls to the NORMAL branch,
     * so the result never carries a code outside those seven. Unlike the other methods it is an
     * instance method, and it never sets result_color, which stays at the default blue.
     */
    public  ResultBean setDrawable(String code){
        ResultBean mResultBean=new ResultBean();
        // Comparing as NORMAL_CODE.equals(code) rather than code.equals(...) lets a null code
        // reach the fallback instead of throwing.
        if (NORMAL_CODE.equals(code)){
            mResultBean.result_name=NORMAL_NAME;
            mResultBean.result_code=NORMAL_CODE;
            mResultBean.result_id=NORMAL_ID;
            mResultBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.result_kong);
        }
        else if (LOW_CODE.equals(code)){
            mResultBean.result_name=LOW_NAME;
            mResultBean.result_code=LOW_CODE;
            mResultBean.result_id=LOW_ID;
            mResultBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.down);
        }
        else  if (HIGH_CODE.equals(code)){
            mResultBean.result_name=HIGH_NAME;
            mResultBean.result_code=HIGH_CODE;
            mResultBean.result_id=HIGH_ID;
            mResultBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.high);
        }
        else if (LIGHTER_CODE.equals(code)){
            mResultBean.result_name=LIGHTER_NAME;
            mResultBean.result_code=LIGHTER_CODE;
            mResultBean.result_id=LIGHTER_ID;
            // LOW and LIGHTER share the down icon, while HIGH, HEAVIER, OBESITY and VERY_OBESE
            // share the high icon, so only the name and id tell these apart.
            mResultBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.down);
        }
        else if (HEAVIER_CODE.equals(code)){
            mResultBean.result_name=HEAVIER_NAME;
            mResultBean.result_code=HEAVIER_CODE;
            mResultBean.result_id=HEAVIER_ID;
            mResultBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.high);
        }
        else if (OBESITY_CODE.equals(code)){
            mResultBean.result_name=OBESITY_NAME;
            mResultBean.result_code=OBESITY_CODE;
            mResultBean.result_id=OBESITY_ID;
            mResultBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.high);
        }
        else if (VERY_OBESE_CODE.equals(code)){
            mResultBean.result_name=VERY_OBESE_NAME;
            mResultBean.result_code=VERY_OBESE_CODE;
            mResultBean.result_id=VERY_OBESE_ID;
            mResultBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.high);
        }
        else {
            // Writes the same values a new ResultBean already starts with, so this branch only
            // restates the default.
            mResultBean.result_name=NORMAL_NAME;
            mResultBean.result_code=NORMAL_CODE;
            mResultBean.result_id=NORMAL_ID;
            mResultBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.result_kong);
        }
        return mResultBean;
    }
    /**
     * Above 100 is HIGH, below 60 is LOW, and 60 to 100 inclusive keeps the NORMAL default; for
     * example "58.5" gives LOW and "100" stays NORMAL. A non-numeric string throws
     * NumberFormatException and null throws NullPointerException from Float.valueOf, and neither
     * is caught here.
     */
    public static ResultBean getHeart(String val){
        ResultBean mBean=new ResultBean();
        if (Float.valueOf(val)>100){
            mBean.result_code=HIGH_CODE;
            mBean.result_name=HIGH_NAME;
            mBean.result_id=HIGH_ID;
            mBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.high);
        }
        else if (Float.valueOf(val)<60){
            mBean.result_code=LOW_CODE;
            mBean.result_name=LOW_NAME;
            mBean.result_id=LOW_ID;
            mBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.down);
        }
        return mBean;
    }
    /**
     * Uses the same bounds as getHeart, so the two give identical results for the same string;
     * changing one does not change the other.
     */
    public static ResultBean getPULSE_RATE(String val){
        ResultBean mBean=new ResultBean();
        if (Float.valueOf(val)>100){
            mBean.result_code=HIGH_CODE;
            mBean.result_name=HIGH_NAME;
            mBean.result_id=HIGH_ID;
            mBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.high);
        }
        else if (Float.valueOf(val)<60){
            mBean.result_code=LOW_CODE;
            mBean.result_name=LOW_NAME;
            mBean.result_id=LOW_ID;
            mBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.down);
        }
        return mBean;
    }
    /**
     * Readings from 94 to 100 inclusive stay NORMAL; "93.9" gives LOW and only a value above 100
     * gives HIGH.
     */
    public static ResultBean getSPO2(String val){
        ResultBean mBean=new ResultBean();
        if (Float.valueOf(val)>100){
            mBean.result_code=HIGH_CODE;
            mBean.result_name=HIGH_NAME;
            mBean.result_id=HIGH_ID;
            mBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.high);
        }
        else if (Float.valueOf(val)<94){
            mBean.result_code=LOW_CODE;
            mBean.result_name=LOW_NAME;
            mBean.result_id=LOW_ID;
            mBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.down);
        }
        return mBean;
    }
    /**
     * Checks systolic first and looks at diastolic only when systolic is within 90 to 130
     * inclusive, returning one combined category. Systolic "140" with diastolic "50" gives HIGH,
     * and systolic "120" with diastolic "85" also gives HIGH through the diastolic branch. The
     * diastolic string is not parsed when systolic decides the result, so a bad diastolic throws
     * only in the in-range case.
     */
    public static ResultBean getNIBP(String systolic,String diastolic){
        ResultBean mBean=new ResultBean();
        if (Float.valueOf(systolic)>130){
            mBean.result_code=HIGH_CODE;
            mBean.result_name=HIGH_NAME;
            mBean.result_id=HIGH_ID;
            mBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.high);
        }
        else if (Float.valueOf(systolic)<90){
            mBean.result_code=LOW_CODE;
            mBean.result_name=LOW_NAME;
            mBean.result_id=LOW_ID;
            mBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.down);
        }
        else if (Float.valueOf(diastolic)>80){
            mBean.result_code=HIGH_CODE;
            mBean.result_name=HIGH_NAME;
            mBean.result_id=HIGH_ID;
            mBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.high);
        }
        else if (Float.valueOf(diastolic)<60){
            mBean.result_code=LOW_CODE;
            mBean.result_name=LOW_NAME;
            mBean.result_id=LOW_ID;
            mBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.down);
        }
        return mBean;
    }
    /**
     * The upper bound is inclusive here, unlike the other methods: "37.5" gives HIGH, "36" stays
     * NORMAL and "35.9" gives LOW.
     */
    public static ResultBean getTEMP(String val){
        ResultBean mBean=new ResultBean();
        if (Float.valueOf(val)>=37.5f){
            mBean.result_code=HIGH_CODE;
            mBean.result_name=HIGH_NAME;
            mBean.result_id=HIGH_ID;
            mBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.high);
        }
        else if (Float.valueOf(val)<36){
            mBean.result_code=LOW_CODE;
            mBean.result_name=LOW_NAME;
            mBean.result_id=LOW_ID;
            mBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.down);
        }
        return mBean;
    }
    /**
     * Picks one of two cut-off tables by sex: exactly "02" selects the lower table, and every
     * other string, "01" included, selects the higher one; a null sex throws NullPointerException.
     * "27.3" gives HEAVIER under both tables, but "25.5" is NORMAL under the higher table ([20,
     * 26)) and HEAVIER under the "02" table ([25, 30)).
     */
    public static ResultBean getBMI(String sex,String bmi){
        ResultBean mBean=new ResultBean();
        String sex_code = "02";
        // Normalises sex_code to exactly "01" or "02", so the else-if below is always true when it
        // is reached.
        if(!sex.equals("02")){
            sex_code = "01";
        }
        if (sex_code.equals("01")){
            if (Float.valueOf(bmi)<20){
                mBean.result_code=LIGHTER_CODE;
                mBean.result_name=LIGHTER_NAME;
                mBean.result_id=LIGHTER_ID;
                mBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.down);
            }
            else if (Float.valueOf(bmi)<26&&Float.valueOf(bmi)>=20){
                mBean.result_code=NORMAL_CODE;
                mBean.result_name=NORMAL_NAME;
                mBean.result_id=NORMAL_ID;
                mBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.result_kong);
            }
            else if (Float.valueOf(bmi)<31&&Float.valueOf(bmi)>=26){
                mBean.result_code=HEAVIER_CODE;
                mBean.result_name=HEAVIER_NAME;
                mBean.result_id=HEAVIER_ID;
                mBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.high);
            }
            else if (Float.valueOf(bmi)<=35&&Float.valueOf(bmi)>=31){
                mBean.result_code=OBESITY_CODE;
                mBean.result_name=OBESITY_NAME;
                mBean.result_id=OBESITY_ID;
                mBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.high);
            }
            else if (Float.valueOf(bmi)>35){
                mBean.result_code=VERY_OBESE_CODE;
                mBean.result_name=VERY_OBESE_NAME;
                mBean.result_id=VERY_OBESE_ID;
                mBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.high);
            }
        }else if (sex_code.equals("02")){
            if (Float.valueOf(bmi)<19){
                mBean.result_code=LIGHTER_CODE;
                mBean.result_name=LIGHTER_NAME;
                mBean.result_id=LIGHTER_ID;
                mBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.down);
            }
            else if (Float.valueOf(bmi)<25&&Float.valueOf(bmi)>=19){
                mBean.result_code=NORMAL_CODE;
                mBean.result_name=NORMAL_NAME;
                mBean.result_id=NORMAL_ID;
                mBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.result_kong);
            }
            else if (Float.valueOf(bmi)<30&&Float.valueOf(bmi)>=25){
                mBean.result_code=HEAVIER_CODE;
                mBean.result_name=HEAVIER_NAME;
                mBean.result_id=HEAVIER_ID;
                mBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.high);
            }
            else if (Float.valueOf(bmi)<=34&&Float.valueOf(bmi)>=30){
                mBean.result_code=OBESITY_CODE;
                mBean.result_name=OBESITY_NAME;
                mBean.result_id=OBESITY_ID;
                mBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.high);
            }
            else if (Float.valueOf(bmi)>34){
                mBean.result_code=VERY_OBESE_CODE;
                mBean.result_name=VERY_OBESE_NAME;
                mBean.result_id=VERY_OBESE_ID;
                mBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.high);
            }
        }
        return mBean;
    }
    /**
     * Only the exact state "FPG_GLU_MMOLL" gets the upper limit 6.1, any other non-null state gets
     * 7.8, and both share the lower limit 3.9; a null state throws NullPointerException. For val
     * "7.0" the first case gives HIGH and the second keeps NORMAL.
     */
    public static ResultBean getGLU(String state,String val){
        ResultBean mBean=new ResultBean();
        String code = state.equals("FPG_GLU_MMOLL") ? "FPG_GLU_MMOLL" : "P2HPG_GLU_MMOLL";
        if (code.equals("FPG_GLU_MMOLL")){
            // Float.valueOf("6.1") yields the same float as the literal 6.1f, so a reading of
            // exactly 6.1 is not above the limit and stays NORMAL.
            if (Float.valueOf(val)>6.1f){
                mBean.result_code=HIGH_CODE;
                mBean.result_name=HIGH_NAME;
                mBean.result_id=HIGH_ID;
                mBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.high);
            }else if (Float.valueOf(val)<3.9f){
                mBean.result_code=LOW_CODE;
                mBean.result_name=LOW_NAME;
                mBean.result_id=LOW_ID;
                mBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.down);
            }
        }
        else {
            if (Float.valueOf(val)>7.8f){
                mBean.result_code=HIGH_CODE;
                mBean.result_name=HIGH_NAME;
                mBean.result_id=HIGH_ID;
                mBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.high);
            }else if (Float.valueOf(val)<3.9f){
                mBean.result_code=LOW_CODE;
                mBean.result_name=LOW_NAME;
                mBean.result_id=LOW_ID;
                mBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.down);
            }
        }
        return mBean;
    }
    /**
     * Exactly "02" selects the 90 to 357 range and any other non-null sex the 150 to 420 range,
     * both inclusive at the ends; "400" is therefore HIGH for "02" but NORMAL otherwise.
     */
    public static ResultBean getUA(String sex,String val){
        ResultBean mBean=new ResultBean();
        String sex_sex = "02";
        if(!sex.equals("02")){
            sex_sex = "01";
        }
        if ("01".equals(sex_sex)){
            if (Float.valueOf(val)>420){
                mBean.result_code=HIGH_CODE;
                mBean.result_name=HIGH_NAME;
                mBean.result_id=HIGH_ID;
                mBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.high);
            }else if (Float.valueOf(val)<150){
                mBean.result_code=LOW_CODE;
                mBean.result_name=LOW_NAME;
                mBean.result_id=LOW_ID;
                mBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.down);
            }
        }
        else {
            if (Float.valueOf(val)>357){
                mBean.result_code=HIGH_CODE;
                mBean.result_name=HIGH_NAME;
                mBean.result_id=HIGH_ID;
                mBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.high);
            }else if (Float.valueOf(val)<90){
                mBean.result_code=LOW_CODE;
                mBean.result_name=LOW_NAME;
                mBean.result_id=LOW_ID;
                mBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.down);
            }
        }
        return mBean;
    }
    /**
     * Splits on age > 18, so an age of exactly 18, zero or a negative number uses the 3.1 to 5.2
     * range, and older ages the 2.9 to 6.0 range; "5.5" is HIGH at age 18 but NORMAL at 19.
     */
    public static ResultBean getCHOL(int age,String val){
        ResultBean mBean=new ResultBean();
        if (age>18){
            if (Float.valueOf(val)>6.0f){
                mBean.result_code=HIGH_CODE;
                mBean.result_name=HIGH_NAME;
                mBean.result_id=HIGH_ID;
                mBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.high);
            }else if (Float.valueOf(val)<2.9f){
                mBean.result_code=LOW_CODE;
                mBean.result_name=LOW_NAME;
                mBean.result_id=LOW_ID;
                mBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.down);
            }
        }
        else {
            if (Float.valueOf(val)>5.2f){
                mBean.result_code=HIGH_CODE;
                mBean.result_name=HIGH_NAME;
                mBean.result_id=HIGH_ID;
                mBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.high);
            }else if (Float.valueOf(val)<3.1f){
                mBean.result_code=LOW_CODE;
                mBean.result_name=LOW_NAME;
                mBean.result_id=LOW_ID;
                mBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.down);
            }
        }
        return mBean;
    }
    /**
     * Handles urine test items named by state. For the twelve qualitative items, a "+" anywhere in
     * val, as in "1+" or "+-", turns only result_color red; code, name, id and icon stay NORMAL,
     * and a null val throws NullPointerException from contains. PH and SG are parsed as numbers
     * and set the full category, and an unknown state returns the default bean unchanged.
     */
    public static ResultBean getNCG(String state,String val){
        ResultBean mBean=new ResultBean();

        // The state is the argument, not the receiver, so a null state skips every branch and
        // returns the default rather than throwing.
        if ("LEU".equals(state)){
            if (val.contains("+")){
                mBean.result_color= MApplication.getInstance().getResources().getColor(R.color.jkjc_dialog_txt_red);
            }
        } else if ("NIT".equals(state)){
            if (val.contains("+")){
                mBean.result_color= MApplication.getInstance().getResources().getColor(R.color.jkjc_dialog_txt_red);
            }
        } else if ("UBG".equals(state)){
            if (val.contains("+")){
                mBean.result_color= MApplication.getInstance().getResources().getColor(R.color.jkjc_dialog_txt_red);
            }
        } else if ("PRO".equals(state)){
            if (val.contains("+")){
                mBean.result_color= MApplication.getInstance().getResources().getColor(R.color.jkjc_dialog_txt_red);
            }
        }else if ("BLD".equals(state)){
            if (val.contains("+")){
                mBean.result_color= MApplication.getInstance().getResources().getColor(R.color.jkjc_dialog_txt_red);
            }
        }else if ("KET".equals(state)){
            if (val.contains("+")){
                mBean.result_color= MApplication.getInstance().getResources().getColor(R.color.jkjc_dialog_txt_red);
            }
        }else if ("BIL".equals(state)){
            if (val.contains("+")){
                mBean.result_color= MApplication.getInstance().getResources().getColor(R.color.jkjc_dialog_txt_red);
            }
        }else if ("GLU".equals(state)){
            // This GLU is a urine item matched by state and uses only the "+" check, not getGLU's
            // numeric limits.
            if (val.contains("+")){
                mBean.result_color= MApplication.getInstance().getResources().getColor(R.color.jkjc_dialog_txt_red);
            }
        }else if ("VC".equals(state)){
            if (val.contains("+")){
                mBean.result_color= MApplication.getInstance().getResources().getColor(R.color.jkjc_dialog_txt_red);
            }
        }else if ("MAL".equals(state)){
            if (val.contains("+")){
                mBean.result_color= MApplication.getInstance().getResources().getColor(R.color.jkjc_dialog_txt_red);
            }
        }else if ("CR".equals(state)){
            if (val.contains("+")){
                mBean.result_color= MApplication.getInstance().getResources().getColor(R.color.jkjc_dialog_txt_red);
            }
        }else if ("UCA".equals(state)){
            if (val.contains("+")){
                mBean.result_color= MApplication.getInstance().getResources().getColor(R.color.jkjc_dialog_txt_red);
            }
        } else if ("PH".equals(state)){
            // The try turns a NumberFormatException, or the NullPointerException from a null val,
            // into the default NORMAL bean; PH and SG are the only branches here that tolerate bad
            // input.
            try {
                if (Float.valueOf(val)>8.0f){
                    mBean.result_code=HIGH_CODE;
                    mBean.result_name=HIGH_NAME;
                    mBean.result_id=HIGH_ID;
                    mBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.high);
                    mBean.result_color= MApplication.getInstance().getResources().getColor(R.color.jkjc_dialog_txt_red);
                }
                else if (Float.valueOf(val)<4.6f){
                    mBean.result_code=LOW_CODE;
                    mBean.result_name=LOW_NAME;
                    mBean.result_id=LOW_ID;
                    mBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.down);
                    // A LOW pH sets the blue color, which is also the default, so only the code,
                    // name, id and icon set it apart from NORMAL.
                    mBean.result_color= MApplication.getInstance().getResources().getColor(R.color.jkjc_dialog_txt_blue);
                }
            }catch (Exception e){
                // unparsable value: keep the default result
            }
        } else if ("SG".equals(state)){
            try {
                // "1.002" is below 1.005 and gives LOW, "1.030" is not above 1.03 and stays
                // NORMAL, and "1.035" gives HIGH.
                if (Float.valueOf(val)>1.03f){
                    mBean.result_code=HIGH_CODE;
                    mBean.result_name=HIGH_NAME;
                    mBean.result_id=HIGH_ID;
                    mBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.high);
                    mBean.result_color= MApplication.getInstance().getResources().getColor(R.color.jkjc_dialog_txt_red);
                }
                else if (Float.valueOf(val)<1.005f){
                    mBean.result_code=LOW_CODE;
                    mBean.result_name=LOW_NAME;
                    mBean.result_id=LOW_ID;
                    mBean.mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.down);
                    mBean.result_color= MApplication.getInstance().getResources().getColor(R.color.jkjc_dialog_txt_blue);
                }
            }catch (Exception e){
                // unparsable value: keep the default result
            }
        }

        return mBean;
    }
    /**
     * Mutable holder whose initial values describe NORMAL: code, name and id as literals that
     * match the NORMAL constants, plus the result_kong icon and the blue color. The drawable and
     * color are looked up from MApplication's resources on every construction, so every method
     * here performs those lookups even when the result stays NORMAL, and needs that application
     * instance to be available.
     */
    public static class ResultBean{
        public String result_code="NORMAL";
        public String result_name="正常";
        public int result_id=0;
        public Drawable mDrawable= MApplication.getInstance().getResources().getDrawable(R.drawable.result_kong);
        /**
         * Only getNCG ever changes result_color; every other method returns this blue default.
         */
        public int result_color= MApplication.getInstance().getResources().getColor(R.color.jkjc_dialog_txt_blue);
    }
}
