/*
 * Shows one construction project's details in a tabbed window, built from the project map and unit
 * list passed in the launching Intent. onCreate fills the labels, then starts background threads
 * that fetch the project remark and the major-hazard list from web services. Each thread hands its
 * result back to the main thread through a Handler, and the hazard Handler adds the five tabs only
 * after the list is filled. The location button reads coordinates saved in preferences into
 * longitude and latitude, which the update-location button then sends to the server and, on
 * success, writes to the local ProjectOverview table. Call and message buttons open the dialer or
 * SMS app for the three units' contact phones.
 */
package com.zallemex.dialog;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.zallemex.api.ApiBaseHttp;
import com.zallemex.api.ApiMajorHazardCount;
import com.zallemex.api.ApiProjectRemark;
import com.zallemex.baseobject.UserInfoManager;
import com.zallemex.db.DBManager;
import com.zallemex.entity.MajorHazardCount;
import com.zallemex.mobile_en.R;
import com.zallemex.network.InternetManger;
import com.zallemex.utils.NewToast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ProjectInfoDialog extends TabActivity implements OnClickListener{
	private View mainView;
	private View topview,contentlayout;
	private View closeDialog;//关闭页面的view
	private Intent intent=null;
	private EditText updateEditText=null;
	private TextView remarkNo, prjName, lastCheTime, prjType, bulArea, prjCost, belongArea, struct;
	private TextView jian_TextView,jian_phoneTextView,jian_managernameTextView,
	shi_TextView,shi_phoneTextView,shi_managernameTextView,
	jianli_TextView,jianli_phone_TextView,jianli_managernameTextView;
	private String lastCheTimeStr=null;
	private DBManager dbManager=null;
	private Button updateBtn=null;
	/**
	 * Formats coordinates with exactly six decimals and no forced integer digit, e.g. 116.4 gives
	 * 116.400000 and 0.5 gives .500000. It is used both for the labels and for the values written
	 * to the local database.
	 */
	private DecimalFormat dec=new DecimalFormat("#.000000");
	private String remarkStr=null;
	/**
	 * Credential parameter names and values, filled by findView from preferences and reused by the
	 * remark fetch and remark update calls, so findView must run before showRemark.
	 */
	private String[] paramNames=new String[2];
	private String[] paramValues=new String[2];
	/**
	 * Project key taken from the PrjInfo map in setTextContent; the remark calls and the local
	 * coordinate update both depend on it being set first.
	 */
	private String RecordNumber=null;
	private SharedPreferences sharedPreferences=null;
	/**
	 * Both stay zero until getLocation reads saved coordinates, and the update-location button
	 * refuses to send while either is zero.
	 */
	private double longitude=0;
	private double latitude=0;
	/**
	 * Read by fixed index in setTextContent and used only when it holds exactly three entries:
	 * index 0 fills the jianli fields, 1 the jian fields and 2 the shi fields.
	 */
	private ArrayList<HashMap<String, String>> UnitData=null;//单位数据信息
	private Button jian_callButton,jian_msgButton,shi_callButton,
		shi_msgButton,jianli_callButton,jianli_msgButton,location;
	private LinearLayout locationInfo;
	private TextView oldlong,oldlat,newlong,newlat;
	private Button updatelocation;
	private ProgressDialog progressDialog;
	private UserInfoManager userInfoManager;
	private TabHost tabHost;
	private HashMap<String, String> prjDatas;
	private ListView hazardlist = null;
	/**
	 * Backing list of the hazard adapter, appended to only on the main thread. The adapter keeps
	 * this same list, so rows must be added in place; assigning a new list would leave the adapter
	 * showing the old one.
	 */
	private ArrayList<HashMap<String, String>> HazardCountData = new ArrayList<HashMap<String, String>>();
	private SimpleAdapter adapter = null;
	// 重大危险源加载完成后刷新列表并添加各标签页
	private Handler hazardLoadedHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			System.out.println(HazardCountData);
			// Runs after the Runnable posted by getMajorHazardCount, because the loading thread
			// queued both on this Handler in that order, so the refresh already sees the new rows.
			adapter.notifyDataSetChanged();
			// Tabs are created here rather than in onCreate, so the window shows no tabs until
			// this message arrives on either the online or the offline path.
			tabHost.addTab(tabHost.newTabSpec("基本信息")
					.setIndicator("基本信息") 
					.setContent(R.id.firstview)); 
			tabHost.addTab(tabHost.newTabSpec("三方单位") 
					.setIndicator("三方单位") 
					.setContent(R.id.secondview));
			tabHost.addTab(tabHost.newTabSpec("工程备注") 
					.setIndicator("工程备注") 
					.setContent(R.id.thirdview));
			tabHost.addTab(tabHost.newTabSpec("重大危险") 
					.setIndicator("重大危险") 
					.setContent(R.id.fourthview));
			tabHost.addTab(tabHost.newTabSpec("大型起重机械") 
					.setIndicator("大型起重机械") 
					.setContent(R.id.fivethview));
		}
		
	};
	
	private Handler handler=new Handler(){
		@SuppressLint("ShowToast") public void handleMessage(Message msg) {
		// The update-location thread sends what 291 with an isSuccess flag from each of its
		// branches, including when the request throws.
		if(msg.what==291){
				// Closes the non-cancelable progress dialog shown by the update-location click.
				progressDialog.dismiss();
				boolean isSuccess=msg.getData().getBoolean("isSuccess");
				msg.getData().getInt("position");
				if(isSuccess){
					// On success the shown old coordinates become the uploaded ones and the local
					// row is updated to match. Single quotes in the record number are doubled so
					// they stay inside the SQL string literal.
					oldlong.setText("经度:"+dec.format(longitude));
					oldlat.setText("纬度:"+dec.format(latitude));
					String sqlString="update ProjectOverview set LongitudeCoordinate ='"+dec.format(longitude)+"',  LatitudeCoordinate ='"+dec.format(latitude)+
					"' where RecordNumber='"+String.valueOf(RecordNumber).replace("'", "''")+"'";
					dbManager.execSQL(sqlString);
					NewToast.showMessage("更新成功");
				}else{
					NewToast.showMessage("更新失败");
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_info_dialog);
		tabHost= getTabHost();
		 tabHost.setup();
		userInfoManager = new UserInfoManager(this);
		// Keeps the soft keyboard hidden when the window opens, even though the remark EditText
		// can take focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Must be assigned before findView, which reads the credentials from these preferences.
		sharedPreferences=getApplicationContext().getSharedPreferences(
				"itcast", getApplicationContext().MODE_PRIVATE);
		findView();
		dbManager=new DBManager(getApplicationContext());
		intent=this.getIntent();
		// The PrjInfo map and Unit list come from the launching Intent; setTextContent reads both,
		// so it has to run after these two lines.
		prjDatas = (HashMap<String, String>) intent.getSerializableExtra("PrjInfo");
		UnitData = (ArrayList<HashMap<String, String>>) intent.getSerializableExtra("Unit");
		System.out.println("UnitData==="+UnitData);
		
		setTextContent(prjDatas);
		// showRemark needs RecordNumber, which setTextContent has just set, and the credential
		// arrays filled by findView.
		showRemark();
		// The adapter is created before the loading thread starts, so hazardLoadedHandler never sees it null.
		adapter = new SimpleAdapter(this, HazardCountData, R.layout.hazarditem, 
				new String[]{"number","DangerSourceContent","DangerSourceUpdateStatus","DangerSourcestart","DangerSourceend","Remark"}, 
				new int[]{R.id.number,R.id.type,R.id.state,R.id.start,R.id.end,R.id.remark});
		hazardlist.setAdapter(adapter);
			
		// Without a network the hazard fetch is skipped entirely.
		if (InternetManger.getInternetManger(this).isInterentOpen()) {
			new Thread(){
				public void run() {
					// Network work runs off the main thread. The list is appended to on the main
					// thread and is shown after hazardLoadedHandler runs.
					getMajorHazardCount(prjDatas); 
					hazardLoadedHandler.sendEmptyMessage(1);
				}
			}.start();
		} else {
			Toast.makeText(this, "网络异常，重大危险源无法加载", Toast.LENGTH_SHORT).show();
			// The tabs still show, with an empty hazard list.
			hazardLoadedHandler.sendEmptyMessage(1);
		}
	}
		
	/**
	 * Appends each value to the label text already in the layout, so it must run only once per
	 * view. Unit names and phones are filled only when UnitData has exactly three entries;
	 * otherwise all six call and message buttons are hidden.
	 */
	void setTextContent(HashMap<String, String> prjDatas){
		  RecordNumber=prjDatas.get("RecordNumber");
	   	   remarkNo.setText(remarkNo.getText().toString()+RecordNumber);
		   prjName.setText(prjName.getText()+prjDatas.get("ProjectName"));
		   prjType.setText(prjType.getText()+prjDatas.get("ProjectCategory"));
		   bulArea.setText(bulArea.getText()+prjDatas.get("ProjectAcreage")+"平方米");
		   prjCost.setText(prjCost.getText()+prjDatas.get("ProjectPrice")+"万元");
		   belongArea.setText(belongArea.getText()+prjDatas.get("ProjectArea"));
		   struct.setText(struct.getText()+prjDatas.get("ProjectHierarchy"));
		   
		   if(UnitData!=null&&UnitData.size()==3){
			   System.out.println("设置信息----------");
			   jian_TextView.setText( UnitData.get(1).get("EnterpriseName"));
			   jian_phoneTextView.setText( UnitData.get(1).get("PersonPhone"));
			   jian_managernameTextView.setText( UnitData.get(1).get("PersonName"));
			   // A unit with an empty phone gets no call or message buttons, so onClick is never
			   // reached from them with an empty number.
			   if( jian_phoneTextView.getText()==null||
						jian_phoneTextView.getText().toString().equals("")){
					jian_callButton.setVisibility(View.GONE);
					jian_msgButton.setVisibility(View.GONE);
				}else{
					jian_callButton.setVisibility(View.VISIBLE);
					jian_msgButton.setVisibility(View.VISIBLE);
				}
			   
			   shi_TextView.setText( UnitData.get(2).get("EnterpriseName"));
			   shi_phoneTextView.setText( UnitData.get(2).get("PersonPhone"));
			   shi_managernameTextView.setText( UnitData.get(2).get("PersonName"));
			   if( shi_phoneTextView.getText()==null||
						shi_phoneTextView.getText().toString().equals("")){
					shi_callButton.setVisibility(View.GONE);
					shi_msgButton.setVisibility(View.GONE);
				}else{
					shi_callButton.setVisibility(View.VISIBLE);
					shi_msgButton.setVisibility(View.VISIBLE);
				}
			   
			   jianli_TextView.setText(UnitData.get(0).get("EnterpriseName"));
			   jianli_phone_TextView.setText( UnitData.get(0).get("PersonPhone"));
			   jianli_managernameTextView.setText( UnitData.get(0).get("PersonName"));
			   if(jianli_phone_TextView.getText()==null||
						jianli_phone_TextView.getText().toString().equals("")){
					jianli_callButton.setVisibility(View.GONE);
					jianli_msgButton.setVisibility(View.GONE);
				}else{
					jianli_callButton.setVisibility(View.VISIBLE);
					jianli_msgButton.setVisibility(View.VISIBLE);
				}
		   }else{
			   jian_callButton.setVisibility(View.GONE);
				jian_msgButton.setVisibility(View.GONE);
			   
			    shi_callButton.setVisibility(View.GONE);
				 shi_msgButton.setVisibility(View.GONE);
				 
				 jianli_callButton.setVisibility(View.GONE);
				  jianli_msgButton.setVisibility(View.GONE);
		   }
	}
	
	/**
	 * Besides binding views and listeners, it loads the shared credential parameters. The six call
	 * and message buttons are handled by this Activity's own onClick.
	 */
	void findView(){
		paramNames[0]="MovePhone";
		paramNames[1]="UserPWD";
		paramValues[0]=sharedPreferences.getString("MovePhone", null);
		paramValues[1]=sharedPreferences.getString("UserPWD", null);
		   
		 closeDialog=findViewById(R.id.return_lay);
		 this.hazardlist = (ListView) findViewById(R.id.hazardlist);
		 remarkNo=(TextView)findViewById(R.id.projectremark);
		   prjName=(TextView)findViewById(R.id.projectname);
		   lastCheTime=(TextView)findViewById(R.id.lastmonitor);
		   prjType=(TextView)findViewById(R.id.projectstyle);
		   bulArea= (TextView)findViewById(R.id.area);
		   prjCost=(TextView)findViewById(R.id.projectcost);
		   belongArea=(TextView)findViewById(R.id.address);
		   struct=(TextView)findViewById(R.id.structure);
		   updateBtn=(Button)findViewById(R.id.update_remark);
		   updateEditText=(EditText)findViewById(R.id.update_content);
		   location=(Button)findViewById(R.id.projectlocation);
		   locationInfo=(LinearLayout)findViewById(R.id.locationInfo);
		   jian_callButton = (Button) findViewById(R.id.jian_call);
			jian_msgButton = (Button) findViewById(R.id.jian_msg);
			shi_callButton = (Button) findViewById(R.id.shi_call);
			shi_msgButton = (Button) findViewById(R.id.shi_msg);
			jianli_callButton = (Button) findViewById(R.id.jianli_call);
			jianli_msgButton = (Button) findViewById(R.id.jianli_msg);
			
			jian_callButton.setOnClickListener(this);
			jian_msgButton.setOnClickListener(this);
			shi_callButton.setOnClickListener(this);
			shi_msgButton.setOnClickListener(this);
			jianli_callButton.setOnClickListener(this);
			jianli_msgButton.setOnClickListener(this);
			
			jian_TextView=(TextView)findViewById(R.id.buildunit);
			jian_phoneTextView=(TextView)findViewById(R.id.jian_phone);
			jian_managernameTextView=(TextView)findViewById(R.id.buildmanagername);
			shi_TextView=(TextView)findViewById(R.id.constructunit);
			shi_phoneTextView=(TextView)findViewById(R.id.shi_phone);
			shi_managernameTextView=(TextView)findViewById(R.id.construct_managername);
			jianli_TextView=(TextView)findViewById(R.id.supervisionunit);
			jianli_phone_TextView=(TextView)findViewById(R.id.jianli_phone);
			jianli_managernameTextView=(TextView)findViewById(R.id.supervisio_managername);
			
			oldlong=(TextView)findViewById(R.id.oldlong);
			oldlat=(TextView)findViewById(R.id.oldlat);
			newlong=(TextView)findViewById(R.id.newlong);
			newlat=(TextView)findViewById(R.id.newlat);
			updatelocation=(Button)findViewById(R.id.updatelocation);
			
			updatelocation.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both coordinates must have been read by the location button first; a zero in
					// either means no reading is available.
					if(longitude!=0&&latitude!=0){
						progressDialog= new ProgressDialog(ProjectInfoDialog.this);
						progressDialog.setMessage("正在更新位置信息...");
						// The user cannot dismiss the dialog, so it stays until handler receives
						// message 291.
						progressDialog.setCancelable(false);
						progressDialog.show();
		               new Thread(){
		            	   @Override
		            	public void run() {
		            		   try {
									
										String username = sharedPreferences.getString("MovePhone",
												null);
										String pwd = sharedPreferences.getString("UserPWD", null);
										String res = ApiBaseHttp
												.doPost(
														"elaqsystemmanagerService.asmx/UpdataProjectOverview",
														new String[] { "MovePhone", "UserPWD","BelongedTo","RecordNumber","LongitudeCoordinate","LatitudeCoordinate" },
														new String[] { username, pwd, userInfoManager.getUserData().get(5),prjDatas.get("RecordNumber"),longitude+"",latitude+"" });
										// Keeps the text between the second and third '>' and
										// strips the closing tag, e.g. a reply of the form <?xml
										// ...?><string ...>X</string> yields X. A reply with fewer
										// pieces throws, and the catch reports it as a failure.
										res = res.split(">")[2].replace("</string", "");
										System.out.println(res);
										if (res.equals("上传成功")) {
											Message msg = new Message();
											msg.what = 291;
											Bundle data = new Bundle();
											data.putBoolean("isSuccess", true);
											msg.setData(data);
											handler.sendMessage(msg);
										}else {
											Message msg = new Message();
											msg.what = 291;
											Bundle data = new Bundle();
											data.putBoolean("isSuccess", false);
											msg.setData(data);
											handler.sendMessage(msg);
										}
									} catch (Exception e) {
										Message msg = new Message();
										msg.what = 291;
										Bundle data = new Bundle();
										data.putBoolean("isSuccess", false);
										msg.setData(data);
										handler.sendMessage(msg);
									}
		            	}
		               }.start();
					}else{
						  Toast.makeText(getApplicationContext(), "获取位置失败，无法更新", Toast.LENGTH_SHORT).show();
					}
				
				}
			});
		   closeDialog.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			   
		   });
		   // Shows the location panel with the project's stored coordinates and, only when GPS is
		   // enabled, the coordinates saved in preferences. The outer catch swallows any failure,
		   // such as a non-numeric saved coordinate in getLocation, and leaves the panel as it is.
		   location.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					locationInfo.setVisibility(View.VISIBLE);
					// Parsing as float keeps about seven significant digits, so the sixth decimal
					// of a value near 116 may differ from the stored text. A missing or
					// non-numeric value leaves the old labels empty, and the GPS check still runs.
					try {
						oldlong.setText("经度:"+dec.format(Float.parseFloat(prjDatas.get("LongitudeCoordinate"))));
						oldlat.setText("纬度:"+dec.format(Float.parseFloat(prjDatas.get("LatitudeCoordinate"))));	
					} catch (Exception e) {
					}
					if(openGPSSettings()){
						getLocation();
					}
				} catch (Exception e) {
				}
			}
		   });
		   
		   updateBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.getId()==R.id.update_remark){
					remarkStr=updateEditText.getText().toString();
					// Created on the main thread during the click, so its messages are handled
					// there. remarkStr is captured from the field before the thread starts.
					Handler handler=new Handler(){
						@Override
						public void handleMessage(Message msg) {
							if(msg.what==292){
								if(msg.getData().getBoolean("isSuccess")){
									NewToast.showMessage("更新成功");
								}
								else{
									NewToast.showMessage("更新失败");
								}
							}
						}
					};
					
					new Thread(){
						@Override
						public void run() {
							ApiProjectRemark apiProjectRemark=new ApiProjectRemark();
							boolean isSuccess= apiProjectRemark.UpdateProjectRemark(paramNames, paramValues, remarkStr, RecordNumber);
							Bundle bundle=new Bundle();
							bundle.putBoolean("isSuccess", isSuccess);
							Message msg=new Message();
							msg.what=292;
							msg.setData(bundle);
							handler.sendMessage(msg);
						}
					}.start();
				}
			}
		});
		   
		 
	}
	
	  /**
	   * Runs on the loading thread. It fetches the hazard records for the project, numbers them
	   * from 1, maps each to the adapter's keys, and then posts the append to the main thread.
	   */
	  public void getMajorHazardCount(HashMap<String,String> proData){
		  HashMap<String, String> dataitem;
		  UserInfoManager um= new UserInfoManager(this);
		  // These local arrays shadow the credential fields. Their values come from entries 0 and
		  // 1 of UserInfoManager's data rather than from the preferences.
		  String[] paramNames = new String[] { "MovePhone", "UserPWD","RecordNumber" };
			String[] paramValues = new String[] {um.getUserData().get(0),
					um.getUserData().get(1),proData.get("RecordNumber") };
			ApiMajorHazardCount apiMajorHazardCount=new ApiMajorHazardCount();
			ArrayList<MajorHazardCount> hazarddata = apiMajorHazardCount.getMajorHazardCount(paramNames, paramValues);
			final ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
				for(int i=0;i<hazarddata.size();i++){
					dataitem = new HashMap<String, String>();
					dataitem.put("number", ""+(i+1));
					dataitem.put("DangerSourceContent", hazarddata.get(i).getDangerSourceContent());
					dataitem.put("DangerSourceUpdateStatus", hazarddata.get(i).getDangerSourceUpdateStatus());
					System.out.println(hazarddata.get(i).getDangerSourceUpdateDate());
					// 更新日期格式为“开始 结束”，以空格分隔
					String[]  date = hazarddata.get(i).getDangerSourceUpdateDate().split(" ");
					System.out.println("date.length =  "+date.length);
					if(date.length == 0){
						dataitem.put("DangerSourcestart", null);
						dataitem.put("DangerSourceend", null);
						
					}else{
						dataitem.put("DangerSourcestart", date[0]);
						dataitem.put("DangerSourceend", date.length > 1 ? date[1] : null);
					}
					dataitem.put("Remark", hazarddata.get(i).getRemark());
					items.add(dataitem);
				}
				// The list that the adapter shows is filled on the main thread that draws it, ahead
				// of hazardLoadedHandler's refresh.
				hazardLoadedHandler.post(new Runnable() {
					public void run() {
						HazardCountData.addAll(items);
					}
				});
	  }
	
	
	/**
	 * Returns true when the GPS provider is enabled. Otherwise it opens the security settings
	 * screen and returns false, so the caller skips getLocation on that tap.
	 */
	private boolean openGPSSettings() {
		boolean createGPS=false;
		LocationManager alm = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
		if (alm
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			Toast.makeText(this, "GPS模块正常", Toast.LENGTH_SHORT).show();
			System.out.println( "GPS模块正常");
			createGPS=true;
			return createGPS;
		} else {
			System.out.println("GPS模块bu正常");
			Toast.makeText(this, "请开启GPS！", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
			startActivityForResult(intent, 0);

		}
		return createGPS;
	}

	// 从已保存的配置中读取当前经纬度
	private void getLocation(){
		// Reads coordinates stored as strings under latitude and longitude, defaulting to "0",
		// which makes the update-location button refuse to send. A non-numeric value throws
		// NumberFormatException to the caller.
		latitude=Double.valueOf(sharedPreferences.getString("latitude", "0"));
		longitude=Double.valueOf(sharedPreferences.getString("longitude", "0"));
		newlong.setText("经度:"+dec.format(longitude));
		newlat.setText("纬度:"+dec.format(latitude));
	}
	
	/**
	 * Fetches the remark on a background thread and shows it in the editable field through a
	 * Handler created here on the main thread. A null result keeps the field's current text.
	 */
	public void showRemark(){
		 Handler handler=new Handler(){
			 @Override
			public void handleMessage(Message msg) {
				 if(msg.what==18){
					 String remark = msg.getData().getString("Remark");
					 if(remark!=null){
						 updateEditText.setText(remark);
					 }
				 }
			}
		 }; 
		new Thread(){
			@Override
			public void run() {
				 ApiProjectRemark apiProjectRemark=new ApiProjectRemark();
				 String res = apiProjectRemark.GetProjectRemark(paramNames, paramValues, RecordNumber);
				 Bundle bundle=new Bundle();
				 bundle.putString("Remark", res);
				 Message msg=new Message();
				 msg.what=18;
				 msg.setData(bundle);
				 handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		// The view's tag is parsed as an integer. The tens digit picks the unit (1 jian, 2 shi, 3
		// jianli) and the units digit picks SMS (1) or a phone call (2), e.g. 22 calls the shi
		// phone. Any other value does nothing.
		switch (Integer.parseInt(v.getTag().toString())) {
			// 建设单位
			case 11:
				String jianSmsNumber = jian_phoneTextView.getText().toString();
				Intent jianSmsIntent = new Intent(Intent.ACTION_SENDTO, Uri
						.parse("smsto:" + jianSmsNumber));// 发信息
				startActivity(jianSmsIntent);
				break;
	
			case 12:
				String jianCallNumber = jian_phoneTextView.getText().toString();
				// ACTION_CALL places the call directly instead of only opening the dialer, which
				// requires the CALL_PHONE permission.
				Intent jianCallIntent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + jianCallNumber));// 打电话
				startActivity(jianCallIntent);
				break;
	
			// 施工单位
			case 21:
				String shiSmsNumber = shi_phoneTextView.getText().toString();
				Intent shiSmsIntent = new Intent(Intent.ACTION_SENDTO, Uri
						.parse("smsto:" + shiSmsNumber));// 发信息
				startActivity(shiSmsIntent);
				break;
			case 22:
				String shiCallNumber = shi_phoneTextView.getText().toString();
				Intent shiCallIntent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + shiCallNumber));// 打电话
				startActivity(shiCallIntent);
				break;
	
			// 监理单位
			case 31:
				String jianliSmsNumber = jianli_phone_TextView.getText().toString();
				Intent jianliSmsIntent = new Intent(Intent.ACTION_SENDTO, Uri
						.parse("smsto:" + jianliSmsNumber));// 发信息
				startActivity(jianliSmsIntent);
				break;
			case 32:
				String jianliCallNumber = jianli_phone_TextView.getText().toString();
				Intent jianliCallIntent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + jianliCallNumber));// 打电话
				startActivity(jianliCallIntent);
				break;
	
		}
	}
}
