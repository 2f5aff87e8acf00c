/*
 * Refreshes widget data through a chain of callbacks that report to one WidgetRefreshListener.
 * refresh decides whether to proceed from which widget is active, the free-user flag and the
 * subscription. fetchWeather then loads weather for the widget's city, and loadWallpaperFromDb
 * picks a wallpaper record for that weather. Finally loadWallpaperImage downloads the image from
 * Firebase Storage through Glide. Each stage reports failure with a RefreshError naming the stage:
 * NETWORK for weather or image loading, DATABASE for the wallpaper lookup, EXPIRED when refreshing
 * is not allowed, and EXCEPTION for errors thrown while a step is started.
 */
package com.midavia.weatherapps.widget.widgetUtils;

import app.core.UserSettings;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;
import com.google.firebase.storage.StorageReference;
import com.midavia.weatherapps.GPSTracker;
import com.midavia.weatherapps.GlobalV;
import com.midavia.weatherapps.backend.wallpaperdb.WallpaperDB;
import com.midavia.weatherapps.backend.weatherapi.WeatherAPIHelper;
import com.midavia.weatherapps.backend.weatherapi.model.WDOImageMeta;
import com.midavia.weatherapps.backend.weatherapi.model.WeatherDataObject;
import com.midavia.weatherapps.utils.GlideImageLoader;
import com.midavia.weatherapps.utils.Utilities;

public abstract class WidgetRefresh {
  public static void refresh(final Context context, String refreshType, final WidgetRefreshListener listener) {
    // A null type becomes unknown, which is not refresh, so such a request made at night is halted
    // in fetchWeather.
    if (refreshType == null) {
      refreshType = "unknown";
    }
    final String typeOfRefresh = refreshType;
    Utilities.logDebug(context, "_WIDGET_REFRESH", "----> Start Refresh:" + typeOfRefresh);
    final StringBuilder outputDebugInfo = new StringBuilder();

    try {
      boolean isFreeUser;
      // The free widget takes precedence: when both widgets are active, only this branch runs.
      if (WidgetAnalytics.isFreeWidgetActive(context)) {
        isFreeUser = WidgetAnalytics.isFreeUser();
        // With the free widget, a free user refreshes with no subscription check; any other user
        // needs a subscription, or else gets EXPIRED.
        if (isFreeUser) {
          // free users with free widget
          Utilities.logDebug(context, "_WIDGET_REFRESH", "is free request");
          fetchWeather(context, outputDebugInfo, typeOfRefresh, listener);
        } else {
          // non-free users with free widget
          boolean hasSub = UserSettings.hasSubscription(context);
          if (hasSub) {
            Utilities.logDebug(context, "_WIDGET_REFRESH", "is subscription request");
            fetchWeather(context, outputDebugInfo, typeOfRefresh, listener);
          } else {
            String errorMsg = "skip: subscription required to refresh free widget";
            Exception e = new Exception(errorMsg);
            logRefreshStatus(context, RefreshError.EXPIRED, e, errorMsg);
            listener.onFailure(RefreshError.EXPIRED, e);
          }
        }
      } else if (WidgetAnalytics.isPremiumWidgetActive(context)) {
        // premium widget
        boolean hasSub = UserSettings.hasSubscription(context);
        if (hasSub) {
          Utilities.logDebug(context, "_WIDGET_REFRESH", "has subscription");
          fetchWeather(context, outputDebugInfo, typeOfRefresh, listener);
        } else {
          // premium widget without subscription
          String errorMsg = "skip: subscription required to refresh premium widget";
          Exception e = new Exception("subscription required to refresh premium widget");
          logRefreshStatus(context, RefreshError.EXPIRED, e, errorMsg);
          listener.onFailure(RefreshError.EXPIRED, e);
        }
      }

      // Both branches above require an active widget, so this EXPIRED report happens only when no
      // fetch was started.
      if (!WidgetAnalytics.isPremiumWidgetActive(context) && !WidgetAnalytics.isFreeWidgetActive(context)) {
        String errorMsg = "skip: no active widgets";
        Exception e = new Exception(errorMsg);
        logRefreshStatus(context, RefreshError.EXPIRED, e, errorMsg);
        listener.onFailure(RefreshError.EXPIRED, e);
      }
    } catch (Exception e) {
      String errorMsg = "error 1: " + e.getLocalizedMessage();
      logRefreshStatus(context, RefreshError.EXCEPTION, e, errorMsg);
      listener.onFailure(RefreshError.EXCEPTION, e);
    }
  }

