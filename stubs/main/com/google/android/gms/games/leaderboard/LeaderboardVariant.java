// Stand-in for Google Play game services (no registry serves this generation): one time span and collection of a leaderboard.
package com.google.android.gms.games.leaderboard;

public class LeaderboardVariant {
    public static final int TIME_SPAN_ALL_TIME = 2;
    public static final int COLLECTION_PUBLIC = 0;

    private final int timeSpan;
    private final int collection;
    private final long playerRank;

    public LeaderboardVariant(int timeSpan, int collection, long playerRank) {
        this.timeSpan = timeSpan;
        this.collection = collection;
        this.playerRank = playerRank;
    }

    public int getTimeSpan() {
        return timeSpan;
    }

    public int getCollection() {
        return collection;
    }

    public long getPlayerRank() {
        return playerRank;
    }
}
