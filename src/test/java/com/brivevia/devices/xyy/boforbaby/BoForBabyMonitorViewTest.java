/*
 * Robolectric test that BoForBabyMonitorView keeps readings handed over with addData, returns them
 * by an inclusive index range as the same objects, and counts those flagged with a warning.
 */
package com.brivevia.devices.xyy.boforbaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BoForBabyMonitorViewTest {

    @Test
    public void addedReadingsAreKeptAndGivenBackWithTheirWarnings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BoForBabyMonitorView view = new BoForBabyMonitorView(activity);
        List<BoForBabyData> data = Arrays.asList(
                new BoForBabyData(97, 130, 2.5f, "2024-05-01 10:00:00", false),
                new BoForBabyData(91, 142, 1.8f, "2024-05-01 10:00:01", true),
                new BoForBabyData(96, 128, 2.2f, "2024-05-01 10:00:02", false));
        view.addData(data);

        // Three readings leave the index on the last one, 2, so the range 1 to 2 yields two items.
        assertEquals(2, view.getFHRIndex());
        ArrayList<BoForBabyData> saved = view.getSaveFHR(1, 2);
        assertEquals(2, saved.size());
        assertSame(data.get(1), saved.get(0));
        assertSame(data.get(2), saved.get(1));
        // Only the middle reading is created with the warning flag set to true.
        assertEquals(1, view.getWarningNum());
        assertEquals(2000, view.getRecordingTime(0));
        // There is no @After here, so drawing is stopped at the end of the test itself.
        view.stopDraw();
    }
}
