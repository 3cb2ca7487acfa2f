package com.brivevia.medibasehealth.Measure;

import static org.junit.Assert.assertEquals;

import com.brivevia.medibasehealth.utils.DataResultUtil;
import com.brivevia.medibasehealth.utils.DataResultUtil.ResultBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The DataResultUtil rules the measurement screens judge their values by, at the edges of each
 * band. Each case is "value=CODE".
 */
@RunWith(RobolectricTestRunner.class)
public class MeasureJudgingTest {

    interface Rule {
        ResultBean judge(String value);
    }

    static void bands(Rule rule, String... cases) {
        for (String c : cases) {
            String[] vc = c.split("=");
            assertEquals(c, vc[1], rule.judge(vc[0]).result_code);
        }
    }

    /** Systolic decides first; diastolic only when systolic is within 90..140. */
    @Test
    public void bloodPressure() {
        bands(v -> DataResultUtil.getNIBP(v.split("/")[0], v.split("/")[1]),
                "140/90=NORMAL", "90/60=NORMAL", "141/80=HIGH", "89/80=LOW", "120/91=HIGH", "120/59=LOW",
                "150/50=HIGH", "85/95=LOW");
        ResultBean high = DataResultUtil.getNIBP("150", "95");
        assertEquals("高", high.result_name);
        assertEquals(DataResultUtil.HIGH_ID, high.result_id);
    }

    @Test
    public void temperature() {
        bands(DataResultUtil::getTEMP, "37.4=NORMAL", "37.5=HIGH", "36=NORMAL", "35.9=LOW");
    }

    @Test
    public void spo2AndPulseRate() {
        bands(DataResultUtil::getSPO2, "94=NORMAL", "93=LOW", "100=NORMAL", "101=HIGH");
        bands(DataResultUtil::getPULSE_RATE, "60=NORMAL", "59=LOW", "100=NORMAL", "101=HIGH");
    }

    /** Fasting or 2 h after a meal, with the bands of the resident type chosen on the screen. */
    @Test
    public void glucose() {
        for (String type : new String[]{DataResultUtil.NORMAL_TYPE, DataResultUtil.DIABETES_TYPE}) {
            bands(v -> DataResultUtil.getGLU(type, "FPG_GLU_MMOLL", v), "6.1=NORMAL", "6.2=HIGH", "3.9=NORMAL", "3.8=LOW");
            bands(v -> DataResultUtil.getGLU(type, "P2HPG_GLU_MMOLL", v), "7.8=NORMAL", "7.9=HIGH", "3.9=NORMAL", "3.8=LOW");
        }
        for (String type : new String[]{DataResultUtil.PREGNANT_WOMAN_TYPE, DataResultUtil.GESTATIONAL_DIABETES_TYPE}) {
            bands(v -> DataResultUtil.getGLU(type, "FPG_GLU_MMOLL", v), "5.1=NORMAL", "5.2=HIGH", "3.1=NORMAL", "3.0=LOW");
            bands(v -> DataResultUtil.getGLU(type, "P2HPG_GLU_MMOLL", v), "8.5=NORMAL", "8.6=HIGH", "3.1=NORMAL", "3.0=LOW");
        }
    }

    /** By sex: "02" has its own bands, any other code the first. */
    @Test
    public void uricAcid() {
        for (String sex : new String[]{"01", "03"}) {
            bands(v -> DataResultUtil.getUA(sex, v), "420=NORMAL", "421=HIGH", "150=NORMAL", "149=LOW");
        }
        bands(v -> DataResultUtil.getUA("02", v), "357=NORMAL", "358=HIGH", "90=NORMAL", "89=LOW");
    }

    /** By age: above 18 one band, 18 and below another. */
    @Test
    public void cholesterol() {
        bands(v -> DataResultUtil.getCHOL(19, v), "6=NORMAL", "6.1=HIGH", "2.9=NORMAL", "2.8=LOW");
        bands(v -> DataResultUtil.getCHOL(18, v), "5.2=NORMAL", "5.3=HIGH", "3.1=NORMAL", "3.0=LOW");
    }

    /** By sex: "02" one point lower at each step. */
    @Test
    public void bmi() {
        bands(v -> DataResultUtil.getBMI("01", v), "19.99=LIGHTER", "20=NORMAL", "25.99=NORMAL", "26=HEAVIER", "30.99=HEAVIER",
                "31=OBESITY", "35=OBESITY", "35.01=VERY_OBESE");
        bands(v -> DataResultUtil.getBMI("02", v), "18.99=LIGHTER", "19=NORMAL", "24.99=NORMAL", "25=HEAVIER", "29.99=HEAVIER",
                "30=OBESITY", "34=OBESITY", "34.01=VERY_OBESE");
        assertEquals("非常肥胖", DataResultUtil.getBMI("01", "40").result_name);
    }
}
