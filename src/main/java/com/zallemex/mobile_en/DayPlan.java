/*
 * Shows the dayplan layout and adds no behaviour of its own.
 */
package com.zallemex.mobile_en;

import android.app.Activity;
import android.os.Bundle;

public class DayPlan extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dayplan);
	}
}
