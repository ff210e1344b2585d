/*
 * Checks MYMAmazonGameCircle's static bridge under Robolectric: lifecycle, GameCircle screens,
 * scores and achievements, Whispersync saves and reads, synchronizing and conflicts. Each test
 * first runs onCreate and onResume, which leave a ready AmazonGamesClient. It then checks the
 * results through the static screens list, the leaderboard and achievement maps, the shared
 * GameDataMap, and the notifications in MoaiNative.lines().
 */
package com.briroto.moai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.whispersync.GameDataMap;
import com.amazon.ags.api.whispersync.WhispersyncClient;
import com.amazon.ags.api.whispersync.model.SyncableDeveloperString;
import com.ziplinegames.moai.MoaiNative;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MYMAmazonGameCircleTest {
    /**
     * getWhispersyncClient returns one static client, so this GameDataMap is the same object in
     * every test and saved values outlive a test; each test writes keys no other test writes.
     */
    private final WhispersyncClient whispersync = AmazonGamesClient.getWhispersyncClient();
    private final GameDataMap cloudData = whispersync.getGameData();

    @Before
    public void start() {
        MYMAmazonGameCircle.onCreate(Robolectric.buildActivity(Activity.class).setup().get());
        MYMAmazonGameCircle.onResume();
        // screens is static and grows across tests, so it is emptied here; the screen test
        // compares four entries in order and the last test expects none.
        AmazonGamesClient.screens.clear();
    }

    @Test
    public void theClientIsReleasedOnPauseAndShutDownOnDestroy() {
        assertNotNull(AmazonGamesClient.getInstance());
        // Expected cycle: onPause drops the instance, onResume brings one back, onDestroy drops it
        // again; AmazonGamesClient.release and shutdown both leave getInstance() null.
        MYMAmazonGameCircle.onPause();
        assertNull(AmazonGamesClient.getInstance());
        MYMAmazonGameCircle.onResume();
        assertNotNull(AmazonGamesClient.getInstance());
        MYMAmazonGameCircle.onDestroy();
        assertNull(AmazonGamesClient.getInstance());
    }

    @Test
    public void theServiceScreensAreShown() {
        MYMAmazonGameCircle.showLogin();
        MYMAmazonGameCircle.showLeaderboard("best-times");
        MYMAmazonGameCircle.showLeaderboards();
        MYMAmazonGameCircle.showAchievements();

        assertEquals(Arrays.asList("sign-in page", "leaderboard best-times", "leaderboards", "achievements"), AmazonGamesClient.screens);
    }

    @Test
    public void aScoreIsSubmittedAndAnAchievementUnlocked() {
        // Only the first array element, 4200, is expected in scores; LeaderboardsClient keeps the
        // larger of the old and new score for each leaderboard.
        MYMAmazonGameCircle.submitScore("high-score", new long[] {4200L, 1L});
        MYMAmazonGameCircle.unlockAchievement("first-win");
        // Runs any work the bridge posted to the main looper before the maps are read.
        shadowOf(Looper.getMainLooper()).idle();

        AmazonGamesClient client = AmazonGamesClient.getInstance();
        assertEquals(Long.valueOf(4200L), client.getLeaderboardsClient().scores.get("high-score"));
        assertEquals(Float.valueOf(100.0f), client.getAchievementsClient().progress.get("first-win"));
    }

    @Test
    public void valuesAreSavedAndReadInTheRootAndInANamedMap() {
        // An empty map name means the root map and any other name means the nested map from
        // getMap, so "name" holds two separate values.
        MYMAmazonGameCircle.saveString("", "name", "ann");
        MYMAmazonGameCircle.saveString("world", "name", "bob");
        // 1L << 40 is 1099511627776, beyond int range, so a value cut to int would fail the check
        // below.
        MYMAmazonGameCircle.saveLong("", "coins", new long[] {1L << 40});
        MYMAmazonGameCircle.saveInt("world", "level", 7);
        MYMAmazonGameCircle.saveDouble("", "time", 12.5);
        MYMAmazonGameCircle.saveGameString("world", "slot", "{\"stage\":3}");

        assertEquals("ann", MYMAmazonGameCircle.getString("", "name"));
        assertEquals("bob", MYMAmazonGameCircle.getString("world", "name"));
        assertEquals(1L << 40, MYMAmazonGameCircle.getLong("", "coins"));
        assertEquals(0L, MYMAmazonGameCircle.getLong("world", "coins"));
        assertEquals(7, MYMAmazonGameCircle.getInt("world", "level"));
        assertEquals(12.5, MYMAmazonGameCircle.getDouble("", "time"), 0.0);
        assertEquals("{\"stage\":3}", MYMAmazonGameCircle.getGameString("world", "slot"));
        assertEquals("{\"stage\":3}", cloudData.getMap("world").getDeveloperString("slot").getValue());
    }

    @Test
    public void synchronizeUploadsTheSavedValues() {
        MYMAmazonGameCircle.saveGameString("", "checkpoint", "cave");
        MYMAmazonGameCircle.synchronize();

        assertEquals("cave", cloudData.getDeveloperString("checkpoint").getCloudValue());
        assertEquals(Collections.emptyList(), MoaiNative.lines());
    }

    @Test
    public void aConflictIsReportedAndResolvedEitherWay() {
        MYMAmazonGameCircle.saveGameString("", "hero", "knight");
        SyncableDeveloperString hero = cloudData.getDeveloperString("hero");
        whispersync.receiveCloudValue(hero, "wizard");
        // The conflict must be cleared here: upload skips a conflicted string, and the cloud value
        // can become "knight" again only through the later synchronize.
        MYMAmazonGameCircle.resolveWhispersyncConflict("", "hero", true);

        MYMAmazonGameCircle.saveGameString("world", "pet", "cat");
        SyncableDeveloperString pet = cloudData.getMap("world").getDeveloperString("pet");
        // hero is already resolved, so this second onNewCloudData is expected to report only pet.
        whispersync.receiveCloudValue(pet, "dog");
        MYMAmazonGameCircle.resolveWhispersyncConflict("world", "pet", false);
        MYMAmazonGameCircle.synchronize();

        assertEquals(Arrays.asList("AKUNotifyHandleWhispersyncConflicts(, hero, knight, wizard)",
                "AKUNotifyHandleWhispersyncConflicts(world, pet, cat, dog)"), MoaiNative.lines());
        assertEquals("knight", hero.getCloudValue());
        assertEquals("dog", MYMAmazonGameCircle.getGameString("world", "pet"));
        assertFalse(hero.inConflict() || pet.inConflict());
    }

    @Test
    public void callsBeforeTheServiceIsReadyDoNothing() throws Exception {
        for (String name : new String[] {"isServiceReady", "gameDataMap"}) {  // as at the game's start
            Field field = MYMAmazonGameCircle.class.getDeclaredField(name);
            field.setAccessible(true);
            // Field.set cannot put null into a boolean field, so the flag gets false and the map
            // gets null.
            field.set(null, field.getType() == boolean.class ? false : null);
        }
        MYMAmazonGameCircle.showLogin();
        MYMAmazonGameCircle.showAchievements();
        MYMAmazonGameCircle.submitScore("early", new long[] {1L});
        MYMAmazonGameCircle.saveString("", "early", "value");
        MYMAmazonGameCircle.synchronize();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AmazonGamesClient.screens.isEmpty());
        // getInstance() is still set by start(); only the bridge's flag was cleared, so a missing
        // score shows the call was ignored.
        assertNull(AmazonGamesClient.getInstance().getLeaderboardsClient().scores.get("early"));
        assertNull(cloudData.getLatestString("early").getValue());
        assertEquals("", MYMAmazonGameCircle.getString("", "early"));
        assertEquals(0, MYMAmazonGameCircle.getInt("", "early"));
    }
}
