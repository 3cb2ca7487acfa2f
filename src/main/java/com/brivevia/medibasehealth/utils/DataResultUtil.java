/*
 * Classifies measured health readings into result categories and checks raw input strings before
 * they are used. Each get method parses its text with Float.valueOf and compares it against fixed
 * limits. It returns a new ResultBean whose code, name, id and drawable keep their normal defaults
 * unless a limit is crossed; getNCG can also change the text color. getName and setDrawable work
 * the other way, turning a stored code back into its display name or into a filled bean. The
 * IsTrue validators and isFloat catch parse failures and return false, while most classifiers let
 * Float.valueOf throw, so a string that fails isFloat will throw if passed straight to getHeart,
 * getTEMP and the others.
 */
package com.brivevia.medibasehealth.utils;

import android.graphics.drawable.Drawable;

import com.brivevia.medibasehealth.MApplication;
import com.brivevia.medibasehealth.R;

public class DataResultUtil {
    /**
     * Codes are matched as CODE.equals(input), so a null input matches none of them instead of
     * throwing. getName recognises all twelve codes, but setDrawable handles only NORMAL, LOW,
     * HIGH, LIGHTER, HEAVIER, OBESITY and VERY_OBESE and treats the rest as NORMAL.
     */
    public static String NORMAL_CODE = "NORMAL";// 正常
    public static String LOW_CODE = "LOW";// 低
    public static String HIGH_CODE = "HIGH";// 高
    public static String LIGHTER_CODE = "LIGHTER";// 偏轻
    public static String HEAVIER_CODE = "HEAVIER";// 偏重
    public static String OBESITY_CODE = "OBESITY";// 肥胖
    public static String VERY_OBESE_CODE = "VERY_OBESE";// 非常胖
    public static String EMACIATION_CODE = "EMACIATION";// 消瘦
    public static String INVISIBALE_CODE = "INVISIBALE";  //隐形肥胖
    public static String ROBUST_CODE = "ROBUST";  //健壮
    public static String NEGATIVE_CODE = "NEGATIVE";// 阴性
    public static String POSITIVE_CODE = "POSITIVE";// 阳性

    /**
     * Display names are copied into ResultBean.result_name and returned by getName. Each code maps
     * to the name of the same stem, for example HEAVIER_CODE to HEAVIER_NAME.
     */
    public static String NORMAL_NAME = "正常";// 正常
    public static String LOW_NAME = "低";// 低
    public static String HIGH_NAME = "高";// 高
    public static String LIGHTER_NAME = "偏轻";// 偏轻
    public static String HEAVIER_NAME = "偏重";// 偏重
    public static String OBESITY_NAME = "肥胖";// 肥胖
    public static String VERY_OBESE_NAME = "非常肥胖";// 非常胖
    public static String EMACIATION_NAME = "消瘦";// 消瘦
    public static String INVISIBALE_NAME = "隐形";// 隐形
    public static String ROBUST_NAME = "健壮";// 健壮
    public static String NEGATIVE_NAME = "阴性";// 阴性
    public static String POSITIVE_NAME = "阳性";// 阳性

    /**
     * Patient types are read only by getGLU to pick a threshold table. NORMAL_TYPE holds the same
     * text as NORMAL_CODE, so the string "NORMAL" is both a result code and a type.
     */
    public static String NORMAL_TYPE = "NORMAL";// 正常
    public static String DIABETES_TYPE = "DIABETES";// 糖尿病
    public static String GESTATIONAL_DIABETES_TYPE = "GESTATIONAL_DIABETES";// 妊娠糖尿病
    public static String PREGNANT_WOMAN_TYPE = "PREGNANT_WOMAN"; // 孕妇



    /**
     * Numeric ids are stored in ResultBean.result_id next to the code. They run from 0 to 11 with
     * no repeats, but their order differs from the code fields above: NEGATIVE and POSITIVE take 3
     * and 4 here.
     */
    public static int NORMAL_ID = 0;// 正常
    public static int LOW_ID = 1;// 低
    public static int HIGH_ID = 2;// 高
    public static int NEGATIVE_ID = 3;// 阴性
    public static int POSITIVE_ID = 4;// 阳性
    public static int LIGHTER_ID =5;// 偏轻
    public static int HEAVIER_ID =6;// 偏重
    public static int OBESITY_ID =7;// 肥胖
    public static int VERY_OBESE_ID =8;// 非常胖
    public static int EMACIATION_ID =9;// 消瘦
    public static int INVISIBALE_ID =10;  //隐形肥胖
    public static int ROBUST_ID =11;  //健壮




