/*
 * Adds SubscriptionFragment with the HOME entry point to a bare AppCompatActivity, then reads its
 * price views after one main-looper idle. ProcessState.reset() and Purchases.setPaidForTest(null,
 * null) clear process-wide state first, so no earlier test leaves the user paid. Picking the
 * lifetime card and subscribing must end in a toast naming premium_lifetime, with no subscription
 * recorded and no progress dialog left.
 */
package com.midavia.weatherapps.features.onboarding.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.core.UserSettings;

import com.midavia.weatherapps.ProcessState;
import com.revenuecat.purchases.Purchases;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import widget.subscription.SubscriptionEntryPoint;

/**
 * The paywall prices its cards from the offerings catalog; the store has nothing to sell, so a
 * purchase fails and the user stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionFragmentTest {

    @Test
    public void showsTheCatalogOfferingsAndAFailedPurchaseLeavesTheUserUnpaid() {
        ProcessState.reset();
        Purchases.setPaidForTest(null, null);
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        SubscriptionFragment fragment = (SubscriptionFragment) SubscriptionFragment.newInstance(SubscriptionEntryPoint.HOME, 0);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("$2.99", fragment.monthPriceTv.getText().toString());
        assertEquals("$19.99", fragment.yearPriceTv.getText().toString());
        assertEquals("$39.99", fragment.lifetimePriceTv.getText().toString());
        // The yearly per-month figure is $19.99 divided by 12, which is about $1.666, shown
        // rounded to $1.67.
        assertEquals("$1.67 per month", fragment.perMonthYear.getText().toString());
        // annual is chosen first and carries the catalog's 7-day trial
        assertEquals("7 day free", fragment.trialTimeTv.getText().toString());
        assertEquals("Free trial, then $19.99/year", fragment.descriptionTextview.getText().toString());
        assertEquals(View.GONE, fragment.monthSalePrice.getVisibility());

        // Choosing the lifetime card swaps the trial line for one-time wording.
        fragment.lifetimeContainer.performClick();
        assertEquals("One-time purchase", fragment.trialTimeTv.getText().toString());

        fragment.subscribeButton.performClick();
        // The purchase outcome arrives through the main looper, so it must be idled before reading
        // the toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The store has no purchase to complete for premium_lifetime", ShadowToast.getTextOfLatestToast());
        assertFalse(UserSettings.hasSubscription(activity));
        // A null progress dialog shows none is left open once the purchase has failed.
        assertNull(fragment.progressDialog);
    }
}
