package com.midavia.weatherapps.widget.widgetUtils;

import app.core.UserSettings;
import app.map.literals.CityListStore;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.midavia.weatherapps.backend.weatherapi.model.WeatherDataObject;
import com.midavia.weatherapps.utils.Utilities;
import com.midavia.weatherapps.widget.freewidgetconfig.FreeAppWidget;
import com.midavia.weatherapps.widget.premiumwidgetconfig.PremiumAppWidget;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * What the widgets share: which widget is placed, the city it shows, the refreshes WeatherUpdateWorker
 * runs (input "tag"), the RemoteViews setters and the widget events sent to analytics.
 */
public abstract class WidgetAnalytics {
  public static DateFormat dateFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());

  public static boolean isFreeWidgetActive(Context context) {
    return AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, FreeAppWidget.class)).length > 0;
  }

  public static boolean isPremiumWidgetActive(Context context) {
    return AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, PremiumAppWidget.class)).length > 0;
  }

  /**
   * The free widget is free where the data agreement offers it (Utilities.isSupportedCountry).
   */
  public static boolean isFreeUser() {
    return Utilities.isSupportedCountry(Locale.getDefault().getCountry());
  }

  public static boolean hasFreeAccess() {
    return isFreeUser();
  }

  /**
   * The position in CityListStore of the city chosen for the active widget. "current" and a city no
   * longer listed give entry 0, the device location.
   */
  public static int getCityIndex(Context context) {
    String city = isFreeWidgetActive(context) ? UserSettings.getFreeWidgetConfig(context) : UserSettings.getSavedCity(context);
    List cities = CityListStore.getInstance(context).getCities();
    for (int i = 0; i < cities.size(); i++) {
      if (city.equals(((WeatherDataObject) cities.get(i)).getCity())) {
        return i;
      }
    }
    return 0;
  }

  public static int getSelectedCityIndex(Context context) {
    return getCityIndex(context);
  }

  /**
   * A refresh asked for by the user, so it also runs at night.
   */
  public static void startRefresh(Context context) {
    logEvent(context, "widget_refresh");
    WorkManager.getInstance(context).enqueueUniqueWork("widget_refresh", ExistingWorkPolicy.KEEP,
            new OneTimeWorkRequest.Builder(WeatherUpdateWorker.class)
                    .setInputData(new Data.Builder().putString("tag", "refresh").build()).build());
  }

  public static void scheduleUpdates(Context context) {
    WorkManager.getInstance(context).enqueueUniquePeriodicWork("widget_updates", ExistingPeriodicWorkPolicy.KEEP,
            new PeriodicWorkRequest.Builder(WeatherUpdateWorker.class, 1, TimeUnit.HOURS)
                    .setInputData(new Data.Builder().putString("tag", "scheduled").build()).build());
  }

  public static void clearTracking(Context context) {
    logEvent(context, "widget_removed");
    WorkManager.getInstance(context).cancelUniqueWork("widget_updates");
  }

  public static void onFreeWidgetEnabled(Context context) {
    logEvent(context, "free_widget_added");
    scheduleUpdates(context);
  }

  public static void onFreeWidgetDisabled(Context context) {
    clearTracking(context);
  }

  /**
   * The host draws a widget with a configure screen only once that screen is done: the first
   * refresh draws it.
   */
  public static void onWidgetConfigured(Context context) {
    logEvent(context, "widget_configured");
    startRefresh(context);
  }

  public static void setText(RemoteViews views, int viewId, String text) {
    views.setTextViewText(viewId, text);
  }

  public static void setImage(RemoteViews views, int viewId, int drawableId) {
    views.setImageViewResource(viewId, drawableId);
  }

  /**
   * Night panels are dark blue; by day a feels-like below zero, a frost in either unit, gives ice blue.
   */
  public static int getBackgroundColor(String feelsLike, boolean night) {
    if (night) {
      return 0xCC14213D;
    }
    return feelsLike != null && feelsLike.trim().startsWith("-") ? 0xCC3A6EA5 : 0x99000000;
  }

  public static void logIntent(Intent intent, String tag) {
    Log.d(tag, String.valueOf(intent));
  }

  public static void logEvent(Context context, String event) {
    FirebaseAnalytics.getInstance(context).logEvent(event, null);
  }

  public static void logPurchase(Context context, String source) {
    Bundle bundle = new Bundle();
    bundle.putString("source", source);
    FirebaseAnalytics.getInstance(context).logEvent("widget_purchase", bundle);
  }
}
