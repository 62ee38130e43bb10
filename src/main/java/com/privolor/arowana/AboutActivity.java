/*
 * Shows a full-screen screen without a title bar, built from the activity_about layout, and gives
 * its two header and two description text views a black drop shadow so the text stands out;
 * pressing back closes it.
 */
package com.privolor.arowana;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class AboutActivity extends Activity {
	private TextView arowanaHeader;
	private TextView arowanaDescription;
	private TextView flowerhornHeader;
	private TextView flowerhornDescription;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, because Android throws
		// if window features are requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_about);
		arowanaHeader = findViewById(R.id.arowanaHeader);
		arowanaDescription = findViewById(R.id.arowanaDescription);
		flowerhornHeader = findViewById(R.id.flowerhornHeader);
		flowerhornDescription = findViewById(R.id.flowerhornDescription);
		// Each shadow uses blur radius 3 and is offset 2 px right and 2 px down.
		arowanaHeader.setShadowLayer(3, 2, 2, Color.BLACK);
		arowanaDescription.setShadowLayer(3, 2, 2, Color.BLACK);
		flowerhornHeader.setShadowLayer(3, 2, 2, Color.BLACK);
		flowerhornDescription.setShadowLayer(3, 2, 2, Color.BLACK);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
