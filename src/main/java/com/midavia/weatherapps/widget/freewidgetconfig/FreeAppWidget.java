/*
 * Drives one free home-screen widget, whose id is stored in UserSettings. Each view method builds
 * a partial RemoteViews of R.layout.freewidget and merges it with partiallyUpdateAppWidget, so
 * visibility changes build up across calls. Taps come back to this provider as broadcasts made by
 * createPendingIntent. onReceive sends them to the home screen, a refresh or the configure screen,
 * and it handles the refresh result broadcasts by clearing the loading state and calling
 * updateAppWidgetUI. updateAppWidgetUI picks the expired, error or content view and loads the city
 * image through GlideImageLoader before drawing it with rounded corners. The static
 * refreshInProgress flag links requestRefresh to those result broadcasts.
 */
package com.midavia.weatherapps.widget.freewidgetconfig;

import app.core.AdConfig;
import app.core.CrashLogger;
import app.core.UserSettings;
import app.map.literals.CityListStore;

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
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.DataSource;
import com.google.firebase.storage.StorageReference;
import com.midavia.weatherapps.GlobalV;
import com.midavia.weatherapps.R;
import com.midavia.weatherapps.backend.wallpaperdb.WallpaperDB;
import com.midavia.weatherapps.backend.weatherapi.WeatherAPIHelper;
import com.midavia.weatherapps.backend.weatherapi.model.WDOImageMeta;
import com.midavia.weatherapps.backend.weatherapi.model.WeatherDataObject;
import com.midavia.weatherapps.features.home.HomeActivity;
import com.midavia.weatherapps.utils.GlideImageLoader;
import com.midavia.weatherapps.utils.Utilities;
import com.midavia.weatherapps.widget.widgetUtils.WidgetAnalytics;
import com.midavia.weatherapps.widget.widgetUtils.WidgetRefresh.RefreshError;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

public class FreeAppWidget extends AppWidgetProvider {

    /**
     * Set only by requestRefresh and cleared only by the two refresh result broadcasts in
     * onReceive. While it is true, retry taps are ignored and the content view keeps the spinner
     * visible. It is static, so it lasts only as long as the process.
     */
    private static boolean refreshInProgress;
    /**
     * Selects the action string, and any extra, that createPendingIntent puts on the broadcast
     * intent.
     */
    enum ClickAction {Home, SUBSCRIPTION, RETRY}

    static boolean isRefreshInProgress() {
        return refreshInProgress;
    }

    /**
     * Each action gets its own action string, which onReceive matches. All intents use request
     * code 0, so only the differing actions keep the three PendingIntents apart, because extras
     * are ignored when intents are compared. FLAG_IMMUTABLE keeps the system from filling in or
     * changing the intent.
     */
    protected static PendingIntent createPendingIntent(Context context, ClickAction clickAction) {
        final Intent intent = new Intent(context, FreeAppWidget.class);
        if (clickAction == ClickAction.Home) {
            intent.putExtra(AdConfig.EXTRA_FROM_WIDGET, 0);
            intent.setAction("IS_FREE_WIDGET_CLICKED");
        } else if (clickAction == ClickAction.RETRY) {
            intent.setAction("IS_RETRY_VIEW_CLICKED");
        } else {
            intent.putExtra(AdConfig.EXTRA_RENEW, 0);
            intent.setAction("IS_EXPIRED_VIEW_CLICKED");
        }
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Draws an opaque rounded rectangle on a new transparent ARGB_8888 bitmap of the same size. It
     * then draws the source with SRC_IN, so only source pixels inside the rounded mask survive and
     * the corners stay transparent. With SRC_IN only the mask's full alpha matters, not its grey
     * colour.
     */
    private static Bitmap roundCorners(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    // Hide expired view:
    public static void hideExpiredView(Context context){
        Utilities.log(context, "FREE_WIDGET", "hideExpiredView()");
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.freewidget);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        views.setViewVisibility(R.id.transparentOverlay2, View.GONE);
        views.setViewVisibility(R.id.renewOverlay, View.GONE);
        views.setViewVisibility(R.id.baseRelativeLayout, View.VISIBLE);
        appWidgetManager.partiallyUpdateAppWidget(UserSettings.getFreeWidgetId(context), views);
    }


    /**
     * Only the spinner's visibility is sent, so the rest of the widget is left as it is.
     */
    public static void hideLoadingIndicator(Context context){
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.freewidget);
        remoteViews.setViewVisibility(R.id.loadingView, View.GONE);
        AppWidgetManager.getInstance(context)
                .partiallyUpdateAppWidget(UserSettings.getFreeWidgetId(context), remoteViews);
    }

