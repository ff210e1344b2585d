// Stand-in for the Moai engine's native side of MYMAmazonIAP: its AKU… methods, logged by MoaiNative.
package com.ziplinegames.moai;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.briroto.moai.MYMAmazonIAP", isInAndroidSdk = false)
public class ShadowMYMAmazonIAP {
    @Implementation
    protected static void AKUMYMNotifyAmazonIAPRetrievedProducts(Object[] skus, int length) {
        MoaiNative.call("AKUMYMNotifyAmazonIAPRetrievedProducts", skus, length);
    }

    @Implementation
    protected static void AKUMYMNotifyAmazonIAPFailedToRequestProducts(int errorCode) {
        MoaiNative.call("AKUMYMNotifyAmazonIAPFailedToRequestProducts", errorCode);
    }

    @Implementation
    protected static void AKUMYMNotifyAmazonIAPRetrievedPurchases(Object[] skus, int length) {
        MoaiNative.call("AKUMYMNotifyAmazonIAPRetrievedPurchases", skus, length);
    }

    @Implementation
    protected static void AKUMYMNotifyAmazonIAPFailedToRetrievePurchases() {
        MoaiNative.call("AKUMYMNotifyAmazonIAPFailedToRetrievePurchases");
    }

    @Implementation
    protected static void AKUMYMNotifyAmazonIAPPurchasedProduct(String sku) {
        MoaiNative.call("AKUMYMNotifyAmazonIAPPurchasedProduct", sku);
    }

    @Implementation
    protected static void AKUMYMNotifyAmazonIAPRequestOwnedPurchase() {
        MoaiNative.call("AKUMYMNotifyAmazonIAPRequestOwnedPurchase");
    }

    @Implementation
    protected static void AKUMYMNotifyAmazonIAPFailedToRequestPurchase(int errorCode) {
        MoaiNative.call("AKUMYMNotifyAmazonIAPFailedToRequestPurchase", errorCode);
    }
}
