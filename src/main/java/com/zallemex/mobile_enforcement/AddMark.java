/*
 * Lists score-deduction items from ProManageScoreItems, lets the list be filtered by score through
 * a BaseDialog, and gathers the checked rows into dataafter. Rows are gathered when the score
 * filter is opened and when finish is pressed, because a filter change replaces the adapter and
 * its selections. Every exit returns dataafter in the "data" extra with result code 0.
 */
package com.zallemex.mobile_enforcement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zallemex.db.DBManager;
import com.zallemex.dialog.BaseDialog;
import com.zallemex.mobile_en.R;
import com.zallemex.myadapter.MyScoreAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class AddMark extends Activity implements View.OnClickListener,BaseDialog.DialogItemClickListener {
	private View returnHome;
	private DBManager dbManager = null;
	private ArrayList<HashMap<String, String>> datalist;
	private TextView score;
	private Button finish;
	private MyScoreAdapter adapter;
	private ListView scorelistview;
	/**
	 * Entry 0 means no filter; each other entry is used literally as an ItemScore value.
	 */
	private String[] data={"全部","-1","-3","-6","-12"};
	/**
	 * Never cleared, so rows gathered under one filter stay after the list is re-queried with
	 * another.
	 */
	private ArrayList<HashMap<String, String>> dataafter=new ArrayList<HashMap<String,String>>();
	private ArrayList<String> choosed=null;
	private String sqlStr=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_mark);
		returnHome=findViewById(R.id.return_lay);
		returnHome.setOnClickListener(this);
		score=(TextView) findViewById(R.id.score);
		scorelistview=(ListView) findViewById(R.id.scorelistview);
		finish=(Button) findViewById(R.id.finish);
		finish.setOnClickListener(this);
		score.setOnClickListener(this);
		dbManager = new DBManager(this);
		// An empty where clause makes the query return every item.
		sqlStr="";//查询全部扣分项目
		datalist = dbManager.query("ProManageScoreItems",
				DBManager.ProManageScoreItems.columns, sqlStr);
		adapter=new MyScoreAdapter(this, datalist);
		scorelistview.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch(id){
		case R.id.return_lay:
			// Returns only rows gathered earlier; selections still pending in the current adapter
			// are not added.
			Intent intent=getIntent();
			intent.putExtra("data",dataafter);
			this.setResult(0, intent);
			this.finish();
			break;
		case R.id.score://扣分
			try{
			// getChoosed gives adapter positions as strings. Each selected row is flagged "0" and
			// appended to dataafter once: a row already there is not appended again. An exception
			// keeps only the rows added before it.
			choosed=adapter.getChoosed();
			for(int i=0; i<choosed.size(); i++){
				datalist.get(Integer.parseInt(choosed.get(i))).put("Flag", "0");
				// contains compares map contents, so a re-queried row whose values and Flag match
				// an earlier one is not added twice.
				if(!dataafter.contains(datalist.get(Integer.parseInt(choosed.get(i)))))
					dataafter.add(datalist.get(Integer.parseInt(choosed.get(i))));
			}
			}catch(Exception e){
				
			}
			//扣分对话框
			BaseDialog dialog=new BaseDialog(this);
			dialog.setAdapter(data);
			dialog.setXYWH(120, 120, 150, 300);
			dialog.show();
			// The listener is set after show, and clicks on the dialog are handled in onItemClick.
			dialog.setDialogOnItemClickListener(this);
			break;
		case R.id.finish://完成
			try{
			choosed=adapter.getChoosed();
			for(int i=0; i<choosed.size(); i++){
				datalist.get(Integer.parseInt(choosed.get(i))).put("Flag", "0");
				if(!dataafter.contains(datalist.get(Integer.parseInt(choosed.get(i)))))
					dataafter.add(datalist.get(Integer.parseInt(choosed.get(i))));
			}
			}catch(Exception e){
				
			}
			System.out.println(dataafter);
			Intent intent1=getIntent();
			intent1.putExtra("data", dataafter);
			this.setResult(0, intent1);
			this.finish();
			break;
		}
		
	}
	@Override
	public void onItemClick(int position) {
		score.setText(data[position]);
		if(position==0)
			sqlStr="";
		else
			sqlStr=" where ItemScore ='"+data[position]+"'";
		datalist = dbManager.query("ProManageScoreItems",
				DBManager.ProManageScoreItems.columns, sqlStr);
		System.out.println(datalist);
		// A new adapter replaces the old one, so checks made before this point survive only if
		// they were gathered into dataafter.
		adapter=new MyScoreAdapter(this, datalist);
		scorelistview.setAdapter(adapter);
	} 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent=getIntent();
			intent.putExtra("data",dataafter);
			this.setResult(0, intent);
			this.finish();
		}
		// Returning false for every key means no key event is reported as handled, the back key
		// included.
		return false;
	}
	

}
