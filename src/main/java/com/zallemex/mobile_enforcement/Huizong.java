/*
 * Fragment screen that gathers one project's inspection items for a chosen day into a collection
 * list and assigns notice numbers to each collected row. The user picks a record number or project
 * name, either from dropdowns fed by the background load in onResume or by typing, which is
 * resolved when the field loses focus, and picks a date; getCheckForm turns the two into the key
 * that filters every table query. Collecting downloads items first when online, or reads local
 * tables when offline, and each resulting row goes both into collectDatas, the list the adapter
 * shows, and into CollectPriContent. Generating numbers then fills AdviceNoteNo in memory, in
 * CollectPriContent and in DailyInspect, using server serials when online and random digits
 * offline. The flags isDownload and Is_GetNo block a repeated collection or a repeated number
 * generation until a new project, date or collection resets them.
 */
package com.zallemex.mobile_enforcement;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.zallemex.api.ApiGetWaterNum;
import com.zallemex.api.ApiUploadTypeAndNo;
import com.zallemex.db.DBManager;
import com.zallemex.dialog.BaseDialog;
import com.zallemex.dialog.BaseDialog.DialogItemClickListener;
import com.zallemex.entity.ProjectOverviewOperate;
import com.zallemex.entity.UserInfoNativeEntity;
import com.zallemex.mobile_en.R;
import com.zallemex.mobile_enforcement.MainActivity.MyOnTouchListener;
import com.zallemex.myadapter.MySimpleCollectAdapter;
import com.zallemex.network.NetWorkManager;
import com.zallemex.utils.NewToast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Random;

public class Huizong extends Fragment implements OnFocusChangeListener,MyOnTouchListener{
	
