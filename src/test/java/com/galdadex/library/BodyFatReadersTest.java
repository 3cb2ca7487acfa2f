/*
 * Tests of three body-fat readers through ReaderTestSupport. Each feeds framed readings and checks
 * the values, their scaling and the order of the callbacks returned by io.next.
 */
package com.galdadex.library;

import static com.galdadex.library.ReaderTestSupport.ascii;
import static com.galdadex.library.ReaderTestSupport.bytes;
import static com.galdadex.library.ReaderTestSupport.call;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Rule;
import org.junit.Test;

public class BodyFatReadersTest {
    @Rule
    public final ReaderTestSupport io = new ReaderTestSupport();

    @Test
    public void sh200gReportsWeightHeightBmiAndTheBodyFatRecord() throws Exception {
        BODYFAT_SH200G device = io.start(new BODYFAT_SH200G(io.callback(BODYFAT_SH200G.BODYFAT_SH200GCallback.class), io));

        // Weight 72.5 and height 175.0 give a BMI of 72.5 / 1.75² ≈ 23.67, reported as 23.7; the
        // callback lists height first.
        device.toAdd(ascii("W:072.5H:175.0\n"));
        // F13 comes out as the two numbers 1 and 3; the other fields, each ending in ';', are
        // passed on as text up to the closing '$'.
        device.toAdd(ascii("F13FM12.3;FP20.1;LBM58.2;TBW40.0;TBWC55.0;SM30.1;MM50.2;MML3;ECF15.0;ICF25.0;"
                + "PROTEINRATE16.5;PROTEIN12.0;MINERALS3.2;SFR45.0;SFM10.0;VFAL5;OTHER1.0;BMR1500;"
                + "FMADJUS0.5;OTHERADJUS0.2;$"));

        assertEquals(call("onValue", "175.0", "72.5", "23.7"), io.next());
        assertEquals(call("onBodyFatValue", 1, 3, "12.3", "20.1", "58.2", "40.0", "55.0", "30.1", "50.2", "3",
                "15.0", "25.0", "16.5", "12.0", "3.2", "45.0", "10.0", "5", "1.0", "1500", "0.5", "0.2"), io.next());
    }

    @Test
    public void byh05ScalesTheNineTextFieldsAndNamesTheBodyType() throws Exception {
        BODYFAT_BYH05 device = io.start(new BODYFAT_BYH05(io.callback(BODYFAT_BYH05.BODYFAT_BYH05Callback.class), io));

        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x02);
        frame.write(0x40);
        // weight, height, fat, water, muscle, bone, calorie, BMI, visceral
        frame.write(ascii("07250" + "01750" + "00215" + "00550" + "00402" + "00280" + "01500" + "00237" + "00080"), 0, 45);
        // The byte after the fields, here 0x42, decides the two body-type names at the end of the
        // callback.
        frame.write(0x42);
        frame.write(0x00);
        frame.write(0x03);
        device.toAdd(frame.toByteArray());

        assertEquals(call("onValue", "72.5", "175.0", "21.5", "55.0", "40.2", "2.80", "1.50", "23.7", "8.0",
                "偏肥", "Partial fat"), io.next());
    }

    @Test
    public void d3ReportsValuesHeightAndWeightAndSkipsShortValueFrames() throws Exception {
        BODYFAT_D3 device = io.start(new BODYFAT_D3(io.callback(BODYFAT_D3.BODYFAT_D3Callback.class), io));

        // Command 0x02 with only two data bytes is too short for the eight-byte values and gives
        // no callback.
        device.toAdd(bytes(0x55, 0xAA, 0x02, 0x02, 0x01, 0x02));
        // 0x02D5 = 725 gives 72.5, and 0x1F40 = 8000 gives 8000.
        device.toAdd(bytes(0x55, 0xAA, 0x02, 0x08, 0x02, 0xD5, 0x00, 0x64, 0x00, 0x00, 0x1F, 0x40));
        // Command 0x06 carries height: 0x06D6 = 1750 gives 175.0.
        device.toAdd(bytes(0x55, 0xAA, 0x06, 0x02, 0x06, 0xD6));
        device.toAdd(bytes(0x55, 0xAA, 0x07, 0x02, 0x05, 0xAA));

        assertEquals(call("onValue_4", 72.5f, 5.0f, 8000f), io.next());
        assertEquals(call("onHeihgtData", 175.0f), io.next());
        assertEquals(call("onWeightData", 72.5f), io.next());
    }
}
