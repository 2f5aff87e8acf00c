// Stand-in for the Firestore Source: read from the server or from the local cache only.
package com.google.firebase.firestore;

public enum Source {
    SERVER,
    CACHE
}
