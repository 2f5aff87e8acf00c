// Stand-in for Firebase Performance URL instrumentation: the connection is handed back as it is, untraced.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }
}
