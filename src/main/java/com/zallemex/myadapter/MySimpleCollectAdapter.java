/*
 * Lists collected inspection records, one map per row, and binds views by pairing flag keys with
 * ItemIDs. Tapping the advice-note type opens a BaseDialog of allowed types near the row; choosing
 * one updates CollectPriContent, the row's map and the label. Tapping the enterprise name opens
 * ScanBill with the row's record details. The public activity field must be set before any tap, as
 * both handlers use it.
 */
package com.zallemex.myadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallemex.db.DBManager;
import com.zallemex.dialog.BaseDialog;
import com.zallemex.dialog.ScanBill;
import com.zallemex.mobile_en.R;

import java.util.HashMap;
import java.util.List;

public class MySimpleCollectAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<HashMap<String, String>> list;
	private int layoutID;
	private String[] flag;
	private int[] ItemIDs;
	private Context context;
	private DBManager dbManager = null;
	public String recordNumber;
	public Activity activity;
	public MySimpleCollectAdapter(Context context, List<HashMap<String, String>> list,
			int layoutId, String[] flag, int[] ItemIDs) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.layoutID = layoutId;
		this.flag = flag;
		this.ItemIDs = ItemIDs;
		this.context = context;
		dbManager = new DBManager(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = mInflater.inflate(layoutID , null);
		// Same binding rule as the bill list: an ImageView id takes a drawable id parsed from the
		// map, a TextView id takes text, and ItemIDs must cover flag.length.
		for(int i = 0;i<flag.length;i++){
			if(convertView.findViewById(ItemIDs[i]) instanceof ImageView){
				ImageView iv = (ImageView) convertView.findViewById(ItemIDs[i]);
				iv.setBackgroundResource(Integer.parseInt(list.get(position).get(flag[i])));
			}else if(convertView.findViewById(ItemIDs[i]) instanceof TextView ){
				TextView tv = (TextView) convertView.findViewById(ItemIDs[i]);
				tv.setText(list.get(position).get(flag[i]));
			
			}
		}
		addListener(convertView,position);
		return convertView;
	}

	/**
	 * Runs on every bind with a freshly inflated row, so each row gets its own listeners tied to
	 * rowPosition.
	 */
	public void addListener(final View convertView,final int rowPosition) {
		TextView adviceTextView = (TextView) convertView.findViewById(R.id.advice_note_type);
		adviceTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The current label decides which types are offered. The choice only moves forward
				// along 抽查记录, 隐患通知, 停工通知, and any other label offers just 停工通知.
				String billType = ((TextView)v).getText().toString();
				String[] datas;
				if(billType.equals("抽查记录")){
					datas = new String[]{"抽查记录","隐患通知","停工通知"};
				}else if(billType.equals("隐患通知")){
					datas = new String[]{"隐患通知","停工通知"};
				}else {
					datas = new String[]{"停工通知"};
				}
				BaseDialog dialog= new BaseDialog(activity);
				// The dialog is placed by row. For row 2 showing 隐患通知, the second value is
				// 49*2+400 = 498 and the last is 55*2 = 110, one step of 55 per option.
				dialog.setXYWH(510, 49*rowPosition+400, 140, 55*datas.length);
				dialog.setAdapter(datas);
				final String[] itemNames = datas;
				dialog.setDialogOnItemClickListener(new BaseDialog.DialogItemClickListener() {
					@Override
					public void onItemClick(int position) {
						// position here is the index among the dialog's options; the list row is
						// rowPosition.
						String adviceNoteType = itemNames[position];
						String entCode = list.get(rowPosition).get("EntCode");
						String InspectType = list.get(rowPosition).get("InspectType");
						// Updates the CollectPriContent row with this EntCode, InspectType and check
						// form, and the row's map, which numbering and a rebind read.
						String sqlStr = String.format("update CollectPriContent set AdviceNoteType = %s where EntCode = %s and InspectType = %s and CheckFormNumber = %s",
								DatabaseUtils.sqlEscapeString(String.valueOf(adviceNoteType)),
								DatabaseUtils.sqlEscapeString(String.valueOf(entCode)),
								DatabaseUtils.sqlEscapeString(String.valueOf(InspectType)),
								DatabaseUtils.sqlEscapeString(String.valueOf(list.get(rowPosition).get("CheckFormNumber"))));
						dbManager.execSQL(sqlStr);
						list.get(rowPosition).put("AdviceNoteType", adviceNoteType);
						// The label is found through the captured convertView, so the new type
						// shows without a rebind.
						TextView tv = (TextView) convertView.findViewById(R.id.advice_note_type);
						tv.setText(adviceNoteType);
					}
				});
				dialog.show();
			}
		});
		TextView nameTextView = (TextView) convertView.findViewById(R.id.enterprise_name);
		nameTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the row's identifying fields to ScanBill. startActivity is used, so no
				// result comes back to this list.
				String entCode = list.get(rowPosition).get("EntCode");
				String InspectType = list.get(rowPosition).get("InspectType");
				String RecordNumber = list.get(rowPosition).get("RecordNumber");
				String ProjectName = list.get(rowPosition).get("ProjectName");
				String EnterpriseName = list.get(rowPosition).get("EnterpriseName");
				Intent intent = new Intent(activity, ScanBill.class);
				intent.putExtra("RecordNumber", RecordNumber);
				intent.putExtra("ProjectName", ProjectName);
				intent.putExtra("EntCode", entCode);
				intent.putExtra("EnterpriseName", EnterpriseName);
				intent.putExtra("InspectType", InspectType);
				activity.startActivity(intent);
				
			}
		});
	}
}
