/*
 * Refreshes the app's local reference tables and checks for a newer APK, using the stored phone
 * number and password as credentials for every server call. One button starts a background thread
 * that downloads five data sets in turn, replaces each matching SQLite table through DBManager,
 * and reports one combined result. The other button compares server and app versions, then
 * downloads the APK to external storage and hands it to the package installer. Both threads report
 * back only through the main-thread Handler, which owns every change to the dialog, progress bar,
 * toasts and button background.
 */
package com.zallemex.mobile_enforcement;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.zallemex.api.ApiBaseHttp;
import com.zallemex.api.ApiNormLanContent;
import com.zallemex.api.ApiNormLanMainPart;
import com.zallemex.api.ApiNormLanPosition;
import com.zallemex.api.ApiProManageScoreItems;
import com.zallemex.api.ApiVersion;
import com.zallemex.api.DownloadAreaFrom;
import com.zallemex.db.DBManager;
import com.zallemex.entity.AreaFormEntity;
import com.zallemex.entity.NormLanContentEntity;
import com.zallemex.entity.NormLanMainPartEntity;
import com.zallemex.entity.NormLanPositionEntity;
import com.zallemex.entity.ProManageScoreItemsEntity;
import com.zallemex.network.InternetManger;
import com.zallemex.utils.NewToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*************************************************
 * 功    能: 软件版本更新界面
 ************************************************/
public class UpdataInfo extends Activity {

	/**
	 * Preferences file "itcast" supplies the stored credentials; the editor is later written from
	 * the data-update thread, and only after a full success.
	 */
	private SharedPreferences sharedPreferences = null;
	private SharedPreferences.Editor editor = null;

	private Button update, softUpdateBtn;
	private InternetManger manger = InternetManger.getInternetManger(this);
	/**
	 * Credential pair sent with every download and version request; it is filled in init, so init
	 * must run before either button can work.
	 */
	private String[] paramNames = new String[2];
	private String[] paramValues = new String[2];
	private ProgressDialog progressDialog = null;
	private String Version;
	private ProgressBar progressBar = null;
	/**
	 * Taken from the first sys_user row matching the stored phone; both stay null when no row
	 * matches.
	 */
	private String ObjectDepartments = null;// 部门
	private String ObjectGroup = null;// 组
	private DBManager dbManager = null;

	/**
	 * Message codes for the software-update path; the data-update path instead uses the literal
	 * 291, which none of these equal.
	 */
	private int APK_NOT_EXISTS = 0;
	private int APK_DOWNLOAD_SUCCESS = 1;
	private int APK_DOWNLOAD_FAIL = 2;
	private int SHOW_PROGRESSBAR = 3;
	private int NOTNEW = 4;

	/**
	 * The same URL is used first for the size probe and then for the actual download.
	 */
	private String urlApk = ApiBaseHttp.Host + "11.apk";

