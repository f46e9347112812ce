/*
 * Grid picker for the tricky maps, backed by MY_DB_TABLE2. onCreate opens the database once and
 * seeds the table with fixed maps if it is empty; the handle stays open until onDestroy. Each
 * resume rereads score, size and status into a StandardMapsAdapter. Tapping a tile returns its
 * 0-based position, except a status 3 tile, which opens the market.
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

public class TrickyMapsActivity extends Activity {

	GridView grid;
	StandardMapsAdapter adapter;
	/**
	 * Opened in onCreate, used by onResume and writeTrickyMaps, and closed in onDestroy.
	 */
	SQLiteDatabase database;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// NO TITLE
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// FULL SCREEN
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_maps);

		database = openOrCreateDatabase(GameActivity.MY_DB_NAME,
				MODE_PRIVATE, null);

		// Seeding runs only when the table has no rows, so the fixed maps are inserted once and
		// any later changes to them are kept.
		Cursor c2 = database.rawQuery("SELECT COUNT(*)FROM "
				+ GameActivity.MY_DB_TABLE2, null);
		c2.moveToFirst();
		int somatotal = c2.getInt(0);
		c2.close();
		if (somatotal < 1) {
			writeTrickyMaps();
		}

		adapter = new StandardMapsAdapter(this, new ArrayList<ListItem>());
		final MediaPlayer mp = MediaPlayer.create(this, R.raw.btn_std);

		grid = (GridView) findViewById(R.id.gridView);
		grid.setVerticalSpacing(2);
		grid.setHorizontalSpacing(2);
		grid.setAdapter(adapter);

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapters, View v,
					int position, long id) {
				// Each tile view carries its ListItem under R.string.ID, set by the adapter.
				ListItem item = (ListItem) v.getTag(R.string.ID);
				if (item.status == 3) {
					AppManager.openMarket(TrickyMapsActivity.this);
				} else {
					TrackerManager.trackScreen(TrickyMapsActivity.this,
							TrackerManager.SCREEN_ONEPLAYER_TRICKY);

					mp.start();
					Intent intent = new Intent();
					// GameActivity adds 1 to this position to choose the map.
					intent.putExtra("id", position);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});

		// Default result, replaced only by a successful pick.
		setResult(RESULT_CANCELED);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases the handle opened in onCreate.
		database.close();
	}

	@Override
	protected void onResume() {
		super.onResume();

		ArrayList<ListItem> values = new ArrayList<ListItem>();

		// There is no ORDER BY, so a tile's grid position is just the row's index in this cursor.
		Cursor c = database.rawQuery("SELECT score, size, status FROM "
				+ GameActivity.MY_DB_TABLE2, null);

		while (c.moveToNext()) {
			int size = c.getInt(c.getColumnIndex("size"));
			int score = c.getInt(c.getColumnIndex("score"));
			int status = c.getInt(c.getColumnIndex("status"));

			ListItem item = new ListItem(score, status, size);
			values.add(item);
		}

		c.close();

		// Replaces the adapter's list and refreshes the grid.
		adapter.updateEntries(values);
	}

	/**
	 * Inserts eight fixed maps, each with Y of 11, score 5 and the same score_name. The first has
	 * status 1 and the other seven status 3, so only the first returns a pick. With Y at 11,
	 * ListItem.getSize shows m on every tile.
	 */
	public void writeTrickyMaps() {
		int Y = 11,score = 5,status = 1;
		String felder = "";

		felder = "5-1-4-3-3-2-1-2-3-10-1-2-4-3-5-3-2-3-1-2-4-3-5-2-1-5-1-4-3-1-1-1-3-9-9-9-9-2-5-1-1-3-2-9-9-9-9-3-4-2-5-2-2-9-9-9-9-3-5-3-1-1-5-9-9-9-9-2-5-1-3-4-3-9-9-9-9-3-4-2-1-3-2-4-3-4-4-3-5-1-1-2-3-5-2-1-5-2-4-2-5-3-2-5-1-4-5-3-4-2-";
		score = 5;
		// Status 1 shows a plain trophy with no overlay, and tapping it returns the pick.
		status = 1;
		// Values go in as quoted strings, and the column list is matched by name. SQLite gives the
		// int columns integer affinity, so '11' and '5' are stored as numbers.
		database.execSQL("INSERT INTO " + GameActivity.MY_DB_TABLE2
				+ " (size,felder,score,score_name,status) "
				+ "VALUES ('" + Y + "','" + felder + "','"
				+ score + "','" + "Mr. Insane" + "','" + status + "')");
		
		
		// Y, score and status are set again before every insert even when unchanged, so each block
		// stands on its own.
		Y = 11;
		felder = "9-9-5-3-3-2-1-2-3-10-5-9-9-3-5-1-1-4-1-2-4-3-9-9-1-2-4-2-3-4-1-5-2-9-9-4-1-4-2-1-1-2-4-3-9-1-5-3-4-2-1-2-2-1-5-4-3-2-1-3-4-1-3-2-4-9-9-3-5-1-1-3-3-4-2-1-9-9-4-2-2-4-5-3-2-4-4-9-9-1-1-4-3-1-2-1-5-3-9-9-5-3-1-2-1-1-5-3-5-9-";
		score = 5;
		// From here on, status 3 gives the color_alizarin overlay, and tapping the tile opens the
		// market.
		status = 3;
		database.execSQL("INSERT INTO " + GameActivity.MY_DB_TABLE2
				+ " (size,felder,score,score_name,status) "
				+ "VALUES ('" + Y + "','" + felder + "','"
				+ score + "','" + "Mr. Insane" + "','" + status + "')");
		
		Y = 11;
		felder = "1-2-5-3-1-2-1-9-3-10-5-3-2-3-5-3-2-9-1-2-4-2-9-1-1-2-4-9-5-4-1-5-9-3-3-4-1-9-2-1-1-2-9-2-4-1-5-9-4-5-5-2-9-1-5-2-3-9-1-3-4-1-9-2-4-2-3-9-5-1-5-3-9-4-1-5-3-9-4-2-2-4-9-3-2-4-4-9-1-5-1-4-9-3-2-2-5-3-2-3-5-3-9-1-1-5-2-3-5-3-";
		score = 5;
		status = 3;
		database.execSQL("INSERT INTO " + GameActivity.MY_DB_TABLE2
				+ " (size,felder,score,score_name,status) "
				+ "VALUES ('" + Y + "','" + felder + "','"
				+ score + "','" + "Mr. Insane" + "','" + status + "')");
		
		
		Y = 11;
		felder = "9-9-5-3-1-2-1-5-3-5-5-9-9-3-5-3-3-9-10-2-4-2-9-9-1-2-4-9-9-4-1-2-4-9-9-4-3-1-2-1-1-2-4-5-9-1-5-3-4-2-5-9-2-1-5-2-3-4-1-3-4-1-9-3-4-9-9-3-5-1-5-3-3-9-1-1-9-9-4-2-2-4-5-3-9-4-4-9-9-1-1-4-3-1-2-9-5-3-9-9-5-3-1-2-1-5-2-3-5-9-";
		score = 5;
		status = 3;
		database.execSQL("INSERT INTO " + GameActivity.MY_DB_TABLE2
				+ " (size,felder,score,score_name,status) "
				+ "VALUES ('" + Y + "','" + felder + "','"
				+ score + "','" + "Mr. Insane" + "','" + status + "')");
		
		
		Y = 11;
		felder = "5-1-4-1-3-2-1-2-3-10-1-2-4-3-5-3-2-9-1-2-4-3-5-2-1-5-9-4-3-3-2-1-3-2-4-4-2-9-5-1-1-3-2-4-5-1-9-3-4-2-5-2-2-1-4-9-1-3-5-3-1-1-5-2-9-3-2-2-3-1-3-3-3-9-2-1-5-3-4-2-2-1-9-4-3-4-1-4-5-1-1-9-3-1-2-1-5-3-4-2-5-3-2-5-1-2-3-1-4-2-";
		score = 5;
		status = 3;
		database.execSQL("INSERT INTO " + GameActivity.MY_DB_TABLE2
				+ " (size,felder,score,score_name,status) "
				+ "VALUES ('" + Y + "','" + felder + "','"
				+ score + "','" + "Mr. Insane" + "','" + status + "')");
		
		Y = 11;
		felder = "1-2-5-3-1-2-1-3-3-10-5-3-2-3-5-3-2-5-1-2-4-2-3-1-1-2-4-3-5-4-5-9-9-9-9-9-9-9-9-9-1-2-2-2-4-1-5-1-4-5-5-2-4-1-5-2-1-3-1-3-4-1-5-2-4-2-3-5-2-1-9-9-9-9-9-9-9-9-9-5-2-4-3-1-2-4-4-5-1-2-1-4-1-3-4-2-5-1-2-3-5-3-4-1-1-5-2-3-5-3-";
		score = 5;
		status = 3;
		database.execSQL("INSERT INTO " + GameActivity.MY_DB_TABLE2
				+ " (size,felder,score,score_name,status) "
				+ "VALUES ('" + Y + "','" + felder + "','"
				+ score + "','" + "Mr. Insane" + "','" + status + "')");
		
		Y = 11;
		felder = "5-5-2-3-3-2-1-2-3-10-5-1-4-3-5-3-2-3-1-2-2-9-5-9-1-9-1-9-2-9-1-1-3-2-4-4-2-1-5-1-9-3-9-4-9-1-9-3-9-2-5-2-2-1-4-4-1-3-5-3-1-9-5-9-3-9-2-9-5-9-3-3-3-1-2-1-5-3-4-2-9-1-9-4-9-4-9-2-9-1-1-2-3-1-2-1-3-3-4-2-5-3-2-5-1-2-5-3-4-2-";
		score = 5;
		status = 3;
		database.execSQL("INSERT INTO " + GameActivity.MY_DB_TABLE2
				+ " (size,felder,score,score_name,status) "
				+ "VALUES ('" + Y + "','" + felder + "','"
				+ score + "','" + "Mr. Insane" + "','" + status + "')");
		
		Y = 11;
		// The last of the eight inserts, also with status 3.
		felder = "5-1-4-3-3-2-1-2-3-10-1-2-4-3-5-3-9-9-1-2-4-3-5-2-1-5-9-9-3-3-1-1-9-9-4-4-2-3-5-1-1-3-9-9-5-1-5-3-4-2-4-2-2-1-4-4-9-9-1-3-1-1-2-2-4-4-9-9-5-1-1-3-9-9-2-1-5-3-4-2-2-1-9-9-3-4-4-3-5-1-1-3-2-4-2-1-3-2-4-2-5-3-4-2-1-1-5-3-4-2-";
		score = 5;
		status = 3;
		database.execSQL("INSERT INTO " + GameActivity.MY_DB_TABLE2
				+ " (size,felder,score,score_name,status) "
				+ "VALUES ('" + Y + "','" + felder + "','"
				+ score + "','" + "Mr. Insane" + "','" + status + "')");
		
		
	}
}
