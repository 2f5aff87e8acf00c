/*
 * Sets a data agreement value in user_settings, launches OnBoardActivity with the package's launch
 * intent, and builds HomeActivity from the intent it queues. After one idle, the stored push token
 * must equal the one FirebaseMessaging returns, and the job scheduler must hold job 1 for
 * SyncUserDataService. The shadow scheduler only records jobs, so the test runs onHandleWork
 * itself after setting a premium entitlement, then expects the user to have a subscription.
 */
package com.midavia.weatherapps.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.core.AppKeys;
import app.core.UserSettings;

import com.google.firebase.messaging.FirebaseMessaging;
import com.midavia.weatherapps.ProcessState;
import com.midavia.weatherapps.features.home.HomeActivity;
import com.midavia.weatherapps.features.onboarding.OnBoardActivity;
import com.revenuecat.purchases.Purchases;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What home starts when it opens: the push token for the developer screen, and the entitlement sync, a job that
 * the system runs (here the test, for the host's job scheduler only keeps it).
 */
@RunWith(RobolectricTestRunner.class)
public class SyncUserDataServiceTest {
    /**
     * Kept in a field so leave() can close it after the test.
     */
    private ActivityController<HomeActivity> home;

    @After
    public void leave() {
        // Closing home, clearing the test purchase and resetting process state after each run keep
        // paid state from reaching other tests.
        home.close();
        Purchases.setPaidForTest(null, null);
        ProcessState.reset();
    }

    @Test
    public void openingHomeStoresThePushTokenAndQueuesTheSyncThatMakesAPaidCustomerPaid() {
        ProcessState.reset();
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("user_settings", Context.MODE_PRIVATE).edit().putString("data_agreement_date", "1700000000").commit();
        Activity launcher = Robolectric.buildActivity(OnBoardActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), UserSettings.getPushToken(app));

        assertEquals(SyncUserDataService.class.getName(), shadowOf(app.getSystemService(JobScheduler.class)).getPendingJob(1).getService().getClassName());
        // The entitlement is set only after the job is queued, so only the sync run by hand here
        // sees the paid state.
        Purchases.setPaidForTest(AppKeys.ENTITLEMENT_PREMIUM, "premium_monthly");
        Robolectric.buildService(SyncUserDataService.class).create().get().onHandleWork(new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UserSettings.hasSubscription(app));
    }
}
