/*
 * Robolectric tests for FHRMonitorView. setUp puts the view in a live activity, records every
 * (index, fhr) pair the listener reports and drives the surface callbacks. Each test then adds
 * live readings or a loaded history, waits for the view's index, drains the main looper and checks
 * the kept data, the fetal-movement count and the reported pairs.
 */
package com.brivevia.devices.tx.fetalheart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FHRMonitorViewTest {

    private FHRMonitorView view;
    private final List<List<Integer>> reported = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new FHRMonitorView(activity);
        activity.setContentView(view);
        view.setFhrListener((index, fhr, date) -> reported.add(Arrays.asList(index, fhr)));
        // The SurfaceHolder callbacks are called by hand, with the 720x400 size given first and
        // creation second.
        view.surfaceChanged(view.getHolder(), 0, 720, 400);
        view.surfaceCreated(view.getHolder());
    }

    @After
    public void tearDown() {
        view.stopDraw();
    }

    /**
     * Polls every 20 ms for up to 5 s. The final assert needs the index to equal the target
     * exactly, so both a timeout and an overshoot fail.
     */
    private void waitForIndex(int index) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (view.getFHRIndex() < index && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(index, view.getFHRIndex());
    }

    @Test
    public void liveReadingsAreKeptOnePerDataTimeWithTheirFetalMovements() throws Exception {
        view.setConnect(true);
        // Set before the first reading, so only that reading carries a movement flag and the
        // second one, 151, does not.
        view.setQuickening(true);
        view.addFHR(140);
        waitForIndex(0);
        view.addFHR(151);
        waitForIndex(1);
        // Runs what is queued on the main looper so the listener calls are in reported before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<FHRData> saved = view.getSaveFHR(0, view.getFHRIndex());
        assertEquals(2, saved.size());
        assertEquals(140, saved.get(0).getFhr());
        assertTrue(saved.get(0).isQuickening());
        assertEquals(151, saved.get(1).getFhr());
        assertFalse(saved.get(1).isQuickening());
        assertEquals(1, view.getQuickeningNum());
        assertEquals(FHRMonitorView.DATA_TIME, view.getRecordingTime(0));
        assertEquals(Arrays.asList(Arrays.asList(0, 140), Arrays.asList(1, 151)), reported);
    }

    @Test
    public void historyReportsThePointSetUnderTheBaseLine() throws Exception {
        ArrayList<FHRData> data = new ArrayList<>(Arrays.asList(
                new FHRData(130, false), new FHRData(135, true), new FHRData(145, false)));
        view.startHistoryMode();
        view.addData(data);
        view.setIndex(2);
        // A fixed pause, not waitForIndex, lets the view act on setIndex(2) before the looper is
        // drained.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(2, 145), reported.get(reported.size() - 1));
        assertEquals(1, view.getQuickeningNum());
    }
}
