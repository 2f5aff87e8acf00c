/*
 * Builds three fixed lookup tables once, when the class is first initialised: condition name to a
 * themed drawable, condition name to a description string resource, and integer condition code to
 * condition name. The tables chain together: a numeric code becomes a name through
 * conditionByCode, and that name then keys both iconsByCondition and descriptionResIds. All three
 * are filled in one static block and then published as unmodifiable views, so callers cannot
 * change them. The class is abstract and declares no methods, so it is used only through its
 * public static fields.
 */
package app.map.literals;

import com.midavia.weatherapps.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Lookup tables for weather condition icons and descriptions.
 */
public abstract class WeatherIconMaps {
    /**
     * Drawable resource IDs per condition, keyed by theme, time of day and icon size
     */
    public static final Map<String, Map<String, Integer>> iconsByCondition;

    /**
     * String resource IDs of the condition descriptions
     */
    public static final Map<String, Integer> descriptionResIds;

    /**
     * Condition names by numeric condition code
     */
    public static final Map<Integer, String> conditionByCode;

    static {
        // The outer table is a plain HashMap that can only be reached through this local variable
        // until the unmodifiable wrapper is taken, so its contents are fixed once the static block
        // finishes. Every inner map uses the same eight composite keys, built as theme, time of
        // day and size joined by underscores, for example light_night_large. A lookup with any
        // other spelling, or with the three parts in a different order, returns null.
        Map<String, Map<String, Integer>> icons = new HashMap<>();

        // Map.of with eight pairs gives an immutable map that throws on a null key or value and on
        // a repeated key. It accepts at most ten pairs, so more variants per condition would need
        // Map.ofEntries. The empty-string key has no partner in descriptionResIds, so an empty
        // name finds a placeholder icon but gets null for its description.
        icons.put("", Map.of(
                "light_day_small", R.drawable.wi_na,
                "light_day_large", R.drawable.wi_na_large,
                "light_night_small", R.drawable.wi_na,
                "light_night_large", R.drawable.wi_na_large,
                "dark_day_small", R.drawable.wi_na_dark,
                "dark_day_large", R.drawable.wi_na_large_black,
                "dark_night_small", R.drawable.wi_na_dark,
                "dark_night_large", R.drawable.wi_na_large_black));

        // The none key carries the same placeholder set as the empty key. It also appears in
        // descriptionResIds, where it shares one string with unknown.
        icons.put("none", Map.of(
                "light_day_small", R.drawable.wi_na,
                "light_day_large", R.drawable.wi_na_large,
                "light_night_small", R.drawable.wi_na,
                "light_night_large", R.drawable.wi_na_large,
                "dark_day_small", R.drawable.wi_na_dark,
                "dark_day_large", R.drawable.wi_na_large_black,
                "dark_night_small", R.drawable.wi_na_dark,
                "dark_night_large", R.drawable.wi_na_large_black));

        // Code 0 in conditionByCode resolves to this key, so code 0 ends on these placeholder
        // icons and the weather_unknown description.
        icons.put("unknown", Map.of(
                "light_day_small", R.drawable.wi_na,
                "light_day_large", R.drawable.wi_na_large,
                "light_night_small", R.drawable.wi_na,
                "light_night_large", R.drawable.wi_na_large,
                "dark_day_small", R.drawable.wi_na_dark,
                "dark_day_large", R.drawable.wi_na_large_black,
                "dark_night_small", R.drawable.wi_na_dark,
                "dark_night_large", R.drawable.wi_na_large_black));

        // This is the one mixed-case key, and HashMap string matching is case-sensitive, so
        // blowingdust would miss both here and in descriptionResIds. No code in conditionByCode
        // resolves to it, so only a caller that already holds the exact name reaches this entry.
        icons.put("blowingDust", Map.of(
                "light_day_small", R.drawable.wi_day_dust,
                "light_day_large", R.drawable.wi_day_dust_large,
                "light_night_small", R.drawable.wi_night_dust,
                "light_night_large", R.drawable.wi_night_dust_large,
                "dark_day_small", R.drawable.wi_day_dust_dark,
                "dark_day_large", R.drawable.wi_day_dust_large_black,
                "dark_night_small", R.drawable.wi_night_dust_dark,
                "dark_night_large", R.drawable.wi_night_dust_large_black));

        // Day and night differ here: the day keys give the sunny drawables and the night keys the
        // clear-night drawables. Small dark-theme slots use the _dark resources and large dark
        // slots use _large_black, a split that every entry in this table follows except frigid.
        // Codes 1 and 33 resolve to clear.
        icons.put("clear", Map.of(
                "light_day_small", R.drawable.wi_day_sunny,
                "light_day_large", R.drawable.wi_day_sunny_large,
                "light_night_small", R.drawable.wi_night_clear,
                "light_night_large", R.drawable.wi_night_clear_large,
                "dark_day_small", R.drawable.wi_day_sunny_dark,
                "dark_day_large", R.drawable.wi_day_sunny_large_black,
                "dark_night_small", R.drawable.wi_night_clear_dark,
                "dark_night_large", R.drawable.wi_night_clear_large_black));

        // One drawable family serves both day and night, so the night keys repeat the day
        // resources. Codes 7 and 8 resolve here.
        icons.put("cloudy", Map.of(
                "light_day_small", R.drawable.wi_cloudy,
                "light_day_large", R.drawable.wi_cloudy_large,
                "light_night_small", R.drawable.wi_cloudy,
                "light_night_large", R.drawable.wi_cloudy_large,
                "dark_day_small", R.drawable.wi_cloudy_dark,
                "dark_day_large", R.drawable.wi_cloudy_large_black,
                "dark_night_small", R.drawable.wi_cloudy_dark,
                "dark_night_large", R.drawable.wi_cloudy_large_black));

        // foggy reuses the cloudy drawables in every slot, so on screen it differs from cloudy
        // only in its description string. Code 11 resolves here.
        icons.put("foggy", Map.of(
                "light_day_small", R.drawable.wi_cloudy,
                "light_day_large", R.drawable.wi_cloudy_large,
                "light_night_small", R.drawable.wi_cloudy,
                "light_night_large", R.drawable.wi_cloudy_large,
                "dark_day_small", R.drawable.wi_cloudy_dark,
                "dark_day_large", R.drawable.wi_cloudy_large_black,
                "dark_night_small", R.drawable.wi_cloudy_dark,
                "dark_night_large", R.drawable.wi_cloudy_large_black));

        // Same eight resources as cloudy and foggy; codes 5 and 37 resolve to haze.
        icons.put("haze", Map.of(
                "light_day_small", R.drawable.wi_cloudy,
                "light_day_large", R.drawable.wi_cloudy_large,
                "light_night_small", R.drawable.wi_cloudy,
                "light_night_large", R.drawable.wi_cloudy_large,
                "dark_day_small", R.drawable.wi_cloudy_dark,
                "dark_day_large", R.drawable.wi_cloudy_large_black,
                "dark_night_small", R.drawable.wi_cloudy_dark,
                "dark_night_large", R.drawable.wi_cloudy_large_black));

        // Codes 2, 3 and 34 resolve here, and its icons are identical to clear. Tracing code 3 for
        // the dark theme at night in large size: conditionByCode gives mostlyclear, the key
        // dark_night_large then gives R.drawable.wi_night_clear_large_black, and descriptionResIds
        // gives R.string.weather_mostly_clear.
        icons.put("mostlyclear", Map.of(
                "light_day_small", R.drawable.wi_day_sunny,
                "light_day_large", R.drawable.wi_day_sunny_large,
                "light_night_small", R.drawable.wi_night_clear,
                "light_night_large", R.drawable.wi_night_clear_large,
                "dark_day_small", R.drawable.wi_day_sunny_dark,
                "dark_day_large", R.drawable.wi_day_sunny_large_black,
                "dark_night_small", R.drawable.wi_night_clear_dark,
                "dark_night_large", R.drawable.wi_night_clear_large_black));

        // Uses separate day and night cloud drawables, unlike cloudy; codes 6 and 38 resolve here.
        icons.put("mostlycloudy", Map.of(
                "light_day_small", R.drawable.wi_day_cloudy,
                "light_day_large", R.drawable.wi_day_cloudy_large,
                "light_night_small", R.drawable.wi_night_cloudy,
                "light_night_large", R.drawable.wi_night_cloudy_large,
                "dark_day_small", R.drawable.wi_day_cloudy_dark,
                "dark_day_large", R.drawable.wi_day_cloudy_large_black,
                "dark_night_small", R.drawable.wi_night_cloudy_dark,
                "dark_night_large", R.drawable.wi_night_cloudy_large_black));

        // Its eight values are the same resources as the blowingDust entry. Codes 4, 35 and 36
        // resolve to partlycloudy.
        icons.put("partlycloudy", Map.of(
                "light_day_small", R.drawable.wi_day_dust,
                "light_day_large", R.drawable.wi_day_dust_large,
                "light_night_small", R.drawable.wi_night_dust,
                "light_night_large", R.drawable.wi_night_dust_large,
                "dark_day_small", R.drawable.wi_day_dust_dark,
                "dark_day_large", R.drawable.wi_day_dust_large_black,
                "dark_night_small", R.drawable.wi_night_dust_dark,
                "dark_night_large", R.drawable.wi_night_dust_large_black));

        // Cloudy drawables again. No code resolves to smoky, so it is reached only by name.
        icons.put("smoky", Map.of(
                "light_day_small", R.drawable.wi_cloudy,
                "light_day_large", R.drawable.wi_cloudy_large,
                "light_night_small", R.drawable.wi_cloudy,
                "light_night_large", R.drawable.wi_cloudy_large,
                "dark_day_small", R.drawable.wi_cloudy_dark,
                "dark_day_large", R.drawable.wi_cloudy_large_black,
                "dark_night_small", R.drawable.wi_cloudy_dark,
                "dark_night_large", R.drawable.wi_cloudy_large_black));

        // breezy and windy share the gust drawables, which have no day or night variant. Only
        // windy is reachable from a code.
        icons.put("breezy", Map.of(
                "light_day_small", R.drawable.wi_cloudy_gusts,
                "light_day_large", R.drawable.wi_cloudy_gusts_large,
                "light_night_small", R.drawable.wi_cloudy_gusts,
                "light_night_large", R.drawable.wi_cloudy_gusts_large,
                "dark_day_small", R.drawable.wi_cloudy_gusts_dark,
                "dark_day_large", R.drawable.wi_cloudy_gusts_large_black,
                "dark_night_small", R.drawable.wi_cloudy_gusts_dark,
                "dark_night_large", R.drawable.wi_cloudy_gusts_large_black));

        // Code 32 resolves here.
        icons.put("windy", Map.of(
                "light_day_small", R.drawable.wi_cloudy_gusts,
                "light_day_large", R.drawable.wi_cloudy_gusts_large,
                "light_night_small", R.drawable.wi_cloudy_gusts,
                "light_night_large", R.drawable.wi_cloudy_gusts_large,
                "dark_day_small", R.drawable.wi_cloudy_gusts_dark,
                "dark_day_large", R.drawable.wi_cloudy_gusts_large_black,
                "dark_night_small", R.drawable.wi_cloudy_gusts_dark,
                "dark_night_large", R.drawable.wi_cloudy_gusts_large_black));

        // Shares the showers set with isolatedthunderstorms, rain and sunshowers. Code 39 resolves
        // to drizzle.
        icons.put("drizzle", Map.of(
                "light_day_small", R.drawable.wi_showers,
                "light_day_large", R.drawable.wi_showers_large,
                "light_night_small", R.drawable.wi_showers,
                "light_night_large", R.drawable.wi_showers_large,
                "dark_day_small", R.drawable.wi_showers_dark,
                "dark_day_large", R.drawable.wi_showers_large_black,
                "dark_night_small", R.drawable.wi_showers_dark,
                "dark_night_large", R.drawable.wi_showers_large_black));

        // The only entry using the rain drawables; no code resolves to heavyrain.
        icons.put("heavyrain", Map.of(
                "light_day_small", R.drawable.wi_rain,
                "light_day_large", R.drawable.wi_rain_large,
                "light_night_small", R.drawable.wi_rain,
                "light_night_large", R.drawable.wi_rain_large,
                "dark_day_small", R.drawable.wi_rain_dark,
                "dark_day_large", R.drawable.wi_rain_large_black,
                "dark_night_small", R.drawable.wi_rain_dark,
                "dark_night_large", R.drawable.wi_rain_large_black));

        // Uses the showers drawables rather than any thunderstorm ones, and no code resolves here.
        icons.put("isolatedthunderstorms", Map.of(
                "light_day_small", R.drawable.wi_showers,
                "light_day_large", R.drawable.wi_showers_large,
                "light_night_small", R.drawable.wi_showers,
                "light_night_large", R.drawable.wi_showers_large,
                "dark_day_small", R.drawable.wi_showers_dark,
                "dark_day_large", R.drawable.wi_showers_large_black,
                "dark_night_small", R.drawable.wi_showers_dark,
                "dark_night_large", R.drawable.wi_showers_large_black));

        // Codes 12, 13, 18 and 40 all resolve to rain, tying with thunderstorms as the largest
        // group in conditionByCode.
        icons.put("rain", Map.of(
                "light_day_small", R.drawable.wi_showers,
                "light_day_large", R.drawable.wi_showers_large,
                "light_night_small", R.drawable.wi_showers,
                "light_night_large", R.drawable.wi_showers_large,
                "dark_day_small", R.drawable.wi_showers_dark,
                "dark_day_large", R.drawable.wi_showers_large_black,
                "dark_night_small", R.drawable.wi_showers_dark,
                "dark_night_large", R.drawable.wi_showers_large_black));

        // Code 14 resolves here.
        icons.put("sunshowers", Map.of(
                "light_day_small", R.drawable.wi_showers,
                "light_day_large", R.drawable.wi_showers_large,
                "light_night_small", R.drawable.wi_showers,
                "light_night_large", R.drawable.wi_showers_large,
                "dark_day_small", R.drawable.wi_showers_dark,
                "dark_day_large", R.drawable.wi_showers_large_black,
                "dark_night_small", R.drawable.wi_showers_dark,
                "dark_night_large", R.drawable.wi_showers_large_black));

        // The only thunderstorm entry whose small day slots use the day-specific thunderstorm
        // drawable. Code 17 resolves here.
        icons.put("scatteredthunderstorms", Map.of(
                "light_day_small", R.drawable.wi_day_thunderstorm,
                "light_day_large", R.drawable.wi_day_thunderstorm_large,
                "light_night_small", R.drawable.wi_night_thunderstorm,
                "light_night_large", R.drawable.wi_night_thunderstorm_large,
                "dark_day_small", R.drawable.wi_day_thunderstorm_dark,
                "dark_day_large", R.drawable.wi_day_thunderstorm_large_black,
                "dark_night_small", R.drawable.wi_night_thunderstorm_dark,
                "dark_night_large", R.drawable.wi_night_thunderstorm_large_black));

        // The eight values match thunderstorms exactly: the small day slots use the plain
        // thunderstorm drawable and the large day slots the day-specific one. No code resolves to
        // strongstorms.
        icons.put("strongstorms", Map.of(
                "light_day_small", R.drawable.wi_thunderstorm,
                "light_day_large", R.drawable.wi_day_thunderstorm_large,
                "light_night_small", R.drawable.wi_night_thunderstorm,
                "light_night_large", R.drawable.wi_night_thunderstorm_large,
                "dark_day_small", R.drawable.wi_thunderstorm_dark,
                "dark_day_large", R.drawable.wi_day_thunderstorm_large_black,
                "dark_night_small", R.drawable.wi_night_thunderstorm_dark,
                "dark_night_large", R.drawable.wi_night_thunderstorm_large_black));

        // Codes 15, 16, 41 and 42 resolve here.
        icons.put("thunderstorms", Map.of(
                "light_day_small", R.drawable.wi_thunderstorm,
                "light_day_large", R.drawable.wi_day_thunderstorm_large,
                "light_night_small", R.drawable.wi_night_thunderstorm,
                "light_night_large", R.drawable.wi_night_thunderstorm_large,
                "dark_day_small", R.drawable.wi_thunderstorm_dark,
                "dark_day_large", R.drawable.wi_day_thunderstorm_large_black,
                "dark_night_small", R.drawable.wi_night_thunderstorm_dark,
                "dark_night_large", R.drawable.wi_night_thunderstorm_large_black));

        // The dark-theme keys return the same resources as the light ones, so theme has no effect
        // on this icon. Code 31 resolves to frigid.
        icons.put("frigid", Map.of(
                "light_day_small", R.drawable.wi_thermometer_exterior,
                "light_day_large", R.drawable.wi_thermometer_exterior_large,
                "light_night_small", R.drawable.wi_thermometer_exterior,
                "light_night_large", R.drawable.wi_thermometer_exterior_large,
                "dark_day_small", R.drawable.wi_thermometer_exterior,
                "dark_day_large", R.drawable.wi_thermometer_exterior_large,
                "dark_night_small", R.drawable.wi_thermometer_exterior,
                "dark_night_large", R.drawable.wi_thermometer_exterior_large));

        // The only entry using the snowflake drawables; no code resolves to hail.
        icons.put("hail", Map.of(
                "light_day_small", R.drawable.wi_snowflake_cold,
                "light_day_large", R.drawable.wi_snowflake_cold_large,
                "light_night_small", R.drawable.wi_snowflake_cold,
                "light_night_large", R.drawable.wi_snowflake_cold_large,
                "dark_day_small", R.drawable.wi_snowflake_cold_dark,
                "dark_day_large", R.drawable.wi_snowflake_cold_large_black,
                "dark_night_small", R.drawable.wi_snowflake_cold_dark,
                "dark_night_large", R.drawable.wi_snowflake_cold_large_black));

        // Code 30 resolves here.
        icons.put("hot", Map.of(
                "light_day_small", R.drawable.wi_hot,
                "light_day_large", R.drawable.wi_hot_large,
                "light_night_small", R.drawable.wi_hot,
                "light_night_large", R.drawable.wi_hot_large,
                "dark_day_small", R.drawable.wi_hot_dark,
                "dark_day_large", R.drawable.wi_hot_large_black,
                "dark_night_small", R.drawable.wi_hot_dark,
                "dark_night_large", R.drawable.wi_hot_large_black));

        // Codes 19, 20 and 43 resolve to flurries. Its icons match snow, sunflurries, blizzard and
        // blowingsnow.
        icons.put("flurries", Map.of(
                "light_day_small", R.drawable.wi_snow,
                "light_day_large", R.drawable.wi_snow_large,
                "light_night_small", R.drawable.wi_snow,
                "light_night_large", R.drawable.wi_snow_large,
                "dark_day_small", R.drawable.wi_snow_dark,
                "dark_day_large", R.drawable.wi_snow_large_black,
                "dark_night_small", R.drawable.wi_snow_dark,
                "dark_night_large", R.drawable.wi_snow_large_black));

        // The large dark slots use the rain_mix resource rather than a sleet one, as wintrymix,
        // freezingdrizzle and freezingrain also do. Code 25 resolves here.
        icons.put("sleet", Map.of(
                "light_day_small", R.drawable.wi_sleet,
                "light_day_large", R.drawable.wi_sleet_large,
                "light_night_small", R.drawable.wi_sleet,
                "light_night_large", R.drawable.wi_sleet_large,
                "dark_day_small", R.drawable.wi_sleet_dark,
                "dark_day_large", R.drawable.wi_rain_mix_large_black,
                "dark_night_small", R.drawable.wi_sleet_dark,
                "dark_night_large", R.drawable.wi_rain_mix_large_black));

        // Codes 22, 23 and 44 resolve to snow.
        icons.put("snow", Map.of(
                "light_day_small", R.drawable.wi_snow,
                "light_day_large", R.drawable.wi_snow_large,
                "light_night_small", R.drawable.wi_snow,
                "light_night_large", R.drawable.wi_snow_large,
                "dark_day_small", R.drawable.wi_snow_dark,
                "dark_day_large", R.drawable.wi_snow_large_black,
                "dark_night_small", R.drawable.wi_snow_dark,
                "dark_night_large", R.drawable.wi_snow_large_black));

        // Code 21 resolves here.
        icons.put("sunflurries", Map.of(
                "light_day_small", R.drawable.wi_snow,
                "light_day_large", R.drawable.wi_snow_large,
                "light_night_small", R.drawable.wi_snow,
                "light_night_large", R.drawable.wi_snow_large,
                "dark_day_small", R.drawable.wi_snow_dark,
                "dark_day_large", R.drawable.wi_snow_large_black,
                "dark_night_small", R.drawable.wi_snow_dark,
                "dark_night_large", R.drawable.wi_snow_large_black));

        // Code 29 resolves here.
        icons.put("wintrymix", Map.of(
                "light_day_small", R.drawable.wi_sleet,
                "light_day_large", R.drawable.wi_sleet_large,
                "light_night_small", R.drawable.wi_sleet,
                "light_night_large", R.drawable.wi_sleet_large,
                "dark_day_small", R.drawable.wi_sleet_dark,
                "dark_day_large", R.drawable.wi_rain_mix_large_black,
                "dark_night_small", R.drawable.wi_sleet_dark,
                "dark_night_large", R.drawable.wi_rain_mix_large_black));

        // Reached by name only.
        icons.put("blizzard", Map.of(
                "light_day_small", R.drawable.wi_snow,
                "light_day_large", R.drawable.wi_snow_large,
                "light_night_small", R.drawable.wi_snow,
                "light_night_large", R.drawable.wi_snow_large,
                "dark_day_small", R.drawable.wi_snow_dark,
                "dark_day_large", R.drawable.wi_snow_large_black,
                "dark_night_small", R.drawable.wi_snow_dark,
                "dark_night_large", R.drawable.wi_snow_large_black));

        // Reached by name only; note the lowercase key, unlike blowingDust.
        icons.put("blowingsnow", Map.of(
                "light_day_small", R.drawable.wi_snow,
                "light_day_large", R.drawable.wi_snow_large,
                "light_night_small", R.drawable.wi_snow,
                "light_night_large", R.drawable.wi_snow_large,
                "dark_day_small", R.drawable.wi_snow_dark,
                "dark_day_large", R.drawable.wi_snow_large_black,
                "dark_night_small", R.drawable.wi_snow_dark,
                "dark_night_large", R.drawable.wi_snow_large_black));

        // Reached by name only; its values match sleet.
        icons.put("freezingdrizzle", Map.of(
                "light_day_small", R.drawable.wi_sleet,
                "light_day_large", R.drawable.wi_sleet_large,
                "light_night_small", R.drawable.wi_sleet,
                "light_night_large", R.drawable.wi_sleet_large,
                "dark_day_small", R.drawable.wi_sleet_dark,
                "dark_day_large", R.drawable.wi_rain_mix_large_black,
                "dark_night_small", R.drawable.wi_sleet_dark,
                "dark_night_large", R.drawable.wi_rain_mix_large_black));

        // Codes 24 and 26 resolve to freezingrain.
        icons.put("freezingrain", Map.of(
                "light_day_small", R.drawable.wi_sleet,
                "light_day_large", R.drawable.wi_sleet_large,
                "light_night_small", R.drawable.wi_sleet,
                "light_night_large", R.drawable.wi_sleet_large,
                "dark_day_small", R.drawable.wi_sleet_dark,
                "dark_day_large", R.drawable.wi_rain_mix_large_black,
                "dark_night_small", R.drawable.wi_sleet_dark,
                "dark_night_large", R.drawable.wi_rain_mix_large_black));

        // The only entry using the snow_wind drawables; no code resolves to heavysnow.
        icons.put("heavysnow", Map.of(
                "light_day_small", R.drawable.wi_snow_wind,
                "light_day_large", R.drawable.wi_snow_wind_large,
                "light_night_small", R.drawable.wi_snow_wind,
                "light_night_large", R.drawable.wi_snow_wind_large,
                "dark_day_small", R.drawable.wi_snow_wind_dark,
                "dark_day_large", R.drawable.wi_snow_wind_large_black,
                "dark_night_small", R.drawable.wi_snow_wind_dark,
                "dark_night_large", R.drawable.wi_snow_wind_large_black));

        // The small night slots use the night thunderstorm drawables, while the large night slots
        // use the same day-specific large drawable as the large day slots. No code resolves to
        // hurricane.
        icons.put("hurricane", Map.of(
                "light_day_small", R.drawable.wi_thunderstorm,
                "light_day_large", R.drawable.wi_day_thunderstorm_large,
                "light_night_small", R.drawable.wi_night_thunderstorm,
                "light_night_large", R.drawable.wi_day_thunderstorm_large,
                "dark_day_small", R.drawable.wi_thunderstorm_dark,
                "dark_day_large", R.drawable.wi_day_thunderstorm_large_black,
                "dark_night_small", R.drawable.wi_night_thunderstorm_dark,
                "dark_night_large", R.drawable.wi_day_thunderstorm_large_black));

        // Identical to hurricane in all eight slots and likewise reached by name only.
        icons.put("tropicalstorm", Map.of(
                "light_day_small", R.drawable.wi_thunderstorm,
                "light_day_large", R.drawable.wi_day_thunderstorm_large,
                "light_night_small", R.drawable.wi_night_thunderstorm,
                "light_night_large", R.drawable.wi_day_thunderstorm_large,
                "dark_day_small", R.drawable.wi_thunderstorm_dark,
                "dark_day_large", R.drawable.wi_day_thunderstorm_large_black,
                "dark_night_small", R.drawable.wi_night_thunderstorm_dark,
                "dark_night_large", R.drawable.wi_day_thunderstorm_large_black));

        // The wrapper reads through to the HashMap, so it is taken after the last put. Callers
        // that try to put, remove or clear get UnsupportedOperationException, and the inner Map.of
        // maps reject changes as well.
        iconsByCondition = Collections.unmodifiableMap(icons);

        // Holds one string resource id per condition name, with the same keys as the icon table
        // except the empty string. Unlike Map.of, HashMap.put silently replaces the value on a
        // repeated key, so a duplicated line here would overwrite rather than fail.
        Map<String, Integer> descriptions = new HashMap<>();
        // none and unknown share weather_unknown, mirroring their shared placeholder icons.
        descriptions.put("none", R.string.weather_unknown);
        descriptions.put("unknown", R.string.weather_unknown);
        // The key keeps the same mixed case as in the icon table, so the two lookups agree for
        // this name.
        descriptions.put("blowingDust", R.string.weather_blowing_dust);
        descriptions.put("clear", R.string.weather_clear);
        descriptions.put("cloudy", R.string.weather_cloudy);
        descriptions.put("foggy", R.string.weather_foggy);
        descriptions.put("haze", R.string.weather_haze);
        descriptions.put("mostlyclear", R.string.weather_mostly_clear);
        descriptions.put("mostlycloudy", R.string.weather_mostly_cloudy);
        descriptions.put("partlycloudy", R.string.weather_partly_cloudy);
        descriptions.put("smoky", R.string.weather_smoky);
        descriptions.put("breezy", R.string.weather_breezy);
        descriptions.put("windy", R.string.weather_windy);
        descriptions.put("drizzle", R.string.weather_drizzle);
        descriptions.put("heavyrain", R.string.weather_heavy_rain);
        descriptions.put("isolatedthunderstorms", R.string.weather_isolated_thunderstorms);
        descriptions.put("rain", R.string.weather_rain);
        descriptions.put("sunshowers", R.string.weather_sun_showers);
        descriptions.put("scatteredthunderstorms", R.string.weather_scattered_thunderstorms);
        descriptions.put("strongstorms", R.string.weather_strong_storms);
        descriptions.put("thunderstorms", R.string.weather_thunderstorms);
        descriptions.put("frigid", R.string.weather_frigid);
        descriptions.put("hail", R.string.weather_hail);
        descriptions.put("hot", R.string.weather_hot);
        descriptions.put("flurries", R.string.weather_flurries);
        descriptions.put("sleet", R.string.weather_sleet);
        descriptions.put("snow", R.string.weather_snow);
        descriptions.put("sunflurries", R.string.weather_sun_flurries);
        descriptions.put("wintrymix", R.string.weather_wintry_mix);
        descriptions.put("blizzard", R.string.weather_blizzard);
        descriptions.put("blowingsnow", R.string.weather_blowing_snow);
        descriptions.put("freezingdrizzle", R.string.weather_freezing_drizzle);
        descriptions.put("freezingrain", R.string.weather_freezing_rain);
        descriptions.put("heavysnow", R.string.weather_heavy_snow);
        descriptions.put("hurricane", R.string.weather_hurricane);
        descriptions.put("tropicalstorm", R.string.weather_tropical_storm);
        // Published only after all thirty-six puts, so readers never see a partly filled table.
        descriptionResIds = Collections.unmodifiableMap(descriptions);

        // Codes run from 0 to 44 with gaps at 9, 10, 27 and 28; get returns null for those and for
        // any code outside that range, and that null must be handled before it is used as a key in
        // the other tables. Every name stored here is a key in both iconsByCondition and
        // descriptionResIds. Several codes share one name, so a name cannot be turned back into a
        // single code.
        Map<Integer, String> conditions = new HashMap<>();
        // Code 0 is the only route from a number to the unknown placeholders.
        conditions.put(0, "unknown");
        conditions.put(1, "clear");
        conditions.put(2, "mostlyclear");
        conditions.put(3, "mostlyclear");
        conditions.put(4, "partlycloudy");
        conditions.put(5, "haze");
        conditions.put(6, "mostlycloudy");
        conditions.put(7, "cloudy");
        conditions.put(8, "cloudy");
        // Codes 9 and 10 are absent, so the sequence resumes at 11.
        conditions.put(11, "foggy");
        conditions.put(12, "rain");
        conditions.put(13, "rain");
        conditions.put(14, "sunshowers");
        conditions.put(15, "thunderstorms");
        conditions.put(16, "thunderstorms");
        conditions.put(17, "scatteredthunderstorms");
        conditions.put(18, "rain");
        conditions.put(19, "flurries");
        conditions.put(20, "flurries");
        conditions.put(21, "sunflurries");
        conditions.put(22, "snow");
        conditions.put(23, "snow");
        conditions.put(24, "freezingrain");
        conditions.put(25, "sleet");
        conditions.put(26, "freezingrain");
        // Codes 27 and 28 are absent, so the sequence resumes at 29.
        conditions.put(29, "wintrymix");
        conditions.put(30, "hot");
        conditions.put(31, "frigid");
        conditions.put(32, "windy");
        conditions.put(33, "clear");
        conditions.put(34, "mostlyclear");
        conditions.put(35, "partlycloudy");
        conditions.put(36, "partlycloudy");
        conditions.put(37, "haze");
        conditions.put(38, "mostlycloudy");
        conditions.put(39, "drizzle");
        conditions.put(40, "rain");
        conditions.put(41, "thunderstorms");
        conditions.put(42, "thunderstorms");
        conditions.put(43, "flurries");
        conditions.put(44, "snow");
        // All three fields are assigned in this one static block, so reading any of them first
        // fills all three, in the order icons, descriptions, codes.
        conditionByCode = Collections.unmodifiableMap(conditions);
    }
}
