// Stand-in for Google Play game services (no registry serves this generation): loaded achievements.
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.data.DataBuffer;

import java.util.List;

public class AchievementBuffer extends DataBuffer<Achievement> {
    public AchievementBuffer(List<Achievement> achievements) {
        super(achievements);
    }
}
