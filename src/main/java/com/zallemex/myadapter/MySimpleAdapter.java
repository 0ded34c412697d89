/*
 * Binds a list of inspection-item maps to rows that show a number, a problem text and a handling
 * result, and lets the user pick items into contentDatas. Tapping the problem text toggles an
 * item: an unpicked one is added after a yes/no dialog, and a picked one is removed along with its
 * NormLanInspection row. Tapping the operate icon picks the item if needed, then opens
 * Addcheckcontent with request code 2, so the host activity gets the result. Picking stamps the
 * map with a new CheckGUID and form data and inserts one NormLanInspection row through
 * insertLanContent. The host must set the public fields before any tap, because the dialogs,
 * intents and inserted rows read them.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MySimpleAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Row maps. Picking and unpicking write keys such as "isChoosed" and "CheckGUID" into these
	 * same maps, so the caller's list sees the changes.
	 */
	private List<HashMap<String, String>> list;
	private int layoutID;
	/**
	 * Keys read from each map: entries 0, 1 and 2 fill the number, problem and handling-result
	 * views, and getView reads no further entries.
	 */
	private String[] flag;
	private int[] ItemIDs;
	private Context context;
	/**
	 * Picked items, matched by their "Codeing" value. It holds the very maps from list, so a later
	 * put on a list entry also shows up here.
	 */
	public ArrayList<HashMap<String,String>> contentDatas = new ArrayList<HashMap<String,String>>();
	private DBManager dbManager = null;
	/**
	 * Owner of the confirm dialog and the starter of Addcheckcontent; it must be set before a row
	 * is tapped.
	 */
	public Activity activity;
	/**
	 * These six strings are copied into each inserted NormLanInspection row. billingObject goes
	 * into the row's InspectType column and into the map as "billingObjStr".
	 */
	public String CheckFormNumber;
	public String billingObject;
	public String recordNumber;
	public String EntCode;
	public String InspectUserID;
	public String InspectDept;
	public MySimpleAdapter(Context context, List<HashMap<String, String>> list,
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
		Hodler myHodler = null;
		// a fresh row is always inflated; the listeners hold on to this row's views
		if (true) {
			convertView = mInflater.inflate(layoutID , null);
			myHodler = new Hodler();
			myHodler.numberTextView = (TextView) convertView.findViewById(R.id.xuhao_textview);
			myHodler.problemTextView =(TextView) convertView.findViewById(R.id.question_textview);
			myHodler.dealTypeTextView =(TextView) convertView.findViewById(R.id.dealresult_textview);
			myHodler.opeart_imageview = (ImageView) convertView.findViewById(R.id.opeart_imageview);
			convertView.setTag(myHodler);
		} else {
			myHodler = (Hodler) convertView.getTag();
		}
		
		// Each map needs the three flag keys; a missing key passes null to setText and leaves that
		// view empty.
		myHodler.numberTextView.setText(list.get(position).get(flag[0]));
		myHodler.problemTextView.setText(list.get(position).get(flag[1]));
		myHodler.dealTypeTextView.setText(list.get(position).get(flag[2]));
		// A row counts as picked when "isChoosed" is set and is not "0"; it then gets the
		// bottom_bar background. A value of "0" or an absent key gives the unpicked background.
		// For example, after an unpick isContain writes "0", so the next bind shows the row as
		// unpicked.
		if(list.get(position).get("isChoosed") != null){
			if (list.get(position).get("isChoosed").equals("0")){
				myHodler.problemTextView.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_3);
			}else {
				myHodler.problemTextView.setBackgroundResource(android.R.drawable.bottom_bar);
			}
		}else {
			myHodler.problemTextView.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_3);
		}
		
		// Listeners are added on every bind and capture this position and these views, so they act
		// on the map at that index.
		addListener(myHodler,convertView,position);
		return convertView;
	}

	public void addListener(Hodler myHodler,final View convertView,final int position) {
	
		// Toggle: isContain both tests and, on a match, unpicks. The dialog that offers to add the
		// item unchanged appears only when nothing matched.
		myHodler.problemTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (!isContain(contentDatas, list.get(position), v)){
					new AlertDialog.Builder(activity)
					.setIcon(android.R.drawable.ic_menu_help)
					.setMessage("是否不进行编辑直接添加到检查内容？")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The map is stamped before it joins contentDatas. The GUID made here
							// is the one insertLanContent stores, which later lets isContain
							// delete the row by it.
							list.get(position).put("billingObjStr", billingObject);
							String CheckGUID = System.currentTimeMillis()+"";
							list.get(position).put("CheckGUID", CheckGUID);
							list.get(position).put("CheckFormNumber", CheckFormNumber);
							list.get(position).put("ImageNum", "0");
							contentDatas.add(list.get(position));
							list.get(position).put("isChoosed", "1");
							v.setBackgroundResource(android.R.drawable.bottom_bar);
							// The map's "_id" must be an integer string. Otherwise parseInt throws
							// after the map has already been added and marked picked.
							int norid = Integer.parseInt(list.get(position).get("_id"));
							insertLanContent(norid,list.get(position).get("IfIncludeParam"),list.get(position).get("Content"),CheckGUID);
						}
					}).setNegativeButton("否", null).show();
				}
			}
			
			// Not a pure check. On a match it sets "isChoosed" to "0", restores the background,
			// removes the entry from contentDatas and deletes its inspection row by "CheckGUID". Each
			// entry in contentDatas needs a non-null "Codeing".
			boolean isContain(ArrayList<HashMap<String,String>> contentDatas,
					HashMap<String, String> hashMap, View v) {
				boolean found = false;
				for(int i=0;i<contentDatas.size();i++){
					if (contentDatas.get(i).get("Codeing").equals(hashMap.get("Codeing"))){
						found = true;
						String CheckGUID = contentDatas.get(i).get("CheckGUID");
						list.get(position).put("isChoosed", "0");
						v.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_3);
						contentDatas.remove(i);
						dbManager.deleteAll("NormLanInspection", "CheckGUID = ?", new String[] { CheckGUID });
					}
				}
				return found;
			}
		});
		// Unlike the problem text, this icon never unpicks: tapping an item that is already picked
		// only reopens its editor with the stored CheckGUID.
		myHodler.opeart_imageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!isContain(contentDatas,list.get(position))){
					list.get(position).put("billingObjStr", billingObject);
					String CheckGUID = System.currentTimeMillis()+"";
					list.get(position).put("CheckGUID", CheckGUID);
					list.get(position).put("CheckFormNumber", CheckFormNumber);
					list.get(position).put("ImageNum", "0");
					list.get(position).put("isChoosed", "1");
					contentDatas.add(list.get(position));
					// The problem view is looked up through the captured convertView because v
					// here is the icon.
					TextView resultTextView = (TextView) convertView.findViewById(R.id.question_textview);
					resultTextView.setBackgroundResource(android.R.drawable.bottom_bar);
					int norid = Integer.parseInt(list.get(position).get("_id"));
					insertLanContent(norid,list.get(position).get("IfIncludeParam"),list.get(position).get("Content"),CheckGUID);
					// Reads back the GUID just stored, so the editor and the inserted row share
					// it. Request code 2 lets the host match the result.
					String CheckGUID1 = list.get(position).get("CheckGUID");
					Intent intent = new Intent(activity, Addcheckcontent.class);
					intent.putExtra("NLCID", list.get(position).get("_id"));
					intent.putExtra("RecordNumber", recordNumber);
					intent.putExtra("CheckGUID",CheckGUID1);
					intent.putExtra("xuhao", position);
					intent.putExtra("CheckFormNumber",CheckFormNumber);
					activity.startActivityForResult(intent, 2);
				}
				
			}

			// Stops at the first picked item with the same "Codeing" and opens Addcheckcontent
			// with that item's CheckGUID. NLCID and xuhao come from the tapped row.
			boolean isContain(ArrayList<HashMap<String,String>> contentDatas,
					HashMap<String, String> hashMap) {
				boolean found = false;
				for(int i=0;i<contentDatas.size();i++){
					if (contentDatas.get(i).get("Codeing").equals(hashMap.get("Codeing"))){
						found = true;
						String CheckGUID = contentDatas.get(i).get("CheckGUID");
						Intent intent = new Intent(activity, Addcheckcontent.class);
						intent.putExtra("NLCID", list.get(position).get("_id"));
						intent.putExtra("RecordNumber", recordNumber);
						intent.putExtra("CheckGUID",CheckGUID);
						intent.putExtra("xuhao", position);
						intent.putExtra("CheckFormNumber",CheckFormNumber);
						activity.startActivityForResult(intent, 2);
						break;
					}
				}
				return found;
			}
		});
	}

	/**
	 * Caches the four views of one row; getView stores it as the row's tag.
	 */
	public class Hodler{
		TextView numberTextView;
		TextView problemTextView;
		TextView dealTypeTextView;
		ImageView opeart_imageview;
	}
		/**
		 * Inserts one NormLanInspection row for a picked item. Text values pass through
		 * sqlLiteral, the five ParamX/ParamT columns get empty strings, flag is "1" and
		 * InspectionImgCount is 0. The enterprise name comes from the static
		 * Billing_Fragment.entpriseNameString, and NormLanID is written as a quoted number via
		 * '%d'.
		 */
		private void insertLanContent(int NormLanID, String IfIncludeParam,
				String NewContent,String CheckGUID) {
			String sqlStr = String
					.format("insert into NormLanInspection(RecordNumber,NormLanID,EntCode,EnterpriseName,IfIncludeParam,ParamXOne,ParamXTwo,ParamXThree,ParamTOne,ParamTTwo,flag,CheckFormNumber,NewContent,InspectType,InspectUserID,InspectDept,CheckGUID,InspectionImgCount) values(%s,'%d',%s,%s,%s,'%s','%s','%s','%s','%s','%s',%s,%s,%s,%s,%s,%s,'%d')",
							sqlLiteral(recordNumber),
							NormLanID, sqlLiteral(EntCode),sqlLiteral(Billing_Fragment.entpriseNameString),
							sqlLiteral(IfIncludeParam), "", "", "", "", "", "1",
							sqlLiteral(CheckFormNumber), sqlLiteral(NewContent), sqlLiteral(billingObject),sqlLiteral(InspectUserID),sqlLiteral(InspectDept),sqlLiteral(CheckGUID),0);
			dbManager.execSQL(sqlStr);
		}

		/**
		 * Turns any value into its String form and quotes it as an SQL string literal, doubling
		 * any inner single quotes. A null value becomes the quoted text null.
		 */
		private static String sqlLiteral(Object value) {
			return DatabaseUtils.sqlEscapeString(String.valueOf(value));
		}

}
