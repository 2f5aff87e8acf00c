/*
 * Groups an array of hourly forecast objects by local date and part of day, and reduces each field
 * to summary statistics. summarize parses each hour's timestamp with a pattern chosen by provider,
 * picks a date key and two segment keys, and hands the hour to accumulate. accumulate grows a
 * nested map of date to segment to field to a running stats object. toJson turns that map into
 * JSON, writing count, sum, min, max and avg for numeric fields and the most frequent value for
 * string fields. Every hour must carry each field that fieldNames lists for the provider.
 */
package com.midavia.weatherapps.backend.weatherapi;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static helpers; nothing keeps state between calls.
 */
public abstract class WeatherSummaries {

    public static String describeSegment(
            JSONObject hour,
            String day,
            String segmentTag,
            String dayYMD,
            Date time,
            String hr,
            TimeZone timeZone,
            WeatherAPIHelper.Provider provider,
            ArrayList<String> fields) {
        // Returns an empty string whatever it is given, so the text summarize appends to
        // extraLines stays empty.
        return "";
    }

    // Takes in hourly forecast data and converts it into a JSON object summarized day/date.
    public static JSONObject summarize(Context context, JSONArray unsummarizedData, TimeZone timeZone, WeatherAPIHelper.Provider provider) throws ParseException, JSONException {

        JSONObject summary;

        // A null array gives null, but an empty array gives an empty JSON object.
        if (unsummarizedData == null) {
            return null;
        }

        // WeatherKit stamps end in a literal Z and are read as UTC. Other providers carry a
        // numeric offset such as +0200, which the Z pattern letter reads.
        String dateFormat = provider == WeatherAPIHelper.Provider.WEATHER_KIT ? "yyyy-MM-dd'T'HH:mm:ss'Z'" : "yyyy-MM-dd'T'HH:mmZ";

        DateFormat df = new SimpleDateFormat(dateFormat, Locale.US);
        DateFormat df2 = null;
        DateFormat df3 = null;

        df.setTimeZone(provider == WeatherAPIHelper.Provider.WEATHER_KIT ? TimeZone.getTimeZone("UTC") : timeZone);

        // df2 and df3 format in the location's zone, so the date key and the hour are local even
        // when the stamp was in UTC.
        df2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        df2.setTimeZone(timeZone);

        df3 = new SimpleDateFormat("HH", Locale.US);
        df3.setTimeZone(timeZone);

        ArrayList<String> fields = fieldNames(provider);

        String extraLines = initialSummary(fields);

        // Loop through each hourly forecast.
        /////////////////////////////////////////////////////////////////////////////////

        HashMap<String, HashMap<String, HashMap<String, JSONObject>>> days = new HashMap<>();

        for (int j = 0; j < unsummarizedData.length(); j++) {

            JSONObject hour = unsummarizedData.getJSONObject(j);

            // WeatherKit names the timestamp forecastStart and the others name it time; a missing
            // key makes getString throw.
            String dateField = hour.getString(provider == WeatherAPIHelper.Provider.WEATHER_KIT ? "forecastStart" : "time");

            // Foreca writes the offset with a colon, such as +02:00. The lookahead removes only a
            // colon followed by the last two characters, giving +0200, which the Z pattern can
            // parse.
            if (WeatherAPIHelper.Provider.FORECA == provider) dateField = dateField.replaceAll(":(?=\\d{2}$)", "");

            Date date = df.parse(dateField);

            String dayYMD = df2.format(date);
            String hr = df3.format(date);
            // hd is the local hour, 0 to 23, and it drives both the date shift and the segment
            // choice below.
            int hd = Integer.parseInt(hr);

            // Hours before 6 AM belong to the previous day's overnight segment.
            if (hd < 6) {
                // One calendar day back in the location's zone, whatever the day's length: an hour
                // at 03:00 local time is filed under the previous date, so each date's overnight
                // segment runs from 21:00 to 05:59 the next morning.
                Calendar calendar = Calendar.getInstance(timeZone);
                calendar.setTime(date);
                calendar.add(Calendar.DATE, -1);
                dayYMD = df2.format(calendar.getTime());
            }

            String timeOfDay = "";
            String segmentTag = "";

            // Boundaries are half-open. For example, hour 11 is morning, 17 is afternoon, 20 is
            // evening, and 21 is already overnight.
            if (hd >= 6 && hd < 12) {
                timeOfDay = "morning";
                segmentTag += "[MN]";
            } else if (hd >= 12 && hd < 18) {
                timeOfDay = "afternoon";
                segmentTag += "[AF]";
            } else if (hd >= 18 && hd < 21) {
                timeOfDay = "evening";
                segmentTag += "[EV]";
            } else if ((hd >= 21 && hd <= 23) || (hd >= 0 && hd < 6)) {
                timeOfDay = "overnight";
                segmentTag += "[ON]";
            }

            // This split does not match the segment boundaries. Hour 21 counts as both overnight
            // and day, while hours 22 through 5 are night.
            String day = hd >= 6 && hd < 22 ? "day" : "night";

            extraLines += describeSegment(hour, day, segmentTag, dayYMD, date, hr, timeZone, provider, fields);

            // Each hour is tallied under both keys, so a date holds its segments alongside day and
            // night, and the day and night figures overlap the segment figures.
            String[] timeOfDayKeys = new String[2];
            timeOfDayKeys[0] = timeOfDay;
            timeOfDayKeys[1] = day;

            // Tally up cumulative values for WA supported data points.
            //////////////////////////////////////////////////////////////////////////////////////////////////////////////

            accumulate(days, dayYMD, timeOfDayKeys, fields, hour);
        }

        summary = toJson(context, days, extraLines, provider);

        return summary;
    }

