/*
 * Runs user-data syncing as queued background work: enqueue submits under job id 1, and
 * onHandleWork ignores the intent's contents and calls HomeActivity.syncUserData with the
 * application context.
 */
package com.midavia.weatherapps.services;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.midavia.weatherapps.features.home.HomeActivity;

public class SyncUserDataService extends JobIntentService{
    public static void enqueue(Context context, Intent work) {
        enqueueWork(context, SyncUserDataService.class, 1, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        HomeActivity.syncUserData(getApplicationContext());
    }
}
