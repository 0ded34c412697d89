/*
 * Shows one standard phrase and its category labels for a single inspection record, and lets the
 * user fill in its parameters and a remark. onCreate reads the content ID and CheckGUID from the
 * launching Intent, builds the lookups over DBManager, and snapshots the record's five parameter
 * columns. edit() opens Speciflanguagedialog, and onActivityResult stores the edited parameters
 * and text it returns. The save handler then writes the remark locally, pushes it to the server on
 * a background thread, and finishes with a result code that tells the caller which case applied.
 */
package com.zallemex.mobile_enforcement;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallemex.api.ApiNormLanInspection;
import com.zallemex.db.DBManager;
import com.zallemex.dialog.Speciflanguagedialog;
import com.zallemex.entity.UserInfoNativeEntity;
import com.zallemex.mobile_en.R;

import java.util.ArrayList;
import java.util.HashMap;

public class EditNorLanCon extends Activity {
	//数据库操作
	private DBManager dbManager = null;
	/**
	 * Becomes true only in onActivityResult after the parameter dialog returns, and decides which
	 * branch edit() and the save button take.
	 */
	private Boolean isFinished = false;
	private String bigTypeStr = null;
	private String smallTypeStr = null;
	private String RecordNumber = null;
	private String contentID = null;
	private String dealContent = null;
	private String CheckFormNumber = null;
	
	private ImageView return1 = null;
	
	
	/**
	 * Rows from NormLanContent matching contentID; every reader uses only row 0, so the lookup
	 * must find at least one row.
	 */
	private ArrayList<HashMap<String, String>> contentArrayList = null;
	
	//控件的声明
	private TextView dalei_tv;
	private TextView xiaolei;
	private TextView bianhao_number;
	private TextView pro_content;
	private TextView law_content;
	private TextView dealwith_tv;
	private EditText beizhu_content;
	private Button saveButton;
	private String CheckGUID;
	private String Codeing;
	
	/**
	 * Parameter values read from the record when the screen opened, in the order ParamXOne,
	 * ParamXTwo, ParamXThree, ParamTOne, ParamTTwo.
	 */
	private String[] paramsStr = new String[5];
	/**
	 * Starts as five nulls and is replaced by the "params" array from the dialog; this array, not
	 * paramsStr, is what updateFarendData sends to the server.
	 */
	private String[] paramsStrNew = new String[5];
	
