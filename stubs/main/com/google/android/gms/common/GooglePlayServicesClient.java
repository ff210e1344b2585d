// Stand-in for Google Play services (no registry serves this generation): a client of the services that
// connects when they are installed on the device, answering on the main looper as the real one answers later.
package com.google.android.gms.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GooglePlayServicesClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    // what the builders of both clients are given
    protected static class ClientBuilder {
        private final Context context;
        private final ConnectionCallbacks callbacks;
        private final OnConnectionFailedListener failedListener;

        protected ClientBuilder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            this.context = context;
            this.callbacks = callbacks;
            this.failedListener = failedListener;
        }
    }

    private final ClientBuilder given;
    protected boolean connected = false;

    protected GooglePlayServicesClient(ClientBuilder given) {
        this.given = given;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(given.context);
                if (errorCode == ConnectionResult.SUCCESS) {
                    connected = true;
                    given.callbacks.onConnected(null);
                } else {
                    given.failedListener.onConnectionFailed(new ConnectionResult(errorCode, null));
                }
            }
        });
    }

    public void disconnect() {
        if (connected) {
            connected = false;
            given.callbacks.onDisconnected();
        }
    }

    public boolean isConnected() {
        return connected;
    }
}
