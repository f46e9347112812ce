package com.zendavik.twoplayerfloodfree;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app from its launcher activity and works it as a player does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	ActivityController<GameActivity> controller;
	GameActivity activity;
	DrawView view;

	/** Starts GameActivity, draws the menu and waits for the first start's map generation. */
	void startApp() throws InterruptedException {
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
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
		try {
			Thread.sleep(310);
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
