/*
 * Shows a popup menu of options. Each option either opens another screen or, for re-authorization,
 * wipes the local database tables and stored preferences before returning to login. onCreate looks
 * up the option views and points them all at onClick, which dispatches on the view id. Any touch
 * that reaches the activity itself closes it.
 */
package com.zallemex.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.zallemex.db.DBManager;
import com.zallemex.mobile_en.R;
import com.zallemex.mobile_enforcement.About;
import com.zallemex.mobile_enforcement.Login;
import com.zallemex.mobile_enforcement.UpdataInfo;
import com.zallemex.mobile_enforcement.WebViewActivity;
import com.zallemex.network.InternetManger;
import com.zallemex.utils.NewToast;

/**
 * 更多菜单弹窗
 */
public class More_dialog extends Activity implements OnClickListener {
	private View getpower, updata, about, exit,downloadMap,mainweb;
	private ImageView imageView = null;
	private DBManager dbManager;

	private InternetManger internetManager;

	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_dialog);
		// Only the mainweb option uses this, to check network availability before opening the web
		// page.
		internetManager=InternetManger.getInternetManger(this);
		imageView = (ImageView) findViewById(R.id.tubiao3);
		getpower = (View) findViewById(R.id.accredit);
		updata = (View) findViewById(R.id.refrush);
		about = (View) findViewById(R.id.about);
		exit = (View) findViewById(R.id.exit);
		downloadMap = findViewById(R.id.downloadMap);
		mainweb=findViewById(R.id.mainweb);
		mainweb.setOnClickListener(this);
		updata.setOnClickListener(this);
		getpower.setOnClickListener(this);
		about.setOnClickListener(this);
		exit.setOnClickListener(this);
		downloadMap.setOnClickListener(this);
		dbManager = new DBManager(this);
		
		// The accredit option clears every key in this "itcast" preferences file.
		sharedPreferences = getSharedPreferences("itcast", MODE_PRIVATE);
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Re-authorization runs in a fixed order: delete every row of each listed table, clear all
		// preferences, then open Login. The user has to sign in again with nothing cached.
		case R.id.accredit:
			// 重新授权
			// 1.清空数据库
			String[] tableName = { "login_record", "tb_RenWuFenPei",
					"sys_user", "NormLanMainPart", "NormLanInspection",
					"NormLanPosition", "NormLanPhoto", "DailyInspect",
					"NormLanContent", "ProjectRemark", "ProjectOverview",
					"SeekHistory", "BillingInfo", "EnterpriseProject",
					"CollectPriContent", "ProManageScoreItems",
					"ProManageScoring", "ProManageScoringList","TZSInfo", "AreaForm" };
			for (int i = 0; i < tableName.length; i++) {
				dbManager.deleteAll(tableName[i]);
			}
			// 清空sharepreferences
			Editor edit = sharedPreferences.edit();
			edit.clear();
			// commit writes synchronously, so the cleared preferences are saved before Login
			// starts.
			edit.commit();
			
			Intent intent=new Intent(this,Login.class);
			finish();
			startActivity(intent);
			break;
		case R.id.mainweb:
			// Without a connection the popup stays open and only a toast is shown; every other
			// option closes the popup.
			if (internetManager.isInterentOpen()) {
				Intent webIntent=new Intent(this,WebViewActivity.class);
				finish();
				startActivity(webIntent);
			}else {
				NewToast.showMessage("网络连接异常");
			}
			break;
		case R.id.refrush:
			Intent updataIntent=new Intent(this,UpdataInfo.class);
			finish();
			startActivity(updataIntent);
			break;
		case R.id.about:
			Intent aboutIntent=new Intent(this,About.class);
			finish();
			startActivity(aboutIntent);
			break;

		case R.id.exit:
			// Result code 1 lets the launching activity tell the exit choice apart from the other
			// ways the popup closes.
			setResult(1);
			finish();
			break;
		case R.id.downloadMap:
			// finish runs before startActivity, so the popup is already closing even if starting
			// DownloadMap throws; the exception is only printed.
			try {
				Intent downloadMapIntent=new Intent(this,DownloadMap.class);
				finish();
				startActivity(downloadMapIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that child views do not consume, such as taps outside the options, dismiss the
		// popup.
		finish();
		return super.onTouchEvent(event);
	}
}
