/*
 * Activity that only shows the input_dialog layout, with no behaviour of its own.
 */
package com.zallemex.mobile_en;

import android.app.Activity;
import android.os.Bundle;

public class InputDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_dialog);
		
	}

}
