/*
 * Activity that shows the yuyininput layout and looks up its ImageView, adding no further
 * behaviour.
 */
package com.zallemex.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.zallemex.mobile_en.R;

public class Yuyininput extends Activity{
	private ImageView yuyin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuyininput);
		yuyin = (ImageView) findViewById(R.id.yuyininput);
		
	}
}
