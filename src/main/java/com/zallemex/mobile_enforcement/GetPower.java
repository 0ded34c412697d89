/*
 * Checks a phone number and password against the server and, on success, saves the user's profile
 * locally. The button handler checks that both fields are filled, starts a worker thread and shows
 * a modal progress dialog. The worker calls ApiUserVerify and, only when it returns the exact
 * success message, downloads the profile with ApiUserInfo, writes key fields to SharedPreferences,
 * and passes the profile back as a HashMap in a Message. The handler, running on the UI thread,
 * closes the dialog, inserts the profile into sys_user, adds a login_record row and shows the
 * outcome.
 */
package com.zallemex.mobile_enforcement;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zallemex.api.ApiUserInfo;
import com.zallemex.api.ApiUserVerify;
import com.zallemex.db.DBManager;
import com.zallemex.entity.UserInfoEntity;
import com.zallemex.mobile_en.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

//检查登陆
public class GetPower extends Activity {
	//控件的声明
	private EditText presonnumbereditText = null;
	private EditText passwordeEditText = null;
	//button
	private Button getpower = null;
	//存放输入的 手机号 密码
		private String presonnumber = null;
		private String password = null;
	private DBManager dbManager = null;
	//可编辑的本地存储文件
		private SharedPreferences sharepreferences;
		/**
		 * A single editor reused by the worker thread, which commits the profile fields after a
		 * successful login.
		 */
		private SharedPreferences.Editor edit;
	//ProgressDialog
		private ProgressDialog progressDialog = null;
		
