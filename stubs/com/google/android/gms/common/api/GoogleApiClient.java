/*
 * Stand-in for Google Play services sign-in (Google+ API, not rebuilt here). It signs in only the
 * person id a test or run sets in GoogleApiClient.signedInPersonId.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

/**
 * connect() posts its outcome to the main looper: with signedInPersonId set the client connects
 * and calls onConnected(null); otherwise it calls onConnectionFailed, with a resolution when
 * resolutionAvailable is set.
 */
public final class GoogleApiClient {
    /** Test/run hook: the person a connect signs in; null makes every connect fail. */
    public static String signedInPersonId;
    /** Test/run hook: whether a failed connect offers a resolution (the account picker). */
    public static boolean resolutionAvailable;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ConnectionCallbacks connectionCallbacks;
    private final OnConnectionFailedListener failedListener;
    private boolean connecting;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        connectionCallbacks = builder.connectionCallbacks;
        failedListener = builder.failedListener;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private ConnectionCallbacks connectionCallbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            // A second call replaces the earlier callbacks, whereas the Play services builder
            // registers every callbacks object it is given.
            connectionCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListener = listener;
            return this;
        }

        /**
         * The api is dropped, and addScope below drops its scope too; a connect succeeds or fails
         * only on signedInPersonId.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        if (connecting || connected) {
            return;
        }
        connecting = true;
        handler.post(() -> {
            connecting = false;
            if (signedInPersonId != null) {
                connected = true;
                if (connectionCallbacks != null) {
                    connectionCallbacks.onConnected(null);
                }
            } else if (failedListener != null) {
                failedListener.onConnectionFailed(new ConnectionResult(resolutionAvailable));
            }
        });
    }

    public void reconnect() {
        disconnect();
        connect();
    }

    public void clearDefaultAccountAndReconnect() {
        // Keeps the signed-in person, unlike Play services, which clears the default account
        // before reconnecting, so the next connect asks for an account again.
        reconnect();
    }

    /** Also drops a connect outcome that has not been delivered yet. */
    public void disconnect() {
        // Clears every pending post on this client's handler, so an outcome queued by an earlier
        // connect is never delivered after a disconnect or reconnect.
        handler.removeCallbacksAndMessages(null);
        connecting = false;
        connected = false;
    }
}
