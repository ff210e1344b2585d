// Stand-in for Google Play game services (no registry serves this generation): told of the loaded achievements.
package com.google.android.gms.games.achievement;

public interface OnAchievementsLoadedListener {
    void onAchievementsLoaded(int statusCode, AchievementBuffer buffer);
}