	/**
	 * Static, so every instance shares the views most recently found in init; getDeptNumber and
	 * getEntName read the record number through the class name rather than the instance.
	 */
	public static TextView number ;
	public static TextView proname ;
	private View down1 ;
	private View down2 ;
	private Button chooseTime ;
	/**
	 * check_time shows the chosen date; checkType holds the inspection type that is sent with each
	 * uploaded notice number.
	 */
	private TextView check_time,checkType = null;
	private ListView listView;
	private View v = null ;
	private Button collectBtn,createAdNoteNoBtn;
	private View returnhome ;
	/**
	 * Date parts behind getCheckForm, with mMonth 1-based (1..12); getCurrTime seeds them and the
	 * date picker overwrites them.
	 */
	private int mYear;
    private int mMonth;
    private int mDay;
    private String ProjectName ,RecordNumber ;
    private DBManager dbManager = null;
    /**
     * Replaced wholesale by MyAsyncTask on every resume; the dropdowns show at most its first six
     * entries.
     */
    private ArrayList<ProjectOverviewOperate.PrjMainInfo> prjMainInfos = new ArrayList<ProjectOverviewOperate.PrjMainInfo>();
    private ArrayList<HashMap<String,String>> datasArrayList = null;
	/**
	 * The adapter holds this same list object, so it is only changed in place (clear, add, put)
	 * and followed by notifyDataSetChanged, never reassigned.
	 */
	private ArrayList<HashMap<String,String>> collectDatas = new ArrayList<HashMap<String,String>>();
	private int Is_GetNo = 0 ;//通知书编号是否已获取，0--未获取，1--已获取
	private boolean isDownload = false ;//是否下载了明细条目，true--已下载
	private SharedPreferences sharedPreferences = null ;
	private ProgressDialog progressDialog = null ;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// The view is inflated once here with attachToRoot false, and onCreateView returns this
		// same instance each time.
		v= inflater.inflate(R.layout.collect, (ViewGroup) getActivity().findViewById(R.id.pages),false);
		// The order matters: init finds the views that getControl and getContent use, and
		// getContent fills mYear, mMonth and mDay, which getCheckForm needs.
		getFocus(v) ;
		((MainActivity)getActivity()).registerTouchListener(this);
		init();
        getControl();
	    getContent();

	}
	
	//获取焦点
	public void getFocus(View v){
			v.setFocusable(true);
			v.setFocusableInTouchMode(true);
			v.requestFocus();
	}
	
	private MySimpleCollectAdapter mySimpleCollectAdapter = null;
	
	private void getContent(){
		// Besides showing the text, getCurrTime stores today's year, month and day into the fields
		// behind the check form key.
		check_time.setText(getCurrTime());
	}
	
	private void init(){
		dbManager = new DBManager(getActivity());
		// These preferences supply UserFlag and BelongsDepartments for the permission check in the
		// collect button handler.
		sharedPreferences = getActivity().getApplicationContext().getSharedPreferences("itcast", Context.MODE_PRIVATE);
		number = (TextView) v.findViewById(R.id.number);
		proname = (TextView) v.findViewById(R.id.proname);
		down1 = v.findViewById(R.id.down1); 
		down2 = v.findViewById(R.id.down2); 
		check_time = (TextView) v.findViewById(R.id.check_time);
		chooseTime = (Button) v.findViewById(R.id.time_choose); 
		collectBtn = (Button) v.findViewById(R.id.collectBtn);
		checkType = (TextView) v.findViewById(R.id.check_type);
		createAdNoteNoBtn = (Button) v.findViewById(R.id.create_advice_note_no);
		listView = (ListView) v.findViewById(R.id.tab_list) ;
		returnhome = v.findViewById(R.id.return_lay);
		// inflast must come after listView is found, because it attaches the adapter to it.
		inflast();
	}
	
	private void getControl(){
    	chooseTime.setOnClickListener(new MyOnClickListener());
    	down1.setOnClickListener(new MyOnClickListener());
    	down2.setOnClickListener(new MyOnClickListener());
    	returnhome.setOnClickListener(new MyOnClickListener());
    	collectBtn.setOnClickListener(new MyOnClickListener());
    	createAdNoteNoBtn.setOnClickListener(new MyOnClickListener());
    	checkType.setOnClickListener(new MyOnClickListener());
    	
		// Typed record numbers or project names are resolved against ProjectOverview in
		// onFocusChange when the field loses focus.
		number.setOnFocusChangeListener(this);
		proname.setOnFocusChangeListener(this);

		// Touching the root view moves focus to it, so a focused text field loses focus and its
		// lookup runs; returning false leaves the event unconsumed.
		v.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				v.requestFocus();
				return false;
			}
		});
	}
	
	public String getCurrTime() {
	    final Calendar c = Calendar.getInstance();
	    mYear = c.get(Calendar.YEAR); // 获取当前年份
	    // Calendar.MONTH counts from 0, so adding 1 stores March as 3; the date picker is later
	    // given mMonth-1.
	    mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
	    mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
	    return mYear + "年" + mMonth + "月"+mDay+"日";
	}
	
	/**
	 * 获取当前是星期几与周一相差的天数
	 */
	public int getMondayPlus(){
        Calendar cd = Calendar.getInstance();
        int mondayPlus = 1;
        int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek == 1) {
         mondayPlus = -6;
        }else{
         mondayPlus = 2 - dayOfWeek;
        }
        return mondayPlus;
	}
	
	/**
	 * 获取n周周一
	 */
	public String getPreviousMonday(int week){
   		int mondayPlus = this.getMondayPlus();
   		GregorianCalendar currentDate = new GregorianCalendar();  
        currentDate.add(GregorianCalendar.DATE, week * 7 + mondayPlus);  
        Date monday = currentDate.getTime();
        DateFormat df=new SimpleDateFormat("yyyy-MM-dd");
        return df.format(monday);
	}
	
	
	/**
	 * 获取n周周日
	 */
	public String getPreviousSunday(int week){
   		int mondayPlus = this.getMondayPlus();
   		GregorianCalendar currentDate = new GregorianCalendar();  
        currentDate.add(GregorianCalendar.DATE, week * 7 + mondayPlus);
        // Moves a further seven days past the Monday that getPreviousMonday gives for the same
        // week argument.
        currentDate.add(GregorianCalendar.DATE, 7);
        Date sunday = currentDate.getTime();
        DateFormat df=new SimpleDateFormat("yyyy-MM-dd");
        return df.format(sunday);
	}
	
	//上传检查类型及通知书编码
	public void updateInsTypeAndNo(final String CheckFormNumber,final String EntCode,final String DailyInspectType,final String TZSNo){
		// Phone and password are read on the calling thread; the upload runs on a new thread whose
		// result is not reported back.
		UserInfoNativeEntity userInfoNativeEntity = new UserInfoNativeEntity(getActivity().getApplicationContext());
		final String[] paramNames={"MovePhone","UserPWD"};
		final String[] paramValues={userInfoNativeEntity.getMovePhone(),userInfoNativeEntity.getUserPWD()};
		new Thread(){
			public void run() {
				ApiUploadTypeAndNo apiUploadTypeAndNo = new ApiUploadTypeAndNo() ;
				apiUploadTypeAndNo.UploadTypeAndNo(paramNames,paramValues,CheckFormNumber,EntCode,DailyInspectType,TZSNo);
			};
		}.start();
	}
	
	
	//汇总本地单
	public void collectSelf(){
		// getCollectDatas only appends, so callers clear collectDatas first; the adapter is
		// notified only when rows were found.
		getCollectDatas();
		if(collectDatas.size() == 0){
			NewToast.showMessage("本地无汇总单");
		}else{
			mySimpleCollectAdapter.notifyDataSetChanged();
		}
	}
	
	
	//更新通知书编码到日常检查表
	public void updateDailyInspect(String TZSNo,String RecordNumber,String EntCode,String InspectType,String CheckFormNumber){
		// Rows are matched by record number, company, inspection type and check form. Every
		// matching row gets the same number.
		String sqlStr = String.format("update DailyInspect set TZSNo = '%s' where RecordNumber = '%s' and EntCode = '%s' and InspectType = '%s' and CheckFormNumber = '%s'", escapeSql(TZSNo),escapeSql(RecordNumber),escapeSql(EntCode),escapeSql(InspectType),escapeSql(CheckFormNumber));
		dbManager.execSQL(sqlStr);
	}
	
	//更新汇总信息的通知书编码
	public void updateCollectPriContent(String TZSNo,String RecordNumber,String EntCode,String InspectType,String CheckFormNumber){
		// Same row match as updateDailyInspect, but the number goes into the AdviceNoteNo column
		// of CollectPriContent.
		String sqlStr = String.format("update CollectPriContent set AdviceNoteNo = '%s' where RecordNumber = '%s' and EntCode = '%s' and InspectType = '%s' and CheckFormNumber = '%s'", escapeSql(TZSNo),escapeSql(RecordNumber),escapeSql(EntCode),escapeSql(InspectType),escapeSql(CheckFormNumber));
		dbManager.execSQL(sqlStr);
	}
	
	//获取通知书编码 
	public String getTZSNo(String type){
		// Type prefix + four-digit year + four random digits; a type getNoPR does not know yields
		// null, which string concatenation writes as the text "null".
		String TZSNo = getNoPR(type) + getCurYearStr() + getWaterFrom();
		System.out.println("TZSNo="+TZSNo);
		return TZSNo;
	}
	
	//获取0-9之间的随机数
	public int getNum(){
		int radom = (int)(Math.random()*10) ;
		// nextInt(10) gives 0..9 inclusive, and this value is the one returned.
		radom = new Random().nextInt(10);
		Log.w("mess", "radom="+radom);
		return radom;
	}
	
	//获取四位流水号
    public String getWaterFrom(){
    	// The digits are concatenated as text, so leading zeros stay: 0, 0, 3, 9 gives "0039";
    	// nothing checks the result against numbers already issued.
    	String waterFrom = getNum()+""+getNum()+""+getNum()+""+getNum();
    	Log.w("mess", "waterFrom="+waterFrom);
    	return waterFrom;
    }
	
	//根据所属部门获取部门标号
	public int getDeptNumber(){
		String[] datas = new String[]{"监督一科","监督二科","监督三科","监督四科","监督五科","监督六科"};
		int number = 0 ;
		String sqlStr = String.format("select BelongsDepartments from ProjectOverview where RecordNumber = '%s'", escapeSql(Huizong.number.getText().toString()));
		// Logs the RecordNumber field, which is not the value the query uses; the query reads the
		// number view.
		Log.w("mess", "RecordNumber="+RecordNumber);
		Cursor cursor = dbManager.rawQuery(sqlStr);
		cursor.moveToFirst();
		String BelongsDepartments = cursor.getString(cursor.getColumnIndex("BelongsDepartments"));
		for(int i = 0;i < datas.length;i++){
			if(BelongsDepartments.equals(datas[i])){
				number = i + 1 ;
				break ;
			}
		}
		return number;
	}
	
	//获取当前年份
	public String getCurYearStr(){
		int year = Calendar.getInstance().get(Calendar.YEAR);
		return year+"";
		
	}
	 
	
	//根据文件类型获取编号
	public String getNoPR(String type){
		// The two arrays are parallel: typeStr[i] maps to types[i]; type must be non-null because
		// equals is called on it.
		String[] types = new String[]{"CCTZ","YHTZ","TGTZ"};
		String[] typeStr = new String[]{"抽查记录","隐患通知","停工通知"};
		for(int i = 0;i < typeStr.length;i++){
			if(type.equals(typeStr[i])){
				return types[i];
			}
		}
		return null;
	}
	
	//获取可以汇总的条目
	public void  getCollectDatas(){
		String sqlStr = String.format("where %s = '%s' and flag = '%s' and %s= '1'","CheckFormNumber", escapeSql(getCheckForm()),"2","IsCollection");
		ArrayList<HashMap<String,String>> dailyInspectionDatas = dbManager.query("DailyInspect", DBManager.DailyInspect.columns, sqlStr);
		if(dailyInspectionDatas.size() != 0){
			// Record number and form number come from the first row and are reused for all rows;
			// every row shares the form number through the query filter.
			String readNum = dailyInspectionDatas.get(0).get("RecordNumber");
			String checkFN = dailyInspectionDatas.get(0).get("CheckFormNumber");
			for(int i= 0;i < dailyInspectionDatas.size();i++){
				HashMap<String,String> values = new HashMap<String,String>();
				String entCode = dailyInspectionDatas.get(i).get("EntCode");
				values.put("EnterpriseName", getEntName(entCode));
				values.put("InspectType", dailyInspectionDatas.get(i).get("InspectType"));
				values.put("InspectionNumber", getInpectionConNum(entCode,checkFN)+"");
				
				values.put("AdviceNoteType", getAdNoType(entCode,checkFN));
				// Left empty until the generate-number button fills it.
				values.put("AdviceNoteNo", "");
				values.put("RecordNumber", readNum);
				values.put("ProjectName", getPrjName(readNum));
				values.put("EntCode", dailyInspectionDatas.get(i).get("EntCode"));
				values.put("CheckFormNumber", checkFN);
				values.put("flag", "2");
				collectDatas.add(values);
				//将汇总的条目添加到数据库
				dbManager.insert("CollectPriContent", DBManager.CollectPriContent.columns, values);
			}
			
		}
	}
	
	//获取项目名称
	public String getPrjName(String RecordNumber){
		String sqlStr = String.format("select ProjectName from ProjectOverview where RecordNumber = '%s'", escapeSql(RecordNumber));
		Cursor cursor = dbManager.rawQuery(sqlStr);
		cursor.moveToFirst();
		return cursor.getString(cursor.getColumnIndex("ProjectName"));
	}
	
	//获取通知书类型
	public String getAdNoType(String EntCode,String checkFN){
		int type = 0,temp ;
		String[] data = new String[]{"抽查记录","隐患通知","停工通知"};
		String sqlStr = String.format("where EntCode = '%s' and flag = '2' and %s='1' and %s='%s'", escapeSql(EntCode),"IsCollection","CheckFormNumber",escapeSql(checkFN));
		ArrayList<HashMap<String,String>> inspectionConDatas = dbManager.query("NormLanInspection", DBManager.NormLanInspection.columns, sqlStr);
		for(int i = 0;i < inspectionConDatas.size();i++){
			int NormLanID = Integer.parseInt(inspectionConDatas.get(i).get("NormLanID"));
			temp = getTreatmentType(NormLanID);
			temp = temp - 1;
			if(type < temp){
				type = temp;
			}
		}
		return data[type] ;
	}
	
	//判断是否已汇总
	public boolean isCollection(){
		String checkFormNum = getCheckForm();
		String sqlStr = String.format("where %s = '%s'","CheckFormNumber",escapeSql(checkFormNum));
		ArrayList<HashMap<String,String>> datas = dbManager.query("CollectPriContent", DBManager.CollectPriContent.columns, sqlStr);
		if(datas.size() > 0){
			return true ;
		}
		return false;
	}
	
	
	//获取处罚类型
	public int getTreatmentType(int id){
		int type = 0 ;
		try {
			String sqlStr = String.format("select * from NormLanContent where _id = '%d'", id);
			Cursor cursor = dbManager.rawQuery(sqlStr);
			cursor.moveToFirst();
			type = cursor.getInt(cursor.getColumnIndex("TreatmentType"));
			cursor.close();
		} catch (Exception e) {
		}
		return type;
	}
	//获取检查内容条数
	public int getInpectionConNum(String EntCode,String checkFN){
		String sqlStr = String.format("select * from NormLanInspection where EntCode = '%s' and flag = '2' and %s='1' and %s='%s'",escapeSql(EntCode),"IsCollection","CheckFormNumber",escapeSql(checkFN));
		Cursor cursor = dbManager.rawQuery(sqlStr);
		cursor.moveToFirst();
		return cursor.getCount();
	}
	
	//获取企业名称
	public String getEntName(String EntCode){
		String entName = null ;
		try {
			String sqlStr = String.format("select * from EnterpriseProject where OrganizationCode = '%s' and RecordNumber = '%s'",escapeSql(EntCode),escapeSql(Huizong.number.getText().toString()));
			Log.w("mess", "RecordNumber="+RecordNumber);
			Cursor cursor = dbManager.rawQuery(sqlStr);
			cursor.moveToFirst();
			entName = cursor.getString(cursor.getColumnIndex("EnterpriseName"));
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entName;
	}
	
	
	/**
	 * Zero-pads month and day to two digits and joins them with the year and record number: month
	 * 3 and day 5 give "year-03-05_" followed by the record number.
	 */
	private String getCheckForm(){
		String RecordNum = number.getText().toString();
		String checkFormNum = null ;
		String timeStr = null ;
		String mon = null ;
		String day = null ;
		if(mMonth <= 9){
			mon  = "0"+mMonth;
		}else{
			mon  = mMonth+"";
		}
		if(mDay <= 9 ){
			day  = "0"+mDay;
		}else{
			day  = mDay+"";
		}
		timeStr = String.valueOf(mYear) +"-"+mon+"-"+day;	
		checkFormNum = String.format("%s_%s", timeStr,RecordNum);
		return checkFormNum ;
	}

	//转义SQL字符串中的单引号
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}

	private void inflast(){
    	// The key array maps by position to the view id array; the adapter keeps a reference to
    	// collectDatas rather than a copy.
    	mySimpleCollectAdapter = new MySimpleCollectAdapter(getActivity().getApplicationContext(), collectDatas, R.layout.collect_item, 
                new String[]{"InspectType","EnterpriseName","InspectionNumber","AdviceNoteType","AdviceNoteNo"},
                new int[]{R.id.inspection_object,R.id.enterprise_name,R.id.inspection_number,R.id.advice_note_type,R.id.advice_note_no});
    	listView.setAdapter(mySimpleCollectAdapter);
    	mySimpleCollectAdapter.activity = getActivity();
    	
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	// The view outlives its container because it was inflated in onCreate; when the fragment
    	// view is recreated, the old parent's children are removed so the same view can be
    	// attached again.
    	ViewGroup vg = (ViewGroup)v.getParent() ;
    	if(vg != null)
    	vg.removeAllViewsInLayout() ;
    	
        return this.v ;
    } 
    
    
    @Override
    public void onResume() {
    	super.onResume();
    	// Reloads the nearby project list on every resume, off the main thread.
    	MyAsyncTask myAsyncTask = new MyAsyncTask() ;
    	myAsyncTask.execute("");
    }
    class MyAsyncTask extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... params) {
			ProjectOverviewOperate projectOverviewOperate = new ProjectOverviewOperate(getActivity()) ;
			// Replaces prjMainInfos from the background thread; with no onPostExecute, the new
			// list is only seen when a dropdown is opened later.
			prjMainInfos = projectOverviewOperate.getNearbyProject() ;
			return null;
		}
    	
    }
    
    

	@Override
	public void onTouchEvent(MotionEvent event) {  
		// Hides the soft keyboard for whichever of the two text fields holds focus.
		InputMethodManager im =  (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(number.hasFocus()){
			 System.out.println("number.hasFocus()***881");
			im.hideSoftInputFromWindow(number.getWindowToken(), 0);
		}
		if(proname.hasFocus()){
			System.out.println("proname.hasFocus()***885");
			im.hideSoftInputFromWindow(proname.getWindowToken(), 0);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(R.id.number == v.getId()){
			System.out.println("R.id.down1 == v.getId()************894");
			
			if(hasFocus){
				// Writes the same text back; the content does not change on gaining focus.
				number.setText(number.getText());
			}else{
				// On losing focus an empty field does nothing; otherwise an unknown record number
				// clears both fields and a known one fills in the project name.
				if(!dbManager.TableConIsExisit("ProjectOverview")){
					NewToast.showMessage("请更新项目基本信息！");
				}else if(!number.getText().toString().equals("")){
	    			String sql = "where RecordNumber ='"+escapeSql(number.getText().toString())+"'";
	    			datasArrayList = dbManager.query("ProjectOverview", DBManager.PrjBaseInfo.columns, sql);
	    			if(datasArrayList.size() == 0){
	    				NewToast.showMessage("未找到该备案号");
	    				number.setText("");
	    				proname.setText("");
	    			}else{
	    				ProjectName = datasArrayList.get(0).get("ProjectName");
	    				number.setText(number.getText().toString());
	    				proname.setText(ProjectName);
	    			}

				}
			}
		}else if(R.id.proname == v.getId()){
			System.out.println("R.id.down2 == v.getId()************894");
			if(hasFocus){
				proname.setText(proname.getText());
			}else{
				// Same pattern keyed by project name: the first match fills in the record number,
				// and no match clears both fields.
				if(!dbManager.TableConIsExisit("ProjectOverview")){
					NewToast.showMessage("请更新项目基本信息！");
				}else if(!proname.getText().toString().equals("")){
	    			String sql = "where ProjectName ='"+escapeSql(proname.getText().toString())+"'";
	    			datasArrayList = dbManager.query("ProjectOverview", DBManager.PrjBaseInfo.columns, sql);
	    			if(datasArrayList.size() == 0){
	    				NewToast.showMessage("未找到该备案号");
	    				number.setText("");
	    				proname.setText("");
	    			}else{
	    				RecordNumber = datasArrayList.get(0).get("RecordNumber");
	    				number.setText(RecordNumber);
	    			}
				}
			}
		}
	}
    
    /**
     * One listener for every clickable view, choosing by id; any other id, such as the return
     * layout, switches the pager to page 0.
     */
    class MyOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			 if(v.getId() == R.id.time_choose){
	    			DatePickerDialog dialog = new DatePickerDialog(
	    					getActivity(),new MyOnDateSetListener(),mYear, mMonth-1, mDay);
			        dialog.show();//显示日期选择对话框
			 }else if(R.id.check_type == v.getId()){
				 final String[] datas = new String[]{"日常检查","开工条件检查","三方行为考核","冲洗围挡验收","标化达标","文明措施费考评","复工复查","投诉处理","科室督查","领导督查","其它"};
	    		BaseDialog dialog = new BaseDialog(getActivity()) ;
	    		// Height is 55 per entry, so the dialog grows with the number of types.
	    		dialog.setXYWH(104, 298, 150, datas.length * 55);
	    		dialog.setAdapter(datas);
	    		dialog.setDialogOnItemClickListener(new DialogItemClickListener() {
					
					@Override
					public void onItemClick(int position) {
						// The choice is only stored as text here; it is read when notice numbers
						// are uploaded.
						checkType.setText(datas[position]);
					}
				});
	    		dialog.show();
	    	}else if(v.getId() == R.id.collectBtn){//汇总
	    		try {
					// Checks run in order: a record number is set, this date and record number are
					// not yet collected, and the user may collect, then the local state is reset
					// and items are loaded.
					String num = number.getText().toString();
					if(num.equals("")){
						NewToast.showMessage("请选择汇总对象");
						Log.w("mess", "Number="+num);
					}else if(isCollection()){
						NewToast.showMessage("该项目已汇总，请勿重复汇总");
					}else{
						String sql = "where RecordNumber ='"+escapeSql(num)+"'";
		    			ArrayList<HashMap<String, String>> data = dbManager.query("ProjectOverview", DBManager.PrjBaseInfo.columns, sql);
		    			//判断汇总权限
		    			if(sharedPreferences.getInt("UserFlag", 0) == 1 && data.get(0).get("BelongsDepartments").equals(sharedPreferences.getString("BelongsDepartments", ""))){
		    					//从服务器下载条目数据
		   	    			if(isDownload){
		   						NewToast.showMessage("请选择汇总对象");
		   					}else{
		   						// Resetting Is_GetNo allows numbers to be generated for the new
		   						// rows.
		   						Is_GetNo = 0 ;
		   						collectDatas.clear();
		   						isDownload = true ;
		   			    		//网络已连接
		   			    		if(NetWorkManager.isNetworkConnected(getActivity().getApplicationContext())){
		   			    			downloadAllConOnline();
		   			    		}else{//网络未连接
		   			    			NewToast.showMessage("无网络连接,汇总本地单");
		   			    			collectSelf() ;
		   			    		}
		   					}  
		    			}else{
		    					NewToast.showMessage("对不起，您不是该项目的主检人，不能汇总");
		    			}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
	    	}else if(v.getId() == R.id.down1){
	    		if(!dbManager.TableConIsExisit("ProjectOverview")){
					NewToast.showMessage("请更新项目基本信息！");
				}else if(!dbManager.TableConIsExisit("NormLanMainPart")){
					NewToast.showMessage("请更新大类！");
				}else{
		    		dealDown1();
				}
	    	}else if(v.getId() == R.id.down2){
	    		if(!dbManager.TableConIsExisit("ProjectOverview")){
					NewToast.showMessage("请更新项目基本信息！");
				}else if(!dbManager.TableConIsExisit("NormLanMainPart")){
					NewToast.showMessage("请更新大类！");
				}else{
		    		dealDown2();
				}
	    	}else if(v.getId() == R.id.create_advice_note_no){//生成通知书编码
	    		if(collectDatas.size() == 0){
	    			NewToast.showMessage("无汇总内容");
	    		}else if(Is_GetNo == 1){//已生成通知编号
	    			NewToast.showMessage("已生成通知书编号");
	    		}else {
					// Set before any work, so a second tap is refused even while the online
					// request is still running.
					Is_GetNo = 1;
						// Offline branch: each row gets a random serial and both tables are
						// updated, but nothing is uploaded.
						if(!NetWorkManager.isNetworkConnected(getActivity().getApplicationContext())){
		    			//生成通知书编码
						for(int i = 0;i < collectDatas.size();i++){
							String AdNoteType = collectDatas.get(i).get("AdviceNoteType");
							String TZSNo = getTZSNo(AdNoteType);
							//更新汇总数据集
							collectDatas.get(i).put("AdviceNoteNo", TZSNo);
							updateCollectPriContent(TZSNo, collectDatas.get(i).get("RecordNumber"), collectDatas.get(i).get("EntCode"), collectDatas.get(i).get("InspectType"), collectDatas.get(i).get("CheckFormNumber"));
							updateDailyInspect(TZSNo, collectDatas.get(i).get("RecordNumber"), collectDatas.get(i).get("EntCode"), collectDatas.get(i).get("InspectType"), collectDatas.get(i).get("CheckFormNumber"));
						}
						mySimpleCollectAdapter.notifyDataSetChanged();
						}else{
						// Types and the row count are captured before the thread starts, so the
						// worker does not read collectDatas.
						final String[] noteTypes = new String[collectDatas.size()];
						for(int i = 0;i < collectDatas.size();i++){
							String AdNoteType = collectDatas.get(i).get("AdviceNoteType");
							noteTypes[i] = AdNoteType;
						}
						final int num = collectDatas.size();
						// Created on the main thread during the click, so handleMessage runs there
						// and may change collectDatas and the adapter.
						final Handler handler = new Handler(){
			    					@Override
			    					public void handleMessage(Message msg) {
			    						if(msg.what == 0x235){
			    							String[] waterNums = msg.getData().getStringArray("waterNum");
			    							
			    							for(int i = 0;i < num;i++){
			    								String TZSNo ;
			    								// A null serial from the server falls back to a
			    								// random one; waterNums[i] is matched to
			    								// collectDatas row i by index.
			    								if(waterNums[i] == null){
			    									TZSNo = getTZSNo(noteTypes[i]);
			    								}else{
			    									TZSNo = getNoPR(noteTypes[i])+getCurYearStr()+waterNums[i];
			    								}
			    								//更新汇总数据集
			    								collectDatas.get(i).put("AdviceNoteNo", TZSNo);
			    								updateCollectPriContent(TZSNo, collectDatas.get(i).get("RecordNumber"), collectDatas.get(i).get("EntCode"), collectDatas.get(i).get("InspectType"), collectDatas.get(i).get("CheckFormNumber"));
			    								updateDailyInspect(TZSNo, collectDatas.get(i).get("RecordNumber"), collectDatas.get(i).get("EntCode"), collectDatas.get(i).get("InspectType"), collectDatas.get(i).get("CheckFormNumber"));
			    								// Online results are also uploaded per row together
			    								// with the inspection type text shown in checkType.
			    								updateInsTypeAndNo(collectDatas.get(i).get("CheckFormNumber"), collectDatas.get(i).get("EntCode"), checkType.getText().toString(), TZSNo);
			    							}
			    							mySimpleCollectAdapter.notifyDataSetChanged();
			    						}
			    					}
			    				};
		    			new Thread(){
		    					public void run() {
									UserInfoNativeEntity userInfoNativeEntity = new UserInfoNativeEntity(
											getActivity().getApplicationContext());
									final String[] paramNames = { "MovePhone",
											"UserPWD" };
									final String[] paramValues = {
											userInfoNativeEntity.getMovePhone(),
											userInfoNativeEntity.getUserPWD() };
									
									Message msg = new Message();
									msg.what = 0x235 ;
									//生成通知书编码
									String[] waterNum = new String[num];
									for(int i = 0;i < num;i++){
										ApiGetWaterNum apiGetWaterNum = new ApiGetWaterNum();
										// One server request per row, each with the type prefix
										// and the department number from getDeptNumber.
										waterNum[i] = apiGetWaterNum.GetWaterNumber(paramNames, paramValues, getNoPR(noteTypes[i]), getDeptNumber()+"");
									}		
									Bundle bundle = new Bundle() ;
									bundle.putStringArray("waterNum", waterNum);
			    					msg.setData(bundle);
			    					handler.sendMessage(msg);
		    					};
		    			}.start();
		    			}
				}
	    	}else {
	        	MainActivity.pages.setCurrentItem(0);
	        }
    	}
    	
    	public void dealDown2(){
    		String[] datas ;
    		// Shows at most the first six project names; since the entries are built in list
    		// order, the clicked position indexes prjMainInfos directly.
    		if(prjMainInfos.size() <= 6){
    			datas = new String[prjMainInfos.size()];
	    		for(int i = 0;i < prjMainInfos.size();i++){
	    			datas[i] = prjMainInfos.get(i).prjName;
	    		}
    		}else{
    			datas = new String[6];
    			for(int i = 0;i < 6;i++){
    				datas[i] = prjMainInfos.get(i).prjName;
    			}
    		}
    		BaseDialog dialog = new BaseDialog(getActivity()) ;
    		dialog.setXYWH(418, 147, 350, datas.length * 55);
    		dialog.setAdapter(datas);
    		dialog.setDialogOnItemClickListener(new DialogItemClickListener() {
				
				@Override
				public void onItemClick(int position) {
					// Picking a project clears isDownload so that it can be collected, and fills
					// both text fields and both name fields.
					isDownload = false;
					number.setText(prjMainInfos.get(position).recoderNum);
					proname.setText(prjMainInfos.get(position).prjName);
					RecordNumber = prjMainInfos.get(position).recoderNum;
					ProjectName = prjMainInfos.get(position).prjName;
				}
			});
    		dialog.show();
    	}
    	
    	/**
    	 * Same as dealDown2, listing record numbers in a narrower dialog at another position.
    	 */
    	public void dealDown1(){
    		String[] datas ;
    		if(prjMainInfos.size() <= 6){
    			datas = new String[prjMainInfos.size()];
	    		for(int i = 0;i < prjMainInfos.size();i++){
	    			datas[i] = prjMainInfos.get(i).recoderNum;
	    		}
    		}else{
    			datas = new String[6];
    			for(int i = 0;i < 6;i++){
    				datas[i] = prjMainInfos.get(i).recoderNum ;
    			}
    		}
    		BaseDialog dialog = new BaseDialog(getActivity()) ;
    		dialog.setXYWH(83, 147, 220, datas.length * 55);
    		dialog.setAdapter(datas);
    		dialog.setDialogOnItemClickListener(new DialogItemClickListener() {
				
				@Override
				public void onItemClick(int position) {
					isDownload = false;
					number.setText(prjMainInfos.get(position).recoderNum);
					RecordNumber = prjMainInfos.get(position).recoderNum;
					proname.setText(prjMainInfos.get(position).prjName);
					ProjectName = prjMainInfos.get(position).prjName;
				}
			});
    		dialog.show();
    	}
    	
    }

    
    class MyOnDateSetListener implements OnDateSetListener{

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			// Stores the month 1-based to match getCurrTime; changing the date changes the check
			// form key and clears isDownload.
			mMonth = monthOfYear + 1;
			mDay = dayOfMonth;
			check_time.setText(mYear + "年" + mMonth + "月"+mDay+"日");
			isDownload = false;
		}
		
	}



	private boolean prjExist(String RecordNumber){
		boolean isExist = false ;
		String sqlStr = String.format("select *from ProjectOverview where RecordNumber = '%s'", escapeSql(RecordNumber));
		Cursor cursor = dbManager.rawQuery(sqlStr);
		// Any row counts as existing.
		if(cursor.getCount() >= 1){
			isExist = true ;
		}
		return isExist;
	}
	
	private void downloadAllConOnline(){
		try {
			String RecordNumber = number.getText().toString();
			if(RecordNumber.equals("")){
				NewToast.showMessage("请选择备案号");
			}else if(!prjExist(RecordNumber)){
				NewToast.showMessage("该项目不存在");
			}else{
				String CheckForm = getCheckForm();
				// Deletes all of this record number's collected item, daily and photo rows with
				// flag '2', across every date, and this form's CollectPriContent rows, so the
				// download and getCollectDatas do not leave duplicates.
				String sqlStr = String.format("delete from NormLanInspection where RecordNumber = '%s' and flag = '2' and %s = '1'", escapeSql(RecordNumber),"IsCollection");
				dbManager.execSQL(sqlStr);
				
				String sqlStr1 = String.format("delete from DailyInspect where RecordNumber = '%s' and flag = '2' and %s = '1'", escapeSql(RecordNumber),"IsCollection");
				dbManager.execSQL(sqlStr1);
				
				String sqlStr2 = String.format("delete from NormLanPhoto where RecordNumber = '%s' and flag = '2' and %s = '1'", escapeSql(RecordNumber),"IsCollection");
				dbManager.execSQL(sqlStr2);
				
				String sqlStr3 = String.format("delete from %s where %s = '%s'", "CollectPriContent","CheckFormNumber",escapeSql(CheckForm));
				dbManager.execSQL(sqlStr3);
				
				final Handler handler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						// On success the list is rebuilt from the freshly downloaded local rows;
						// the progress dialog is dismissed in both branches.
						boolean isSuccess = msg.getData().getBoolean("isSuccess");
						if(isSuccess){
							getCollectDatas();
							mySimpleCollectAdapter.notifyDataSetChanged();
							progressDialog.dismiss();
						}else{
							progressDialog.dismiss();
							NewToast.showMessage("无汇总内容,请确定是否上传至服务器");
						}
					}
				};
				
				new Thread(){
					public void run() {
						String CheckForm = getCheckForm();
						Message msg = new Message();
						msg.what = 0x123 ;
						Bundle bundle = new Bundle();
						// CollectBill is built with the application context and its context field
						// is set before the static download calls.
						CollectBill collectBill = new CollectBill(getActivity().getApplicationContext());
						collectBill.context = getActivity().getApplicationContext() ;
						// All three downloads run in sequence; success requires all three to
						// return true.
						boolean flag1 = CollectBill.DownloadDailyInspect.dowmload(CheckForm);
						boolean flag2 = CollectBill.DownloadNormLanInspection.dowmload(CheckForm);
						boolean flag3 = CollectBill.DownloadNormLanPhoto.dowmload(CheckForm);
						
						if(flag1 && flag2 && flag3){
							bundle.putBoolean("isSuccess", true);
						}else{
							bundle.putBoolean("isSuccess", false);
						}
						msg.setData(bundle);
						handler.sendMessage(msg); 
					};
				}.start();
				
				// Shown after the worker starts and not cancelable, so only the handler's dismiss
				// closes it.
				progressDialog = new ProgressDialog(getActivity());
				progressDialog.setMessage("正在更新，请稍等.....");
			    progressDialog.setCancelable(false);
			    progressDialog.show();
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
