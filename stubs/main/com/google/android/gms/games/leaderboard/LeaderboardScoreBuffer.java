// Stand-in for Google Play game services (no registry serves this generation): loaded scores; the stand-in loads none.
package com.google.android.gms.games.leaderboard;

public class LeaderboardScoreBuffer {
    public void close() {
    }
}
