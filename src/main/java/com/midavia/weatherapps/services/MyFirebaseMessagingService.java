/*
 * Receives Firebase Cloud Messaging callbacks: incoming messages get only the base class handling,
 * and each new registration token is saved in UserSettings under the key push_token.
 */
package com.midavia.weatherapps.services;

import app.core.UserSettings;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        UserSettings.setStringValue(getApplicationContext(), "push_token", token);
    }
}
