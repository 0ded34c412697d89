/*
 * Searches projects on the server by one chosen field and opens the overview of a picked project.
 * On start it lists up to eight saved entries from the local SeekHistory table; choose opens a
 * BaseDialog whose pick sets queryCondition, and the search button sends the user's belongedTo and
 * department values, a field name and the typed text to ApiProjectOverview on a worker thread.
 * Worker threads report to the main-thread handler with what 2067 for a search or 357 for one
 * project's details; a tapped result is saved to history and its details are passed to
 * ProjectInfoDialog. A speech recognizer dialog can fill the search field.
 */
package com.zallemex.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.zallemex.api.ApiProjectOverview;
import com.zallemex.baseobject.UserInfoManager;
import com.zallemex.db.DBManager;
import com.zallemex.entity.ProjectItem;
import com.zallemex.mobile_en.R;
import com.zallemex.utils.NewToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Search_dialog extends Activity implements BaseDialog.DialogItemClickListener  ,AdapterView.OnItemClickListener
{
	private TextView select,lisi;
	private DBManager dbManager = null;
	private List<HashMap<String, String>> datas = null;
	private ListView listView = null;
	private EditText searchContetntEditText = null;
	/**
	 * Index 0..5 into the six field labels of choose, and the case picked in the search switch; it
	 * starts at 0, the record number.
	 */
	private int queryCondition = 0;
	private Button search = null, clearButton;
	private Button searchButton;
	private String TAG = "MyLog";
	private SharedPreferences sharedPreferences = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Shared by the result adapter, onItemClick and the search thread's refill, so it is only
	 * changed on the main thread and never replaced.
	 */
	private ArrayList<HashMap<String, String>> infoArrayList = new ArrayList<HashMap<String, String>>();
	/**
	 * DATA_OK, NO_DATA and NO_NETWORK are the status codes carried in msg.obj of a 2067 message.
	 */
	private int DATA_OK = 1;
	private int NO_DATA = 2;
	private int NO_NETWORK = 0;
	private ApiProjectOverview projectOverview;
	/**
	 * projectInfoArrayList and UnitData are written by the detail thread and read by the handler
	 * once the 357 message arrives.
	 */
	private List<ProjectItem> projectInfoArrayList = new ArrayList<ProjectItem>();
	private ImageView yuyin;
	/**
	 * Both arrays hold at most eight entries; seekContents is what the history list shows.
	 */
	private String[] seekConditions;
	private String[] seekContents;
	private RecognizerDialog rd; 
	private UserInfoManager userInfoManager;
	private ArrayList<HashMap<String, String>> UnitData = new ArrayList<HashMap<String, String>>();
	private SimpleAdapter adapter;
	private ImageView close;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_dialog);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getAllControl();
		userInfoManager = new UserInfoManager(this);
		showSeekHistory();
		rd = new RecognizerDialog(this,"appid=YOUR_APP_ID");//初始化听写
		projectOverview = new ApiProjectOverview();//访问工程总览接口
		searchButton.setOnClickListener(new MyButtonOnClickListener());
		clearButton.setOnClickListener(new MyButtonOnClickListener());
		yuyin.setOnClickListener(new MyButtonOnClickListener());
		close.setOnClickListener(new MyButtonOnClickListener());

	}

	// 初始化SharedPreferences
	public void init() {
		sharedPreferences = getApplicationContext().getSharedPreferences(
				"itcast",
				Activity.MODE_PRIVATE);// 生成的文件只有本应用和Android系统可以访问，别的应用不能知道
	}

	// 保存搜索记录到数据库中
	public void saveSeekRecord(String searchContetntString) {
		// 单引号需转义，否则会破坏SQL语句
		String sqlInsertSeek = "insert into SeekHistory(SeekContent) values('"
				+ searchContetntString.replace("'", "''") + "')";
		// Needs the DBManager opened in getAllControl.
		dbManager.execSQL(sqlInsertSeek);
		System.out.println("成功。。。。。。。");
	}

	// 通过服务器接口来搜索工程信息
	public void searchPrjData(final String[] paramNames,
			final String[] paramValues) {
		// The dialog can't be cancelled by the user; the handler dismisses it when either message
		// arrives.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在查找，请稍等...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread() {
			Message msgMessage = new Message();

			public void run() {
				// 2067 marks a search outcome for the handler, whatever status obj carries.
				msgMessage.what = 2067;
				try {
					final ArrayList<HashMap<String, String>> dataArrayList = projectOverview
							.getSearchArrayList(paramNames,paramValues);
					// An empty result list reports NO_DATA, and the earlier results stay in
					// infoArrayList.
					if (dataArrayList != null && dataArrayList.size() == 0) {
						msgMessage.obj = NO_DATA;
						handler.sendMessage(msgMessage);
					} else if (dataArrayList != null && dataArrayList.size() > 0) {
						// The list is refilled in place rather than replaced, because the
						// SimpleAdapter and onItemClick hold this same list; on the main thread,
						// which draws it.
						handler.post(new Runnable() {
							public void run() {
								infoArrayList.clear();
								System.out.println("dataArrayListsize==="+dataArrayList.size());
								for (int i = 0; i < dataArrayList.size(); i++) {
									infoArrayList.add(dataArrayList.get(i));
								}
							}
						});
						// The refill runnable was posted to the same handler before this message,
						// so the main thread runs it first and infoArrayList is full when DATA_OK
						// is handled.
						msgMessage.obj = DATA_OK;
						handler.sendMessage(msgMessage);
					}
				} catch (Exception e) {
					// Any exception from the request, whether network or parsing, is reported as
					// NO_NETWORK.
					msgMessage.obj = NO_NETWORK;
					handler.sendMessage(msgMessage);
				}
			};
		}.start();
	}

	// 初始化这个布局的所有控件
	private void getAllControl() {
		select = (TextView) findViewById(R.id.select);
		lisi = (TextView) findViewById(R.id.text);
		listView = (ListView) findViewById(R.id.record);
		searchButton = (Button) findViewById(R.id.search);
		clearButton = (Button) findViewById(R.id.clear);
		searchContetntEditText = (EditText) findViewById(R.id.search_text);
		yuyin = (ImageView) findViewById(R.id.yuyininput);
		// Opened here so showSeekHistory can read at once; closed in onDestroy.
		dbManager = new DBManager(getApplicationContext());
		close = (ImageView)findViewById(R.id.close);
	}

	// 显示历史搜索记录（最多8条）
	private void showSeekHistory() {
		// lisi stays visible while history is shown and is hidden when a search outcome arrives.
		lisi.setVisibility(View.VISIBLE);
		datas = dbManager.query("SeekHistory", DBManager.SeekHistory.columns);
		System.out.println("datas=="+datas);
		if (datas.size() != 0) {
			Log.d(TAG, "258");
			// With 12 history rows count is 8 and the loop breaks after index 7; with 3 rows both
			// arrays hold 3 entries.
			int count = Math.min(datas.size(), 8);
			seekConditions = new String[count];
			seekContents = new String[count];
			for (int i = 0; i < datas.size(); i++) {
				Log.d(TAG, datas.get(i).get("SeekCondition") + datas.get(i).get("SeekContent"));
				seekConditions[i] = datas.get(i).get("SeekCondition");
				seekContents[i] = datas.get(i).get("SeekContent");
				if (i == 7) {
					break;
				}
			}
			Log.d(TAG, "266");
			ArrayAdapter<String> hositoryAdapter = new ArrayAdapter<String>(this,
					R.layout.array_item, seekContents);
			listView.setAdapter(hositoryAdapter);
		} else {
			// Shown as the single list row when the table is empty.
			String[] tips = { "历史记录为空" };
			ArrayAdapter<String> tipsaAdapter = new ArrayAdapter<String>(this,
					R.layout.array_item, tips);
			listView.setAdapter(tipsaAdapter);
		}
		// History rows do nothing when tapped; this also replaces the result listener set by the
		// handler, for example after clear.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			}
		});
	}

	// 点击choose
	public void choose(View v) {
		// The label order must match the queryCondition cases 0..5 of the search switch.
		String[] data = { "备案号", "工程名称", "工程地点", "施工单位", "建设单位", "监理单位" };
		BaseDialog dialog = new BaseDialog(this);
		dialog.setAdapter(data);
		dialog.setDialogOnItemClickListener(this);
		dialog.show();
	}

	// 重写item单击监听器
	@Override
	public void onItemClick(int position) {
		// Changing the field clears the typed text and the shown results; notifyDataSetChanged
		// runs only once a result adapter exists.
		searchContetntEditText.setText("");
		String[] data = { "备案号", "工程名称", "工程地点", "施工单位", "建设单位", "监理单位" };
		queryCondition = position;
		infoArrayList.clear();
		if(adapter!=null){//如果是空的就不会再执行代码
			adapter.notifyDataSetChanged();
		}
		select.setText(data[position]);
	}

	// 重写destroy方法
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbManager.close();
	}

	// 监听器
	private class MyButtonOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			System.out.println("外部点击事件点击了");
			if (v.getId() == R.id.search) {
				String searchContetntString = searchContetntEditText.getText().toString();
				// Empty text only shows a toast; no request is sent.
				if (searchContetntString.equals("")) {
					System.out.println("搜索点击了");
					NewToast.showMessage("请输入搜索内容");
				} else {
					String searchContentString = searchContetntEditText.getText().toString();
					// 访问接口的参数名
					String[] paramNames = {"belongedTo", "BelongsDepartments","field","condition"};
					// Items 5 and 6 of the user data list supply the belongedTo and
					// BelongsDepartments values sent with every search.
					String belongedToString = userInfoManager.getUserData().get(5);
					String belongsDepartmentsString = userInfoManager.getUserData().get(6);
					// 选择不同的查询
					switch (queryCondition) {
					case 0:
						try {
							String[] paramValues = {belongedToString,belongsDepartmentsString,"RecordNumber",searchContetntString};
							// Text such as "12a", or a number beyond int range such as
							// "3000000000", throws here, so the toast shows and no request is
							// sent.
							Integer.parseInt(searchContentString);//这个只是为了进行异常捕获而已 
							searchPrjData(paramNames, paramValues);
						} catch (Exception e) {
							NewToast.showMessage("请输出正确的备案号");
						}
						break;
					case 1:
						String[] paramValues = {belongedToString,belongsDepartmentsString,"ProjectName",searchContetntString};
						searchPrjData(paramNames, paramValues);
						break;
					case 2:
						String[] paramValues2 = {belongedToString,belongsDepartmentsString,"ProjectAddress",searchContetntString};
						searchPrjData(paramNames, paramValues2);
						break;
					case 3:
						// For cases 3 to 5 the field value sent is the same label shown in the
						// picker.
						String[] paramValues3 = {belongedToString,belongsDepartmentsString,"施工单位",searchContetntString};
						searchPrjData(paramNames, paramValues3);
						break;
					case 4:
						String[] paramValues4 = {belongedToString,belongsDepartmentsString,"建设单位",searchContetntString};
						searchPrjData(paramNames, paramValues4);
						break;
					case 5:
						String[] paramValues5 = {belongedToString,belongsDepartmentsString,"监理单位",searchContetntString};
						searchPrjData(paramNames, paramValues5);
						break;
					default:
						break;
					}

				}
			} else if (v.getId() == R.id.clear) {
				// Deletes every history row, then redraws the list, which now shows the empty tip.
				dbManager.deleteAll("SeekHistory");
				System.out.println("clear is success!!");
				showSeekHistory();
			}else if(v.getId() == R.id.yuyininput){
				System.out.println("语音、。。。。。。。。。。");
				// Starts Yuyininput and also shows the recognizer dialog on this screen.
				Intent intent = new Intent(Search_dialog.this,Yuyininput.class);
				startActivity(intent);
				showReconigizerDialog();
			}else if(v.getId()==R.id.close){
				finish();
			}
		}
	}
	/**
	 * Recognition results from every callback are appended to one StringBuilder. In onEnd the full
	 * text goes into the search field.
	 */
	private void showReconigizerDialog() {
		rd.setEngine("sms", null, null);
		rd.setSampleRate(SpeechConfig.RATE.rate16k);
		// A fresh builder for each showing, so text from an earlier dictation is not carried over.
		final StringBuilder sb = new StringBuilder();
		Log.i(TAG, "识别准备开始.............");
		rd.setListener(new RecognizerDialogListener() {
			public void onResults(ArrayList<RecognizerResult> results, boolean islast) {
				for(RecognizerResult result : results) {
					sb.append(result.text);
					Log.i(TAG, "识别一条结果为::"  + result.text);
				}
			}
			public void onEnd(SpeechError error) {
				Log.i(TAG, "识别完成.............");
				System.out.println("识别完成:"+sb.toString());
				// The text is written whatever error holds; with no results the field is set
				// empty.
				searchContetntEditText.setText(sb.toString());
			}
		});

		rd.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
		// 保存搜索记录
		 saveSeekRecord("备案号:" + infoArrayList.get(position).get("RecordNumber")+ "\n" 
				+ "项目名称:" + infoArrayList.get(position).get("ProjectName")+ "\n"
				+ "项目地址:" + infoArrayList.get(position).get("ProjectAddress"));
		
		// 显示单个工程的总览信息
		 progressDialog = new ProgressDialog(this);
		 progressDialog.setMessage("正在查找，请稍等...");
		 progressDialog.setCancelable(false);
		 progressDialog.show();
		 
		 // position indexes infoArrayList, the same list the result adapter shows, so it picks the
		 // tapped project.
		 new Thread(){
			public void run() {
				Message msg = new Message();
				String[] paramNames = {"RecordNumber","belongedTo"};
				// BelongedTo comes from the result row itself, not from the user data used for the
				// search.
				String[] paramValues = {infoArrayList.get(position).get("RecordNumber"),infoArrayList.get(position).get("BelongedTo")};
				try {
					// Both requests must succeed for true; an exception in either sends false.
					projectInfoArrayList = projectOverview.ProjectItem(paramNames, paramValues);
					UnitData = projectOverview.getPersonInfo(paramNames, paramValues);
					msg.what = 357;
					msg.obj = true;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 357;
					msg.obj = false;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	// 消息循环队列
	private Handler handler = new Handler() {
		// Runs on the main thread; what 2067 carries a search status and what 357 carries the
		// project detail outcome as a Boolean.
		public void handleMessage(Message msg) {
			if (msg.what == 2067) {
				lisi.setVisibility(View.GONE);
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if ((Integer) msg.obj == DATA_OK) {//做出相应的显示
					System.out.println("infoArrayList=="+infoArrayList);
					// A new adapter over the shared infoArrayList, with this activity as item
					// listener so a tap fetches that project's details.
					adapter = new SimpleAdapter(Search_dialog.this,infoArrayList, R.layout.search_item,new String[] {
									"RecordNumber", "ProjectName","ProjectAddress" }, new int[] {
									R.id.number, R.id.name, R.id.address });
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(Search_dialog.this);	//根据ID把每个的工程都进行显示
					System.out.println("加载到数据....");
				} else if ((Integer) msg.obj == NO_DATA) {
					NewToast.showMessage("无匹配数据");
				} else if ((Integer) msg.obj == NO_NETWORK) {
					NewToast.showMessage("网络连接异常");
				}
			} else if (msg.what == 357) {
				if (progressDialog.isShowing()) {//如果正在搜索就先取消对话框（动画）
					progressDialog.dismiss();
				}
				if ((Boolean) msg.obj) {
					//进行相应的跳转
					Bundle bundle = new Bundle();
					HashMap<String, String> data = new HashMap<String, String>();
					// Each pass writes the same keys, so with several items the map holds the last
					// one's values, and an empty list leaves it empty.
					for (int i = 0; i < projectInfoArrayList.size(); i++) {
						data.put("RecordNumber",projectInfoArrayList.get(i).RecordNumber);
						data.put("ProjectName",projectInfoArrayList.get(i).ProjectName);
						data.put("ProjectAddress",projectInfoArrayList.get(i).ProjectAddress);
						data.put("ProjectCategory",projectInfoArrayList.get(i).ProjectCategory);
						data.put("ProjectArea",projectInfoArrayList.get(i).ProjectArea);
						data.put("LongitudeCoordinate",projectInfoArrayList.get(i).LongitudeCoordinate);
						data.put("LatitudeCoordinate",projectInfoArrayList.get(i).LatitudeCoordinate);
						data.put("ProjectAcreage",projectInfoArrayList.get(i).ProjectAcreage);
						data.put("ProjectPrice",projectInfoArrayList.get(i).ProjectPrice);
						data.put("ProjectHierarchy",projectInfoArrayList.get(i).ProjectHierarchy);
						data.put("LastEditTime",projectInfoArrayList.get(i).LastEditTime);
					}
					
					// The HashMap and the ArrayList are Serializable, which lets them travel as
					// Bundle extras to ProjectInfoDialog.
					bundle.putSerializable("PrjInfo", data);
					bundle.putSerializable("Unit", UnitData);
					Intent intent = new Intent(Search_dialog.this,ProjectInfoDialog.class);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					// Shown when either detail request failed.
					NewToast.showMessage("连接服务器异常");
				}
			}
		}
	};
}
