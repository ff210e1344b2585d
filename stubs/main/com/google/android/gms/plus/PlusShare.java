// Stand-in for Google+ of Google Play services (no registry serves this generation): the share dialog's intent.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {
    private static final String EXTRA_CONTENT_URL = "com.google.android.apps.plus.CONTENT_URL";

    public static class Builder {
        private final Intent intent = new Intent(Intent.ACTION_SEND);

        /**
         * Both arguments are ignored, and the intent names no Google+ package, so any app may take
         * it.
         */
        public Builder(Activity activity, PlusClient plusClient) {
        }

        public Builder setType(String type) {
            intent.setType(type);
            return this;
        }

        public Builder setText(CharSequence text) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        public Builder setContentUrl(Uri uri) {
            intent.putExtra(EXTRA_CONTENT_URL, uri);
            return this;
        }

        public Intent getIntent() {
            return intent;
        }
    }
}
