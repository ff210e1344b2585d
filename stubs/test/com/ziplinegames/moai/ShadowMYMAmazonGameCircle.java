// Stand-in for the Moai engine's native side of MYMAmazonGameCircle: its AKU… method, logged by MoaiNative.
package com.ziplinegames.moai;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.briroto.moai.MYMAmazonGameCircle", isInAndroidSdk = false)
public class ShadowMYMAmazonGameCircle {
    @Implementation
    protected static void AKUNotifyHandleWhispersyncConflicts(String mapName, String key, String localVal, String cloudVal) {
        MoaiNative.call("AKUNotifyHandleWhispersyncConflicts", mapName, key, localVal, cloudVal);
    }
}
