/*
 * Shows a screen that finds a project by its record number, collects the server's per-enterprise
 * inspection summaries for a chosen bill date, and downloads and opens the generated notice
 * documents. onCreate inflates the view once and wires the clicks. Losing focus on the
 * record-number field, or picking from the dropdown, runs getProjectInfo, whose result comes back
 * as message 288 and fills in the project name. The collect button then fetches summaries on a
 * worker thread, refills collectDatas on the main thread, and message 289 refreshes the list.
 * Worker threads report back through handler, which is also given to the adapter and to
 * UsbStateReceiver.
 */
package com.zallemex.mobile_enforcement;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallemex.api.ApiBaseHttp;
import com.zallemex.api.ApiProjectOverview;
import com.zallemex.baseobject.DesityUtil;
import com.zallemex.baseobject.UserInfoManager;
import com.zallemex.db.DBManager;
import com.zallemex.dialog.BaseDialog;
import com.zallemex.entity.CollectEntity;
import com.zallemex.entity.ProjectItem;
import com.zallemex.mobile_en.R;
import com.zallemex.myadapter.MyprintAdapter;
import com.zallemex.network.InternetManger;
import com.zallemex.network.UsbStateReceiver;
import com.zallemex.utils.NewToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Registered with MainActivity as a touch listener so that a tap anywhere on the screen can take
 * focus away from the record-number field.
 */
