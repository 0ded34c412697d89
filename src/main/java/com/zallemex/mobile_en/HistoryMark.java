/*
 * Lists a project manager's history records for one year and opens a record's detail screen on
 * tap. onCreate reads projectManagerID from the Intent, binds historymarkArrayList to a
 * SimpleAdapter and loads the current year. getHistoryData calls the API on a worker thread, posts
 * a Runnable that refills the shared list on the main thread, then sends message 1. Because both
 * go through the same Handler in order, the list is refilled before the handler notifies the
 * adapter or shows a failure toast. The year label opens a picker of the last six years.
 */
package com.zallemex.mobile_en;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zallemex.api.ApiProjectOverview;
import com.zallemex.baseobject.DesityUtil;
import com.zallemex.baseobject.UserInfoManager;
import com.zallemex.dialog.BaseDialog;
import com.zallemex.utils.NewToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class HistoryMark extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private View returnView;
	private TextView yearTextView;
	private ListView historylist;

	private SimpleAdapter adapter;
	private String projectManagerID = "";

	private ApiProjectOverview apiProjectOverview;
	private ProgressDialog progressDialog;
	private UserInfoManager userInfoManager;
	/**
	 * Shared between the adapter and the loader; it is only changed on the main thread through
	 * handler.post.
	 */
	private ArrayList<HashMap<String, String>> historymarkArrayList = new ArrayList<HashMap<String, String>>();

	/**
	 * Created in a field initializer, so it is bound to the main thread; message 1 carries a
	 * Boolean success flag in obj.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				// Each load replaces progressDialog, so this dismisses the most recent dialog.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if ((Boolean) msg.obj) {
					adapter.notifyDataSetChanged();
				} else {
					NewToast.showMessage("网络连接失败");
				}
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_mark);
		findViewAndSetonclick();
		apiProjectOverview = new ApiProjectOverview();
		userInfoManager = new UserInfoManager(HistoryMark.this);
		projectManagerID = getIntent().getStringExtra("projectManagerID");
		// The four keys map in order onto the row views; a map missing a key shows empty text in
		// that view.
		adapter = new SimpleAdapter(HistoryMark.this, historymarkArrayList,
				R.layout.historymarkitem, new String[] { "number",
						"RecordNumber", "ItemTime", "totalscore" }, new int[] {

						R.id.number, R.id.recordnumber, R.id.date,
						R.id.allscore });
		historylist.setAdapter(adapter);
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		getHistoryData(year + "");
	}

	public void findViewAndSetonclick() {
		returnView = findViewById(R.id.return_lay);
		yearTextView = (TextView) findViewById(R.id.year_content_tv);
		historylist = (ListView) findViewById(R.id.hostorylist);

		historylist.setOnItemClickListener(HistoryMark.this);
		returnView.setOnClickListener(HistoryMark.this);
		yearTextView.setOnClickListener(HistoryMark.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_lay:
			finish();
			break;
		case R.id.year_content_tv:
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			// Oldest first: for a current year Y, position 0 is Y-5 and position 5 is Y.
			final String[] data = { (year - 5) + "", (year - 4) + "",
					(year - 3) + "", (year - 2) + "", (year - 1) + "",
					year + "" };

			BaseDialog dialog = new BaseDialog(HistoryMark.this);
			dialog.setAdapter(data);
			int x = DesityUtil.dip2px(HistoryMark.this, 80);
			int y = DesityUtil.dip2px(HistoryMark.this, 95);
			int w = DesityUtil.dip2px(HistoryMark.this, 200);
			int h = DesityUtil.dip2px(HistoryMark.this, 41);
			// The popup height is 6 entries × 41 dp = 246 dp, converted to pixels for this screen.
			dialog.setXYWH(x, y, w, data.length * h);
			dialog.setDialogOnItemClickListener(new BaseDialog.DialogItemClickListener() {
				@Override
				public void onItemClick(final int position) {
					yearTextView.setText(data[position]);
					getHistoryData(data[position]);
				}
			});
			dialog.show();
			break;

		default:
			break;
		}
	}

	/**
	 * 根据年份获取历史扣分记录
	 */
	public void getHistoryData(final String dateString) {
		// The dialog can't be cancelled, so the screen stays blocked until message 1 dismisses it.
		progressDialog = new ProgressDialog(HistoryMark.this);
		progressDialog.setMessage("正在加载...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread() {
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				// Names and values are parallel arrays, matched by index.
				String[] paramNames = new String[2];
				paramNames[0] = "ProManagerCardID";
				paramNames[1] = "year";

				String[] paramValues = new String[2];
				paramValues[0] = projectManagerID;
				paramValues[1] = dateString;

				try {
					// The call blocks, so it runs on this worker thread; any exception it throws
					// sends false, and the list keeps its old rows.
					final ArrayList<HashMap<String, String>> markdataArrayList = apiProjectOverview
							.getTimeAndTotalScore(
									paramNames, paramValues);
					// Refilled on the main thread that draws the list.
					handler.post(new Runnable() {
						public void run() {
							historymarkArrayList.clear();
							for (int i = 0; i < markdataArrayList.size(); i++) {
								HashMap<String, String> itemHashMap = markdataArrayList
										.get(i);

								// The row number is 1-based and is written into the map returned
								// by the API.
								itemHashMap.put("number", (i + 1) + "");
								historymarkArrayList.add(itemHashMap);
							}
						}
					});

					// Sent after the Runnable was posted, so the refill has already run when the
					// handler calls notifyDataSetChanged.
					msg.obj = true;
					handler.sendMessage(msg);
				} catch (Exception e) {
					msg.obj = false;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes historymarkArrayList directly, because the list has no header views.
		Intent intent = new Intent(HistoryMark.this, HostoryMarkItem.class);
		intent.putExtra("RecordNumber",
				historymarkArrayList.get(position).get("RecordNumber"));
		intent.putExtra("ItemTime", historymarkArrayList.get(position)
				.get("ItemTime"));
		startActivity(intent);
	}
}