    /**
     * Result holder returned by every classifier. Each getter builds a fresh bean and overwrites
     * fields only when a limit is crossed, so untouched fields always mean a normal result.
     */
    public static class ResultBean{
        /**
         * The three defaults equal NORMAL_CODE, NORMAL_NAME and NORMAL_ID, so a bean that no
         * branch touches reads as normal.
         */
        public String result_code = "NORMAL";
        public String result_name = "正常";
        public int result_id = 0;
        /**
         * These field initializers call MApplication.getInstance(), so even constructing a bean
         * needs the application instance and its resources. result_kong is the same drawable the
         * normal branches assign.
         */
        public Drawable mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.result_kong);
        /**
         * Blue is the default color, and only getNCG replaces it. Beans from the other getters
         * therefore stay blue whether the result is high or low.
         */
        public int result_color = MApplication.getInstance().getResources().getColor(R.color.jkjc_dialog_txt_blue);

        public ResultBean() {
        }
    }


    /**
     * Rebuilds a bean from a stored result code. LOW and LIGHTER get the down drawable; HIGH,
     * HEAVIER, OBESITY and VERY_OBESE get the high drawable; NORMAL gets result_kong. Unlike the
     * other methods it is not static, so it needs a DataResultUtil instance.
     */
    public ResultBean setDrawable(String result) {
        ResultBean mDrawable = new ResultBean();
        if (NORMAL_CODE.equals(result)) {
            mDrawable.result_name = NORMAL_NAME;
            mDrawable.result_code = NORMAL_CODE;
            mDrawable.result_id = NORMAL_ID;
            mDrawable.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.result_kong);
        } else if (LOW_CODE.equals(result)) {
            mDrawable.result_name = LOW_NAME;
            mDrawable.result_code = LOW_CODE;
            mDrawable.result_id = LOW_ID;
            mDrawable.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.down);
        } else if (HIGH_CODE.equals(result)) {
            mDrawable.result_name = HIGH_NAME;
            mDrawable.result_code = HIGH_CODE;
            mDrawable.result_id = HIGH_ID;
            mDrawable.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.high);
        } else if (LIGHTER_CODE.equals(result)) {
            mDrawable.result_name = LIGHTER_NAME;
            mDrawable.result_code = LIGHTER_CODE;
            mDrawable.result_id = LIGHTER_ID;
            mDrawable.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.down);
        } else if (HEAVIER_CODE.equals(result)) {
            mDrawable.result_name = HEAVIER_NAME;
            mDrawable.result_code = HEAVIER_CODE;
            mDrawable.result_id = HEAVIER_ID;
            mDrawable.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.high);
        } else if (OBESITY_CODE.equals(result)) {
            mDrawable.result_name = OBESITY_NAME;
            mDrawable.result_code = OBESITY_CODE;
            mDrawable.result_id = OBESITY_ID;
            mDrawable.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.high);
        } else if (VERY_OBESE_CODE.equals(result)) {
            mDrawable.result_name = VERY_OBESE_NAME;
            mDrawable.result_code = VERY_OBESE_CODE;
            mDrawable.result_id = VERY_OBESE_ID;
            mDrawable.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.high);
        } else {
            // Any other code falls through to here, including EMACIATION, NEGATIVE, POSITIVE and
            // null, and comes back as normal. These are the values the bean already held from its
            // initializers.
            mDrawable.result_name = NORMAL_NAME;
            mDrawable.result_code = NORMAL_CODE;
            mDrawable.result_id = NORMAL_ID;
            mDrawable.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.result_kong);
        }
        return mDrawable;
    }

    /**
     * Maps a code to its display name through the same equals chain and checks all twelve codes.
     * equals is case-sensitive, so a lowercase "normal" is not recognised.
     */
    public static String getName(String result) {
        if (NORMAL_CODE.equals(result)) {
            return NORMAL_NAME;
        } else if (LOW_CODE.equals(result)) {
            return LOW_NAME;
        } else if (HIGH_CODE.equals(result)) {
            return HIGH_NAME;
        } else if (NEGATIVE_CODE.equals(result)) {
            return NEGATIVE_NAME;
        }
        else if (POSITIVE_CODE.equals(result)) {
            return POSITIVE_NAME;
        }  else if (LIGHTER_CODE.equals(result)) {
            return LIGHTER_NAME;
        } else if(HEAVIER_CODE.equals(result)){
            return HEAVIER_NAME;
        } else if(OBESITY_CODE.equals(result)){
            return OBESITY_NAME;
        }else if(VERY_OBESE_CODE.equals(result)){
            return VERY_OBESE_NAME;
        }
        else if(EMACIATION_CODE.equals(result)){
            return EMACIATION_NAME;
        }
        else if(INVISIBALE_CODE.equals(result)){
            return INVISIBALE_NAME;
        }
        else if(ROBUST_CODE.equals(result)){
            return ROBUST_NAME;
        }
        // Fallback text for an unrecognised code or null. It is not one of the NAME fields, so it
        // has no matching code.
        return "空";
    }

    /**
     * 心率
     *
     * @param result
     * @return
     */
    public static  ResultBean getHeart(String result) {
        // Starts from a normal bean that only the two bounds below can change. The string is
        // parsed up to twice, and a null or non-numeric value throws from Float.valueOf before any
        // bean is returned.
        ResultBean mResultBean = new ResultBean();

        // Both comparisons are strict, so the ends count as normal: 100 and 60 stay normal, 100.5
        // is high and 59.9 is low.
        if (Float.valueOf(result) > 100) {
            mResultBean.result_code = HIGH_CODE;
            mResultBean.result_name = HIGH_NAME;
            mResultBean.result_id = HIGH_ID;
            mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.high);
        } else if (Float.valueOf(result) < 60) {
            mResultBean.result_code = LOW_CODE;
            mResultBean.result_name = LOW_NAME;
            mResultBean.result_id = LOW_ID;
            mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.down);
        }
        // The bean is returned even when neither test fired, and then it carries the normal
        // defaults.
        return mResultBean;
    }

    /**
     * 脉率
     *
     * @param result
     * @return
     */
    public static  ResultBean getPULSE_RATE(String result) {
        // Same limits and flow as getHeart: above 100 is high, below 60 is low, and 60 through 100
        // is normal.
        ResultBean mResultBean = new ResultBean();

        if (Float.valueOf(result) > 100) {
            mResultBean.result_code = HIGH_CODE;
            mResultBean.result_name = HIGH_NAME;
            mResultBean.result_id = HIGH_ID;
            mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.high);
        } else if (Float.valueOf(result) < 60) {
            mResultBean.result_code = LOW_CODE;
            mResultBean.result_name = LOW_NAME;
            mResultBean.result_id = LOW_ID;
            mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.down);
        }
        return mResultBean;
    }


    /**
     * 血氧
     *
     * @param result
     * @return
     */
    public static  ResultBean getSPO2(String result) {
        // Above 100 is high and below 94 is low, so 94 and 100 themselves are normal and 93.5 is
        // low.
        ResultBean mResultBean = new ResultBean();

        if (Float.valueOf(result) > 100) {
            mResultBean.result_code = HIGH_CODE;
            mResultBean.result_name = HIGH_NAME;
            mResultBean.result_id = HIGH_ID;
            mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.high);
        } else if (Float.valueOf(result) < 94) {
            mResultBean.result_code = LOW_CODE;
            mResultBean.result_name = LOW_NAME;
            mResultBean.result_id = LOW_ID;
            mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.down);
        }
        return mResultBean;
    }



    /**
     * 血压
     *
     * @param sbp 高压
     * @param dbp 低压
     * @return
     */
    public static  ResultBean getNIBP( String sbp, String dbp) {
        // The checks run in order and the first match wins. sbp is tested before dbp, so dbp is
        // parsed only when sbp lies between 90 and 140. Example: sbp 120 with dbp 95 gives high
        // through the third test, while sbp 85 with dbp 95 gives low because the sbp test fires
        // first and dbp is never read.
        ResultBean mResultBean = new ResultBean();

        if (Float.valueOf(sbp) > 140) {
            mResultBean.result_code = HIGH_CODE;
            mResultBean.result_name = HIGH_NAME;
            mResultBean.result_id = HIGH_ID;
            mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.high);
        } else if (Float.valueOf(sbp) < 90) {
            mResultBean.result_code = LOW_CODE;
            mResultBean.result_name = LOW_NAME;
            mResultBean.result_id = LOW_ID;
            mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.down);
        } else if (Float.valueOf(dbp) > 90) {
            mResultBean.result_code = HIGH_CODE;
            mResultBean.result_name = HIGH_NAME;
            mResultBean.result_id = HIGH_ID;
            mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.high);
        } else if (Float.valueOf(dbp) < 60) {
            mResultBean.result_code = LOW_CODE;
            mResultBean.result_name = LOW_NAME;
            mResultBean.result_id = LOW_ID;
            mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.down);
        }
        return mResultBean;
    }


    /**
     * 体温
     *
     * @param result
     * @return
     */
    public static  ResultBean getTEMP( String result) {
        ResultBean mResultBean = new ResultBean();

        // The upper bound is inclusive, so 37.5 itself is high. The lower bound is strict, so 36
        // is normal and 35.9 is low.
        if (Float.valueOf(result) >=37.5F) {
            mResultBean.result_code = HIGH_CODE;
            mResultBean.result_name = HIGH_NAME;
            mResultBean.result_id = HIGH_ID;
            mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.high);
        } else if (Float.valueOf(result) < 36) {
            mResultBean.result_code = LOW_CODE;
            mResultBean.result_name = LOW_NAME;
            mResultBean.result_id = LOW_ID;
            mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.down);
        }
        return mResultBean;
    }

    /**
     * BMI
     *
     * @param values
     * @return
     */
    public static  ResultBean getBMI( String sex, String values) {
        // Uses one of two cutoff tables chosen by sex. Each table has five bands that cover every
        // finite value, so a parsed finite number always sets a category. sex.equals throws on a
        // null sex, and Float.valueOf throws on a null or non-numeric value.
        ResultBean mResultBean = new ResultBean();

        // result is just a second name for values, used by the comparisons below.
        String result = values;

        // 男 和 女 flag
        if (sex.equals("02"))
            sex = "02";
        else sex = "01";


        // The normalisation above sends any sex other than "02" to this "01" table, so the later
        // branch gets exactly the "02" case. Bands: below 20 is lighter; 20 up to but not
        // including 26 is normal; 26 to under 31 is heavier; 31 to 35 inclusive is obesity; above
        // 35 is very obese. For example, 30.9 is heavier and 35.0 is obesity.
        if (sex.equals("01")) {
            if (Float.valueOf(result) < 20) {
                mResultBean.result_code = LIGHTER_CODE;
                mResultBean.result_name = LIGHTER_NAME;
                mResultBean.result_id = LIGHTER_ID;
                mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.down);
            } else if (Float.valueOf(result) < 26 && Float.valueOf(result) >= 20) {
                mResultBean.result_code = NORMAL_CODE;
                mResultBean.result_name = NORMAL_NAME;
                mResultBean.result_id = NORMAL_ID;
                mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.result_kong);

            } else if (Float.valueOf(result) < 31 && Float.valueOf(result) >= 26) {
                mResultBean.result_code = HEAVIER_CODE;
                mResultBean.result_name = HEAVIER_NAME;
                mResultBean.result_id = HEAVIER_ID;
                mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.high);

            } else if (Float.valueOf(result) <= 35 && Float.valueOf(result) >= 31) {
                mResultBean.result_code = OBESITY_CODE;
                mResultBean.result_name = OBESITY_NAME;
                mResultBean.result_id = OBESITY_ID;
                mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.high);


            } else if (Float.valueOf(result) > 35) {
                mResultBean.result_code = VERY_OBESE_CODE;
                mResultBean.result_name = VERY_OBESE_NAME;
                mResultBean.result_id = VERY_OBESE_ID;
                mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.high);

            }
        }
        else  if (sex.equals("02")) {
            // The "02" table lowers each cutoff by one: below 19 is lighter; 19 to under 25 is
            // normal; 25 to under 30 is heavier; 30 to 34 inclusive is obesity; above 34 is very
            // obese. A value of 25 is normal under "01" but heavier here.
            if (Float.valueOf(result) < 19) {
                mResultBean.result_code = LIGHTER_CODE;
                mResultBean.result_name = LIGHTER_NAME;
                mResultBean.result_id = LIGHTER_ID;
                mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.down);
            } else if (Float.valueOf(result) < 25 && Float.valueOf(result) >= 19) {
                mResultBean.result_code = NORMAL_CODE;
                mResultBean.result_name = NORMAL_NAME;
                mResultBean.result_id = NORMAL_ID;
                mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.result_kong);

            } else if (Float.valueOf(result) < 30 && Float.valueOf(result) >= 25) {
                mResultBean.result_code = HEAVIER_CODE;
                mResultBean.result_name = HEAVIER_NAME;
                mResultBean.result_id = HEAVIER_ID;
                mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.high);

            } else if (Float.valueOf(result) <= 34 && Float.valueOf(result) >= 30) {
                mResultBean.result_code = OBESITY_CODE;
                mResultBean.result_name = OBESITY_NAME;
                mResultBean.result_id = OBESITY_ID;
                mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.high);

            } else if (Float.valueOf(result) > 34) {
                mResultBean.result_code = VERY_OBESE_CODE;
                mResultBean.result_name = VERY_OBESE_NAME;
                mResultBean.result_id = VERY_OBESE_ID;
                mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.high);

            }
        }

        return mResultBean;
    }


    /**
     * 血糖
     *
     * @param values
     * @return
     */
    public static  ResultBean getGLU( String type, String Item, String values) {
        // The threshold set depends on both type and Item. Item is normalised so that only the
        // exact text "FPG_GLU_MMOLL" selects the first limits, and every other item, even a
        // misspelled one, gets the second set. A null Item throws at equals. A type outside the
        // four TYPE constants skips all checks and returns a normal bean without parsing values.
        ResultBean mResultBean = new ResultBean();

        // 空腹血糖 和 餐后血糖 flag

        if (Item.equals("FPG_GLU_MMOLL"))
            Item = "FPG_GLU_MMOLL";
        else Item = "P2HPG_GLU_MMOLL";



            // NORMAL and DIABETES share one table. FPG is high above 6.1 and the other item is
            // high above 7.8; both are low below 3.9.
            if (NORMAL_TYPE.equals(type) || DIABETES_TYPE.equals(type)) {

                if (Item.equals("FPG_GLU_MMOLL")) {
                    // Parsing "6.1" yields the same float as the literal 6.1F, so the reading is
                    // equal, not greater, and stays normal; 6.2 is high.
                    if (Float.valueOf(values) > 6.1F) {
                        mResultBean.result_code = HIGH_CODE;
                        mResultBean.result_name = HIGH_NAME;
                        mResultBean.result_id = HIGH_ID;
                        mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.high);

                    } else if (Float.valueOf(values) < 3.9F) {
                        mResultBean.result_code = LOW_CODE;
                        mResultBean.result_name = LOW_NAME;
                        mResultBean.result_id = LOW_ID;
                        mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.down);

                    }
                } else {
                    if (Float.valueOf(values) > 7.8F) {
                        mResultBean.result_code = HIGH_CODE;
                        mResultBean.result_name = HIGH_NAME;
                        mResultBean.result_id = HIGH_ID;
                        mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.high);

                    } else if (Float.valueOf(values) < 3.9F) {
                        mResultBean.result_code = LOW_CODE;
                        mResultBean.result_name = LOW_NAME;
                        mResultBean.result_id = LOW_ID;
                        mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.down);

                    }
                }

            } else if (PREGNANT_WOMAN_TYPE.equals(type) || GESTATIONAL_DIABETES_TYPE.equals(type)) {

                // PREGNANT_WOMAN and GESTATIONAL_DIABETES share a different table. FPG is high
                // above 5.1 and the other item is high above 8.5; both are low below 3.1. For
                // example, an FPG of 5.5 is high here but normal under NORMAL_TYPE.
                if (Item.equals("FPG_GLU_MMOLL")) {

                    if (Float.valueOf(values) > 5.1F) {
                        mResultBean.result_code = HIGH_CODE;
                        mResultBean.result_name = HIGH_NAME;
                        mResultBean.result_id = HIGH_ID;
                        mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.high);

                    } else if (Float.valueOf(values) < 3.1F) {
                        mResultBean.result_code = LOW_CODE;
                        mResultBean.result_name = LOW_NAME;
                        mResultBean.result_id = LOW_ID;
                        mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.down);

                    }
                } else {
                    if (Float.valueOf(values) > 8.5F) {
                        mResultBean.result_code = HIGH_CODE;
                        mResultBean.result_name = HIGH_NAME;
                        mResultBean.result_id = HIGH_ID;
                        mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.high);

                    } else if (Float.valueOf(values) < 3.1F) {
                        mResultBean.result_code = LOW_CODE;
                        mResultBean.result_name = LOW_NAME;
                        mResultBean.result_id = LOW_ID;
                        mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.down);

                    }
                }

            }

        // An unrecognised type reaches this point with the untouched default bean.
        return mResultBean;
    }

    /**
     * 尿酸
     *
     * @param values
     * @return
     */
    public static  ResultBean getUA( String sex, String values) {
        // Uses the same sex normalisation as getBMI. For "01", above 420 is high and below 150 is
        // low; for "02", above 357 is high and below 90 is low. Example: 400 is normal for "01"
        // but high for "02".
        ResultBean mResultBean = new ResultBean();

        // 男 和 女 flag
        if (sex.equals("02"))
            sex = "02";
        else sex = "01";

        if ("01".equals(sex)) {

            // 男 正常范围
            if (Float.valueOf(values) > 420) {
                mResultBean.result_code = HIGH_CODE;
                mResultBean.result_name = HIGH_NAME;
                mResultBean.result_id = HIGH_ID;
                mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.high);
            } else if (Float.valueOf(values) < 150) {
                mResultBean.result_code = LOW_CODE;
                mResultBean.result_name = LOW_NAME;
                mResultBean.result_id = LOW_ID;
                mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.down);
            }

        } else {

            // 女正常范围
            if (Float.valueOf(values) > 357) {
                mResultBean.result_code = HIGH_CODE;
                mResultBean.result_name = HIGH_NAME;
                mResultBean.result_id = HIGH_ID;
                mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.high);
            } else if (Float.valueOf(values) < 90) {
                mResultBean.result_code = LOW_CODE;
                mResultBean.result_name = LOW_NAME;
                mResultBean.result_id = LOW_ID;
                mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.down);
            }

        }

        return mResultBean;
    }

    /**
     * 胆固醇
     *
     * @param values
     * @return
     */
    public static  ResultBean getCHOL( int age, String values) {
        ResultBean mResultBean = new ResultBean();
        // Only an age above 18 uses this table, where above 6 is high and below 2.9 is low. Age 18
        // and younger, including zero or negative values, uses above 5.2 and below 3.1. Example:
        // 5.5 is normal at age 19 but high at 18.
        if (age > 18) {

            if (Float.valueOf(values) > 6) {
                mResultBean.result_code = HIGH_CODE;
                mResultBean.result_name = HIGH_NAME;
                mResultBean.result_id = HIGH_ID;
                mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.high);
            } else if (Float.valueOf(values) < 2.9F) {
                mResultBean.result_code = LOW_CODE;
                mResultBean.result_name = LOW_NAME;
                mResultBean.result_id = LOW_ID;
                mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.down);
            }
        } else {

            if (Float.valueOf(values) > 5.2F) {
                mResultBean.result_code = HIGH_CODE;
                mResultBean.result_name = HIGH_NAME;
                mResultBean.result_id = HIGH_ID;
                mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.high);
            } else if (Float.valueOf(values) < 3.1F) {
                mResultBean.result_code = LOW_CODE;
                mResultBean.result_name = LOW_NAME;
                mResultBean.result_id = LOW_ID;
                mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.down);
            }
        }


        return mResultBean;
    }


    /**
     * For the twelve text keys from LEU through UCA, only result_color changes: any value
     * containing "+" turns it red, while code, name, id and drawable stay normal. values must not
     * be null for those keys, because contains throws on null. An unknown key, including a
     * lowercase spelling, returns the default bean unchanged.
     */
    public static  ResultBean getNCG(String key, String values) {
        ResultBean mResultBean = new ResultBean();
        if ("LEU".equals(key)) {
            // A "+" anywhere in the text counts, so "+-" turns red too, while a value such as "-"
            // stays blue.
            if (values.contains("+")) mResultBean.result_color = MApplication.getInstance().getResources().getColor(R.color.jkjc_dialog_txt_red);
        } else if ("NIT".equals(key)) {
            if (values.contains("+")) mResultBean.result_color = MApplication.getInstance().getResources().getColor(R.color.jkjc_dialog_txt_red);
        } else if ("UBG".equals(key)) {
            if (values.contains("+")) mResultBean.result_color = MApplication.getInstance().getResources().getColor(R.color.jkjc_dialog_txt_red);
        } else if ("PRO".equals(key)) {
            if (values.contains("+")) mResultBean.result_color = MApplication.getInstance().getResources().getColor(R.color.jkjc_dialog_txt_red);
        } else if ("BLD".equals(key)) {
            if (values.contains("+")) mResultBean.result_color = MApplication.getInstance().getResources().getColor(R.color.jkjc_dialog_txt_red);
        } else if ("KET".equals(key)) {
            if (values.contains("+")) mResultBean.result_color = MApplication.getInstance().getResources().getColor(R.color.jkjc_dialog_txt_red);
        } else if ("BIL".equals(key)) {
            if (values.contains("+")) mResultBean.result_color = MApplication.getInstance().getResources().getColor(R.color.jkjc_dialog_txt_red);
        } else if ("GLU".equals(key)) {
            if (values.contains("+")) mResultBean.result_color = MApplication.getInstance().getResources().getColor(R.color.jkjc_dialog_txt_red);
        } else if ("VC".equals(key)) {
            if (values.contains("+")) mResultBean.result_color = MApplication.getInstance().getResources().getColor(R.color.jkjc_dialog_txt_red);
        } else if ("MAL".equals(key)) {
            if (values.contains("+")) mResultBean.result_color = MApplication.getInstance().getResources().getColor(R.color.jkjc_dialog_txt_red);
        } else if ("CR".equals(key)) {
            if (values.contains("+")) mResultBean.result_color = MApplication.getInstance().getResources().getColor(R.color.jkjc_dialog_txt_red);
        } else if ("UCA".equals(key)) {
            if (values.contains("+")) mResultBean.result_color = MApplication.getInstance().getResources().getColor(R.color.jkjc_dialog_txt_red);
        } else if ("PH".equals(key)) {
            // PH and SG parse inside try/catch, so an unparsable or null value leaves the default
            // normal bean. For PH, above 8 is high and shown in red, and below 4.6 is low; 8.0 and
            // 4.6 stay normal.
            try {
                if (Float.valueOf(values) > 8) {
                    mResultBean.result_code = HIGH_CODE;
                    mResultBean.result_name = HIGH_NAME;
                    mResultBean.result_id = HIGH_ID;
                    mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.high);
                    mResultBean.result_color = MApplication.getInstance().getResources().getColor(R.color.jkjc_dialog_txt_red);
                } else if (Float.valueOf(values) < 4.6F) {
                    mResultBean.result_code = LOW_CODE;
                    mResultBean.result_name = LOW_NAME;
                    mResultBean.result_id = LOW_ID;
                    mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.down);
                    // Blue here is the same as the default color, so a low PH is shown by the down
                    // drawable, not by its color.
                    mResultBean.result_color = MApplication.getInstance().getResources().getColor(R.color.jkjc_dialog_txt_blue);
                }
            } catch (Exception e) {
            }
        } else if ("SG".equals(key)) {
            try {
                // For SG, above 1.03 is high and below 1.005 is low. "1.030" parses to the same
                // float as 1.03F, so it stays normal.
                if (Float.valueOf(values) > 1.03F) {
                    mResultBean.result_code = HIGH_CODE;
                    mResultBean.result_name = HIGH_NAME;
                    mResultBean.result_id = HIGH_ID;
                    mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.high);
                    mResultBean.result_color = MApplication.getInstance().getResources().getColor(R.color.jkjc_dialog_txt_red);
                } else if (Float.valueOf(values) < 1.005F) {
                    mResultBean.result_code = LOW_CODE;
                    mResultBean.result_name = LOW_NAME;
                    mResultBean.result_id = LOW_ID;
                    mResultBean.mDrawable = MApplication.getInstance().getResources().getDrawable(R.drawable.down);
                    mResultBean.result_color = MApplication.getInstance().getResources().getColor(R.color.jkjc_dialog_txt_blue);
                }
            } catch (Exception e) {
            }
        }

        // A bean is returned for every key, so the caller always gets a color even when nothing
        // matched.
        return mResultBean;
    }

