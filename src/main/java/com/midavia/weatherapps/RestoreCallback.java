/*
 * Handles the outcome of a purchase restore started from SettingsFragment: an error reports
 * failure, logs an analytics event with the message and shows the message to the user, while a
 * received result first syncs entitlements and then reports success only if stored settings show
 * any purchase, a subscription or removed ads.
 */
package com.midavia.weatherapps;

import app.core.EntitlementSync;
import app.core.UserSettings;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;
import com.midavia.weatherapps.utils.Utilities;

class RestoreCallback implements ReceiveCustomerInfoCallback {
    final SettingsFragment settings;

    RestoreCallback(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public void onError(PurchasesError e) {
        // Reporting failure also dismisses the progress dialog the fragment opened before
        // restoring.
        SettingsFragment.notifyRestoreFailed(settings);
        //Send data to firebase for tracking of errors
        Bundle bundle = new Bundle();
        bundle.putString("error_description", e.getMessage());
        bundle.putString("screen", "settings");
        FirebaseAnalytics.getInstance(settings.getActivity()).logEvent("rev_cat_restore_error", bundle);
        Utilities.showMessage(settings.getActivity(), e.getMessage(), false);
    }


    @Override
    public void onReceived(CustomerInfo customerInfo) {
        EntitlementSync.syncEntitlements(settings.getActivity(), customerInfo, "Settings");
        // Success is judged from settings written by syncEntitlements, so the sync must run first;
        // an empty purchase list, no subscription and ads not removed give the failure dialog.
        if (UserSettings.getPurchases(settings.getActivity()).size() > 0 || UserSettings.hasSubscription(settings.getActivity()) || UserSettings.hasRemovedAds(settings.getActivity())) {
            SettingsFragment.notifyRestoreSucceeded(settings);
        } else {
            SettingsFragment.notifyRestoreFailed(settings);
        }
    }
}
