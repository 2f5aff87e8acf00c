/*
 * AsyncTask that produces a radar tile URL template keyed by a time value. doInBackground runs
 * fetchRadarUrl off the main thread; it probes a check URL for the current ten-minute slot and
 * then builds the template. onPostExecute hands the string to the listener on the main thread. The
 * template keeps three %d placeholders for the caller to fill, and timeKey is set first by the
 * probe and then again by buildRadarUrl.
 */
package app.core;

import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.midavia.weatherapps.utils.RadarOverlayURLResponse;
import com.midavia.weatherapps.utils.Utilities;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;

public class RadarUrlTask extends AsyncTask<Void, Void, String> {
    private String radarId;
    private String timeKey;
    private Long timestampMillis;
    public RadarOverlayURLResponse listener;

    public RadarUrlTask(String radarId, Long timestampMillis, RadarOverlayURLResponse radarOverlayURLResponse) {
        this.radarId = radarId;
        this.listener = radarOverlayURLResponse;
        this.timestampMillis = timestampMillis;
    }

    private String buildRadarUrl() {
        // A zero timestamp selects the current rounded time; any other value goes from
        // milliseconds to whole seconds, so 1700000000999 becomes "1700000000".
        if (timestampMillis.longValue() == 0) {
            // Use current timestamp if timestampMillis is 0
            timeKey = currentTimestamp();
        } else {
            // Use provided timestamp
            timeKey = String.format("%d", (timestampMillis / 1000L));
        }

        return "https://radar-tiles.example/v2/radar/" + timeKey + "/256/%d/%d/%d/2/1_1.png";
    }

    /**
     * Returns true only for HTTP 200. A malformed URL or any I/O failure, including hitting the
     * 30-second connect timeout, is reported to CrashLogger and counts as unreachable.
     */
    private boolean isUrlReachable(String str_url) {
        try {
            URL url = new URL(str_url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            httpURLConnection.setRequestProperty("User-Agent", "Android Application:");
            httpURLConnection.setRequestProperty("Connection", "close");
            httpURLConnection.setConnectTimeout(30000);
            httpURLConnection.connect();

            int responseCode = httpURLConnection.getResponseCode();
            httpURLConnection.disconnect();
            return responseCode == HttpURLConnection.HTTP_OK;
        } catch (MalformedURLException e) {
            CrashLogger.recordException(e);
            return false;
        } catch (IOException e2) {
            CrashLogger.recordException(e2);
            return false;
        }
    }

    /**
     * Every path, including any exception, returns buildRadarUrl(), which sets the time key again
     * from timestampMillis.
     */
    protected String fetchRadarUrl(Void... voidArr) {
        try {
            // Get the current timestamp
            timeKey = currentTimestamp();
            String format = String.format(AppKeys.radarCheckUrlFormat, timeKey);

            // Check if the URL is reachable
            if (isUrlReachable(format)) {
                return buildRadarUrl();
            } else {
                if (Utilities.isUsTerritory(Locale.getDefault().getCountry())) {
                    return buildRadarUrl();
                } else {
                    return buildRadarUrl();
                }
            }
        } catch (Exception unused) {
            return buildRadarUrl();
        }
    }


    public String currentTimestamp() {
        try {
            Calendar calendar = Calendar.getInstance();
            // Round the time down to the last full ten minutes
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY), (int) (Math.floor(calendar.get(Calendar.MINUTE) / 10) * 10.0d), 0);
            return String.format("%d", calendar.getTimeInMillis() / 1000);
        } catch (Exception e) {
            CrashLogger.recordException(e);
            return "";
        }
    }

    protected void deliverResult(String result) {
        // Reached through onPostExecute on the main thread, so the listener must be non-null by
        // then.
        this.listener.onResult(result);
    }

    @Override
    protected String doInBackground(Void[] voidArr) {
        return fetchRadarUrl(voidArr);
    }

    @Override
    protected void onPostExecute(String result) {

        deliverResult(result);
    }
}
