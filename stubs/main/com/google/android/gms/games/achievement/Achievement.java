// Stand-in for Google Play game services (no registry serves this generation): one achievement and the player's progress in it.
package com.google.android.gms.games.achievement;

public class Achievement {
    private static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;
    public static final int STATE_UNLOCKED = 0;
    private static final int STATE_REVEALED = 1;

    private final String achievementId;
    private int type = TYPE_STANDARD;
    private int state = STATE_REVEALED;
    private int currentSteps = 0;

    public Achievement(String achievementId) {
        this.achievementId = achievementId;
    }

    public void unlock() {
        state = STATE_UNLOCKED;
    }

    /**
     * Any achievement turns incremental once stepped, and no step count unlocks it, unlike the
     * real service.
     */
    public void increment(int numSteps) {
        type = TYPE_INCREMENTAL;
        currentSteps += numSteps;
    }

    public String getAchievementId() {
        return achievementId;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public int getCurrentSteps() {
        return currentSteps;
    }
}
