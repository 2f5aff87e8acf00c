package com.google.firebase.messaging;

// Stand-in for a Firebase Cloud Messaging message.
public class RemoteMessage {
}
