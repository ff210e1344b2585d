// Stand-in for Amazon GameCircle's Whispersync (no registry serves it): the game's data and its cloud copy, in memory.
package com.amazon.ags.api.whispersync;

import com.amazon.ags.api.whispersync.model.SyncableDeveloperString;

public class WhispersyncClient {
    private final GameDataMap gameData = new GameDataMap();
    private WhispersyncEventListener listener;

    public GameDataMap getGameData() {
        return gameData;
    }

    public void setWhispersyncEventListener(WhispersyncEventListener listener) {
        this.listener = listener;
    }

    // uploads the local values that are not in conflict
    public void synchronize() {
        gameData.upload();
        // Uploads within the call; real Whispersync syncs in the background.
        listener.onDataUploadedToCloud();
    }

    // a value that another device wrote to the cloud; only a test calls this
    public void receiveCloudValue(SyncableDeveloperString string, String cloudValue) {
        string.receiveCloudValue(cloudValue);
        listener.onNewCloudData();
    }
}