	/**
	 * Looks up the views, attaches one shared listener to both buttons, loads the credentials and
	 * reads the user's department and group from the local database.
	 */
	public void init() {
		dbManager = new DBManager(this);
		update = (Button) findViewById(com.zallemex.mobile_en.R.id.update);
		softUpdateBtn = (Button) findViewById(com.zallemex.mobile_en.R.id.button6);
		progressBar = (ProgressBar) findViewById(com.zallemex.mobile_en.R.id.progressBar);
		
		//设置点击事件
		update.setOnClickListener(new MyOnClickListener());
		softUpdateBtn.setOnClickListener(new MyOnClickListener());

		getApplicationContext();
		sharedPreferences = getSharedPreferences("itcast", MODE_PRIVATE);
		Version = sharedPreferences.getString("Version", "0");
		editor = sharedPreferences.edit();
		paramNames[0] = "MovePhone";
		paramNames[1] = "UserPWD";
		paramValues[0] = sharedPreferences.getString("MovePhone", null);
		paramValues[1] = sharedPreferences.getString("UserPWD", null);
		String movePhoneString;
		String sqlString;
		movePhoneString = paramValues[0];
		// Plain string concatenation: when no phone is stored, paramValues[0] is null and the
		// clause becomes MovePhone = 'null', which simply matches nothing.
		sqlString = "where MovePhone = '" + movePhoneString + "'";
		ArrayList<HashMap<String, String>> datas = dbManager.query("sys_user",
				DBManager.sys_user.columns, sqlString);
		// Only the first matching row is used, so duplicate users with the same phone yield the
		// first one's department and group.
		if (datas != null && datas.size() > 0) {
			ObjectDepartments = datas.get(0).get("Department");
			ObjectGroup = datas.get(0).get("GroupName");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because init's findViewById calls return null until
		// it is.
		setContentView(com.zallemex.mobile_en.R.layout.updatainfo);
		init();
	}

	/**
	 * 内部类 功能：按钮响应事件
	 */
	class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == com.zallemex.mobile_en.R.id.update) {
				// Network and database work runs off the main thread; results come back only as a
				// message to the handler.
				new Thread() {
					Message msg = new Message();

					@Override
					public void run() {
						// All five steps always run, in this order, even after an earlier one
						// fails; each replaces its own table only if it got rows, so a partial
						// failure leaves a mix of fresh and old tables.
						Boolean[] isSucce = new Boolean[5];
						isSucce[0] = updataMainPart();
						isSucce[1] = updataContentLag();
						isSucce[2] = updataPosition();
						isSucce[3] = getProManageScoreItems();
						isSucce[4] = getAreaForm();
						System.out.println(isSucce[0] + "+++++++" + isSucce[1]
								+ "++++++++" + isSucce[2] + "++++" + isSucce[3]
								+ "+++++" + isSucce[4]);
						boolean isSuccess = false;
						// Overall success needs all five; for example true, true, false, true,
						// true gives isSuccess false and no ProjectOverview flag.
						if (isSucce[0] && isSucce[1] && isSucce[2]
								&& isSucce[3] && isSucce[4]) {
							isSuccess = true;
						}
						msg.what = 291;
						Bundle bundle = new Bundle();
						bundle.putBoolean("isSuccess", isSuccess);
						bundle.putInt("ButtonID", com.zallemex.mobile_en.R.id.update);
						msg.setData(bundle);
						// commit writes synchronously, which is acceptable here because this runs
						// on the background thread.
						if (isSuccess) {
							editor.putBoolean("ProjectOverview", true);
							editor.commit();
						}
						// The handler was created on the main thread, so handleMessage runs there
						// and may touch views.
						handler.sendMessage(msg);
					}

					/**
					 * 大类更新
					 */
					private boolean updataMainPart() {
						System.out.println("大类更新。。。。");
						ApiNormLanMainPart apiNormLanMainPart = new ApiNormLanMainPart();
						HashMap<String, String> values = new HashMap<String, String>();
						List<NormLanMainPartEntity> listNormLanMainPartEntities = apiNormLanMainPart
								.downloadNormLanMainPart(paramNames, paramValues);
						if (listNormLanMainPartEntities.size() != 0) {
							// 清空表
							dbManager.deleteAll("NormLanMainPart");

							for (int i = 0; i < listNormLanMainPartEntities
									.size(); i++) {
								values.put("_id", listNormLanMainPartEntities
										.get(i).getID());
								values.put("NormMainName",
										listNormLanMainPartEntities.get(i)
												.getNormMainName());
								values.put("VersionNumber",
										listNormLanMainPartEntities.get(i)
												.getVersionNumber());
								values.put("EnterpriseType",
										listNormLanMainPartEntities.get(i)
												.getEnterpriseType());
								// 写入数据库
								dbManager
										.insert(
												"NormLanMainPart",
												DBManager.NormLanMainPart.columns,
												values);
							}
							return true;
						} else {
							System.out.println("大类无数据。。。");
							return false;
						}
					}

					/**
					 * 企业信息更新
					 */
					private boolean updataPosition() {
						System.out.println("企业信息更新。。。。。");
						System.out
								.println("60***************************************************************");
						ApiNormLanPosition apiNormLanPosition = new ApiNormLanPosition();
						HashMap<String, String> values = new HashMap<String, String>();
						List<NormLanPositionEntity> listNorPositionEntities = apiNormLanPosition
								.DownLoadNormLanPosition(paramNames, paramValues);
						if (listNorPositionEntities.size() != 0) {
							// 清空表
							dbManager.deleteAll("NormLanPosition");
							for (int i = 0; i < listNorPositionEntities.size(); i++) {
								values.put("_id", listNorPositionEntities
										.get(i).getID());
								values.put("MainPartID",
										listNorPositionEntities.get(i)
												.getMainPartID());
								values.put("VersionNumber",
										listNorPositionEntities.get(i)
												.getVersionNumber());
								values.put("NormPositionName",
										listNorPositionEntities.get(i)
												.getNormPositionName());
								// 写入数据库
								dbManager
										.insert(
												"NormLanPosition",
												DBManager.NormLanPosition.columns,
												values);
							}
							return true;
						} else {
							return false;
						}
					}

					/**
					 * 检查依据更新
					 */
					private boolean updataContentLag() {
						ApiNormLanContent apiNormLanContent = new ApiNormLanContent();
						HashMap<String, String> values = new HashMap<String, String>();
						List<NormLanContentEntity> normLanContentEntities = apiNormLanContent
								.DownLoadNormLanContent(paramNames, paramValues);
						if (normLanContentEntities.size() != 0) {
							// 清空表
							dbManager.deleteAll("NormLanContent");
							for (int i = 0; i < normLanContentEntities.size(); i++) {
								values.put("_id", normLanContentEntities.get(i)
										.getID());
								values.put("Codeing", normLanContentEntities
										.get(i).getCodeing());
								values.put("NormPositionID",
										normLanContentEntities.get(i)
												.getNormPositionID());
								values.put("IfIncludeParam",
										normLanContentEntities.get(i)
												.getIfIncludeParam());
								values.put("ParameterType",
										normLanContentEntities.get(i)
												.getParameterType());
								values.put("Content", normLanContentEntities
										.get(i).getContent());
								values.put("TreatmentType",
										normLanContentEntities.get(i)
												.getTreatmentType());
								values.put("PunishClause",
										normLanContentEntities.get(i)
												.getPunishClause());
								values.put("Initials", normLanContentEntities
										.get(i).getInitials());
								values.put("VersionNumber",
										normLanContentEntities.get(i)
												.getVersionNumber());
								// 写入数据库
								dbManager.insert("NormLanContent",
										DBManager.NormLanContent.columns,
										values);
							}
							return true;
						} else {
							return false;
						}
					}

					/**
					 * 条目更新
					 * 
					 * @return
					 */
					public boolean getProManageScoreItems() {
						HashMap<String, String> item = new HashMap<String, String>();
						ApiProManageScoreItems apiProManagerScoreItems = new ApiProManageScoreItems();
						ArrayList<ProManageScoreItemsEntity> itemlist = apiProManagerScoreItems
								.downloadProManageScoreItems(paramNames,
										paramValues);
						System.out.println("itemlist = " + itemlist);
						if(itemlist.size() != 0){
							// 清空表
							dbManager.deleteAll("ProManageScoreItems");
							for (int i = 0; i < itemlist.size(); i++) {
								item.clear();
								item.put("ItemNo", itemlist.get(i).getItemNo());
								item.put("ItemType", itemlist.get(i)
										.getItemType());
								item.put("ItemContent", itemlist.get(i)
										.getItemContent());
								item.put("ItemScore", itemlist.get(i)
										.getItemScore());
								item
										.put("ItemFlag", itemlist.get(i)
												.getItemFlag());
								item.put("Remark", itemlist.get(i).getRemark());
								item.put("VersionNumber", itemlist.get(i)
										.getVersionNumber());
								dbManager.insert("ProManageScoreItems",
										DBManager.ProManageScoreItems.columns, item);
							}
							return true;
						}else{
							return false;
						}
					}

					/**
					 * 获得区域表
					 * 
					 * @return
					 */
					public boolean getAreaForm() {
						try {
							DownloadAreaFrom areaForm = new DownloadAreaFrom();
							List<AreaFormEntity> areaFormlists = areaForm
									.downloadAreaForm(paramNames, paramValues);	
							if (areaFormlists.size() != 0) {
								// 清空表
								dbManager.deleteAll("AreaForm");
							}
							HashMap<String, String> item = new HashMap<String, String>();
							for (int i = 0; i < areaFormlists.size(); i++) {
								item.clear();
								item.put("ProvinceName", areaFormlists.get(i)
										.getProvinceName());
								item.put("CityName", areaFormlists.get(i)
										.getCityName());
								item.put("AreaName", areaFormlists.get(i)
										.getAreaName());
								item.put("SupervisionDept", areaFormlists.get(i)
										.getSupervisionDept());
								item.put("DepartmentNumber", areaFormlists.get(
										i).getDepartmentNumber());
								item.put("SignUpSerial", areaFormlists.get(i)
										.getSignUpSerial());
								item.put("FormalSerial", areaFormlists.get(i)
										.getFormalSerial());
								item.put("flag", areaFormlists.get(i).getFlag());
								item
										.put("Remark", areaFormlists.get(i)
												.getRemark());
								item.put("BelongedTo", areaFormlists.get(i)
										.getBelongedTo());
								dbManager.insert("AreaForm",
										DBManager.AreaForm.columns, item);
							}
							return true;
						} catch (Exception e) {
							e.printStackTrace();
							return false;
						}
					}
				}.start();
				// The dialog is created after the thread starts, yet before its result can be
				// handled: the handler runs on this same main thread, so the 291 message is only
				// processed after onClick returns and the dialog exists. Not cancelable, so the
				// user waits for the handler to dismiss it.
				progressDialog = new ProgressDialog(UpdataInfo.this);
				progressDialog.setMessage("正在更新，请稍等.....");
				progressDialog.setCancelable(false);
				progressDialog.show();
			} 
			//软件更新部分
			else if (com.zallemex.mobile_en.R.id.button6 == id) {
				new Thread() {
					@Override
					public void run() {
						Message msg = new Message();
						// checkVersion also returns false on any error, so a failed check shows
						// the same already-latest toast.
						if (!checkVersion()) {
							msg.what = NOTNEW;//已经是最新的版本不需要更新，提示
							handler.sendMessage(msg);
						} else {
							// 判断apk文件是否存在，如果存在取得大小，如果不存在，返回信息
							try {
								URL url = new URL(urlApk);
								// A size of 0 means the probe failed or reported nothing; a
								// negative length (unknown size) matches neither branch below, so
								// no message is sent and the bar stays hidden.
								long length = getApkSize(url);
								// The bar maximum counts 612-byte blocks, matching the read buffer
								// in downloadApk: a 61200-byte APK gives a maximum of 100.
								int  sizeApk =(int)length/612;
								if (0 == length) {
									msg.what = APK_NOT_EXISTS;
									handler.sendMessage(msg);
								} else if (length > 0) {
									// 下载apk文件，每下载一块数据显示一次进度，设置进度条最大值
									showProgressBar(msg,sizeApk);
									if (downloadApk(url)) {
										msg.what = APK_DOWNLOAD_SUCCESS;
										handler.sendMessage(msg);
										// 下载成功后，启动安装
										File file = new File(Environment.getExternalStorageDirectory()+"/moblieCheck.apk");
										System.out.println("file.getName==="
												+ file.getAbsolutePath());
										openApk(file);
									} else {
										msg.what = APK_DOWNLOAD_FAIL;
										handler.sendMessage(msg);
									}
								}
							} catch (MalformedURLException e) {
								e.printStackTrace();
							}
						}
					}

					// Posts the bar size; the progress itself is advanced separately from
					// downloadApk.
					public void showProgressBar(Message msg,int size) {
						// 使用新的消息，调用方的消息之后还要再发送
						msg = new Message();
						msg.what = SHOW_PROGRESSBAR;
						Bundle bundle = new Bundle();
						bundle.putInt("size", size);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
					
				}.start();
			}
		}

