/*
 * Lets a user pick one of their department's projects and replace its stored coordinates with the
 * device's current position. Every onResume calls init, which loads the department's
 * ProjectOverview rows into datas and builds the parallel numbers and names arrays used by the two
 * drop-down dialogs. The update button reads a position, shows a confirm dialog, and posts the
 * coordinates to the server on a worker thread. The worker reports back through handler with
 * message code 291; on success the handler writes the same coordinates into the local table and
 * reloads datas.
 */
package com.zallemex.mobile_enforcement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zallemex.api.ApiBaseHttp;
import com.zallemex.db.DBManager;
import com.zallemex.dialog.BaseDialog;
import com.zallemex.mobile_en.R;
import com.zallemex.network.NetWorkManager;

import java.util.ArrayList;
import java.util.HashMap;

public class UpdateLocationActivity extends Activity {
	
	//定义组件对象
	private TextView projectnumber, projectname, oldlongitude, oldlatitude;
	private Button updatelocation;
	private ProgressDialog progressDialog;
	private View down1, down2;
	
	private DBManager dbManager = null;
	private SharedPreferences sharedPreferences = null;
	private ArrayList<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	
	/**
	 * Built in the same row order as datas, so a dialog position also indexes the matching row in
	 * datas; both stay null until init finds at least one row.
	 */
	private String[] numbers = null;
	private String[] names = null;
	/**
	 * Set only by getLocation; a value of exactly 0.0 is read as "no fix yet" by the update
	 * button.
	 */
	private double longitude = 0.0;
	private double latitude = 0.0;
	/**
	 * Set when an item is picked from either dialog; it becomes the WHERE key for the local update
	 * and the RecordNumber sent to the server.
	 */
	private String recordNumber;
	private String date;
	
	private NetWorkManager nwManager;
	/*
	 * 显示条目拦截的事件监视器
	 */
	class MyClickListener implements View.OnClickListener{
	 	@Override
		public void onClick(View v) {
	 		if(v.getId() == R.id.down1 || v.getId() == R.id.projectnumber){
	 			if(numbers != null && numbers.length >0){
	 				BaseDialog alertDialog = new BaseDialog(UpdateLocationActivity.this);
	 				// Dialog height grows by 55 per entry, so four projects give a 220-high list.
	 				alertDialog.setXYWH(83, 147, 220, numbers.length * 55);//设置窗体位置和大小

	 				alertDialog.setAdapter(numbers);
	 				alertDialog.setDialogOnItemClickListener(new BaseDialog.DialogItemClickListener() {
	 				@Override
	 				public void onItemClick(int position) {
	 					// Position comes from numbers, but rows are read from datas; this relies
	 					// on both arrays being built from datas in the same order.
	 					projectname.setText(datas.get(position).get("ProjectName"));
	 					projectnumber.setText(datas.get(position).get("RecordNumber"));
	 					recordNumber = datas.get(position).get("RecordNumber");
	 					oldlongitude.setText("经度:" + datas.get(position).get("LongitudeCoordinate"));
	 					oldlatitude.setText("纬度:" + datas.get(position).get("LatitudeCoordinate"));
	 				}
	 				});
	 				alertDialog.show();
	 			}	 		
	 		}else if(v.getId() == R.id.down2 || v.getId() == R.id.projectname){
	 			if(names != null && names.length >0){
	 				BaseDialog alertDialog = new BaseDialog(UpdateLocationActivity.this);
	 				alertDialog.setXYWH(83, 147, 220, names.length * 55);//设置窗体位置和大小

	 				alertDialog.setAdapter(names);
	 				alertDialog.setDialogOnItemClickListener(new BaseDialog.DialogItemClickListener() {
	 				@Override
	 				public void onItemClick(int position) {
	 					projectname.setText(datas.get(position).get("ProjectName"));
	 					projectnumber.setText(datas.get(position).get("RecordNumber"));
	 					recordNumber = datas.get(position).get("RecordNumber");
	 					oldlongitude.setText("经度:" + datas.get(position).get("LongitudeCoordinate"));
	 					oldlatitude.setText("纬度:" + datas.get(position).get("LatitudeCoordinate"));
	 				}
	 				});
	 				alertDialog.show();
	 			}
	 		}else if(v.getId() == R.id.updatelocation){
	 			// openGPSSettings does not wait for the settings screen, so getLocation runs at
	 			// once with whatever providers are already on.
	 			openGPSSettings();
	 			getLocation();
	 			// If either coordinate is exactly zero, the read is treated as failed, even when
	 			// only one of them is zero.
	 			if(longitude != 0.0 && latitude != 0.0){
	 				showUpdateDialog();
	 			}else{
	 				Toast.makeText(UpdateLocationActivity.this, "位置获取失败!", Toast.LENGTH_SHORT).show();
	 			}
	 			
	 		}
	 	}
	}
	
