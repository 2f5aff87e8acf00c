// Stands in for OneSignal (com.onesignal:OneSignal), the push service, in one class for both APIs the code calls:
// 3.x (tags, ids) and 5.x (initWithContext, notifications, user). No push service is reached: the user and push
// subscription ids are local ids made in this process, tags are kept here, and the notification permission is the
// platform's.
package com.onesignal;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.onesignal.notifications.INotificationsManager;
import com.onesignal.user.IUserManager;
import com.onesignal.user.subscriptions.IPushSubscription;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.UUID;

public class OneSignal {
    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public interface GetTagsHandler {
        void tagsAvailable(JSONObject tags);
    }

    private static final String ONESIGNAL_ID = UUID.randomUUID().toString();
    private static final String SUBSCRIPTION_ID = UUID.randomUUID().toString();
    private static final JSONObject tags = new JSONObject();
    private static Context appContext;

    public static void initWithContext(Context context, String appId) {
        appContext = context.getApplicationContext();
    }

    public static INotificationsManager getNotifications() {
        return () -> appContext != null && NotificationManagerCompat.from(appContext).areNotificationsEnabled();
    }

    public static IUserManager getUser() {
        return new IUserManager() {
            @Override
            public String getExternalId() {
                return "";
            }

            @Override
            public String getOnesignalId() {
                return ONESIGNAL_ID;
            }

            @Override
            public IPushSubscription getPushSubscription() {
                return () -> SUBSCRIPTION_ID;
            }
        };
    }

    public static void sendTags(JSONObject keyValues) {
        synchronized (tags) {
            for (Iterator<String> keys = keyValues.keys(); keys.hasNext(); ) {
                String key = keys.next();
                try {
                    // An empty-string value is stored as it is here, while OneSignal deletes a tag
                    // sent with an empty value.
                    tags.put(key, keyValues.get(key));
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
    }

    public static void getTags(GetTagsHandler handler) {
        JSONObject copy;
        synchronized (tags) {
            try {
                copy = new JSONObject(tags.toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        // The handler runs at once on the caller's thread, while OneSignal 3.x calls it later, off
        // the main thread.
        handler.tagsAvailable(copy);
    }

    public static void idsAvailable(IdsAvailableHandler handler) {
        handler.idsAvailable(ONESIGNAL_ID, SUBSCRIPTION_ID);
    }
}
