/*
 * refreshWeather is the entry point: it returns fresh cached data at once; otherwise it may first
 * move entry 0 to a GPS fix and geocode it. fetch then builds the provider's URLs, request runs
 * them one by one through the app's Volley queue, and parse writes everything into the
 * WeatherDataObject before the city list is saved. parse keeps every displayed value as a metric
 * and US string pair, set through put. The static icon helpers turn stored condition codes into
 * drawable ids through WeatherIconMaps and serve the screens apart from refreshing.
 */
package com.midavia.weatherapps.backend.weatherapi;

import app.core.UserSettings;
import app.core.VolleyQueue;
import app.map.literals.CityListStore;
import app.map.literals.WeatherIconMaps;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.text.format.DateUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.midavia.weatherapps.GPSTracker;
import com.midavia.weatherapps.R;
import com.midavia.weatherapps.backend.weatherapi.model.WeatherDataObject;
import com.midavia.weatherapps.backend.weatherapi.model.WeatherDataObject.Units;
import com.midavia.weatherapps.backend.weatherapi.model.WeatherDataObjectDay;
import com.midavia.weatherapps.backend.weatherapi.model.WeatherDataObjectHour;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import data.model.WeatherAlerts;

/**
 * Fetches the selected provider's forecast for a city, stores it in CityListStore and maps
 * condition keys to icons. WeatherKit answers current conditions, days with sun and moon, hours
 * and alerts in one reply. Foreca answers current conditions, hours and alerts; its days are
 * summarized from the hours.
 */
public class WeatherAPIHelper {
    /**
     * Package-visible and not final, so code in this package can point all requests at other
     * hosts; fetch reads them on every call.
     */
    static String forecaHost = "https://foreca-api.example";
    static String weatherKitHost = "https://weatherkit-api.example";

    // Reply fields, in this order: temperature, feels like, humidity, dew point, wind speed, wind
    // direction, gust, pressure, visibility, UV index, precipitation, chance of precipitation
    private static final String[] FORECA_FIELDS = {"temperature", "feelsLikeTemp", "relHumidity", "dewPoint", "windSpeed", "windDir", "windGust", "pressure", "visibility", "uvIndex", "precipAccum", "precipProb"};
    /**
     * Index-aligned with FORECA_FIELDS: parse reads both arrays through f[0] to f[11], so a field
     * moved in only one array makes parse read the wrong value.
     */
    private static final String[] WEATHER_KIT_FIELDS = {"temperature", "temperatureApparent", "humidity", "temperatureDewPoint", "windSpeed", "windDirection", "windGust", "pressure", "visibility", "uvIndex", "precipitationAmount", "precipitationChance"};
    /**
     * WeatherKit's moon phase codes, index-aligned with MOON_ICONS below; getMoonIcon depends on
     * the two orders matching.
     */
    private static final List<String> MOON_PHASES = Arrays.asList("new", "waxingCrescent", "firstQuarter", "waxingGibbous", "full", "waningGibbous", "thirdQuarter", "waningCrescent");
    private static final int[] MOON_ICONS = {R.drawable.wi_moon_new, R.drawable.wi_moon_waxing_crescent, R.drawable.wi_moon_first_quarter, R.drawable.wi_moon_waxing_gibbous, R.drawable.wi_moon_full, R.drawable.wi_moon_waning_gibbous, R.drawable.wi_moon_third_quarter, R.drawable.wi_moon_waning_crescent};

    /**
     * Chosen in UserSettings; decides the URLs, the field names, the percentage scaling and how
     * days are built.
     */
    public enum Provider { FORECA, WEATHER_KIT }

    /**
     * Lowercased into the icon map key, so LARGE reads the "large" entry.
     */
    public enum IconSize { SMALL, LARGE }

    /**
     * newData is false when cached data came back without a request; showNotification is passed
     * through untouched.
     */
    public interface RefreshWeatherResultListener {
        void onSuccess(Integer index, WeatherDataObject weather, Boolean newData, Boolean showNotification);
        void onError(Exception e);
    }

    /**
     * Matches WeatherDataObject setters that take a value and a Units, so put can fill both unit
     * variants from one pair.
     */
    private interface UnitSetter {
        void set(String value, Units units);
    }

