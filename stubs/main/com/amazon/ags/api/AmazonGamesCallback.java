// Stand-in for Amazon GameCircle (no registry serves it): told whether the game service is ready.
package com.amazon.ags.api;

public interface AmazonGamesCallback {
    void onServiceReady(AmazonGamesClient amazonGamesClient);

    void onServiceNotReady(AmazonGamesStatus reason);
}
