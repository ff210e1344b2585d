// Stand-in for Google Play game services (no registry serves this generation): told when a score is submitted.
package com.google.android.gms.games.leaderboard;

public interface OnScoreSubmittedListener {
    void onScoreSubmitted(int statusCode, SubmitScoreResult result);
}
