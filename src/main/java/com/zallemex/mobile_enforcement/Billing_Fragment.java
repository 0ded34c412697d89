/*
 * Runs a billing screen for inspections. The user picks a project by record number, by name or
 * from a short list of nearby projects, then a billing object type and an enterprise. Check items
 * are added through another activity and shown as maps in the static listItemHashMaps. Each item
 * is also stored in local tables with flag '1' while it is a draft, and each map carries a state
 * string from IS_NOT_UPLOAD to IS_UPLOAD_SUCCESS. Server calls run on plain threads and report to
 * the handler field by message code (288 to 296), whose cases update views, flags and buttons on
 * the main thread. Saving asks the server whether billing is still allowed, uploads each draft,
 * moves uploaded rows to flag 2, then offers dealBillOk, which closes the form and switches to
 * page 6.
 */
package com.zallemex.mobile_enforcement;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.zallemex.api.ApiDailyInspect;
import com.zallemex.api.ApiNormLanInspection;
import com.zallemex.api.ApiNormLanPhoto;
import com.zallemex.api.ApiProjectOverview;
import com.zallemex.api.ApiUploadPartAndTime;
import com.zallemex.api.ApiUploadPic;
import com.zallemex.baseobject.DesityUtil;
import com.zallemex.baseobject.UserInfoManager;
import com.zallemex.db.DBManager;
import com.zallemex.dialog.BaseDialog;
import com.zallemex.entity.ProjectItem;
import com.zallemex.entity.ProjectOverviewOperate;
import com.zallemex.entity.UserInfoNativeEntity;
import com.zallemex.mobile_en.OldBilling;
import com.zallemex.myadapter.MySimpleBillAdapter;
import com.zallemex.network.InternetManger;
import com.zallemex.network.NetWorkManager;
import com.zallemex.utils.NewToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Listens for focus changes on the two project fields, so that leaving a field triggers a lookup.
 * It also receives touch events forwarded by MainActivity, and uses them to hide the soft
 * keyboard.
 */
public class Billing_Fragment extends Fragment implements View.OnFocusChangeListener,MainActivity.MyOnTouchListener{
	/**
	 * These views are static so that the static clear() can reach them. They always hold the views
	 * of the instance that last ran getControl.
	 */
	private static EditText number,proname;
	public  static TextView allNumberTextView;
	private static TextView checktypeTextView,objecTextView,enterpriseTextView;
	private InternetManger internetManager;
	private ApiProjectOverview projectoverview ;
	private RelativeLayout enterpriserLayout,objectrelativeLayout;
	private ProgressDialog progressDialog;
	/**
	 * Holds the enterprise text copied when the add button is pressed. It is public and static, so
	 * other classes can read it without a reference to this fragment.
	 */
	public static	String entpriseNameString = "";
	/**
	 * These three flags enforce the selection order: project, then billing object, then
	 * enterprise. Being static, they outlive a single fragment instance.
	 */
	private static boolean PROJECT_IS_CHOOSE = false;
	private static boolean BILL_OBJECT_IS_CHOOSE = false;
	private static boolean ENT_IS_CHOOSE = false;
	
	

