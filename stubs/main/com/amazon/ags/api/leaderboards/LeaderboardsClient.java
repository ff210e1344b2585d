// Stand-in for Amazon GameCircle (no registry serves it): leaderboards, keeping the player's best score for each.
package com.amazon.ags.api.leaderboards;

import com.amazon.ags.api.AmazonGamesClient;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    public final Map<String, Long> scores = new HashMap<String, Long>();

    public void submitScore(String leaderboardId, long score, Object... userData) {
        scores.merge(leaderboardId, score, Math::max);
    }

    public void showLeaderboardOverlay(String leaderboardId, Object... userData) {
        AmazonGamesClient.screens.add("leaderboard " + leaderboardId);
    }

    public void showLeaderboardsOverlay(Object... userData) {
        AmazonGamesClient.screens.add("leaderboards");
    }
}
