/*
 * Lets the user search the NormLanContent table for rows whose Content starts with the entered
 * text, and passes the hits back to the calling activity. init wires the search button to
 * MyOnClickListener, which builds a prefix LIKE clause and queries through DBManager. With results
 * it finishes with result code 0 and the list in the "Contents" extra; with none it shows a toast
 * and stays open. The back key finishes with result code 3.
 */
package com.zallemex.mobile_enforcement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallemex.db.DBManager;
import com.zallemex.mobile_en.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchSpecifLanguage extends Activity {
	private EditText searchContent;//查找内容
	private Button searchlanguage;//搜索按钮
	private ListView searchResLiView = null;//搜索特定语言的查询结果
	private DBManager dbManager;//数据库管理对象
	private List<HashMap<String, String>> datas = null;//存放查询到的数据

	private TextView showConNum;//显示查询结果条数
	private CheckBox checkBox;//指定查询范围
	private String smTyId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.search_specif_language);
		init();
	}

	private void init() {

		dbManager = new DBManager(getApplicationContext());
		searchlanguage = (Button) this.findViewById(R.id.searchlanguage);
		searchContent = (EditText) this.findViewById(R.id.input);
		searchlanguage.setOnClickListener(new MyOnClickListener());
	}

	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.searchlanguage) {

				String queStr = searchContent.getText().toString();
				// Empty input shows a prompt and runs no query.
				if (queStr.equals("")) {
					Toast.makeText(getApplicationContext(), "请输入查询内容", Toast.LENGTH_SHORT).show();
				}
				else {
					try {
						//单引号转义，避免输入破坏SQL语句
						String sqlStr = String.format("where Content like '%s%s'",
								queStr.replace("'", "''"), "%");
						ArrayList<HashMap<String, String>> queResults =
								dbManager.query("NormLanContent",
										DBManager.NormLanContent.columns,
										sqlStr);
						if (queResults.size() > 0) {
							// The launching intent is reused as the result carrier, so its
							// existing extras go back to the caller together with "Contents".
							Intent intent = getIntent();
							intent.putExtra("Contents", queResults);
							setResult(0, intent);
							finish();
						}
						else {
							Toast.makeText(getApplicationContext(), "未查询到结果", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	//响应物理按钮时间
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Result code 3 lets the caller tell a back press from a search result, which uses code 0.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {//返回键
			Intent intent = getIntent();
			setResult(3, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
