package com.galdadex.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class BodyFatJsonAndTypeTest {
    private final NamedCallbackTransport io = new NamedCallbackTransport();

    @Test
    public void sh500JsonPacketsReachTheirCallbacks() throws Exception {
        BODYFAT_SH500 scale = new BODYFAT_SH500(io.callback(BODYFAT_SH500.BODYFAT_SH500Callback.class), io);
        // A stray byte before the first message is passed over.
        scale.toAdd("x{\"height\":\"170\",\"weight\":\"65\",\"bmi\":\"22.5\"}".getBytes());
        scale.toStart();
        assertArrayEquals(new Object[]{"170", "65", "22.5"}, io.await("onValue_One"));
        assertEquals("{\"gender\":\"1\"}", new String(io.nextSent()));

        String[] keys = {"impedance", "impedanceCodeName", "fatPercent", "fatAssess", "fatRange", "waterPercent",
                "waterKg", "waterAssess", "waterRange", "muscleKg", "muscleAssess", "muscleRange", "boneKg",
                "boneAssess", "boneRange", "bmr", "bmrAssess", "bmrRange", "vfal", "vfalAssess", "vfalRange",
                "bodyAge", "proteinPercent", "proteinAssess", "proteinRange", "unit"};
        StringBuilder json = new StringBuilder("{");
        Object[] expected = new Object[keys.length];
        for (int i = 0; i < keys.length; i++) {
            expected[i] = "v" + i;
            json.append(i == 0 ? "" : ",").append('"').append(keys[i]).append("\":\"v").append(i).append('"');
        }
        scale.toAdd(json.append('}').toString().getBytes());
        Object[] v = io.await("onValue_Four");
        scale.toStop();
        assertArrayEquals(expected, v);
    }

    @Test
    public void byh05ThinBodyTypeIsNamedInBothLanguages() throws Exception {
        Locale.setDefault(Locale.US);
        BODYFAT_BYH05 scale = new BODYFAT_BYH05(io.callback(BODYFAT_BYH05.BODYFAT_BYH05Callback.class), io);
        StringBuilder frame = new StringBuilder("\u0002@");
        for (int field = 0; field < 9; field++) {
            frame.append("01000");
        }
        frame.append("@\u0000\u0003");
        scale.toStart();
        scale.toAdd(frame.toString().getBytes());
        Object[] v = io.await("onValue");
        scale.toStop();
        assertEquals("偏瘦", v[9]);
        assertEquals("Partial thin", v[10]);
    }
}
