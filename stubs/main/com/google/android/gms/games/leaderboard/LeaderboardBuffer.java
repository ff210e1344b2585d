// Stand-in for Google Play game services (no registry serves this generation): loaded leaderboards.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.data.DataBuffer;

import java.util.List;

public class LeaderboardBuffer extends DataBuffer<Leaderboard> {
    public LeaderboardBuffer(List<Leaderboard> leaderboards) {
        super(leaderboards);
    }
}