    /**
     * Builds {date: {segment or day/night: {field: stats}}} by walking the nested map. Key order
     * follows HashMap iteration and is not fixed.
     */
    private static JSONObject toJson(Context context, HashMap<String, HashMap<String, HashMap<String, JSONObject>>> days, String extraLines, WeatherAPIHelper.Provider provider) throws JSONException {

        JSONObject object = new JSONObject();

        for (String dayYMD : days.keySet()) {

            JSONObject day = new JSONObject();

            HashMap<String, HashMap<String, JSONObject>> timeOfDays = days.get(dayYMD);

            for (String timeOfDay : timeOfDays.keySet()) {

                JSONObject obj = new JSONObject();

                HashMap<String, JSONObject> dataPoints = days.get(dayYMD).get(timeOfDay);

                for (String dataPoint : dataPoints.keySet()) {

                    JSONObject stats = days.get(dayYMD).get(timeOfDay).get(dataPoint);
                    JSONObject sub = new JSONObject();

                    // A min key marks a numeric tracker and a values key marks a string tracker;
                    // accumulate creates exactly one of the two for each field.
                    if (stats.has("min")) {
                        writeNumericStats(stats, sub);
                    } else if (stats.has("values")) {
                        writeMode(stats, sub);
                    }

                    obj.put(dataPoint, sub);
                }

                day.put(timeOfDay, obj);
            }

            object.put(dayYMD, day);
        }

        return object;
    }

    /**
     * Returns the smaller value when both are present, whichever one is present otherwise, and
     * null when both are null. For example, (3.0, null) gives 3.0.
     */
    public static Double minOfNullable(Double a, Double b) {
        if (a != null && b != null) {
            return Math.min(a, b);
        } else if (a != null) {
            return a;
        } else {
            return b;
        }
    }

    /**
     * Returns null if any of the three keys is missing or holds the wrong type, because every such
     * lookup throws JSONException.
     */
    public static Double getNestedDouble(JSONObject object, String key1, String key2, String key3) {
        try {
            return object.getJSONObject(key1).getJSONObject(key2).getDouble(key3);
        } catch (JSONException exc) {
            return null;
        }
    }

    private static String initialSummary(ArrayList<String> fields) {
        return "";
    }

    private static ArrayList<String> fieldNames(WeatherAPIHelper.Provider provider) {
        // The two lists name the same kinds of data in the same order, using each provider's keys.
        // The double-brace form builds an anonymous ArrayList subclass.
        return provider == WeatherAPIHelper.Provider.WEATHER_KIT
                ? new ArrayList<String>() {{
            add("temperature");
            add("humidity");
            add("windSpeed");
            add("windDirection");
            add("precipitationAmount");
            add("precipitationChance");
            add("snowfallAmount");
            add("conditionCode");
        }} : new ArrayList<String>() {{
            add("temperature");
            add("relHumidity");
            add("windSpeed");
            add("windDir");
            add("precipAccum");
            add("precipProb");
            add("snowAccum");
            add("symbol");
        }};
    }

