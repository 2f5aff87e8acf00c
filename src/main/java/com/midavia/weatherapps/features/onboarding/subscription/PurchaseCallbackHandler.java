/*
 * Passes the result of a store purchase back to the subscription screen. On success it closes the
 * progress dialog, sets two purchase markers in UserSettings and gives the transaction to the
 * fragment to save and announce. On failure it shows and logs the error, unless the user
 * cancelled.
 */
package com.midavia.weatherapps.features.onboarding.subscription;

import app.core.UserSettings;
import app.core.AdConfig;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.models.StoreTransaction;
import com.midavia.weatherapps.utils.Utilities;

class PurchaseCallbackHandler implements PurchaseCallback {
    final SubscriptionFragment fragment;
    PurchaseCallbackHandler(final SubscriptionFragment subscriptionFragment) {
        fragment = subscriptionFragment;
    }

    @Override
    public void onCompleted(@NonNull StoreTransaction storeTransaction, @NonNull CustomerInfo customerInfo) {
        // The progress dialog opened when the purchase started is closed first in both callbacks.
        fragment.dismissProgress();
        UserSettings.setFlagE(fragment.requireContext(), true);
        UserSettings.setBooleanByKey(fragment.requireContext(), AdConfig.PURCHASE_COMPLETED, true);
        fragment.saveAndAnnouncePurchase(storeTransaction);
    }

    @Override
    public void onError(@NonNull PurchasesError purchasesError, boolean userCancelled) {
        fragment.dismissProgress();
        // A user cancel only closes the progress dialog, with no message and no analytics event.
        if(!userCancelled) {
            Utilities.showMessage(fragment.context, purchasesError.getMessage(),
                    true);

            Bundle bundle = new Bundle();
            bundle.putString("error_description", purchasesError.getMessage());
            bundle.putString("screen", "subscription");
            fragment.analytics.logEvent("rev_cat_purchase_error", bundle);
        }
        return;
    }
}
