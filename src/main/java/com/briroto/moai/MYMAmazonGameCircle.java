/*
 * Connects native game code to the GameCircle client. onCreate must run first, since it stores the
 * activity and a main-thread handler that every later call uses. onResume initializes the client
 * and the Whispersync store, and onPause and onDestroy release it or shut it down. The service
 * callback sets a shared ready flag; the sign-in, score, achievement and overlay calls check it
 * first and silently do nothing until it is true. The typed save and get methods read and write
 * the shared game data map, and developer strings saved through saveGameString are tracked so that
 * cloud events can report conflicts to native code, which settles them through
 * resolveWhispersyncConflict.
 */
package com.briroto.moai;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.whispersync.GameDataMap;
import com.amazon.ags.api.whispersync.WhispersyncClient;
import com.amazon.ags.api.whispersync.WhispersyncEventListener;
import com.amazon.ags.api.whispersync.model.SyncableDeveloperString;
import com.amazon.ags.api.whispersync.model.SyncableNumber;
import com.amazon.ags.api.whispersync.model.SyncableString;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

public class MYMAmazonGameCircle {

    // static members
	// the activity the client is attached to
    private static 		Activity 			sActivity;
    /**
     * Bound to the activity's main looper in onCreate; score and achievement work is posted here,
     * so it runs on the main thread after the caller has already returned.
     */
    private static		Handler				handler;
    /**
     * Used only as the enclosing object when saveGameString creates ConflictableData entries,
     * because that class is a non-static inner class.
     */
    private static 		MYMAmazonGameCircle instance;
    private static final String             LOG_TAG = "MYMAmazonGameCircle";

    // list of Features to activate
    static private 		EnumSet<AmazonGamesFeature> 	features = EnumSet.of(AmazonGamesFeature.Achievements, AmazonGamesFeature.Leaderboards, AmazonGamesFeature.Whispersync);

    /**
     * Written only by the service callback and read by each sign-in, score, achievement and
     * overlay method. It starts false, so those calls are dropped until onServiceReady fires.
     */
    static private 		boolean                         isServiceReady  = false;

    // callback for when AmazonGamesClient is ready or not
    private static AmazonGamesCallback callback = new AmazonGamesCallback() {
        public void onServiceReady(AmazonGamesClient amazonGamesClient) {
            Log.d(LOG_TAG, "AmazonGamesClient is ready");
            isServiceReady = true;
        }

        public void onServiceNotReady(AmazonGamesStatus reason) {
            Log.d(LOG_TAG, "AmazonGamesClient is not ready: " + reason);
            // A not-ready report turns the gate off again, so later exported calls return early
            // until the service is ready once more.
            isServiceReady = false;
        }
    };

    // attach and detach life cycles
    public static void onCreate(Activity activity) {
        // onResume and the exported methods dereference sActivity and handler, so this must run
        // before them.
        sActivity = activity;
        handler = new Handler(sActivity.getMainLooper());

        instance = new MYMAmazonGameCircle();
    }

    public static void onResume() {
        try {
			// Initialize the AmazonGamesClient
            AmazonGamesClient.initialize(sActivity, callback, features);
            // Runs on every resume but does work only while gameDataMap is null. An exception from
            // either call is logged and swallowed, leaving the ready flag and the data map as they
            // were.
            initWhispersync();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error in creating AmazoneGamesClient: " + e);
        }
    }

    public static void onPause() {
        // Paired with initialize in onResume, so the client is set up again each time the activity
        // comes back.
        AmazonGamesClient.release();
    }

    public static void onDestroy() {
        AmazonGamesClient.shutdown();
    }

