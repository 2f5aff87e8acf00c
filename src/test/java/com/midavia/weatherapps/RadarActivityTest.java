package com.midavia.weatherapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;

import server.StandInServer;

/**
 * The radar screen loads 13 frames, steps through them with the arrows (wrapping) and plays them one a second.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RadarActivityTest {

    @Test
    public void stepsAndPlaysThroughTheFrames() throws Exception {
        StandInServer.start();
        Intent intent = new Intent().putExtra("lat", 40.7f).putExtra("lng", -74f);
        Activity radar = Robolectric.buildActivity(RadarActivity.class, intent).setup().get();
        Field overlaysField = RadarActivity.class.getDeclaredField("tileOverlays");
        Field timestampsField = RadarActivity.class.getDeclaredField("timestamps");
        overlaysField.setAccessible(true);
        timestampsField.setAccessible(true);
        for (long end = SystemClock.uptimeMillis() + 60000; (overlaysField.get(radar) == null || ((Map<?, ?>) overlaysField.get(radar)).size() < 13) && SystemClock.uptimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(13, ((Map<?, ?>) overlaysField.get(radar)).size());
        List<?> timestamps = (List<?>) timestampsField.get(radar);
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
        TextView current = radar.findViewById(R.id.current_time_label);
        SeekBar seekBar = radar.findViewById(R.id.timeline_progress_bar);

        radar.findViewById(R.id.timeline_right_arrow).performClick();
        assertEquals(format.format(new Date((Long) timestamps.get(0))), current.getText().toString());
        assertEquals(0, seekBar.getProgress());
        radar.findViewById(R.id.timeline_left_arrow).performClick();
        assertEquals(format.format(new Date((Long) timestamps.get(12))), current.getText().toString());
        assertEquals(12, seekBar.getProgress());

        radar.findViewById(R.id.play_button).performClick();
        assertEquals(0, seekBar.getProgress());
        for (int frame = 1; frame <= 3; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertEquals(frame, seekBar.getProgress());
        }
        radar.findViewById(R.id.close_radar_button).performClick();
        assertTrue(radar.isFinishing());
    }
}
