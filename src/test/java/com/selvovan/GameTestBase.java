package com.selvovan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts MainActivity on a landscape screen and touches its Game view as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTestBase {
	MainActivity activity;
	Game game;
	ManagePanel panel;

	@Before
	public void startApp() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		game = activity.game;
		panel = game.mpanel;
	}

	void touch(int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		game.dispatchTouchEvent(event);
		event.recycle();
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Presses at the first point, moves through the others and lets go at the last. */
	void drag(float... xy) {
		touch(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
		for (int i = 2; i < xy.length; i += 2) {
			// The drive screen takes a dial step only after 100 ms since the last one.
			try {
				Thread.sleep(110);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			touch(MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
		}
		touch(MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
	}

	/** Turns a dial by the given degrees, at most 80 degrees a move. */
	void turn(ManagePanel.Rotator dial, float degrees) {
		int moves = (int) Math.ceil(Math.abs(degrees) / 80);
		float[] xy = new float[2 * moves + 2];
		for (int i = 0; i <= moves; i++) {
			double a = Math.toRadians(degrees * i / moves);
			xy[2 * i] = dial.CenterX + 60 * (float) Math.cos(a);
			xy[2 * i + 1] = dial.CenterY + 60 * (float) Math.sin(a);
		}
		drag(xy);
	}

	/** Taps the marker at trace step s, on its front axle point. */
	void tapMarker(int s) {
		tap(game.ShiftX + game.tpoints[s].x1 * game.scl, game.ShiftY + game.tpoints[s].y1 * game.scl);
	}

	/** The car's rear axle point at step 0, where a drag moves the start. */
	void dragStart(float dx, float dy) {
		float x = game.ShiftX + game.tpoints[0].x * game.scl, y = game.ShiftY + game.tpoints[0].y * game.scl;
		drag(x, y, x + dx, y + dy);
	}

	Bitmap draw() {
		Bitmap bitmap = Bitmap.createBitmap(game.getWidth(), game.getHeight(), Bitmap.Config.ARGB_8888);
		game.draw(new Canvas(bitmap));
		return bitmap;
	}
}