// -----------------------------------------------------------------------------

    /**
     * 验证中文
     *
     * @return
     */
    public static boolean isChinese(String data) {

        // matches needs the whole string to fall in the character range U+4E00 to U+9FA5. A name
        // with a space or a digit fails, an empty string fails because + needs at least one
        // character, and null throws.
        if (data.matches("[\u4e00-\u9fa5]+")) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 验证float
     *
     * @return
     */
    public static boolean isFloat(String float_values) {

        // Float.valueOf is used only for its exception, and whatever parses returns true. That
        // includes surrounding whitespace, exponents such as "1e3", a trailing f or d suffix, and
        // the words NaN and Infinity. A null input throws NullPointerException, which the catch
        // also turns into false.
        try {
            float fl = Float.valueOf(float_values);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 体温判断
     *
     * @param tempValues
     * @return
     */
    public static boolean TempIsTrue(String tempValues) {
        // Accepts 0 through 50 inclusive. Unlike the other validators, 0 passes here because only
        // values below 0 are rejected. Unparsable text and null return false through the catch.
        try {
            if (Float.valueOf(tempValues) > 50)
                return false;
            else if (Float.valueOf(tempValues) < 0)
                return false;
            else return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 收缩压判断
     *
     * @param SZValues
     * @return
     */
    public static boolean SZYIsTure(String SZValues) {
        // Accepts values above 0 up to and including 300. 0, negatives and text that does not
        // parse all fail.
        try {
            if (Float.valueOf(SZValues) > 300)
                return false;
            else if (Float.valueOf(SZValues) <= 0)
                return false;
            else return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 舒张压判断
     *
     * @param SSValues
     * @return
     */
    public static boolean SSYIsTure(String SSValues) {
        // Same window as SZYIsTure: above 0 through 300.
        try {
            if (Float.valueOf(SSValues) > 300)
                return false;
            else if (Float.valueOf(SSValues) <= 0)
                return false;
            else return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 脉率判断
     *
     * @param values
     * @return
     */
    public static boolean PulseRateIsTrue(String values) {
        // Pulse rate uses the same window of above 0 through 300.
        try {
            if (Float.valueOf(values) > 300)
                return false;
            else if (Float.valueOf(values) <= 0)
                return false;
            else return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 血氧饱和度判断
     *
     * @param values
     * @return
     */
    public static boolean Spo2IsTrue(String values) {
        // The upper limit of 100 is inclusive, so 100 passes and 100.1 fails. getSPO2 reports high
        // only above 100, so a value accepted here is never high there.
        try {
            if (Float.valueOf(values) > 100)
                return false;
            else if (Float.valueOf(values) <= 0)
                return false;
            else return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * //PI判断
     *
     * @param values
     * @return
     */
    public static boolean PIIsTrue(String values) {
        // Accepts values above 0 through 40.
        try {
            if (Float.valueOf(values) > 40)
                return false;
            else if (Float.valueOf(values) <= 0)
                return false;
            else return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * //血糖判断
     *
     * @param values
     * @return
     */
    public static boolean GluIsTrue(String values) {
        // Accepts values above 0 through 30, so an accepted value can still come out low, normal
        // or high in getGLU.
        try {
            if (Float.valueOf(values) > 30)
                return false;
            else if (Float.valueOf(values) <= 0)
                return false;
            else return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * //尿酸判断
     *
     * @param values
     * @return
     */
    public static boolean UaIsTrue(String values) {
        // Accepts values above 0 through 1000, which contains every limit used by getUA.
        try {
            if (Float.valueOf(values) > 1000)
                return false;
            else if (Float.valueOf(values) <= 0)
                return false;
            else return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * //胆固醇判断
     *
     * @param values
     * @return
     */
    public static boolean CHOLIsTrue(String values) {
        // Accepts values above 0 through 20.
        try {
            if (Float.valueOf(values) > 20)
                return false;
            else if (Float.valueOf(values) <= 0)
                return false;
            else return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * // 尿比重
     *
     * @param values
     * @return
     */
    public static boolean SGIsTrue(String values) {
        // Accepts values above 0 through 3, so 1.015 passes. This window is far wider than the
        // 1.005 to 1.03 normal band in getNCG.
        try {
            if (Float.valueOf(values) > 3)
                return false;
            else if (Float.valueOf(values) <= 0)
                return false;
            else return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * // PH
     *
     * @param values
     * @return
     */
    public static boolean PHIsTrue(String values) {
        // Accepts values above 0 through 10. Within this window, getNCG marks values above 8 or
        // below 4.6 as abnormal.
        try {
            if (Float.valueOf(values) > 10)
                return false;
            else if (Float.valueOf(values) <= 0)
                return false;
            else return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 身高判断
     *
     * @param values
     * @return
     */
    public static boolean HeightIsTrue(String values) {
        // Height is accepted above 0 through 300.
        try {
            if (Float.valueOf(values) > 300)
                return false;
            else if (Float.valueOf(values) <= 0)
                return false;
            else return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 体重判断
     *
     * @param values
     * @return
     */
    public static boolean WeightIsTrue(String values) {
        // Weight is accepted above 0 through 200, a lower cap than height.
        try {
            if (Float.valueOf(values) > 200)
                return false;
            else if (Float.valueOf(values) <= 0)
                return false;
            else return true;

        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Turns a status code from 0x00 to 0x07 into fixed text. Any other int, including negatives
     * and values above 7, returns "undefined". The codes are written in hex but compared as plain
     * ints, so 0x05 and 5 are the same case.
     */
    public static String getStatusMsg(int code) {
        switch (code) {
            case 0x00:
                return "空闲待机(导联脱落)";
            case 0x01:
                return "测量准备(主机丢弃前段波形阶段)";
            case 0x02:
                return "记录中";
            case 0x03:
                return "分析存储中";
            case 0x04:
                return "已存储成功(满时间测量结束后一直停留此状态直到回空闲状态)";
            case 0x05:
                return "记录小于30s(记录中状态直接切换至此状态)";
            case 0x06:
                return "重测已达6次，进入待机";
            case 0x07:
                return "导联断开";
            default:
                return "undefined";
        }
    }


}
