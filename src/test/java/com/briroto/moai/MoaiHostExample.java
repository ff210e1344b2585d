package com.briroto.moai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.amazon.ags.api.AmazonGamesClient;
import com.briroto.moai.gp.MYMGooglePlayServices;
import com.ziplinegames.moai.MoaiNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The start: does what the Moai host and the game's Lua do with the plug-ins, and prints what Lua is told.
// Run it with: mvn -B -q test -Dtest=MoaiHostExample
@RunWith(RobolectricTestRunner.class)
public class MoaiHostExample {
    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Installing the Play services package lets the stub client's availability check pass, so
        // connect succeeds.
        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(services);

        // the host's lifecycle hooks
        MYMAmazonIAP.onCreate(activity);
        MYMAmazonGameCircle.onCreate(activity);
        MYMAmazonGameCircle.onResume();
        MYMGooglePlayServices.onCreate(activity);
        MYMGooglePlayServices.onStart();

        // Lua's calls
        MYMAmazonIAP.requestProducts(new String[] {"gems"});
        MYMAmazonGameCircle.saveGameString("", "slot", "stage 3");
        MYMAmazonGameCircle.synchronize();
        // another device saves the same slot: Lua is told of the conflict and keeps this device's value
        AmazonGamesClient.getWhispersyncClient().receiveCloudValue(
                AmazonGamesClient.getWhispersyncClient().getGameData().getDeveloperString("slot"), "stage 5");
        // true keeps this device's "stage 3" over the cloud's "stage 5".
        MYMAmazonGameCircle.resolveWhispersyncConflict("", "slot", true);
        System.out.println("GameCircle slot: " + MYMAmazonGameCircle.getGameString("", "slot"));
        MYMAmazonGameCircle.submitScore("high-score", new long[] {4200L});
        MYMGooglePlayServices.connect();
        MYMGooglePlayServices.submitScore("high-score", new long[] {4200L}, true);
        MYMGooglePlayServices.loadPlayerRank("high-score", false);

        // The IAP answer comes from another thread. Wait up to 30 seconds for it while idling the
        // main looper, then print whatever arrived.
        long end = System.currentTimeMillis() + 30000;
        while (MoaiNative.lines().stream().noneMatch(line -> line.contains("AmazonIAP")) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        for (String line : MoaiNative.lines()) {
            System.out.println("Lua is told: " + line);
        }
    }
}
