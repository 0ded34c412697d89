/*
 * Login screen that checks a phone number and password against a remote API and then opens
 * MainActivity. If the "itcast" preferences already hold a UserPWD, the screen is skipped
 * entirely. Otherwise the button handler checks the network and the fields, shows a progress
 * dialog, and runs the verify call on a worker thread, which posts message 291 to a Handler on the
 * UI thread. On a successful result, the Handler starts a second thread that downloads the user
 * profile into the preferences, the sys_user table and login_record. At the same time, the UI
 * thread saves the credentials and moves on. Both threads write through the same SharedPreferences
 * editor.
 */
package com.zallemex.mobile_enforcement;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zallemex.api.ApiUserInfo;
import com.zallemex.api.ApiUserVerify;
import com.zallemex.db.DBManager;
import com.zallemex.entity.UserInfoEntity;
import com.zallemex.mobile_en.R;
import com.zallemex.network.InternetManger;
import com.zallemex.utils.NewToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class Login extends Activity {

	private TextView versionTextView;
	private EditText moveid = null;// 用户名
	private EditText password = null;// 密码
	private Button login; // 登陆按钮
	private String imei = null;// 用户名(移动电话)
	private DBManager dbManager = null;// 数据操作对象
	private String time;// 时间
	private String EventID;// 事件id
	private SharedPreferences sharepreferences;
	private SharedPreferences.Editor edit;
	private ProgressDialog progressdialog = null;
	private String TAG = "MyLog";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dbManager = new DBManager(this.getApplicationContext());
		// These preferences are shared with the rest of the app; a non-empty UserPWD saved after
		// login is what makes later launches skip this screen.
		sharepreferences = getSharedPreferences("itcast", Context.MODE_PRIVATE);
		System.out.println(sharepreferences);
		if (!sharepreferences.getString("UserPWD", "").equals("")) {
			System.out.println("intent 执行了");
			Intent intent = new Intent(Login.this, MainActivity.class);
			finish();
			startActivity(intent);
		} else {
			setContentView(R.layout.login);
			findview();
			// substring(1) drops the first character of MyApplication.Version before it is shown.
			versionTextView.setText("Version:" + MyApplication.Version.substring(1));
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			edit = sharepreferences.edit();

			login.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					InternetManger im = InternetManger.getInternetManger(Login.this);
					if (im.isInterentOpen()) {
						final String passwordtext = password.getText().toString();
						imei = moveid.getText().toString();// 用户名(移动电话)
						if (imei.equals("")) {
							NewToast.showMessage("请先输入用户名");
						} else if (passwordtext.equals("")) {
							NewToast.showMessage("请输入密码");
						} else {
							boolean isVerify = false;
							final String[] paramNames = { "MovePhone", "UserPWD" };
							final String[] paramValues = { imei, passwordtext };
							// Created on the UI thread, so handleMessage runs there and can touch
							// the dialog, toasts and activities.
							final Handler handler2 = new Handler() {
								@SuppressWarnings("deprecation")
								@Override
								public void handleMessage(Message msg) {
									if (msg.what == 291) {
										// The dialog cannot be cancelled by the user, so this is
										// the only place it is dismissed.
										if (progressdialog.isShowing())
											progressdialog.dismiss();
										// The worker sets obj to true when the API call returns
										// and to false when it throws, so false means the call
										// itself failed.
										if (!(boolean) msg.obj) {
											NewToast.showMessage("网络连接异常");
										} else {
											String isVerify = msg.getData().getString("isVerify");
											// Only this exact result string counts as success; any
											// other text from the server is shown to the user as
											// it is.
											if (isVerify.equals("登录成功！")) {
												new Thread() {
													public void run() {
														getAndSaveUserInfo(paramNames, paramValues, passwordtext);
													}

													// Runs off the UI thread, so the network download
													// and the database writes do not block the screen.
													public void getAndSaveUserInfo(String[] paramNames,
															String[] paramValues, String passWordText) {
														ApiUserInfo apiUserInfo = new ApiUserInfo();
														UserInfoEntity userInfoEntity = apiUserInfo
																.downLoadUserInfoById(paramNames, paramValues);
														HashMap<String, String> values = new HashMap<String, String>();
														values.put("UserName", userInfoEntity.getUserName());
														edit.putString("UserName", userInfoEntity.getUserName());
														edit.putString("BelongsDepartments",
																userInfoEntity.getDepartment());
														edit.putString("UserCardID", userInfoEntity.getUserCardID());
														// UserFlag is stored as an int in the preferences,
														// but it is stored as text in the sys_user values
														// below.
														edit.putInt("UserFlag", userInfoEntity.getUserFlag());
														edit.putString("BelongedTo", userInfoEntity.getBelongedTo());
														edit.commit();
														values.put("UserPWD", passWordText);// 密码
														values.put("UserPhone", userInfoEntity.getUserPhone());// 电话
														values.put("UserCardID", userInfoEntity.getUserCardID());// 执法证编号
														values.put("Department", userInfoEntity.getDepartment());// 单位或部门
														values.put("GroupName", userInfoEntity.getGroupName());
														values.put("LawCertificate", userInfoEntity.getLawCertificate());// 法律执法证号
														values.put("MovePhone", userInfoEntity.getMovePhone());
														values.put("BelongedTo", userInfoEntity.getBelongedTo());
														values.put("UserFlag", userInfoEntity.getUserFlag() + "");
														dbManager.insert("sys_user",
																DBManager.sys_user.columns, values);// 用户登陆信息表
														// The login record is keyed by the downloaded
														// UserCardID, not by the phone number that was typed
														// in.
														write_login_record(userInfoEntity.getUserCardID());
													}

													public void write_login_record(String preNum) {// 写登录记录
														String timeString = getSystemTime();
														String sqlString = "insert into login_record(EventID,UserCardID,OperatingTime,LogTerminal)"
																+ " values('登陆','" + preNum + "','" + timeString
																+ "','手机')";
														dbManager.execSQL(sqlString);
													}

													public String getSystemTime() {
														SimpleDateFormat df = new SimpleDateFormat(
																"yyyy-MM-dd HH:mm:ss");// 设置日期格式
														System.out.println(df.format(new java.util.Date()));
														return df.format(new java.util.Date());
													}

												}.start();

												// This runs right after the profile thread starts,
												// without waiting for it, so MainActivity may open
												// before the profile fields are saved.
												edit.putString("UserPWD", passwordtext);// 密码
												edit.putString("MovePhone", imei);// 保存到sp
												edit.putString("loginID", imei);// 登陆者唯一id
												edit.commit();
												Toast.makeText(Login.this, "登录成功", Toast.LENGTH_SHORT).show();
												Intent intent = new Intent(Login.this, MainActivity.class);
												// Finishing first takes Login off the back stack, so
												// Back from MainActivity does not return here.
												finish();
												startActivity(intent);
											} else
												Toast.makeText(Login.this, isVerify, Toast.LENGTH_SHORT).show();
										}
									}
								}
							};

							progressdialog = new ProgressDialog(Login.this);
							progressdialog.setMessage("正在登录，请稍等.....");
							progressdialog.setCancelable(false);
							progressdialog.show();

							new Thread() {
								public void run() {
									// Both paths set obj and send the message, so the handler
									// always gets a reply and the dialog is always closed.
									Message msg = new Message();
									msg.what = 291;
									try {
										ApiUserVerify apiUserVerify = new ApiUserVerify();
										String isVerify = apiUserVerify.userVerifyByIMEI(paramNames, paramValues);
										System.out.println(isVerify + "95");
										Bundle bundle = new Bundle();
										bundle.putString("isVerify", isVerify);
										msg.obj = true;
										msg.setData(bundle);
										handler2.sendMessage(msg);
									} catch (Exception e) {
										msg.obj = false;
										handler2.sendMessage(msg);
										e.printStackTrace();
									}
								}
							}.start();

							System.out.println(imei + isVerify);
						}
					} else {
						Toast.makeText(Login.this, "网路连接出现异常", Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}

	/**
	 * Binds the login widgets; it must run after setContentView, or the lookups return null.
	 */
	public void findview() {// 查找视图
		try {
			moveid = (EditText) findViewById(R.id.moveid);
			password = (EditText) findViewById(R.id.password);
			login = (Button) findViewById(R.id.login);
			versionTextView = (TextView) findViewById(R.id.version);
		} catch (Exception e) {
			e.toString();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the DBManager opened in onCreate, which is created even when the screen is
		// skipped.
		dbManager.close();
	}
}
