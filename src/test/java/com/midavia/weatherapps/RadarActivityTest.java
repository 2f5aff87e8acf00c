package com.midavia.weatherapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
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
 * The radar screen loads 13 frames, steps through them with the arrows (wrapping) and plays them one a second. It
 * is found by name, so this runs once the home screen's cycle is in the build.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RadarActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void stepsAndPlaysThroughTheFrames() throws Exception {
        StandInServer.start();
        Class<? extends Activity> radarClass;
        try {
            radarClass = (Class<? extends Activity>) Class.forName("com.midavia.weatherapps.RadarActivity");
        } catch (ClassNotFoundException e) {
            assumeTrue("the radar screen joins the build with the home screen's cycle", false);
            return;
        }
        Intent intent = new Intent().putExtra("lat", 40.7f).putExtra("lng", -74f);
        Activity radar = Robolectric.buildActivity(radarClass, intent).setup().get();
        Field overlaysField = radarClass.getDeclaredField("tileOverlays");
        Field timestampsField = radarClass.getDeclaredField("timestamps");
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
