// Stand-in for GoogleApiClient: this host has no Google Play services app, so connecting fails with SERVICE_MISSING.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    private final OnConnectionFailedListener connectionFailedListener;

    GoogleApiClient(OnConnectionFailedListener connectionFailedListener) {
        this.connectionFailedListener = connectionFailedListener;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(() ->
                connectionFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING)));
    }

    public void disconnect() {}

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private OnConnectionFailedListener connectionFailedListener;

        public Builder(Context context) {}

        /**
         * The API is ignored here.
         */
        public Builder addApi(Api api) {
            return this;
        }

        /**
         * Connection callbacks are dropped here, so onConnected never comes, as no connect
         * succeeds.
         */
        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            this.connectionFailedListener = listener;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(connectionFailedListener);
        }
    }
}
