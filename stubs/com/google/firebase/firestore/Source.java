package com.google.firebase.firestore;

// Stand-in for the Firestore Source: read from the server or from the local cache only.
public enum Source {
    SERVER,
    CACHE
}