	/**
	 * Opens the dialog only for phrases whose IfIncludeParam is "1" and that are not yet edited,
	 * with request code 0, which onActivityResult checks; an edited phrase or any other
	 * IfIncludeParam value just shows a toast.
	 */
	public void edit(View v){
		if (!isFinished && contentArrayList.get(0).get("IfIncludeParam").equals("1")) {
			Bundle bundlet = new Bundle();
			bundlet.putString("content", contentArrayList.get(0).get("Content"));
			bundlet.putString("contentID", contentID);
			bundlet.putString("CheckGUID", CheckGUID);
			Intent intent = new Intent(EditNorLanCon.this,Speciflanguagedialog.class);
			intent.putExtras(bundlet);
			startActivityForResult(intent, 0);
		} else if(contentArrayList.get(0).get("IfIncludeParam").equals("1") && isFinished){
			Toast.makeText(EditNorLanCon.this, "您已经编辑过了",Toast.LENGTH_SHORT).show();
		} else{
			Toast.makeText(EditNorLanCon.this, "该规范用语不需要编辑",Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The call order matters: getControl creates dbManager, which getAllContent needs, and
	 * showAllContent reads the rows getAllContent loaded.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_norlan_con);
		RecordNumber = getIntent().getStringExtra("RecordNumber");
		contentID = getIntent().getStringExtra("NLCID");
		CheckGUID = getIntent().getStringExtra("CheckGUID");
		CheckFormNumber = getIntent().getStringExtra("CheckFormNumber");
		getControl();//获取控件
		getAllContent();//获取小内容大内容
		showAllContent();//显示大内容/小内容等内容
		getOldParams();
	}
	
		/**
		 * Snapshots the five parameter columns of the NormLanInspection row for CheckGUID;
		 * moveToFirst must find a row, or the reads that follow fail.
		 */
		private void getOldParams() {
			String sqlStr = String.format("select * from NormLanInspection where CheckGUID = %s", sqlLiteral(CheckGUID));
			Cursor cursor = dbManager.rawQuery(sqlStr);
			cursor.moveToFirst();
			paramsStr[0] = cursor.getString(cursor.getColumnIndex("ParamXOne"));
			paramsStr[1] = cursor.getString(cursor.getColumnIndex("ParamXTwo"));
			paramsStr[2] = cursor.getString(cursor.getColumnIndex("ParamXThree"));
			paramsStr[3] = cursor.getString(cursor.getColumnIndex("ParamTOne"));
			paramsStr[4] = cursor.getString(cursor.getColumnIndex("ParamTTwo"));
			cursor.close();
		}
		
	//显示各个小控件的内容
			private void showAllContent() {
						dalei_tv.setText(bigTypeStr);//设置大类文字
						xiaolei.setText(smallTypeStr);//设置小类文字
						Codeing = contentArrayList.get(0).get("Codeing");
						bianhao_number.setText(Codeing);//设置规范用语编号
						pro_content.setText(contentArrayList.get(0).get("Content"));//内容文字
						law_content.setText(contentArrayList.get(0).get("PunishClause"));//法律条款文字
						// TreatmentType must be numeric text, or parseInt throws; values 1, 2 and
						// 3 pick a label, and any other number leaves the view's layout text
						// unchanged.
						int treatmentType = Integer.parseInt(contentArrayList.get(0).get("TreatmentType"));
						switch (treatmentType) {
						case 1:
							dealwith_tv.setText("抽查");//处理方式文字
							break;
						case 2:
							dealwith_tv.setText("隐患");//处理方式文字
							break;
						case 3:
							dealwith_tv.setText("停工");//处理方式文字
							break;

						default:
							break;
						}
					}

	/**
	 * Also creates dbManager, so it must run before any query in this class.
	 */
	private void getControl() {
		dbManager = new DBManager(getApplicationContext());
		dalei_tv = (TextView) findViewById(R.id.dalei_tv);
		xiaolei = (TextView) findViewById(R.id.xiaolei_tv);
		bianhao_number = (TextView) findViewById(R.id.bianhao_number);
		pro_content = (TextView) findViewById(R.id.pro_content);
		law_content = (TextView) findViewById(R.id.law_content);
		dealwith_tv = (TextView) findViewById(R.id.dealwith_tv);
		beizhu_content = (EditText) findViewById(R.id.beizhu_content);
		saveButton = (Button) findViewById(R.id.save);
		return1 = (ImageView) findViewById(R.id.return1);
		dalei_tv.setOnClickListener(new MyOnClickListener());
		xiaolei.setOnClickListener(new MyOnClickListener());
		saveButton.setOnClickListener(new MyOnClickListener());
		return1.setOnClickListener(new MyOnClickListener());
	}
	
	/**
	 * Updates Remark in the local NormLanInspection row straight away, then sends the new
	 * parameters and remark to the server using the phone and password held by
	 * UserInfoNativeEntity.
	 */
	public void updateFarendData(final String remarkString){
		//转义单引号，避免拼接SQL出错
		String sqlStr = String.format("update NormLanInspection set Remark = %s where CheckGUID = %s", sqlLiteral(remarkString),sqlLiteral(CheckGUID));
		dbManager.execSQL(sqlStr);
		
		// Created on the calling thread, the UI thread when reached from the save button, so
		// handleMessage can show toasts; it reacts only to what 0x123, the code the worker thread
		// sets.
		final Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				if(msg.what == 0x123){
					if (msg.getData().getBoolean("isSuccess")) {
						// Uses the application context because the save path calls finish() right
						// after starting this update, so the result may arrive after the activity
						// is gone.
						Toast.makeText(getApplicationContext(), "更新成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getApplicationContext(), "更新失败", Toast.LENGTH_SHORT).show();
					}
				}
			};
		};
		// The network call runs off the UI thread, and its boolean result is carried back to the
		// handler in a Bundle under "isSuccess".
		new Thread(){
			public void run() {
				UserInfoNativeEntity userInfoNativeEntity = new UserInfoNativeEntity(getApplicationContext());
                String[] paramNames = new String[] { "MovePhone", "UserPWD" };
                String[] paramValues = new String[] { userInfoNativeEntity.getMovePhone(),userInfoNativeEntity.getUserPWD()};
                ApiNormLanInspection apiNormLanInspection = new ApiNormLanInspection();
                Boolean isSuccess = apiNormLanInspection.NormLanInspectionUpdate(paramNames, paramValues,paramsStrNew,CheckGUID,remarkString);
                Message msg = new Message();
                msg.what = 0x123;
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSuccess", isSuccess);
                msg.setData(bundle);
                handler.sendMessage(msg);
			};
		}.start();
	}
	
