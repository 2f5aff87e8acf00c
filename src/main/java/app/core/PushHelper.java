/*
 * Push notification setup built on Firebase Cloud Messaging and UserSettings. It creates a
 * high-importance channel, stores the device token, decides whether to ask for notification
 * permission, and keeps the topic subscription matched to the user's paid state. The subscription
 * reflects the paid state only as of the last updateTopicSubscription call.
 */
package app.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.midavia.weatherapps.R;

public abstract class PushHelper {
    private static String logTag = "FCMHelper";

    public static void createNotificationChannel(Context context, String channelName, String channelId) {
        // Notification channels exist only from Android 8.0 (API 26); on older versions nothing is
        // created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("Content Updates");
            notificationChannel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify), new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableVibration(true);
            // The pattern alternates wait and vibrate durations in milliseconds, starting with a
            // 100 ms wait.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            notificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    public static void fetchFcmToken(Context context) {
        // The token arrives asynchronously; only a successful result is stored under "push_token",
        // and a failure leaves any earlier token in place.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Log.w(logTag, "Fetching FCM registration token failed", task.getException());
                return;
            }

            UserSettings.setStringValue(context, "push_token", task.getResult());
        });
    }

    public static boolean shouldShowNotificationPrompt(Context context) {
        // True only when notifications are off, the device runs Android 13 (API 33) or later,
        // where posting needs a runtime permission, and the "push_notif_prompt_consumed" flag is
        // unset.
        return !NotificationManagerCompat.from(context).areNotificationsEnabled() &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                !UserSettings.getBooleanOrDefault(context, "push_notif_prompt_consumed", false);
    }

    public static void updateTopicSubscription(Context context) {
        String freeTopic = String.format("%s_free", "bub");
        String paidTopic = String.format("%s_paid", "bub");

        // Unsubscribes from the other topic before subscribing, so once both asynchronous requests
        // finish a paid user is on "bub_paid" alone.
        if (UserSettings.isPaidUser(context)) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(freeTopic);
            FirebaseMessaging.getInstance().subscribeToTopic(paidTopic);
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(paidTopic);
            FirebaseMessaging.getInstance().subscribeToTopic(freeTopic);
        }
    }


}
