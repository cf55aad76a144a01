/*
 * Checks what happens at startup and the actions that leave the Game view. It covers the restart
 * dialog, the level selector round trip, the help page, the tutorial link and the market link.
 * Each test taps the view's buttons through GameTestBase, then inspects the intent Robolectric
 * recorded. Where a result is needed, it builds the started activity and feeds its result back
 * into MainActivity.
 */
package com.selvovan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ListView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's start and the jobs that leave the Game view: dialogs, activities and intents. */
public class AppTest extends GameTestBase {
	/**
	 * The 800x480 landscape config sets ScrWidth and ScrHeight. A fresh start is map 0 in drive
	 * mode, with one straight 900-point trace starting at step 0.
	 */
	@Test
	public void startsOnTheFreeMapInDriveMode() {
		assertSame(activity, game.mActivity);
		assertEquals("drive", game.mode);
		assertEquals(0, game.MapID);
		assertEquals(800, game.ScrWidth);
		assertEquals(480, game.ScrHeight);
		assertEquals(900, game.numTracePoints);
		assertEquals(0, game.ShowStep);
		assertEquals(100, game.x0, 0);
		assertEquals(game.x0, game.tpoints[0].x, 0);
		assertEquals(game.y0, game.tpoints[0].y, 0);

		Bitmap screen = draw();
		// The buttons show their icons (placeholder colours) and the dials shade the background.
		assertEquals(Color.rgb(20, 130, 40), screen.getPixel((int) panel.DirFX, (int) panel.DirFY - 15));
		assertEquals(Color.rgb(230, 130, 0), screen.getPixel((int) panel.DirBX, (int) panel.DirBY - 15));
		assertEquals(Color.rgb(30, 80, 180), screen.getPixel((int) panel.MenuX, (int) panel.MenuY - 15));
		int background = Color.rgb(230, 230, 230);
		assertNotEquals(background, screen.getPixel((int) panel.Ruler.CenterX, (int) panel.Ruler.CenterY));
		assertNotEquals(background, screen.getPixel((int) panel.Mover.CenterX, (int) panel.Mover.CenterY));
	}

	/**
	 * Idling the main looper lets the click handler and the dismissal run before the dialog is
	 * checked as closed.
	 */
	void answerRestart(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void restartAsksAndOnYesClearsThePlan() {
		// Backs the car up, pans 30 px, moves the mover off step 0, then pans back 20 px, leaving
		// ShiftX at 10.
		tap(panel.DirBX, panel.DirBY);
		drag(400, 100, 430, 100);
		turn(panel.Mover, 90);
		drag(400, 100, 380, 100);

		tap(panel.RestartX, panel.RestartY);
		// "No" keeps the backward direction and the current shift.
		answerRestart(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(-1, game.tpoints[0].dir);
		assertEquals(10, game.ShiftX);

		tap(panel.RestartX, panel.RestartY);
		// "Yes" brings back a single forward manage point and 900 trace points. The shift returns
		// to 30, the value saved by the first pan; the second pan came after the mover had left
		// step 0.
		answerRestart(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, game.tpoints[0].dir);
		assertEquals(1, game.num_mPoints);
		assertEquals(900, game.numTracePoints);
		assertEquals(30, game.ShiftX);
		assertEquals(0, panel.Mover.Angle, 0);

		// A stop at the start ends the plan at step 1; after a restart the mover still plays.
		tap(panel.StopX, panel.StopY);
		tap(panel.RestartX, panel.RestartY);
		answerRestart(DialogInterface.BUTTON_POSITIVE);
		turn(panel.Mover, 90);
		assertTrue(game.ShowStep > 80);
	}

	/**
	 * Taps Menu and checks that LevelSelector was started for a result. It builds the selector
	 * from that intent and clicks one of its five rows. The finished selector's result is then
	 * delivered back, so it runs the REQUEST_LEVEL branch of onActivityResult.
	 */
	void pickLevel(int row) {
		tap(panel.MenuX, panel.MenuY);
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(LevelSelector.class.getName(), started.getComponent().getClassName());
		LevelSelector selector = Robolectric.buildActivity(LevelSelector.class, started).setup().get();
		ListView list = (ListView) selector.findViewById(R.id.lvLevels);
		assertEquals(5, list.getCount());
		list.performItemClick(null, row, list.getItemIdAtPosition(row));
		assertTrue(selector.isFinishing());
		shadowOf(activity).receiveResult(started, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
	}

	@Test
	public void levelSelectorSetsUpThePickedLevel() {
		pickLevel(2);
		assertEquals(2, game.MapID);
		assertTrue(game.photoMap);
		// level2.png is 500 px wide, drawn at twice the screen scale.
		assertEquals((int) (500 * 2 * game.scale), game.bmpMap.getWidth());
		// Level 2 has its own start point, and the first trace point follows it.
		assertEquals(-400, game.x0, 0);
		assertEquals(690, game.y0, 0);
		assertEquals(game.x0, game.tpoints[0].x, 0);

		// The editor is for the free map only.
		tap(panel.EditModeX, panel.EditModeY);
		assertEquals("drive", game.mode);

		// Going back to map 0 restores the free map's start and clears the shift.
		pickLevel(0);
		assertEquals(0, game.MapID);
		assertFalse(game.photoMap);
		assertEquals(100, game.x0, 0);
		assertEquals(0, game.ShiftX);
	}

	@Test
	public void cancelledLevelSelectorChangesNothing() {
		tap(panel.MenuX, panel.MenuY);
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		// A cancelled result with no data returns before touching the map.
		shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
		assertEquals(0, game.MapID);
		assertEquals(100, game.x0, 0);
	}

	@Test
	public void helpButtonShowsTheHelpPage() throws Exception {
		tap(panel.HelpX, panel.HelpY);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Help.class.getName(), started.getComponent().getClassName());
		// The Help button sends type 1, which Help turns into help1.html.
		assertEquals(1, started.getIntExtra("type", 0));
		Help help = Robolectric.buildActivity(Help.class, started).setup().get();
		String url = shadowOf((android.webkit.WebView) help.findViewById(R.id.webView1)).getLastLoadedUrl();
		assertEquals("file:///android_asset/help1.html", url);
		// Opening the asset throws if help1.html is not packaged, failing the test.
		help.getAssets().open("help1.html").close();
	}

	@Test
	public void wwwButtonOpensTheTutorial() {
		tap(panel.TutorialX, panel.TutorialY);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://parking.example/inapp_tutorial.php", started.getDataString());
	}

	@Test
	public void rateLinkOpensTheMarketOrToasts() {
		game.OpenGooglePlay();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("market", started.getData().getScheme());

		// With checkActivities on, Robolectric throws when no activity resolves the intent.
		// OpenGooglePlay then shows its fallback toast instead.
		shadowOf(activity.getApplication()).checkActivities(true);
		game.OpenGooglePlay();
		assertEquals("market not found", ShadowToast.getTextOfLatestToast());
	}
}
