// Stands in for OneSignal 5.x's IUserManager (com.onesignal:OneSignal): the ids of the current user.
package com.onesignal.user;

import com.onesignal.user.subscriptions.IPushSubscription;

public interface IUserManager {
    String getExternalId();

    String getOnesignalId();

    IPushSubscription getPushSubscription();
}
