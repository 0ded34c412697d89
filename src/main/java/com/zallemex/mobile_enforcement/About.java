/*
 * Shows a static screen whose version line joins the app label from the package manager with
 * MyApplication.Version, and closes when the return row is tapped.
 */
package com.zallemex.mobile_enforcement;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zallemex.mobile_en.R;

/**
 * 关于: the app's name and version, opened from the More menu. 返回 closes it.
 */
public class About extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		TextView version = (TextView) findViewById(R.id.version);
		// Two spaces separate label and version: a label X with version 1.0 gives "X  1.0".
		version.setText(getApplicationInfo().loadLabel(getPackageManager()) + "  "
				+ MyApplication.Version);
		findViewById(R.id.return_lay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
