/*
 * Shows the scored items for one project and year, with a year picker offering the current year
 * and the three before it. A background thread fetches rows through ApiYearScoreList using the
 * stored user data and the RecordNumber extra of the launching intent. It then posts to handler a
 * refill of datalist followed by message 0, which makes the SimpleAdapter redraw. Picking a year
 * in the BaseDialog updates the label and repeats the fetch for that year.
 */
package com.zallemex.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zallemex.api.ApiYearScoreList;
import com.zallemex.baseobject.DesityUtil;
import com.zallemex.baseobject.UserInfoManager;
import com.zallemex.mobile_en.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class YearScoreInfo extends Activity implements View.OnClickListener ,BaseDialog.DialogItemClickListener{
	private ImageView close;
	private View yearLay;
	private TextView yeartv;
	/**
	 * Backing list shared with the adapter; it is changed only inside the Runnable posted to
	 * handler, so every change happens on the main thread that draws the list.
	 */
	private ArrayList<HashMap<String, String>>datalist = new ArrayList<HashMap<String,String>>();
	private ListView listview = null;
	private SimpleAdapter adapter = null;
	private Calendar calendar = null;
	/**
	 * Read once at creation and never reassigned, so dialog positions are always offsets back from
	 * the current year.
	 */
	private int year;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.year_score_info);
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		findAndSetView();
		yeartv.setText(""+year);
		// The fetch starts before adapter is assigned; this works because handler handles message
		// 0 on the main thread only after onCreate returns, when the adapter exists.
		getYearScore(""+year);
		// Each row map's ID, ItemContent, ItemScore and ItemFlag values fill the views id,
		// markcontent, fraction and scoretime of yearscoreitem, in that order.
		adapter = new SimpleAdapter(this, datalist, R.layout.yearscoreitem,
				new String[] { "ID", "ItemContent", "ItemScore", "ItemFlag" }, new int[] {
						R.id.id, R.id.markcontent, R.id.fraction, R.id.scoretime });
		listview.setAdapter(adapter);
	}
	
	public void findAndSetView(){
		yeartv = (TextView) findViewById(R.id.year);
		yearLay = (View) findViewById(R.id.yearTvLay);
		close = (ImageView) findViewById(R.id.close);
		listview = (ListView) findViewById(R.id.yearscorlist);
		yearLay.setOnClickListener(this);
		close.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.close:
			finish();
			break;

		case R.id.yearTvLay:
			// Entry i is year minus i, for example position 2 is two years back, which onItemClick
			// relies on to rebuild the year.
			String[] data = {year+"",(year-1)+"",(year-2)+"",(year-3)+""};
			BaseDialog YearScoreDialog = new BaseDialog(this);
			YearScoreDialog.setAdapter(data);
			int x = DesityUtil.dip2px(this, 80F);
			int y = DesityUtil.dip2px(this, 85F);
			int w = DesityUtil.dip2px(this, 100F);
			int h = DesityUtil.dip2px(this, 50F);
			// The popup is 100dp wide and five 50dp rows high (250dp), placed at 80dp by 85dp,
			// each converted to pixels for the device.
			YearScoreDialog.setXYWH(x, y,w ,h*5 );
			YearScoreDialog.show();
			YearScoreDialog.setDialogOnItemClickListener(this);
			break;
		}
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Only what 0 refreshes the list. getYearScore sends 0 after it posts the refill of datalist.
			if (msg.what == 0) {
				adapter.notifyDataSetChanged();
			}
		};
	};
	
	@Override
	public void onItemClick(int position) {
		// The chosen year is recomputed from the fixed year field, so repeated choices never
		// drift.
		yeartv.setText(""+(this.year-position));
		getYearScore((this.year-position)+"");
	}
	
	
	public void getYearScore(final String year) {
		new Thread() {
			@Override
			public void run() {
				// 项目评分列表
				ApiYearScoreList apiYearScoreList = new ApiYearScoreList();
				UserInfoManager manager = new UserInfoManager(YearScoreInfo.this);
				ArrayList<String> userData = manager.getUserData();
				String[] param = { "MovePhone", "UserPWD", "RecordNumber", "ScoringTime"};
				// The first two entries of the stored user data go out as MovePhone and UserPWD;
				// the launching intent must carry a RecordNumber extra.
				String[] values = new String[] { userData.get(0),
						userData.get(1),getIntent().getStringExtra("RecordNumber"), year };
				
				final ArrayList<HashMap<String, String>> YearScoreData = apiYearScoreList.getYearScoreList(
						param, values);
				// Rows are replaced rather than appended, on the main thread that draws the list, so
				// switching years never mixes results.
				handler.post(new Runnable() {
					public void run() {
						datalist.clear();
						// An empty result leaves datalist empty, clearing the previous year's
						// rows.
						for (int i = 0; i < YearScoreData.size(); i++) {
							datalist.add(YearScoreData.get(i));
						}
						for (int i = 0; i < datalist.size(); i++) {
							// Numbering is 1-based and written after the whole copy, so IDs follow
							// display order, e.g. three rows get 1, 2 and 3; it writes into the
							// maps returned by the API.
							datalist.get(i).put("ID", (i + 1) + "");
						}
					}
				});
				handler.sendEmptyMessage(0);
			}
		}.start();

	}
	
	
	
	
}
