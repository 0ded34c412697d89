/*
 * Shows saved inspection-bill rows and, when operate is 0, lets the user delete or edit them.
 * getView fills each row by pairing flag keys with ItemIDs view ids, picks a status icon from the
 * row's "state", and refreshes the shared count label in Billing_Fragment. Deleting removes the
 * row's NormLanInspection and NormLanPhoto records by CheckGUID, drops the map from list and
 * rebinds. Editing opens Addcheckcontent with request code 2; activity and recordNumber must be
 * set before any tap.
 */
package com.zallemex.myadapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallemex.db.DBManager;
import com.zallemex.mobile_en.R;
import com.zallemex.mobile_enforcement.Addcheckcontent;
import com.zallemex.mobile_enforcement.Billing_Fragment;

import java.util.HashMap;
import java.util.List;

public class MySimpleBillAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<HashMap<String, String>> list;
	private int layoutID;
	private String[] flag;
	private int[] ItemIDs;
	private DBManager dbManager = null;
	private Context context;
	public Activity activity;
	public String recordNumber;
	/**
	 * 0 makes rows interactive. Any other value leaves them display-only, because getView then
	 * adds no listeners.
	 */
	private int operate;

	public MySimpleBillAdapter(Activity activity,
			List<HashMap<String, String>> list, int layoutId, String[] flag,
			int[] ItemIDs,int operate) {
		super();
		// The inflater and DBManager use the application context, while the dialogs and intents
		// use the public activity field.
		this.context =activity.getApplicationContext();
		this.mInflater = LayoutInflater.from(this.context);
		this.list = list;
		this.layoutID = layoutId;
		this.flag = flag;
		this.ItemIDs = ItemIDs;
		this.operate = operate;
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
		convertView = mInflater.inflate(layoutID, null);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.dowith);
		// flag and ItemIDs are parallel, so ItemIDs needs at least flag.length entries. An
		// ImageView id takes a drawable id parsed from the map value, so that value must be an
		// integer string; a TextView id takes the value as text.
		for (int i = 0; i < flag.length; i++) {
			if (convertView.findViewById(ItemIDs[i]) instanceof ImageView) {
				ImageView iv = (ImageView) convertView
						.findViewById(ItemIDs[i]);
				iv.setBackgroundResource(Integer.parseInt(list.get(position)
						.get(flag[i])));
			} else if (convertView.findViewById(ItemIDs[i]) instanceof TextView) {
				TextView tv = (TextView) convertView.findViewById(ItemIDs[i]);
				tv.setText(list.get(position).get(flag[i]));

			}
		}
		System.out.println("切换........");
		// Every bind rewrites the static total label, for example "共 5 条" for five rows, so the
		// count follows deletions once notifyDataSetChanged rebinds.
		if (list != null) {
			Billing_Fragment.allNumberTextView.setText("共 " + list.size() + " 条");
		} else {
			Billing_Fragment.allNumberTextView.setText("共  0  条");
		}
		final String state = list.get(position).get("state");
		System.out.println("state===="+state);
		// States "3", "4" and "2" each choose an icon, and a missing state chooses another. Any
		// other value, such as "1", keeps the icon from the layout.
		if(state != null){
			if(state.equals("3")){
				imageView
				.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_scale_indicator_night);
			}else if(state.equals("4")){
				imageView
				.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_route_plan_night);
			}else if(state.equals("2")){
				imageView
				.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_search_space);
			}
		}else {
			imageView.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_gps_progressbar_style);
		}
		if (operate == 0){
			addListener(convertView, position,state);
		}
		return convertView;
	}

	/**
	 * The captured position and state are fixed at bind time. After a delete, the rebind replaces
	 * these listeners, so later taps match the new indexes.
	 */
	public void addListener(final View convertView, final int position,final String state) {

		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.dowith);

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only rows in state "1" can be deleted. State "3" just logs, and other states do
				// nothing on this icon.
				if("1".equals(state)){
					// Highlights every mapped view while the confirm dialog is open; the cancel
					// button puts the normal background back.
					for (int i = 0; i < flag.length; i++) {
						convertView.findViewById(ItemIDs[i])
								.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_3_night);
						System.out.println("改变");
					}
					// The dialog is not cancelable, so the user must choose delete or cancel, and
					// the highlight is resolved by one of the two buttons.
					new AlertDialog.Builder(activity)
					.setIcon(android.R.drawable.ic_menu_help)
					.setMessage("确定是否删除该条记录!")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
											// Deletes the inspection row and its photos by the
											// same CheckGUID before dropping the map, so the
											// database and list stay aligned.
											String CheckGUID = list.get(position).get("CheckGUID");
											String sqlStr = String.format("delete from NormLanInspection where CheckGUID = %s",
													DatabaseUtils.sqlEscapeString(String.valueOf(CheckGUID)));
											dbManager.execSQL(sqlStr);
											sqlStr = String.format("delete from NormLanPhoto where CheckGUID = %s",
													DatabaseUtils.sqlEscapeString(String.valueOf(CheckGUID)));
											dbManager.execSQL(sqlStr);
											list.remove(position);
											MySimpleBillAdapter.this.notifyDataSetChanged();
										}
									}).setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													// Exceptions thrown while restoring backgrounds are
													// swallowed, so the dialog still closes.
													try {
														for (int i = 0; i < flag.length; i++) {
															TextView tv = (TextView) convertView
																	.findViewById(ItemIDs[i]);
															tv.setBackgroundDrawable(context.getResources().getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_3));
														}
													} catch (Exception e) {
													}
												}
									}).setCancelable(false).show();
						
				}else if("3".equals(state)){
					System.out.println("重新上传-----");
					
				}
			}
		});
		ImageView edit = (ImageView) convertView.findViewById(R.id.bill_bianji);
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Opens the editor for an existing record with IsOpeart true, plus position, state
				// and the row's own CheckFormNumber. Request code 2 routes the result to the host.
				Intent intent = new Intent(activity, Addcheckcontent.class);
				String NLCID = list.get(position).get("_id");
				intent.putExtra("NLCID", NLCID);
				intent.putExtra("RecordNumber", recordNumber);
				intent.putExtra("CheckGUID",list.get(position).get("CheckGUID"));
				intent.putExtra("xuhao", position);
				intent.putExtra("CheckFormNumber", list.get(position).get("CheckFormNumber"));
				intent.putExtra("IsOpeart", true);
				intent.putExtra("position", position);
				intent.putExtra("state", list.get(position).get("state"));
				System.out.println("position=="+position);
				activity.startActivityForResult(intent, 2);
			}
		});
	}

}