    /**
     * Data fresher than WeatherDataObject.isWeatherDataStale is handed back as it is, with newData
     * false. With useGps, entry 0 of the city list is the device location and is moved to the
     * tracker's fix first.
     */
    public static void refreshWeather(Context context, String logTag, Integer cityIndex, boolean useGps, GPSTracker gpsTracker, boolean showNotification, RefreshWeatherResultListener listener) {
        try {
            // Anything thrown before this method returns, such as from the store lookup, reaches
            // the listener as onError.
            WeatherDataObject city = CityListStore.getInstance(context).getCityAt(cityIndex);
            // Checked first, so fresh data skips the GPS fix as well as the request.
            if (!city.isWeatherDataStale(context)) {
                listener.onSuccess(cityIndex, city, false, showNotification);
            } else if (useGps && cityIndex == 0) {
                gpsTracker.startTracking(new GPSTracker.GpsListener() {
                    @Override
                    public void onLocationFound(Location location) {
                        locate(context, city, location);
                        fetch(context, logTag, cityIndex, city, showNotification, listener);
                    }

                    @Override
                    public void onTimeout() {
                        // On a timeout nothing is fetched, and the city keeps its previous
                        // position and data.
                        listener.onError(new Exception("No location found"));
                    }
                });
            } else {
                fetch(context, logTag, cityIndex, city, showNotification, listener);
            }
        } catch (Exception e) {
            listener.onError(e);
        }
    }

