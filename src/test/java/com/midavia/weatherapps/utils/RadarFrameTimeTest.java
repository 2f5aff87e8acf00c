/*
 * Builds a RadarUrlTask with a callback that does nothing. It checks that frame 0's time, in
 * seconds, equals the task's current timestamp string.
 */
package com.midavia.weatherapps.utils;

import static org.junit.Assert.assertEquals;

import app.core.RadarUrlTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The radar screen's 13 frames fall on the ten-minute slots whose tiles RadarUrlTask asks for. */
@RunWith(RobolectricTestRunner.class)
public class RadarFrameTimeTest {

    @Test
    public void latestFrameIsTheTaskSlotAndFramesAreTenMinutesApart() {
        RadarUrlTask task = new RadarUrlTask("Ux", 0L, url -> { });
        assertEquals(task.currentTimestamp(), String.valueOf(Utilities.getRadarFrameTime(0) / 1000));
        // Frames 0 and 12 lie 7,200,000 ms (two hours) apart, which is twelve steps of ten
        // minutes.
        assertEquals(2 * 3600000L, Utilities.getRadarFrameTime(0) - Utilities.getRadarFrameTime(12));
    }
}
