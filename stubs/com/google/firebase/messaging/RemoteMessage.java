// Stand-in for a Firebase Cloud Messaging message.
package com.google.firebase.messaging;

public class RemoteMessage {
}