	/**
	 * The preferences editor and dbManager are set up here, before any click can reach the handler
	 * and worker that use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_power);
		//获取可编辑sharepreferences文件
		sharepreferences = getSharedPreferences("itcast", Context.MODE_PRIVATE);
		edit = sharepreferences.edit();
		dbManager = new DBManager(getApplicationContext());
		presonnumbereditText = (EditText) findViewById(R.id.presonnumber);
		passwordeEditText = (EditText) findViewById(R.id.password);
		getpower = (Button) findViewById(R.id.getpower);
		getpower.setOnClickListener(new MyButtonOnClickListener());
	}
	class MyButtonOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.getpower) {
				presonnumber = presonnumbereditText.getText().toString();
				password = passwordeEditText.getText().toString();
				// isEmpty only checks length, so fields holding just spaces still pass and are
				// sent to the server.
				if (!presonnumber.isEmpty() && !password.isEmpty()) {
					//接口的参数
	                final String[] paramNames = new String[] { "MovePhone", "UserPWD" };
	                final String[] paramValues = new String[] { presonnumber, password};
	                // Built on the UI thread inside the click handler, so database inserts, dialog
	                // dismissal and toasts run there; it acts only on what 0x1242, which the
	                // worker sets.
	                final Handler handler = new Handler(){
	                	public void handleMessage(Message msg) {
	                        if (msg.what == 0x1242) {
	                        	Bundle bundle = msg.getData();
	                        	boolean isSuccessCheck = bundle.getBoolean("isSuccessCheck");
	                        	//得到isSuccess后，progressDialog消失
	                        	progressDialog.dismiss();
	                        	if (isSuccessCheck) {
	                        		@SuppressWarnings("unchecked")
									HashMap<String, String> values = (HashMap<String, String>) bundle.getSerializable("values");
	                        		// values is the HashMap the worker put in the Bundle; HashMap
	                        		// is Serializable, which is what lets it travel through
	                        		// putSerializable.
	                        		dbManager.insert("sys_user", DBManager.sys_user.columns, values);
	                        		write_login_record(values.get("UserCardID"));
	                        		Toast.makeText(GetPower.this, "委托成功", Toast.LENGTH_SHORT).show();
								}else {
									Toast.makeText(GetPower.this, "委托失败", Toast.LENGTH_SHORT).show();
								}
	                        }
	                    }

	                	// Adds one login_record row with fixed EventID and LogTerminal literals,
	                	// the card ID and the current time; a null card ID is stored as the text
	                	// null through String.valueOf.
	                	public void write_login_record(String preNum){
	                		String timeString = getSystemTime();
	                		String sqlString = "insert into login_record(EventID,UserCardID,OperatingTime,LogTerminal) values('委托',"+DatabaseUtils.sqlEscapeString(String.valueOf(preNum))+","+DatabaseUtils.sqlEscapeString(String.valueOf(timeString))+",'手机')";
	                		dbManager.execSQL(sqlString);
	                	}

	                	// Formats the current time as year-month-day hour:minute:second on a
	                	// 24-hour clock, the text stored in OperatingTime.
	                	public String getSystemTime(){
	                		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	                		System.out.println(df.format(new Date()));
	                		return df.format(new Date());
	                	}
	                };
	                new Thread() {
	                    public void run() {
	                        // Starts empty so that if the verify call throws, the equals check
	                        // below fails and the failure path is taken instead of a null error.
	                        String isSuccessCheck = "";
	                    	Bundle bundle = new Bundle();
	                        Message msg = new Message();
	                    	ApiUserVerify apiUserVerify = new ApiUserVerify();
	                        try {
								isSuccessCheck = apiUserVerify.userVerifyByIMEI(paramNames, paramValues);
							} catch (Exception e) {
								e.printStackTrace();
							}
	                        // Success is decided by exact string equality with the server's
	                        // message; any other reply, including a changed wording, counts as
	                        // failure.
	                        if (isSuccessCheck.equals("登录成功！")) {
	                        	//将用户信息存储在数据库中
	                        	ApiUserInfo apiUserInfo = new ApiUserInfo();
	                        	UserInfoEntity userInfoEntity = apiUserInfo.downLoadUserInfoById(paramNames, paramValues);
	                        	HashMap<String, String> hashMap = convertToHashMap(userInfoEntity);
	                        	bundle.putBoolean("isSuccessCheck", true);
	                        	bundle.putSerializable("values", hashMap);
	                        	msg.setData(bundle);
							}else {
								bundle.putBoolean("isSuccessCheck", false);
								msg.setData(bundle);
							}
	                        msg.what = 0x1242;
	                        handler.sendMessage(msg);
	                    };
	                    // Besides building the row for sys_user, it writes the profile and the
	                    // typed password to SharedPreferences, so those values are saved before
	                    // the handler runs.
	                    public HashMap<String, String> convertToHashMap(UserInfoEntity userInfoEntity) {
	                    	HashMap<String, String> values = new HashMap<String, String>();
	                    	values.put("UserName", userInfoEntity.getUserName());
	                    	values.put("UserPWD", password);
	                    	values.put("UserPhone", userInfoEntity.getUserPhone());
	                    	values.put("UserCardID", userInfoEntity.getUserCardID());
	                    	values.put("Department", userInfoEntity.getDepartment());
	                    	values.put("GroupName", userInfoEntity.getGroupName());
	                    	values.put("LawCertificate", userInfoEntity.getLawCertificate());
	                    	values.put("MovePhone", userInfoEntity.getMovePhone());
	                    	edit.putString("UserName", userInfoEntity.getUserName());
	                    	edit.putString("BelongsDepartments", userInfoEntity.getDepartment());
	                    	edit.putString("UserPWD", password);
	                    	edit.putString("MovePhone", userInfoEntity.getMovePhone());
	                    	edit.putString("UserCardID", userInfoEntity.getUserCardID());
	                    	// commit writes synchronously on this worker thread, so the values are
	                    	// stored before the success message is sent.
	                    	edit.commit();
	                    	return values;
						}
	                }.start();// 一定要记得运行子线程
	                // Not cancelable, so the user stays on this screen until the handler dismisses
	                // it on either outcome.
	                progressDialog = new ProgressDialog(GetPower.this);
	                progressDialog.setCancelable(false);
	                progressDialog.setMessage(("正在验证..."));
	                progressDialog.show();
				}
				else {
					Toast.makeText(GetPower.this, "请填写完整登陆信息", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}
}
