/*
 * Runs a home-screen weather widget that shows a city's wallpaper image, current conditions, a
 * six-day and a nine-hour forecast, and a details panel. Everything is pushed through RemoteViews
 * to the widget id stored in UserSettings. Taps on widget views become broadcasts back to this
 * provider. onReceive then does one of three things: switches the visible forecast panel, opens an
 * activity, or starts a refresh. A refresh sets the shared static refreshing flag and shows the
 * progress bar. A later WIDGET_REFRESH_SUCCESS or WIDGET_REFRESH_ERROR broadcast clears the flag
 * and calls updateWidget, which loads the city's image through Glide and, in the load callback,
 * rebuilds and replaces the whole widget view.
 */
package com.midavia.weatherapps.widget.premiumwidgetconfig;

import app.core.UserSettings;
import app.core.AdConfig;
import app.core.CrashLogger;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.DataSource;
import com.google.firebase.storage.StorageReference;
import com.midavia.weatherapps.GlobalV;
import com.midavia.weatherapps.R;
import com.midavia.weatherapps.RadarActivity;
import com.midavia.weatherapps.WeatherAlertActivity;
import com.midavia.weatherapps.backend.wallpaperdb.WallpaperDB;
import com.midavia.weatherapps.backend.weatherapi.WeatherAPIHelper;
import com.midavia.weatherapps.backend.weatherapi.model.WDOImageMeta;
import com.midavia.weatherapps.backend.weatherapi.model.WeatherDataObject;
import com.midavia.weatherapps.backend.weatherapi.model.WeatherDataObjectDay;
import com.midavia.weatherapps.features.home.HomeActivity;
import com.midavia.weatherapps.utils.GlideImageLoader;
import com.midavia.weatherapps.utils.Utilities;
import com.midavia.weatherapps.widget.widgetUtils.WidgetRefresh;
import com.midavia.weatherapps.widget.widgetUtils.WidgetAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import app.map.literals.CityListStore;

/**
 * All state here is static, so every provider instance Android creates to handle a broadcast
 * shares the refreshing flag and the view id tables.
 */
public class PremiumAppWidget extends AppWidgetProvider {

    /**
     * Set by requestRefresh and cleared only in onReceive when a refresh success or error
     * broadcast arrives. While it is true, further refresh requests are dropped and the image
     * callback keeps the progress bar visible.
     */
    private static boolean refreshing = false;

    /**
     * The five day tables are parallel: index i of each holds the views of forecast row i.
     * clearWeatherViews loops over dayNameIds.length and indexes the other four, so all five must
     * keep the same length and order.
     */
    static Integer[] dayNameIds = new Integer[]{R.id.day1name, R.id.day2name, R.id.day3name, R.id.day4name, R.id.day5name, R.id.day6name};
    static Integer[] dayHighIds = new Integer[]{R.id.day1high, R.id.day2high, R.id.day3high, R.id.day4high, R.id.day5high, R.id.day6high};
    static Integer[] dayLowIds = new Integer[]{R.id.day1low, R.id.day2low, R.id.day3low, R.id.day4low, R.id.day5low, R.id.day6low};
    static Integer[] dayIconIds = new Integer[]{R.id.day1icon, R.id.day2icon, R.id.day3icon, R.id.day4icon, R.id.day5icon, R.id.day6icon};
    static Integer[] dayPopIds = new Integer[]{R.id.day1Pop, R.id.day2Pop, R.id.day3Pop, R.id.day4Pop, R.id.day5Pop, R.id.day6Pop};
    /**
     * The four hour tables are parallel nine-column tables. applyHourlyForecast bounds its loop by
     * hourIconIds.length, and clearWeatherViews bounds its loop by hourTimeIds.length, so a length
     * mismatch would throw ArrayIndexOutOfBoundsException.
     */
    static Integer[] hourTimeIds = new Integer[]{R.id.hour1time, R.id.hour2time, R.id.hour3time, R.id.hour4time, R.id.hour5time, R.id.hour6time, R.id.hour7time, R.id.hour8time, R.id.hour9time};
    static Integer[] hourPopIds = new Integer[]{R.id.hour1percip, R.id.hour2percip, R.id.hour3percip, R.id.hour4percip, R.id.hour5percip, R.id.hour6percip, R.id.hour7percip, R.id.hour8percip, R.id.hour9percip};
    static Integer[] hourIconIds = new Integer[]{R.id.hour1icon, R.id.hour2icon, R.id.hour3icon, R.id.hour4icon, R.id.hour5icon, R.id.hour6icon, R.id.hour7icon, R.id.hour8icon, R.id.hour9icon};
    static Integer[] hourTempIds = new Integer[]{R.id.hour1temp, R.id.hour2temp, R.id.hour3temp, R.id.hour4temp, R.id.hour5temp, R.id.hour6temp, R.id.hour7temp, R.id.hour8temp, R.id.hour9temp};

    static SimpleDateFormat hourFormat = new SimpleDateFormat("h aa", Locale.US);
    static WeatherDataObject currentData;

