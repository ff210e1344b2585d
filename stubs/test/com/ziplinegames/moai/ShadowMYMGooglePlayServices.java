// Stand-in for the Moai engine's native side of gp.MYMGooglePlayServices: its AKU… methods, logged by MoaiNative.
package com.ziplinegames.moai;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.briroto.moai.gp.MYMGooglePlayServices", isInAndroidSdk = false)
public class ShadowMYMGooglePlayServices {
    @Implementation
    protected static void AKUMYMNotifyGPSOnConnected() {
        MoaiNative.call("AKUMYMNotifyGPSOnConnected");
    }

    @Implementation
    protected static void AKUMYMNotifyGPSOnDisconnected() {
        MoaiNative.call("AKUMYMNotifyGPSOnDisconnected");
    }

    @Implementation
    protected static void AKUMYMNotifyGPSOnSignedOut() {
        MoaiNative.call("AKUMYMNotifyGPSOnSignedOut");
    }

    @Implementation
    protected static void AKUMYMNotifyGPSFailedToConnect(int error) {
        MoaiNative.call("AKUMYMNotifyGPSFailedToConnect", error);
    }

    @Implementation
    protected static void AKUMYMNotifyGPSDidSubmitScore() {
        MoaiNative.call("AKUMYMNotifyGPSDidSubmitScore");
    }

    @Implementation
    protected static void AKUMYMNotifyGPSLoadedPlayerRank(long rank) {
        MoaiNative.call("AKUMYMNotifyGPSLoadedPlayerRank", rank);
    }

    @Implementation
    protected static void AKUMYMNotifyGPSLoadedAchievements(Object[] achievementData, int achievementCount) {
        MoaiNative.call("AKUMYMNotifyGPSLoadedAchievements", achievementData, achievementCount);
    }
}
