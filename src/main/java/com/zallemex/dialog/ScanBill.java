/*
 * Shows the inspection items recorded for one project as a numbered bill list. The record number,
 * project name, enterprise code, inspection type and enterprise name arrive as intent extras. init
 * shows them in the header and opens the DBManager. getBillCon loads the NormLanInspection rows
 * for that enterprise, record and type whose flag is '2', and gives each a running number and a
 * treatment type. showList binds the rows to the ListView through MySimpleScanAdapter, and a
 * result with request and result code 2 repeats the load and bind.
 */
package com.zallemex.dialog;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zallemex.db.DBManager;
import com.zallemex.mobile_en.R;
import com.zallemex.myadapter.MySimpleScanAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ScanBill extends Activity{
	private ListView listView;
	private String recordNumber=null;
	private String entCode=null;
	private String inspectType=null;
	private String projectName=null;
	private String entName=null;
	/**
	 * Each map is one row keyed by column name, plus "xuhao" and "TreatmentType" added in
	 * getBillCon; every getBillCon call replaces the whole list.
	 */
	private ArrayList<HashMap<String, String>>contentDatas=new ArrayList<HashMap<String, String>>();
	private MySimpleScanAdapter simpleAdapter=null;
	private DBManager dbManager=null;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_bill);
		// The order matters: init reads the intent extras and opens the DBManager, getBillCon
		// needs both, and showList needs the filled contentDatas and the ListView.
		init();
		getBillCon();
		showList();
	}
	private void init() {
		getConFromPre();
		dbManager=new DBManager(getApplicationContext());
		TextView recordNumTV=(TextView)findViewById(R.id.record_number_scanbill);
		TextView prjNameTV=(TextView)findViewById(R.id.project_name_scanbill);
		TextView inspTypeTV=(TextView)findViewById(R.id.inspect_type);
		TextView entNameTV=(TextView)findViewById(R.id.entName_scanbill);
		Button backBtn=(Button)findViewById(R.id.back_scanbill);
		listView=(ListView)findViewById(R.id.tab_list);
		backBtn.setOnClickListener(new MyOnClickListener());
		recordNumTV.setText(recordNumber);
		prjNameTV.setText(projectName);
		inspTypeTV.setText(inspectType);
		entNameTV.setText(entName);
	}
	/**
	 * A missing extra leaves its field null, and the header shows nothing for it.
	 */
	private void getConFromPre() {
		Intent intent=getIntent();
		recordNumber=intent.getStringExtra("RecordNumber");
		projectName=intent.getStringExtra("ProjectName");
		entCode=intent.getStringExtra("EntCode");
		inspectType=intent.getStringExtra("InspectType");
		entName=intent.getStringExtra("EnterpriseName");
	}
	private void getBillCon() {
		// Each value has its single quotes doubled, so O'Neil becomes O''Neil and stays inside its
		// literal.
		String sqlStr=String.format("where EntCode = '%s' and RecordNumber = '%s' and InspectType = '%s' and flag = '2'",quoteLiteral(entCode),quoteLiteral(recordNumber),quoteLiteral(inspectType));
		contentDatas=dbManager.query("NormLanInspection", DBManager.NormLanInspection.columns, sqlStr);
		for(int i=0;i<contentDatas.size();i++){
		// NormLanID must hold plain digits, or parseInt throws NumberFormatException and the
		// screen fails to load.
		int norLanID=Integer.parseInt(contentDatas.get(i).get("NormLanID"));
		// xuhao counts from 1, so the first row shows "1".
		contentDatas.get(i).put("xuhao",i+1+"");
		contentDatas.get(i).put("TreatmentType",getTreatmentType(norLanID));
		}
	}
	/**
	 * Returns null for null, which String.format then prints as the text null.
	 */
	private static String quoteLiteral(String value){
		return value==null?null:value.replace("'", "''");
	}
	/**
	 * TreatmentType 1..3 maps to index 0..2 of datas. An id with no NormLanContent row (a clause
	 * since dropped from the tables) gives an empty type.
	 */
	public String getTreatmentType(int id){
	
		String[] datas = {"抽查","隐患","停工"};
		String sqlStr=String.format("select * from NormLanContent where _id = '%d'",id);
		Cursor cursor=dbManager.rawQuery(sqlStr);
		// The cursor has to be moved onto the row before getInt; with no rows the count check
		// skips the read. A TreatmentType of 3 gives index 2 of datas.
		cursor.moveToFirst();
		String TreatmentType = cursor.getCount()==0?"":datas[cursor.getInt(cursor.getColumnIndex("TreatmentType"))-1];
		cursor.close();
		return TreatmentType;
	}
	private void showList(){
		simpleAdapter=new MySimpleScanAdapter(this, contentDatas, R.layout.billing_item, 
				 new String[]{"xuhao","InspectType","NewContent","TreatmentType","Remark"}, 
				 new int[]{R.id.number,R.id.billingobject,R.id.billingproblem,R.id.billingresult,R.id.remark});
		
		listView.setAdapter(simpleAdapter);
		simpleAdapter.activity=this;
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// EditNorLanCon (request 2) answers 2 once it saved an edited item: list the rows again.
		if (requestCode == 2 && resultCode == 2) {
			// Builds contentDatas and a new adapter from scratch, so numbering restarts at 1 and
			// edited rows show their stored values.
			getBillCon();
			showList();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the DBManager opened in init.
		dbManager.close();
	}
	class MyOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Only the back button gets this listener.
			if(v.getId()==R.id.back_scanbill){
				finish();
			}
		}
		
	}
	
}
