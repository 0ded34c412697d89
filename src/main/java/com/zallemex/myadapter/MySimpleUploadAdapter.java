package com.zallemex.myadapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallemex.db.DBManager;
import com.zallemex.mobile_en.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Works like the scan adapter, but values are Objects and there are no click handlers. Each row's
 * R.id.caozuo view, as last drawn, is kept in views at the row's position.
 */
public class MySimpleUploadAdapter extends BaseAdapter {
	// 上下文环境
	private Context context;

	// Map列表
	private List<HashMap<String, Object>> list;

	// 列表Item布局ID
	private int layoutID;
	// Item中组件ID数组
	private int[] ItemIDs;
	// Map数据与Item中的组件一一对应的标志
	private String[] flag;

	private LayoutInflater mInflater;
	public  Activity activity;
	private DBManager dbManager = null; // 数据库类对象
	public  ArrayList<ImageView> views = new ArrayList<ImageView>();
	public  String recordNumber;

	public MySimpleUploadAdapter(Context context,
			List<HashMap<String, Object>> list, int layoutID, String[] flag,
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
		
		ImageView caozuoView = (ImageView) view.findViewById(R.id.caozuo);
		
		for (int i = 0; i < flag.length; i++) {
			// 属性的值是图标的情况
			if (view.findViewById(ItemIDs[i]) instanceof ImageView) {
				ImageView iv = (ImageView) view.findViewById(ItemIDs[i]);
				// The value may be any object whose text is a decimal resource ID; a missing value
				// throws.
				iv.setBackgroundResource(Integer.parseInt(list.get(position)
						.get(flag[i]).toString()));
			}
			// 属性的值为TextView的情况
			else if (view.findViewById(ItemIDs[i]) instanceof TextView) {
				TextView tv = (TextView) view.findViewById(ItemIDs[i]);
				// Text values are cast to String, so any other type throws ClassCastException.
				tv.setText((String)list.get(position).get(flag[i]));
			}
		}
		
		// views is indexed by list position and holds the view last drawn for it.
		while (views.size() <= position)
			views.add(null);
		views.set(position, caozuoView);
		return view;
	}

}
