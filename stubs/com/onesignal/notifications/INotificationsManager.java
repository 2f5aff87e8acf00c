// Stands in for OneSignal 5.x's INotificationsManager (com.onesignal:OneSignal).
package com.onesignal.notifications;

public interface INotificationsManager {
    boolean getPermission();
}
