/*
 * Shows a list of string maps as rows and lets each row be deleted from the local database or
 * opened for editing. getView inflates a new row from layoutID on every call, fills each view
 * whose id is in ItemIDs from the map value under the key at the same index in flag, then hands
 * the row to addListener. The delete handler removes the record's rows from two tables, drops the
 * map from the shared list and calls notifyDataSetChanged, so rows are rebuilt with fresh
 * positions. The public activity field must be set before an edit click, since it starts the edit
 * screen.
 */
package com.zallemex.myadapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallemex.db.DBManager;
import com.zallemex.mobile_en.R;
import com.zallemex.mobile_enforcement.EditNorLanCon;

import java.util.HashMap;
import java.util.List;

public class MySimpleScanAdapter extends BaseAdapter {
	// 上下文环境
	private Context context;

	// Map列表
	private List<HashMap<String, String>> list;

	// 列表Item布局ID
	private int layoutID;
	// Item中组件ID数组
	private int[] ItemIDs;
	// Map数据与Item中的组件一一对应的标志
	private String[] flag;

	private LayoutInflater mInflater;
	public  Activity activity;
	private DBManager dbManager = null; // 数据库类对象

	/**
	 * ItemIDs must hold at least as many ids as flag has keys, since index i of each names one
	 * binding. The database helper is built once here and used only by the delete handler.
	 */
	public MySimpleScanAdapter(Context context,
			List<HashMap<String, String>> list, int layoutID, String[] flag,
			int[] ItemIDs) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.layoutID = layoutID;
		this.flag = flag;
		this.ItemIDs = ItemIDs;
		this.context = context;
		this.dbManager = new DBManager(context);

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = mInflater.inflate(layoutID, null);

		for (int i = 0; i < flag.length; i++) {
			// 属性的值是图标的情况
			if (view.findViewById(ItemIDs[i]) instanceof ImageView) {
				ImageView iv = (ImageView) view.findViewById(ItemIDs[i]);
				// The map value is read as a drawable resource id, so it must be a decimal integer
				// string; null or other text throws NumberFormatException.
				iv.setBackgroundResource(Integer.parseInt(list.get(position)
						.get(flag[i])));
			}
			// 属性的值为TextView的情况
			else if (view.findViewById(ItemIDs[i]) instanceof TextView) {
				TextView tv = (TextView) view.findViewById(ItemIDs[i]);
				tv.setText(list.get(position).get(flag[i]));
			}
		}

		addListener(view, position);

		return view;
	}

	// 转义SQL字符串中的单引号
	private static String escapeSql(String value) {
		// Doubling each single quote keeps a value inside the quoted literal of the delete
		// statements, e.g. a'b becomes a''b; null passes through unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	public void addListener(View convertView, final int position) {
		ImageView deleteButton = (ImageView) convertView.findViewById(R.id.dowith);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context)
						.setIcon(android.R.drawable.ic_menu_help)
						.setMessage("确定是否删除该条记录")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Both tables are matched on the same CheckGUID and
										// RecordNumber, and only rows with flag '2' are deleted;
										// the list entry is then removed by position and the
										// adapter refreshed.
										String CheckGUID = escapeSql(list.get(position).get("CheckGUID"));
										String RecordNumber = escapeSql(list.get(position).get("RecordNumber"));
										String sqlStr = String.format("delete from NormLanInspection where CheckGUID = '%s' and RecordNumber = '%s' and flag = '2'", CheckGUID, RecordNumber);
										dbManager.execSQL(sqlStr);
										sqlStr = String.format("delete from NormLanPhoto where CheckGUID = '%s' and RecordNumber = '%s' and flag = '2'", CheckGUID, RecordNumber);
										dbManager.execSQL(sqlStr);
										list.remove(position);
										notifyDataSetChanged();
									}
								}).setNegativeButton("取消", null).show();
			}
		});
		ImageView editButton = (ImageView) convertView
				.findViewById(R.id.bill_bianji);
		editButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the activity field rather than context, with request code 2; xuhao carries
				// the row position.
				Intent intent = new Intent(activity,EditNorLanCon.class);
				intent.putExtra("NLCID", list.get(position).get("NormLanID"));
				intent.putExtra("RecordNumber", list.get(position).get("RecordNumber"));
				intent.putExtra("CheckGUID", list.get(position).get("CheckGUID"));
				intent.putExtra("xuhao", position);
				intent.putExtra("CheckFormNumber",list.get(position).get("CheckFormNumber"));
				activity.startActivityForResult(intent, 2);
			}
		});

	}
}
