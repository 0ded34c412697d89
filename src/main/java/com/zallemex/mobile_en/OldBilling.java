/*
 * Shows a project's past inspection billing records and lets the user narrow them by record
 * number, inspected party type, unit and date. Each lookup runs on a new background thread. The
 * thread stores its result in a field or message, then posts a message whose code picks the
 * handler branch: 288 for the project name, 289 for the unit list and 290 for the history rows.
 * The 288 and 289 branches each start a history query, so a project or unit choice ends in a
 * refreshed list. The flags IS_PROJECTCHOOSED and IS_BILLINGOBJECTCHOOSED gate which queries the
 * object picker, date picker and check button may run.
 */
package com.zallemex.mobile_en;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zallemex.api.ApiProjectOverview;
import com.zallemex.baseobject.DesityUtil;
import com.zallemex.baseobject.UserInfoManager;
import com.zallemex.dialog.BaseDialog;
import com.zallemex.dialog.BillingDetailed;
import com.zallemex.entity.ProjectItem;
import com.zallemex.entity.ProjectOverviewOperate;
import com.zallemex.mobile_enforcement.MainActivity;
import com.zallemex.utils.NewToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implements three listeners: clicks on the controls, taps on history rows, and focus changes of
 * the record-number field.
 */
public class OldBilling extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener,View.OnFocusChangeListener{
	
	private TextView billingObjectTextView;	
	private TextView billingUnitTextView;
	private TextView billingTimeTextView;

	private TextView projectNameTextView;
	private ListView listView;			//显示结果的listView	
	private EditText recordNumberEditText;
	private View returnView,numberDownView;
	private ProgressDialog progressDialog;
 	private Button checkButton;  //查询按钮
	private boolean IS_PROJECTCHOOSED=false;//判断是否选择了相应项目，以便后续获取相应的单位
	/**
	 * Set true only by the 289 branch when at least one unit comes back; get_ProjectName clears
	 * it.
	 */
	private boolean IS_BILLINGOBJECTCHOOSED=false;//判断是否选择了相应被检查的单位,以便后续查询历史记录
	/**
	 * Written by the unit-lookup thread and read by the 289 branch, the unit picker and the date
	 * picker; each map supplies EnterpriseName and OrganizationCode.
	 */
	private ArrayList<HashMap<String,String>> entDataArrayList;
	
	private ApiProjectOverview apiProjectOverview;
    
	/**
	 * Backing list of the adapter, so it is changed in place with clear and add; replacing the
	 * object would leave the adapter showing the old list.
	 */
	private List<HashMap<String, String>> historyList = new ArrayList<HashMap<String,String>>();
	/**
	 * Raw rows from the history thread, read once by the 290 branch to rebuild historyList.
	 */
	List<HashMap<String, String>> historyOfDialyInspectList;
 
	private ArrayList<ProjectOverviewOperate.PrjMainInfo> prjMainInfos;  //备案号下拉列表
	private SimpleAdapter adapter;
	
	/**
	 * Built in a field initializer, so it receives the Activity before onCreate runs.
	 */
	private UserInfoManager userInfoManager =new UserInfoManager(this);

	private String oldNumberString = "";  //获得焦点时的备案号，失去焦点时用于比较是否改变
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//******************开始隐藏掉手机输入法********************
		View  view = getLayoutInflater().inflate(R.layout.old_billing, null,false);
		// The root view takes focus first, so the record-number field does not start focused.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		setContentView(view);
		//******************结束隐藏掉手机输入法********************
		
