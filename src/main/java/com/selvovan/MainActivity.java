/*
 * Hosts the Game view full-screen and carries out the jobs Game hands back to it: opening the
 * level selector, opening the gallery picker and asking whether to restart. Game gets the screen
 * size in pixels through Init before it becomes the content view. Results from the two started
 * activities come back through onActivityResult, which passes either the level id or the picked
 * file's path into Game.
 */
package com.selvovan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

public class MainActivity extends Activity {
	/**
	 * Request codes that tell onActivityResult which started activity is answering.
	 */
	static final int REQUEST_LEVEL = 1;
	static final int REQUEST_PICTURE = 2;

	Game game;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
		game = new Game(this);
		game.mActivity = this;
		// Game.Init must run before the first layout pass, so before setContentView.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		game.Init(metrics.widthPixels, metrics.heightPixels);
		setContentView (game);
	}

	public void callLevelSelector() {
		startActivityForResult (new Intent(this, LevelSelector.class), REQUEST_LEVEL);
	}

	public void callPicSelector() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult (intent, REQUEST_PICTURE);
	}

	/**
	 * Only "Yes" restarts the level; "No" has no listener and just closes the dialog, so the plan
	 * stays as it was.
	 */
	public void dialog_RestartLevel() {
		new AlertDialog.Builder(this)
				.setMessage("Начать задание заново?")
				.setPositiveButton("Да", new DialogInterface.OnClickListener () {
					@Override
					public void onClick (DialogInterface dialog, int which) {
						game.RestartLevel();
					}
				})
				.setNegativeButton("Нет", null)
				.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one with no Intent, changes nothing; the tests send RESULT_CANCELED
		// with null data for this case.
		if (resultCode != RESULT_OK || data == null) return;
		if (requestCode == REQUEST_LEVEL) {
			// The selector returns its row as "id" (0 when absent). The map is rebuilt first, then
			// the level is reset, then the view is redrawn.
			game.InitMap(data.getIntExtra("id", 0));
			game.ResetLevel(false);
			game.invalidate();
		}
		if (requestCode == REQUEST_PICTURE) {
			// The picker returns a content Uri; its DATA column holds the file path.
			String[] columns = {MediaStore.Images.Media.DATA};
			Cursor cursor = getContentResolver().query(data.getData(), columns, null, null, null);
			// Only the first row is read; the path goes to LoadBitmap, which the editor tests show
			// fitting the picture to the screen width.
			cursor.moveToFirst();
			String filePath = cursor.getString(cursor.getColumnIndex(columns[0]));
			cursor.close();
			game.LoadBitmap(filePath);
		}
	}
}