    // exported methods
    public static void showLogin() {
        if (!isServiceReady) {
			//could not show the login dialog
            return;
        }
		
        // The sign-in page is opened on the UI thread; the ready check above runs on the caller's
        // thread before anything is scheduled.
        sActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    final AmazonGamesClient agsClient = AmazonGamesClient.getInstance();
                    agsClient.showSignInPage();
                } catch(Exception e) {
                    Log.e(LOG_TAG, "Error in showing login: " + e);
                }
            }
        });
    }

    public static void submitScore(final String leaderboardId, final long[] scores) {
        if (!isServiceReady) {
            return;
        }
		
        // Only scores[0] is submitted, so the array needs at least one element; an empty array
        // throws inside the runnable, and that exception is only logged.
        handler.post(new Runnable() {
            public void run() {
                try {
                    long score = scores[0];
                    AmazonGamesClient agsClient = AmazonGamesClient.getInstance();
                    LeaderboardsClient agsLeaderboardsClient = agsClient.getLeaderboardsClient();
                    // No result callback is passed, so native code never learns whether the
                    // submission succeeded.
                    agsLeaderboardsClient.submitScore(leaderboardId, score, null);
                } catch(Exception e) {
                    Log.e(LOG_TAG, "Error in submit score: " + e);
                }
            }
        });
    }

    public static void unlockAchievement(final String achievementId) {
        if (!isServiceReady) {
            return;
        }
		
        handler.post(new Runnable() {
            public void run() {
                try {
                    // Update the user's progress in the achievement.
                    AmazonGamesClient agsClient = AmazonGamesClient.getInstance();
                    AchievementsClient agsAchievementsClient = agsClient.getAchievementsClient();
                    // Sending full progress of 100 percent is how this method unlocks the
                    // achievement; it never sends partial progress.
                    agsAchievementsClient.updateProgress(achievementId, 100.0f, null);
                } catch(Exception e) {
                    Log.e(LOG_TAG, "Error in unlock achievement: " + e);
                }
            }
        });
    }

    public static void showLeaderboard(final String leaderboardId) {
        if (!isServiceReady) {
            return;
        }
		
        sActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    AmazonGamesClient agsClient = AmazonGamesClient.getInstance();
                    LeaderboardsClient agsLeaderboardsClient = agsClient.getLeaderboardsClient();
                    // Opens the overlay for the single leaderboard named by leaderboardId, unlike
                    // showLeaderboards, which opens the list of all leaderboards.
                    agsLeaderboardsClient.showLeaderboardOverlay(leaderboardId, null);
                } catch(Exception e) {
                    Log.e(LOG_TAG, "Error in show leaderboard: " + e);
                }
            }
        });
    }

    public static void showLeaderboards() {
        if (!isServiceReady) {
            return;
        }
		
        sActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    AmazonGamesClient agsClient = AmazonGamesClient.getInstance();
                    agsClient.getLeaderboardsClient().showLeaderboardsOverlay(null);
                } catch(Exception e) {
                    Log.e(LOG_TAG, "Error in show leaderboards: " + e);
                }
            }
        });
    }

    public static void showAchievements() {
        if (!isServiceReady) {
            return;
        }
		
        sActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    AmazonGamesClient agsClient = AmazonGamesClient.getInstance();
                    agsClient.getAchievementsClient().showAchievementsOverlay(null);
                } catch(Exception e) {
                    Log.e(LOG_TAG, "Error in showAchievements: " + e);
                }
            }
        });
    }

    /**
     * Root Whispersync map, null until initWhispersync runs. Each save, get and synchronize method
     * checks it and returns early, or returns an empty string or zero, while it is null.
     */
    private static GameDataMap gameDataMap = null;
    /**
     * Map and key pairs written through saveGameString, with at most one entry per pair under
     * case-insensitive matching. It is created together with gameDataMap and scanned on each cloud
     * event.
     */
    private static List<ConflictableData> conflictableDataList = null;

    private static void initWhispersync() {
        // The guard makes the setup run once even though onResume calls it every time, so the
        // listener is registered once and tracked entries survive pause and resume.
        if (gameDataMap == null) {
            conflictableDataList = new ArrayList<ConflictableData>();

            // when Whispersync data is acquired, we'll need to notify the delegate (C++
            // side)
            WhispersyncClient wpClient = AmazonGamesClient.getWhispersyncClient();

            gameDataMap = wpClient.getGameData();
            wpClient.setWhispersyncEventListener(new WhispersyncEventListener() {

                public void onNewCloudData() {
                    Log.d(LOG_TAG, "whispersync - onNewCloudData");
                    // Both new cloud data and finished uploads trigger a rescan of every tracked
                    // entry for conflicts.
                    checkPotentialGameDataConflicts();
                }

                public void onDataUploadedToCloud() {
                    Log.d(LOG_TAG, "whispersync - onDataUploadedToCloud");
                    checkPotentialGameDataConflicts();
                }

                // Throttling, disk-write and first-sync events are only logged and change no
                // state.
                public void onThrottled() {
                    Log.d(LOG_TAG, "whispersync - onThrottled");
                }

                public void onDiskWriteComplete() {
                    Log.d(LOG_TAG, "whispersync - onDiskWriteComplete");
                }

                public void onFirstSynchronize() {
                    Log.d(LOG_TAG, "whispersync - onFirstSynchronize");
                }
            });
        }
    }
    /**
     * Non-static inner class, so each instance needs an enclosing object, which saveGameString
     * supplies through instance. map holds a submap name, or is empty for the root map.
     */
    class ConflictableData {

        public ConflictableData(String map, String key) {
            this.map = map;
            this.key = key;
        }

        public String map;
        public String key;
    }

    /**
     * Looks up each tracked developer string and, when it is in conflict, passes the map name, the
     * key, the local value and the cloud value to native code. Entries are never removed here, so
     * a conflict left unresolved is reported again on the next event. Example: the entry ("save",
     * "slot1") is read from gameDataMap.getMap("save").getDeveloperString("slot1").
     */
    private static void checkPotentialGameDataConflicts() {
        Iterator<ConflictableData> iConflict = conflictableDataList.iterator();
        while (iConflict.hasNext()) {

            ConflictableData data = iConflict.next();
            // An empty map name selects the root map; any other name selects that submap. This
            // split is repeated in every storage method below.
            if (!data.map.equalsIgnoreCase("")) {
                GameDataMap tempMap = gameDataMap.getMap(data.map);
                SyncableDeveloperString tempString = tempMap.getDeveloperString(data.key);
                if (tempString.inConflict()) {
                    AKUNotifyHandleWhispersyncConflicts(data.map, data.key, tempString.getValue(),
                            tempString.getCloudValue());
                }
            } else{
                SyncableDeveloperString tempString = gameDataMap.getDeveloperString(data.key);
                if (tempString.inConflict()) {
                    AKUNotifyHandleWhispersyncConflicts(data.map, data.key, tempString.getValue(),
                            tempString.getCloudValue());
                }
            }

        }
    }

    // if useLocal is true, use local value; otherwise, use cloud data
    public static void resolveWhispersyncConflict(String map, String key, boolean useLocal) {
        // Finds the first tracked entry that matches map and key ignoring case and acts only if
        // its string is still in conflict. With useLocal the current local value is written back,
        // otherwise the cloud value is copied over it, and either way the string is marked
        // resolved. Example: ("save", "slot1", false) copies the cloud value of save/slot1 into
        // the local value. An untracked pair does nothing.
        Iterator<ConflictableData> iConflict = conflictableDataList.iterator();
        while (iConflict.hasNext()) {

            ConflictableData data = iConflict.next();
            if ((data.map.equalsIgnoreCase(map)) && (data.key.equalsIgnoreCase(key))) {
                if (!data.map.equalsIgnoreCase("")) {
                    GameDataMap tempMap = gameDataMap.getMap(data.map);
                    SyncableDeveloperString tempString = tempMap.getDeveloperString(data.key);
                    if (tempString.inConflict()) {
                        if (useLocal) {
                            tempString.setValue(tempString.getValue());
                            tempString.markAsResolved();
                        } else {
                            tempString.setValue(tempString.getCloudValue());
                            tempString.markAsResolved();
                        }

                    }
                } else{
                    SyncableDeveloperString tempString = gameDataMap.getDeveloperString(data.key);
                    if (tempString.inConflict()) {
                        if (useLocal) {
                            tempString.setValue(tempString.getValue());
                            tempString.markAsResolved();
                        } else {
                            tempString.setValue(tempString.getCloudValue());
                            tempString.markAsResolved();
                        }

                    }
                }
                // Matching stops at the first hit; saveGameString keeps pairs unique, so there is
                // no second match to handle.
                break;
            }
        }
    }

    /**
     * Asks the Whispersync client to synchronize now; does nothing until initWhispersync has
     * produced the data map.
     */
    public static void synchronize() {
        if (gameDataMap == null) {
            return;
        }
        AmazonGamesClient.getWhispersyncClient().synchronize();
    }

    // Save functions; entries saved here are tracked for conflict checks
    public static void saveGameString(String map, String key, String value){
        if (gameDataMap == null) {
            return;
        }

        // Case-insensitive scan, so repeated saves of one map and key pair, even with different
        // letter case, add just one tracked entry.
        boolean contains = false;
        Iterator <ConflictableData> iConflict = conflictableDataList.iterator();
        while (iConflict.hasNext()) {
            ConflictableData data = iConflict.next();
            if ((data.map.equalsIgnoreCase(map)) && (data.key.equalsIgnoreCase(key))) {
                contains = true;
                break;
            }
        }

        if (!contains) {
            // instance is the enclosing object that the inner class needs, so onCreate must have
            // run before the first save.
            conflictableDataList.add(instance.new ConflictableData(map, key));
        }

        // Tracking happens before the write, so the pair is covered by the next conflict scan even
        // if this is its first value.
        if (!map.equalsIgnoreCase("")) {
            GameDataMap tempMap = gameDataMap.getMap(map);
            SyncableDeveloperString tempString = tempMap.getDeveloperString(key);
            tempString.setValue(value);
        } else{
            SyncableDeveloperString tempString = gameDataMap.getDeveloperString(key);
            tempString.setValue(value);
        }
    }

    /**
     * Returns the local value of the developer string, or an empty string while storage is not set
     * up.
     */
    public static String getGameString(String map, String key){

        if (gameDataMap == null) {
            return "";
        }

        if (!map.equalsIgnoreCase("")) {
            GameDataMap tempMap = gameDataMap.getMap(map);
            SyncableDeveloperString tempString = tempMap.getDeveloperString(key);
            return tempString.getValue();
        } else{
            SyncableDeveloperString tempString = gameDataMap.getDeveloperString(key);
            return tempString.getValue();
        }
    }

    /**
     * Latest-string values are never added to the conflict list, so only entries saved through
     * saveGameString are checked for conflicts.
     */
    public static void saveString(String map, String key, String value){

        if (gameDataMap == null) {
            return;
        }
        Log.d(LOG_TAG, "whispersync - saveString: " + key);
        if (!map.equalsIgnoreCase("")) {
            GameDataMap tempMap = gameDataMap.getMap(map);
            SyncableString tempString = tempMap.getLatestString(key);
            tempString.set(value);
        } else{
            SyncableString tempString = gameDataMap.getLatestString(key);
            tempString.set(value);
        }
    }

    public static String getString(String map, String key){

        if (gameDataMap == null) {
            return "";
        }
        Log.d(LOG_TAG, "whispersync - getString for key: " + key + ", map: " + map);
        if (!map.equalsIgnoreCase("")) {
            GameDataMap tempMap = gameDataMap.getMap(map);
            SyncableString tempString = tempMap.getLatestString(key);
            return tempString.getValue();
        } else{
            SyncableString tempString = gameDataMap.getLatestString(key);
            return tempString.getValue();
        }
    }

    /**
     * Only value[0] is stored, so the array needs at least one element. saveLong, saveInt and
     * saveDouble all write the same latest-number slot for a key, and every numeric getter reads
     * it. Example: a value stored with saveDouble("", "hp", 2.5) is read back by getInt("", "hp")
     * through asInt.
     */
    public static void saveLong(String map, String key, long value[]){
        if (gameDataMap == null) {
            return;
        }
        long longValue = value[0];
        if (!map.equalsIgnoreCase("")) {
            GameDataMap tempMap = gameDataMap.getMap(map);
            SyncableNumber tempNumber = tempMap.getLatestNumber(key);
            tempNumber.set(longValue);
        } else{
            SyncableNumber tempNumber = gameDataMap.getLatestNumber(key);
            tempNumber.set(longValue);
        }
    }

    /**
     * Returns 0 while storage is not set up, which cannot be told apart from a stored zero.
     */
    public static long getLong(String map, String key){
        if (gameDataMap == null) {
            return 0;
        }

        if (!map.equalsIgnoreCase("")) {
            GameDataMap tempMap = gameDataMap.getMap(map);
            SyncableNumber tempNumber = tempMap.getLatestNumber(key);
            return tempNumber.asLong();
        } else{
            SyncableNumber tempNumber = gameDataMap.getLatestNumber(key);
            return tempNumber.asLong();
        }
    }

    public static void saveInt(String map, String key, int value){
        if (gameDataMap == null) {
            return;
        }
        if (!map.equalsIgnoreCase("")) {
            GameDataMap tempMap = gameDataMap.getMap(map);
            SyncableNumber tempNumber = tempMap.getLatestNumber(key);
            tempNumber.set(value);
        } else{
            SyncableNumber tempNumber = gameDataMap.getLatestNumber(key);
            tempNumber.set(value);
        }
    }

    /**
     * Reads the shared number slot through asInt, whichever typed save wrote it.
     */
    public static int getInt(String map, String key){
        if (gameDataMap == null) {
            return 0;
        }

        if (!map.equalsIgnoreCase("")) {
            GameDataMap tempMap = gameDataMap.getMap(map);
            SyncableNumber tempNumber = tempMap.getLatestNumber(key);
            return tempNumber.asInt();
        } else{
            SyncableNumber tempNumber = gameDataMap.getLatestNumber(key);
            return tempNumber.asInt();
        }
    }

    public static void saveDouble(String map, String key, double value){
        if (gameDataMap == null) {
            return;
        }
        if (!map.equalsIgnoreCase("")) {
            GameDataMap tempMap = gameDataMap.getMap(map);
            SyncableNumber tempNumber = tempMap.getLatestNumber(key);
            tempNumber.set(value);
        } else{
            SyncableNumber tempNumber = gameDataMap.getLatestNumber(key);
            tempNumber.set(value);
        }
    }

    /**
     * Returns 0.0 while storage is not set up; otherwise reads the shared number slot as a double.
     */
    public static double getDouble(String map, String key){
        if (gameDataMap == null) {
            return 0.0;
        }

        if (!map.equalsIgnoreCase("")) {
            GameDataMap tempMap = gameDataMap.getMap(map);
            SyncableNumber tempNumber = tempMap.getLatestNumber(key);
            return tempNumber.asDouble();
        } else{
            SyncableNumber tempNumber = gameDataMap.getLatestNumber(key);
            return tempNumber.asDouble();
        }
    }

    // delegate functions
    protected native static void AKUNotifyHandleWhispersyncConflicts(String mapName, String key, String localVal, String cloudVal);

}