	//数据库更新线程处理机制
	private Handler handler = new Handler(){
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			//判断执行的Message是否匹配
			if(msg.what == 291){
					// The message can only be handled after the update click handler returns, and
					// that handler assigns progressDialog first, so it is never null here.
					progressDialog.dismiss();
					boolean isSuccess = msg.getData().getBoolean("isSuccess");
					msg.getData().getInt("position");
					if(isSuccess){
						Toast.makeText(getApplicationContext(), "更新成功!", Toast.LENGTH_SHORT).show();
						
				      	// The local row is changed only after the server confirms, keeping the
				      	// table in step with the server; RecordNumber is escaped because it is
				      	// text.
				      	String sql = "update ProjectOverview set LongitudeCoordinate="+longitude+", LatitudeCoordinate="+latitude+ " where RecordNumber="+DatabaseUtils.sqlEscapeString(String.valueOf(recordNumber))+";";
				      	dbManager.execSQL(sql);
				      	oldlongitude.setText("经度:" + longitude);
				      	oldlatitude.setText("纬度:" + latitude);
				      	datas = new ArrayList<HashMap<String,String>>();
				      	// Reloaded with the same department filter as init, so later selections
				      	// show the new coordinates; numbers and names are not rebuilt here.
				      	datas = dbManager.query("ProjectOverview", DBManager.PrjBaseInfo.columns, "where BelongsDepartments = " + DatabaseUtils.sqlEscapeString(sharedPreferences.getString("BelongsDepartments", "none")));
					}else{
						Toast.makeText(getApplicationContext(), "更新失败!", Toast.LENGTH_SHORT).show();
					}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.projectlocation);
	 	projectnumber = (TextView) findViewById(R.id.projectnumber);
	 	projectname = (TextView) findViewById(R.id.projectname);
	 	oldlongitude = (TextView) findViewById(R.id.longitude);
	 	oldlatitude = (TextView) findViewById(R.id.latitude);
	 	updatelocation = (Button) findViewById(R.id.updatelocation);
	 	
	 	/*
	 	 * 加载备案、项目菜单按钮
	 	 */
	 	down1 = findViewById(R.id.down1);
	 	down2 = findViewById(R.id.down2);
	 	down1.setOnClickListener(new MyClickListener());
	 	down2.setOnClickListener(new MyClickListener());
	 	projectnumber.setOnClickListener(new MyClickListener());
	 	projectname.setOnClickListener(new MyClickListener());
	 	updatelocation.setOnClickListener(new MyClickListener());
	}
	
	//初始化活动环境
	private void init(){ 
 	  //新建实例化数据管理类
 	  sharedPreferences = this.getApplicationContext().getSharedPreferences("itcast", MODE_PRIVATE);
	  dbManager = new DBManager(this.getApplicationContext());
	  
      //新建一个ArrayList对象，用于保存查询的数据
   	  datas = new ArrayList<HashMap<String,String>>();	
   
   	  //获取本部门的项目概况信息，并放入到datas对象中
   	  datas = dbManager.query("ProjectOverview", DBManager.PrjBaseInfo.columns, "where BelongsDepartments = " + DatabaseUtils.sqlEscapeString(sharedPreferences.getString("BelongsDepartments", "none")));
               
   	  //判断表ProjectOverview里面是否有数据
      if(datas.size() <= 0){
    	  // With no rows, numbers and names keep their previous values, which are null on a first
    	  // run, so the drop-downs do nothing.
    	  System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>");
      }else{
    	  numbers = new String[datas.size()];
    	  names = new String[datas.size()];
    	  //取出备案号和项目名称
       	  for (int i = 0; i < datas.size(); i ++){ 
       		  numbers[i] = datas.get(i).get("RecordNumber");
       		  names[i] = datas.get(i).get("ProjectName");
       		  System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>" + names[i]);
       	  }
      }
	}
	
	private void openGPSSettings() {
	   LocationManager locationManager = (LocationManager) this
	    .getSystemService(Context.LOCATION_SERVICE);
	   // Returns at once if GPS is already on; otherwise it opens the security settings screen.
	   if (locationManager
	    .isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
	    return;
	   }
	 
	   Toast.makeText(this, "请开启GPS！", Toast.LENGTH_SHORT).show();
	   Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
	   startActivityForResult(intent, 0); // 此为设置完成后返回到获取界面
	 
	 }
	
