/* Stand-in for Google Play services (not served on Maven Central): only what this project calls. */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A connection to the Play services sign-in: connect() answers on the main thread through the
 * callbacks, connected while a player is signed in on the device (signedIn), else failed with
 * SIGN_IN_REQUIRED and no resolution.
 */
public class GoogleApiClient {
    public static boolean signedIn = true;

    private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();
    private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
    private volatile boolean connected;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                connected = signedIn;
                if (connected) {
                    for (ConnectionCallbacks callbacks : connectionCallbacks) callbacks.onConnected(null);
                } else {
                    // This failure has no resolution, unlike a sign-in failure from Play services,
                    // which offers one.
                    for (OnConnectionFailedListener listener : failedListeners)
                        listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null));
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public static class Builder {
        private final GoogleApiClient client = new GoogleApiClient();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListeners.add(listener);
            return this;
        }

        /**
         * The API is ignored here; Play services connects only the APIs that were added.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }
}
