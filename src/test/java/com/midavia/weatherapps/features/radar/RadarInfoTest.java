/*
 * Calls RadarInfo.fetchFrames with the application context while StandInServer runs, capturing the
 * callback's arguments in a four-slot array. The main looper is polled until success or error
 * fills slot 0. The test then checks the frame URLs, the latest frame time, URL and index, and
 * that the singleton does not report itself stale.
 */
package com.midavia.weatherapps.features.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.StandInServer;

/**
 * The page radar's frames: RadarInfo reads the radar index that remote config names, from the stand-in server, and
 * builds the tile URLs; the latest frame is the last past one, not a forecast one.
 */
@RunWith(RobolectricTestRunner.class)
public class RadarInfoTest {

    @Test
    public void fetchesFramesFromTheRadarIndex() throws Exception {
        StandInServer.start();
        // Slot 0 holds either the URL list or the exception, so an error also ends the wait and
        // its text becomes the assertion message.
        Object[] result = new Object[4];
        RadarInfo.getInstance().fetchFrames(RuntimeEnvironment.getApplication(), new RadarInfo.RadarDataCallback() {
            @Override
            public void onSuccess(List frameUrls, List frameTimes, long latestFrameTime, String latestFrameUrl, int latestFrameIndex, boolean forced, boolean isChanged) {
                result[0] = frameUrls;
                result[1] = latestFrameTime;
                result[2] = latestFrameUrl;
                result[3] = latestFrameIndex;
            }

            @Override
            public void onAlreadyFetching() {
            }

            @Override
            public void onError(Exception exception) {
                result[0] = exception;
            }
        });
        // Up to 400 rounds of a 50 ms sleep followed by an idle, about 20 seconds in all.
        for (int i = 0; i < 400 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Current time in seconds floored to a 600-second slot; for 1000 s, 1000 / 600 * 600 gives
        // 600. The latest frame time may be at most one slot away from this value.
        long lastSlot = System.currentTimeMillis() / 1000 / 600 * 600;
        assertTrue(String.valueOf(result[0]), result[0] instanceof List);
        // Sixteen frames with the latest at index 12 leave three entries after the latest, which
        // are the forecast frames.
        assertEquals(16, ((List<?>) result[0]).size());
        assertEquals(12, result[3]);
        assertTrue(Math.abs(lastSlot - (Long) result[1]) <= 600);
        assertEquals("https://d1p9p9p7qkgsck.cloudfront.net/v2/radar/" + result[1] + "/256/{z}/{x}/{y}/2/1_1.png", result[2]);
        assertFalse(RadarInfo.getInstance().isStale());
    }
}