	private void getLocation() {
		   //获取地理位置管理器
		   LocationManager locationManager= 
		     (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		   //---------以下为定位核心代码---------
		   //1.通过位置提供器获取位置信息
		   Criteria criteria = new Criteria();
		   criteria.setAccuracy(Criteria.ACCURACY_FINE); // 较高的精确度
		   criteria.setAltitudeRequired(false);
		   criteria.setBearingRequired(false);
		   criteria.setCostAllowed(true);
		   criteria.setPowerRequirement(Criteria.POWER_LOW); // 较低的电量消耗
		  
		   // Returns the name of the provider that best meets the given
		   // criteria(标准)
		  
		   String provider = locationManager.getBestProvider(criteria,
		     true);
		  
		   // Uses only the cached last fix and never requests a new update, so no listener needs
		   // removing.
		   Location location = provider == null ? null : locationManager.getLastKnownLocation(provider);
		   //1-1 判断位置信息是否为null
		   if (location != null) {
		   //2.通过location对象获取经度和纬度信息
		   latitude = location.getLatitude();
		   longitude = location.getLongitude();
		   }
		}
	
	public void showUpdateDialog(){
		// Refuses to open the dialog until a record number has been chosen.
		if(projectnumber.getText().equals("")){
			Toast.makeText(getApplicationContext(), "请选择备案号!", Toast.LENGTH_SHORT).show();
		}else{
			Button cancel;
			Button update;
			final AlertDialog alertDialog;
			// These locals shadow the coordinate fields, which is why the fields are read through
			// this. and UpdateLocationActivity.this.
			TextView longitude, latitude;
			
			LayoutInflater inflater = (LayoutInflater) getSystemService(
					   LAYOUT_INFLATER_SERVICE);
			 View view = inflater.inflate(R.layout.mylocationlayout, null);
			 longitude = (TextView) view.findViewById(R.id.longitude);
			 longitude.setText("经度:" + this.longitude);
			 
			 latitude = (TextView) view.findViewById(R.id.latitude);
			 latitude.setText("纬度:" + this.latitude);
			 
			 AlertDialog.Builder builder = new AlertDialog.Builder(this);
			 builder.setView(view);
			 alertDialog = builder.create();
			 
			 cancel = (Button) view.findViewById(R.id.cancel);
			 cancel.setOnClickListener(new View.OnClickListener() {
			  
			  @Override
			  public void onClick(View v) {
			   alertDialog.dismiss();
			  }
			 });
			 
			 update = (Button) view.findViewById(R.id.update);
			 update.setOnClickListener(new View.OnClickListener() {
			  
			  @Override
			  public void onClick(View v) {
				// The network call runs off the UI thread; every outcome, including exceptions,
				// sends code 291 so the progress dialog always closes.
				new Thread(){
					@Override
					public void run() {
						try {
							String movephone = sharedPreferences.getString("MovePhone", null);
							String userpwd = sharedPreferences.getString("UserPWD", null);
							String webfunction = "elaqsystemmanagerService.asmx/UpdataProjectOverview";
							String params[] = {"MovePhone", "UserPWD", "RecordNumber", "LongitudeCoordinate", "LatitudeCoordinate"};
							String values[] = {movephone, userpwd, recordNumber, UpdateLocationActivity.this.longitude + "", UpdateLocationActivity.this.latitude + ""};
							// Takes the third piece of the '>' split and strips the closing tag.
							// For example, "<?xml ...?><string ...>上传成功！</string>" gives "上传成功！".
							// A shorter reply throws, and that counts as a failure.
							String result = ApiBaseHttp.doPost(webfunction, params, values).split(">")[2].replace("</string", "");
							System.out.println(result);
							// Only this exact reply counts as success; any other text is reported
							// as a failed update.
							if(result.equals("上传成功！")){
								Message msg = new Message();
								msg.what = 291;	
								Bundle bundle = new Bundle();
								bundle.putBoolean("isSuccess", true);
								msg.setData(bundle);							
								handler.sendMessage(msg);
							}else{
								Message msg = new Message();
								msg.what = 291;	
								Bundle bundle = new Bundle();
								bundle.putBoolean("isSuccess", false);
								msg.setData(bundle);							
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							Message msg = new Message();
							msg.what = 291;	
							Bundle bundle = new Bundle();
							bundle.putBoolean("isSuccess", false);
							msg.setData(bundle);							
							handler.sendMessage(msg);
						}
					}
				}.start();
				
				progressDialog = new ProgressDialog(UpdateLocationActivity.this);
		    	progressDialog.setMessage("正在更新，请稍等.....");
		    	// Not cancelable, so the user cannot dismiss it before the handler reports the
		    	// result.
		    	progressDialog.setCancelable(false);
		    	progressDialog.show();
				
			    alertDialog.dismiss();			
			  }
			 });
			 alertDialog.show();
		}		
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