		/**
		 * 功能描述:获取服务器最高版本号检查是否需要更新
		 */
		public boolean checkVersion() {
			boolean isNew = false;
			try {
				ApiVersion apiVersion = new ApiVersion();
				String version = apiVersion
						.getVersion(paramNames, paramValues);
				Log.w("mess", "version=" + version);
				System.out.println("version=" + version);
				if (version != null) {
					if (Float.parseFloat(version) > Float
							.parseFloat(MyApplication.Version.substring(1))) {
						System.out.println("versionApp="
								+ MyApplication.Version.substring(1));
						Log.w("mess", "versionApp=" + MyApplication.Version);
						isNew = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.w("mess", e);
			}
			return isNew;
		}

		/**
		 * 功能描述:在访问链接之前，先取得apk大小，判断apk是否存在
		 */
		public long getApkSize(URL url) {
			long length = 0;
			try {
				HttpURLConnection httpCon = (HttpURLConnection) url
						.openConnection();
				length = httpCon.getContentLength();
			} catch (Exception e) {

			}
			return length;

		}

		/**
		 * 功能描述:如果apk存在就下载
		 */
		public boolean downloadApk(URL url) {
			boolean result = false;
			// 下载apk
			try {
				URLConnection urlCon = url.openConnection();
				InputStream input = urlCon.getInputStream();
				FileOutputStream out = new FileOutputStream(Environment
						.getExternalStorageDirectory().getAbsolutePath()+"/moblieCheck.apk");
				byte[] buffer = new byte[612];
				int byteread = 0;
				while ((byteread = input.read(buffer)) != -1) {
					out.write(buffer, 0, byteread);
					// 显示下载进度
					runOnUiThread(new Runnable() {
						public void run() {
					    	progressBar.setProgress(progressBar.getProgress()+1);
					    }
					});
				}
				out.close();
				input.close();
				return true;
			} catch (IOException e) {
			}
			return result;
		}

		/**
		 * 功能描述:下载成功后安装
		 */
		public void openApk(File file) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			startActivity(intent);
		}

	}