  public static void fetchWeather(final Context context, final StringBuilder outputDebugInfo, final String typeOfRefresh, final WidgetRefreshListener listener) {
    // Start by grabbing the metric system and the units they use
    Utilities.logDebug(context, "_WIDGET_REFRESH", "->getWeather(..)");
    // GPS is used only when the stored setting is exactly YES.
    boolean useGPS = UserSettings.getGpsEnabled(context).equals("YES");
    WeatherDataObject.Units units = UserSettings.getMetricSystem(context) ? WeatherDataObject.Units.METRIC : WeatherDataObject.Units.US;
    // This index is sent to the weather API. Later steps get the index that the API's success
    // callback returns.
    final Integer currentCityIndex = WidgetAnalytics.getCityIndex(context);
    Utilities.logDebug(context, "_WIDGET_REFRESH", "->use city index " + currentCityIndex);

    // Fixed at WIDGET_SMALL for the wallpaper lookup. The downloaded image size is chosen again
    // from the active widget in loadWallpaperFromDb.
    WallpaperDB.WidgetSize wallpaperSize = WallpaperDB.WidgetSize.WIDGET_SMALL;


    // no refresh overnight unless user has manually refreshed
    if (Utilities.isNightTime() && !typeOfRefresh.equals("refresh")) {
      final String overnightLog = "REFRESH HALTED  -  Only manual refresh at night ";
      Utilities.logDebug(context, "_WIDGET_REFRESH", overnightLog);
      listener.onSuccess(overnightLog);
      return;
    }

    // Get refreshed weather data
    GPSTracker gpsTracker = GPSTracker.getInstance(context);
    WeatherAPIHelper.refreshWeather(
            context, "_WIDGET_REFRESH", currentCityIndex, useGPS, gpsTracker, true,
           new WeatherAPIHelper.RefreshWeatherResultListener() {
      @Override
      public void onError(Exception e) {
        // Get the weather data error
        String errorMsg = "weather data:" + e.getLocalizedMessage();
        // Weather errors are reported as NETWORK, which WeatherUpdateWorker turns into a retry.
        reportError(context, RefreshError.NETWORK, e, errorMsg);
        listener.onFailure(RefreshError.NETWORK, e);
      }

      @Override
      public void onSuccess(final Integer index, final WeatherDataObject weather, final Boolean newWallpaper, Boolean isDefault) {
        final String customDebug = String.format("-> %s | %s", newWallpaper?"NEW WEATHER DATA":"CURRENT WEATHER DATA", weather.isNight()?"NIGHT":"DAY");
        Utilities.logDebug(context, "_WIDGET_REFRESH", customDebug);
        final Boolean bNewWall = newWallpaper?true:false;
        final String newWallLog = String.format("-> new wallpaper:%b", bNewWall);
        Utilities.logDebug(context, "_WIDGET_REFRESH", newWallLog);

        // Passes the index from the API callback, not currentCityIndex, into the wallpaper step.
        fetchWallpaper(context, bNewWall, wallpaperSize, weather, outputDebugInfo, units, index, listener);
      }

    });
  }

  static void fetchWallpaper(final Context context, Boolean newWallpaper, WallpaperDB.WidgetSize wallpaperSize, final WeatherDataObject weather, final StringBuilder outputDebugInfo, final WeatherDataObject.Units units, final Integer currentCityIndex, final WidgetRefreshListener listener) {
    loadWallpaperFromDb(context, newWallpaper, wallpaperSize, weather, outputDebugInfo, units, currentCityIndex, listener);
  }

  /**
   * An active free widget gives WIDGET_SMALL; otherwise, including when no widget is active,
   * STANDARD.
   */
  private static WallpaperDB.WidgetSize computeWallpaperType(Context context) {
    if (WidgetAnalytics.isFreeWidgetActive(context)) {
      return WallpaperDB.WidgetSize.WIDGET_SMALL;
    }
    return WallpaperDB.WidgetSize.STANDARD;
  }

  static WallpaperDB.WidgetSize getWallpaperType(Context context) {
    return computeWallpaperType(context);
  }

