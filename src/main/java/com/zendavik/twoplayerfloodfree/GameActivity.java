/*
 * Hosts a full-screen DrawView and gives it a private SQLite database with two map tables, a
 * SoundPool of six preloaded sounds, and interstitial-ad hooks through OnShowAdListener. The two
 * single-player map pickers are started for a result. onActivityResult turns the chosen grid
 * position into a map number and mode on DrawView. onBackPressed decides for each mode whether to
 * leave, reopen a picker or return to the menu.
 */
package com.zendavik.twoplayerfloodfree;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class GameActivity extends Activity implements OnShowAdListener {

	/**
	 * Request codes for the two map pickers; onActivityResult tells their replies apart by these.
	 */
	static final int ACTION_START_SINGLE_STANDARD = 1;
	static final int ACTION_START_SINGLE_TRICKY = 2;

	/**
	 * Both picker activities open this same database by MY_DB_NAME.
	 */
	static final String MY_DB_NAME = "flood42";
	static final String MY_DB_TABLE = "maps";
	static final String MY_DB_TABLE2 = "maps2";

	public DrawView drawview;

	private InterstitialAd interstitial;
	
	@Override
	public void onShowAd()
	{
		// Does nothing until an ad requested through addNewAdRequest has finished loading.
		if(interstitial != null && interstitial.isLoaded())
			interstitial.show();
	}
	
	@Override
	public void addNewAdRequest()
	{
		// Each call builds a fresh request; interstitial is only assigned in onCreate.
		AdRequest adRequest = new AdRequest.Builder().build();
		
		interstitial.loadAd(adRequest);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// NO TITLE
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// FULL SCREEN
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// The tables are created only when absent, so saved rows survive later launches; both
		// tables share one schema, and the pickers read size, score and status from them.
		SQLiteDatabase myDB = openOrCreateDatabase(MY_DB_NAME, MODE_PRIVATE,
				null);
		myDB.execSQL("CREATE TABLE IF NOT EXISTS " + MY_DB_TABLE
				+ " (_id integer primary key autoincrement, "
				+ "size int(4), felder text, score_name varchar(100), score int(4), status int(1));");
		myDB.execSQL("CREATE TABLE IF NOT EXISTS " + MY_DB_TABLE2
				+ " (_id integer primary key autoincrement, "
				+ "size int(4), felder text, score_name varchar(100), score int(4), status int(1));");

		// SOUNDPOOL
		SoundPool sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		// Load order fixes the index noted beside each sound, so reordering changes which sound
		// sits at each index of the array passed to DrawView.
		final int[] soundIds = { 
				sp.load(this, R.raw.btn_std, 1),// 0
				sp.load(this, R.raw.btn_game, 1),// 1 
				sp.load(this, R.raw.ta_da, 1),// 2
				sp.load(this, R.raw.fail, 1),// 3
				sp.load(this, R.raw.applause, 1),// 4
				sp.load(this, R.raw.bleep, 1)// 5
		};

		drawview = new DrawView(this, myDB, sp, soundIds);
		drawview.setmMode(DrawView.MENU);

		setContentView(drawview);
		
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}
		});
	}

	/**
	 * Turns an ad error code into a label; any code outside the four cases gives an empty string.
	 */
	private String getInitialAdErrorReason(int initialAdErrorReason)
	{
		String errorReason = "";
		switch(initialAdErrorReason)
		{
			case AdRequest.ERROR_CODE_INTERNAL_ERROR:
				errorReason = "Internal error";
				break;
			case AdRequest.ERROR_CODE_INVALID_REQUEST:
				errorReason = "Invalid request";
				break;
			case AdRequest.ERROR_CODE_NETWORK_ERROR:
				errorReason = "Network Error";
				break;
			case AdRequest.ERROR_CODE_NO_FILL:
				errorReason = "No fill";
				break;
			 
		}
		
		return errorReason;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Check which request we're responding to
		if (requestCode == ACTION_START_SINGLE_STANDARD) {
			// Make sure the request was successful
			if (resultCode == RESULT_OK) {
				// The picker returns a 0-based position, so tapping the first tile (position 0)
				// selects map 1.
				drawview.oneplayerMap = data.getIntExtra("id", 0) + 1;
				drawview.mMode = DrawView.ONEPLAYER_STANDARD;
			} else {
				drawview.mMode = DrawView.MENU;
			}

			// Clearing isInitialized and invalidating redraws DrawView under the new mode; a
			// cancelled pick also arrives here, with MENU set.
			drawview.isInitialized = false;
			drawview.invalidate();
		} else if (requestCode == ACTION_START_SINGLE_TRICKY) {
			if (resultCode == RESULT_OK) {
				drawview.oneplayerMap = data.getIntExtra("id", 0) + 1;
				drawview.mMode = DrawView.ONEPLAYER_TRICKY;
			} else {
				drawview.mMode = DrawView.MENU;
			}

			drawview.isInitialized = false;
			drawview.invalidate();
		}
	}

	@Override
	public void onBackPressed() {

		// Only the menu leaves the activity. In the single-player games, back reopens that mode's
		// map picker. Any other mode returns to the menu.
		switch (drawview.mMode) {
		case DrawView.MENU:
			super.onBackPressed();
			break;
		case DrawView.ONEPLAYER_STANDARD:
			startActivityForResult(new Intent(this, StandardMapsActivity.class),
					ACTION_START_SINGLE_STANDARD);
			break;
		case DrawView.ONEPLAYER_TRICKY:
			startActivityForResult(new Intent(this, TrickyMapsActivity.class),
					ACTION_START_SINGLE_TRICKY);
			break;
		default:
			drawview.setmMode(DrawView.MENU);
			drawview.init_menu();
			drawview.invalidate();
			break;

		}
	}
}