public class Print_fragment extends Fragment implements View.OnClickListener,
		View.OnFocusChangeListener, MainActivity.MyOnTouchListener {

	/**
	 * Shows collectDatas in place, so every change to that list must be followed by
	 * notifyDataSetChanged on the main thread.
	 */
	private MyprintAdapter adapter;
	private ListView listview;
	private TextView NameTextView, billTime;
	private EditText NumberTextView;
	private Button printRecord, collect;
	private DBManager dbManager = null;
	/**
	 * Rows backing the list. Filled by both getDatas overloads and read by message 11 and 292
	 * through the "TZSNo" key at an adapter position.
	 */
	private ArrayList<HashMap<String, String>> collectDatas = new ArrayList<HashMap<String, String>>();
	/**
	 * Rows loaded from the local CollectPriContent table in init. Message 288 also clears it when
	 * no project name comes back.
	 */
	private ArrayList<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	private SharedPreferences sharedPreferences = null;
	private ArrayList<HashMap<String, String>> datasArrayList = null;
	/**
	 * Parallel arrays built by init: names[i] is a distinct project name and numbers[i] is the
	 * record number of its first row.
	 */
	private String[] names, numbers;
	private String Date,recordNUmber;
	private View v, returnhome,numberDown;  //备案号选择框下拉按钮
	private ProgressDialog progressDialog;
	private UserInfoManager user;
	private ApiProjectOverview projectoverview;
	/**
	 * Field text saved when the record-number field gains focus. onFocusChange compares against it
	 * to skip refetching when nothing changed.
	 */
	private String oldNumber = "";
	/**
	 * Gates both collect requests. It starts true and message 288 sets it true again when a
	 * project name is found.
	 */
	private boolean IS_PROJECTNUM_CHOOSED = true;
	public static final String[][] MIME_MapTable={		
		//{后缀名，MIME类型}
	{".pdf", "application/pdf"}};
	
	private InternetManger internetManager;

	/**
	 * Set from the calendar each time the bill date field is clicked, and read by getOneCFN to
	 * build a check form number.
	 */
	private int nYear, nMonth, nDay;

	private UsbStateReceiver usbstates;

	public Handler mHandler;
	
	@SuppressLint("ShowToast") @Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// Given the fragment's handler, so USB events arrive as messages whose arg1 is 33 or 34.
		// It is registered in onStart and unregistered in onStop.
		usbstates = new UsbStateReceiver(getActivity(),handler);
		
		LayoutInflater inflater = this.getActivity().getLayoutInflater();
		// The view is inflated here, not in onCreateView, so the same instance is returned every
		// time the fragment's view is created again.
		v = inflater.inflate(R.layout.print,(ViewGroup) getActivity().findViewById(R.id.pages), false);
		// A focusable root view can take focus from the record-number field, which fires
		// onFocusChange and may look up the project.
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);
		v.requestFocus();
		
		((MainActivity) getActivity()).registerTouchListener(this);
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
		
		// Must run after the inflate above, since every control is looked up inside v.
		getControl();
		progressDialog = new ProgressDialog(getActivity());
		user = new UserInfoManager(getActivity());
		projectoverview = new ApiProjectOverview();
		internetManager = InternetManger.getInternetManger(getActivity());
		sharedPreferences = getActivity().getApplicationContext()
				.getSharedPreferences("itcast", Context.MODE_PRIVATE);
		// Maps the row keys object, name, number and type to the four text views of each item. The
		// adapter also gets this fragment, the handler and the shared progress dialog.
		adapter = new MyprintAdapter(getActivity(), this, collectDatas,
				R.layout.printitem, new String[] {"object", "name", "number",
						"type" }, new int[] { R.id.billingobject,
						R.id.projectname, R.id.number, R.id.type },
						projectoverview,handler,progressDialog);
		adapter.activity = getActivity();
		listview.setAdapter(adapter);
		adapter.activity = getActivity();
		// Fills the bill date with today's date. That text becomes the prefix of the
		// CheckFormNumber sent by the collect requests.
		initData();
		// Opens a date picker that starts at today. Starting it also stores today's year, month
		// and day in nYear, nMonth and nDay before any choice is made.
		billTime.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				Calendar ca = Calendar.getInstance();
				nYear = ca.get(Calendar.YEAR);
				nMonth = ca.get(Calendar.MONTH);
				nDay = ca.get(Calendar.DAY_OF_MONTH);

				DatePickerDialog dialog = new DatePickerDialog(getActivity(),
						new MyOnDateSetListener(), nYear, nMonth, nDay);
				dialog.show();
			}

		});
		// Going back switches MainActivity's shared pager to page 0.
		returnhome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.pages.setCurrentItem(0);
			}
		});
	}

	/**
	 * Builds a VIEW intent that opens a local file as an MS Word document. Message 292 and the
	 * "open directly" button use it for files under BillingWord.
	 */
	@SuppressWarnings("unused")
	public static Intent getWordFileIntent(String param) {

		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(new File(param ));
		intent.setDataAndType(uri, "application/msword"); 
		return intent;
	}
	
	
	
	
	/**
	 * Writes the chosen date into the bill date field as yyyy-MM-dd.
	 */
	class MyOnDateSetListener implements DatePickerDialog.OnDateSetListener {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			System.out.println("year+++++++++" + year);
			// The deprecated Date constructor takes the year minus 1900 and a zero-based month,
			// the same month base the picker passes in.
			Date date = new Date(year - 1900, monthOfYear, dayOfMonth);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String timeStr = sdf.format(date);
			billTime.setText(timeStr);
		}
	}

	/**
	 * Marks the adapter row at position as produced, then opens TZSNo.pdf from the root of
	 * external storage in a PDF viewer. Any exception, including when no viewer is installed, ends
	 * in a toast.
	 */
	public void showTZS(int position, String TZSNo) {
			try {
				Toast.makeText(getActivity(), "生成完成", Toast.LENGTH_SHORT).show();
				MyprintAdapter.isProduct.put(position+"",true);
				System.out.println("position="+position+String.valueOf(MyprintAdapter.isProduct.get(position+"")));
				// For example, a TZSNo of T9 gives the path <external storage>/T9.pdf. Since the
				// path ends in ".pdf", getMIMEType returns application/pdf.
				String  filepath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+TZSNo+".pdf";
				  Uri uri=Uri.parse("file://"+filepath);//设置路径	
				  Intent intent=new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				  intent.setAction("android.intent.action.VIEW");
					String type = getMIMEType(filepath);//设置intent的file与MIME类型
					intent.setDataAndType(uri, type);
					// The viewer is launched only for a mapped type. With an unmapped type nothing
					// opens and no toast appears.
					if(!type.equals("*/*")){
					startActivity(intent);}	
					
					} catch( Exception e){
				Toast.makeText(getActivity(), "请先安装word阅读器", Toast.LENGTH_SHORT).show();
			}
	}
	
	
	//根据文件后缀名获得对应的MIME类型
	@SuppressLint("DefaultLocale") public static String getMIMEType(String fName)
	{
		String type="*/*";
		/* 获取后缀名前的分隔符"."在fName中的位置*/ 
		int dotIndex = fName.lastIndexOf(".");
		if(dotIndex < 0){
		return type;
		}
		/* 获取文件的后缀名 */
		String end=fName.substring(dotIndex,fName.length()).toLowerCase();
		if(end=="")return type;
		/* 在mime_MapTable数组中查找 */
		for(int i=0;i<MIME_MapTable.length;i++){
		// The loop does not stop at the first match, so a later duplicate suffix in the table
		// would win.
		if(end.equals(MIME_MapTable[i][0]))
		type = MIME_MapTable[i][1];
		}
		return type;
	}
	
	/**
	 * Today's date as yyyy-MM-dd, the same format initData and the date picker use.
	 */
	public String getToday() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);

	}

	/**
	 * Looks up the controls inside the view inflated in onCreate. The fragment handles dropdown
	 * clicks, collect clicks and focus changes on the number field through its own listener
	 * methods.
	 */
	public void getControl() {
		returnhome = v.findViewById(R.id.return_lay);
		listview = (ListView) v.findViewById(R.id.listview);
		NameTextView = (TextView) v.findViewById(R.id.projectname);
		NumberTextView = (EditText) v.findViewById(R.id.projectnumber);
		printRecord = (Button) v.findViewById(R.id.printrecord);
		collect = (Button) v.findViewById(R.id.collect);
		billTime = (TextView) v.findViewById(R.id.bill_date);
		numberDown = v.findViewById(R.id.down1);
		numberDown.setOnClickListener(this);
		collect.setOnClickListener(this);
		NumberTextView.setOnFocusChangeListener(this);
	}

	/**
	 * Same format as getToday, so the bill date text always reads yyyy-MM-dd.
	 */
	public void initData() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String nowTimeStr = sdf.format(date);
		billTime.setText(nowTimeStr);
	}

	/**
	 * 对返回的汇总结果进行处理
	 */
	public void getDatas(List<CollectEntity> data) {
		// Turns each server CollectEntity into one row. The keys object, name, number and type
		// feed the list columns, and TZSNo is later used to name the downloaded document. An empty
		// list leaves the rows empty.
		collectDatas.clear();
		for (int i = 0; i < data.size(); i++) {
			HashMap<String, String> value = new HashMap<String, String>();
			value.put("ID", data.get(i).ID);
			value.put("object", data.get(i).InspectType);
			value.put("name", data.get(i).EnterpriseName);
			value.put("type", data.get(i).maxTreatmentType);
			value.put("number", data.get(i).checkNum);
			value.put("code", data.get(i).EntCode);
			value.put("TZSNo", data.get(i).TZSNo);
			value.put("projectnumber", data.get(i).RecordNumber);
			value.put("CheckFormNumber", data.get(i).CheckFormNumber);
			value.put("DailyInspectType", data.get(i).DailyInspectType);
			collectDatas.add(value);
		}

	}

	/**
	 * Needs the fragment attached to an activity, since DBManager is built from it. onResume runs
	 * it each time, which reloads the project lists.
	 */
	public void init() {
		dbManager = new DBManager(getActivity());
		datas = dbManager.query("CollectPriContent",
				DBManager.CollectPriContent.columns);
		ArrayList<String> projectname = new ArrayList<String>();
		ArrayList<String> projectnumber = new ArrayList<String>();
		// Keeps one entry per distinct project name, paired with the record number of its first
		// row. For example, rows A/R1, B/R2, A/R3 give names [A, B] and numbers [R1, R2].
		for (int i = 0; i < datas.size(); i++) {
			String name = datas.get(i).get("ProjectName");
			if (findProjectName(projectname, name)) {
				projectname.add(name);

				projectnumber.add(datas.get(i).get("RecordNumber"));
			}
		}
		names = new String[projectname.size()];
		numbers = new String[projectnumber.size()];
		for (int i = 0; i < projectname.size(); i++) {
			names[i] = projectname.get(i);
			numbers[i] = projectnumber.get(i);
		}
	}

	/**
	 * Returns true when name is absent from names, or when names is null, meaning the name may be
	 * added. It returns false as soon as an equal entry is found.
	 */
	public boolean findProjectName(ArrayList<String> names, String name) {
		if (names != null) {
			for (int i = 0; i < names.size(); i++) {
				if (names.get(i).equals(name)) {
					return false;
				}
			}
		} else {
			return true;
		}

		return true;
	}

	/**
	 * Builds "year-month-day_recordNUmber", padding month and day below 10 with a leading zero.
	 * For example, month 3 and day 7 become "-03-07", while 12 stays "12".
	 */
	public String getOneCFN() {
		StringBuffer date = new StringBuffer();
		date.append(nYear + "-");
		if (nMonth <= 9)
			date.append("0" + nMonth + "-");
		else
			date.append(nMonth + "-");
		if (nDay <= 9)
			date.append("0" + nDay);
		else
			date.append(nDay);
		return String.format("%s_%s", date, recordNUmber);
	}

	/**
	 * 获取相应项目的汇总信息
	 */
	public void getDatas() {
		// Rebuilds the rows from the local table instead of the server. It needs dbManager, which
		// init creates, and matches on project name, flag '2' and the check form number. An empty
		// project name leaves the list empty.
		collectDatas.clear();
		String projectname = NameTextView.getText().toString();
		String checkFormNum = getOneCFN();
		if (!projectname.equals("")) {
			// 单引号转义，避免拼接的SQL被破坏
			String sqlStr = " where ProjectName = '" + projectname.replace("'", "''")
					+ "' and flag = '2' and CheckFormNumber='" + checkFormNum.replace("'", "''")
					+ "'";
			// Rows from this path carry "count" from AdviceNoteNo and no "TZSNo" key, unlike rows
			// built from server entities.
			ArrayList<HashMap<String, String>> datas = dbManager.query(
					"CollectPriContent",
					DBManager.CollectPriContent.columns, sqlStr);
			for (int i = 0; i < datas.size(); i++) {
				HashMap<String, String> value = new HashMap<String, String>();
				value.put("object", datas.get(i).get("InspectType"));
				value.put("name", datas.get(i).get("ProjectName"));
				value.put("type", datas.get(i).get("AdviceNoteType"));
				value.put("number", datas.get(i).get("InspectionNumber"));
				value.put("code", datas.get(i).get("EntCode"));
				value.put("count", datas.get(i).get("AdviceNoteNo"));
				value.put("projectnumber", datas.get(i).get("RecordNumber"));
				value.put("CheckFormNumber", datas.get(i).get("CheckFormNumber"));
				collectDatas.add(value);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("数据返回成功==========");
		// Repeats the collect request of the collect button when request 3 returns with result
		// code 0. Unlike the button, it shows no progress dialog first.
		if (requestCode == 3 && resultCode == 0) {
			String timeStr = billTime.getText().toString();
			String RecordNumber = NumberTextView.getText().toString();
			String UserId = user.getUserData().get(2);
			// The check form number the server matches on is the bill date text joined to the
			// record number with an underscore, for example "<bill date>_R1".
			String checkFromNumber = timeStr+ "_" + RecordNumber;
			System.out.println(RecordNumber + "=====" + UserId + "===="
					+ checkFromNumber);
			final String[] paramName = { "userID", "CheckFormNumber",
					"belongedTo" };
			
			final String[] paramValue = { UserId, checkFromNumber,
					user.getUserData().get(5) };

			if (IS_PROJECTNUM_CHOOSED) {
				new Thread() {
					@Override
					public void run() {

						final List<CollectEntity> collectTemporary  = projectoverview.collect(
								paramName, paramValue);
						System.out.println(collectTemporary);
						// Refilled on the main thread that draws the list, ahead of 289.
						handler.post(new Runnable() {
							public void run() {
								getDatas(collectTemporary);
							}
						});
						handler.sendEmptyMessage(289);
					}
				}.start();
				
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collect:
			// Without a network connection, only a toast is shown and no request is made.
			if (internetManager.isInterentOpen()) {

				String timeStr = billTime.getText().toString();
				String RecordNumber = NumberTextView.getText().toString();
				String UserId = user.getUserData().get(2);
				String checkFromNumber = timeStr+ "_" + RecordNumber;
				System.out.println(RecordNumber + "=====" + UserId + "===="
						+ checkFromNumber);
				final String[] paramName = { "userID", "CheckFormNumber",
						"belongedTo" };
				
				final String[] paramValue = { UserId, checkFromNumber,
						user.getUserData().get(5) };
				
				if (IS_PROJECTNUM_CHOOSED) {
					new Thread() {
						@Override
						public void run() {
							
								final List<CollectEntity> collectTemporary  = projectoverview.collect(
										paramName, paramValue);
							System.out.println(collectTemporary);
							// Refilled on the main thread that draws the list, ahead of 289.
							handler.post(new Runnable() {
								public void run() {
									getDatas(collectTemporary);
								}
							});
							handler.sendEmptyMessage(289);
						}
					}.start();
					
					// The dialog is shown after the worker starts. Message 289 dismisses it once
					// the rows are refilled.
					progressDialog.setMessage("正在加载...");
					progressDialog.setCancelable(false);
					progressDialog.show();
				}
			} else {
				NewToast.showMessage("网络连接异常");
			}
			break;
		// Lists at most the first six record numbers from MainActivity.prjMainInfos, so a position
		// chosen in the popup maps straight back to that list.
		case R.id.down1:
			if (internetManager.isInterentOpen()) {
				String[] datas;
				if (MainActivity.prjMainInfos.size()<=6) {
					datas=new String[MainActivity.prjMainInfos.size()];
					for (int i = 0; i < MainActivity.prjMainInfos.size(); i++) {
						datas[i] = MainActivity.prjMainInfos.get(i).recoderNum;
					}
				}else {
					datas=new String[6];
					for (int i = 0; i < 6; i++) {
						datas[i] = MainActivity.prjMainInfos.get(i).recoderNum;
					}
				}
				BaseDialog dialog = new BaseDialog(getActivity());
				int x = DesityUtil.dip2px(getActivity(), 60);
				int y = DesityUtil.dip2px(getActivity(),105);
				int w = DesityUtil.dip2px(getActivity(), 140);
				int h = DesityUtil.dip2px(getActivity(), 41);
				// The popup sits at 60dp by 105dp and is 140dp wide, with 41dp per row. Four
				// entries, for example, give a height of 164dp converted to pixels.
				dialog.setXYWH(x, y, w, datas.length*h);
				dialog.setAdapter(datas);
				dialog.setDialogOnItemClickListener(new BaseDialog.DialogItemClickListener() {

					@Override
					public void onItemClick(int position) {
						// Picking a number fills the field and looks up its project right away,
						// without waiting for a focus change.
						String RecordNumber=MainActivity.prjMainInfos.get(position).recoderNum;
						NumberTextView.setText(RecordNumber);
						getProjectInfo();
					}
				});
				dialog.show();
			} else {
				NewToast.showMessage("网络连接异常");
			}
			break;

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Because v outlives each view creation, it is detached from a previous parent by clearing
		// that parent's children before being returned again.
		ViewGroup vg = (ViewGroup) v.getParent();
		if (vg != null) {
			vg.removeAllViewsInLayout();
		}
		System.out.println("print....oncreateview......");
		return v;
	}

	@Override
	public void onPause() {

		super.onPause();
		System.out.println("print....onpause......");
	}

	@Override
	public void onResume() {

		super.onResume();
		// Reloads names and numbers from the local table each time the fragment resumes.
		init();

		System.out.println("print...onresume......");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("print...ondestroy.......");
	}
	
	

	/**
	 * Shared flag for whether a USB drive is attached. The handler sets it when a message's arg1
	 * is 33 and clears it when arg1 is 34.
	 */
	public static boolean IsUsbConnect = false;
	@Override
	public void onStart() {

		super.onStart();
		System.out.println("print_fragment --------start ----------");
		
		// Paired with the unregister in onStop, so USB messages arrive only while the fragment is
		// started.
		usbstates.registerReceiver();
	}
	
	@Override
	public void onStop(){
		super.onStop();
		
		usbstates.unregisterReceiver();
	}

	public class PrintDatas {
		public String Object, Name, Type, Count;
	}

	/**
	 * Looks up the project for the number in the field, using it together with the user's
	 * belongedTo value. The result is always reported as message 288.
	 */
	public void getProjectInfo() {
		progressDialog.setMessage("正在加载...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				super.run();
				List<ProjectItem> item = null;
				try {
					// This runs on the worker thread, and the field text is read at call time, so
					// it reflects the field's contents when the thread runs.
					item = projectoverview.ProjectItem(new String[] {
							"RecordNumber", "belongedTo" },
							new String[] {
									NumberTextView.getText().toString(),
									user.getUserData().get(5) });
				} catch (Exception e) {
					// On failure, 288 is sent with false; an empty result sends 288 without a name.
					Message msg = new Message();
					msg.what = 288;
					msg.obj = false;
					handler.sendMessage(msg);
					e.printStackTrace();
				}

				// A non-empty result sends 288 with obj true and the first item's ProjectName in
				// the data bundle.
				if (item != null && item.size() > 0) {
					String projectName = item.get(0).ProjectName;
					Message msg = new Message();
					Bundle data = new Bundle();
					msg.what = 288;
					data.putString("projectName", projectName);
					System.out.println("projectName=" + projectName);
					msg.setData(data);
					msg.obj = true;
					handler.sendMessage(msg);
				} else if (item != null) {
					Message msg = new Message();
					msg.what = 288;
					msg.obj = true;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Looks up the project only when the record-number field loses focus with text that differs
	 * from when it gained focus. For example, "R1" edited to "R2" triggers a lookup, while "R1"
	 * left as "R1" does not.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.projectnumber:
			if (hasFocus) {
				oldNumber = NumberTextView.getText().toString();
				System.out.println("hasFocus++" + hasFocus);
			} else {
				String nowNumber = NumberTextView.getText().toString();
				System.out.println("hasFocus++" + nowNumber);
				if (!oldNumber.equals(nowNumber)) {
					getProjectInfo();
				}
			}
			break;
		}
	}

	/**
	 * Called by MainActivity for screen touches. Moving focus to the root view hides the keyboard
	 * and, through onFocusChange, may start a project lookup.
	 */
	@Override
	public void onTouchEvent(MotionEvent event) {
		InputMethodManager im = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		System.out.println("ontou++++++++++++++++");
		// 点击界面时让输入框失去焦点并收起软键盘
		if (NumberTextView.hasFocus()) {
			v.setFocusable(true);
			v.setFocusableInTouchMode(true);
			v.requestFocus();
			System.out.println("主界面获取焦点-----------");
			im.hideSoftInputFromWindow(NumberTextView.getWindowToken(), 0);
		}
	}

	/**
	 * Filled by message 290 and added to on every such message. Nothing shown here clears them.
	 */
	private ArrayList<String> baseInfo = new ArrayList<String>();
	private ArrayList<HashMap<String, String>> moreInfo = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> NormalData = new ArrayList<HashMap<String, String>>();
	/**
	 * Runs on the thread that created the fragment, so list and dialog updates from worker threads
	 * go through it. Every message goes through the switch below and then the USB check on arg1,
	 * unless a case returns early.
	 */
	@SuppressLint("HandlerLeak") public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			obtainMessage();
			switch (msg.what) {
			// Reports failure only if the progress dialog is still showing.
			case 0:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					NewToast.showMessage("生成失败");
				}
				break;
			// Downloads the Word document for the row at the bundled position, or position 0 if
			// the bundle has none. It does this only while the progress dialog is showing.
			case 11: {
				// Single-element arrays let the anonymous listeners and threads below read the
				// position, since captured locals must be final.
				final int[] position = new int[1];
				Bundle bundle = msg.getData();
				if (bundle != null) {
					position[0] = bundle.getInt("position");
					System.out.println("加载==" + position[0]);
				}
				final boolean[] isDownload = { true };
				if (progressDialog.isShowing()) {
					String filePathString = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/BillingWord";
					File file = new File(filePathString);
					if (!file.exists()) {
						try {
							file.mkdirs();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
					System.out.println("到这------");
					// The local copy is named TZSNo.doc inside <external storage>/BillingWord. For
					// example, TZSNo T9 gives BillingWord/T9.doc.
					final File file1 = new File(filePathString,
							collectDatas.get(position[0]).get("TZSNo") + ".doc");
					// An existing file stops the automatic download. The user chooses between
					// opening it and downloading it again over the same file.
					if (file1.exists()) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						System.out.println("到这来了");
						// 文档已存在时，由用户选择直接打开或重新下载
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setNegativeButton("直接打开", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = getWordFileIntent(Environment.getExternalStorageDirectory()
										.getAbsolutePath() + "/BillingWord/"
										+ collectDatas.get(position[0]).get("TZSNo") + ".doc");
								startActivity(intent);
							}
						});
						builder.setMessage("word文档已经存在").setPositiveButton("继续下载",
								new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								new Thread() {
									@Override
									public void run() {
										System.out.println("position==" + position[0]);
										System.out.println("collectDatas==" + collectDatas);
										String belongToString = user.getUserData().get(5);
										String TZSNo = collectDatas.get(position[0]).get("TZSNo");
										// For example, belongedTo A1 and TZSNo T9 give Host +
										// "genword/A1-T9.doc".
										String downloadString = ApiBaseHttp.Host + "genword/"
												+ belongToString + "-" + TZSNo + ".doc";
										try {
											URL url = new URL(downloadString);
											URLConnection urlCon = url.openConnection();
											InputStream input = urlCon.getInputStream();
											FileOutputStream outputStream = new FileOutputStream(file1);
											byte[] buffer = new byte[1024];
											int byteread;
											while ((byteread = input.read(buffer)) != -1) {
												outputStream.write(buffer, 0, byteread);
											}
											outputStream.close();
											input.close();
											Message msg1 = new Message();
											msg1.obj = true;
											msg1.what = 292;
											msg1.arg1 = position[0];
											handler.sendMessage(msg1);
										} catch (MalformedURLException e) {
											Message msg1 = new Message();
											msg1.obj = false;
											msg1.what = 292;
											handler.sendMessage(msg1);
											e.printStackTrace();
										} catch (IOException e) {
											Message msg1 = new Message();
											msg1.obj = false;
											msg1.what = 292;
											handler.sendMessage(msg1);
											e.printStackTrace();
										}
									}
								}.start();
							}
						});
						builder.show();
						break;
					}
					System.out.println("到这了----");
					// No local copy exists, so the document downloads at once. The result comes
					// back as message 292, with arg1 set to the row position only on success.
					new Thread() {
						@Override
						public void run() {
							System.out.println("position==" + position[0]);
							System.out.println("collectDatas==" + collectDatas);
							String belongToString = user.getUserData().get(5);
							String TZSNo = collectDatas.get(position[0]).get("TZSNo");
							String downloadString = ApiBaseHttp.Host + "genword/"
									+ belongToString + "-" + TZSNo + ".doc";
							try {
								URL url = new URL(downloadString);
								URLConnection urlCon = url.openConnection();
								InputStream input = urlCon.getInputStream();
								FileOutputStream outputStream = new FileOutputStream(file1);
								byte[] buffer = new byte[1024];
								int byteread;
								while ((byteread = input.read(buffer)) != -1) {
									outputStream.write(buffer, 0, byteread);
								}
								outputStream.close();
								input.close();
								Message msg1 = new Message();
								msg1.obj = true;
								msg1.what = 292;
								msg1.arg1 = position[0];
								handler.sendMessage(msg1);
							} catch (MalformedURLException e) {
								Message msg1 = new Message();
								msg1.obj = false;
								msg1.what = 292;
								handler.sendMessage(msg1);
								e.printStackTrace();
							} catch (IOException e) {
								Message msg1 = new Message();
								msg1.obj = false;
								msg1.what = 292;
								handler.sendMessage(msg1);
								e.printStackTrace();
							}
						}
					}.start();
				}
				break;
			}
			// Result of getProjectInfo. A false obj is reported only if the progress dialog was
			// still showing.
			case 288:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					if (!(Boolean) msg.obj) {
						NewToast.showMessage("数据获取失败");
						return;
					}
				}
				// An empty result sends no name, which lands in the "number not found" branch.
				// That branch clears the name field.
				String projectName = msg.getData().getString("projectName", "");
				if (projectName == null || projectName.equals("")) {
					NewToast.showMessage("无此备案号，请检查是否输入错误");
					NameTextView.setText("");
					datas.clear();
					adapter.notifyDataSetChanged();
					return;
				}
				IS_PROJECTNUM_CHOOSED = true;
				NameTextView.setText(projectName);
				// A newly found project empties the summary list, so old rows are not shown under
				// the new name.
				collectDatas.clear();
				adapter.notifyDataSetChanged();
				break;
				// Sent after getDatas(List) has been posted, so collectDatas is already refilled
				// when the list is refreshed here. An empty list also toasts "no summary data".
				case 289:
					System.out.println(datas);
					if(collectDatas.size()<=0){
						NewToast.showMessage("无汇总数据");
					}
					progressDialog.dismiss();
					adapter.notifyDataSetChanged();
					break;
					
					// obj is a list of string parts. A null or empty list returns before the USB
					// check below runs.
					case 290:
						ArrayList<String> data = (ArrayList<String>) msg.obj;
						if (data == null || data.size() == 0) {
							return;
						}
						System.out.println("+++++++++" + data);
						// These two values are only logged.
						String inspectType = msg.getData().getString("inspectType","");
						String Type = msg.getData().getString("Type","");
						System.out.println(inspectType + "+++++++++" + Type);
						/**
						 * data存放的值是项目信息和日常检查表相关的信息
						 * 第一部分：binInfo相关信息
						 * 第二部分：moreInfo='对应检查人'相关信息
						 * 第三部分：NormalData=日常检查表常规检查信息，对应内容，以及存在问题
						 */
						if (data != null && data.size() > 0) {
							// 整理binInfo的相关信息
							String dataStr[] = data.get(0).split(";");
							String Alldata[] = { "RecordNumber", "TZSNo",
									"opinion", "position", "" };
							// Keeps at most the first five semicolon-separated fields of part one.
							for (int i = 0; i < Alldata.length && i < dataStr.length; i++) {
								if (dataStr[0] != null) {
									baseInfo.add(dataStr[i]);
								}
							}
							// 整理消息第二条中的编号
							if (data != null && data.size() > 1) {
								// Part two is added whole, after the part one fields.
								baseInfo.add(data.get(1));
							}
							// 整理moreInfo的相关信息
							String[] Alldata1 = { "object", "inspectType",
									"job", "Manager" };
							// Part three holds semicolon-separated people, each a comma list.
							// Since && binds tighter than ||, a person is kept only when fields 1
							// and 2 form one of the three unit/role pairs. Fields are then keyed
							// by index through Alldata1, and fields past its end are dropped.
							dataStr = data.get(2).split(";");
							for (int i = 0; i < dataStr.length; i++) {
								HashMap<String, String> item = new HashMap<String, String>();
								if (dataStr[i] != null) {
									String s[] = dataStr[i].split(",");
									if (s.length > 2 && (s[1].equals("建设单位") && s[2].equals("项目负责人")
											|| s[1].equals("监理单位")
											&& s[2].equals("项目总监")
											|| s[1].equals("施工单位")
											&& s[2].equals("项目经理"))) {
										for (int j = 0; j < s.length && j < Alldata1.length; j++) {
											if (s[j] != null) {
												item.put(Alldata1[j], s[j]);
											}

										}
										moreInfo.add(item);
									}
								}
							}
							// 整理NormalData数据
							Alldata1 = new String[] { "dialyInspectType",
									"NormalCon", "weifan" };
							if (data.get(3) != null) {
								// Part four entries are keyed by their index into Alldata1; entries
								// past its end are dropped.
								dataStr = data.get(3).split(";");
								// For example, "a;b;c;d" gives [{dialyInspectType=a},
								// {NormalCon=b}, {weifan=c}].
								for (int j = 0; j < dataStr.length && j < Alldata1.length; j++) {
									HashMap<String, String> items = new HashMap<String, String>();
									items.put(Alldata1[j], dataStr[j]);
									NormalData.add(items);
								}
							}

						}
						System.out.println("baseInfo==" + baseInfo);
						System.out.println("mor==" + moreInfo);
						System.out.println("Nor==" + NormalData);
						break;
				// The bundle's isSuccess flag picks the toast, and a missing flag counts as
				// failure.
				case 291:
					progressDialog.dismiss();
					if(msg.getData().getBoolean("isSuccess", false))
					NewToast.showMessage("生成完成！");
					else
					NewToast.showMessage("生成失败！");
					break;
					
			// Result of a document download. Failure messages carry no arg1, so posi is read only
			// after the failure check passes.
			case 292:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				int posi = msg.arg1;
				if(!(Boolean) msg.obj){
					NewToast.showMessage("生成失败");
					break;
				}
				NewToast.showMessage("生成成功");
				// Opens the file just saved to BillingWord, taking its name from the TZSNo of the
				// row at arg1.
				Intent intent = getWordFileIntent(Environment.getExternalStorageDirectory()
						.getAbsolutePath()+"/BillingWord/"+collectDatas.get(posi).get("TZSNo")+".doc");
				
					 startActivity(intent);
				break;
			}
			
			
			// Checked after the switch for any message type, so USB messages from UsbStateReceiver
			// need only set arg1 to 33 for attached or 34 for detached.
			if(msg.arg1 == 33){
				IsUsbConnect = true;   //U盘插入
				NewToast.showMessage("U盘连接");
				System.out.println("IsUsbConnect="+IsUsbConnect);
			}
			else if(msg.arg1 == 34){
				IsUsbConnect = false;
				
				NewToast.showMessage("U盘连接断开");
				System.out.println("IsUsbConnect="+IsUsbConnect);
			}
		
		}
		
	};
}