  private static void loadWallpaperFromDb(final Context context, Boolean newWallpaper, final WallpaperDB.WidgetSize wallpaperSize, final WeatherDataObject weather, final StringBuilder outputDebugInfo, final WeatherDataObject.Units units, final Integer currentCityIndex, final WidgetRefreshListener listener) {
    boolean wallpapersUseBlur = false;
    WallpaperDB.loadWallpaper(context, wallpapersUseBlur, newWallpaper, UserSettings.getBackgroundStyle(context), wallpaperSize, weather,
            new WallpaperDB.GetWallpaperResultListener() {

      @Override
      public void onError(String errorMessage) {
        String errorMsg = String.format("Wallpaper DB Error:%s", errorMessage);
        Exception errorException = new Exception(errorMsg);
        reportError(context, RefreshError.DATABASE, errorException, errorMsg);
        // A failed lookup is DATABASE, which the worker ends as a failure rather than a retry.
        listener.onFailure(RefreshError.DATABASE, errorException);
      }

      @Override
      public void onSuccess(Integer wallpaperDiffCount, String documentId, WDOImageMeta wdoImageMeta) {
        String theme = wdoImageMeta.getTheme();
        String filename = wdoImageMeta.getFilename();
        final Integer color = wdoImageMeta.getColor();
        String folder = wdoImageMeta.getFolder();

        WallpaperDB.WidgetSize widgetType = getWallpaperType(context);
        // computeWallpaperType yields only WIDGET_SMALL or STANDARD, so imageSize always equals
        // widgetType, and the storage reference and remote path use the same size.
        WallpaperDB.WidgetSize imageSize = widgetType == WallpaperDB.WidgetSize.WIDGET_SMALL ?
                WallpaperDB.WidgetSize.WIDGET_SMALL : WallpaperDB.WidgetSize.STANDARD;

        StorageReference storageRef = wdoImageMeta.getStorageReference(context, imageSize);
        String remotePath = wdoImageMeta.getRemotePath(getWallpaperType(context));
        final String initialDebug = String.format("-> | %s | %s |", remotePath, imageSize);
        Utilities.logDebug(context, "_WIDGET_REFRESH", initialDebug);
        // load the wallpaper to finish this refresh
        downloadWallpaper(context, storageRef, remotePath, outputDebugInfo, weather, units, currentCityIndex, color, listener);

        // Called as soon as downloadWallpaper returns, so the count is updated whether or not the
        // image later loads.
        WallpaperDB.incrementImageCount(context, documentId, wallpaperDiffCount);
      }
    });
  }

  static void downloadWallpaper(final Context context, StorageReference storageRef, String remotePath, final StringBuilder outputDebugInfo, final WeatherDataObject weather, final WeatherDataObject.Units units, final Integer currentCityIndex, final Integer color, final WidgetRefreshListener listener) {

    loadWallpaperImage(context, storageRef, remotePath, outputDebugInfo, weather, units, currentCityIndex, color, listener);
  }

  private static void loadWallpaperImage(final Context context, StorageReference storageRef, String remotePath, final StringBuilder outputDebugInfo, final WeatherDataObject weather, final WeatherDataObject.Units units, final Integer currentCityIndex, final Integer color, final WidgetRefreshListener listener) {
    try {
      GlideImageLoader.loadFromFirebase(
              context, storageRef, remotePath, ((GlobalV)context.getApplicationContext()).getNetworkExecutor(),
              new GlideImageLoader.GlideImageLoadCallback() {
        @Override
        public void onResourceLoaded(Object resource, DataSource dataSource) {
          // The loader's result is cast to Bitmap. The bitmap is not kept; its arrival only
          // signals success.
          Bitmap bitmap = (Bitmap) resource;
          onBitmapLoaded(bitmap, dataSource);
        }

        public void onBitmapLoaded(final Bitmap bitmap, DataSource dataSource) {
          listener.onSuccess(outputDebugInfo.toString());
        }

        @Override
        public void onError(Exception e) {
          // Image load errors are reported as NETWORK, so the worker retries them.
          listener.onFailure(RefreshError.NETWORK, e);
        }
      });
    } catch (Exception e) {
      String errorMsg = "ERROR: general download error:" + e.getLocalizedMessage();
      logRefreshStatus(context, RefreshError.EXCEPTION, e, errorMsg);
      listener.onFailure(RefreshError.EXCEPTION, e);
    }
  }

  static void reportError(Context context, RefreshError errorType, Exception e, String errorMsg) {
    logRefreshStatus(context, errorType, e, errorMsg);
  }

  /**
   * Only errorMsg is written, to the debug log under _WIDGET_REFRESH; nothing is sent to the crash
   * logger from here.
   */
  private static void logRefreshStatus(Context context, RefreshError errorType, Exception e, String errorMsg) {
    Utilities.logDebug(context, "_WIDGET_REFRESH", errorMsg);
  }

  /**
   * WeatherUpdateWorker waits on a latch of count one, so only the first call to either method
   * releases it.
   */
  public interface WidgetRefreshListener {
    void onSuccess(String message);
    void onFailure(RefreshError errorType, Exception e);
  }

  /**
   * In WeatherUpdateWorker only NETWORK leads to a retry, and NONE is the type sent with success
   * broadcasts.
   */
  public enum RefreshError {
    EXPIRED,
    EXCEPTION,
    REINSTALL,
    NETWORK,
    DATABASE,
    NONE
  }

}
