/*
 * Covers the free map's editor, which each test opens first. It tests the map scale slider, moving
 * the start and pan, and saving them with OK. It also loads a picture file through the
 * gallery-pick path. MediaFiles answers the content query in place of the media store, so
 * MainActivity's DATA column lookup returns a real temporary file path. Game then decodes that
 * file.
 */
package com.selvovan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The free map's editor, and loading a map picture in it. */
public class EditorTest extends GameTestBase {
	/**
	 * Holds the picture and text files each test creates; they are deleted after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Stands in for the media store: the DATA column of content://media/PATH is PATH. */
	public static class MediaFiles extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// One row whose only column is the projection requested, which in MainActivity's query
			// is DATA.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] {uri.getPath()});
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Before
	public void openEditor() {
		tap(panel.EditModeX, panel.EditModeY);
		assertEquals("editor", game.mode);
	}

	@Test
	public void editorScalesMovesAndSavesTheStart() {
		// The slider runs from ScrHeight/4 (120 px, scale 1.75) to 3*ScrHeight/4 (360 px, scale
		// 0.75), so 240 px span 1.0. A tap at 180 px gives 1.75 - 60/240 = 1.5.
		tap(panel.edit_ScalerX, game.ScrHeight / 4 + 60);
		assertEquals(1.5f, game.sclMap, 1e-6);
		assertEquals(game.ScrHeight / 4 + 60, panel.edit_ScalerY, 0);

		dragStart(24, 12);
		drag(400, 100, 430, 115);
		assertEquals(100 + 24 / game.scl, game.x0, 0.01);
		assertEquals(game.x0, game.tpoints[0].x, 0);
		assertEquals(30, game.ShiftX);
		// In the editor the saved start and shift stay untouched until OK copies the current
		// values into them.
		assertEquals(100, game.editLevel_x0, 0);
		assertEquals(0, game.editLevel_ShiftX);

		tap(panel.edit_OkX, panel.edit_OkY);
		assertEquals("drive", game.mode);
		assertEquals(game.x0, game.editLevel_x0, 0);
		assertEquals(game.y0, game.editLevel_y0, 0);
		assertEquals(30, game.editLevel_ShiftX);
		assertEquals(15, game.editLevel_ShiftY);
	}

	@Test
	public void scaleSliderStopsAtItsEnds() {
		// Dragging past either end clamps the knob to the range limit and its scale.
		drag(panel.edit_ScalerX, panel.edit_ScalerY, panel.edit_ScalerX, 0);
		assertEquals(game.ScrHeight / 4, panel.edit_ScalerY, 0);
		assertEquals(1.75f, game.sclMap, 1e-6);
		drag(panel.edit_ScalerX, panel.edit_ScalerY, panel.edit_ScalerX, game.ScrHeight);
		assertEquals(game.ScrHeight * 3 / 4, panel.edit_ScalerY, 0);
		assertEquals(0.75f, game.sclMap, 1e-6);
	}

	void pickFile(File file) {
		tap(panel.edit_LoadPicX, panel.edit_LoadPicY);
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, started.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, started.getData());
		// The path is appended to the "media" authority, so MediaFiles reads it back as the Uri's
		// path.
		Intent picked = new Intent().setData(Uri.parse("content://media" + file.getAbsolutePath()));
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK, picked);
	}

	@Test
	public void loadedPictureIsTheMapFittedToTheScreenWidth() throws Exception {
		// Registers MediaFiles under the authority "media".
		Robolectric.setupContentProvider(MediaFiles.class, "media");
		// 20 px below the top gives 1.75 - 20/240, about 1.67, so the reset to 1 below is visible.
		tap(panel.edit_ScalerX, game.ScrHeight / 4 + 20);
		assertTrue(game.sclMap > 1.6f);

		File picture = folder.newFile("map.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		pickFile(picture);
		assertTrue(game.photoMap);
		assertEquals(picture.getAbsolutePath(), game.mapFilepath);
		// Loading resets the map scale to 1, which puts the knob at 120 + 0.75 * 240 = 300 px,
		// that is 5 * 480 / 8.
		assertEquals(1f, game.sclMap, 0);
		assertEquals(5 * game.ScrHeight / 8, panel.edit_ScalerY, 0);
		// The 400x200 picture is fitted to the 800 px width, giving 800x400.
		assertEquals(game.ScrWidth, game.bmpMap.getWidth());
		assertEquals(game.ScrWidth / 2, game.bmpMap.getHeight());

		File text = folder.newFile("notes.txt");
		// A file that does not decode shows an error toast naming it and keeps the previous map
		// path.
		pickFile(text);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("File loading error: " + text.getAbsolutePath()));
		assertEquals(picture.getAbsolutePath(), game.mapFilepath);
	}
}
