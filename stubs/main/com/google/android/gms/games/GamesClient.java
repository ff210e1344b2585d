// Stand-in for Google Play game services (no registry serves this generation): Google's game service and its sign-in.
// It keeps the player's best scores and achievements in memory; its screens are intents that name them.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.OnAchievementsLoadedListener;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;
import com.google.android.gms.games.leaderboard.OnScoreSubmittedListener;
import com.google.android.gms.games.leaderboard.SubmitScoreResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Callbacks run at once on the caller's thread and report STATUS_OK wherever they carry a status,
 * whereas the real client answers later and can report errors; scores and achievements live only
 * in this object.
 */
public class GamesClient extends GooglePlayServicesClient {
    public static final int STATUS_OK = 0;

    private final Map<String, Long> bestScores = new HashMap<String, Long>();
    private final Map<String, Achievement> achievements = new LinkedHashMap<String, Achievement>();

    public static class Builder extends ClientBuilder {
        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            super(context, callbacks, failedListener);
        }

        // the stand-in shows no popups
        public Builder setGravityForPopups(int gravity) {
            return this;
        }

        public Builder setScopes(String... scopes) {
            return this;
        }

        public GamesClient create() {
            return new GamesClient(this);
        }
    }

    private GamesClient(Builder builder) {
        super(builder);
    }

    public void signOut(OnSignOutCompleteListener listener) {
        connected = false;
        listener.onSignOutComplete();
    }

    public Intent getLeaderboardIntent(String leaderboardId) {
        return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
    }

    public Intent getAllLeaderboardsIntent() {
        return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
    }

    public Intent getAchievementsIntent() {
        return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
    }

    public void submitScore(String leaderboardId, long score) {
        // Keeps the larger score whatever the leaderboard's order, though the real service can
        // rank smaller scores higher.
        bestScores.merge(leaderboardId, score, Math::max);
    }

    public void submitScoreImmediate(OnScoreSubmittedListener listener, String leaderboardId, long score) {
        submitScore(leaderboardId, score);
        listener.onScoreSubmitted(STATUS_OK, new SubmitScoreResult());
    }

    public void unlockAchievement(String achievementId) {
        achievements.computeIfAbsent(achievementId, Achievement::new).unlock();
    }

    public void incrementAchievement(String achievementId, int numSteps) {
        achievements.computeIfAbsent(achievementId, Achievement::new).increment(numSteps);
    }

    public void loadAchievements(OnAchievementsLoadedListener listener) {
        // Lists only the achievements touched through this client, in the order they were first
        // touched, not every achievement the game defines.
        listener.onAchievementsLoaded(STATUS_OK, new AchievementBuffer(new ArrayList<Achievement>(achievements.values())));
    }

    // the player is alone on the stand-in's leaderboards: first with a score, else unranked (-1)
    public void loadPlayerCenteredScores(OnLeaderboardScoresLoadedListener listener, String leaderboardId,
                                         int timeSpan, int collection, int maxResults, boolean forceReload) {
        long rank = bestScores.containsKey(leaderboardId) ? 1 : -1;
        ArrayList<LeaderboardVariant> variants = new ArrayList<LeaderboardVariant>();
        variants.add(new LeaderboardVariant(timeSpan, collection, rank));
        listener.onLeaderboardScoresLoaded(STATUS_OK, new LeaderboardBuffer(Collections.singletonList(new Leaderboard(variants))),
                new LeaderboardScoreBuffer());
    }
}
