/*
 * A Robolectric test that opens FreeAppWidgetConfigureActivity with no subscription and walks
 * through its paywall fragment. After clearing ProcessState and the Purchases paid state and
 * storing an agreement date, it idles the main looper so the fragment in fragment_container is
 * shown. It then reads the price, taps the purchase and then the link. Views are reached by child
 * position (the third child of card_container, the third child of the root), so a change in those
 * layouts' order breaks the test.
 */
package widget.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.core.UserSettings;

import com.midavia.weatherapps.R;
import com.midavia.weatherapps.features.onboarding.subscription.SubscriptionFragment;
import com.midavia.weatherapps.widget.freewidgetconfig.FreeAppWidgetConfigureActivity;

import com.midavia.weatherapps.ProcessState;
import com.revenuecat.purchases.Purchases;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Setting up a widget without a subscription shows the widget paywall priced from the catalog; its
 * purchase fails on a store with nothing to sell, and its link opens the full paywall in its place.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetSubscriptionFragmentTest {

    @Test
    public void unpaidWidgetSetupShowsThePaywallWhosePurchaseFails() {
        ProcessState.reset();
        Purchases.setPaidForTest(null, null);
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("user_settings", Context.MODE_PRIVATE).edit().putString("data_agreement_date", "1700000000").commit();
        // Id 7 is only an extra; no widget is created for it, since only the configure screen's
        // fragments are examined.
        Intent intent = new Intent(app, FreeAppWidgetConfigureActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        AppCompatActivity activity = Robolectric.buildActivity(FreeAppWidgetConfigureActivity.class, intent).setup().get();
        // Runs what the activity posted to the main looper, so the fragment is in place before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup root = (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        // the catalog's annual package with its 7-day trial
        assertEquals("7 DAY free, then renews", ((TextView) root.findViewById(R.id.price_text)).getText().toString());
        ViewGroup card = root.findViewById(R.id.card_container);
        // The third child of the card container is the one tapped to buy.
        card.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The toast names the product the store failed on, premium_annual, and no subscription is
        // recorded afterwards.
        assertEquals("The store has no purchase to complete for premium_annual", ShadowToast.getTextOfLatestToast());
        assertFalse(UserSettings.hasSubscription(activity));

        // The third child of the root is the link; after it is tapped, fragment_container holds a
        // SubscriptionFragment in place of the widget paywall.
        root.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SubscriptionFragment);
    }
}
