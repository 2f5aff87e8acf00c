/*
 * Runs one widget refresh as a WorkManager job, blocking its worker thread until WidgetRefresh
 * answers through its listener or 30 seconds pass. The listener stores its outcome in a
 * one-element array and releases a CountDownLatch of count one. doWork then returns that Result:
 * success, retry for NETWORK errors, or failure otherwise. Every outcome, including timeout and
 * interruption, is also broadcast to the provider class of the active widget with an errorType
 * extra.
 */
package com.midavia.weatherapps.widget.widgetUtils;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.core.CrashLogger;

import com.midavia.weatherapps.utils.Utilities;
import com.midavia.weatherapps.widget.freewidgetconfig.FreeAppWidget;
import com.midavia.weatherapps.widget.premiumwidgetconfig.PremiumAppWidget;

import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class WeatherUpdateWorker extends Worker {

  private final Random random = new Random();

  public WeatherUpdateWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
    super(appContext, workerParams);
    Utilities.logDebug(appContext, "WIDGET_UPDATE_WORKER", "Worker initialized with ID: " + getId().toString());
  }

  /**
   * Lets the anonymous listener in doWork reach the given worker's private sendBroadcast.
   */
  static void broadcastStatus(WeatherUpdateWorker worker, Context context, String action, WidgetRefresh.RefreshError errorType) {
    worker.sendBroadcast(context, action, errorType);
  }

  // Broadcast status to widgets
  private void sendBroadcast(@NonNull Context context, String action, WidgetRefresh.RefreshError errorType) {
     // PremiumAppWidget is targeted whenever the free widget is not active, including when no
     // widget is active.
     boolean isPremium =  WidgetAnalytics.isFreeWidgetActive(context)? false : true;
    Class<?> phoneAppWidget = isPremium ? PremiumAppWidget.class : FreeAppWidget.class;
    Intent intent = new Intent(context, phoneAppWidget);
    intent.setAction(action);
    // The enum constant's name is sent as a string, for example NONE on success or NETWORK on
    // timeout.
    intent.putExtra("errorType", errorType.name());
    context.sendBroadcast(intent);
  }



  @NonNull
  @Override
  public Result doWork() {
    // Retrieve input data
    String refreshType = getInputData().getString("tag");
    Context context = getApplicationContext();
    String workId = getId().toString();

    // Log start of work
    Utilities.logDebug(context, "WIDGET_UPDATE_WORKER", String.format("Starting work ID: %s, Tag: %s", workId, refreshType));

    // Synchronize execution with WidgetRefresh
    final CountDownLatch latch = new CountDownLatch(1);
    // A one-element array gives the anonymous listener a slot it can write, since captured locals
    // must be effectively final.
    final Result[] workResult = new Result[1];

    WidgetRefresh.refresh(context, refreshType, new WidgetRefresh.WidgetRefreshListener() {
      @Override
      public void onSuccess(String data) {
        Utilities.logDebug(context, "WIDGET_UPDATE_WORKER", String.format("Work ID: %s completed successfully", workId));
        workResult[0] = Result.success();
        broadcastStatus(WeatherUpdateWorker.this, context, "WIDGET_REFRESH_SUCCESS", WidgetRefresh.RefreshError.NONE);
        latch.countDown();
      }

      @Override
      public void onFailure(WidgetRefresh.RefreshError errorType, Exception e) {
        CrashLogger.recordException(e);
        String resultType;
        if (errorType == WidgetRefresh.RefreshError.NETWORK) {
          // Only NETWORK errors ask WorkManager to retry; EXPIRED, DATABASE and EXCEPTION end the
          // job as failures.
          workResult[0] = Result.retry();
          resultType = "RETRY";
        } else {
          workResult[0] = Result.failure();
          resultType = "FAILURE";
        }
        Utilities.logDebug(context, "WIDGET_UPDATE_WORKER", String.format("Work ID: %s failed with %s - Error type: %s, Message: %s",
                workId, resultType, errorType, e.getLocalizedMessage()));
        broadcastStatus(WeatherUpdateWorker.this, context, "WIDGET_REFRESH_ERROR", errorType);
        latch.countDown();
      }
    });

    // Add a 30-second timeout to avoid indefinite blocking
    try {
      // If refresh called the listener before this line, the latch is already at zero and await
      // returns true at once.
      boolean completed = latch.await(30, TimeUnit.SECONDS);
      if (!completed) {
        Utilities.logDebug(context, "WIDGET_UPDATE_WORKER", String.format("Work ID: %s timed out after 30 seconds", workId));
        sendBroadcast(context, "WIDGET_REFRESH_ERROR", WidgetRefresh.RefreshError.NETWORK);
        // A timeout is broadcast as a NETWORK error but returned as failure, so WorkManager does
        // not retry it.
        return Result.failure();
      }
      Utilities.logDebug(context, "WIDGET_UPDATE_WORKER", String.format("Work ID: %s completed with result: %s", workId, workResult[0]));
    } catch (InterruptedException e) {
      Utilities.logDebug(context, "WIDGET_UPDATE_WORKER", String.format("Work ID: %s interrupted: %s", workId, e.getLocalizedMessage()));
      sendBroadcast(context, "WIDGET_REFRESH_ERROR", WidgetRefresh.RefreshError.EXCEPTION);
      // Interruption is broadcast as EXCEPTION and ends the job as a failure.
      return Result.failure();
    }

    // Reached only after the latch opened, and each listener method sets workResult[0] before
    // counting down, so it is not null here.
    return workResult[0];
  }
}
