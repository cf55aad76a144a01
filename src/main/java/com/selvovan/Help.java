/*
 * Shows a help page full-screen with no title bar: the int extra "type" (1 when absent) selects
 * the asset, so type 1 loads help1.html into the layout's WebView.
 */
package com.selvovan;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

/**
 * Shows the help page of the extra "type" from assets/help{type}.html.
 */
public class Help extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView (R.layout.help);
		int type = getIntent().getIntExtra("type", 1);
		WebView webView = findViewById (R.id.webView1);
		webView.loadUrl("file:///android_asset/help" + type + ".html");
	}
}
