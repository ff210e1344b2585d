/*
 * Checks MYMGooglePlayServices under Robolectric with the Google Play services package installed,
 * so GooglePlayServicesClient.connect posts a success to the main looper. Tests call the bridge,
 * run posted work with idle(), and inspect several results: the lines in MoaiNative.lines(), the
 * activities started for a result, dialogs, and a sign-out flag in shared preferences.
 */
package com.briroto.moai.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.ziplinegames.moai.MoaiNative;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MYMGooglePlayServicesTest {
    private static final String CONNECTED = "AKUMYMNotifyGPSOnConnected()";
    private static final String DISCONNECTED = "AKUMYMNotifyGPSOnDisconnected()";

    private Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(services);
        MYMGooglePlayServices.onCreate(activity);
        MYMGooglePlayServices.onStart();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The flag defaults to true, so a player who never connected reads as signed out.
     */
    private boolean signedOutPreference() {
        return activity.getSharedPreferences("com.briroto.collapse", Activity.MODE_PRIVATE).getBoolean("gps.sign.out", true);
    }

    /**
     * getNextStartedActivityForResult removes the start it returns, so repeated calls check
     * successive starts in order.
     */
    private Intent assertStarted(String action, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    @Test
    public void withoutTheServicesTheDialogIsShownOnceAndConnectingFails() throws Exception {
        shadowOf(activity.getPackageManager()).deletePackage("com.google.android.gms");
        Field shouldShow = MYMGooglePlayServices.class.getDeclaredField("shouldShowDownloadDialog");
        shouldShow.setAccessible(true);
        // The dialog is shown only while this static flag is true, as the two onCreate calls below
        // show.
        shouldShow.set(null, true);  // as at the game's start
        MYMGooglePlayServices.onCreate(activity);
        assertNotNull(ShadowDialog.getLatestDialog());
        ShadowDialog.reset();
        // The second onCreate must show no dialog, because the first one cleared the flag.
        MYMGooglePlayServices.onCreate(activity);

        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(MYMGooglePlayServices.isServiceAvailable());
        MYMGooglePlayServices.connect();
        idle();
        // 1 is ConnectionResult.SERVICE_MISSING, which the client reports when the package is
        // absent.
        assertEquals(Arrays.asList("AKUMYMNotifyGPSFailedToConnect(1)"), MoaiNative.lines());
        assertFalse(MYMGooglePlayServices.isLoggedIn());
    }

    @Test
    public void connectSignsInAndStopDisconnects() {
        assertTrue(MYMGooglePlayServices.isServiceAvailable());
        // With the preference still at its default of signed out, init is expected to connect
        // nothing.
        MYMGooglePlayServices.init();
        idle();
        assertEquals(Collections.emptyList(), MoaiNative.lines());

        MYMGooglePlayServices.connect();
        idle();
        assertTrue(MYMGooglePlayServices.isLoggedIn());
        assertFalse(signedOutPreference());
        MYMGooglePlayServices.onStop();
        assertFalse(MYMGooglePlayServices.isLoggedIn());
        MYMGooglePlayServices.init();
        idle();

        // connect gives two connected notifications, onStop gives two disconnected ones, and init
        // after a sign-in connects again with one.
        assertEquals(Arrays.asList(CONNECTED, CONNECTED, DISCONNECTED, DISCONNECTED, CONNECTED), MoaiNative.lines());
        assertTrue(MYMGooglePlayServices.isLoggedIn());
    }

    @Test
    public void logoutSignsOutUntilTheNextConnect() {
        MYMGooglePlayServices.connect();
        idle();
        MYMGooglePlayServices.logout();
        MYMGooglePlayServices.init();
        idle();

        // logout gives one disconnected notification, and init afterwards stays signed out because
        // the preference is true again.
        assertEquals(Arrays.asList(CONNECTED, CONNECTED, "AKUMYMNotifyGPSOnSignedOut()", DISCONNECTED), MoaiNative.lines());
        assertFalse(MYMGooglePlayServices.isLoggedIn());
        assertTrue(signedOutPreference());
    }

    @Test
    public void aFailedConnectionIsResolvedOrReported() {
        ConnectionResult signInRequired = new ConnectionResult(4,
                PendingIntent.getActivity(activity, 0, new Intent("choose-account"), PendingIntent.FLAG_IMMUTABLE));
        MYMGooglePlayServices.connect();
        // The result has a resolution, so the bridge is expected to start it with request code
        // 5001 through startIntentSenderForResult.
        new MYMGooglePlayServices().onConnectionFailed(signInRequired);  // as the service answers
        assertEquals(5001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        MYMGooglePlayServices.onActivityResult(5001, Activity.RESULT_OK, null);
        idle();
        assertTrue(MYMGooglePlayServices.isLoggedIn());

        new MYMGooglePlayServices().onConnectionFailed(signInRequired);
        // A cancelled resolution is expected to report failure code 0 as the last line.
        MYMGooglePlayServices.onActivityResult(5001, Activity.RESULT_CANCELED, null);
        assertEquals("AKUMYMNotifyGPSFailedToConnect(0)", MoaiNative.lines().get(MoaiNative.lines().size() - 1));
    }

    @Test
    public void theServiceScreensAreStarted() {
        MYMGooglePlayServices.showLeaderboard("best-times");
        assertEquals("best-times", assertStarted("com.google.android.gms.games.SHOW_LEADERBOARD", 5002).getStringExtra("leaderboardId"));
        MYMGooglePlayServices.showLeaderboards();
        assertStarted("com.google.android.gms.games.SHOW_LEADERBOARDS", 5002);
        MYMGooglePlayServices.showAchievements();
        assertStarted("com.google.android.gms.games.SHOW_ACHIEVEMENTS", 5003);
    }

    @Test
    public void submittedScoresGiveThePlayerRank() {
        MYMGooglePlayServices.loadPlayerRank("high-score", false);
        // A submit with false sends no notification; only the one with true is expected to send
        // DidSubmitScore.
        MYMGooglePlayServices.submitScore("high-score", new long[] {500L}, false);
        MYMGooglePlayServices.submitScore("high-score", new long[] {800L}, true);
        MYMGooglePlayServices.loadPlayerRank("high-score", true);

        assertEquals(Arrays.asList("AKUMYMNotifyGPSLoadedPlayerRank(-1)", "AKUMYMNotifyGPSDidSubmitScore()",
                "AKUMYMNotifyGPSLoadedPlayerRank(1)"), MoaiNative.lines());
    }

    @Test
    public void achievementsAreUnlockedIncrementedAndLoaded() {
        MYMGooglePlayServices.unlockAchievement("first-win");
        MYMGooglePlayServices.incrementAchievement("hundred-wins", 2);
        // Increments add up: 2 + 3 gives 5 steps, shown as "hundred-wins\t5\tnot-unlocked".
        MYMGooglePlayServices.incrementAchievement("hundred-wins", 3);
        MYMGooglePlayServices.loadAchievements();

        assertEquals(Arrays.asList("AKUMYMNotifyGPSLoadedAchievements([first-win\t0\tunlocked, hundred-wins\t5\tnot-unlocked], 2)"),
                MoaiNative.lines());
    }

    @Test
    public void theShareDialogIsStartedOnceGooglePlusIsConnected() {
        MYMGooglePlayServices.showShareDialog("I won", "https://example.com/game");
        // Nothing starts until idle() delivers the connection posted to the main looper.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        idle();
        assertEquals("I won", assertStarted(Intent.ACTION_SEND, 5005).getStringExtra(Intent.EXTRA_TEXT));

        MYMGooglePlayServices.showShareDialog("Again", "https://example.com/game");
        // The client is already connected, so this share starts at once without idle().
        assertStarted(Intent.ACTION_SEND, 5005);
    }
}
