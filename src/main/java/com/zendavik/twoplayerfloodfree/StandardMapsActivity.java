/*
 * Shows the standard maps as a grid and returns the tapped tile's position to the caller. Each
 * resume rereads the maps table and passes the rows to the adapter. A static field keeps the last
 * visible position across instances, so the grid scrolls back to it. A tile with status 3 opens
 * the market instead of returning a pick.
 */
package com.zendavik.twoplayerfloodfree;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

public class StandardMapsActivity extends Activity {

	GridView grid;
	StandardMapsAdapter adapter;
	/**
	 * Static, so the scroll position outlives this activity being finished and recreated.
	 */
	private static int lastIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// NO TITLE
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// FULL SCREEN
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_maps);

		adapter = new StandardMapsAdapter(this, new ArrayList<ListItem>());

		final MediaPlayer mp = MediaPlayer.create(this, R.raw.btn_std);

		grid = (GridView) findViewById(R.id.gridView);
		grid.setBackgroundResource(R.color.color_wet_asphalt);
		grid.setVerticalSpacing(2);
		grid.setHorizontalSpacing(2);
		grid.setAdapter(adapter);

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapters, View v,
					int position, long id) {
				// The adapter tags each tile view with its ListItem under R.string.ID.
				ListItem item = (ListItem) v.getTag(R.string.ID);
				if (item.status == 3) {
					AppManager.openMarket(StandardMapsActivity.this);
				} else {
					TrackerManager.trackScreen(StandardMapsActivity.this,
							TrackerManager.SCREEN_ONEPLAYER_STANDARD);

					mp.start();
					Intent intent = new Intent();
					// The 0-based position is returned; GameActivity adds 1 to get the map number.
					intent.putExtra("id", position);
					setResult(RESULT_OK, intent);
					finish();
				}

			}
		});

		// Default result, so leaving with back reports a cancellation and GameActivity shows the
		// menu.
		setResult(RESULT_CANCELED);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();

		ArrayList<ListItem> values = new ArrayList<ListItem>();

		// The table name must match GameActivity's MY_DB_TABLE.
		SQLiteDatabase db = openOrCreateDatabase(GameActivity.MY_DB_NAME, MODE_PRIVATE, null);
		Cursor c = db.rawQuery("SELECT score, size, status FROM maps", null);

		while (c.moveToNext()) {
			int size = c.getInt(c.getColumnIndex("size"));
			int score = c.getInt(c.getColumnIndex("score"));
			int status = c.getInt(c.getColumnIndex("status"));

			ListItem item = new ListItem(score, status, size);
			values.add(item);
		}

		c.close();
		// The database is opened and closed within each resume, so no handle outlives the call.
		db.close();

		adapter.updateEntries(values);
		// Posting waits until the grid has laid out the new entries before it scrolls; any failure
		// is only printed.
		grid.post(new Runnable() {

			@Override
			public void run() {
				try {

					grid.smoothScrollToPosition(lastIndex);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();

		adapter.notifyDataSetChanged();
		
		// Kept for the next onResume's scroll.
		lastIndex = grid.getLastVisiblePosition();
	}
}