	/**
	 * Day prefix of every CheckFormNumber, in yyyy-MM-dd form. getNetTime fills it from network
	 * time, and getOneCFN fills it from the local clock if it is still null.
	 */
	private String date;
	private NetWorkManager nwManager;
	/**
	 * Rows shown by mySimpleBillAdapter. Keys used here include state, CheckGUID, xuhao and
	 * CheckFormNumber. Any change must be followed by notifyDataSetChanged on the main thread,
	 * which the handler's cases 289 and 296 do for background threads.
	 */
	public static ArrayList<HashMap<String, String>> listItemHashMaps = new ArrayList<HashMap<String,String>>();
	public static MySimpleBillAdapter mySimpleBillAdapter = null;
	private DBManager dbManager = null;
	private SharedPreferences sharedPreferences =null;
	private Button oldBilling,billing_ok = null;
	private Button addButton = null;
	private ListView listView;
	private View v;
	private View down1;
	private View down2;
	private String contentID = null;
	private String dealContent = null;
	private String billingObjectStr = null;
	private String remarkString =null;
	private String CheckFormNumber;
	private android.R.string billingObject = null;
	private UserInfoManager user;
	private String RecordNumber = null;
	private String ProjectName = null;
	private String organizationCode = null;
	private ArrayList<HashMap<String, String>> datasArrayList = null;
	/**
	 * Enterprises returned for the chosen billing object, each map with EnterpriseName and
	 * OrganizationCode. It is replaced from a background thread, and the handler's case 292 and
	 * the enterprise dialog read it on the main thread.
	 */
	private ArrayList<HashMap<String, String>> entNameList = new ArrayList<HashMap<String,String>>();
	private View returnhome;
	private List<HashMap<String, Object>> itemContentsList = new ArrayList<HashMap<String,Object>>();
	/**
	 * Field names and values from the stored user entity, set in init. They are passed unchanged
	 * as the first two arguments of every upload API call below.
	 */
	private String[] paramNames = new String[2];
	private String[] paramValues = new String[2];
	private String uploadPreName = null;
	private int UPLOAD_FINISH_NUM = 0;
	/**
	 * Values of the state key in listItemHashMaps. The object dialog treats any state other than
	 * "4" as not yet saved.
	 */
	private String IS_NOT_UPLOAD = "1";
	private String IS_UPLOADING = "2";
	private String IS_UPLOAD_FAIL = "3";
	private String IS_UPLOAD_SUCCESS = "4";
	private String EntCode = "";
	private SimpleAdapter simpleAdapter = null;
	private boolean canBill = false;
	/**
	 * Text of the number field when it gained focus. onFocusChange compares it with the new text
	 * to decide whether a new lookup is needed.
	 */
	private String oldNumber = "";
	private int ok_num = 0;
	ArrayList<ProjectItem> itemData;
	/**
	 * Billing object last applied. Picking the same object again in the dialog does nothing.
	 */
	private String oldObjectString = "";
	/**
	 * The layout is built here rather than in onCreateView, so the same view tree survives view
	 * re-creation. getControl must run before init, because init's inflatList needs listView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		v = inflater.inflate(com.zallemex.mobile_en.R.layout.billing, (ViewGroup)(getActivity().findViewById(com.zallemex.mobile_en.R.id.pages)),false);
		internetManager = InternetManger.getInternetManger(getActivity());
		progressDialog = new ProgressDialog(getActivity());
		projectoverview = new ApiProjectOverview();
		user = new UserInfoManager(getActivity());
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);
		v.requestFocus();
		((MainActivity)getActivity()).registerTouchListener(this);
		getControl();
		init();
		
		// The add and finish buttons start disabled; the handler's cases 288 and 292 enable them
		// once a project or object is accepted.
		addButton.setBackgroundResource(R.drawable.nsdk_drawable_rg_bg_zoomout_prj_center_pressed);
		addButton.setClickable(false);
		billing_ok.setBackgroundResource(R.drawable.nsdk_drawable_rg_enlargeroadmap_progressbar);
		billing_ok.setClickable(false);
		

	}



	/**
	 * The order matters. nwManager must exist before getNetTime starts its thread, and
	 * inflatList(0) creates the adapter that later handler cases notify. The user entity supplies
	 * the upload parameters and the name sent with each photo record.
	 */
	private void init(){
		sharedPreferences = getActivity().getApplicationContext().getSharedPreferences("itcast",Context.MODE_PRIVATE);
		dbManager = new DBManager(getActivity().getApplicationContext());
		nwManager = new NetWorkManager(getActivity());
		getNetTime();
		inflatList(0);
		UserInfoNativeEntity userInfoNativeEntity = new UserInfoNativeEntity(getActivity().getApplicationContext());
		paramNames[0] = "MovePhone";
		paramNames[1] = "UserPWD";
		paramValues[0] = userInfoNativeEntity.getMovePhone();
		paramValues[1] = userInfoNativeEntity.getUserPWD();
		uploadPreName = userInfoNativeEntity.getUserName();
	}

	
	/**
	 * Finds every control in the inflated view and attaches listeners. Each clickable view gets
	 * its own MyClickListener, which holds no state, so one shared instance would behave the same.
	 */
	private void getControl(){
		down1=  v.findViewById(com.zallemex.mobile_en.R.id.down1);
		down2 =v.findViewById(com.zallemex.mobile_en.R.id.down2) ;
		returnhome = v.findViewById(com.zallemex.mobile_en.R.id.return_lay);
		number = (EditText) v.findViewById(com.zallemex.mobile_en.R.id.number);
		proname = (EditText) v.findViewById(com.zallemex.mobile_en.R.id.proname);
		oldBilling = (Button) v.findViewById(com.zallemex.mobile_en.R.id.oldBilling1);
		billing_ok = (Button) v.findViewById(com.zallemex.mobile_en.R.id.billing_ok);
		addButton = (Button) v.findViewById(com.zallemex.mobile_en.R.id.tianjia);
		checktypeTextView = (TextView) v.findViewById(com.zallemex.mobile_en.R.id.checktype);
		objectrelativeLayout = (RelativeLayout) v.findViewById(com.zallemex.mobile_en.R.id.duixiang);
		enterpriserLayout = (RelativeLayout) v.findViewById(com.zallemex.mobile_en.R.id.danwei);
		objecTextView = (TextView) v.findViewById(com.zallemex.mobile_en.R.id.object);
		enterpriseTextView = (TextView) v.findViewById(com.zallemex.mobile_en.R.id.danwei_text);
		listView = (ListView) v.findViewById(com.zallemex.mobile_en.R.id.tab_list);
		allNumberTextView = (TextView) v.findViewById(com.zallemex.mobile_en.R.id.allnumber);
		allNumberTextView.setText("共0条");
		
		// Returning false lets the touch continue to other handlers after the root view has taken
		// focus away from the two text fields. Losing focus is what triggers onFocusChange's
		// lookups.
		v.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.setFocusable(true); 
				v.setFocusableInTouchMode(true);
				v.requestFocus();
				System.out.println("主界面获取焦点-----------");
				return false;
			}
		});
		
		
		number.setOnFocusChangeListener(this);
		proname.setOnFocusChangeListener(this);
		down1.setOnClickListener(new MyClickListener());
		down2.setOnClickListener(new MyClickListener());
		checktypeTextView.setOnClickListener(new MyClickListener());
		returnhome.setOnClickListener(new MyClickListener());
		billing_ok.setOnClickListener(new MyClickListener());
		addButton.setOnClickListener(new MyClickListener());
		oldBilling.setOnClickListener(new MyClickListener());
		objectrelativeLayout.setOnClickListener(new MyClickListener());
		enterpriserLayout.setOnClickListener(new MyClickListener());
	}

	// Doubles single quotes so that a value can be placed inside a quoted SQL literal
	private static String escapeSql(String value){
		if(value==null){
			return null;
		}
		// For example, a'b becomes a''b, which SQLite reads back as a'b inside a quoted literal.
		return value.replace("'", "''");
	}


	/**
	 * A single onClick method branches on the clicked view's id. The final else handles any id not
	 * matched above, which among the registered views is the return view.
	 */
	class MyClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(v.getId()==com.zallemex.mobile_en.R.id.down1){
				// Picking from the record-number list needs the server lookup below, so it is
				// refused without a connection.
				if(internetManager.isInterentOpen()){
					String[] datas;
					// At most six projects are offered. With nine cached projects, datas holds the
					// first six record numbers and the dialog is six rows tall.
					if(MainActivity.prjMainInfos.size()<=6){
						datas = new String[MainActivity.prjMainInfos.size()];
					for(int i =0;i<MainActivity.prjMainInfos.size();i++){
						datas[i]=MainActivity.prjMainInfos.get(i).recoderNum;
					}
					}else{
						datas = new String[6];
						for(int i  = 0;i<6;i++){
							datas[i]=MainActivity.prjMainInfos.get(i).recoderNum;
						}
					}
					BaseDialog dialog = new BaseDialog(getActivity());
					int x = DesityUtil.dip2px(getActivity(), 60);
					int y = DesityUtil.dip2px(getActivity(), 110);
					int w = DesityUtil.dip2px(getActivity(), 140);
					int h = DesityUtil.dip2px(getActivity(), 40);
					dialog.setXYWH(x, y, w, datas.length*h);
					dialog.setAdapter(datas);
					dialog.setDialogOnItemClickListener(new BaseDialog.DialogItemClickListener() {
						
						@Override
						public void onItemClick(int position) {
							// Choosing a project clears the previous object and enterprise, then
							// fills in the number. A background lookup confirms it and fetches the
							// project name, answering with 288, or with 294 when no item comes
							// back.
							oldObjectString = "";
							objecTextView.setText("");
							enterpriseTextView.setText("");
						
							RecordNumber= MainActivity.prjMainInfos.get(position).recoderNum;
								number.setText(RecordNumber);
								progressDialog.setMessage("正在加载...");
								progressDialog.setCancelable(false);
								progressDialog.show();
								new Thread() {
									@Override
									public void run() {
										super.run();
										List<ProjectItem> item = null;
										try {
											 // The project is looked up by the text now in the
											 // number field and by entry 5 of the user data, sent
											 // as belongedTo.
											 item = projectoverview
														.ProjectItem(
																new String[] {
																		"RecordNumber",
																		"belongedTo" },
																new String[] {
																		number.getText()
																				.toString(),
																		(String) user
																				.getUserData()
																				.get(5) });
										} catch (Exception e) {
											e.printStackTrace();
											Message msg = new Message();
											msg.obj = false;
											msg.what = 288;
											handler.sendMessage(msg);
											
										}
										if (item != null && item.size() > 0) {

											String projectName = item
													.get(0).ProjectName;

											Message msg = new Message();
											Bundle data = new Bundle();
											msg.what = 288;
											data.putString("projectName",
													projectName);
											System.out.println("projectName="
													+ projectName);
											msg.setData(data);
											msg.obj = true;
											handler.sendMessage(msg);
										} else {
											handler.sendEmptyMessage(294);
										}
									}
								}.start();
								// CheckFormNumber is built from the number just set, so it is
								// ready before the lookup returns.
								CheckFormNumber=getOneCFN();
								   PROJECT_IS_CHOOSE = true;
								   BILL_OBJECT_IS_CHOOSE = false;
								   ENT_IS_CHOOSE = false;
						}
					});
					dialog.show();
				}else{
					NewToast.showMessage("网络连接异常");
				}
				
			}else if(v.getId()==com.zallemex.mobile_en.R.id.down2){
				// Unlike the record-number list, this list works offline: it fills both fields
				// straight from the cached entry and clears the current rows. No 288 message is
				// sent, so the buttons keep whatever state they had.
				String[] datas;
				if(MainActivity.prjMainInfos.size()<=6){
				    datas = new String[MainActivity.prjMainInfos.size()];
				for(int i =0;i<MainActivity.prjMainInfos.size();i++){
					datas[i]=MainActivity.prjMainInfos.get(i).prjName;
				}
				}else{
					datas = new String[6];
					for(int i  = 0;i<6;i++){
						datas[i]=MainActivity.prjMainInfos.get(i).prjName;
					}
				}
				BaseDialog dialog = new BaseDialog(getActivity());
				int x = DesityUtil.dip2px(getActivity(), 60);
				int y = DesityUtil.dip2px(getActivity(), 170);
				int w = DesityUtil.dip2px(getActivity(), 140);
				int h = DesityUtil.dip2px(getActivity(), 41);
				dialog.setXYWH(x, y, w, datas.length*h);
				dialog.setAdapter(datas);
				dialog.setDialogOnItemClickListener(new BaseDialog.DialogItemClickListener() {
					
					@Override
					public void onItemClick(int position) {
						listItemHashMaps.clear();
		        		if(listItemHashMaps.size()==0){
		        			allNumberTextView.setText("共  0  条");
		        		}
		        		mySimpleBillAdapter.notifyDataSetChanged();
						objecTextView.setText("");
						enterpriseTextView.setText("");
						PROJECT_IS_CHOOSE = true;
						BILL_OBJECT_IS_CHOOSE = false;
						ENT_IS_CHOOSE = false;
						number.setText(MainActivity.prjMainInfos.get(position).recoderNum);
						proname.setText(MainActivity.prjMainInfos.get(position).prjName);
						RecordNumber= MainActivity.prjMainInfos.get(position).recoderNum;
						 ProjectName = MainActivity.prjMainInfos.get(position).prjName;
						CheckFormNumber = getOneCFN();
						number.setText(RecordNumber);
						 proname.setText(ProjectName);
						      PROJECT_IS_CHOOSE = true;
								   BILL_OBJECT_IS_CHOOSE = false;
								   ENT_IS_CHOOSE = false;
					}
				});
				dialog.show();
			}else if(v.getId()==com.zallemex.mobile_en.R.id.duixiang){
				// A billing object can only be picked once a project is chosen.
				if(!PROJECT_IS_CHOOSE){
					NewToast.showMessage("请先选择项目");
				}else{
					final	String[] billobjectArr = new String[]{
							"施工单位",
							"监理单位",
							"建设单位"
					};
					 final BaseDialog dialog = new BaseDialog(getActivity());
				
					int x = DesityUtil.dip2px(getActivity(), 60);
					int y = DesityUtil.dip2px(getActivity(), 160);
					int w = DesityUtil.dip2px(getActivity(), 140);
					int h = DesityUtil.dip2px(getActivity(), 41);
					dialog.setXYWH(x, y, w, billobjectArr.length*h);
					dialog.setAdapter(billobjectArr);
					dialog.setDialogOnItemClickListener(new BaseDialog.DialogItemClickListener() {
						
						@Override
						public void onItemClick(int position) {
							int normalNumber = 0;
							/**
							 * 判断是否需要弹窗
							 */
							if(oldObjectString==null||!oldObjectString.equals(billobjectArr[position])){
								if(listItemHashMaps!=null&&listItemHashMaps.size()>0){
									for(int i = 0;i<listItemHashMaps.size();i++){
										if(!listItemHashMaps.get(i).get("state").equals("4")){
											normalNumber++;
										}
									}
								}
								if(normalNumber!=0){
									AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
									builder.setMessage("你目前有" + normalNumber + "条开单数据未保存,是否保存?");
									builder.setPositiveButton("立即保存", new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											saveData();
										}
									});
									builder.setNegativeButton("暂不保存", new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											AlertDialog.Builder builder1 = 
													new AlertDialog.Builder(getActivity()).setMessage("不保存数据将删除，删除或保存");
											builder1.setPositiveButton("删除", new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// Deletes this form's draft rows (flag '1') from all
													// three tables, then drops the matching list rows.
													CheckFormNumber= getOneCFN();
													String sqlstr = String.format("delete from NormLanInspection  where CheckFormNumber = '%s' and flag ='1'",escapeSql(CheckFormNumber));
													dbManager.execSQL(sqlstr);
													sqlstr = String.format("delete from DailyInspect where CheckFormNumber = '%s' and flag ='1'",escapeSql(CheckFormNumber));
													dbManager.execSQL(sqlstr);
													sqlstr = String.format("delete from NormLanPhoto  where CheckFormNumber = '%s' and flag ='1'",escapeSql(CheckFormNumber));
													dbManager.execSQL(sqlstr);
													
													// The index only advances when a row is kept,
													// because removal shifts later rows down. For
													// example, states 1, 4, 3 leave only the row in
													// state 4.
													for(int i = 0;i<listItemHashMaps.size();){
														if(!listItemHashMaps.get(i).get("state").equals("4")){
															listItemHashMaps.remove(listItemHashMaps.get(i));
														}else{
															i++;
														}
													}
													
													if(listItemHashMaps!=null&&listItemHashMaps.size()==0){
														allNumberTextView.setText("共  0  条");
													}
													mySimpleBillAdapter.notifyDataSetChanged();
													
													
												}
											});
											
											builder1.setNegativeButton("保存", new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog, int which) {
													saveData();
													dialog.dismiss();
												}
											});
											
											builder1.show();
										}
									});
									builder.show();
									
								}else{
									  // With nothing pending, the new object is applied: the list
									  // and enterprise are reset. A background thread then fetches
									  // the enterprises for this project and object type, plus the
									  // billing status, and answers with 292.
									  listItemHashMaps.clear();
					        		  if(listItemHashMaps.size()==0){
					        			allNumberTextView.setText("共  0  条");
					        		  }
					        		  mySimpleBillAdapter.notifyDataSetChanged();
					        		  oldObjectString = billobjectArr[position];
					        		  ENT_IS_CHOOSE = false;
									  BILL_OBJECT_IS_CHOOSE = true;
									  enterpriseTextView.setText("");
									billingObjectStr = billobjectArr[position];
									final String  billDanwei = billingObjectStr;
									objecTextView.setText(billingObjectStr);
									final String projectNumber = number.getText().toString();
									System.out.println("----projectNumber=="+projectNumber);
									new Thread(){
										@Override
										public void run() {
											super.run();
											try {
												String[] paramName = new String[]{
														"RecordNumber",
														"EnterpriseType"
												};
												String[] paramValue = new String[]{
														projectNumber,
														billDanwei
												};
												// projectEnt is asked with the record number and the
												// object type, and its result replaces the list read
												// by the enterprise dialog.
												entNameList = projectoverview.projectEnt(paramName, paramValue);
												System.out.println("entNameList====+++"+String.valueOf(entNameList));
												// getIsBillinged runs its own server calls; it is
												// called here on the worker thread.
												String isBillinged = getIsBillinged();
												
												Message msg = new Message();
											    Bundle bundle = new Bundle();
												   bundle.putString("isBillinged", isBillinged);
												   msg.setData(bundle);
												msg.what = 292;
												 msg.obj = true;
												handler.sendMessage(msg);
											} catch (Exception e) {
												e.printStackTrace();
												Message msg = new Message();
												msg.what = 292;
												msg.obj = false;
												handler.sendMessage(msg);
											}
							
										}
									}.start();
									// The progress dialog is dismissed by case 292 for either
									// outcome.
									progressDialog.setMessage("正在加载...");
									progressDialog.setCancelable(false);
									progressDialog.show();
								}
							}
						}
					});
					
					dialog.show();
				}
				
			}else if(v.getId()==com.zallemex.mobile_en.R.id.danwei){
				// An enterprise list exists only after an object is chosen. A manual pick here
				// overrides the first enterprise that case 292 selects on its own.
				if(!BILL_OBJECT_IS_CHOOSE){
					NewToast.showMessage("请先选择开单对象");
				}else{
					if(entNameList.size()>0){
								BaseDialog dialog = new BaseDialog(getActivity());
								int x = DesityUtil.dip2px(getActivity(), 280);
								int y = DesityUtil.dip2px(getActivity(), 160);
								int w = DesityUtil.dip2px(getActivity(), 140);
								int h = DesityUtil.dip2px(getActivity(), 41);
								dialog.setXYWH(x, y, w, entNameList.size()*h);
								dialog.setAdapter(entNameList,"EnterpriseName");
								dialog.setDialogOnItemClickListener(new BaseDialog.DialogItemClickListener() {
									
									@Override
									public void onItemClick(int position) {
										enterpriseTextView.setText(entNameList.get(position).get("EnterpriseName"));
										organizationCode = entNameList.get(position).get("OrganizationCode");
										ENT_IS_CHOOSE = true;
									}
								});
								dialog.show();
					}else{
						NewToast.showMessage("没有该对象的单位");
					}
				}
				
			}else if(v.getId()==com.zallemex.mobile_en.R.id.billing_ok){
				// Saving needs at least one row in the list; saveData then works from the local
				// draft tables.
				if(listItemHashMaps.size()==0){
					NewToast.showMessage("你还没有开任何检查单");
				}else{
					saveData();
				}
				
			}else if(v.getId()==com.zallemex.mobile_en.R.id.tianjia){
				
				// Adding items requires a connection and a chosen object. An empty organization
				// code stops the request, because the code is sent to the server below.
				if(internetManager.isInterentOpen()){
					
					entpriseNameString = enterpriseTextView.getText().toString();
					
					if(!BILL_OBJECT_IS_CHOOSE){
						NewToast.showMessage("请先选择单位");
					}else{
						if("".equals(organizationCode)){
							NewToast.showMessage("该单位无组织机构代码，无法对其开单");
						}else{
							//判断是否开单
							new Thread(){
								@Override
								public void run() {
								
									try {
										String RecordNumber = number.getText().toString();
										Date date = new Date();
										SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
										String time = format.format(date);
										
										String[] paramName = new String[]{
												"RecordNumber",
												"EntCode",
												"InspectDateTime",
												"CheckFormNumber"
										};
										String[] paramValue = new String[]{
												RecordNumber,
												organizationCode,
												time,
												getOneCFN()
										};
										
										 System.out.println(RecordNumber+"--"+EntCode	+"----"+time);
										 String isBillinged = projectoverview.getIsBillinged(paramName, paramValue);
										Message msg = new Message();
										Bundle bundle = new Bundle();
										   bundle.putString("isBillinged", isBillinged);
										   msg.setData(bundle);
										msg.what = 290;
										 msg.obj = true;
										handler.sendMessage(msg);
									} catch (Exception e) {
										e.printStackTrace();
										Message msg = new Message();
										msg.what = 290;
										msg.obj = false;
										handler.sendMessage(msg);
									}

								}	
						}.start();
						progressDialog.setMessage("数据获取中，请稍等...");
						progressDialog.setCancelable(false);
						progressDialog.show();
							
						}
					} 
					
				
			}else{
					NewToast.showMessage("网络连接异常");
				}
				
			}else if(v.getId()==com.zallemex.mobile_en.R.id.oldBilling1){
				// Passes the current field texts, so the old-bill screen opens on the same
				// project, object and enterprise.
				Intent intent = new Intent(getActivity(),OldBilling.class);
				intent.putExtra("RecordNumber",number.getText().toString());
				intent.putExtra("ProjectName", proname.getText().toString());
				intent.putExtra("billingObject", objecTextView.getText().toString());
				intent.putExtra("billingUnit", enterpriseTextView.getText().toString());
				startActivity(intent);

			}else if(v.getId()==com.zallemex.mobile_en.R.id.checktype){
				
				// The chosen check type only changes the label's text.
				BaseDialog dialog = new BaseDialog(getActivity());
				final String[] dataString = new String[]{
						"日常检查","领导检查","抽查"
				};
				dialog.setAdapter(dataString);
				
				int x = DesityUtil.dip2px(getActivity(), 285);
				int y = DesityUtil.dip2px(getActivity(), 210);
				int w = DesityUtil.dip2px(getActivity(), 140);
				int h = DesityUtil.dip2px(getActivity(), 41);
				dialog.setXYWH(x, y, w, dataString.length*h);
				dialog.setDialogOnItemClickListener(new BaseDialog.DialogItemClickListener() {
					
					@Override
					public void onItemClick(int position) {
						checktypeTextView.setText(dataString[position]);
						
					}
				});
				dialog.show();
			}else{
				/**
				 * 返回首页
				 */
				MainActivity.pages.setCurrentItem(0);
			}
				
			
		}

		
	}
	
	//保存数据
	public void saveData(){
		/**
		 * 直接准备获取网络数据
		 */
		String recordNumberString = number.getText().toString();
		String sqlString = "where RecordNumber ='" + escapeSql(recordNumberString) + "' and flag ='1'";
		List<HashMap<String, String>> inspectDataArrayList = dbManager.queryWithLog("NormLanInspection",
				DBManager.NormLanInspection.columns, sqlString);
		System.out.println("ppp====="+inspectDataArrayList);
		ArrayList<String> entCodeList = new ArrayList<String>();
		
		for(int i = 0;i<inspectDataArrayList.size();i++){
			String entCodeString = inspectDataArrayList.get(i).get("EntCode");
			if(!entCodeList.contains(entCodeString)){
				entCodeList.add(entCodeString);
			}
		}
		
		String entArrayString = "";
		
		for(int i = 0;i<entCodeList.size();i++){
			if(i==entCodeList.size() - 1){
				entArrayString = entArrayString + entCodeList.get(i);
			}else{
				entArrayString = entCodeList.get(i)  + entArrayString + ",";
			}
		}
		System.out.println("entArrayString=="+entArrayString);
		String[] fieldNames = new String[]{
				"BelongedTo",
				"RecordNumber",
				"CheckFormNumber",
				"entCodeStrArray"
		};
		String[] fieldValues = new String[]{
				user.getUserData().get(5),
				recordNumberString,
				getOneCFN(),
				entArrayString
		};
		// The dialog is dismissed when case 295 runs, for either outcome.
		progressDialog.setMessage("正在加载。。。");
		progressDialog.show();
		new Thread(){
			@Override
			public void run() {
				try {
					   //获得项目的recrodNumber
						String RecordNumber = number.getText().toString();
						Date date = new Date();
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
						String time = format.format(date);
						// The EntCode field is reset so that a failed enterprise lookup sends null
						// rather than a code from an earlier save.
						EntCode = null;
						// Only the first enterprise returned for the object type is checked, which
						// may differ from an enterprise the user picked by hand.
						ArrayList<HashMap<String, String>> entpriseData = projectoverview.projectEnt(new String[]{
								"RecordNumber",
								"EnterpriseType"
						}, new String[]{
								RecordNumber,
								objecTextView.getText().toString()
						});
						
						
						if(entpriseData!=null&&entpriseData.size()>0){
							EntCode = entpriseData.get(0).get("OrganizationCode");
						}
						
						String[] paramName = new String[]{
								"RecordNumber",
								"EntCode",
								"InspectDateTime",
								"CheckFormNumber"
						};
						String[] paramValue = new String[]{
								RecordNumber,
								EntCode,
								time,
								getOneCFN()
						};
						System.out.println(RecordNumber+"--"+EntCode	+"----"+time);
						String isBillinged = projectoverview.getIsBillinged(paramName, paramValue);
						Message msg = new Message();
						Bundle bundle = new Bundle();
						   bundle.putString("isBillinged", isBillinged);
						   msg.setData(bundle);
						msg.what = 295;
						 msg.obj = true;
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 295;
						msg.obj = false;
						handler.sendMessage(msg);
					}

				}	
		}.start();
	}
	
	/**
	 * Does the same enterprise lookup and status query as saveData's worker thread, but
	 * synchronously, and returns the server's status string. Both calls go over the network, so
	 * callers here run it on a background thread.
	 */
	public String getIsBillinged() throws Exception{
		String RecordNumber = number.getText().toString();
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String time = format.format(date);
		String EntCode = null;
		ArrayList<HashMap<String, String>> entpriseData = projectoverview.projectEnt(new String[]{
				"RecordNumber",
				"EnterpriseType"
		}, new String[]{
				RecordNumber,
				objecTextView.getText().toString()
		});
		
		
		if(entpriseData!=null&&entpriseData.size()>0){
			EntCode = entpriseData.get(0).get("OrganizationCode");
		}
		
		String[] paramName = new String[]{
				"RecordNumber",
				"EntCode",
				"InspectDateTime",
				"CheckFormNumber"
		};
		String[] paramValue = new String[]{
				RecordNumber,
				EntCode,
				time,
				getOneCFN()
		};
		System.out.println(RecordNumber+"--"+EntCode	+"----"+time);
		return projectoverview.getIsBillinged(paramName, paramValue);
	}
	
	
	/**
	 * Calls the three uploaders for one CheckGUID in turn; a failure does not stop the later ones.
	 * The result is true only when all three return true.
	 */
	public boolean uploadAllContent(String CheckFormNumber,String CheckGUID){
		//上传记录（图片，巡查单，整改内容信息）
		boolean isSuccess = true;
		boolean picOk = uploadPic(CheckGUID);
		boolean inspectionOk = uploadNormLanInspection(CheckGUID);

		boolean photoOk = uploadNormLanPhoto(CheckGUID);
		
		if(isSuccess&&inspectionOk&&photoOk
				&&picOk){
			isSuccess = true;
		}else{
			isSuccess = false;
		}
		
		return isSuccess;
	}
	
	
	
	/**
	 * Uploads every image file recorded for this CheckGUID. No rows returns true. Otherwise any
	 * upload that fails makes the value false.
	 */
	public boolean uploadPic(String CheckGUID){
		boolean isSuccess = true;
		String sqlStr = String.format("select ImgURL from NormLanPhoto where CheckGUID = '%s'",escapeSql(CheckGUID));
		Cursor cursor = dbManager.rawQuery(sqlStr);
		
		cursor.moveToFirst();
		if(cursor.getCount()!=0){
			for(int i = 0;i<cursor.getCount();i++){
				ApiUploadPic apiUploadPic = new ApiUploadPic();
					// The upload call comes before && so that it runs for every file, even after
					// an earlier failure has made isSuccess false.
					isSuccess = apiUploadPic.uploadPic(cursor.getString(cursor.getColumnIndex("ImgURL"))) && isSuccess;
					cursor.moveToNext();
				}
		}
		return isSuccess;
	}

	/**
	 * Sends one request per photo row of this CheckGUID that is still flag '1', and returns true
	 * when there are no such rows.
	 */
	public boolean uploadNormLanPhoto(String CheckGUID){
		boolean isSuccess = true;
		ArrayList<String> insPhoto = new ArrayList<String>();
		String additionSqlStr = String.format("where CheckGUID = '%s' and flag ='1'", escapeSql(CheckGUID));
		List<HashMap<String, String>> contents = dbManager.query("NormLanPhoto", DBManager.NormLanPhoto.columns, additionSqlStr);
		System.out.println();
		if(contents.size()!=0){
			// Set to false here, but each pass of the loop assigns the request's result, so the
			// last request decides the value.
			isSuccess = false;
			Log.w("mess", "content,size ===="+contents.size());
			System.out.println("content,size ====" +contents.size());
			for (int i = 0;i < contents.size();i++) {
				// Each record is seven comma-separated fields ending in ';': form number, item id,
				// image name, current time, image path, uploader name and CheckGUID.
				StringBuilder sb = new StringBuilder();
				sb.append(contents.get(i).get("CheckFormNumber"));
				sb.append(",");
				sb.append(contents.get(i).get("NormLanID"));
				sb.append(",");
				sb.append(contents.get(i).get("ImgName"));
				sb.append(",");
				sb.append(getSystemTime());
				sb.append(",");
				sb.append(contents.get(i).get("ImgURL"));
				sb.append(",");
				sb.append(uploadPreName);
				sb.append(",");
				sb.append(contents.get(i).get("CheckGUID"));
				sb.append(";");
				/**
				 * 依次上传
				 */
					ApiNormLanPhoto apiNormLanPhoto = new ApiNormLanPhoto();
					System.out.println("==============************************");
					Log.w("mess", "sb ===="+sb);
					isSuccess = apiNormLanPhoto.UpLoadNormLanPhoto(paramNames, paramValues,number.getText().toString(), sb.toString(),getActivity());
					System.out.println("isSuccess ="+isSuccess);
					// Stops at the first failure; rows sent before it stay sent, and the caller
					// sees false.
					if(!isSuccess){
						break;
					}
					
			}
		}
		
		return isSuccess;
	
		
	}
	
	/**
	 * Sends the draft inspection row for one CheckGUID as a single record, and returns true when
	 * there is no such row.
	 */
	public boolean uploadNormLanInspection(String CheckGUID){
		boolean isSuccess = true;
		
		String additionSqlStr = String.format("where CheckGUID = '%s' and flag = '1'", escapeSql(CheckGUID));
		List<HashMap<String, String>> contents = dbManager.query("NormLanInspection", DBManager.NormLanInspection.columns, additionSqlStr);
		if(contents.size()!=0){
			// Only the first row of the result is encoded, as 17 comma-separated fields ending in
			// ';'. A null Remark becomes an empty field, while other null values are appended by
			// StringBuilder as the text null.
			StringBuilder sb = new StringBuilder();
			sb.append(contents.get(0).get("CheckFormNumber"));
			sb.append(",");
			sb.append(contents.get(0).get("NormLanID"));
			sb.append(",");
			sb.append(contents.get(0).get("IfIncludeParam"));
			sb.append(",");
			sb.append(contents.get(0).get("ParamXOne"));
			sb.append(",");
			sb.append(contents.get(0).get("ParamXTwo"));
			sb.append(",");
			sb.append(contents.get(0).get("ParamXThree"));
			sb.append(",");
			sb.append(contents.get(0).get("ParamTOne"));
			sb.append(",");
			sb.append(contents.get(0).get("ParamTTwo"));
			sb.append(",");
			sb.append(contents.get(0).get("InspectionImgCount"));
			sb.append(",");
			sb.append(contents.get(0).get("EntCode"));
			sb.append(",");
			sb.append(contents.get(0).get("EnterpriseName"));
			sb.append(",");
			sb.append(contents.get(0).get("NewContent"));
			sb.append(",");
			sb.append(contents.get(0).get("InspectType"));
			sb.append(",");
			sb.append(contents.get(0).get("InspectUserID"));
			sb.append(",");
			sb.append(contents.get(0).get("InspectDept"));
			sb.append(",");
			sb.append(contents.get(0).get("CheckGUID"));
			sb.append(",");
			if(contents.get(0).get("Remark")==null){
				sb.append("");
			}else{
				sb.append(contents.get(0).get("Remark"));
			}
			
			sb.append(";");
			System.out.println("sb====="+sb);
			ApiNormLanInspection apiNormLanInspection = new ApiNormLanInspection();
			isSuccess =	apiNormLanInspection.NormLanInspectionAdd(paramNames, paramValues,number.getText().toString(), sb.toString(), getActivity());
			System.out.println("isSuccess++"+isSuccess);
		}
		return isSuccess;
	}
		
		
	//根据日常检查单来进行查询
	@SuppressLint("DefaultLocale")
	public boolean uploadDailyInspect(String CheckFormNumber){
		boolean isSuccess = true;
		String additionSqlStr = String.format("where CheckFormNumber = '%s' and flag ='1'", escapeSql(CheckFormNumber),2);
		List<HashMap<String, String>> contents = dbManager.query("DailyInspect", DBManager.DailyInspect.columns, additionSqlStr);
		if(contents.size()!=0){
			StringBuilder sb = new StringBuilder();
			// All rows go into one string, each ending in ';', so the server receives them in one
			// call.
			for(int i = 0;i<contents.size();i++){
				sb.append(CheckFormNumber);
				sb.append(",");
				sb.append(contents.get(i).get("InspectDateTime"));
				sb.append(",");
				sb.append(contents.get(i).get("InspectPart"));
				sb.append(",");
				sb.append(contents.get(i).get("InspectType"));
				sb.append(",");
				sb.append(contents.get(i).get("EntCode"));
				sb.append(",");
				sb.append(contents.get(i).get("InspectUserID"));
				sb.append(",");
				sb.append(contents.get(i).get("InspectDept"));
				sb.append(",");
				sb.append(contents.get(i).get("TZSNo"));
				sb.append(",");
				sb.append(contents.get(i).get("DailyInspectMans"));
				sb.append(";");
			}
			String res = sb.toString();
			System.out.println("data ==="+sb);
			ApiDailyInspect apiDailyInspect = new ApiDailyInspect();
			System.out.println("res=="+res);
			isSuccess = apiDailyInspect.DailyInspectAdd(paramNames, paramValues,number.getText().toString(), res, getActivity());
			//当上传成功的时候才会计算整改期限并把它传送到服务器
			if(isSuccess){
				// Each deadline upload runs on its own thread and its result is not checked. A row
				// whose date does not parse is skipped, through the ParseException catch.
				for(int i = 0;i<contents.size();i++){
					final String checkNum = CheckFormNumber;
					final String entCode = contents.get(i).get("EntCode");
					String InspectDateTime = contents.get(i).get("InspectDateTime");
					try {
						final String endTime = getEndTime(InspectDateTime,CheckFormNumber,entCode);
						new Thread(){
							@Override
							public void run() {
								ApiUploadPartAndTime  apiUploadPartAndTime = new ApiUploadPartAndTime();
									apiUploadPartAndTime.UploadPartAndTime(paramNames, paramValues, checkNum, entCode, endTime, "","");
							}
						}.start();
						
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
			}
		return isSuccess;
	}
	
	
	/**
	 * Returns the rectification deadline for an enterprise's items on a form: the inspection date
	 * moved forward according to the largest TreatmentType among the joined items. Returns null
	 * for a null date or when no items match.
	 */
	public String  getEndTime(String InspectDateTime,String checkFormNum,String entCode) throws ParseException{
		String endTime = null;
		if(InspectDateTime==null){
			return null;
		}
		// With values 1, 3 and 2 the maximum is 3, so the deadline is 15 days after the inspection
		// date. A maximum of 1, or any value other than 2 or 3, leaves the date unchanged.
		int maxTreatmentType = 1;
		SimpleDateFormat simpleDateFormat = 
				new SimpleDateFormat("yyyy-MM-dd");
		Date dateTime = simpleDateFormat.parse(InspectDateTime);
		String sqlStr = String.format("select NormLanContent.TreatmentType from NormLanContent,NormLanInspection where NormLanContent._id=NormLanInspection.NormLanID and CheckFormNumber='%s' and EntCode='%s'", escapeSql(checkFormNum),escapeSql(entCode));
		Cursor cursor = dbManager.rawQuery(sqlStr);
		if(cursor.getCount()!=0){
			cursor.moveToFirst();
			// TreatmentType is read as text and parsed, so a non-numeric value would throw
			// NumberFormatException rather than ParseException.
			int treatmentType = Integer.valueOf(cursor.getString(cursor.getColumnIndex("TreatmentType")));
			maxTreatmentType = treatmentType;
			while(cursor.moveToNext()){
				treatmentType = Integer.valueOf(cursor.getString(cursor.getColumnIndex("TreatmentType")));
				if(maxTreatmentType<treatmentType){
					maxTreatmentType =treatmentType;
				}
			}
			//TreatmentType:2表示七天  	3表示15天
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dateTime);
			if(2==maxTreatmentType){
				calendar.add(Calendar.DAY_OF_YEAR, 7);
			}else if(3==maxTreatmentType){
				calendar.add(Calendar.DAY_OF_YEAR, 15);
			}
			dateTime = calendar.getTime();
			endTime = simpleDateFormat.format(dateTime);
			return endTime;
		}
		return null;
	}
	
	
	
	
	
	/**
	 * Asks for confirmation, then closes the current form. It runs on the main thread after case
	 * 295 has tried every draft.
	 */
	public void dealBillOk(){
		new AlertDialog.Builder(getActivity())
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle("注意!")
		.setMessage("开单完成后将不能对开单内容进行修改，确定是否开单完成？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Takes the form number from the first list row, so the list must not be empty
				// here. Setting flag 2 in all three tables removes the rows from every flag '1'
				// query, so they are no longer drafts.
				CheckFormNumber = listItemHashMaps.get(0).get("CheckFormNumber");
				String sqlString = "update DailyInspect set flag=2 where CheckFormNumber = '" + escapeSql(CheckFormNumber) + "'";
				dbManager.execSQL(sqlString);
				sqlString = "update NormLanInspection set flag=2 where CheckFormNumber = '" + escapeSql(CheckFormNumber) + "'";
				dbManager.execSQL(sqlString);
				sqlString = "update NormLanPhoto set flag=2 where CheckFormNumber = '" + escapeSql(CheckFormNumber) + "'";
				dbManager.execSQL(sqlString);
				insertBillingRecord();
				listItemHashMaps.clear();
				number.setText("");
				objecTextView.setText("");
				enterpriseTextView.setText("");
				proname.setText("");
				// After the reset, a new project must be chosen before objects or enterprises.
				PROJECT_IS_CHOOSE = false;
				BILL_OBJECT_IS_CHOOSE = false;
				ENT_IS_CHOOSE = false;
				// RecordNumber is still the finished project's number, and page 6 (upload) reads it
				// through mRecordNum.
				MainActivity.mRecordNum = RecordNumber;
				MainActivity.pages.setCurrentItem(6);
			}
		})
		.setNegativeButton("否", null)
		.show();
	}
	
	/**
	 * Appends to the list the inspection rows of the current form that are uploaded (IsUpLoad '4')
	 * or finished (flag '2') and not collected. It then rebuilds the adapter with IsOperate 1.
	 * Returns true only if rows were found.
	 */
	public boolean showOldBill(){
		System.out.println("Oldsdd========");
		boolean isSuccess = false;
		int i  = 0;
		 ArrayList<HashMap<String, String>> datas;
		 HashMap<String, String> map;
		 String sqlStr = String.format("where CheckFormNumber = '%s' and ((IsUpLoad='4' and IsCollection is null) or (flag = '2' and IsCollection is null))", escapeSql(CheckFormNumber));
		 datas = dbManager.query("NormLanInspection", DBManager.NormLanInspection.columns, sqlStr);
		 Log.w("mess", "datas"+datas.isEmpty());
		 if(! datas.isEmpty()){
			 for (HashMap<String, String> hashMap : datas) {
				 map = new HashMap<String, String>();
				 // Numbering starts at 1 for these rows even if the list already held rows.
				 map.put("xuhao", String.valueOf(i + 1));
				 map.put("billingObjStr", hashMap.get("InspectType"));
				 map.put("_id", hashMap.get("NormLanID"));
				 map.put("Content",hashMap.get("NewContent"));
				 map.put("TreatmentType", getTreatmentType(hashMap.get("NormLanID")));
				 map.put("ImageNum", hashMap.get("InspectionImgCount"));
				 map.put("Remark", hashMap.get("Remark"));
				 map.put("state", "1");
				 
				 i++;
				 listItemHashMaps.add(map);
			}
		inflatList(1);
		return  true;
		 }
		 return isSuccess;
	}

	
		
	public String getTreatmentType(String NormLanID){
		  String[] datas={"抽查","隐患","停工"};
		  String sqlStr = String.format("select *from %s where _id='%s'", "NormLanContent",escapeSql(NormLanID));
		  Cursor cursor = dbManager.rawQuery(sqlStr);
		  // An item id with no content row gives null, which the list shows as its result.
		  if(cursor.getCount()<=0){
			  return null;
		  }else{
			  cursor.moveToFirst();
			  String TreatmentType = cursor.getString(cursor.getColumnIndex("TreatmentType"));
			 
			  // The stored value is 1, 2 or 3, the position of its label.
			  return datas[Integer.valueOf(TreatmentType)-1];
		  }
	}
	
	
	/**
	 * Builds the form number as the day and the record-number text joined by '_', for example D_R
	 * for day D and record number R. The same project on the same day therefore always gives the
	 * same number.
	 */
	public String getOneCFN(){
		if (date == null) {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			date = df.format(new Date());
		}
		String checkFormNumber = String.format("%s_%s",date,number.getText().toString());
		System.out.println("checkFormNumber="+checkFormNumber);
		Log.w("mess", "checkFormNumber="+checkFormNumber);
		return checkFormNumber;
	}
	
	/**
	 * Fetches network time on a worker thread and stores its day in date, falling back to the
	 * local day when none is returned. The local handler is separate from the handler field, so
	 * its code 291 never reaches the permission case there.
	 */
	@SuppressLint("HandlerLeak")
	public void getNetTime(){
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==291){
					String time = msg.getData().getString("time");
					if (time == null) {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						date = sdf.format(new Date());
					}else{
						date = time;
					}
					
				}
			}
		};
		new Thread(){
			public void run() {
				String time = nwManager.getNetWorkTime();
				Bundle bundle = new Bundle();
				bundle.putString("time", time);
				Message msg = new Message();
				msg.what = 291;
				msg.setData(bundle);
				handler.sendMessage(msg);
			};
		}.start();
	}
	
	/**
	 * Adds a BillingInfo row with flag '1' for the finished form. It uses the RecordNumber,
	 * ProjectName and CheckFormNumber fields as they stand and the user name saved in preferences.
	 */
	public void insertBillingRecord(){
		String checkUserString = sharedPreferences.getString("UserName", null);
		String systemTime = getSystemTime();
		
		String sqlString = 
		 String.format("insert into BillingInfo(BillingTime,CheckUser,RecordNumber,ProjectName,flag,CheckFormNumber) values('%s','%s','%s','%s','1','%s') ",
				 escapeSql(systemTime),escapeSql(checkUserString),escapeSql(RecordNumber),escapeSql(ProjectName),escapeSql(CheckFormNumber));
	
		dbManager.execSQL(sqlString);
		
	}
	
	/**
	 * Used for the time field of photo records and for BillingInfo.BillingTime; the format
	 * includes seconds.
	 */
	public String getSystemTime(){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		System.out.println(df.format(new Date()));
		return df.format(new Date());
	}
	/**
	 * The view was built once in onCreate. A view can have only one parent, so it is taken out of
	 * its previous container before being returned again.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup viewGroup = (ViewGroup) v.getParent();
		if (viewGroup != null) {
			viewGroup.removeAllViewsInLayout();
		}
		System.out.println("billing....oncreateview......");
		return v;
	}
	@Override
	public void onPause() {
		super.onPause();
		System.out.println("billing....onpause......");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		/**
		 * 每次都获取最新的附近项目信息
		 */
		new MyAsyncTask().execute("");
	}
	
	/**
	 * Closes the database opened in init. Threads started earlier may still call dbManager after
	 * this.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		dbManager.close();
	}
	
	
	
	/**
	 * Creates a new adapter over the shared static list and maps four row keys to four views. The
	 * record number is copied at this moment, so a later project change does not reach the adapter
	 * until it is rebuilt.
	 */
	void inflatList(int IsOperate){
		mySimpleBillAdapter = new MySimpleBillAdapter(getActivity(), listItemHashMaps, com.zallemex.mobile_en.R.layout.billing_item, new String[]{
				"billingObjStr",
				"Content",
				"TreatmentType",
				"ImageNum"
		}, new int[]{
				com.zallemex.mobile_en.R.id.billingobject,
				com.zallemex.mobile_en.R.id.billingproblem,
				com.zallemex.mobile_en.R.id.billingresult,
				com.zallemex.mobile_en.R.id.remark
		},IsOperate);
		mySimpleBillAdapter.activity = getActivity();
		mySimpleBillAdapter.recordNumber = RecordNumber;
		listView.setAdapter(mySimpleBillAdapter);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println(requestCode+"++++++++"+resultCode);
		// Items returned from the item-adding activity (request 0) are appended with running
		// numbers and state IS_NOT_UPLOAD. For example, a list of 2 rows with 3 new items gives
		// them numbers 3, 4 and 5.
		if(requestCode==0&&resultCode==0){
			System.out.println("111111111111");
			int nextNumber = listItemHashMaps.size()+1;
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, String>> newContents = (ArrayList<HashMap<String, String>>) data.getExtras().getSerializable("billings");
			for(int i = 0;i<newContents.size();i++){
				
			
			newContents.get(i).put("xuhao", "" + nextNumber);
			newContents.get(i).put("state", IS_NOT_UPLOAD);
			listItemHashMaps.add(newContents.get(i));
			nextNumber++;
			}
			if(listItemHashMaps.size()==0){
    			allNumberTextView.setText("共  0  条");
    		}
			mySimpleBillAdapter.notifyDataSetChanged();
		}else if(resultCode==2 && requestCode==2){
			System.out.println("222222222222222");
		}
	}

	/**
	 * Looks a project up when the user leaves a field after editing it: the number field asks the
	 * server, and the name field searches the local ProjectOverview table.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
		switch (v.getId()) {
		case com.zallemex.mobile_en.R.id.number:
			if(hasFocus){
				
				/**
				 * 获得焦点
				 */
				oldNumber = number.getText().toString();
				System.out.println("old--****---"+oldNumber);
				number.setText(number.getText());
			}else{
				System.out.println("old-----"+oldNumber);
				System.out.println("now-----"+number.getText().toString());
				// No lookup runs if the text is unchanged or there is no connection. An emptied
				// number clears the other fields instead.
				if(!oldNumber.equals(number.getText().toString())){
					System.out.println("isNetConnect==="+internetManager.isInterentOpen());
					if(internetManager.isInterentOpen()){
						if (!number.getText().toString().equals("")){
							progressDialog.setMessage("正在加载...");
							progressDialog.setCancelable(false);
							progressDialog.show();
							new Thread() {
								@Override
								public void run() {
									super.run();
									List<ProjectItem> item = null;
									try {
										// The reply comes through 288 with the project name, or
										// through 294 when no item comes back.
										item = 	projectoverview.ProjectItem(new String[]{"RecordNumber","belongedTo"},new String[]{number.getText().toString(),(String) user.getUserData().get(5)});
									} catch (NullPointerException e) {
										handler.sendEmptyMessage(294);
									}catch (Exception e) {
										e.printStackTrace();
										Message msg  = new Message();
										msg.obj = false;
										msg.what = 288;
										handler.sendMessage(msg);
									}

									if(item!=null&&item.size()>0){
										
									String projectName = 
											item.get(0).ProjectName;
									
									Message msg  = new Message();
									Bundle data = new Bundle();
									msg.what = 288;
									data.putString("projectName", projectName);
									System.out.println("projectName="+projectName);
									msg.setData(data);
									msg.obj = true;
									handler.sendMessage(msg);
									}else{
										Message msg  = new Message();
										msg.what = 294;
										handler.sendMessage(msg);
									}
								}

							}.start();
						}else {
							number.setText("");
							objecTextView.setText("");
							enterpriseTextView.setText("");
							proname.setText("");
						}
						
					}
					
				} 
				
			}
			break;
		case com.zallemex.mobile_en.R.id.proname:
			if(hasFocus){
				
				/**
				 * 获得焦点
				 */
				proname.setText(proname.getText());
			}else{
				// The name must match a stored project exactly; the first match supplies the
				// record number and a new form number. On no match, the fields and all three flags
				// are reset.
				if(!proname.getText().toString().equals("")){
						String sql = "where ProjectName ='"+escapeSql(proname.getText().toString())+"'";
						datasArrayList = dbManager.query("ProjectOverview", DBManager.PrjBaseInfo.columns, sql);
						if(datasArrayList.size()==0){
							NewToast.showMessage("未找到该项目");
							number.setText("");
							proname.setText("");
							PROJECT_IS_CHOOSE = false;
							BILL_OBJECT_IS_CHOOSE = false;
							ENT_IS_CHOOSE = false;
						}else{
							number.setText("");
							
							listItemHashMaps.clear();
							if(listItemHashMaps.size()==0){
								allNumberTextView.setText("共  0  条");
							}
							mySimpleBillAdapter.notifyDataSetChanged();
							objecTextView.setText("");
							enterpriseTextView.setText("");
							RecordNumber = datasArrayList.get(0).get("RecordNumber");
							ProjectName = proname.getText().toString();
							CheckFormNumber = getOneCFN();
							PROJECT_IS_CHOOSE = true;
							number.setText(datasArrayList.get(0).get("RecordNumber"));
						}
					 
					
				}
				
			}
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Asks before deleting a row. The row's tableName value is used as the CheckFormNumber in all
	 * three deletes, so every stored row with that form number goes, while only the tapped list
	 * row is removed.
	 */
	class MyOnClickItemListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position,
				long id) {
				new AlertDialog.Builder(getActivity())
							.setMessage("你确定要删除吗？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									String deletTableName = listItemHashMaps.get(position).get("tableName");

									String sqlString = "delete from DailyInspect where CheckFormNumber='" + escapeSql(deletTableName) + "'";
									dbManager.execSQL(sqlString);
									sqlString = "delete from NormLanInspection where CheckFormNumber='" + escapeSql(deletTableName) + "'";
									dbManager.execSQL(sqlString);
									sqlString = "delete from NormLanPhoto where CheckFormNumber='" + escapeSql(deletTableName) + "'";
									dbManager.execSQL(sqlString);				
									listItemHashMaps.remove(position);
									if(listItemHashMaps.size()==0){
										allNumberTextView.setText("共  0  条");
									}
									mySimpleBillAdapter.notifyDataSetChanged();
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							})
							.show();
							
		}
		
	}
	
	
	/**
	 * Built with the no-argument constructor when the fragment is created, so it runs its cases on
	 * that thread's looper, normally the main thread. This lets worker threads hand it view
	 * updates.
	 */
	@SuppressLint("HandlerLeak")
	private android.os.Handler handler = new android.os.Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 288:
				System.out.println("工程名称设置---");
				// obj false means the lookup threw. A true obj with a blank name means the number
				// was not found, and everything is cleared.
				if((Boolean) msg.obj){
				String projectName = msg.getData().getString("projectName");
				
				if(projectName==null||projectName.equals("")){
					if(progressDialog.isShowing()){
					progressDialog.dismiss();
					}
					NewToast.showMessage("无此备案号");
					clear();
				}else{
					proname.setText(projectName);
					// The billing record written on finishing reads these fields.
					RecordNumber = number.getText().toString();
					ProjectName = projectName;
					PROJECT_IS_CHOOSE = true;
					ENT_IS_CHOOSE = false;
					listItemHashMaps.clear();
            		if(listItemHashMaps.size()==0){
            			allNumberTextView.setText("共  0  条");
            		}
            		mySimpleBillAdapter.notifyDataSetChanged();
					//按权限角色来设置权限参数
					new Thread(){
						@Override
						public void run() {
							String RecordNumber = 	number.getText().toString();
							// Entry 0 of the user data is sent as mbPhone.
							String movePhone = (String) user.getUserData().get(0);
							String[] paramName = new String[]{
									"RecordNumber",
									"mbPhone"
							};
							String[] paramValue = new String[]{
									RecordNumber,
									movePhone
							};
							String prower = projectoverview.getPrower(paramName, paramValue);
							Bundle bundle = new Bundle();
							bundle.putString("prower", prower);
							Message msg = new Message();
							msg.what = 291;
							msg.setData(bundle);
							handler.sendMessage(msg);
						}
					}.start();
				
					objecTextView.setText("");
					enterpriseTextView.setText("");
					addButton.setBackgroundResource(R.drawable.nsdk_drawable_rg_bg_zoomout_prj_center_pressed_night);
					addButton.setClickable(true);
					billing_ok.setBackgroundResource(R.drawable.nsdk_drawable_rg_btn_zoom_out_normal);
					billing_ok.setClickable(true);
					
				}
				}else{
					if(progressDialog.isShowing()){
						progressDialog.dismiss();
						}
					NewToast.showMessage("数据加载失败，请确定网络是否可用");
				
				}
				break;
			case 289:
				// Sent by the upload loops after each state change, so the list redraws on the
				// main thread.
				if(listItemHashMaps.size()==0){
        			allNumberTextView.setText("共  0  条");
        		}
				mySimpleBillAdapter.notifyDataSetChanged();
				
				break;
			case 290:
				
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				// obj false means the server call failed. Status "0" or "2" opens the item
				// activity, but only with both a project and an enterprise chosen. Status "1"
				// disables both buttons, and any other status only dismisses the progress dialog.
				if((Boolean) msg.obj){
					CheckFormNumber = getOneCFN();
					//判断是否开单
					System.out.println("CheckFormNumber++++"+CheckFormNumber);
					 Bundle bundle = msg.getData();
					 String isBillinged = bundle.getString("isBillinged");
					 if(isBillinged.equals("0")||isBillinged.equals("2")){
						
						 if(PROJECT_IS_CHOOSE&&ENT_IS_CHOOSE){
								Intent intent = new Intent(getActivity(),AddSpecifLanguage.class);
							   intent.putExtra("RecordNumber",number.getText().toString());
								intent.putExtra("billingObject", billingObjectStr);
								intent.putExtra("organizationCode", organizationCode);
								intent.putExtra("CheckFormNumber", CheckFormNumber);
								// Request code 0 matches the branch in onActivityResult that
								// appends the returned items.
								startActivityForResult(intent, 0);
							}else{
								NewToast.showMessage("请填写完整信息");
							}
					 }else if(isBillinged.equals("1")){
						 NewToast.showMessage("已经对该项目的该单位开过单并汇总");
							billing_ok.setBackgroundResource(R.drawable.nsdk_drawable_rg_enlargeroadmap_progressbar);
							billing_ok.setClickable(false);
							addButton.setBackgroundResource(R.drawable.nsdk_drawable_rg_bg_zoomout_prj_center_pressed);
							addButton.setClickable(false);
					 }
				}else{
					NewToast.showMessage("数据加载失败");
				}
		
				
				break;
			case 291:
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				// A permission string of "0" disables adding for this project; any other value
				// enables it.
				String prowerStr = msg.getData().getString("prower");
				System.out.println("prowerStr==="+prowerStr);
				if(prowerStr.equals("0")){
					addButton.setBackgroundResource(R.drawable.nsdk_drawable_rg_bg_zoomout_prj_center_pressed);
					addButton.setClickable(false);
					NewToast.showMessage("对不起，该项目不在你的管辖范围内");
				}else{
					addButton.setBackgroundResource(R.drawable.nsdk_drawable_rg_bg_zoomout_prj_center_pressed_night);
					addButton.setClickable(true);
				}
				break;
			case 292:
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				// The first enterprise is selected automatically. Status "1" disables both buttons
				// and leaves the case at once. Status "2" also loads rows from getNorTzsNoISNULL
				// on a worker thread, appended to the list and shown through 296. Any status other
				// than "1" ends with both buttons enabled.
				if((Boolean) msg.obj){
					Bundle bundle = msg.getData();
					String isBilling = bundle.getString("isBillinged");
					System.out.println("isBilling=="+isBilling);
					/**
					 * 当选择对象成功之后，接着将设置单位
					 */
					if(entNameList!=null&&entNameList.size()>0){
						enterpriseTextView.setText(entNameList.get(0).get("EnterpriseName"));
						organizationCode = entNameList.get(0).get("OrganizationCode");
						System.out.println("organizationCode======"+organizationCode);
						ENT_IS_CHOOSE = true;
					}
					if(isBilling.equals("1")){
						billing_ok.setBackgroundResource(R.drawable.nsdk_drawable_rg_enlargeroadmap_progressbar);
						billing_ok.setClickable(false);
						addButton.setBackgroundResource(R.drawable.nsdk_drawable_rg_bg_zoomout_prj_center_pressed);
						addButton.setClickable(false);
						NewToast.showMessage("今天已对该单位开单，无需再开单");
						break;
					}else if(isBilling.equals("2")){
						
				new Thread(){
							@Override
							public void run() {
								String[] paramName = new String[]{
										"CheckFormNumber",
										"BelongedTo",
										"entCode"
								};
								String[] paramValue= new String[]{
										getOneCFN(),
										user.getUserData().get(5),
										organizationCode
								};
								try {
									ArrayList<HashMap<String, String>> dataArrayList = 
							projectoverview.getNorTzsNoISNULL(paramName, paramValue);
									System.out.println("dataArrayList=="+dataArrayList);
								for(int i=0;i<dataArrayList.size();i++ ){
										// Rows are added to the shared list on the worker thread;
										// case 296 then notifies the adapter on the main thread.
										listItemHashMaps.add(dataArrayList.get(i));
								}
									Message msg = new Message();
									msg.what = 296;
									msg.obj = true;
									handler.sendMessage(msg);
								} catch (Exception e) {
									Message msg = new Message();
									msg.what = 296;
									msg.obj = false;
									handler.sendMessage(msg);
									e.printStackTrace();
								}
								}
							
				}.start();
					}
					billing_ok.setBackgroundResource(R.drawable.nsdk_drawable_rg_btn_zoom_out_normal);
					billing_ok.setClickable(true);
					addButton.setBackgroundResource(R.drawable.nsdk_drawable_rg_bg_zoomout_prj_center_pressed_night);
					addButton.setClickable(true);

				}else{
					NewToast.showMessage("数据传输异常，请确定网络连接是否正常");
					
				}
	
				break;
			case 293:
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				// A non-empty list names enterprises already collected today and blocks the
				// upload. With two names A and B, the message reads B, then A, each on its own
				// line, because each name is put in front.
				ArrayList<String> collectedList = (ArrayList<String>) msg.obj;
				if(collectedList!=null&&collectedList.size()>0){
					String messageString =  "";
					for(int i = 0;i<collectedList.size();i++){
						messageString = collectedList.get(i)+'\n' + messageString;
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("以下单位今天已经汇总，请删除后，在上传")
					.setMessage(messageString)
					.setNegativeButton("确定", null)
					.show();
				}else{
					/**
					 * 就向服务器上传数据
					 */
					String sqlStr = 
							String.format("where RecordNumber = '%s' and CheckFormNumber = '%s'and flag ='1'",
									escapeSql(number.getText().toString()),escapeSql(CheckFormNumber)); 
					System.out.println("sqlStr==="+sqlStr);
					final List<HashMap<String, String>> inspectContents = dbManager.query("NormLanInspection",
							DBManager.NormLanInspection.columns, sqlStr);
					System.out.println("**********************"+inspectContents.size());
					System.out.println("*********=======*************"+listItemHashMaps.size());
							
					if(internetManager.isInterentOpen()){
						//开启线程用来上传数据
						new Thread(){
							@Override
							public void run() {
								Message msg = new Message();
								msg.what = 289;
								for(int i = 0;i< inspectContents.size();i++){
									// k is the list row with this inspection row's CheckGUID. A
									// draft with no list row (the list was cleared) is still sent,
									// with no row to mark.
									int k = 0;
										for(int j=0;j<listItemHashMaps.size();j++){
											if(!inspectContents.get(i).get("CheckGUID").equals(listItemHashMaps.get(j).get("CheckGUID"))){
													k++;
											}else{
													break;
											}
										}
										//k即我们要查询的下标
										HashMap<String, String> row = k<listItemHashMaps.size() ? listItemHashMaps.get(k) : new HashMap<String, String>();
										row.put("state", IS_UPLOADING);
										handler.sendEmptyMessage(289);
										boolean isSuccess = 	uploadAllContent(CheckFormNumber,inspectContents.get(i).get("CheckGUID"));
										System.out.println("isSuccess======"+isSuccess);
										if(!isSuccess){
											/**
											 * 上传不成功
											 */
											row.put("state", IS_UPLOAD_FAIL);
											Log.w("mess", "上传失败");
										}else{
											row.put("state", IS_UPLOAD_SUCCESS);
											Log.w("mess", "上传成功");
											// Flag 2 removes an uploaded row from the flag '1' queries, so
											// later saves do not send it again; a failed row keeps flag 1
											// and the next save retries it.
											dbManager.execSQL("update NormLanInspection set flag = 2 where CheckGUID = ?",new Object[]{inspectContents.get(i).get("CheckGUID")});
											dbManager.execSQL("update NormLanPhoto set flag = 2 where CheckGUID = ?",new Object[]{inspectContents.get(i).get("CheckGUID")});
										}
										handler.sendEmptyMessage(289);
								}
								//让状态保持为2
								String sqlstr = String.format("update DailyInspect set flag = 2 where CheckFormNumber = '%s'",escapeSql(CheckFormNumber));
								dbManager.execSQL(sqlstr);
							}	
					}.start();
					}else{
						NewToast.showMessage("网络连接异常");
					}
				}
				
				break;
			// Result of the check started by saveData. "1" blocks the save; any other answer
			// uploads the drafts exactly as case 293 does.
			case	295:
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				
				if((Boolean) msg.obj){
					 Bundle bundle = msg.getData();
					 String isBillinged = bundle.getString("isBillinged");
					 if(isBillinged.equals("1")){
						NewToast.showMessage("检测到已经对该单位开单并汇总，无法再保存");
					 }else{
							// Only drafts that still have flag '1' are picked up, so rows uploaded
							// by an earlier save are not sent again.
							String sqlStr = 
									String.format("where RecordNumber = '%s' and CheckFormNumber = '%s'and flag ='1'",
											escapeSql(number.getText().toString()),escapeSql(CheckFormNumber)); 
							System.out.println("sqlStr==="+sqlStr);
							final List<HashMap<String, String>> inspectContents = dbManager.query("NormLanInspection",
									DBManager.NormLanInspection.columns, sqlStr);
							System.out.println("**********************"+inspectContents.size());
							System.out.println("*********=======*************"+listItemHashMaps.size());
									
							if(internetManager.isInterentOpen()){
								//开启线程用来上传数据
								new Thread(){
									@Override
									public void run() {
										Message msg = new Message();
										msg.what = 289;
										for(int i = 0;i< inspectContents.size();i++){
											// k is the list row with this inspection row's CheckGUID,
											// as in case 293.
											int k = 0;
												for(int j=0;j<listItemHashMaps.size();j++){
													if(!inspectContents.get(i).get("CheckGUID").equals(listItemHashMaps.get(j).get("CheckGUID"))){
															k++;
													}else{
															break;
													}
												}
												//k即我们要查询的下标
												System.out.println("k====="+k);
												HashMap<String, String> row = k<listItemHashMaps.size() ? listItemHashMaps.get(k) : new HashMap<String, String>();
												row.put("state", IS_UPLOADING);
												handler.sendEmptyMessage(289);
												boolean isSuccess = 	uploadAllContent(CheckFormNumber,inspectContents.get(i).get("CheckGUID"));
												System.out.println("isSuccess======"+isSuccess);
												if(!isSuccess){
													/**
													 * 上传不成功
													 */
													row.put("state", IS_UPLOAD_FAIL);
												}else{
													row.put("state", IS_UPLOAD_SUCCESS);
													// Only an uploaded row leaves flag 1, as in case 293.
													dbManager.execSQL("update NormLanInspection set flag = 2 where CheckGUID = ?",new Object[]{inspectContents.get(i).get("CheckGUID")});
													dbManager.execSQL("update NormLanPhoto set flag = 2 where CheckGUID = ?",new Object[]{inspectContents.get(i).get("CheckGUID")});
												}
												handler.sendEmptyMessage(289);
										}
										//让状态保持为2
										String sqlstr = String.format("update DailyInspect set flag = 2 where CheckFormNumber = '%s'",escapeSql(CheckFormNumber));
										dbManager.execSQL(sqlstr);
										// With every row tried, the finish step offers to close the bill.
										handler.post(new Runnable() {
											public void run() {
												dealBillOk();
											}
										});
									}	
							}.start();
							}else{
								NewToast.showMessage("网络连接异常");
							}
						
					 }
				}else{
					NewToast.showMessage("数据传输异常，请确定网络连接是否正常");
				}
				break;
			case 296:
				// Closes the progress dialog, if one is showing, and redraws the list after rows
				// were appended in case 292.
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				if(listItemHashMaps.size()==0){
        			allNumberTextView.setText("共  0  条");
        		}
				mySimpleBillAdapter.notifyDataSetChanged();
				
				break;
			case 294:
				// The toast appears only while a progress dialog is showing; otherwise the message
				// passes silently.
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
					NewToast.showMessage("该备案号不属于你所在安监站");
				}
				break;
			default:
				break;
			}
		}
		};
		
		/**
		 * Static reset of the list and the four text views. The view checks allow a call before
		 * any instance has run getControl. After it, the project flag stays true while the object
		 * and enterprise flags are cleared.
		 */
		public static void clear(){
			if(listItemHashMaps!=null){
				listItemHashMaps.clear();
			}
			
			if(number!=null){
				number.setText("");
			}
			
			if(proname!=null){
				proname.setText("");
			}
			if(objecTextView!=null){
				objecTextView.setText("");
			}
			if(enterpriseTextView!=null){
					enterpriseTextView.setText("");
			}
			if(mySimpleBillAdapter!=null&&listItemHashMaps.size()==0){
     			allNumberTextView.setText("共  0  条");
     		}
			mySimpleBillAdapter.notifyDataSetChanged();
			PROJECT_IS_CHOOSE = true;
			BILL_OBJECT_IS_CHOOSE = false;
			ENT_IS_CHOOSE = false;
		}
		@Override
		public void onTouchEvent(MotionEvent event) {
			InputMethodManager im = 
					(InputMethodManager)	
					getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			System.out.println("OnTouchEvent------------");
			 if(number.hasFocus()){
				 im.hideSoftInputFromWindow(number.getWindowToken(), 0);
			 }
			 if(proname.hasFocus()){
				
				 im.hideSoftInputFromWindow(proname.getWindowToken(), 0);
			 }
			 
		}
	
		/**
		 * Deletes draft rows (flag '1') from all three tables for every form, not only the current
		 * one.
		 */
		public void cleanBill(){

			String sqlStr = "delete from DailyInspect where flag = '1'";
			dbManager.execSQL(sqlStr);
			sqlStr = "delete from NormLanInspection where flag = '1'";
			dbManager.execSQL(sqlStr);
			sqlStr = "delete from NormLanPhoto where flag = '1'";
			dbManager.execSQL(sqlStr);

		}
		
		/**
		 * Reloads the nearby projects into MainActivity.prjMainInfos off the main thread each time
		 * the fragment resumes. The two project lists read it when their dialogs open.
		 */
		class MyAsyncTask extends AsyncTask<String, Integer, String>{
			

			@Override
			protected String doInBackground(String... params) {
				ProjectOverviewOperate projectOverviewOperate = new ProjectOverviewOperate(getActivity());
				MainActivity.prjMainInfos = projectOverviewOperate.getNearbyProject();
				return null;
			}
			
		}

		
}
