/*
 * Runs RadarActivity for a fixed position against StandInServer. It reads the private timestamps
 * and tileOverlays fields by reflection to learn when all 13 frames have loaded. The first test
 * checks the arrows and timed playback on a fully shown screen, stepping the main looper's clock.
 * The second starts the screen without making it visible, so the map is not ready, and checks
 * early clicks and repeated play clicks.
 */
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
import org.robolectric.android.controller.ActivityController;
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
        // setup makes the screen visible, so the map comes up and the frames start loading.
        ActivityController<RadarActivity> controller = Robolectric.buildActivity(RadarActivity.class, intent).setup();
        Activity radar = controller.get();
        Field overlaysField = RadarActivity.class.getDeclaredField("tileOverlays");
        Field timestampsField = RadarActivity.class.getDeclaredField("timestamps");
        overlaysField.setAccessible(true);
        timestampsField.setAccessible(true);
        // Waits up to 60 s until the overlay map exists and holds 13 entries; the field is null
        // until loading starts.
        for (long end = SystemClock.uptimeMillis() + 60000; (overlaysField.get(radar) == null || ((Map<?, ?>) overlaysField.get(radar)).size() < 13) && SystemClock.uptimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(13, ((Map<?, ?>) overlaysField.get(radar)).size());
        List<?> timestamps = (List<?>) timestampsField.get(radar);
        // The label is compared against each frame's timestamp formatted with this pattern.
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
        TextView current = radar.findViewById(R.id.current_time_label);
        SeekBar seekBar = radar.findViewById(R.id.timeline_progress_bar);

        // The right arrow shows frame 0, and the left arrow from there wraps to frame 12, the last
        // of 13. The seek bar follows each step.
        radar.findViewById(R.id.timeline_right_arrow).performClick();
        assertEquals(format.format(new Date((Long) timestamps.get(0))), current.getText().toString());
        assertEquals(0, seekBar.getProgress());
        radar.findViewById(R.id.timeline_left_arrow).performClick();
        assertEquals(format.format(new Date((Long) timestamps.get(12))), current.getText().toString());
        assertEquals(12, seekBar.getProgress());

        // Play starts again at frame 0 and then moves one frame per 1000 ms of looper time: 1, 2,
        // 3.
        radar.findViewById(R.id.play_button).performClick();
        assertEquals(0, seekBar.getProgress());
        for (int frame = 1; frame <= 3; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertEquals(frame, seekBar.getProgress());
        }
        // pause and play again within a second: the step that was due does not run besides the new start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // At 3.5 s, pause and then play. The frame goes back to 0, and the step that was due at 4
        // s does not run. So 500 ms later the frame is still 0, and it reaches 1 only a full
        // second after the restart.
        radar.findViewById(R.id.play_button).performClick();
        radar.findViewById(R.id.play_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, seekBar.getProgress());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, seekBar.getProgress());
        // closed while playing: the playback ends with the screen
        radar.findViewById(R.id.close_radar_button).performClick();
        assertTrue(radar.isFinishing());
        // Destroying the finished screen and idling 3 s leaves the progress at 1, so no step runs
        // after close.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, seekBar.getProgress());
    }

    @Test
    public void theButtonsWaitForTheMapAndPlayStartsWhileTheFramesLoad() throws Exception {
        StandInServer.start();
        Intent intent = new Intent().putExtra("lat", 40.7f).putExtra("lng", -74f);
        // Without visible the map is not ready, so the arrow and play clicks below come before it.
        ActivityController<RadarActivity> controller = Robolectric.buildActivity(RadarActivity.class, intent).create().start().postCreate(null).resume();
        RadarActivity radar = controller.get();
        Field timestampsField = RadarActivity.class.getDeclaredField("timestamps");
        timestampsField.setAccessible(true);
        // the map is not ready yet
        radar.findViewById(R.id.timeline_right_arrow).performClick();
        radar.findViewById(R.id.play_button).performClick();
        // Runs posted work one task at a time, so the loop stops as soon as the frame timestamps
        // are set.
        while (timestampsField.get(radar) == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // play, pause and play again before any frame's fetch has ended: the first frame is fetched again, and one
        // playback goes on once it is there
        radar.findViewById(R.id.play_button).performClick();
        radar.findViewById(R.id.play_button).performClick();
        radar.findViewById(R.id.play_button).performClick();
        // Waits up to 1200 rounds of 50 ms for frameIndex to reach 1. After a further second,
        // frameIndex must still be exactly 1.
        for (int wait = 0; wait < 1200 && radar.frameIndex < 1; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, radar.frameIndex);
        SeekBar seekBar = radar.findViewById(R.id.timeline_progress_bar);
        // The seek bar must then catch up to frame 1 within 60 s, advancing the looper clock 50 ms
        // each round.
        for (long end = SystemClock.uptimeMillis() + 60000; seekBar.getProgress() != 1 && SystemClock.uptimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(1, seekBar.getProgress());
        // one overlay a frame on the map
        Object map = field(field(radar, RadarActivity.class, "mapView"), com.google.android.gms.maps.MapView.class, "map");
        assertEquals(13, ((List<?>) field(map, map.getClass(), "tileOverlays")).size());
        controller.pause().stop().destroy();
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        // getDeclaredField looks only at the given type, so callers pass the class that declares
        // the field.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
