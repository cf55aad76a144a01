/*
 * Shows a fullscreen, untitled list of five level names. When one is tapped, it returns that row
 * to the calling activity as an int extra "id" with RESULT_OK, then closes.
 */
package com.selvovan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class LevelSelector extends Activity {
	String[] names = new String[]{"Настраиваемое задание (Level editor)","Параллельная парковка", "Заезд в бокс задним ходом", "Разворот", "Змейка" };
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// This must come before setContentView, since Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView (R.layout.select);
		ListView lvMain = findViewById (R.id.lvLevels);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_levelselector, names);
		lvMain.setAdapter(adapter);
		lvMain.setOnItemClickListener (
				new OnItemClickListener () {
					@Override
					public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent();
						// An ArrayAdapter reports each row's position as its id, so this is the
						// array index 0 to 4, where 0 is the level editor entry.
						intent.putExtra ("id", (int) id);
						setResult (RESULT_OK, intent);
						finish ();
					}
				});
	}
}
