/*
 * Shows one billing record's rectification items from the local database and uploads them, with
 * their photos and daily-inspection rows, to the server. onCreate inflates the layout once and
 * reads the user's credentials. onResume then loads the newest billing record with flag 1, fills
 * the header through showBillInfo, builds itemContentsList in getContent and binds it in
 * inflatList. The upload button and row clicks start worker threads that call uploadDailyInspect
 * and uploadAllContent. Each thread posts its result to handler as message 291 with the row
 * position, and handler updates that row's state and icon, counts successes in UPLOAD_FINISH_NUM
 * and opens the completion dialog when the count reaches the list size. The DailyInspect,
 * NormLanInspection and NormLanPhoto steps write the outcome to IsUpLoad, and the two NormLan
 * steps also move flag from 2 to 3 on success.
 */
package com.zallemex.mobile_enforcement;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.zallemex.api.ApiDailyInspect;
import com.zallemex.api.ApiNormLanInspection;
import com.zallemex.api.ApiNormLanPhoto;
import com.zallemex.api.ApiUpdateEndTime;
import com.zallemex.api.ApiUploadPartAndTime;
import com.zallemex.api.ApiUploadPic;
import com.zallemex.db.DBManager;
import com.zallemex.dialog.BaseDialog;
import com.zallemex.entity.UserInfoNativeEntity;
import com.zallemex.myadapter.MySimpleUploadAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Upload_fragment extends Fragment
{
	/**
	 * Root view inflated once in onCreate and returned again by every onCreateView call, so the
	 * widget fields below stay bound when the fragment's view is recreated.
	 */
	private View             v;
	private TextView         checkTimeTextView                   = null;
	private TextView         checkPeopleName                     = null;
	private TextView         recordNumberTextView                = null;
	private TextView         prjNameTextView                     = null;
	private ListView         itemListView                        = null;
	private View             project                             = null;
	private Button           startUpload;
	private View             returnhome;
	private MySimpleUploadAdapter adapter                              = null;
	private DBManager        dbManager                           = null;
	/**
	 * Rows of BillingInfo with flag 1, newest _id first; loaded in getBillingInfo and also used as
	 * the item list of the chooser dialog.
	 */
	private List<HashMap<String, String>> billingLists                        = null;
	/**
	 * One map per NormLanInspection row of the shown record: display keys for the adapter, plus
	 * CheckFormNumber, CheckGUID and state, which the upload code reads and the handler updates.
	 */
	private List<HashMap<String, Object>> itemContentsList                    = new ArrayList<HashMap<String, Object>>();
	private String           recordNumberString                  = null;
	/**
	 * Credential names and values, filled in init and passed unchanged to every server API call.
	 */
	private String[]             paramNames                          = new String[2];
	private String[]             paramValues                         = new String[2];
	/**
	 * User name written as the uploader field of each photo record.
	 */
	private String           uploadPreName                       = null;
	private String           CheckFormNumber                     = null;
	/**
	 * Number of rows in itemContentsList whose state is success; counted in getContent and raised
	 * by the handler. When it equals the list size, uploading counts as finished, which also holds
	 * for an empty list since 0 equals 0.
	 */
	private int              UPLOAD_FINISH_NUM                   = 0;
	/**
	 * The four status codes are stored both in the IsUpLoad column and in each row's state.
	 * MyOnItemClickListener parses state as an int and switches on 1 to 4, so these must stay
	 * these numeric strings.
	 */
	private String           IS_NOT_UPLOAD                       = "1";                                 //未上传

	private String           IS_UPLOADING                        = "2";                                 //正在上传
	
	private String           IS_UPLOAD_FAIL                      = "3";                                 //上传失败

	private String           IS_UPLOAD_SUCCESS                   = "4";                                 //上传成功
	
	/**
	 * Set true by the handler once every row has succeeded, and reset when another record is
	 * chosen.
	 */
	private boolean          isAllFinish                         = false;
	
	/**
	 * The view is built here rather than in onCreateView so it is made only once. init must run
	 * before any upload, since it fills the credentials.
	 */
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// The pages container only supplies layout parameters; attachToRoot is false, so the view
		// is attached only when onCreateView returns it.
		v = inflater.inflate(com.zallemex.mobile_en.R.layout.upload, (ViewGroup)getActivity().findViewById(com.zallemex.mobile_en.R.id.pages), false);
		init();
		getControl();
	}
	public void init()
	{
		/**
		 *获取上传人的号码、密码和用户名
		 */
		UserInfoNativeEntity userInfoNativeEntity = new UserInfoNativeEntity(getActivity()
		.getApplicationContext());
		paramNames[0] = "MovePhone";
		paramNames[1] = "UserPWD";
		paramValues[0] = userInfoNativeEntity.getMovePhone();
		paramValues[1] = userInfoNativeEntity.getUserPWD();
		uploadPreName = userInfoNativeEntity.getUserName();
	}
	/**
	 * Finds the widgets in v and wires listeners: the return and upload views share
	 * MyOnClickListener, and the project and record-number fields open the chooser dialog.
	 */
	public void getControl()
	{
		checkTimeTextView  = (TextView) v.findViewById(com.zallemex.mobile_en.R.id.billingtime);
		checkPeopleName    = (TextView) v.findViewById(com.zallemex.mobile_en.R.id.personnumber);
		recordNumberTextView = (TextView) v.findViewById(com.zallemex.mobile_en.R.id.remarknumber);
		prjNameTextView    = (TextView) v.findViewById(com.zallemex.mobile_en.R.id.projectnumber);
		itemListView       =  (ListView) v.findViewById(com.zallemex.mobile_en.R.id.tab_list);
		project            =  v.findViewById(com.zallemex.mobile_en.R.id.project);
		startUpload        = (Button) v.findViewById(com.zallemex.mobile_en.R.id.start_upload);
		returnhome = v.findViewById(com.zallemex.mobile_en.R.id.return_lay);
		
		returnhome.setOnClickListener(new MyOnClickListener());
		startUpload.setOnClickListener(new MyOnClickListener());
		project.setOnClickListener(new MyDialogOnClickListener());
		recordNumberTextView.setOnClickListener(new MyDialogOnClickListener());
	}
	
	/**
	 * Copies one billingLists entry to the header and stores RecordNumber and CheckFormNumber,
	 * which getContent and the upload APIs read later; position must lie within billingLists.
	 */
	private void showBillInfo(int position)
	{	
		checkTimeTextView.setText(billingLists.get(position).get("BillingTime"));
		checkPeopleName.setText(billingLists.get(position).get("CheckUser"));
		prjNameTextView.setText(billingLists.get(position).get("ProjectName"));
		recordNumberString = billingLists.get(position).get("RecordNumber");
		recordNumberTextView.setText(recordNumberString);
		CheckFormNumber    = billingLists.get(position).get("CheckFormNumber");
	}
	
	/**
	 * Creates a new adapter over itemContentsList on each call, mapping the six keys in order to
	 * the six row views. Later state changes reach the screen through notifyDataSetChanged in the
	 * handler.
	 */
	public void inflatList()
	{
		adapter = new MySimpleUploadAdapter
		(getActivity().getApplicationContext(), 
				itemContentsList,
				com.zallemex.mobile_en.R.layout.uploaditem,
				new String[] {"xuhao", "BillingObject", "NewContent", "TreatmentType","NumberPicture","UploadStatePic"},
				new int[] {com.zallemex.mobile_en.R.id.xuhao, com.zallemex.mobile_en.R.id.billingobject,
						com.zallemex.mobile_en.R.id.problem, com.zallemex.mobile_en.R.id.dealresult,
						com.zallemex.mobile_en.R.id.remark, com.zallemex.mobile_en.R.id.caozuo});
		adapter.activity = getActivity();
		itemListView.setAdapter(adapter);
		itemListView.setOnItemClickListener(new MyOnItemClickListener());
	}
	
	/**
	 * 上传照片
	 */
	public boolean uploadPic(String CheckGUID)
	{
		// Sends the image file behind each NormLanPhoto row of this CheckGUID. The query has no
		// flag filter, so it also matches photos of rows already marked sent. With no rows the
		// result is true.
		boolean isSuccess = true;
		String sqlStr = String.format("select ImgURL from NormLanPhoto where CheckGUID = '%s'",
										CheckGUID);
		Cursor cursor = dbManager.rawQuery(sqlStr);
		cursor.moveToFirst();
		if(cursor.getCount() == 0)
		{
			return true;
		}
		for (int i = 0; i < cursor.getCount(); i++) 
		{
			ApiUploadPic apiUploadPic = new ApiUploadPic();
			// Every photo is sent, and any one that fails makes the result false.
			isSuccess = apiUploadPic.uploadPic(cursor.getString(cursor.getColumnIndex("ImgURL"))) && isSuccess;
			cursor.moveToNext();
		}
		return isSuccess;
	}
	
	/**
	 * 上传所有内容
	 */
	public boolean uploadAllContent(String CheckFormNumber,String CheckGUID)
	{
		// Runs three steps in this order: image files, then the inspection record, then the photo
		// records. Each call sits to the left of &&, so every step runs even after an earlier one
		// failed, and the result is true only if all three succeed.
		boolean isSuccess = true;
		isSuccess = uploadPic(CheckGUID);
		isSuccess = uploadNormLanInspection(CheckGUID) && isSuccess;
		isSuccess = uploadNormLanPhoto(CheckGUID) && isSuccess;
		return isSuccess;
	}
	/* 
	 * InspectType 检查类型： String; 
	 * InspectUserID 检查人员： String; 
	 * InspectDept 检查部门： String; 
	 * TZSNo 通知书编号： String;
	 * DailyInspectMans 日常监察人员：String 
	 * InspectDateTime 检查时间：String;
	 * InspectPart 检查位置： String; 
	 * EntCode 企业编码：String; 
	 * CheckFormNumber检查表号：String; 
	 */
	/**
	 * 上传DailyInspect表
	 */
	@SuppressLint("DefaultLocale")
	public boolean uploadDailyInspect(String CheckFormNumber)
	{	
		// Only DailyInspect rows with flag 2 for this check form are sent; finding none means
		// there is nothing to do and counts as success.
		String additionSqlStr = String.format("where CheckFormNumber = '%s' and flag = '%d'", CheckFormNumber,2);
		List<HashMap<String, String>> contents = dbManager.query("DailyInspect", DBManager.DailyInspect.columns, additionSqlStr);
	
		if(contents.size()==0)
			return true;
	     //create String sb to be used to send Api
		StringBuilder sb = new StringBuilder();
		// Each row becomes nine comma-separated fields ending in a semicolon, starting with
		// CheckFormNumber and ending with DailyInspectMans. Two rows give two such records back to
		// back. A null field is appended as the text null.
		for(int i = 0;i<contents.size();i++)
		{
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
	
		//send
		ApiDailyInspect apiDailyInspect = new ApiDailyInspect();
		// The record number sent is the one the header last took from showBillInfo.
		boolean isSuccess = apiDailyInspect.DailyInspectAdd(paramNames, paramValues,recordNumberString,res,getActivity());
		
		if (isSuccess)
		{
			// The status update covers every DailyInspect row with this CheckFormNumber, not only
			// the flag 2 rows just sent, and flag itself stays at 2 here.
			String sql = String.format("update %s set %s = '%s' where %s = '%s'",
					"DailyInspect",
					"IsUpLoad",
					IS_UPLOAD_SUCCESS,
					"CheckFormNumber",
					CheckFormNumber);
			dbManager.execSQL(sql);
		}else
		{
			String sql = String.format("update %s set %s = '%s' where %s = '%s'",
					"DailyInspect",
					"IsUpLoad",
					IS_UPLOAD_FAIL,
					"CheckFormNumber",
					CheckFormNumber);
			dbManager.execSQL(sql);
		}
		
		// After a successful send, each row's closing date is worked out by getEndTime and sent on
		// its own thread. Those results are not checked and do not change the return value.
		if(isSuccess)
		{	
			//改变结案时间
			for (int i = 0; i < contents.size(); i++)
			{
				// Copied into final locals so the anonymous thread can capture them.
				final String checkNum=CheckFormNumber;
				final String entCode=contents.get(i).get("EntCode");
				String InspectDateTime = contents.get(i).get("InspectDateTime");
				try 
				{
					final String endTime = getEndTime(InspectDateTime, CheckFormNumber,
							entCode);
					new Thread(){
						public void run()
						{
							ApiUploadPartAndTime apiUploadPartAndTime=new ApiUploadPartAndTime();
							apiUploadPartAndTime.UploadPartAndTime(paramNames, paramValues, 
									checkNum,
									entCode, 
									endTime,
									"", 
									"");
						}
					}.start();	
				} catch (ParseException e)
				{
					// A date that cannot be parsed skips that row's end-time upload and leaves the
					// return value unchanged.
					e.printStackTrace();
				}
			}
		}
		return isSuccess;
	}
	/*
	 * 根据数据库中整改项的最大处理类型计算结案时间
	 */
	public String getEndTime(String InspectDateTime,String checkFormNum,String entCode) throws ParseException
	{
		// Computes the closing date as the inspection date plus a delay set by the highest
		// TreatmentType among this check form's items for this company. Returns null when the date
		// is null or no item matches.
		if(InspectDateTime==null)
			return null;
		// parse reads only the leading yyyy-MM-dd part, so trailing time text is ignored; text
		// that does not start with a date throws ParseException to the caller.
		SimpleDateFormat format2=new SimpleDateFormat("yyyy-MM-dd");
		Date date=format2.parse(InspectDateTime);    
		int TreatmentType;
		String sqlStr = String.format("select NormLanContent.TreatmentType from NormLanContent,NormLanInspection where NormLanContent._id=NormLanInspection.NormLanID and CheckFormNumber='%s' and EntCode='%s'",
										checkFormNum,entCode);
		Cursor cursor = dbManager.rawQuery(sqlStr);
		if(cursor.getCount()==0)
			return null;
		cursor.moveToFirst();
		// TreatmentType is stored as text and parsed to an int, and a non-numeric value throws
		// NumberFormatException, which is not caught here. Starting from the first row and keeping
		// the larger value finds the maximum; for example, rows 1, 3 and 2 give 3.
		TreatmentType = Integer.valueOf(cursor.getString(cursor.getColumnIndex("TreatmentType")));
	
		while (cursor.moveToNext()) {
			int temp = Integer.valueOf(cursor.getString(cursor.getColumnIndex("TreatmentType")));
			TreatmentType = TreatmentType > temp ? TreatmentType : temp;
		}	
		Calendar calendar=Calendar.getInstance();
		calendar.setTime(date);
		// TreatmentType：1 抽查，2 隐患，3 停工
		if (2 == TreatmentType) 
		{
			// Type 2 adds 7 days and type 3 adds 15, while type 1 or any other value keeps the
			// inspection date. Adding to DAY_OF_YEAR rolls over into the next month or year as
			// needed.
			calendar.add(Calendar.DAY_OF_YEAR, 7);
		}
		else if (3 == TreatmentType) 
		{
			calendar.add(Calendar.DAY_OF_YEAR, 15);
		}
		
		date=calendar.getTime();   //检查时间按处理类型顺延后的结案时间
		// Output uses the same yyyy-MM-dd pattern as the input.
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);

	}
	
	// 更新整改函结案时间
	public void updateEndTime(String checkFormNum,String entCode)
	{
		// Sends the credentials with the check form and company code; the API's result is
		// discarded.
		ApiUpdateEndTime apiUpdateEndTime = new ApiUpdateEndTime();
		apiUpdateEndTime.UpdateEndTime(paramNames, paramValues,checkFormNum,entCode);
	}
	/* CheckFormNumber检查表号：String; 
	 * NormLanID 整改项ID ：String; 
	 * IfIncludeParam 是否包含金额：String
	 * ParamXOne 参数X1:String 
	 * ParamXTwo 参数X2:String 
	 * ParamXThree 参数X3:String 
	 * ParamTOne 参数T1:String 
	 * ParamTTwo 参数T2:String 
	 * InspectionImgCount 图片数量：String; 
	 * EntCode 企业编码：String; 
	 * NewContent 内容：String; 
	 * InspectType 检查类型; 
	 * InspectUserID 检查人员： String; 
	 * InspectDept 检查部门： String; 
	 * CheckGUID 检查GUID：String
	 * Remark 备注：String */	
	/**
	 * 上载整改函信息
	 */
	public boolean uploadNormLanInspection(String CheckGUID)
	{	
		
		// Uses the same flag 2 filter as the other steps, keyed by CheckGUID; an empty result
		// counts as success.
		String additionSqlStr = String.format("where CheckGUID = '%s' and flag = '%d'", CheckGUID,2);
		
		List<HashMap<String, String>> contents = dbManager.query("NormLanInspection", DBManager.NormLanInspection.columns, additionSqlStr);
		
		if (contents.size()==0)
			return true;
		
		// Only the first matching row is serialized, as sixteen comma-joined fields ending in a
		// semicolon. String concatenation turns a null field into the text null.
		String s1=contents.get(0).get("CheckFormNumber");
		String s2=contents.get(0).get("NormLanID");
		String s3=contents.get(0).get("IfIncludeParam");
		String s4=contents.get(0).get("ParamXOne");
		String s5=contents.get(0).get("ParamXTwo");
		String s6=contents.get(0).get("ParamXThree");
		String s7=contents.get(0).get("ParamTOne");
		String s8=contents.get(0).get("ParamTTwo");
		String s9=contents.get(0).get("InspectionImgCount");
		String s10=contents.get(0).get("EntCode");
		String s11=contents.get(0).get("NewContent");
		String s12=contents.get(0).get("InspectType");
		String s13=contents.get(0).get("InspectUserID");
		String s14=contents.get(0).get("InspectDept");
		String s15=contents.get(0).get("CheckGUID");
		String s16=contents.get(0).get("Remark");
		
		String re=s1+","+s2+","+s3+","+s4+","
				+s5+","+s6+","+s7+","
				+s8+","+s9+","+s10+"," 
				+s11+","+s12+","+s13+","
				+s14+","+s15+","+s16+";";
		
		ApiNormLanInspection apiNormLanInspection =new ApiNormLanInspection();
		boolean isSuccess = apiNormLanInspection.NormLanInspectionAdd(paramNames, paramValues,recordNumberString,re,getActivity());
		if (isSuccess)
		{
			// flag moves from 2 to 3 on success only; a failed row keeps flag 2, so a retry sends it
			// again.
			String updateStr = String.format("update NormLanInspection set flag = '3' , %s = '%s' where CheckGUID = '%s'", 
				"IsUpLoad", IS_UPLOAD_SUCCESS, CheckGUID);
			dbManager.execSQL(updateStr);
		}else
		{
			String updateStr = String.format("update NormLanInspection set %s = '%s' where CheckGUID = '%s'", 
					"IsUpLoad", IS_UPLOAD_FAIL, CheckGUID);
			dbManager.execSQL(updateStr);
		}
		return isSuccess;
	}
	
	
	/*
	 * 获取系统当前时间  Api所需
	 */
	public String getSystemTime()
	{
		// Timestamp with seconds, taken at the moment of the call.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(new Date());
	}
	/**
	 * 上传整改函照片信息，每条记录为：
	 * 检查单号、细项ID、照片名、照片时间、照片地址、上传用户、检查GUID
	 * @param CheckGUID 检查GUID
	 */
	public boolean uploadNormLanPhoto(String CheckGUID)
	{	
		List<String> NumberPictureList = new ArrayList<String>();
		String additionSqlStr = String.format("where CheckGUID = '%s' and flag = '%d'", CheckGUID,2);
		List<HashMap<String, String>> contents = dbManager.query("NormLanPhoto", DBManager.NormLanPhoto.columns, additionSqlStr);
		if(contents.size()==0)
		{
			return true;
		}
		StringBuilder sb = new StringBuilder();
		// Each photo row becomes seven fields ending in a semicolon. The photo time is the upload
		// moment from getSystemTime, not a stored value, and the uploader is uploadPreName from
		// init.
		for (int i = 0; i < contents.size(); i++)
		{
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
		}
		ApiNormLanPhoto apiNormLanPhoto = new ApiNormLanPhoto();
		boolean isSuccess = apiNormLanPhoto.UpLoadNormLanPhoto(paramNames, paramValues,recordNumberString, sb.toString(),getActivity());
		if(isSuccess)
		{
			// Success moves every photo row of this GUID to flag 3, so a later run finds none and
			// returns true.
			String updateStr = String.format("update NormLanPhoto set flag = '3' , %s = '%s' where CheckGUID = '%s'", 
				"IsUpLoad", IS_UPLOAD_SUCCESS, CheckGUID);
			dbManager.execSQL(updateStr);
		}else
		{
			String updateStr = String.format("update NormLanPhoto set %s = '%s' where CheckGUID = '%s'", 
					"IsUpLoad", IS_UPLOAD_FAIL, CheckGUID);
			dbManager.execSQL(updateStr);
		}
		return isSuccess;
    }

	/**
	 *获取内容
	 */
	public void getContent()
	{
		// Rows with IsCollection set are left out; the query keeps only items of the record and
		// check form that showBillInfo last set.
		String sqlStr = String.format("where RecordNumber = '%s' and CheckFormNumber = '%s' and IsCollection is null",
				recordNumberString, this.CheckFormNumber);
		
		List<HashMap<String, String>> inspectContents = dbManager.query("NormLanInspection", 
					DBManager.NormLanInspection.columns, sqlStr);
		// Clearing first makes repeated calls rebuild the list instead of appending to it.
		itemContentsList.clear();
		/*
		 * itemContentsList 数据列表
		 */
		for (int i = 0; i < inspectContents.size(); i++)
		{
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			String CheckFormNumber = inspectContents.get(i).get("CheckFormNumber");  
			String NormLanID       = inspectContents.get(i).get("NormLanID");
			
			// xuhao is the 1-based row number shown in the list.
			hashMap.put("xuhao", String.valueOf(i+1));
			hashMap.put("CheckFormNumber",CheckFormNumber);
			hashMap.put("TreatmentType", getBillType(NormLanID));
			hashMap.put("NumberPicture", inspectContents.get(i).get("InspectionImgCount"));
			hashMap.put("BillingObject", inspectContents.get(i).get("InspectType"));
			hashMap.put("NewContent", inspectContents.get(i).get("NewContent"));
			hashMap.put("CheckGUID", inspectContents.get(i).get("CheckGUID"));
		
			// A null IsUpLoad means the row was never tried, while 3 and 4 map to failure and
			// success. Each success row adds one to UPLOAD_FINISH_NUM, so callers reset the
			// counter before calling this method.
			String upState = inspectContents.get(i).get("IsUpLoad");
			
			//上传状态
			if(upState==null)
			{
				hashMap.put("state",IS_NOT_UPLOAD);
				hashMap.put("UploadStatePic",R.drawable.nsdk_drawable_rg_ic_scale_indicator_night);
			}
			else if(upState.equals(IS_UPLOAD_FAIL))
			{
				hashMap.put("state",IS_UPLOAD_FAIL);
				hashMap.put("UploadStatePic", android.R.drawable.ic_delete);
			}
			else if(upState.equals(IS_UPLOAD_SUCCESS))
			{
				UPLOAD_FINISH_NUM++;
				hashMap.put("state",IS_UPLOAD_SUCCESS);
				hashMap.put("UploadStatePic",R.drawable.nsdk_drawable_rg_ic_route_plan_night);
			}
				
			itemContentsList.add(hashMap);
		}
	}

	/**
	 * Maps TreatmentType 1, 2 and 3 to entries 0, 1 and 2 of the label array; for example, 2 gives
	 * the second label. The cursor must have a row and the value must lie in 1 to 3, or the lookup
	 * throws.
	 */
	private String getBillType(String NormLanID)
	{
		String[] dataStrings = { "抽查", "隐患", "停工" };
		String sqlString = "select * from NormLanContent where _id = '" + NormLanID + "'";
		Cursor cursor = dbManager.rawQuery(sqlString);
		cursor.moveToFirst();
		return dataStrings[cursor.getInt(cursor.getColumnIndex("TreatmentType"))-1];
	}
	
	public void getBillingInfo()
	{
		// A new DBManager is made on each call. Since this runs in onResume, every other method
		// that uses dbManager relies on a resume having happened first.
		dbManager = new DBManager(getActivity().getApplicationContext());
		// flag 1 selects the billing records, and descending _id puts the newest first, so
		// position 0 is the one onResume shows.
		String sqlStr = String.format("where flag = '%d' order by _id desc", 1);
		billingLists = dbManager.query("BillingInfo", 
				DBManager.BillingInfo.columns, sqlStr);
	}
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		// v is reused across view recreation. If it still has a parent from an earlier attachment,
		// that parent's children are removed so it can be added again, since a view can have only
		// one parent.
		ViewGroup vg = (ViewGroup)v.getParent();
		if(vg != null)
		{
			vg.removeAllViewsInLayout();
		}
		System.out.println("upload....oncreateview....");
		return v;
	}
	@Override
	public void onPause() 
	{
		super.onPause();
		System.out.println("upload....onpause......");
	}
	
	/**
	 * Reloads on every resume. The counter is reset before getContent so successes are not counted
	 * twice. With no billing records, the header and list keep whatever they showed before.
	 */
	public void onResume() 
	{
		super.onResume();
		UPLOAD_FINISH_NUM = 0;
		getBillingInfo();
		if(billingLists.size() != 0)
		{
			showBillInfo(0);
			getContent();
			inflatList();
		}
	}
	

	
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * Opens the chooser from either header field; both list the same billingLists entries,
	 * labelled by project name or record number.
	 */
	class MyDialogOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			if(v.getId() == com.zallemex.mobile_en.R.id.project)
			{
				dealChooseInfo(1); 
			}else if(v.getId() == com.zallemex.mobile_en.R.id.remarknumber)
			{
				dealChooseInfo(2);
			}
		}
		
		private void dealChooseInfo(int flag)
		{
			BaseDialog dialog = new BaseDialog(getActivity());
			// The dialog height grows by 55 for each billing record.
			dialog.setXYWH(104, 298, 650, 55*billingLists.size());
			if(flag == 1) 
			{
				dialog.setAdapter(billingLists, "ProjectName");
			}else 
			{
				dialog.setAdapter(billingLists, "RecordNumber");
			}
			dialog.setDialogOnItemClickListener(new BaseDialog.DialogItemClickListener() {
				
				@Override
				public void onItemClick(int position)
				{
					// Choosing a record resets the success count and finish flag before getContent
					// recounts them, then rebuilds the list and adapter for the new record.
					isAllFinish = false;
					UPLOAD_FINISH_NUM = 0;
					showBillInfo(position);
					itemContentsList.clear();
					getContent();
					itemListView.clearDisappearingChildren();
					inflatList();
				}
			});
			dialog.show();
		}
	}
	
	
	/**
	 * 监听事件
	 */
	class MyOnClickListener implements View.OnClickListener
	{
		@SuppressLint("HandlerLeak")
		@Override
		public void onClick(View v)
		{	
			// Any click other than the upload button comes from the return view and switches
			// MainActivity.pages to item 0.
			if(v.getId() == com.zallemex.mobile_en.R.id.start_upload)
			{
				// Nothing is sent when every row has already succeeded, which includes an empty
				// list.
				if(UPLOAD_FINISH_NUM == itemContentsList.size())
				{
					Toast.makeText(getActivity(), "全部上传完毕！", Toast.LENGTH_SHORT).show();
				}else
				{
					if(adapter !=null)
					{
						// DailyInspect rows are sent once, on their own thread, for the first
						// row's check form. getContent filters on a single CheckFormNumber, so
						// every row shares it. This thread's result is not reported to the
						// handler.
						if(itemContentsList.size()!=0)
						{
							final String checkFN=itemContentsList.get(0).get("CheckFormNumber").toString();
							new Thread(){
								public void run()
								{
									uploadDailyInspect(checkFN);
								};
							}.start();	
						}
						for (int i = 0; i < itemContentsList.size(); i++)
						{
							// 已上传或正在上传的项不再发送
							String state = itemContentsList.get(i).get("state").toString();
							if(state.equals(IS_UPLOAD_SUCCESS) || state.equals(IS_UPLOADING))
								continue;
							final int position=i;
							final String checkTableNum = itemContentsList.get(i).get("CheckFormNumber").toString();
							final String CheckGUID = itemContentsList.get(i).get("CheckGUID").toString();
							// Marking the row as uploading before its thread starts stops a second
							// button press or row click from sending it again.
							itemContentsList.get(i).put("state", IS_UPLOADING);
							// 不在屏幕内的列表项没有对应的子视图
							View child = itemListView.getChildAt(i);
							if(child != null)
							{
								ImageView imageView = (ImageView) child.findViewById(com.zallemex.mobile_en.R.id.caozuo);
								imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_search_space));
							}
							// One thread per item sent. The result comes back through handler with what
							// = 291 and the item's list position.
							new Thread(){
								@Override
								public void run() 
								{
									// Runs off the main thread; the row's result is applied only
									// when handler receives the message.
									boolean isSuccess = uploadAllContent(checkTableNum, CheckGUID);
									Message msg = new Message();
									msg.what = 291;
									Bundle bundle = new Bundle();
									bundle.putInt("position", position);
									bundle.putBoolean("isSuccess", isSuccess);
									msg.setData(bundle);
									handler.sendMessage(msg);
								}
							}.start();
						}
					}
				}
			}
			else
			{
				MainActivity.pages.setCurrentItem(0);
			}
		}
	}
	
	/**
	 * 列表项点击：未上传或上传失败的项重新上传
	 */
	class MyOnItemClickListener implements AdapterView.OnItemClickListener
	{
		@SuppressLint("HandlerLeak")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position,
				long id) 
		{
			// Same all-done check as the upload button.
			if(UPLOAD_FINISH_NUM == itemContentsList.size())
			{
				Toast.makeText(getActivity(), "全部上传完毕！", Toast.LENGTH_SHORT).show();
			}else
			{
				ImageView imageView = (ImageView) view.findViewById(com.zallemex.mobile_en.R.id.caozuo);
				HashMap<String, Object> hashMap = null;
				final String checkTableNum = itemContentsList.get(position).get("CheckFormNumber").toString();
				final String CheckGUID = itemContentsList.get(position).get("CheckGUID").toString();
				
				// state holds one of the status codes parsed to an int. Codes 1 and 3 resend the
				// row, while 2 and 4 only show a message.
				int state = Integer.parseInt(itemContentsList.get(position).get("state").toString());
				hashMap  = itemContentsList.get(position);
				switch (state) 
				{
				case 1:
					//未上传
					reUpload(hashMap, imageView, checkTableNum, CheckGUID,position);
					break;
				case 2:
					//上传中 
					Toast.makeText(getActivity(), "正在上传，请勿操作", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					//上传失败
					reUpload(hashMap, imageView, checkTableNum, CheckGUID,position);
					break;
				case 4:
					//已完成
					Toast.makeText(getActivity(), "上传完成，请勿操作", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}

		/**
		 * Unlike the upload button, a resend runs uploadDailyInspect and uploadAllContent one
		 * after the other on a single thread, and only the second result is reported.
		 */
		public void reUpload(HashMap hashMap,ImageView imageView,
				final String checkTableNum,final String CheckGUID,final int position)
		{
			
			hashMap.put("state", IS_UPLOADING);
			imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_search_space));
			// The map is already in the list, so set stores the same object back at its position.
			itemContentsList.set(position, hashMap);
			new Thread()
			{
				public void run()
				{
					uploadDailyInspect(checkTableNum);
					boolean isSuccess = uploadAllContent(checkTableNum, CheckGUID);
					Message msg = new Message();
					msg.what = 291;
					Bundle bundle = new Bundle();
					bundle.putBoolean("isSuccess", isSuccess);
					bundle.putInt("position", position);
					msg.setData(bundle);
					handler.sendMessage(msg);	
				};
			}.start();	
		}
	}
	
	/**
	 * Built with the no-argument constructor, so it handles messages on the thread that constructs
	 * the fragment; every upload result reaches the rows through here.
	 */
	final Handler handler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			if(msg.what==291)
			{
				// A success sets the row to state 4 with the done icon and counts it, and the
				// completion dialog opens only when the count reaches the list size. A failure
				// sets state 3, so clicking the row resends it.
				boolean isSuccess = msg.getData().getBoolean("isSuccess");
				int index = msg.getData().getInt("position");
				if(isSuccess)
				{
					itemContentsList.get(index).put("state",IS_UPLOAD_SUCCESS);
					itemContentsList.get(index).put("UploadStatePic", R.drawable.nsdk_drawable_rg_ic_route_plan_night);
					UPLOAD_FINISH_NUM++;
					if(UPLOAD_FINISH_NUM == itemContentsList.size())
					{
						isAllFinish = true;
						dealSuccess();
					}
				}else
				{
					itemContentsList.get(index).put("state", IS_UPLOAD_FAIL);
					itemContentsList.get(index).put("UploadStatePic",android.R.drawable.ic_delete);
				}
				// Redraws the list so the new icon shows.
				adapter.notifyDataSetChanged();
			}
		};
		
		/**
		 * 上传完成后提示，确定后清理做单数据并跳转到汇总页
		 */
		public void dealSuccess()
		{
			new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_menu_help)
			.setMessage("上传完成，点击确定汇总！").setPositiveButton("确定", 
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Clears the billing fragment's data and MainActivity.mRecordNum
							// before switching pages to item 7.
							Billing_Fragment.clear();
							MainActivity.mRecordNum = null;
							adapter.notifyDataSetChanged();
							MainActivity.pages.setCurrentItem(7);
							
						} 
					}).show();
		}
	};
}
