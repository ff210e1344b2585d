// Stand-in for Amazon GameCircle (no registry serves it): Amazon's game service and its sign-in.
// Scores, achievements and Whispersync data are kept in memory; the service's own screens are
// only recorded in screens, in the order they were asked for.
package com.amazon.ags.api;

import android.app.Activity;

import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.whispersync.WhispersyncClient;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class AmazonGamesClient {
    public static final List<String> screens = new ArrayList<String>();

    private static final LeaderboardsClient leaderboards = new LeaderboardsClient();
    private static final AchievementsClient achievements = new AchievementsClient();
    private static final WhispersyncClient whispersync = new WhispersyncClient();
    private static AmazonGamesClient instance;

    public static void initialize(Activity activity, AmazonGamesCallback callback, EnumSet<AmazonGamesFeature> features) {
        instance = new AmazonGamesClient();
        // onServiceReady is called at once, inside initialize; real GameCircle answers later,
        // after connecting.
        callback.onServiceReady(instance);
    }

    public static void release() {
        instance = null;
    }

    public static void shutdown() {
        release();
    }

    public static AmazonGamesClient getInstance() {
        return instance;
    }

    public static WhispersyncClient getWhispersyncClient() {
        return whispersync;
    }

    public void showSignInPage() {
        screens.add("sign-in page");
    }

    public LeaderboardsClient getLeaderboardsClient() {
        return leaderboards;
    }

    public AchievementsClient getAchievementsClient() {
        return achievements;
    }
}
