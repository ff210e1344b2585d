// Stand-in for Google Play game services (no registry serves this generation): the result of a submitted score; nothing reads it.
package com.google.android.gms.games.leaderboard;

public class SubmitScoreResult {
}
