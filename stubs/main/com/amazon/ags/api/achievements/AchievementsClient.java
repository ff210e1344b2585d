// Stand-in for Amazon GameCircle (no registry serves it): achievements, keeping the progress (percent) of each.
package com.amazon.ags.api.achievements;

import com.amazon.ags.api.AmazonGamesClient;

import java.util.HashMap;
import java.util.Map;

public class AchievementsClient {
    public final Map<String, Float> progress = new HashMap<String, Float>();

    public void updateProgress(String achievementId, float percentComplete, Object... userData) {
        progress.put(achievementId, percentComplete);
    }

    public void showAchievementsOverlay(Object... userData) {
        AmazonGamesClient.screens.add("achievements");
    }
}
