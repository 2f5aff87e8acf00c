/*
 * Copies purchase state from the RevenueCat SDK into stored settings. logEntitlements only writes
 * diagnostic lines under the "REVCAT" tag, each prefixed with the caller's trace text.
 * syncEntitlements reads the CustomerInfo entitlements and writes three things through
 * UserSettings: the premium flag, the secondary flag and the set of other active entitlement
 * identifiers. When premium is not active and a shuffle background is set, it also resets the
 * background and back-dates each city's refresh time. Finally it raises a local broadcast for
 * billing issues and refreshes push topics when the premium flag changed.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.models.Transaction;
import com.midavia.weatherapps.backend.weatherapi.model.WeatherDataObject;
import com.midavia.weatherapps.utils.Utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.map.literals.CityListStore;

public abstract class EntitlementSync {
    /**
     * Reads the same CustomerInfo as syncEntitlements but changes no state. Each section logs one
     * line per item, so an empty collection adds nothing beyond the explicit EMPTY ENTITLEMENTS
     * line.
     */
    public static void logEntitlements(Context ctx, CustomerInfo customerInfo, String trace) {
        Utilities.log(ctx,"REVCAT",trace+" REVCAT BYPASS ACTIVE");
        Map<String, EntitlementInfo> entitlements = customerInfo.getEntitlements().getAll();
        Utilities.log(ctx,"REVCAT",trace+" user Id:"+Purchases.getSharedInstance().getAppUserID());
        if (entitlements.isEmpty()) {
            Utilities.log(ctx,"REVCAT",trace+" EMPTY ENTITLEMENTS");
        } else {
            Set<String> keys = entitlements.keySet();
            for (String key : keys) {
                EntitlementInfo ent = entitlements.get(key);
                Utilities.log(ctx,"REVCAT",trace+" ENT:" + key + "->" + ent.toString());
            }
        }
            Set<String> purchasedSkus = customerInfo.getAllPurchasedSkus();
            for (String sku:purchasedSkus) {
                Utilities.log(ctx,"REVCAT",trace+" SKU:"+sku);
            }

            List<Transaction> nonSubscriptionTransactions = customerInfo.getNonSubscriptionTransactions();
            for (Transaction nct:nonSubscriptionTransactions) {
                String tpl = trace+" NCP->productId:%s purchaseDate:%s revCatId";
                String msg = String.format(tpl, nct.getProductId(), nct.getPurchaseDate().toString(), nct.getRevenuecatId());
                Utilities.log(ctx,"REVCAT",msg);
            }

        Set<String> subs = customerInfo.getActiveSubscriptions();
        for (String sub:subs) {
            Utilities.log(ctx,"REVCAT",trace+" ACTIVE SUB:"+sub);
        }
    }

    /**
     * Every run overwrites the stored flags and the entitlement set from the given CustomerInfo. A
     * CustomerInfo with no entitlements therefore stores premium false, secondary false and an
     * empty set.
     */
    public static void syncEntitlements(Context ctx, CustomerInfo customerInfo,String trace) {


        Map<String, EntitlementInfo> entitlements = customerInfo.getEntitlements().getAll();
        Utilities.log(ctx,"REVCAT",trace+" user Id:"+Purchases.getSharedInstance().getAppUserID());
        if (entitlements.isEmpty()) {
            Utilities.log(ctx,"REVCAT",trace+" EMPTY ENTITLEMENTS");
        }

        // smthChanged records only a change of the premium flag and gates the push-topic update at
        // the end. showPopup records a billing issue on either entitlement.
        boolean smthChanged=false;
        boolean showPopup=false;

        if (entitlements.containsKey(AppKeys.ENTITLEMENT_PREMIUM)) {
            EntitlementInfo entitlementInfo = entitlements.get(AppKeys.ENTITLEMENT_PREMIUM);
            boolean isActive=entitlementInfo.isActive();

            // Compared before setFlagE overwrites the stored value; doing the write first would
            // always make the two equal.
            if (isActive!=UserSettings.getFlagE(ctx)) {
                smthChanged=true;
            }
            UserSettings.setFlagE(ctx, isActive);
            // getBackgroundStyle returns the alias-mapped name, so the "-shuffle" test runs on the
            // mapped style; the reset value "bub-original" is also that getter's default.
            if (!isActive && UserSettings.getBackgroundStyle(ctx).contains("-shuffle")) {
                UserSettings.setBackgroundStyle(ctx, "bub-original");
                // The cast requires getCities to return an ArrayList at runtime, otherwise a
                // ClassCastException is thrown here.
                ArrayList<WeatherDataObject> cities = (ArrayList<WeatherDataObject>) CityListStore.getInstance(ctx).getCities();
                for (WeatherDataObject city:cities) {
                    // one hour back, so the city is refreshed
                    long t = Calendar.getInstance().getTimeInMillis() - 3600000L;
                    city.setLastRefeshed(Long.toString(t));
                }
            }

            entitlementInfo.getUnsubscribeDetectedAt();
            // A non-null billing-issue time asks for the expiration alert whether or not the
            // entitlement is still active.
            if (entitlementInfo.getBillingIssueDetectedAt()!=null) {
                showPopup=true;
            }
        } else {
            // A missing premium entitlement is handled like an inactive one, but this branch never
            // sets smthChanged, so no push-topic update follows from it.
            UserSettings.setFlagE(ctx,false);
            if (UserSettings.getBackgroundStyle(ctx).contains("-shuffle")) {
                UserSettings.setBackgroundStyle(ctx, "bub-original");
                ArrayList<WeatherDataObject> cities = (ArrayList<WeatherDataObject>) CityListStore.getInstance(ctx).getCities();
                for (WeatherDataObject city:cities) {
                    // Same back-dating as the branch above, stored as a decimal string of epoch
                    // milliseconds; for example, now = 1000000000000 stores "999996400000".
                    long t = Calendar.getInstance().getTimeInMillis() - 3600000L;
                    city.setLastRefeshed(Long.toString(t));
                }
            }
        }


        // Written under a raw key through setBooleanByKey; getFlagF reads the same key back.
        if (entitlements.containsKey(AppKeys.ENTITLEMENT_SECONDARY)) {
            EntitlementInfo entitlementInfo = entitlements.get(AppKeys.ENTITLEMENT_SECONDARY);
            boolean isActive=entitlementInfo.isActive();
            UserSettings.setBooleanByKey(ctx, AppKeys.KEY_SECONDARY_ACTIVE, isActive);
            entitlementInfo.getUnsubscribeDetectedAt();
            if (entitlementInfo.getBillingIssueDetectedAt()!=null) {
                showPopup=true;
            }
        } else {
            UserSettings.setBooleanByKey(ctx, AppKeys.KEY_SECONDARY_ACTIVE, false);
        }

        // Collects the identifiers of active entitlements other than the two handled above and
        // drops inactive ones. The exclusion compares identifiers ignoring case, while the
        // containsKey checks above are case-sensitive.
        Set<String> keys = entitlements.keySet();
        Set newEntList = new HashSet();
        for (String key : keys) {
            EntitlementInfo ent = entitlements.get(key);
            String id = ent.getIdentifier();
            boolean active = ent.isActive();
            if (!id.equalsIgnoreCase(AppKeys.ENTITLEMENT_PREMIUM) && !id.equalsIgnoreCase(AppKeys.ENTITLEMENT_SECONDARY)) {
                if (active) {
                    newEntList.add(id);
                }
            }
            // Every entitlement is logged, including premium and secondary.
            Utilities.log(ctx,"REVCAT",trace+" ENT:" + ent);
        }

        // Replaces the whole stored set; getMappedSetC applies the alias mapping when the set is
        // read back.
        UserSettings.setStringSetC(ctx, newEntList);
        // The broadcast stays inside the app process, so only receivers registered with
        // LocalBroadcastManager for this action get it.
        if (showPopup) {
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("show_subscription_expiration_alert"));
        }
        if (smthChanged) {
            // Runs last, after setFlagE, so the stored premium flag already holds the new value
            // when topics are updated.
            PushHelper.updateTopicSubscription(ctx);
        }
    }
}
