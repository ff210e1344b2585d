// Stand-in for Google+ of Google Play services (no registry serves this generation): the client that sharing needs.
package com.google.android.gms.plus;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesClient;

public class PlusClient extends GooglePlayServicesClient {
    public static class Builder {
        private final Context context;
        private final ConnectionCallbacks callbacks;
        private final OnConnectionFailedListener failedListener;

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            this.context = context;
            this.callbacks = callbacks;
            this.failedListener = failedListener;
        }

        public Builder setScopes(String... scopes) {
            return this;
        }

        public PlusClient build() {
            return new PlusClient(context, callbacks, failedListener);
        }
    }

    private PlusClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        super(context, callbacks, failedListener);
    }

    // the stand-in keeps no chosen account
    public void clearDefaultAccount() {
    }
}
