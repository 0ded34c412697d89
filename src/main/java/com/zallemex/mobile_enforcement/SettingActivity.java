/*
 * Settings screen whose one wired action, shown here, opens UpdateLocationActivity when the
 * project-location row is tapped; the new activity is simply started, and no result is expected
 * back from it.
 */
package com.zallemex.mobile_enforcement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zallemex.mobile_en.R;

public class SettingActivity extends Activity{
	private LinearLayout projectlocation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting);
		
		
		//跳转到项目位置修改页面
		projectlocation = (LinearLayout) this.findViewById(R.id.projectlocation);
		projectlocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,UpdateLocationActivity.class);
				startActivity(intent);
			}
		});
	}
}