    /**
     * These action strings are set on the click broadcasts and matched again in onReceive, some
     * with equals and some with equalsIgnoreCase. Each must therefore stay distinct from the
     * others and from the two refresh result actions.
     */
    public static String weekViewAction = "WeekView";
    static String hourViewAction = "HourView";
    static String radarAction = "radarAction";
    static String todayAction = "todayAction";
    static String subscribeAction = "subscribe";
    static String retryOrRefreshAction = "retryOrRefresh";
    static String weatherAction = "weather";
    static String wallpaperAction = "wallpaper";

    /**
     * Passed as the page extra when a wallpaper tap opens HomeActivity; nothing in this class
     * assigns it, so it stays 0 here.
     */
    static int pendingExtra = 0;

    /**
     * Read by the image-load callback in updateWidget to decide whether the progress bar stays
     * visible after a full redraw.
     */
    static boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Called from the image-load callback. The click intents must be attached again on every full
     * updateAppWidget, because that call replaces the widget's entire RemoteViews.
     */
    static void setClickHandlers(Context context, RemoteViews widgetView) {
        setClickPendingIntents(context, widgetView);
    }

    static Bitmap roundCorners(Bitmap source, int radius) {
        return applyRoundedCorners(source, radius);
    }

    /**
     * Every tap target maps to a broadcast back to this provider. All share request code 0 but
     * carry different actions, so PendingIntent.getBroadcast keeps them as separate intents rather
     * than one overwriting the other.
     */
    private static void setClickPendingIntents(Context context, RemoteViews views) {
        views.setOnClickPendingIntent(R.id.txtWeekView, createActionIntent(context, weekViewAction));
        views.setOnClickPendingIntent(R.id.txtHourView, createActionIntent(context, hourViewAction));
        views.setOnClickPendingIntent(R.id.widgetRadar, createActionIntent(context, radarAction));
        views.setOnClickPendingIntent(R.id.txtTodayView, createActionIntent(context, todayAction));
        views.setOnClickPendingIntent(R.id.subscribe, createActionIntent(context, subscribeAction));
        views.setOnClickPendingIntent(R.id.error_view, createActionIntent(context, retryOrRefreshAction));
        views.setOnClickPendingIntent(R.id.wgWeatherAlert, createActionIntent(context, weatherAction));
        views.setOnClickPendingIntent(R.id.wgWallpaperImage, createActionIntent(context, wallpaperAction));
    }

    /**
     * Builds an explicit broadcast to this provider whose action is the given string, so onReceive
     * can tell which view was tapped.
     */
    protected static PendingIntent createActionIntent(Context context, String action) {
        Intent intent = new Intent(context, PremiumAppWidget.class);
        // The wallpaper intent carries page 0, but onReceive's wallpaper branch reads
        // pendingExtra, not this extra. PendingIntent matching also ignores extras.
        if (action.equals(wallpaperAction))
            intent.putExtra(AdConfig.EXTRA_PAGE, 0);
        if (action.equals(retryOrRefreshAction))
            intent.setAction("IS_RETRY_VIEW_CLICKED");
        intent.setAction(action);
        // The PendingIntent is created mutable with request code 0; its identity comes from the
        // component and action alone.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE);
    }

    /**
     * Returns a new ARGB_8888 copy of the bitmap, the same size, with corners of the given radius
     * in pixels made transparent. The source bitmap is not drawn on.
     */
    private static Bitmap applyRoundedCorners(Bitmap bitmap, int radius) {
        // The output has the source's width and height, so a 400x200 source gives a 400x200
        // rounded copy.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Starts from a fully transparent canvas, so pixels outside the rounded shape end up with
        // alpha 0.
        canvas.drawARGB(0, 0, 0, 0);
        // With SRC_IN below, the result takes the source bitmap's colours wherever this shape has
        // coverage, so the fill colour's RGB never appears in the output.
        int color = -12434878;
        paint.setColor(color);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // Keep only the part of the source bitmap that lies inside the rounded rectangle
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The same rect is used as source and destination, so the bitmap is drawn at 1:1 with no
        // scaling.
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * A partial update changes only the expiry panel's visibility and leaves every other view of
     * the widget untouched.
     */
    public static void hideExpiredView(Context context) {
        Utilities.log(context, "PREMIUM_WIDGET", "hideExpiredView()");
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.premium_widget_view);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        views.setViewVisibility(R.id.subscription_expiry, View.GONE);
        appWidgetManager.partiallyUpdateAppWidget(UserSettings.getSavedIndex(context), views);
    }

