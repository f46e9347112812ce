package com.zendavik.twoplayerfloodfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.GridView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the app from its launcher activity and works it as a player does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	GameActivity activity;
	DrawView view;

	/** The host's part: MediaPlayer.create gives a player only for media it knows. */
	@Before
	public void knowAllMedia() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	/** Starts GameActivity, draws the menu and waits for the first start's map generation. */
	void startApp() throws InterruptedException {
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		view = activity.drawview;
		draw();
		Dialog dialog = ShadowDialog.getLatestDialog();
		long end = System.currentTimeMillis() + 60000;
		while (dialog != null && dialog.isShowing() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			idle();
		}
		assertFalse("maps generated", dialog != null && dialog.isShowing());
	}

	/** Taps a menu button and builds the picker that it started for a result. */
	<T extends Activity> T openPicker(int menuButton, Class<T> picker, int requestCode) {
		tap(view.button[menuButton]);
		return startedPicker(picker, requestCode);
	}

	/** Builds the picker that GameActivity started last, after checking what was started. */
	<T extends Activity> T startedPicker(Class<T> picker, int requestCode) {
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(picker.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		pickerIntent = started.intent;
		pickerController = Robolectric.buildActivity(picker, started.intent).setup();
		idle();
		return picker.cast(pickerController.get());
	}

	Intent pickerIntent;
	ActivityController<? extends Activity> pickerController;

	/** Clicks a cell of the picker's grid; a picker that finishes hands its result back. */
	void pick(Activity picker, GridView grid, int position) {
		grid.setSelection(position);
		idle();
		grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()),
				position, position);
		if (picker.isFinishing()) {
			shadowOf(activity).receiveResult(pickerIntent, shadowOf(picker).getResultCode(),
					shadowOf(picker).getResultIntent());
			draw();
		}
	}

	/** One frame, as the device draws it. */
	void draw() {
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.RGB_565)));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap in the middle of a button, after the view's touch throttle has passed. */
	void tap(DButton b) {
		tap((b.x1 + b.x2) / 2, (b.y1 + b.y2) / 2);
	}

	void tap(float x, float y) {
		// The view takes no touch within 300 ms of the last one it took.
		try {
			Thread.sleep(Math.max(0, view.now + 310 - System.currentTimeMillis()));
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		draw();
	}

	/** The sound of the given index in GameActivity's list has been played. */
	boolean played(int index) {
		SoundPool sp = view.sp;
		return shadowOf(sp).wasResourcePlayed(RAW[index]);
	}

	static final int[] RAW = { R.raw.btn_std, R.raw.btn_game, R.raw.ta_da, R.raw.fail,
			R.raw.applause, R.raw.bleep };
}
