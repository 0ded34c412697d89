/*
 * Shows the scored items for one record and date in a list. onCreate reads the "RecordNumber" and
 * "ItemTime" extras, shows a non-cancelable progress dialog and fetches the rows on a background
 * thread. The thread stores the rows in itemscoreArrayList before posting a Boolean message to
 * handler, so the handler only reads the list after the fetch ends. handler runs on the main
 * thread, closes the dialog and either binds the rows to the list or shows a failure toast.
 */
package com.zallemex.mobile_en;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zallemex.api.ApiProjectOverview;
import com.zallemex.utils.NewToast;

import java.util.ArrayList;
import java.util.HashMap;

public class HostoryMarkItem extends Activity {
	private ListView listView;
	private ProgressDialog progressDialog;
	ArrayList<HashMap<String, String>> itemscoreArrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hostory_mark_item);
		listView=(ListView) findViewById(R.id.markitemlist);
		final String recordnumberString=getIntent().getStringExtra("RecordNumber");
		final String itemTimeString=getIntent().getStringExtra("ItemTime");
		progressDialog=new ProgressDialog(HostoryMarkItem.this);
		progressDialog.setMessage("正在加载...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread(){
			public void run() {
				  Message msgMessage=new Message();
				try {
					ApiProjectOverview apiProjectOverview=new ApiProjectOverview();
					String[] paramNames=new String[]{"RecordNumber","date"};
				    // ItemTime is sent under the name "date"; the values line up by position with
				    // paramNames.
				    String[] paramValues=new String[]{recordnumberString,itemTimeString}; 
					itemscoreArrayList=apiProjectOverview.getItemContentAndScore(paramNames, paramValues);
					// 1-based row number shown in the first column
					for(int i = 0;i<itemscoreArrayList.size();i++){
						itemscoreArrayList.get(i).put("number",(i+1)+"");
					}
					msgMessage.obj=true;
					handler.sendMessage(msgMessage);
				} catch (Exception e) {
					// Any exception ends up here, including one raised while numbering the rows,
					// so no adapter is built.
					msgMessage.obj=false;
					handler.sendMessage(msgMessage);
					e.printStackTrace();
				}
			};
		}.start();
	};
	private Handler handler =new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			// Closing the dialog first means it goes away on both the success and the failure
			// path.
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			if((Boolean)msg.obj){
				 // Keys map to view ids by position, so "number" fills R.id.id and "ItemNo" fills
				 // R.id.number.
				 SimpleAdapter adapter = new SimpleAdapter(HostoryMarkItem.this,
						 itemscoreArrayList,R.layout.historymarkiteminfo,
						 new String[]{"number","ItemNo","ItemContent","ItemScore","Remark"}, new int[]{
								 R.id.id,R.id.number,R.id.markcontent,R.id.fraction,R.id.remark});
				 listView.setAdapter(adapter);
			}else{
				NewToast.showMessage("网络连接失败");
			}
		};
	};
}
