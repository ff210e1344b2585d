/*
 * Connects a Moai game to Google Play games and Google+ through one shared instance that owns a
 * games client, a Plus client and sign-in flags. onCreate must run first, because every static
 * method reads sActivity and instance. Most requests are posted to the UI thread. Client callbacks
 * land on this instance, update the flags, and report to native code while holding Moai.sAkuLock.
 * The games client connects first and then starts the Plus client, and a share request can wait
 * until Plus is connected.
 */
package com.briroto.moai.gp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.OnSignOutCompleteListener;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.OnAchievementsLoadedListener;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;
import com.google.android.gms.games.leaderboard.OnScoreSubmittedListener;
import com.google.android.gms.games.leaderboard.SubmitScoreResult;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusShare;
import com.ziplinegames.moai.Moai;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implements the connection, sign-out, score-submitted and leaderboard-loaded callbacks, and the
 * one instance made in onCreate is passed as the listener in every client call that takes one.
 */
public class MYMGooglePlayServices 	implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, 
									OnSignOutCompleteListener, OnScoreSubmittedListener, OnLeaderboardScoresLoadedListener
{
	// Request code to use when launching the resolution activity
	private static final int RC_RESOLUTION			= 5001;
	/**
	 * onActivityResult acts only on RC_RESOLUTION, so results for these leaderboard, achievement
	 * and share codes are logged and dropped. RC_ERROR_DIALOG is the request code given to the
	 * availability error dialog.
	 */
	private static final int RC_SHOW_LEADERBOARD	= 5002;
	private static final int RC_SHOW_ACHIEVEMENTS	= 5003;
	private static final int RC_ERROR_DIALOG		= 5004;
	private static final int RC_SHARE				= 5005;
	
	/**
	 * Static and true only for the isServiceAvailable call inside onCreate, which sets it false
	 * right after, so later checks return a result without showing a dialog.
	 */
	private static boolean shouldShowDownloadDialog = true;
	private static Activity sActivity				= null;
	
	private GamesClient mGamesClient	= null;
	private PlusClient mPlusClient		= null;
	private SharedPreferences prefs		= null;
	
	/**
	 * Hold a share request while the Plus client connects, and a non-null text marks it as pending
	 * for onConnected.
	 */
	private String mShareText			= null;
	private String mShareUrl			= null;
	
	// States
	private boolean mExplicitSignOut	= false;
	/**
	 * Set inside the runnable posted by connect and cleared by onConnected or a failure; it blocks
	 * repeated connects and keeps init from starting one.
	 */
	private boolean mInSignInFlow		= false;
	/**
	 * True only after a games sign-in flow reaches onConnected, and cleared by onDisconnected or
	 * onSignOutComplete.
	 */
	private boolean mSignedIn			= false;
	/**
	 * Tells the shared callbacks whether a connection event concerns the Plus client. It stays
	 * true after Plus connects until logout or a failure without resolution clears it.
	 */
	private boolean mConnectingToPlus	= false;
	
	// Instance
	private static MYMGooglePlayServices instance = null;
	
	//-----------------------------------------------------------------
	public static void onCreate(Activity activity) 
	{
		// Calling this again replaces the instance and both clients, and drops any flags the old
		// instance held.
		sActivity = activity;
		
		// instance
		instance = new MYMGooglePlayServices();
		
		// The result is ignored. Because the dialog flag is still true, a missing or outdated
		// services install shows its error dialog here once.
		isServiceAvailable();
		shouldShowDownloadDialog = false;
		// Both clients get this instance as their connection and failure listener, so onConnected
		// and onConnectionFailed fire for either client.
		instance.mGamesClient = new GamesClient.Builder(sActivity, instance, instance)
			.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
			.setScopes("https://www.googleapis.com/auth/games").create();
		instance.mPlusClient = new PlusClient.Builder(sActivity, instance, instance).setScopes("https://www.googleapis.com/auth/plus.login").build();
		instance.prefs = sActivity.getSharedPreferences("com.briroto.collapse", android.content.Context.MODE_PRIVATE);
		// The stored flag defaults to true when absent, so on a fresh install init does not
		// connect until connect is called directly.
		instance.mExplicitSignOut = instance.prefs.getBoolean("gps.sign.out", true);
	}
	
	public static void onStart()
	{
	}
	
	public static void onStop()
	{
		// onStart does nothing, so after a stop both clients stay disconnected until init or
		// connect runs again.
		MYMGooglePlayServices.disconnect();
	}
	
	public static void onActivityResult(int requestCode, int responseCode, Intent intent)
	{
		Log.d("MYMGooglePlayGameServices", "onActivityResult: " + requestCode);
		
		if (requestCode == RC_RESOLUTION) 
		{
			// If the error resolution was not successful we should not resolve further errors, so the value could be reset.
			if (responseCode == Activity.RESULT_OK) 
			{
				try
				{
					// A successful resolution restarts the client that was connecting. The games
					// client wins when both flags are set.
					if (instance.mInSignInFlow)
					{
						instance.mGamesClient.disconnect();
						instance.mGamesClient.connect();
					}
					else if (instance.mConnectingToPlus)
					{
						instance.mPlusClient.disconnect();
						instance.mPlusClient.connect();
					}
				}
				catch (Exception e)
				{
					Log.e("MYMGooglePlayGameServices", "exception in connect: " + e.getMessage());
				}
			}
			else
			{
				Log.d("MYMGooglePlayGameServices", "failed to connect: " + responseCode);
				
				// Failed to connect
				instance.mInSignInFlow = false;
				
				// Like every native notification here, this runs under sAkuLock, so it never
				// overlaps other code that holds that lock.
				synchronized(Moai.sAkuLock) 
				{
					AKUMYMNotifyGPSFailedToConnect(responseCode);
				}
			}
		}
	}
	
	//----------------------------------------------------------------//
	public static void init()
	{
		// Auto-connects only when the user has not signed out (a choice kept across launches) and
		// no attempt is pending.
		if (!instance.mExplicitSignOut && !instance.mInSignInFlow)
			MYMGooglePlayServices.connect();
	}
	
	public static void connect()
	{
		// Returns early while an attempt is pending. The flag itself is set later, inside the
		// posted runnable.
		if (instance.mInSignInFlow)
			return;
		
		sActivity.runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				instance.mInSignInFlow = true;
				instance.mExplicitSignOut = false;
				
				// Clearing the stored flag lets later init calls, including those after a restart,
				// reconnect on their own. commit writes synchronously.
				SharedPreferences.Editor editor = instance.prefs.edit();
				editor.putBoolean("gps.sign.out", false);
				editor.commit();
				
				try
				{
					instance.mGamesClient.connect();
				}
				catch (Exception e)
				{
					Log.e("MYMGooglePlayGameServices", "exception in connect: " + e.getMessage());
				}
			}   
		});
	}
	
	public static void disconnect()
	{
		try
		{
			// Each client is disconnected only if connected, and any exception is swallowed, so
			// onStop never throws from here.
			if (instance.mGamesClient.isConnected())
				instance.mGamesClient.disconnect();
		
			if (instance.mPlusClient.isConnected())
				instance.mPlusClient.disconnect();
		}
		catch (Exception e) {}
	}
	
	public static void logout()
	{
		sActivity.runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				// Storing true stops init from auto-connecting on later launches. The games
				// sign-out reports back through onSignOutComplete.
				instance.mExplicitSignOut = true;
				
				SharedPreferences.Editor editor = instance.prefs.edit();
				editor.putBoolean("gps.sign.out", true);
				editor.commit();
			
				try { instance.mGamesClient.signOut(instance); } catch (Exception e) {}
				try 
				{ 
					// Resetting this makes the next games onConnected start the Plus connection
					// again.
					instance.mConnectingToPlus = false;
					instance.mPlusClient.clearDefaultAccount();
					instance.mPlusClient.disconnect();
				} 
				catch (Exception e) {}
				}
		});
	}
	
	public static boolean isLoggedIn()
	{
		return instance.mSignedIn;
	}
	
	//----------------------------------------------------------------//
	public static void showLeaderboard(final String leaderboardId)
	{
		sActivity.runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				try
				{
					sActivity.startActivityForResult(instance.mGamesClient.getLeaderboardIntent(leaderboardId), RC_SHOW_LEADERBOARD);
				}
				catch (Exception e) 
				{
					Log.d("MYMGooglePlayGameServices", "failed to show leaderboard, exception: " + e.getMessage());
				}
			}   
		});
	}
	
	public static void showLeaderboards()
	{
		sActivity.runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				try
				{
					sActivity.startActivityForResult(instance.mGamesClient.getAllLeaderboardsIntent(), RC_SHOW_LEADERBOARD);
				}
				catch (Exception e)
				{
					Log.d("MYMGooglePlayGameServices", "failed to show leaderboards, exception: " + e.getMessage());
				}
			}   
		});
	}
	
	//-----------------------------------------------------------------
	public static void submitScore(final String leaderboardId, final long[] scores, final boolean immediate)
	{
		sActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Only the first element is submitted. The read sits outside the try, so the array
				// must hold at least one value.
				long score = scores[0];
				
				try 
				{
					// Only the immediate path passes a listener, so onScoreSubmitted fires only
					// for immediate submissions.
					if (immediate)
						instance.mGamesClient.submitScoreImmediate(instance, leaderboardId, score);
					else
						instance.mGamesClient.submitScore(leaderboardId, score);
				} 
				catch (Exception e) {}
			}
		});
	}
	
	//-----------------------------------------------------------------
	public static void showAchievements()
	{
		sActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				try
				{
					sActivity.startActivityForResult(instance.mGamesClient.getAchievementsIntent(), RC_SHOW_ACHIEVEMENTS);
				}
				catch (Exception e) {}
			}
		});
	}
	
	public static void unlockAchievement(final String achievementId)
	{
		sActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				try
				{
					instance.mGamesClient.unlockAchievement(achievementId);
				}
				catch (Exception e) {}
			}
		});
	}
	
	public static void incrementAchievement(final String achievementId, final int numSteps)
	{
		sActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				try
				{
					instance.mGamesClient.incrementAchievement(achievementId, numSteps);
				}
				catch (Exception e) {}
			}
		});
	}
	//-----------------------------------------------------------------
	public static void loadPlayerRank(final String leaderboardId, final boolean forceReload)
	{
		sActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				try
				{
					// Asks for a player-centred page of at most one score, all-time and public.
					// onLeaderboardScoresLoaded then reads the rank from the leaderboard variants,
					// not from the score buffer.
					instance.mGamesClient
							.loadPlayerCenteredScores(instance, leaderboardId, 
									  				  LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, 1, forceReload);
				}
				catch (Exception e) {}
			}
		});
	}
	
	public static void loadAchievements()
	{
		sActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				try
				{
					instance.mGamesClient.loadAchievements(new OnAchievementsLoadedListener() {
						
						@Override
						public void onAchievementsLoaded(int responseCode,
								AchievementBuffer buffer) 
						{
							try
							{
								if (responseCode == GamesClient.STATUS_OK)
								{
									ArrayList<String> ret = new ArrayList<String>();
									
									Iterator<Achievement> it = buffer.iterator();
									while (it.hasNext())
									{
										Achievement achievement = it.next();
										String aid = achievement.getAchievementId();
										int atype = achievement.getType();
										int state = achievement.getState();
										
										// Each entry is id, tab, step count, tab, state.
										// Non-incremental achievements report 0 steps. For
										// example, an incremental one at 3 steps that is still
										// locked becomes "id\t3\tnot-unlocked".
										String data = aid + "\t";
										if (atype == Achievement.TYPE_INCREMENTAL)
										{
											int curSteps = achievement.getCurrentSteps();
											data += curSteps + "\t";
										}
										else
											data += "0\t";
											
										if (state == Achievement.STATE_UNLOCKED)
											data += "unlocked";
										else
											data += "not-unlocked";
										
										ret.add(data);
									}
									
									synchronized (Moai.sAkuLock)
									{
										// The array is passed with its size, and both come from
										// the same list, so the count always matches the length.
										AKUMYMNotifyGPSLoadedAchievements(ret.toArray(), ret.size());
									}
								}
								else
									Log.d("MYMGooglePlayGameServices", "failed to load achievements, code: " + responseCode);
							}
							catch (Exception e) {} 
							
							// Closed after the status check and any exception, so the buffer is
							// released on failure too.
							buffer.close();
						}
					});
				}
				catch (Exception e)
				{
					Log.d("MYMGooglePlayGameServices", "exception when load achievements, error: " + e.getMessage());
				}
			}
		});
	}
	
	//-----------------------------------------------------------------
	public static void showShareDialog(String text, String url)
	{
		try
		{
			// With Plus connected, the share sheet opens at once. Otherwise the request is saved
			// and Plus connects, and onConnected replays the request once Plus is up.
			if (instance.mPlusClient.isConnected())
			{
				Intent shareIntent = new PlusShare.Builder(sActivity, instance.mPlusClient)
											.setType("text/plain")
											.setText(text)
									   		.setContentUrl(Uri.parse(url))
									   		.getIntent();
				sActivity.startActivityForResult(shareIntent, RC_SHARE);
			}
			else
			{
				instance.mShareText = text;
				instance.mShareUrl = url;
				instance.mConnectingToPlus = true;
				instance.mPlusClient.connect();
			}
		}
		catch (Exception e)
		{
			Log.e("MYMGooglePlayGameServices", "Failed to show share dialog, error: " + e.getMessage());
		}
	}
	
	//-----------------------------------------------------------------
	public static boolean isServiceAvailable()
	{
		boolean bRet = false;
		
		try
		{
			// Returns true only for SUCCESS. Any other code or an exception yields false.
			int errCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(sActivity);
			if (errCode != ConnectionResult.SUCCESS)
			{
				if (shouldShowDownloadDialog)
				{
					Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errCode, sActivity, RC_ERROR_DIALOG);
					if(errorDialog != null)
						errorDialog.show();
					else
						Log.d("MYMGooglePlayGameServices", "failed to get dialog, null!");
				}
			}
			else
				bRet = true;
			
		}
		catch (Exception e)
		{
			Log.e("MYMGooglePlayGameServices", "failed to show dialog, exception: " + e.getMessage());
		}
		
		return bRet;
	}
	
	// Connection callbacks
	//----------------------------------------------------------------//
	public void onSignOutComplete() 
	{
		instance.mSignedIn = false;
		
		synchronized (Moai.sAkuLock) 
		{
			AKUMYMNotifyGPSOnSignedOut();
		}
	}
	
	public void onConnectionFailed(ConnectionResult result) 
	{
		// If the error has a resolution, locate it and start the process for showing the dialog that will resolve it.
		if (result.hasResolution()) 
		{
			try
			{
				// The resolution result comes back through onActivityResult with RC_RESOLUTION,
				// which then reconnects the client.
				result.startResolutionForResult(MYMGooglePlayServices.sActivity, RC_RESOLUTION);
			}
			catch (Exception e)
			{
				Log.e("MYMGooglePlayGameServices", "Failed to start resolution with exception: " + e.getMessage());
				
				// If the resolution cannot start, the client named by mConnectingToPlus simply
				// retries its connection.
				if (instance.mConnectingToPlus)
				{
					instance.mPlusClient.disconnect();
					instance.mPlusClient.connect();
				}
				else
				{
					instance.mGamesClient.disconnect();
					instance.mGamesClient.connect();
				}
			}
		}
		else
		{
			// Failed to connect
			instance.mInSignInFlow = false;
			// With no resolution, both flags are cleared so a later connect or share starts over,
			// and native code gets the error code.
			instance.mConnectingToPlus = false;
			synchronized(Moai.sAkuLock) 
			{
				AKUMYMNotifyGPSFailedToConnect(result.getErrorCode());
			}
		}
	}
	
	public void onConnected(Bundle connectionHint)
	{
		// Both clients arrive here. Only a games connection begun by connect clears the flow flag
		// and marks the user signed in.
		if (instance.mInSignInFlow)
		{
			instance.mInSignInFlow = false;
			instance.mSignedIn = true;
		}
		
		synchronized (Moai.sAkuLock) 
		{
			AKUMYMNotifyGPSOnConnected();
		}
		
		// Trace: the games client connects with the Plus flag false, so the flag is set and Plus
		// connects. When Plus connects, the flag is true, so a pending share is replayed through
		// showShareDialog, which now launches the sheet directly, and then the saved fields are
		// cleared.
		if (!instance.mConnectingToPlus)
		{
			instance.mConnectingToPlus = true;
			instance.mPlusClient.connect();
		}
		else if (instance.mShareText != null)
		{
			showShareDialog(instance.mShareText, instance.mShareUrl);
			instance.mShareText = null;
			instance.mShareUrl = null;
		}
	}
	
	public void onDisconnected() 
	{
		// Clears the sign-in state when either client disconnects, since both share this callback.
		instance.mSignedIn = false;
		
		synchronized (Moai.sAkuLock) 
		{
			AKUMYMNotifyGPSOnDisconnected();
		}	
	}
	
	// Score callbacks
	public void onScoreSubmitted(int statusCode, SubmitScoreResult result) 
	{
		synchronized(Moai.sAkuLock) 
		{
			// statusCode is not checked, so native code hears of every submission result, failures
			// included.
			AKUMYMNotifyGPSDidSubmitScore();
		}
	}
	
	public void onLeaderboardScoresLoaded(int statusCode, LeaderboardBuffer leaderboard, LeaderboardScoreBuffer scores) 
	{
		// On a non-OK status nothing reaches native code, but both buffers are still closed below.
		if (statusCode == GamesClient.STATUS_OK)
		{
			try
			{
				long personalRank;
				Iterator<Leaderboard> it = leaderboard.iterator();
				while (it.hasNext())
				{
					Leaderboard lb = it.next();
					ArrayList<LeaderboardVariant> variants = lb.getVariants();
					for (LeaderboardVariant lv : variants)
					{
						personalRank = lv.getPlayerRank();
						
						int timeSpan = lv.getTimeSpan();
						int collection = lv.getCollection();
						// The rank is read for every variant, but only the all-time public one is
						// passed on, which matches the variant loadPlayerRank asks for.
						if (timeSpan == LeaderboardVariant.TIME_SPAN_ALL_TIME && collection == LeaderboardVariant.COLLECTION_PUBLIC)
						{
							synchronized(Moai.sAkuLock) 
							{
								AKUMYMNotifyGPSLoadedPlayerRank(personalRank); 
							}
						}
					}
				}
			}
			catch (Exception e) 
			{
				Log.e("MYMGooglePlayGameServices", "failed to load scores: " + e.getMessage());
			}
		}
		
		// Both buffers are released whatever the status or any exception in the loop.
		leaderboard.close();
		scores.close();
	}
	
	
	//----------------------------------------------------------------//
	// lua call backs:
	protected static native void AKUMYMNotifyGPSOnConnected();
	/**
	 * Each of these native methods is called here only inside synchronized(Moai.sAkuLock).
	 */
	protected static native void AKUMYMNotifyGPSOnDisconnected();
	protected static native void AKUMYMNotifyGPSOnSignedOut();
	
	protected static native void AKUMYMNotifyGPSFailedToConnect(int error);
	
	protected static native void AKUMYMNotifyGPSDidSubmitScore();
	
	protected static native void AKUMYMNotifyGPSLoadedPlayerRank(long rank);
	/**
	 * achievementData holds the tab-separated strings built in loadAchievements.
	 */
	protected static native void AKUMYMNotifyGPSLoadedAchievements(Object[] achievementData, int achievementCount);
}
