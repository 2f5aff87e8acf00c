// Stands in for RevenueCat's Purchases (com.revenuecat:purchases), the billing service. There is no store here:
// offerings come from the catalog stubs/data/offerings.json, the customer is unpaid (no active entitlement),
// a purchase fails as a store with nothing to buy would, and a restore finds no purchase. Only a test may mark the
// customer paid, through setPaidForTest.
package com.revenuecat.purchases;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.UUID;

public class Purchases {
    private static Purchases sharedInstance;
    private static boolean debugLogs;
    private static String paidEntitlement;
    private static String paidProduct;

    private final String appUserID;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Purchases(String appUserID) {
        this.appUserID = appUserID;
    }

    public static void setDebugLogsEnabled(boolean enabled) {
        debugLogs = enabled;
    }

    public static synchronized Purchases configure(PurchasesConfiguration configuration) {
        String id = configuration.appUserID;
        sharedInstance = new Purchases(id == null || id.isEmpty() ? "$RCAnonymousID:" + UUID.randomUUID().toString().replace("-", "") : id);
        log("configured for " + sharedInstance.appUserID);
        return sharedInstance;
    }

    public static synchronized Purchases getSharedInstance() {
        if (sharedInstance == null) {
            throw new IllegalStateException("Purchases is not configured: call Purchases.configure first");
        }
        return sharedInstance;
    }

    /** For tests only: the customer owns productId, which grants entitlementId; a null entitlementId makes it unpaid again. */
    public static synchronized void setPaidForTest(String entitlementId, String productId) {
        paidEntitlement = entitlementId;
        paidProduct = entitlementId == null ? null : productId;
    }

    public String getAppUserID() {
        return appUserID;
    }

    public void collectDeviceIdentifiers() {
        // Only logs, unlike RevenueCat, which collects device identifiers for its backend.
        log("device identifiers are not collected: no backend");
    }

    public void getOfferings(ReceiveOfferingsCallback callback) {
        try {
            // Reads the catalog on the calling thread from a path relative to the working
            // directory, where RevenueCat loads offerings from its backend; any read or parse
            // failure goes to onError.
            Offerings offerings = new Offerings(new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/offerings.json")), StandardCharsets.UTF_8)));
            mainHandler.post(() -> callback.onReceived(offerings));
        } catch (Exception e) {
            PurchasesError error = new PurchasesError("Offerings catalog could not be read: " + e);
            mainHandler.post(() -> callback.onError(error));
        }
    }

    public void getCustomerInfo(ReceiveCustomerInfoCallback callback) {
        CustomerInfo customerInfo = currentCustomerInfo();
        mainHandler.post(() -> callback.onReceived(customerInfo));
    }

    /** A restore asks the store for the customer's purchases: it finds only what the customer owns. */
    public void restorePurchases(ReceiveCustomerInfoCallback callback) {
        getCustomerInfo(callback);
    }

    public void purchasePackage(Activity activity, Package packageToPurchase, PurchaseCallback callback) {
        String productId = packageToPurchase.getProduct().getId();
        // Every purchase fails with userCancelled false and never reaches onCompleted, unlike
        // RevenueCat, which opens the store's purchase flow on the activity.
        PurchasesError error = new PurchasesError(productId.equals(currentCustomerInfo().paidProduct)
                ? "The product is already active for the user: " + productId
                : "The store has no purchase to complete for " + productId);
        log(error.getMessage());
        mainHandler.post(() -> callback.onError(error, false));
    }

    private static synchronized CustomerInfo currentCustomerInfo() {
        return new CustomerInfo(paidEntitlement, paidProduct);
    }

    private static void log(String message) {
        if (debugLogs) {
            Log.d("Purchases", message);
        }
    }
}
