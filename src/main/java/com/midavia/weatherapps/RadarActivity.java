/*
 * Shows a looping radar animation over a map. Once the map is ready, it lists thirteen frame
 * times, asks RadarUrlTask for each frame's tile URL template, and adds one tile overlay per
 * frame, keeping all but the shown one nearly transparent. Overlays are cached in tileOverlays by
 * timestamp, so later steps only swap transparency. Play advances through the frames one second
 * apart via the handler, the arrows step one frame with wraparound, and frameIndex is the cursor
 * both share. The activity forwards its lifecycle calls to the MapView it builds in onCreate, and
 * clicks before onMapReady are ignored.
 */
package com.midavia.weatherapps;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.midavia.weatherapps.features.home.HomeActivity;
import com.midavia.weatherapps.utils.Utilities;

import app.core.CrashLogger;
import app.core.RadarUrlTask;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class RadarActivity extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener {
    MapView mapView;
    private GoogleMap googleMap;
    private float latitude;
    private float longitude;
    AppState appState;
    /**
     * Twelve-hour clock with an AM/PM marker in the default locale, so 14:05 shows as 02:05 PM.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
    AppCompatTextView startTimeLabel;
    AppCompatTextView endTimeLabel;
    AppCompatTextView currentTimeLabel;
    ImageView playButton;
    SeekBar seekBar;
    /**
     * Maps each frame's Long timestamp to its tile overlay; a key is present only after its
     * overlay has been added to the map.
     */
    HashMap tileOverlays;
    /**
     * Stays -1 until a frame is stepped to, so the first right arrow goes to 0 and the first left
     * arrow wraps to 12.
     */
    int frameIndex = -1;
    /**
     * Thirteen Long frame times filled in onMapReady; null before then, which the click handler
     * checks.
     */
    ArrayList timestamps;
    boolean fromWidget = false;
    private boolean playing = false;
    /**
     * Counts the pauses, so a frame's fetch that ends after a pause does not step the playback.
     */
    private int pauses = 0;
    /**
     * Posts the playback steps, so a pause or the screen's end can remove the step that is due.
     */
    private final Handler handler = new Handler();

    /**
     * Each tile URL is the template formatted with zoom, x and y in that order, so at zoom 8, x
     * 130, y 90 the three placeholders get 8, 130 and 90; tiles are 256 pixels square.
     */
    private TileProvider createTileProvider(final String template) {
        return new UrlTileProvider(256,256) {

            @Override
            public URL getTileUrl(int x, int y, int zoom) {
                String s = String.format(template, zoom, x, y);

                // Outside zoom 5 to 16 no URL is given, so the frame draws no tiles at that zoom;
                // the lower bound matches the map's minimum zoom of 5.
                if (!isZoomAllowed(zoom)) {
                    return null;
                }
                try {
                    return new URL(s);
                } catch (MalformedURLException e) {
                    throw new AssertionError(e);
                }
            }

            private boolean isZoomAllowed(int zoom) {
                if (zoom >= 5 && zoom <= 16) {
                    return true;
                }
                return false;
            }
        };
    }

    private void resetPlayback() {
        frameIndex = 0;
        playFrom(0);
    }

    interface PlayCallBack {
        void onStep(int frame);
    }

    /**
     * Caller codes: 1 preloads a hidden frame, 2 is the latest frame shown on load, and 3 steps to
     * a frame. Labels and the seek bar change only for 2 and 3, before the overlay is ready. The
     * callback runs when the overlay is shown, at once when it is already cached, else after its
     * fetch unless the playback was paused meanwhile.
     */
    private void loadFrame(Long ts, int caller, PlayCallBack callback) {
        // Taken before any fetch so the callback can tell whether a pause happened while the URL
        // was being fetched.
        int pausesBefore = pauses;
        if (caller == 2 || caller == 3) {
            currentTimeLabel.setText(timeFormat.format(new Date(ts)));
            // On load frameIndex is still -1 here; the bar reaches the latest frame only when the
            // caller-2 fetch sets it to 12.
            seekBar.setProgress(frameIndex);
        }
        // A cached frame calls back at once and synchronously; the step chain stays flat because
        // playFrom posts the next step to the handler instead of calling it.
        if(tileOverlays.containsKey(ts)) {
            Log.e("containssss", "true");
            showOnlyOverlay((TileOverlay) tileOverlays.get(ts));
            if (callback != null) {
                callback.onStep(++frameIndex);
            }
        } else {
            Log.e("containssss", "false");
            new RadarUrlTask("Ux", ts, (url) -> {
                // Also publishes the URL through HomeActivity's static field, so that field holds
                // whichever frame's fetch ended last.
                HomeActivity.radarTileUrl = url;
                // A frame stepped to before its preload finished is fetched twice: the fetch that
                // ends second keeps the first one's overlay, and a preload leaves it as the step did.
                TileOverlay tileOverlay = (TileOverlay) tileOverlays.get(ts);
                if (tileOverlay == null) {
                    TileProvider tileProvider = createTileProvider(url);
                    tileOverlay = googleMap.addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider));
                    tileOverlays.put(ts, tileOverlay);
                } else if (caller == 1) {
                    return;
                }
                switch (caller) {
                    case 1:
                        // preloads a frame that stays hidden until played
                        tileOverlay.setTransparency(0.999f);
                        break;
                    case 2:
                        // the latest frame, shown when the map loads
                        tileOverlay.setTransparency(0f);
                        seekBar.setProgress(12);
                        break;
                    case 3:
                        // stepping to a particular frame
                        tileOverlay.setTransparency(0f);
                        showOnlyOverlay(tileOverlay);
                        break;
                }
                if (callback != null && pausesBefore == pauses) {
                    callback.onStep(++frameIndex);
                }
            }).execute();
        }
    }

    /**
     * The 0.999 transparency keeps the other overlays on the map but almost invisible, so a later
     * step only changes transparency and needs no new overlay.
     */
    private void showOnlyOverlay(TileOverlay showOverlay) {
        showOverlay.setTransparency(0f);
        Collection tileOverlaysCollection = tileOverlays.values();
        for (Iterator iterator = tileOverlaysCollection.iterator(); iterator.hasNext();) {
            TileOverlay tileOverlay = (TileOverlay) iterator.next();
            if (!tileOverlay.equals(showOverlay)) {
                tileOverlay.setTransparency(0.999f);
            }
        }
    }

    /**
     * Checks playing at every step, and a pause removes the step that is due or is being fetched.
     * Steps are 1000 ms apart. After index 12 it restarts at 0, so playback loops until paused.
     */
    private void playFrom(int frame) {
        // When the callback gets 13 after frame 12, resetPlayback shows frame 0 at once, without
        // the 1000 ms wait; since the arrows share frameIndex, an arrow press during playback
        // changes the index later steps continue from.
        if (playing) {
            loadFrame((Long) timestamps.get(frame), 3, (next) -> {
                if (next <= 12) {
                    handler.postDelayed(() -> {
                        playFrom(next);
                    }, 1000);
                } else {
                    resetPlayback();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // The frames are listed once the map is ready; until then the buttons do nothing.
        if (timestamps == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.play_button:
                // Pausing bumps pauses and clears the handler, so neither a posted step nor a
                // fetch in flight continues playback; pressing play again restarts at frame 0, not
                // where it paused.
                if (playing) {
                    playing = false;
                    pauses++;
                    handler.removeCallbacksAndMessages(null);
                    playButton.setImageResource(android.R.drawable.ic_media_play);
                } else {
                    playing = true;
                    playButton.setImageResource(android.R.drawable.ic_media_pause);
                    resetPlayback();
                }
                break;
            case R.id.timeline_right_arrow:
                // Wraps at the ends, 12 to 0 and 0 to 12, matching the thirteen frames.
                if (frameIndex < 12) {
                    frameIndex++;
                } else {
                    frameIndex = 0;
                }
                // Null callback, so an arrow shows one frame and neither starts nor advances
                // playback.
                loadFrame((Long) timestamps.get(frameIndex), 3, null);
                break;
            case R.id.timeline_left_arrow:
                if (frameIndex > 0) {
                    frameIndex--;
                } else {
                    frameIndex = 12;
                }
                loadFrame((Long) timestamps.get(frameIndex), 3, null);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Stops the loop and drops posted steps so none runs after the activity is gone.
        playing = false;
        handler.removeCallbacksAndMessages(null);
        // MapView needs the host's lifecycle calls forwarded, here and in onLowMemory, onPause and
        // onResume.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Zoom below 5 is blocked, matching the tile provider's lower limit; the camera starts at
        // zoom 8 on the intent's position.
        this.googleMap.setMinZoomPreference(5);
        LatLng myPos = new LatLng(latitude, longitude);
        final CameraPosition cameraPosition = new CameraPosition.Builder().target(myPos).zoom(8).build();
        this.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        tileOverlays = new HashMap();
        timestamps = new ArrayList();
        // Index 0 gets getRadarFrameTime(12) and index 12 gets getRadarFrameTime(0); the start
        // label shows index 0 and the end label index 12.
        for (int i = 12; i >= 0; i--) {
            timestamps.add(Utilities.getRadarFrameTime(i));
        }
        startTimeLabel.setText(timeFormat.format(new Date((Long) timestamps.get(0))));
        // Indexes 0 to 11 are preloaded hidden as caller 1, and only index 12 is fetched as caller
        // 2 and shown.
        for (int i = 0; i < timestamps.size(); i++) {
            if (i == timestamps.size() - 1) {
                loadFrame((Long) timestamps.get(i), 2, null);
            } else {
                loadFrame((Long) timestamps.get(i), 1, null);
            }
        }
        endTimeLabel.setText(timeFormat.format(new Date((Long) timestamps.get(timestamps.size() - 1))));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_radar);
        Intent intent = getIntent();
        // Missing extras give 0, which centers the map on latitude 0, longitude 0.
        latitude = intent.getFloatExtra("lat", 0f);
        longitude = intent.getFloatExtra("lng", 0f);
        fromWidget = intent.getBooleanExtra("from_widget", false);
        playButton = findViewById(R.id.play_button);
        startTimeLabel = findViewById(R.id.start_time_label);
        endTimeLabel = findViewById(R.id.end_time_label);
        currentTimeLabel = findViewById(R.id.current_time_label);
        ImageView rightButton = findViewById(R.id.timeline_right_arrow);
        ImageView leftButton = findViewById(R.id.timeline_left_arrow);
        seekBar = findViewById(R.id.timeline_progress_bar);
        // Disabled, so the bar only shows the frame position and cannot be dragged.
        seekBar.setEnabled(false);
        appState = AppState.getInstance(this);
        findViewById(R.id.close_radar_button).setOnClickListener((view) -> {
            finish();
        });
        FrameLayout parent;
        try {
            parent = findViewById(R.id.g__radar_map_view);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            GoogleMapOptions mapOptions = new GoogleMapOptions();
            mapOptions.mapType(GoogleMap.MAP_TYPE_NORMAL)
                    .compassEnabled(false)
                    .rotateGesturesEnabled(false)
                    .tiltGesturesEnabled(false);
            // The map view is built in code with compass, rotate and tilt turned off, added so it
            // fills the frame, and given the saved bundle before getMapAsync, which later calls
            // onMapReady.
            mapView = new MapView(this, mapOptions);
            parent.addView(mapView, params);
            mapView.onCreate(bundle);
            mapView.getMapAsync(this);
        } catch (Exception e) {
            CrashLogger.recordException(e);
        }
        playButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        // Sends the in-app local broadcast "app_not_exited" on each start unless the intent said
        // it came from the widget.
        if (!fromWidget) {
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("app_not_exited"));
        }
        super.onStart();
    }
}
