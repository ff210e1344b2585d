// Stand-in for Amazon GameCircle's Whispersync (no registry serves it): a map of synced values and nested maps.
package com.amazon.ags.api.whispersync;

import com.amazon.ags.api.whispersync.model.SyncableDeveloperString;
import com.amazon.ags.api.whispersync.model.SyncableNumber;
import com.amazon.ags.api.whispersync.model.SyncableString;

import java.util.HashMap;
import java.util.Map;

public class GameDataMap {
    private final Map<String, GameDataMap> maps = new HashMap<String, GameDataMap>();
    private final Map<String, SyncableDeveloperString> developerStrings = new HashMap<String, SyncableDeveloperString>();
    private final Map<String, SyncableString> strings = new HashMap<String, SyncableString>();
    private final Map<String, SyncableNumber> numbers = new HashMap<String, SyncableNumber>();

    public GameDataMap getMap(String name) {
        return maps.computeIfAbsent(name, k -> new GameDataMap());
    }

    public SyncableDeveloperString getDeveloperString(String key) {
        return developerStrings.computeIfAbsent(key, k -> new SyncableDeveloperString());
    }

    public SyncableString getLatestString(String key) {
        return strings.computeIfAbsent(key, k -> new SyncableString());
    }

    public SyncableNumber getLatestNumber(String key) {
        return numbers.computeIfAbsent(key, k -> new SyncableNumber());
    }

    /**
     * In this stub upload() copies only developer strings and nested maps to their cloud values;
     * GameCircle's Whispersync also syncs latest strings and numbers.
     */
    void upload() {
        for (SyncableDeveloperString string : developerStrings.values()) {
            string.upload();
        }
        for (GameDataMap map : maps.values()) {
            map.upload();
        }
    }
}