    /**
     * Writes the fix into the city before fetch builds its URLs from it.
     */
    private static void locate(Context context, WeatherDataObject city, Location location) {
        city.setLat(location.getLatitude());
        city.setLng(location.getLongitude());
        // The device's zone, since the fix is the device's own position; fetch sends it in the
        // URLs, and parse formats times in it.
        city.setTimeZone(TimeZone.getDefault().getID());
        try {
            List<Address> places = new Geocoder(context, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            // Success needs a first match with a locality; otherwise the city and country names
            // stay as they were, while the coordinates are already new.
            city.setLastGeoCodingSuccess(places != null && !places.isEmpty() && places.get(0).getLocality() != null);
            if (city.isLastGeoCodingSuccess()) {
                city.setCity(places.get(0).getLocality());
                city.setCountry(places.get(0).getCountryCode());
            }
        } catch (Exception e) {
            // A geocoder exception counts the same as no match, and the coordinates already set
            // are kept.
            city.setLastGeoCodingSuccess(false);
        }
    }

    private static void fetch(Context context, String logTag, Integer cityIndex, WeatherDataObject city, boolean showNotification, RefreshWeatherResultListener listener) {
        // The provider is read at fetch time, so a change in settings applies from the next stale
        // refresh.
        Provider provider = UserSettings.getSelectedWeatherApi(context);
        // Locale.US keeps a decimal point whatever the device language: 52.52 becomes "52.5200".
        String lat = String.format(Locale.US, "%.4f", city.getLat());
        String lng = String.format(Locale.US, "%.4f", city.getLng());
        // WeatherKit gets one URL with all four data sets. Foreca gets three: current conditions,
        // 168 hourly periods (seven days) and alerts, each with longitude before latitude and wind
        // in km/h, which speed() expects.
        List<String> urls = provider == Provider.WEATHER_KIT
                ? Collections.singletonList(weatherKitHost + "/api/v1/weather/" + Locale.getDefault().getLanguage() + "/" + lat + "/" + lng
                        + "?dataSets=currentWeather,forecastDaily,forecastHourly,weatherAlerts&timezone=" + city.getTimeZone())
                : Arrays.asList(forecaHost + "/api/v1/current/" + lng + "," + lat + "?windunit=KMH&tz=" + city.getTimeZone(),
                        forecaHost + "/api/v1/forecast/hourly/" + lng + "," + lat + "?periods=168&windunit=KMH&tz=" + city.getTimeZone(),
                        forecaHost + "/api/v1/alerts/" + lng + "," + lat);
        // One tag per provider and city id, handed to the queue with every request of this
        // refresh.
        String tag = (provider == Provider.WEATHER_KIT ? "_weather_kit_" : "_foreca_") + city.getId();
        Log.d(logTag, "refreshWeather " + tag + " " + city.getCity());
        request(context, tag, urls, new ArrayList<>(), replies -> {
            try {
                parse(context, provider, replies, city);
                // Stamped in epoch milliseconds before the save, so the saved file includes it.
                city.setLastRefeshed(String.valueOf(System.currentTimeMillis()));
                CityListStore.getInstance(context).saveToFile();
            } catch (Exception e) {
                listener.onError(e);
                // Returning here keeps a failed parse or save from also reporting success.
                return;
            }
            listener.onSuccess(cityIndex, city, true, showNotification);
        }, listener::onError);
    }

    /**
     * Requests the urls one after another and hands over the replies in the same order.
     */
    private static void request(Context context, String tag, List<String> urls, List<JSONObject> replies, Response.Listener<List<JSONObject>> done, Response.ErrorListener error) {
        // Done once every URL has a reply; an empty URL list finishes at once.
        if (replies.size() == urls.size()) {
            done.onResponse(replies);
            return;
        }
        // The next URL's index is the number of replies so far, which keeps the replies in URL
        // order. The first error goes to the error listener, and the remaining URLs are never
        // requested.
        VolleyQueue.getInstance().addToQueue(new JsonObjectRequest(Request.Method.GET, urls.get(replies.size()), null, reply -> {
            replies.add(reply);
            request(context, tag, urls, replies, done, error);
        }, error), tag, context);
    }

    /**
     * replies must be in fetch's order: WeatherKit's single reply, or Foreca's current, hourly and
     * alerts replies at 0, 1 and 2. Any missing field throws a JSONException back to fetch.
     */
    static void parse(Context context, Provider provider, List<JSONObject> replies, WeatherDataObject city) throws JSONException, ParseException {
        boolean kit = provider == Provider.WEATHER_KIT;
        String[] f = kit ? WEATHER_KIT_FIELDS : FORECA_FIELDS;
        // WeatherKit gives humidity and chances as fractions, Foreca as percentages
        double percent = kit ? 100 : 1;
        // An unknown zone ID gives GMT here, which shifts the hour and day labels.
        TimeZone timeZone = TimeZone.getTimeZone(city.getTimeZone());
        JSONObject reply = replies.get(0);
        JSONObject now = kit ? reply.getJSONObject("currentWeather") : reply.getJSONObject("current");
        JSONArray hours = kit ? reply.getJSONObject("forecastHourly").getJSONArray("hours") : replies.get(1).getJSONArray("forecast");
        JSONArray alerts = kit ? reply.getJSONObject("weatherAlerts").getJSONArray("alerts") : replies.get(2).getJSONArray("alerts");

        // Both fields get the icon key, not the provider's raw code.
        String key = conditionKey(provider, now);
        city.setConditionCode(key);
        city.setConditionIcon(key);
        city.setNight(isNight(provider, now));
        // Unrounded Celsius, kept as text next to the formatted pairs.
        city.setCelsius(String.valueOf(now.getDouble(f[0])));
        city.setCurrentCondition(description(context, key));
        put(city::setTemperature, degrees(now.getDouble(f[0]), "\u00b0"));
        put(city::setFeelsLike, degrees(now.getDouble(f[1]), "\u00b0"));
        // Wind chill and heat index repeat the feels-like value.
        put(city::setWindChill, degrees(now.getDouble(f[1]), "\u00b0"));
        put(city::setHeatIndex, degrees(now.getDouble(f[1]), "\u00b0"));
        // 0.65 from WeatherKit and 65 from Foreca both give "65%".
        city.setHumidity(Math.round(now.getDouble(f[2]) * percent) + "%");
        put(city::setDewPoint, degrees(now.getDouble(f[3]), "\u00b0"));
        put(city::setWind, speed(now.getDouble(f[4])));
        // The degrees divided by 45 and rounded pick an eighth of the circle: 200 gives 4.44, so
        // S; 350 gives 7.78, rounded to 8, which % 8 wraps to N.
        city.setWindDir(new String[]{"N", "NE", "E", "SE", "S", "SW", "W", "NW"}[(int) Math.round(now.getDouble(f[5]) / 45) % 8]);
        put(city::setWindGust, speed(now.getDouble(f[6])));
        put(city::setPressure, pressure(now.getDouble(f[7])));
        // Visibility is taken as metres: 10000 gives "10.0 km" and "6.2 mi".
        put(city::setVisibility, new String[]{String.format(Locale.US, "%.1f km", now.getDouble(f[8]) / 1000), String.format(Locale.US, "%.1f mi", now.getDouble(f[8]) / 1609.344)});
        city.setUVIndex(String.valueOf(Math.round(now.getDouble(f[9]))));
        // The first hourly entry's precipitation stands for the next hour.
        put(city::setPrecipNextHour, millimetres(hours.getJSONObject(0).getDouble(f[10])));

        List<WeatherDataObjectHour> hourList = new ArrayList<>();
        // Labels such as "3 PM", in the device's language but in the city's zone.
        SimpleDateFormat hourFormat = new SimpleDateFormat("h a", Locale.getDefault());
        hourFormat.setTimeZone(timeZone);
        for (int i = 0; i < hours.length(); i++) {
            JSONObject h = hours.getJSONObject(i);
            long time = time(provider, h.getString(kit ? "forecastStart" : "time"));
            WeatherDataObjectHour hour = new WeatherDataObjectHour();
            hour.setTime(time, hourFormat.format(new Date(time)));
            hour.setCondition(conditionKey(provider, h), isNight(provider, h));
            hour.setTemp(degrees(h.getDouble(f[0]), ""));
            // Chance of precipitation, scaled like humidity: 0.3 from WeatherKit gives "30".
            hour.setPop(String.valueOf(Math.round(h.getDouble(f[11]) * percent)));
            hourList.add(hour);
        }
        city.setHoursArrays(hourList);

        List<WeatherDataObjectDay> days = new ArrayList<>();
        if (kit) {
            // WeatherKit's daily chances and daytime humidity are fractions, hence the factor 100;
            // amounts go to millimetres() as they are.
            JSONArray daily = reply.getJSONObject("forecastDaily").getJSONArray("days");
            for (int i = 0; i < daily.length(); i++) {
                JSONObject d = daily.getJSONObject(i);
                JSONObject daytime = d.getJSONObject("daytimeForecast");
                days.add(day(context, timeZone, time(provider, d.getString("forecastStart")), conditionKey(provider, d),
                        d.getDouble("temperatureMax"), d.getDouble("temperatureMin"), d.getDouble("precipitationChance") * 100,
                        daytime.getDouble("humidity") * 100, daytime.getDouble("windSpeed"), d.getDouble("precipitationAmount"),
                        d.getDouble("snowfallAmount"), d.getString("precipitationType").equals("snow")));
            }
            // The first day supplies today's sunrise and sunset, as epoch milliseconds.
            JSONObject today = daily.getJSONObject(0);
            city.setSunrise(String.valueOf(time(provider, today.getString("sunrise"))));
            city.setSunset(String.valueOf(time(provider, today.getString("sunset"))));
            // Inserts a space before each capital and lowercases the result: "waxingCrescent"
            // becomes "waxing crescent", shown as "Waxing crescent", while the raw code is kept
            // for getMoonIcon.
            String phase = today.getString("moonPhase").replaceAll("([A-Z])", " $1").toLowerCase(Locale.US);
            city.setMoonPhaseCode(today.getString("moonPhase"));
            city.setMoonPhase(Character.toUpperCase(phase.charAt(0)) + phase.substring(1));
        } else {
            // Per-date summaries built from the hourly list, with keys that ymd must parse as
            // yyyy-MM-dd.
            JSONObject summary = WeatherSummaries.summarize(context, hours, timeZone, provider);
            SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            ymd.setTimeZone(timeZone);
            // yyyy-MM-dd strings sort in date order, so tailSet below keeps today, as dated in the
            // city's zone, and every later date.
            TreeSet<String> dates = new TreeSet<>();
            for (Iterator<String> it = summary.keys(); it.hasNext(); ) {
                dates.add(it.next());
            }
            // The hours before 6 AM of the first morning are summarized under the day before
            for (String date : dates.tailSet(ymd.format(new Date()))) {
                JSONObject d = summary.getJSONObject(date);
                // The daytime part when present, else the night part, supplies the condition,
                // high, chance, humidity, wind and amounts.
                JSONObject part = d.has("day") ? d.getJSONObject("day") : d.getJSONObject("night");
                double snow = part.getJSONObject("snowAccum").getDouble("sum");
                // The low is the lower of the day and night minimums, so a cold night sets it even
                // when the day part is used.
                days.add(day(context, timeZone, ymd.parse(date).getTime(), forecaKey(part.getJSONObject("symbol").getString("mode")),
                        part.getJSONObject("temperature").getDouble("max"),
                        WeatherSummaries.minOfNullable(WeatherSummaries.getNestedDouble(d, "day", "temperature", "min"), WeatherSummaries.getNestedDouble(d, "night", "temperature", "min")),
                        part.getJSONObject("precipProb").getDouble("max"), part.getJSONObject("relHumidity").getDouble("avg"),
                        part.getJSONObject("windSpeed").getDouble("avg"), part.getJSONObject("precipAccum").getDouble("sum"), snow, snow > 0));
            }
            // Foreca's hours carry no sun or moon times
            city.setSunrise("--");
            city.setSunset("--");
            // Cleared so that an earlier WeatherKit phase does not linger on the city; the empty
            // code makes getMoonIcon fall back to wi_na.
            city.setMoonPhase("");
            city.setMoonPhaseCode("");
        }
        city.setDaysArray(days);
        // Today's high, low and precipitation come from the first day; an empty day list throws
        // here, and fetch reports it through onError.
        put(city::setTemperatureHigh, new String[]{days.get(0).getHigh(Units.METRIC), days.get(0).getHigh(Units.US)});
        put(city::setTemperatureLow, new String[]{days.get(0).getLow(Units.METRIC), days.get(0).getLow(Units.US)});
        put(city::setPrecip, new String[]{days.get(0).getPrecipAllDay(Units.METRIC), days.get(0).getPrecipAllDay(Units.US)});

        List<WeatherAlerts> alertList = new ArrayList<>();
        for (int i = 0; i < alerts.length(); i++) {
            JSONObject a = alerts.getJSONObject(i);
            WeatherAlerts alert = new WeatherAlerts();
            // Field names differ per provider: WeatherKit's description becomes the title and its
            // source becomes the description.
            alert.setTitle(a.getString(kit ? "description" : "title"));
            alert.setDescription(a.getString(kit ? "source" : "description"));
            alert.setExpires(a.getString(kit ? "expireTime" : "end"));
            alert.setLink(a.getString(kit ? "detailsUrl" : "url"));
            alertList.add(alert);
        }
        city.setWeatherAlertsList(alertList);
        city.setHasAlerts(!alertList.isEmpty());
        city.setDataSource(kit ? "Apple WeatherKit" : "Foreca");
    }

    /**
     * Builds one forecast day; all inputs are in Celsius, km/h, millimetres and percentages.
     */
    private static WeatherDataObjectDay day(Context context, TimeZone timeZone, long time, String key, double high, double low, double pop,
                                            double humidity, double wind, double precip, double snow, boolean isSnow) {
        // The short name is fixed to English and the full name is in the device's language, both
        // in the city's zone.
        SimpleDateFormat dayName = new SimpleDateFormat("EEE", Locale.ENGLISH);
        SimpleDateFormat fullDayName = new SimpleDateFormat("EEEE", Locale.getDefault());
        dayName.setTimeZone(timeZone);
        fullDayName.setTimeZone(timeZone);
        WeatherDataObjectDay day = new WeatherDataObjectDay();
        day.setDay(dayName.format(new Date(time)), fullDayName.format(new Date(time)));
        day.setConditionCode(key);
        String[] highs = degrees(high, "\u00b0");
        String[] lows = degrees(low, "\u00b0");
        day.setHigh(highs);
        day.setLow(lows);
        String text = description(context, key);
        // Metric and US lines such as "Rain, 22° / 15°" and "Rain, 72° / 59°".
        day.setTextForecast(new String[]{text + ", " + highs[0] + " / " + lows[0], text + ", " + highs[1] + " / " + lows[1]});
        day.setPop(String.valueOf(Math.round(pop)));
        day.setAvgHumidity(Math.round(humidity) + "%");
        day.setAvWind(speed(wind));
        day.setPrecipAllDay(millimetres(precip));
        day.setSnowFall(millimetres(snow));
        day.setPrecipTypeSnow(isSnow);
        return day;
    }

    private static boolean isNight(Provider provider, JSONObject json) throws JSONException {
        // Foreca marks night symbols with a leading n, as in "n400"; WeatherKit gives a daylight
        // flag.
        return provider == Provider.WEATHER_KIT ? !json.getBoolean("daylight") : json.getString("symbol").startsWith("n");
    }

    /**
     * WeatherKit's condition codes are the icon keys in camel case ("MostlyClear" is
     * "mostlyclear", "BlowingDust" is "blowingDust").
     */
    private static String conditionKey(Provider provider, JSONObject json) throws JSONException {
        if (provider == Provider.FORECA) {
            return forecaKey(json.getString("symbol"));
        }
        String code = json.getString("conditionCode");
        // Only a key with a description entry keeps its camel case; every other code is fully
        // lowercased.
        String key = Character.toLowerCase(code.charAt(0)) + code.substring(1);
        return WeatherIconMaps.descriptionResIds.containsKey(key) ? key : code.toLowerCase(Locale.US);
    }

    /**
     * A Foreca symbol reads d or n, cloudiness 0-6 (5 thin high cloud, 6 fog), precipitation 0-3
     * (4 thunder) and its kind (0 rain, 1 sleet, 2 snow): "d210" is partly cloudy with light rain.
     */
    private static String forecaKey(String symbol) {
        // Digits are read as char minus '0', so the symbol needs at least four characters, with
        // digits at 1 to 3.
        int clouds = symbol.charAt(1) - '0';
        int amount = symbol.charAt(2) - '0';
        int kind = symbol.charAt(3) - '0';
        // Order matters: thunder wins over the kind, sleet over the amount, and light showers
        // under few clouds over the plain amount. "d240" is scatteredthunderstorms, "n221" is
        // sleet and "d212" is sunflurries.
        if (amount == 4) {
            return clouds <= 2 ? "scatteredthunderstorms" : "thunderstorms";
        } else if (amount > 0 && kind == 1) {
            return "sleet";
        } else if (amount == 1 && clouds <= 2) {
            return kind == 2 ? "sunflurries" : "sunshowers";
        } else if (amount > 0) {
            // Amount 1 to 3 picks light, moderate or heavy: "d430" is heavyrain and "d422" is
            // snow.
            return (kind == 2 ? new String[]{"flurries", "snow", "heavysnow"} : new String[]{"drizzle", "rain", "heavyrain"})[amount - 1];
        }
        // Dry symbols go by cloudiness alone; thin high cloud (5) counts as mostlyclear.
        return new String[]{"clear", "mostlyclear", "partlycloudy", "mostlycloudy", "cloudy", "mostlyclear", "foggy"}[clouds];
    }

    private static long time(Provider provider, String value) throws ParseException {
        // Both formats are read in UTC; for a Foreca time with a trailing offset, the Z pattern
        // applies that offset.
        SimpleDateFormat format = new SimpleDateFormat(provider == Provider.WEATHER_KIT ? "yyyy-MM-dd'T'HH:mm:ss'Z'" : "yyyy-MM-dd'T'HH:mmZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Drops the colon of a trailing offset, "+02:00" to "+0200", which the Z pattern parses;
        // WeatherKit's values end in Z and are left alone.
        return format.parse(value.replaceAll(":(?=\\d{2}$)", "")).getTime();
    }

    private static String description(Context context, String key) {
        Integer resId = WeatherIconMaps.descriptionResIds.get(key);
        // A key with no description entry shows the unknown-weather text.
        return context.getString(resId != null ? resId : R.string.weather_unknown);
    }

    private static void put(UnitSetter setter, String[] metricAndUs) {
        // Index 0 is always metric and index 1 US, as every formatter here returns them.
        setter.set(metricAndUs[0], Units.METRIC);
        setter.set(metricAndUs[1], Units.US);
    }

    private static String[] degrees(double celsius, String sign) {
        // 21.6 gives "22°" and "71°" (21.6 × 9 / 5 + 32 = 70.88).
        return new String[]{Math.round(celsius) + sign, Math.round(celsius * 9 / 5 + 32) + sign};
    }

    private static String[] speed(double kmh) {
        // 20 gives "20 km/h" and "12 mph".
        return new String[]{Math.round(kmh) + " km/h", Math.round(kmh / 1.609344) + " mph"};
    }

    private static String[] millimetres(double mm) {
        // 5 gives "5.0 mm" and "0.20 in".
        return new String[]{String.format(Locale.US, "%.1f mm", mm), String.format(Locale.US, "%.2f in", mm / 25.4)};
    }

    private static String[] pressure(double hPa) {
        // 1013.25 gives "1013 hPa" and "29.92 inHg".
        return new String[]{Math.round(hPa) + " hPa", String.format(Locale.US, "%.2f inHg", hPa * 0.02953)};
    }

    /**
     * A numeric code is an AccuWeather icon number; an unknown condition draws the "unknown" set.
     */
    private static String iconKey(String conditionCode) {
        // An all-digit code goes through conditionByCode; any other code is used as the key
        // directly.
        String key = conditionCode.matches("\\d+") ? WeatherIconMaps.conditionByCode.get(Integer.valueOf(conditionCode)) : conditionCode;
        return WeatherIconMaps.iconsByCondition.containsKey(key) ? key : "unknown";
    }

    public static int getWeatherIcon(String conditionCode, IconSize size, boolean isNight, Context context) {
        // Only the light set is read; the key reads like "light_night_large" for a night condition
        // at LARGE.
        return WeatherIconMaps.iconsByCondition.get(iconKey(conditionCode)).get("light_" + (isNight ? "night" : "day") + "_" + size.name().toLowerCase(Locale.US));
    }

    public static int getIconResource(String conditionCode, IconSize size, boolean isNight, Context context) {
        // Same result as getWeatherIcon.
        return getWeatherIcon(conditionCode, size, isNight, context);
    }

    public static int getConditionIcon(String conditionCode, IconSize size, boolean isNight, Context context) {
        // Also the same as getWeatherIcon.
        return getWeatherIcon(conditionCode, size, isNight, context);
    }

    public static int getMoonIcon(String moonPhaseCode) {
        // Any code outside MOON_PHASES, including the empty code parse stores for Foreca, draws
        // wi_na.
        int phase = MOON_PHASES.indexOf(moonPhaseCode);
        return phase < 0 ? R.drawable.wi_na : MOON_ICONS[phase];
    }

    public static String getLastRefreshedText(Context context, long time, String dataSource) {
        // time is in epoch milliseconds and is rendered relative to now, such as a few minutes
        // ago, with dataSource filled into the string resource.
        return context.getString(R.string.last_refreshed, DateUtils.getRelativeTimeSpanString(time), dataSource);
    }

    /**
     * The city's condition first, then the conditions drawn with the same icon, for a theme that
     * has no wallpaper for the first.
     */
    public static List<String> getConditionKeys(Context context, WeatherDataObject wdo) {
        // An unknown code starts from "unknown", and the conditions that share its icon follow.
        String key = iconKey(wdo.getConditionCode());
        List<String> keys = new ArrayList<>(Collections.singletonList(key));
        Integer icon = WeatherIconMaps.iconsByCondition.get(key).get("light_day_small");
        for (Map.Entry<String, Map<String, Integer>> entry : WeatherIconMaps.iconsByCondition.entrySet()) {
            // Matches are judged by the light day small icon alone; their order after the first
            // follows the map's iteration.
            if (!entry.getKey().equals(key) && entry.getValue().get("light_day_small").equals(icon)) {
                keys.add(entry.getKey());
            }
        }
        return keys;
    }

    public static String getTimeKey(WeatherDataObject wdo) {
        // Reads the night flag that parse stored from the current conditions.
        return wdo.isNight() ? "night" : "day";
    }
}