    /**
     * Hides only the spinner through a partial update; the data views keep what the last full
     * update drew.
     */
    public static void hideProgressView(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.premium_widget_view);
        views.setViewVisibility(R.id.progressBar, View.GONE);
        AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(UserSettings.getSavedIndex(context), views);
    }

    /**
     * The first partial update attaches the retry tap to the error view. The visibility changes
     * that follow hide the subscribe and expiry panels and show the error text and view, and are
     * pushed by the second partial update.
     */
    public static void showRetryView(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.premium_widget_view);
        views.setOnClickPendingIntent(R.id.error_view, createActionIntent(context, retryOrRefreshAction));
        AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(UserSettings.getSavedIndex(context), views);
        views.setViewVisibility(R.id.subscribeBtn, View.GONE);
        views.setViewVisibility(R.id.subscription_expiry, View.GONE);
        views.setViewVisibility(R.id.error_text, View.VISIBLE);
        views.setViewVisibility(R.id.error_view, View.VISIBLE);
        AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(UserSettings.getSavedIndex(context), views);
    }

    /**
     * Drops the call when a refresh is already marked in progress. Otherwise it shows the spinner,
     * records the start through WidgetAnalytics, and only then sets the flag. If startRefresh
     * throws, the flag stays false and a later tap can try again.
     */
    public static void requestRefresh(Context context, String tag) {
        if (refreshing) {
            Utilities.log(context, "PREMIUM_WIDGET", "fetch in progress...");
            return;
        }
        Utilities.log(context, "PREMIUM_WIDGET", "-->Refresh<--");
        showProgressView(context);
        WidgetAnalytics.startRefresh(context);
        refreshing = true;
    }

    /**
     * WidgetAnalytics picks one colour from the feels-like temperature and the night flag. It is
     * applied to all four panels so each tab shows the same tint.
     */
    private static void applyBackgroundColor(Context context, WeatherDataObject weatherDataObject, WeatherDataObject.Units units, RemoteViews views) {
        int backgroundColor = WidgetAnalytics.getBackgroundColor(weatherDataObject.getFeelsLike(units), weatherDataObject.isNight());
        views.setInt(R.id.daily_forecast, "setBackgroundColor", backgroundColor);
        views.setInt(R.id.hourly_forecast, "setBackgroundColor", backgroundColor);
        views.setInt(R.id.summary_details_view, "setBackgroundColor", backgroundColor);
        views.setInt(R.id.premium_conditions_view, "setBackgroundColor", backgroundColor);
    }

    /**
     * Reads entry 0 of the days array outside any try, so that array must not be empty.
     * updateWeatherViews calls this only when it has entries. wind is the rounded wind text.
     */
    private static void applyCurrentConditions(Context context, WeatherDataObject weatherDataObject, WeatherDataObject.Units units, String wind, RemoteViews views) {
        WidgetAnalytics.setText(views, R.id.wgHighTemp, weatherDataObject.getDaysArray().get(0).getHigh(units));
        WidgetAnalytics.setText(views, R.id.wgLowTemp, weatherDataObject.getDaysArray().get(0).getLow(units));
        WidgetAnalytics.setText(views, R.id.wgCondition, weatherDataObject.getCurrentCondition());
        WidgetAnalytics.setText(views, R.id.wgWind, wind);
        // Formatting with %s turns whatever getTemperature returns into text; a null value would
        // show as "null".
        WidgetAnalytics.setText(views, R.id.wgTempCurrent, String.format("%s", weatherDataObject.getTemperature(units)));
        WidgetAnalytics.setText(views, R.id.wgHumidity, String.format("%s", weatherDataObject.getHumidity()));
        // If the first day's precipitation cannot be read or formatted, the failure is swallowed
        // and the view keeps its layout text.
        try {
            WidgetAnalytics.setText(views, R.id.wgPrecipitation, String.format("%s%%", weatherDataObject.getDaysArray().get(0).getPop()));
        } catch (Exception e) {
        }
    }

    /**
     * Rows start at tomorrow. With 8 days in the array, rows 0 to 5 show entries 1 to 6 and entry
     * 7 is skipped. With 4 days, rows 0 to 2 show entries 1 to 3, and rows 3 to 5 keep the
     * placeholders from clearWeatherViews.
     */
    private static void applyDailyForecast(Context context, WeatherDataObject weatherDataObject, WeatherDataObject.Units units, RemoteViews views) {
        for (int i = 0; i < weatherDataObject.getDaysArray().size(); i++) {
            // Row i shows the day after today, so it reads entry i + 1
            if (i < dayNameIds.length && weatherDataObject.getDaysArray() != null && weatherDataObject.getDaysArray().size() > i + 1) {
                WeatherDataObjectDay weatherDataObjectDay = weatherDataObject.getDaysArray().get(i + 1);
                WidgetAnalytics.setText(views, dayNameIds[i], weatherDataObjectDay.getDay());
                WidgetAnalytics.setText(views, dayHighIds[i], weatherDataObjectDay.getHigh(units));
                WidgetAnalytics.setText(views, dayLowIds[i], weatherDataObjectDay.getLow(units));
                WidgetAnalytics.setText(views, dayPopIds[i], String.format("%s%%", weatherDataObjectDay.getPop()));
                // Daily icons are always requested in the large day variant, since the night
                // argument is fixed to false.
                WidgetAnalytics.setImage(views, dayIconIds[i], WeatherAPIHelper.getIconResource(weatherDataObjectDay.getConditionCode(), WeatherAPIHelper.IconSize.LARGE, false, context));
            }
        }
    }

    /**
     * Every full update starts from a freshly inflated RemoteViews. Writing placeholders first
     * means any day or hour the data does not cover shows "--", "N/A" and the ex drawable instead
     * of the layout's default text.
     */
    private static void clearWeatherViews(Context context, RemoteViews views) {
        for (int i = 0; i < dayNameIds.length; i++) {
            WidgetAnalytics.setText(views, dayNameIds[i], "--");
            WidgetAnalytics.setText(views, dayHighIds[i], "N/A");
            WidgetAnalytics.setText(views, dayLowIds[i], "N/A");
            WidgetAnalytics.setText(views, dayPopIds[i], "N/A");
            WidgetAnalytics.setImage(views, dayIconIds[i], R.drawable.ex);
        }
        for (int i = 0; i < hourTimeIds.length; i++) {
            WidgetAnalytics.setImage(views, hourIconIds[i], R.drawable.ex);
            WidgetAnalytics.setText(views, hourTimeIds[i], "N/A");
            WidgetAnalytics.setText(views, hourPopIds[i], "N/A");
            WidgetAnalytics.setText(views, hourTempIds[i], "N/A");
        }
    }

    /**
     * Unlike the daily rows, hour column i shows hour entry i, starting at the current hour. Only
     * the first nine entries are used.
     */
    private static void applyHourlyForecast(Context context, WeatherDataObject weatherDataObject, WeatherDataObject.Units units, RemoteViews views) {
        for (int i = 0; i < weatherDataObject.getHoursArrays().size(); i++) {
            if (i < hourIconIds.length) {
                // Spaces are removed from the hour label, so "3 PM" becomes "3PM" to fit the
                // narrow column.
                WidgetAnalytics.setText(views, hourTimeIds[i], weatherDataObject.getHoursArrays().get(i).getHour().replace(" ", ""));
                WidgetAnalytics.setText(views, hourTempIds[i], String.format("%s\u00B0", weatherDataObject.getHoursArrays().get(i).getTemp(units)));
                String pop = weatherDataObject.getHoursArrays().get(i).getPop();
                // A probability of exactly "0" hides the label with INVISIBLE, so the column keeps
                // its width and stays aligned with its neighbours.
                if (pop.equalsIgnoreCase("0")) {
                    views.setViewVisibility(hourPopIds[i], View.INVISIBLE);
                } else {
                    views.setViewVisibility(hourPopIds[i], View.VISIBLE);
                }
                // Provisional text; the block below overwrites it with either the raw marker or a
                // normalised percentage.
                WidgetAnalytics.setText(views, hourPopIds[i], String.format("%s%%", pop));
                try {
                    // "--" and "NA" are shown as-is. A whole number such as "40" becomes "40%".
                    // Anything Integer.parseInt rejects, such as "40.5", lands in the catch and
                    // shows "--".
                    if (weatherDataObject.getHoursArrays().get(i).getPop().equals("--") || weatherDataObject.getHoursArrays().get(i).getPop().equals("NA")) {
                        WidgetAnalytics.setText(views, hourPopIds[i], weatherDataObject.getHoursArrays().get(i).getPop());
                    } else {
                        WidgetAnalytics.setText(views, hourPopIds[i], String.format(Locale.US, "%d%%", Integer.parseInt(weatherDataObject.getHoursArrays().get(i).getPop())));
                    }
                } catch (Exception e) {
                    WidgetAnalytics.setText(views, hourPopIds[i], "--");
                }
                // Hourly icons use the small size and each hour's own night flag, so evening
                // columns can show night icons.
                WidgetAnalytics.setImage(views, hourIconIds[i], WeatherAPIHelper.getIconResource(weatherDataObject.getHoursArrays().get(i).getConditionCode(), WeatherAPIHelper.IconSize.SMALL, weatherDataObject.getHoursArrays().get(i).isNight(), context));
            }
        }
    }

    /**
     * Only REINSTALL and EXPIRED get their own text; every other error shares the generic
     * widget_error string.
     */
    public static void setRefreshError(Context context, WidgetRefresh.RefreshError refreshError) {
        String message;
        Utilities.log(context, "PREMIUM_WIDGET", "setRefreshError()");
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.premium_widget_view);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        switch (refreshError) {
            case EXPIRED:
                message = "Subscription Expired";
                break;
            case EXCEPTION:
                message = context.getString(R.string.widget_error);
                break;
            case REINSTALL:
                message = context.getString(R.string.reinstall_app);
                break;
            case NETWORK:
                message = context.getString(R.string.widget_error);
                break;
            case DATABASE:
                message = context.getString(R.string.widget_error);
                break;
            case NONE:
            default:
                message = context.getString(R.string.widget_error);
                break;
        }

        // The message reuses the last-update line in red. A later successful updateWeatherViews
        // turns it green again and replaces the text.
        views.setViewVisibility(R.id.txtLastUpdate, View.VISIBLE);
        views.setTextColor(R.id.txtLastUpdate, ContextCompat.getColor(context, R.color.red));
        WidgetAnalytics.setText(views, R.id.txtLastUpdate, message);
        appWidgetManager.partiallyUpdateAppWidget(UserSettings.getSavedIndex(context), views);
    }

    /**
     * num is a single grey level used for red, green and blue alike, so 200 gives rgb(200, 200,
     * 200). It must be non-null, since it is unboxed, and within 0 to 255.
     */
    public static void applyTextColor(Context context, Integer num, RemoteViews views) {
        int rgb = Color.rgb(num, num, num);
        views.setTextColor(R.id.wgHighTemp, rgb);
        views.setTextColor(R.id.wgTitle, rgb);
        views.setTextColor(R.id.wgLowTemp, rgb);
        views.setTextColor(R.id.wgCondition, rgb);
        views.setTextColor(R.id.wgTempCurrent, rgb);
        views.setTextColor(R.id.wgWind, rgb);
        views.setTextColor(R.id.wgHumidity, rgb);
        views.setTextColor(R.id.wgPrecipitation, rgb);
        // The label icons are tinted with a colour filter so they match the text colour.
        views.setInt(R.id.wgWeatherLabel, "setColorFilter", rgb);
        views.setInt(R.id.wgWindLabel, "setColorFilter", rgb);
        views.setInt(R.id.wgCurrentLabel, "setColorFilter", rgb);
    }

    /**
     * Sunrise and sunset are numbers that Long.parseLong accepts, or "--" where the provider gives no
     * sun times (Foreca), shown as "--" like the city page does. They are converted in the
     * city's time zone and formatted like "6:42 AM". Only the first alert's title is shown.
     */
    private static void applyDetails(Context context, WeatherDataObject weatherDataObject, WeatherDataObject.Units units, String wind, String pressure, RemoteViews views) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("h:mm aa", Locale.US);
        // Only sunrise is tested. The sunset value is parsed under the same flag, so both must be
        // numeric whenever sunrise is not "--".
        boolean sunTimes = !weatherDataObject.getSunrise().equals("--");
        Calendar sunrise = sunTimes ? CityListStore.getInstance(context).getCalendar(Long.parseLong(weatherDataObject.getSunrise()), weatherDataObject.getTimeZone()) : null;
        Calendar sunset = sunTimes ? CityListStore.getInstance(context).getCalendar(Long.parseLong(weatherDataObject.getSunset()), weatherDataObject.getTimeZone()) : null;
        WidgetAnalytics.setText(views, R.id.wgTitle, weatherDataObject.getCity());
        WidgetAnalytics.setText(views, R.id.wgDetailRealFeel, String.format("%s", weatherDataObject.getFeelsLike(units)));
        WidgetAnalytics.setText(views, R.id.wgDetailPrecip, String.format("%s", weatherDataObject.getPrecip(units)));
        WidgetAnalytics.setText(views, R.id.wgDetailPressure, pressure);
        WidgetAnalytics.setText(views, R.id.wgDetailUV, String.format("%s", weatherDataObject.getUVIndex()));
        WidgetAnalytics.setText(views, R.id.wgDetailSunrise, String.format("%s", sunTimes ? simpleDateFormat.format(sunrise.getTime()) : "--"));
        WidgetAnalytics.setText(views, R.id.wgDetailWind, wind);
        WidgetAnalytics.setText(views, R.id.wgDetailHumidity, String.format("%s", weatherDataObject.getHumidity()));
        WidgetAnalytics.setText(views, R.id.wgDetailDewpoint, String.format("%s", weatherDataObject.getDewPoint(units)));
        WidgetAnalytics.setText(views, R.id.wgDetailVisibility, String.format("%s", weatherDataObject.getVisibility(units)));
        WidgetAnalytics.setText(views, R.id.wgDetailSunset, String.format("%s", sunTimes ? simpleDateFormat.format(sunset.getTime()) : "--"));
        // When the alert flag is set the alert list must hold at least one entry, because entry 0
        // is read without a check. The early return keeps the alert view visible.
        if (weatherDataObject.isHasAlerts()) {
            views.setViewVisibility(R.id.wgWeatherAlert, View.VISIBLE);
            WidgetAnalytics.setText(views, R.id.wgAlertTitle, weatherDataObject.getWeatherAlertsList().get(0).getTitle());
            return;
        }
        views.setViewVisibility(R.id.wgWeatherAlert, View.GONE);
    }

    /**
     * Clears every forecast slot first. If the days array is empty nothing else is written, so the
     * widget shows only placeholders and the last-update line keeps its layout text.
     */
    public static void updateWeatherViews(Context context, RemoteViews views, WeatherDataObject weatherDataObject, WeatherDataObject.Units units) {
        clearWeatherViews(context, views);
        if (weatherDataObject.getDaysArray().size() > 0) {
            String pressure = weatherDataObject.getPressure(units);
            String wind = weatherDataObject.getWind(units);
            // A value such as "1013.6 hPa" is rounded to "1014 hPa". If the number does not parse,
            // the catch leaves the raw string unchanged.
            if (pressure.contains(" ")) {
                try {
                    pressure = String.format(Locale.getDefault(), "%d %s", Integer.valueOf((int) Math.round(Double.parseDouble(pressure.split(" ")[0]))), pressure.split(" ")[1]);
                } catch (Exception e) {
                }
            }
            // Wind is rounded the same way, so "12.4 mph" becomes "12 mph". The rounded text is
            // shared by the details panel and the current conditions.
            if (wind.contains(" ")) {
                try {
                    wind = String.format(Locale.getDefault(), "%d %s", Integer.valueOf((int) Math.round(Double.parseDouble(wind.split(" ")[0]))), wind.split(" ")[1]);
                } catch (Exception e2) {
                }
            }
            // Fresh data is labelled with the current time. Stale data is instead labelled with
            // its stored refresh time, which must parse as a long and is shown in the city's own
            // time zone.
            String lastUpdatedText = "Last updated " + WidgetAnalytics.dateFormat.format(new Date());
            if (weatherDataObject.isWeatherDataStale(context)) {
                lastUpdatedText = "Last updated " + WidgetAnalytics.dateFormat.format(CityListStore.getInstance(context).getCalendar(Long.parseLong(weatherDataObject.getLastRefeshed()), weatherDataObject.getTimeZone()).getTime());
            }
            // Green marks a successful update and overrides the red that setRefreshError uses on
            // the same line.
            views.setTextColor(R.id.txtLastUpdate, ContextCompat.getColor(context, R.color.green));
            WidgetAnalytics.setText(views, R.id.txtLastUpdate, lastUpdatedText);
            applyDailyForecast(context, weatherDataObject, units, views);
            applyHourlyForecast(context, weatherDataObject, units, views);
            applyDetails(context, weatherDataObject, units, wind, pressure, views);
            // applyCurrentConditions reads day 0 outside any try; the size check above is what
            // keeps that read safe.
            applyCurrentConditions(context, weatherDataObject, units, wind, views);
            applyBackgroundColor(context, weatherDataObject, units, views);
        }
    }

    /**
     * Shows the expiry panel and re-attaches the subscribe tap through a partial update, leaving
     * the weather views as they were.
     */
    public static void showExpiredView(Context context) {
        Utilities.log(context, "PREMIUM_WIDGET", "showExpiredView()");
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.premium_widget_view);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        views.setViewVisibility(R.id.subscription_expiry, View.VISIBLE);
        views.setOnClickPendingIntent(R.id.subscribe, createActionIntent(context, subscribeAction));
        appWidgetManager.partiallyUpdateAppWidget(UserSettings.getSavedIndex(context), views);
    }

    /**
     * Partial update that only reveals the spinner; requestRefresh calls it before marking a
     * refresh as running.
     */
    public static void showProgressView(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.premium_widget_view);
        views.setViewVisibility(R.id.progressBar, View.VISIBLE);
        AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(UserSettings.getSavedIndex(context), views);
    }

    /**
     * Posts its work to the main looper, so callers on any thread can use it. source appears only
     * in log messages. For NONE the work finishes later in the Glide callback, which sends one
     * full updateAppWidget.
     */
    public static void updateWidget(final Context widgetContext, final WidgetRefresh.RefreshError widgetErrorType, final String source) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Utilities.log(widgetContext, "PREMIUM_WIDGET", "updateAppWidget()");
                    // An expired subscription shows only the expiry panel and skips loading data
                    // and the image.
                    if (widgetErrorType == WidgetRefresh.RefreshError.EXPIRED) {
                        showExpiredView(widgetContext);
                        return;
                    }
                    hideExpiredView(widgetContext);
                    // For any other error the red message and the retry view are added through
                    // partial updates, so the previously drawn weather stays visible underneath.
                    if (widgetErrorType != WidgetRefresh.RefreshError.NONE) {
                        Utilities.log(widgetContext, "PREMIUM_WIDGET", String.format("widget error occurred: %s", widgetErrorType.name()));
                        setRefreshError(widgetContext, widgetErrorType);
                        showRetryView(widgetContext);
                    } else {
                        int cityIndex = WidgetAnalytics.getCityIndex(widgetContext);
                        // The city is taken from CityListStore at the index WidgetAnalytics
                        // returns for this widget.
                        final WeatherDataObject weatherData = CityListStore.getInstance(widgetContext).getCityAt(cityIndex);
                        currentData = weatherData;
                        WDOImageMeta imageMeta = weatherData.currentImageMetaData;
                        // Without image metadata there is no wallpaper to load, so a network error
                        // message is shown and no retry view is added.
                        if (imageMeta == null) {
                            Utilities.log(widgetContext, "PREMIUM_WIDGET", "image metadata not set - show network error");
                            setRefreshError(widgetContext, WidgetRefresh.RefreshError.NETWORK);
                            return;
                        }
                        // The metadata's colour value is reused as the grey level for the widget's
                        // text, so the text matches the wallpaper it sits on.
                        int grey = imageMeta.getColor();
                        WeatherDataObject.Units units = UserSettings.isMetric(widgetContext) ? WeatherDataObject.Units.METRIC : WeatherDataObject.Units.US;
                        WallpaperDB.WidgetSize widgetSize = WallpaperDB.WidgetSize.STANDARD;
                        StorageReference imageReference = weatherData.currentImageMetaData.getStorageReference(widgetContext, widgetSize);
                        String remotePath = weatherData.currentImageMetaData.getRemotePath(widgetSize);
                        // The application object must be a GlobalV for the executor lookup; a
                        // failed cast lands in the outer catch. Exceptions thrown later inside the
                        // callbacks are not covered by that outer try.
                        GlideImageLoader.loadFromFirebase(widgetContext, imageReference, remotePath, ((GlobalV) widgetContext.getApplicationContext()).getNetworkExecutor(), new GlideImageLoader.GlideImageLoadCallback() {
                            @Override
                            public void onResourceLoaded(Object resource, DataSource dataSource) {
                                updateWidgetUi((Bitmap) resource, dataSource);
                            }

                            public void updateWidgetUi(Bitmap bitmap, DataSource dataSource) {
                                RemoteViews remoteViews = new RemoteViews(widgetContext.getPackageName(), R.layout.premium_widget_view);
                                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(widgetContext);
                                // The wallpaper gets rounded corners with a 5 dp radius, converted
                                // to pixels for the bitmap.
                                remoteViews.setImageViewBitmap(R.id.wgWallpaperImage, PremiumAppWidget.roundCorners(bitmap, Utilities.dpToPx(5)));
                                PremiumAppWidget.applyTextColor(widgetContext, grey, remoteViews);
                                PremiumAppWidget.updateWeatherViews(widgetContext, remoteViews, weatherData, units);
                                remoteViews.setViewVisibility(R.id.updatedText, View.VISIBLE);
                                remoteViews.setViewVisibility(R.id.subscription_expiry, View.GONE);
                                // If a refresh started while the image was loading, the spinner
                                // stays visible after this full redraw.
                                if (PremiumAppWidget.isRefreshing()) {
                                    remoteViews.setViewVisibility(R.id.progressBar, View.VISIBLE);
                                } else {
                                    remoteViews.setViewVisibility(R.id.progressBar, View.GONE);
                                }
                                PremiumAppWidget.setClickHandlers(widgetContext, remoteViews);
                                // A full update replaces every earlier partial change. For
                                // example, the tab chosen through the week, hour or today buttons
                                // returns to the layout's default panel.
                                appWidgetManager.updateAppWidget(UserSettings.getSavedIndex(widgetContext), remoteViews);
                                // DataSource.REMOTE means the image was downloaded; any cache hit
                                // is logged as LOCAL.
                                String s = dataSource == DataSource.REMOTE ? "SERVER" : "LOCAL";
                                Utilities.log(widgetContext, "PREMIUM_WIDGET", "updateAppWidgetUI()->" + source + " download success:" + s);
                            }

                            @Override
                            public void onError(Exception exc) {
                                Utilities.log(widgetContext, "PREMIUM_WIDGET", "updateAppWidgetUI()->" + source + ": error:" + exc.getLocalizedMessage());
                                CrashLogger.recordException(exc);
                                showRetryView(widgetContext);
                            }
                        });
                    }
                } catch (Exception e) {
                    CrashLogger.recordException(e);
                    Utilities.log(widgetContext, "PREMIUM_WIDGET", e.getLocalizedMessage());
                    showRetryView(widgetContext);
                }
            }
        });
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        if (UserSettings.isKeepConfigOnDelete(context)) {
            UserSettings.setKeepConfigOnDelete(context, false);
        } else {
            UserSettings.setSavedCity(context, "");
            UserSettings.setSavedIndex(context, -1);
        }
        // Logged after the change, so the message shows the values that remain saved.
        Utilities.log(context, "PREMIUM_WIDGET", String.format(Locale.getDefault(), "onDeleted Called config %s - %d", UserSettings.getSavedCity(context), Integer.valueOf(UserSettings.getSavedIndex(context))));
    }

    @Override
    public void onDisabled(Context context) {
        WidgetAnalytics.clearTracking(context);
        Utilities.log(context, "PREMIUM_WIDGET", String.format(Locale.getDefault(), "onDisabled  Called config %s - %d", UserSettings.getSavedCity(context), Integer.valueOf(UserSettings.getSavedIndex(context))));
    }

    @Override
    public void onEnabled(Context context) {
        Utilities.log(context, "PREMIUM_WIDGET", String.format(Locale.getDefault(), "onEnabled  Called config %s - %d", UserSettings.getSavedCity(context), Integer.valueOf(UserSettings.getSavedIndex(context))));
        WidgetAnalytics.scheduleUpdates(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (intent.getAction() == null) {
            Utilities.log(context, "PREMIUM_WIDGET", "Empty intent received");
            return;
        }
        Utilities.log(context, "PREMIUM_WIDGET", "onReceive action:" + intent.getAction());
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (Objects.equals(intent.getAction(), wallpaperAction)) {
            // FLAG_ACTIVITY_NEW_TASK is needed because a broadcast receiver's context is not an
            // activity.
            context.startActivity(new Intent(context, HomeActivity.class).putExtra(AdConfig.EXTRA_PAGE, pendingExtra).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            UserSettings.incrementCounter(context, "PREMIUM_WIDGET_CLICK_COUNT");
        } else if (intent.getAction().equalsIgnoreCase(retryOrRefreshAction)) {
            requestRefresh(context, "Premium Widget");
        } else if (intent.getAction().equalsIgnoreCase(subscribeAction)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(AdConfig.EXTRA_FROM_SUBSCRIBE, true);
            bundle.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, UserSettings.getSavedIndex(context));
            context.startActivity(new Intent(context, PremiumAppWidgetConfigureActivity.class).putExtras(bundle).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (intent.getAction().equals("WIDGET_REFRESH_ERROR")) {
            hideProgressView(context);
            refreshing = false;
            String errorType = intent.getStringExtra("errorType");
            if (errorType != null) {
                // errorType must be the exact name of a RefreshError constant. Any other text
                // makes valueOf throw IllegalArgumentException, which nothing here catches.
                updateWidget(context, WidgetRefresh.RefreshError.valueOf(errorType), "refresh_error");
            } else {
                updateWidget(context, WidgetRefresh.RefreshError.EXCEPTION, "refresh_error");
            }
        } else if (intent.getAction().equals("WIDGET_REFRESH_SUCCESS")) {
            hideProgressView(context);
            refreshing = false;
            updateWidget(context, WidgetRefresh.RefreshError.NONE, "refresh_success");
        } else if (Objects.equals(intent.getAction(), weekViewAction)) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.premium_widget_view);
            remoteViews.setViewVisibility(R.id.daily_forecast, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.hourly_forecast, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.today_forecast, View.INVISIBLE);
            remoteViews.setTextColor(R.id.txtWeekView, Color.parseColor("#ffe714"));
            remoteViews.setTextColor(R.id.txtHourView, Color.parseColor("#ffffff"));
            remoteViews.setTextColor(R.id.txtTodayView, Color.parseColor("#ffffff"));
            appWidgetManager.partiallyUpdateAppWidget(UserSettings.getSavedIndex(context), remoteViews);
        } else if (Objects.equals(intent.getAction(), hourViewAction)) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.premium_widget_view);
            remoteViews.setViewVisibility(R.id.daily_forecast, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.hourly_forecast, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.today_forecast, View.INVISIBLE);
            remoteViews.setTextColor(R.id.txtWeekView, Color.parseColor("#ffffff"));
            remoteViews.setTextColor(R.id.txtHourView, Color.parseColor("#ffe714"));
            remoteViews.setTextColor(R.id.txtTodayView, Color.parseColor("#ffffff"));
            appWidgetManager.partiallyUpdateAppWidget(UserSettings.getSavedIndex(context), remoteViews);
        } else if (intent.getAction().equals(todayAction)) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.premium_widget_view);
            remoteViews.setViewVisibility(R.id.daily_forecast, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.hourly_forecast, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.today_forecast, View.VISIBLE);
            remoteViews.setTextColor(R.id.txtWeekView, Color.parseColor("#ffffff"));
            remoteViews.setTextColor(R.id.txtHourView, Color.parseColor("#ffffff"));
            remoteViews.setTextColor(R.id.txtTodayView, Color.parseColor("#ffe714"));
            appWidgetManager.partiallyUpdateAppWidget(UserSettings.getSavedIndex(context), remoteViews);
        } else if (intent.getAction().equalsIgnoreCase(weatherAction)) {
            WeatherDataObject city = CityListStore.getInstance(context).getCityAt(WidgetAnalytics.getCityIndex(context));
            // For Foreca the whole alert list is passed to WeatherAlertActivity, and the list must
            // really be an ArrayList for the cast to work. Other providers open the first alert's
            // link in a browser, which needs a non-empty list.
            if (UserSettings.getSelectedWeatherApi(context) == WeatherAPIHelper.Provider.FORECA) {
                Intent alertsIntent = new Intent(context, WeatherAlertActivity.class);
                alertsIntent.putExtra("alerts", (ArrayList) city.getWeatherAlertsList());
                alertsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(alertsIntent);
                return;
            }
            String link = city.getWeatherAlertsList().get(0).getLink();
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (intent.getAction().equals(radarAction)) {
            WeatherDataObject city = CityListStore.getInstance(context).getCityAt(WidgetAnalytics.getCityIndex(context));
            // Coordinates start at 0 and stay 0 if reading them fails. The pair (0, 0) is treated
            // as missing, which requests a refresh instead of opening the radar.
            float lat = 0.0f;
            float lng = 0.0f;
            try {
                lat = (float) city.getLat();
                lng = (float) city.getLng();
            } catch (Exception e) {
                CrashLogger.recordException(e);
            }
            if (lat == 0.0f && lng == 0.0f) {
                requestRefresh(context, "SHOW_RADAR_FAIL");
            } else {
                // The coordinates are passed to RadarActivity as floats with from_widget set to
                // true.
                context.startActivity(new Intent(context, RadarActivity.class).putExtra("lat", lat).putExtra("lng", lng).putExtra("from_widget", true).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        updateWidget(context, WidgetRefresh.RefreshError.NONE, "onUpdate()");
    }
}