	/**
	 * Runs on the main thread and is the only place the dialog, progress bar and toasts are
	 * changed; both worker threads talk to the UI solely through it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (291 == msg.what) {
				// Always dismissed first, so the dialog closes whether the update succeeded or
				// failed.
				progressDialog.dismiss();
				boolean isSuccess = msg.getData().getBoolean("isSuccess");
				int btnId = msg.getData().getInt("ButtonID");
				if (isSuccess) {
					// The button is found again from the id carried in the bundle, and on success
					// its background becomes a drawable from the navigation SDK resources.
					Button btn = (Button) findViewById(btnId);
					btn
							.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.nsdk_drawable_rg_ic_turn_branch_left_straight_s));
					Toast.makeText(UpdataInfo.this, "更新完成", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(UpdataInfo.this, "更新失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
			else if (msg.what == APK_NOT_EXISTS) {
				// All three download outcomes end by hiding the bar; success also leads to the
				// installer launched from the worker thread.
				progressBar.setVisibility(View.GONE);
			} else if (msg.what == APK_DOWNLOAD_SUCCESS) {
				progressBar.setVisibility(View.GONE);
			} else if (msg.what == APK_DOWNLOAD_FAIL) {
				progressBar.setVisibility(View.GONE);
			} else if (SHOW_PROGRESSBAR == msg.what ) {
				int size = msg.getData().getInt("size");
				// The maximum is set before the bar is shown, so the first increments from
				// downloadApk are measured against the APK's block count.
				progressBar.setMax(size);//设置最大
				progressBar.setVisibility(View.VISIBLE);
			}else if ((NOTNEW == msg.what)) {
				NewToast.showMessage("已经是最新版本，无需更新");
			}
		}
	};
}
