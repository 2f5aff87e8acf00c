// Stands in for OneSignal 5.x's IPushSubscription (com.onesignal:OneSignal): this device's push subscription.
package com.onesignal.user.subscriptions;

public interface IPushSubscription {
    String getId();
}