    // Create retry view:
    public static void showRetryView(Context context){
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.freewidget);
        views.setOnClickPendingIntent(R.id.retryOverlay,
                createPendingIntent(context, ClickAction.RETRY));
        views.setViewVisibility(R.id.transparentOverlay2, View.GONE);
        views.setViewVisibility(R.id.renewOverlay, View.GONE);
        views.setViewVisibility(R.id.baseRelativeLayout, View.VISIBLE);
        views.setViewVisibility(R.id.retryOverlay, View.VISIBLE);
        AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(UserSettings.getFreeWidgetId(context), views);
    }

    // -->Refresh<--
    public static void requestRefresh(Context context, String tag){
        if(refreshInProgress){
            Utilities.log(context, "FREE_WIDGET", "fetch in progress...");
            return;
        }
        Utilities.log(context, "FREE_WIDGET", "-->Refresh<--");
        showLoadingIndicator(context);
        WidgetAnalytics.startRefresh(context);
        refreshInProgress = true;
    }

    // Show Error View:
    public static void showErrorView(Context context, RefreshError error){
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.freewidget);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        views.setViewVisibility(R.id.transparentOverlay2, View.GONE);
        views.setViewVisibility(R.id.renewOverlay, View.GONE);
        views.setViewVisibility(R.id.baseRelativeLayout, View.VISIBLE);
        views.setTextColor(R.id.textViewyupp, ContextCompat.getColor(context, R.color.freeWidgetTextColor));
        String text;
        // EXPIRED uses fixed English text, and REINSTALL has its own string. EXCEPTION, DATABASE,
        // NETWORK and any other value share the same string.
        switch (error){
            case EXPIRED: text = "Subscription Expired";
                break;
            case EXCEPTION: text =  context.getString(R.string.lookqtonotopen);
                break;
            case REINSTALL: text =  context.getString(R.string.uninstallReinstall);
                break;
            case DATABASE:
            case NETWORK:
            default: text =  context.getString(R.string.lookqtonotopen);
        }
        views.setTextViewText(R.id.textViewyupp, text);
        views.setOnClickPendingIntent(R.id.retryOverlay,
                createPendingIntent(context, ClickAction.RETRY));
        views.setViewVisibility(R.id.retryOverlay, View.VISIBLE);
        appWidgetManager.partiallyUpdateAppWidget(UserSettings.getFreeWidgetId(context), views);
    }
    /**
     * Hides the base layout and shows the renew overlay, which is bound to the subscription action
     * and opens the configure screen. The retry overlay is also bound, so a refresh can still be
     * requested.
     */
    public static void showExpiredView(Context context){
        Utilities.log(context,"FREE_WIDGET", "showExpiredView()");
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.freewidget);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        views.setViewVisibility(R.id.transparentOverlay2, View.GONE);
        views.setViewVisibility(R.id.renewOverlay, View.VISIBLE);
        views.setViewVisibility(R.id.baseRelativeLayout, View.GONE);

        views.setOnClickPendingIntent(R.id.renewOverlay,
                createPendingIntent(context, ClickAction.SUBSCRIPTION));
        views.setOnClickPendingIntent(R.id.retryOverlay,
                createPendingIntent(context, ClickAction.RETRY));
        views.setViewVisibility(R.id.retryOverlay, View.VISIBLE);
        appWidgetManager.partiallyUpdateAppWidget(UserSettings.getFreeWidgetId(context), views);
    }


    public static void showLoadingIndicator(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.freewidget);
        remoteViews.setViewVisibility(R.id.loadingView, View.VISIBLE);
        AppWidgetManager.getInstance(context)
                .partiallyUpdateAppWidget(UserSettings.getFreeWidgetId(context), remoteViews);
    }

    /**
     * Shows the selected city's weather and image on the widget, or the expired or error view.
     */
    public static void updateAppWidgetUI(Context context, RefreshError error, String tag){
        try {
            Utilities.log(context, "FREE_WIDGET", "updateAppWidgetUI()->" + tag);

            // The expired view takes precedence over every other error. It is shown when a refresh
            // reports EXPIRED, or when there is neither free access nor a subscription.
            if (error == RefreshError.EXPIRED || (!WidgetAnalytics.hasFreeAccess() && !UserSettings.hasSubscription(context))) {
                showExpiredView(context);
                return;
            }
            // Because partial updates build up, an expired state from an earlier call must be
            // removed before another view is applied.
            hideExpiredView(context);

            if (error != RefreshError.NONE) {
                Utilities.log(context, "FREE_WIDGET", String.format("widget error occurred: %s", error.name()));
                // showRetryView re-applies the same overlay visibility and retry intent that
                // showErrorView just set, and the two partial updates are merged.
                showErrorView(context, error);
                showRetryView(context);
                return;
            }
            // get city metadata
            int selectedCityIndex = WidgetAnalytics.getSelectedCityIndex(context);
            // Any exception thrown here or later in this method, for example from an invalid
            // index, is caught below and ends in the retry view.
            WeatherDataObject city = CityListStore.getInstance(context).getCityAt(selectedCityIndex);
            WDOImageMeta imageMeta = city.currentImageMetaData;
            // With no image metadata there is nothing to fetch, so the network error view is
            // shown. That view already includes the retry overlay.
            if (imageMeta == null) {
                Utilities.log(context,  "FREE_WIDGET","image metadata not set - show network error");
                showErrorView(context, RefreshError.NETWORK);
                return;
            }
            // image metadata available
            WeatherDataObject.Units u = UserSettings.getMetricSystem(context) ?
                    WeatherDataObject.Units.METRIC : WeatherDataObject.Units.US;
            String temperature = city.getTemperature(u);
            // An empty temperature is shown as "--".
            temperature = temperature.isEmpty() ? "--" : temperature;

            final int conditionIcon = WeatherAPIHelper.getConditionIcon(
                city.getConditionCode(), WeatherAPIHelper.IconSize.SMALL,
                city.isNight(), context);

            // The metadata colour is used as a grey level for all three channels. For example, 200
            // gives rgb(200, 200, 200), a light grey for the temperature text.
            final int num = imageMeta.getColor();
            final String temp = temperature;
            final int textColor = Color.rgb(num, num, num);
            DateFormat simpleDateFormat = WidgetAnalytics.dateFormat;
            String timeText = "Last updated " + simpleDateFormat.format(new Date());
            // Stale data shows the time of the last refresh, converted to the city's time zone.
            // Fresh data shows the current time. If the stored refresh time is not numeric,
            // Long.parseLong throws and the outer catch shows the retry view.
            final String lastUpdatedText = city.isWeatherDataStale(context) ? "Last updated " +
                    simpleDateFormat.format(CityListStore.getInstance(context).
                    getCalendar(Long.parseLong(city.getLastRefeshed()) ,
                            city.getTimeZone()).getTime()) : timeText;

            // get image
            StorageReference ref = imageMeta.getStorageReference(context, WallpaperDB.WidgetSize.WIDGET_SMALL);
            String imageKey = imageMeta.getRemotePath(WallpaperDB.WidgetSize.WIDGET_SMALL);
            ExecutorService executorService = ((GlobalV)context.getApplicationContext()).getNetworkExecutor();
            // The values the callback needs are copied into final locals first, because the
            // anonymous callback can only capture effectively final variables.
            GlideImageLoader.loadFromFirebase(context, ref, imageKey, executorService ,
                    new GlideImageLoader.GlideImageLoadCallback() {
                        @Override
                        public void onResourceLoaded(Object resource, DataSource source) {
                            // The loaded resource is cast to Bitmap, so any other resource type
                            // would throw ClassCastException here.
                            onBitmapLoaded((Bitmap) resource, source);
                        }        public void onBitmapLoaded(Bitmap bitmap, DataSource source) {
                            // The corner radius is 5 dp converted to pixels for the current screen
                            // density.
                            final Bitmap roundedBitmap = getRoundedBitmap(bitmap, Utilities.dpToPx(5));
                            // update the UI with visible loaded views
                            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.freewidget);
                            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                            remoteViews.setViewVisibility(R.id.transparentOverlay2, View.GONE);
                            remoteViews.setViewVisibility(R.id.renewOverlay, View.GONE);
                            remoteViews.setViewVisibility(R.id.baseRelativeLayout, View.VISIBLE);
                            remoteViews.setImageViewBitmap(R.id.freeWidget, roundedBitmap);
                            remoteViews.setTextColor(R.id.keyline, textColor);
                            // The retry overlay stays visible and bound, so tapping it refreshes
                            // the widget, while tapping the image opens the home screen.
                            remoteViews.setViewVisibility(R.id.retryOverlay, View.VISIBLE);
                            remoteViews.setOnClickPendingIntent(R.id.retryOverlay,
                                    createPendingIntent(context, ClickAction.RETRY));
                            remoteViews.setTextViewText(R.id.textViewyupp, lastUpdatedText);
                            remoteViews.setTextColor(R.id.textViewyupp, ContextCompat.getColor(context, R.color.freeWidgetDrkTextColor));
                            // The spinner follows refreshInProgress as it stands when the image
                            // arrives, so a refresh started during the image load keeps its
                            // indicator.
                            if(isRefreshInProgress()) {
                                remoteViews.setViewVisibility(R.id.loadingView, View.VISIBLE);
                            }else {
                                remoteViews.setViewVisibility(R.id.loadingView, View.GONE);
                            }
                            remoteViews.setViewVisibility(R.id.renewOverlay, View.GONE);
                            remoteViews.setImageViewResource(R.id.firstImageView, conditionIcon);
                            remoteViews.setTextViewText(R.id.keyline, String.format(" %s", temp));
                            remoteViews.setOnClickPendingIntent(R.id.freeWidget,
                                    createPendingIntent(context, ClickAction.Home));

                            appWidgetManager.partiallyUpdateAppWidget(UserSettings.getFreeWidgetId(context), remoteViews);
                            // DataSource.REMOTE is logged as SERVER, and any other source as
                            // LOCAL.
                            String dlText = (source == DataSource.REMOTE)? "SERVER": "LOCAL";
                            Utilities.log(context, "FREE_WIDGET", "updateAppWidgetUI()->" + tag + " download success:"+dlText);
                        }

                        @Override
                        public void onError(Exception e) {
                            Utilities.log(context, "FREE_WIDGET", "updateAppWidgetUI()->" + tag + ": error:"+e.getLocalizedMessage());
                            CrashLogger.recordException(e);
                            showRetryView(context);
                        }
                    });
        } catch (Exception e){
            Utilities.log(context, "FREE_WIDGET", "updateAppWidgetUI()->" + tag + ": error:"+e.getLocalizedMessage());
            CrashLogger.recordException(e);
            showRetryView(context);
        }

    }

    /**
     * A package-visible wrapper around roundCorners, with the radius given in pixels.
     */
    static Bitmap getRoundedBitmap(Bitmap bitmap, int pixels) {
        return roundCorners(bitmap, pixels);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {

        // The skip flag is used once. If it is set, it is cleared and the stored config, id and
        // time are kept; otherwise the config is emptied, the id set to -1 and the time set to 0.
        // The log line reads the values after this change.
        if(UserSettings.getSkipWidgetReset(context)){
            UserSettings.setSkipWidgetReset(context,false);
        }else {
            UserSettings.setFreeWidgetConfig(context, "");
            UserSettings.setFreeWidgetId(context, -1);
            UserSettings.setFreeWidgetTime(context, 0);
        }

        Utilities.log(context, "FREE_WIDGET",
                String.format(Locale.getDefault(),"onDeleted called config %s - %d",
                        UserSettings.getFreeWidgetConfig(context), UserSettings.getFreeWidgetId(context)));
    }

    @Override
    public void onDisabled(Context context) {
        // Only reports the event to WidgetAnalytics and logs the stored config and id; no stored
        // setting is cleared here.
        WidgetAnalytics.onFreeWidgetDisabled(context);
        Utilities.log(context, "FREE_WIDGET", String.format(Locale.getDefault(),
                "onDisabled() called config %s - %d", UserSettings.getFreeWidgetConfig(context),
                UserSettings.getFreeWidgetId(context)));
    }

    @Override
    public void onEnabled(Context context) {
        Utilities.log(context, "FREE_WIDGET", String.format(Locale.getDefault(),
                "onEnabled()"));
        // Marks the free widget as enabled before reporting the event to WidgetAnalytics.
        UserSettings.setFreeWidgetEnabled(context,true);
        WidgetAnalytics.onFreeWidgetEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive passes the standard widget broadcasts (update, deleted, enabled,
        // disabled) to the overrides in this class. The custom actions below are then matched: the
        // click actions ignoring case, and the refresh results exactly.
        super.onReceive(context, intent);
        WidgetAnalytics.logIntent(intent, "FREE_WIDGET_RECEIVE");

        if(intent.getAction()==null){
            Utilities.log(context,"FREE_WIDGET", "Empty intent received");
        } else {
            Utilities.log(context,"FREE_WIDGET", "onReceive action:" + intent.getAction());
            if (intent.getAction().equalsIgnoreCase("IS_FREE_WIDGET_CLICKED")) {
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver context.
                // FLAG_ACTIVITY_CLEAR_TASK makes the home screen start in a fresh task.
                context
                        .startActivity(new Intent(context, HomeActivity.class)
                                .putExtra(AdConfig.EXTRA_FROM_WIDGET, 0)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TASK
                                ));
                UserSettings.incrementCounter(context, "FREE_WIDGET_CLICK_COUNT");

            } else if(intent.getAction().equalsIgnoreCase("IS_RETRY_VIEW_CLICKED")){
                requestRefresh(context,"Free widget");
            } else if (intent.getAction().equalsIgnoreCase("IS_EXPIRED_VIEW_CLICKED")) {
                // The configure activity receives EXTRA_RENEW set to true and the stored widget
                // id, not the extras carried by the click intent.
                Bundle extras = new Bundle();
                extras.putBoolean(AdConfig.EXTRA_RENEW, true);
                extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, UserSettings.getFreeWidgetId(context));
                Intent config = new Intent(context, FreeAppWidgetConfigureActivity.class)
                        .putExtras(extras)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        );
                context.startActivity(config);
            }  else if (intent.getAction().equals("WIDGET_REFRESH_ERROR")){
                // The spinner is hidden and the flag cleared before the UI update, so the content
                // view's isRefreshInProgress check hides the spinner too.
                hideLoadingIndicator(context);
                refreshInProgress = false;
                // show error view
                String enumId = intent.getStringExtra("errorType");
                // A missing errorType falls back to EXCEPTION. A name that matches no RefreshError
                // makes valueOf throw IllegalArgumentException before the UI is updated.
                RefreshError error = enumId != null ? RefreshError.valueOf(enumId) : RefreshError.EXCEPTION;
                updateAppWidgetUI(context, error, "refresh_error");
            } else if(intent.getAction().equals("WIDGET_REFRESH_SUCCESS")){
                // The same order applies as in the error branch: first clear the loading state,
                // then redraw with no error.
                hideLoadingIndicator(context);
                refreshInProgress = false;
                // update image
                updateAppWidgetUI(context, RefreshError.NONE, "refresh_success");
            }
        }

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        updateAppWidgetUI(context, RefreshError.NONE, "onUpdate()");
    }
}