	/**
	 * Writes the values captured by getOldParams back into the five parameter columns, returning
	 * the row to how it stood when this screen opened.
	 */
	public void recoverInspectionData(){
		String sqlStr = String.format("update NormLanInspection set ParamXOne = %s,ParamXTwo = %s,ParamXThree = %s,ParamTOne = %s,ParamTTwo = %s where CheckGUID = %s", 
				sqlLiteral(paramsStr[0]),sqlLiteral(paramsStr[1]),sqlLiteral(paramsStr[2]),sqlLiteral(paramsStr[3]),sqlLiteral(paramsStr[4]),sqlLiteral(CheckGUID));
		dbManager.execSQL(sqlStr);
	}
	
	/**
	 * Turns a value into a quoted SQL literal; for example O'Brien becomes 'O''Brien'.
	 * String.valueOf makes a null into the text null, so it is stored as that text rather than as
	 * SQL NULL.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	/**
	 * Handles the save button and return1; the result code it sets tells the caller what happened:
	 * 2 for an edited phrase with parameters, 4 for a phrase needing none, 3 for leaving without
	 * saving.
	 */
	class MyOnClickListener implements View.OnClickListener{
		public void onClick(View v) {
			if (v.getId() == R.id.save) {
				// Case: an IfIncludeParam "1" phrase after a successful dialog; it returns the
				// code, remark and edited text and starts the remote update.
				if (isFinished && contentArrayList.get(0).get("IfIncludeParam").equals("1")) {//编辑过规范用语
					String remarkString = beizhu_content.getText().toString();
					Intent intent = getIntent();
					
					updateFarendData(remarkString);
					
					intent.putExtra("Codeing", Codeing);
					intent.putExtra("Remark", remarkString);
					intent.putExtra("dealContent", dealContent);
					setResult(2, intent);
					finish();
				} else if(!isFinished && contentArrayList.get(0).get("IfIncludeParam").equals("2")){//不包含待编辑参数的规范用语
					Intent intent = getIntent();
					String remarkString = beizhu_content.getText().toString();
					intent.putExtra("Codeing", Codeing);
					intent.putExtra("Remark", remarkString);
					setResult(4, intent);
					finish();
				}
				else {
					// Reached for example by an IfIncludeParam "1" phrase that has not been
					// through the dialog yet.
					Toast.makeText(EditNorLanCon.this, "请编辑规范用语", Toast.LENGTH_SHORT).show();
				}
			} else if (v.getId() == R.id.return1) {
				// Reuses the launching Intent as the result data, so the caller gets back its own
				// extras with code 3.
				Intent intent = getIntent();
				setResult(3, intent);
				finish();
				
			}
		}
	}
	
	//查找大内容和小内容
		public void getAllContent() {
			// Walks three tables: the content row gives NormPositionID, that position row gives
			// the small-category name and MainPartID, and that main-part row gives the
			// big-category name; each step needs a matching row.
			String sqlString = "where _id = "+sqlLiteral(contentID);
			contentArrayList = dbManager.query("NormLanContent", DBManager.NormLanContent.columns, sqlString);
			sqlString = "select NormPositionName,MainPartID from NormLanPosition where _id = "+sqlLiteral(contentArrayList.get(0).get("NormPositionID"));
			Cursor cursor = dbManager.rawQuery(sqlString);
			cursor.moveToFirst();
			smallTypeStr = cursor.getString(cursor.getColumnIndex("NormPositionName"));
			String mainID = cursor.getString(cursor.getColumnIndex("MainPartID"));
			sqlString = "select NormMainName from NormLanMainPart where _id = "+sqlLiteral(mainID);
			cursor = dbManager.rawQuery(sqlString);
			cursor.moveToFirst();
			bigTypeStr = cursor.getString(cursor.getColumnIndex("NormMainName"));
		}
		
		/**
		 * Request code 0 is the one edit() uses, and result code 0 is what this screen treats as a
		 * finished edit; data must then be non-null, since its extras are read without a check.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == 0 && resultCode == 0) {
				isFinished = true;
				Bundle bundle = data.getExtras();
					paramsStrNew = bundle.getStringArray("params");
					dealContent = bundle.getString("dealContent");
					pro_content.setText(dealContent);
			}
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
		}
}
