/*
 * Lists the inspection entries of one check form and opens their photos. onCreate reads the check
 * form number, organization code, inspection type and TZSNO from the Intent, shows a progress
 * dialog, and fetches rows from ApiProjectOverview on a background thread. The main-thread handler
 * then shows or reports the results: message 11 ends loading and message 22 reports a delete
 * result. The handler and progress dialog are also handed to SimpleBillingDetailAdapter. Tapping a
 * row opens BillingPhoto unless the row has no images.
 */
package com.zallemex.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.zallemex.api.ApiProjectOverview;
import com.zallemex.baseobject.UserInfoManager;
import com.zallemex.mobile_en.BillingPhoto;
import com.zallemex.mobile_en.R;
import com.zallemex.myadapter.SimpleBillingDetailAdapter;
import com.zallemex.utils.NewToast;

import java.util.ArrayList;
import java.util.HashMap;

public class BillingDetailed extends Activity implements 
			View.OnClickListener,AdapterView.OnItemClickListener{

	private Intent intent;
	private ImageButton closeButton;
	private ListView listView;
	private UserInfoManager userInfoManager;
	/**
	 * The adapter keeps this same list instance, so it is cleared and refilled in place and never
	 * replaced.
	 */
	private ArrayList<HashMap<String, String>> dataArrayList=new ArrayList<HashMap<String,String>>();
	private SimpleBillingDetailAdapter adapter;
	private ApiProjectOverview apiProjectOverview;
	private ProgressDialog dialog;//进度旋转框
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.billing_detailed);
		dialog=new ProgressDialog(this);
		intent=getIntent();
		System.out.println("+++++++++"+Build.BRAND+"+++++++"+Build.TYPE+"++++"+Build.MODEL);
		userInfoManager=new UserInfoManager(this);
		final String checkFormNumberString=intent.getStringExtra("checkFormNumberString");//检查单编号
		final String entCodeString=intent.getStringExtra("entCodeString");//开单对象组织机构代码
		System.out.println(checkFormNumberString+"@@@@@@@@"+entCodeString);
		final String DailyInspectType=intent.getStringExtra("DailyInspectType");
		 apiProjectOverview=new ApiProjectOverview();
		// Names and values pair by index. BelongedTo gets entry 5, the sixth, of the user data
		// list.
		final String [] paramNames={"BelongedTo","CheckFormNumber","entCode"};
		final String [] paramValues={userInfoManager.getUserData().get(5),
				checkFormNumberString,entCodeString};
		new Thread(){
			public void run() {
				final ArrayList<HashMap<String, String>> tempDataArrayList=(ArrayList)apiProjectOverview.getNormInspectByCheckFormNumber(paramNames, paramValues);
				// The list that the adapter shows is refilled on the main thread that draws it.
				handler.post(new Runnable() {
					public void run() {
						dataArrayList.clear();
						for (int i = 0; i < tempDataArrayList.size(); i++) {
							// Numbers rows from 1, e.g. the third row gets "3". Each row also gets
							// the inspection type passed in the Intent.
							tempDataArrayList.get(i).put("number", (i+1)+"");
							tempDataArrayList.get(i).put("DailyInspectType", DailyInspectType);
							dataArrayList.add(tempDataArrayList.get(i));
						}
					}
				});
				// The runnable above and this message go to the same main-thread queue in order,
				// so the list is filled before case 11 checks its size.
				handler.sendEmptyMessage(11);
			}
		}.start();
		dialog.setMessage("正在加载。。。");
		dialog.show();
		listView=(ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		
		closeButton=(ImageButton) findViewById(R.id.close);
		closeButton.setOnClickListener(this);
		
		// fromString[i] is shown in view to[i], e.g. "NewContent" goes to R.id.problem, so both
		// arrays must keep the same order and length.
		final String [] fromString={"number","InspectType","NewContent","TreatmentType",
						"InspectionImgCount","Remark"};
		final int [] to={R.id.number,R.id.billingobject,R.id.problem,R.id.billingType,
				R.id.imageNumber,R.id.remark};
		String TZSNO = intent.getStringExtra("TZSNO");
		adapter=new SimpleBillingDetailAdapter(BillingDetailed.this, 
					dataArrayList, R.layout.billingdetailitem, fromString, to, handler, dialog,TZSNO);
		listView.setAdapter(adapter); 
	}
	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.close) {
			finish();
		}
	}
	 @Override
	 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  
		 // Only the exact string "0" counts as no images. CheckFormNumber and CheckGUID tell
		 // BillingPhoto which photos to load.
		 if(dataArrayList.get(position).get("InspectionImgCount").equals("0")){
			 NewToast.showMessage("没有关联图片");
		 }else{
			 Intent intent =new Intent(BillingDetailed.this,BillingPhoto.class);
			 intent.putExtra("CheckFormNumber", dataArrayList.get(position).get("CheckFormNumber"));
			 intent.putExtra("CheckGUID", dataArrayList.get(position).get("CheckGUID"));
			 startActivity(intent);
		 }
	 }
	 
	 /**
	  * Created while the activity is being constructed on the main thread, so it exists before
	  * onCreate starts the worker that posts to it.
	  */
	 private Handler handler=new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 11://请求数据
					if (dialog.isShowing()) {dialog.dismiss();}
					// An empty result is reported as a connection error, as is a failed request.
					if (dataArrayList.size()>0) {
						System.out.println(dataArrayList);
						adapter.notifyDataSetChanged();
					}else {
						NewToast.showMessage("服务器连接异常");
					}
					break;
				case 22://删除结果
					if (dialog.isShowing()) {dialog.dismiss();}
					// msg.obj says whether the server was reached, and arg1 equal to 1 means the
					// delete succeeded.
					if ((Boolean)msg.obj) {
						System.out.println("msg.arg1="+msg.arg1);
						if (msg.arg1==1) {
							NewToast.showMessage("删除成功");
							adapter.notifyDataSetChanged();
						}else {
							NewToast.showMessage("删除失败");
						}
					}else {
						NewToast.showMessage("连接服务器异常");
					}
					break;
				}
		};
		};
}
