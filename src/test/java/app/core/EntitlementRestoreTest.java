/*
 * Robolectric test that runs a purchase restore through the purchases SDK and feeds the result to
 * EntitlementSync. It then checks the flags UserSettings reports and the messaging topic log. A
 * second restore with no paid entitlement must clear the subscription flag again.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesConfiguration;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * A restore stores the premium flag once; the settings screen, the theme store and the push topics
 * read it under their own names, until a restore finds it gone.
 */
@RunWith(RobolectricTestRunner.class)
public class EntitlementRestoreTest {

    private static CustomerInfo restore() {
        // A one-element array lets the anonymous callback store a result that the enclosing method
        // can return.
        CustomerInfo[] received = new CustomerInfo[1];
        Purchases.getSharedInstance().restorePurchases(new ReceiveCustomerInfoCallback() {
            @Override
            public void onReceived(CustomerInfo customerInfo) {
                received[0] = customerInfo;
            }

            @Override
            public void onError(PurchasesError error) {
            }
        });
        // Draining the main looper delivers any posted callback before the result is read; on
        // error nothing is stored and null is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return received[0];
    }

    @Test
    public void restoredPremiumIsReadUnderTheScreensNamesUntilItIsGone() {
        Context ctx = RuntimeEnvironment.getApplication();
        Purchases.configure(new PurchasesConfiguration.Builder(ctx, "key").appUserID("user-1").build());
        Purchases.setPaidForTest(AppKeys.ENTITLEMENT_PREMIUM, "premium_monthly");

        EntitlementSync.syncEntitlements(ctx, restore(), "Settings");
        assertTrue(UserSettings.hasSubscription(ctx));
        assertTrue(UserSettings.isPremium(ctx));
        // Premium does not imply ad-free: only the premium entitlement was marked as paid.
        assertFalse(UserSettings.isAdFree(ctx));
        // The second log line under the FirebaseMessaging tag must be the topic subscription.
        assertEquals("subscribed to bub_paid", ShadowLog.getLogsForTag("FirebaseMessaging").get(1).msg);

        Purchases.setPaidForTest(null, null);
        EntitlementSync.syncEntitlements(ctx, restore(), "Settings");
        assertFalse(UserSettings.hasSubscription(ctx));
    }
}
