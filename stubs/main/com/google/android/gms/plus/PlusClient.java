// Stand-in for Google+ of Google Play services (no registry serves this generation): the client that sharing needs.
package com.google.android.gms.plus;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesClient;

public class PlusClient extends GooglePlayServicesClient {
    public static class Builder extends ClientBuilder {
        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            super(context, callbacks, failedListener);
        }

        /**
         * The scopes are dropped, unlike the library.
         */
        public Builder setScopes(String... scopes) {
            return this;
        }

        public PlusClient build() {
            return new PlusClient(this);
        }
    }

    private PlusClient(Builder builder) {
        super(builder);
    }

    // the stand-in keeps no chosen account
    public void clearDefaultAccount() {
    }
}