		getControl();
		//***************触摸页面时让根布局获取焦点*****************
		view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Moving focus to the root blurs the record-number field, which runs onFocusChange
				// and may start a project lookup; returning false lets the touch still reach child
				// views.
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				v.requestFocus();
				return false;
			}
		});

		
					
		
		// Keys pair with the view ids by position, so both arrays must keep the same order; keys
		// stored in a row but absent here, such as CheckFormNumber and entCode, are not displayed
		// but are read by onItemClick.
		String[] from ={"number","InspectType","EnterpriseName","DailyInspectType","checkNum","TZSNo","InspectDateTime"};
		adapter  = new SimpleAdapter(this, historyList,
				R.layout.histroyitem, from, new int[] {
						R.id.number,R.id.billingobject,R.id.billingUnit,R.id.billingType,R.id.billingNumber,R.id.TZS,R.id.bill_time});
		
		 
		progressDialog = new ProgressDialog(this);
		//******************设置适配器和作监听******************//
 		listView.setAdapter(adapter);
 		listView.setOnItemClickListener(this);
 		
 		
 		Intent intent = getIntent();
 		String recordNumberString = intent.getStringExtra("RecordNumber");
 		String projectNameString = intent.getStringExtra("ProjectName");
 		String billingObjectString = intent.getStringExtra("billingObject");
 		String billingUnitString = intent.getStringExtra("billingUnit");
 		
 		
 		//下拉备案号
 		prjMainInfos = MainActivity.prjMainInfos;
 		
 		// A record number passed in by the caller marks the project chosen at once and uses the
 		// passed name without a lookup.
 		if (recordNumberString != null && !recordNumberString.equals("")) {
			IS_PROJECTCHOOSED = true;
 			recordNumberEditText.setText(recordNumberString);
 			projectNameTextView.setText(projectNameString);
 			
			progressDialog.setMessage("正在加载...");
			progressDialog.setCancelable(false);
			progressDialog.show();

 			get_HistoryOfDialyInspect("");

		}
 		
 		if (billingObjectString!=null && !billingObjectString.equals("")) {
			// IS_BILLINGOBJECTCHOOSED waits for the unit list (289), which a date query reads;
			// until then a date is looked up by the object alone.
 			billingObjectTextView.setText(billingObjectString);
 			billingUnitTextView.setText(billingUnitString);
 			
		}
 		

	}

	
    //**************初始化相应的控件***************//
  	public  void getControl(){
  		
  		apiProjectOverview = new ApiProjectOverview();

 		recordNumberEditText = (EditText) findViewById(R.id.number);
 		
  		projectNameTextView = (TextView) findViewById(R.id.proname);
		
 		
 		listView = (ListView) findViewById(R.id.tab_list);
		billingObjectTextView = (TextView) findViewById(R.id.object);
		billingUnitTextView = (TextView) findViewById(R.id.danwei_text);
		billingTimeTextView = (TextView) findViewById(R.id.timeStr);

		
 		returnView = findViewById(R.id.return_lay);
 		numberDownView = findViewById(R.id.down1);
 		checkButton = (Button) findViewById(R.id.check);
 		checkButton.setOnClickListener(this);
 		returnView.setOnClickListener(this);
 		numberDownView.setOnClickListener(this);
 		recordNumberEditText.setOnFocusChangeListener(this);
 		billingObjectTextView.setOnClickListener(this);
 		billingUnitTextView.setOnClickListener(this);
 		billingTimeTextView.setOnClickListener(this);

  	}

  	
  	
  	
  	public void get_ProjectName(){
  		// The units looked up belong to the previous record number, so they are dropped.
  		IS_BILLINGOBJECTCHOOSED=false;
  		entDataArrayList=null;
  		progressDialog.setMessage("正在加载...");
  		progressDialog.setCancelable(false);
  		progressDialog.show();
   		
		new Thread() {

			public void run() {
				super.run();

				try {
					// Asks for projects matching the typed record number and the value at index 5
					// of the user data.
					final List <ProjectItem> projectItems = apiProjectOverview.ProjectItem(new String[] { "RecordNumber","belongedTo" },
							new String[] { recordNumberEditText.getText().toString() ,userInfoManager.getUserData().get(5)});
  					//***************处理网络请求下来的项目名称：projectItems************
					if (projectItems==null||projectItems.size()<=0) {
						// obtainMessage stores the boxed false as obj, which the handler reads as
						// failure.
						handler.sendMessage(handler.obtainMessage(288, false));
						return;
					}
					
					// Only the first returned project supplies the name.
					String projectName = projectItems.get(0).ProjectName;

					Message msg = new Message();

					Bundle bd = new Bundle();

					msg.what = 288;

					bd.putString("projectName", projectName);
					System.out.println("projectName="+projectName);

					msg.setData(bd);

					msg.obj = true;	
					

					handler.sendMessage(msg);

				} catch (Exception e) {
					
					
					Message msg = new Message();

					msg.what = 288;

					msg.obj = false;

					handler.sendMessage(msg);
					
					e.printStackTrace();
				}

			}

		}.start();
  		
  		
  		
  	}
  	
  	
 
 	//*******************解析service数据***********************/
 	private Handler handler = new Handler(){


		@Override
		public void handleMessage(Message msg) {
			if(msg.what==288){

				// On success the progress dialog stays up; the history result (290) started below
				// dismisses it.
				if (!(Boolean) msg.obj) {
					progressDialog.dismiss();
					NewToast.showMessage("无数据或数据加载失败");
					return;
				}
				
				//****根据备案号成功获取到项目名称后的处理****
				String projectString = msg.getData().getString("projectName");
				System.out.println("projectString=="+projectString);
				
				projectNameTextView.setText(projectString);
				// Setting the flag unlocks the object picker and the check button.
				IS_PROJECTCHOOSED=true;	
				
				get_HistoryOfDialyInspect("");
				
				
			}else if (msg.what==289) {
				// The guard avoids dismissing a dialog that is not showing.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
 				if (!(Boolean) msg.obj) {
					NewToast.showMessage("服务器连接异常");
					return;
				}
 				
 				// On an empty or null list the flag stays false, so a date query will not read the
 				// first unit.
 				if (entDataArrayList!=null && entDataArrayList.size()>0) {
 					//****根据备案号所有的单位信息entDataArrayList获取到成功后的处理****
					billingUnitTextView.setText(entDataArrayList.get(0).get("EnterpriseName"));
					IS_BILLINGOBJECTCHOOSED=true;
					
					// The first unit is selected by default, and history is queried with its
					// organization code.
					String entCodeString = entDataArrayList.get(0).get("OrganizationCode");
					get_HistoryOfDialyInspect(entCodeString);
					
				}else {
					NewToast.showMessage("无所选单位");
				}
				
 			}else if(msg.what==290){

				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// A failed query says so rather than refilling the list from the previous result.
				if (!(Boolean) msg.obj) {
					NewToast.showMessage("服务器连接异常");
					return;
				}
 				//*****根据历史记录历史记录historyOfDialyInspectList获取成功后的处理****
				System.out.println("historyList=="+String.valueOf(historyList));
				
				// Rows are rebuilt from the latest result each time, so nothing from an earlier
				// query is kept.
				historyList.clear();
				if (historyOfDialyInspectList != null) {
					for (int i = 0; i < historyOfDialyInspectList.size(); i++) {
						HashMap<String, String> itemHashMap = new HashMap<String, String>();
						// Adding i+1 happens before the string join, so the first row shows "1"
						// and not "01".
						itemHashMap.put("number", i+1+"");
						itemHashMap.put("ID", historyOfDialyInspectList.get(i).get("ID"));
						itemHashMap.put("RecordNumber", historyOfDialyInspectList.get(i).get("RecordNumber"));
						itemHashMap.put("CheckFormNumber", historyOfDialyInspectList.get(i).get("CheckFormNumber"));
						itemHashMap.put("InspectType", historyOfDialyInspectList.get(i).get("InspectType"));
						itemHashMap.put("entCode", historyOfDialyInspectList.get(i).get("EntCode"));
						itemHashMap.put("EnterpriseName", historyOfDialyInspectList.get(i).get("EnterpriseName"));
						itemHashMap.put("checkNum",historyOfDialyInspectList.get(i).get("checkNum"));
						itemHashMap.put("maxTreatmentType", historyOfDialyInspectList.get(i).get("maxTreatmentType"));
						itemHashMap.put("TZSNo", historyOfDialyInspectList.get(i).get("TZSNo"));
						// The first two characters of TZSNo choose the type label: TG and YH each
						// have their own rectification label, and every other prefix is labelled a
						// spot-check record.
						String tZString = historyOfDialyInspectList.get(i).get("TZSNo").substring(0,2);
						System.out.println(tZString);
						if (tZString.equals("TG")) {
							itemHashMap.put("DailyInspectType", "停工整改");
						} else if(tZString.equals("YH")) {
							itemHashMap.put("DailyInspectType", "隐患整改");
						}else {
							itemHashMap.put("DailyInspectType", "抽查记录");
						}
						// The date shown is the part of CheckFormNumber before the first
						// underscore, so a form number shaped X_Y displays X.
						itemHashMap.put("InspectDateTime",historyOfDialyInspectList.get(i).get("CheckFormNumber").split("_")[0]);
						historyList.add(itemHashMap);
					}
				}
				// Refreshes the ListView from the list that was changed in place.
				adapter.notifyDataSetChanged();

				//**************如没有历史记录，则弹出提示语"无历史开单数据"***************
				if (historyList == null || historyList.size() == 0) {
					NewToast.showMessage("无历史开单数据");
				}				
				
			}
		}		
	};
	
	
    /**
     * Starts a history query on a background thread and ends by posting 290. The query sends four
     * values: the record number, the text of the object field as InspectType, the given entCode
     * and the text of the date field. An empty entCode or empty field text is sent as an empty
     * string.
     */
    public void get_HistoryOfDialyInspect(final String entCode){
 		new Thread() {
			@Override
			public void run() {
 				super.run();
 				// The field texts are read when the thread runs, not when the method is called.
 				String recordNumberString = recordNumberEditText.getText().toString();
 				String billingObjectString = billingObjectTextView.getText().toString();
  				String[] paramName = new String[] { "RecordNumber",
						"InspectType","entCode","date" };
				
  				String[] paramValue = new String[] {recordNumberString,billingObjectString,entCode,billingTimeTextView.getText().toString()};
				
				try {
					// The result goes into the shared field before 290 is posted, so the handler
					// reads it after the thread has written it.
					historyOfDialyInspectList = apiProjectOverview.New_historyOfDialyInspect(paramName, paramValue);
					System.out.println("historyOfDialyInspectList====+++"+historyOfDialyInspectList);
				
					   Message msgMessage = new Message();
				 		msgMessage.what = 290;
				 		msgMessage.obj = true;
				 		handler.sendMessage(msgMessage);
					
				} catch (Exception e) {
					   Message msgMessage = new Message();
				 		msgMessage.what = 290;
				 		msgMessage.obj = false;
				 		handler.sendMessage(msgMessage);
					e.printStackTrace();
				}
 			}
 		}.start();
 	}
	
    
	//************************控件触发事件************************/
	

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.return_lay:
			this.finish();
			break;

		case R.id.object:
			// Units are looked up by record number, so a project must be chosen first.
			if (!IS_PROJECTCHOOSED) {
				NewToast.showMessage("请先选择工程备案号！");
			}else {

				//***************选择被检查单位类型*****************
				final String [] billobjectArr = new String [] {"施工单位","监理单位","建设单位","安拆单位"};
				
				
				//选择被开单的对象
				BaseDialog dialog = new BaseDialog(OldBilling.this);
	       
					// The popup height is one 41 dp row per choice; with four choices it is 164
					// dp, converted to pixels.
					int x = DesityUtil.dip2px(OldBilling.this,60);
					int y = DesityUtil.dip2px(OldBilling.this,160);
					int w = DesityUtil.dip2px(OldBilling.this,140);
					int h = DesityUtil.dip2px(OldBilling.this,41);
					dialog.setXYWH(x, y, w, billobjectArr.length*h);
										
				
					dialog.setAdapter(billobjectArr);
					dialog.setDialogOnItemClickListener(new BaseDialog.DialogItemClickListener() {
						
						// Holds the record number read at selection time, which the thread then
						// uses.
						String projectNumber;
						@Override
						public void onItemClick(final int position)  {
							billingObjectTextView.setText(billobjectArr[position]);

							projectNumber = recordNumberEditText.getText().toString();
							System.out.println("----projectNumber=="+projectNumber);
							//获取备案号对应的可选单位数据
							new Thread(){
								public void run() {
									super.run();
									try {
										String [] paramName = new String[] {"RecordNumber","EnterpriseType"};
										String [] paramValue = new String[] {projectNumber,billobjectArr[position]};
										// The result is stored in the shared field; the 289 branch
										// reads it.
										entDataArrayList = apiProjectOverview.projectEnt(paramName, paramValue);
				                        System.out.println("entNameList====+++"+String.valueOf(entDataArrayList));
				                        Message msg = new Message();
				                        msg.what =289;
				                        msg.obj =true ;
				                        handler.sendMessage(msg);
									} catch (Exception e) {
										 Message msg = new Message();
				                         msg.what =289;
				                         msg.obj =false ;
				                         handler.sendMessage(msg);
										e.printStackTrace();
									}
									
								};
							}.start();
							
							
							// The dialog is shown after the thread starts. The 289 message can
							// only be handled after this click handler returns, so the dialog is
							// always up before that branch dismisses it.
							progressDialog.setMessage("正在加载...");
							progressDialog.setCancelable(false);
							progressDialog.show();
							
						}
					});
					dialog.show();	
			}
	
			break;

		case R.id.down1://****备案编号下拉选择*****


			String[] datas;
			
			// The dropdown lists at most the first six record numbers, so a choice's position is
			// also its index in prjMainInfos.
			if (prjMainInfos.size()<=6) {
				datas = new String[prjMainInfos.size()];
				for (int i = 0; i < prjMainInfos.size(); i++) {
					datas[i] = prjMainInfos.get(i).recoderNum;
				}
			}else {   //******超过6个只显示前6个，
				datas = new String[6];
				for (int i = 0; i < 6; i++) {
					datas[i] = prjMainInfos.get(i).recoderNum;
				}
			}
			
			
			
			BaseDialog dialog = new BaseDialog(this);
			int x = DesityUtil.dip2px(this, 60);
			int y = DesityUtil.dip2px(this, 110);
			int w = DesityUtil.dip2px(this, 140);
			int h = DesityUtil.dip2px(this, 41);
			dialog.setXYWH(x, y, w, datas.length*h);
			dialog.setAdapter(datas);
			dialog.setDialogOnItemClickListener(new BaseDialog.DialogItemClickListener() {
				
				@Override
				public void onItemClick(int position) {
					// The object and unit belong to the old record number. Clearing the object
					// text also makes later history queries send an empty InspectType.
					billingObjectTextView.setText("");
					billingUnitTextView.setText("");
					String RecordNumber = prjMainInfos.get(position).recoderNum;
					recordNumberEditText.setText(RecordNumber);
					
					progressDialog.setMessage("正在加载...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					
					// get_ProjectName shows the same progress dialog again and clears the stored
					// units.
					get_ProjectName();
					
					
				}
			});
			dialog.show();
			break;
		case R.id.danwei_text:
			//*****************选择被检查单位名称的选择***********************
			
			if (entDataArrayList!=null) {
				
				// The name array is created only when a unit was set by the 289 branch and the
				// list is not empty.
				String [] billobjectString = null;
				int entNumber = entDataArrayList.size();
				if (IS_BILLINGOBJECTCHOOSED && entNumber>0) {
					billobjectString = new String [entDataArrayList.size()];
				}

				for (int i = 0; i < entDataArrayList.size(); i++) {
					billobjectString [i] = entDataArrayList.get(i).get("EnterpriseName");
				}
				

				BaseDialog unitDialog= new BaseDialog(this);
				
					// These sizes are passed as they stand, without dip conversion, with one
					// 55-unit row per unit.
					unitDialog.setXYWH(200, 210, 250, entDataArrayList.size()*55);
					                                          
								
	       
				unitDialog.setAdapter(billobjectString);
				unitDialog.setDialogOnItemClickListener(new BaseDialog.DialogItemClickListener() {
					
					@Override
					public void onItemClick(int position) {
						// Positions in the popup match indexes in entDataArrayList because the
						// names were copied in list order.
						billingUnitTextView.setText(entDataArrayList.get(position).get("EnterpriseName"));
						String entCodeString = entDataArrayList.get(position).get("OrganizationCode");
						
						// Only a present but empty code stops the query with a message; any other
						// value, null included, is passed to the history query.
						if(entCodeString!=null && entCodeString.equals("")){
							NewToast.showMessage("该单位无组织机构代码，不能获取到历史开单");
						}else {
							//****获取历史开单数据,并用ListView显示出来        
							get_HistoryOfDialyInspect(entCodeString);
							
						}
						
						
					}

				});
				unitDialog.show();	
				
			}
			
			break;
		case R.id.timeStr:
			Calendar calendar = Calendar.getInstance();
			  int mYear = calendar.get(Calendar.YEAR);
		      int mMonth = calendar.get(Calendar.MONTH);
		      int mDay = calendar.get(Calendar.DAY_OF_MONTH);
		      DatePickerDialog timeDialog = new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					// Date takes the year minus 1900 and a zero-based month, the same month base
					// the picker uses, so monthOfYear passes through unchanged.
					Date date = new Date(year-1900,monthOfYear,dayOfMonth);
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					String timeString = formatter.format(date);
					
					// The chosen date is stored only as this text; get_HistoryOfDialyInspect reads
					// it back as the date parameter.
					billingTimeTextView.setText(timeString);

					// With a unit list loaded, the query uses the first unit's code, the one the
					// 289 branch selects by default; with only a project, it is not filtered by
					// unit; with no project, the date is only shown.
					if (IS_PROJECTCHOOSED && IS_BILLINGOBJECTCHOOSED) {
						//***********查询历史记录************/
						get_HistoryOfDialyInspect(entDataArrayList.get(0).get("OrganizationCode"));
					} else if(IS_PROJECTCHOOSED && !IS_BILLINGOBJECTCHOOSED) {
						get_HistoryOfDialyInspect("");
					}
				}
			}, mYear, mMonth, mDay);

		      timeDialog.show();
			break;
			
		case R.id.check:  //查询按钮
			// The flag is set only by a passed-in record number or a successful 288, so typing a
			// number alone is not enough.
			if (!IS_PROJECTCHOOSED) {
				NewToast.showMessage("请先填写备案号");
			}else {
				final String recordNumberString = recordNumberEditText.getText().toString();
 				if (!recordNumberString.equals("")) {
 					
 					
					progressDialog.setMessage("正在加载...");
					progressDialog.setCancelable(false);
					progressDialog.show();

					new Thread() {
						
						@Override
						public void run() {
							// This lookup sends only the record number, without the user value
							// that get_ProjectName adds.
							String[] paramNames = new String[] { "RecordNumber" };
							String[] paramValues = new String[] { recordNumberString };
							try {
								List<ProjectItem> projectItems = apiProjectOverview
										.ProjectItem(paramNames, paramValues);
								System.out.println("projectItems=="+projectItems);
								
								Message msg = new Message();
								Bundle data = new Bundle();
								
								if (projectItems!=null && projectItems.size()>0) {
									String projectString = projectItems.get(0).ProjectName;
									data.putString("projectName", projectString);
									msg.setData(data);
									
								}else {
									data.putString("projectName", "");
								}
								
								// History is requested here from the worker thread, and the 288
								// branch requests it again once the name arrives; each result
								// comes back as a 290 message.
								get_HistoryOfDialyInspect("");
								msg.what=288;
								msg.obj=true;
								handler.sendMessage(msg);
								
							} catch (Exception e) {
								Message msg = new Message();
								msg.what=288;
								msg.obj=false;
								handler.sendMessage(msg);
								e.printStackTrace();
							}
							
							
						}

					}.start();
					
					
					
				}
			}
			
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Row positions match historyList because the adapter is built on that list;
		// CheckFormNumber and entCode are the hidden keys stored by the 290 branch.
		String checkFormNumberString = historyList.get(position).get("CheckFormNumber");
		String entCodeString = historyList.get(position).get("entCode");
		System.out.println(checkFormNumberString+"++++"+entCodeString);
		Intent intent = new Intent(this,BillingDetailed.class);
		intent.putExtra("checkFormNumberString", checkFormNumberString);
		intent.putExtra("entCodeString", entCodeString);
		intent.putExtra("DailyInspectType", historyList.get(position).get("DailyInspectType"));
		startActivity(intent);
	}



	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The text is saved on focus and compared on blur, so leaving the field without an edit
		// skips the project lookup.
		switch (v.getId()) {
		case R.id.number:
			
			if (hasFocus) {
				oldNumberString = recordNumberEditText.getText().toString();
			}else {
				if (!oldNumberString.equals(recordNumberEditText.getText().toString())) {
					get_ProjectName();
				}
				
			}
			break;

		default:
			break;
		}
		
	}

}
