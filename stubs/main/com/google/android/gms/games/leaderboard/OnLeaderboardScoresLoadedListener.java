// Stand-in for Google Play game services (no registry serves this generation): told of a leaderboard's loaded scores.
package com.google.android.gms.games.leaderboard;

public interface OnLeaderboardScoresLoadedListener {
    void onLeaderboardScoresLoaded(int statusCode, LeaderboardBuffer leaderboard, LeaderboardScoreBuffer scores);
}