    // Write numeric stats (e.g. avg/sum/min/max) to a new JSON Object.
    private static void writeNumericStats(JSONObject from, JSONObject to) throws JSONException {

        to.put("count", from.getDouble("count"));
        to.put("sum", from.getDouble("total"));
        to.put("min", from.getDouble("min"));
        to.put("max", from.getDouble("max"));
        // Integer count divides a double total. For example, readings 10, 14 and 12 give sum 36,
        // count 3 and avg 12.0.
        to.put("avg", from.getDouble("total") / from.getInt("count"));
    }

    // Write the MODE of a set of values.
    private static void writeMode(JSONObject from, JSONObject to) throws JSONException {

        // values always holds at least one entry, because accumulate creates it with the first
        // hour's value, so best is never null at the end.
        JSONArray values = from.getJSONArray("values");
        HashMap<String, Integer> counts = new HashMap<>();

        for (int i = 0; i < values.length(); i++) {
            String a = values.getString(i);
            int b = 0;

            if (counts.get(a) != null) {
                b = counts.get(a);
            }

            counts.put(a, b + 1);
        }

        Map.Entry<String, Integer> best = null;

        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            if (best == null) {
                best = entry;
            } else if (entry.getValue().compareTo(best.getValue()) > 0) {
                best = entry;
            }
        }

        to.put("mode", best.getKey());
    }

    /**
     * Creates the date map and both segment maps on first use, then adds this hour's value for
     * every field under each of the two keys.
     */
    private static void accumulate(HashMap<String, HashMap<String, HashMap<String, JSONObject>>> days, String dayYMD, String[] timeOfDayKeys, ArrayList<String> fields, JSONObject hour) throws JSONException {

        // Process the current hour into the day's forecast data summary.

        if (days.containsKey(dayYMD) == false) {
            days.put(dayYMD, new HashMap<>());
        }

        for (int i = 0; i < 2; i++) {

            String timeOfDay = timeOfDayKeys[i];

            if (days.get(dayYMD).containsKey(timeOfDay) == false) {
                days.get(dayYMD).put(timeOfDay, new HashMap<>());
            }

            for (String field : fields) {

                if (days.get(dayYMD).get(timeOfDay).containsKey(field) == false) {

                    JSONObject stats = new JSONObject();

                    // The first hour seen for a field fixes its tracker type: a String starts a
                    // values list for the mode, and anything else starts numeric stats. get throws
                    // if the field is missing.
                    Object b = hour.get(field);

                    if (b instanceof String) {
                        JSONArray sub = new JSONArray();
                        sub.put(hour.getString(field));
                        stats.put("values", sub);
                    } else {
                        double value = hour.getDouble(field);

                        stats.put("min", value);
                        stats.put("max", value);
                        stats.put("total", value);
                        stats.put("count", 1);
                    }

                    days.get(dayYMD).get(timeOfDay).put(field, stats);

                } else {
                    JSONObject stats = days.get(dayYMD).get(timeOfDay).get(field);

                    if (stats.has("values")) {
                        JSONArray values = stats.getJSONArray("values");
                        // Later string values are appended in arrival order; the mode is worked
                        // out only in toJson.
                        values.put(hour.getString(field));
                    } else {
                        // A field whose tracker is numeric must stay numeric, or getDouble throws.
                        updateStats(stats, hour.getDouble(field));
                    }
                }
            }
        }
    }


    // Update numeric weather app data stats value trackers.
    private static void updateStats(JSONObject stats, double dataValue) throws JSONException {

        // Reads all four values before writing any back. For example, min 10, max 14, total 24 and
        // count 2 updated with 12 become 10, 14, 36 and 3.
        double min = stats.getDouble("min");
        double max = stats.getDouble("max");
        double total = stats.getDouble("total");
        int count = stats.getInt("count");

        stats.put("min", (Math.min(min, dataValue)));
        stats.put("max", (Math.max(max, dataValue)));
        stats.put("total", total + dataValue);
        stats.put("count", count + 1);
    }


}
