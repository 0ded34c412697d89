/*
 * A form fragment for entering a project that has not yet been filed: project name, area, and for
 * each of the developer, supervision and construction organizations a code, a name, and a
 * manager's name and phone. The area comes from the AreaChoose activity through onActivityResult.
 * Each check button sends its organization code to getEntpriseAndPerson on a worker thread. Save
 * validates the form, builds one delimited string and sends it to AddtoSnapshot on another thread.
 * Every worker answers only by posting a Message to handler, which closes the shared progress
 * dialog and updates the views, sorted by what and, for lookups, by arg1.
 */
package com.zallemex.mobile_enforcement;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.zallemex.api.ApiProjectOverview;
import com.zallemex.api.ApiWeiBeian;
import com.zallemex.baseobject.UserInfoManager;
import com.zallemex.db.DBManager;
import com.zallemex.dialog.BaseDialog;
import com.zallemex.mobile_en.AreaChoose;
import com.zallemex.network.InternetManger;
import com.zallemex.utils.NewToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * UI:未备案
 * 
 */
public class WeiBeian extends Fragment implements View.OnClickListener {
	/**
	 * The whole form is inflated once in onCreate and returned by every onCreateView, so the same
	 * view tree and its typed text are kept for the fragment's lifetime.
	 */
	private View v;
	private Button save, cancel, checkdeve, checksuper, checkexe;
	private View returnlay;
	private EditText proname, developorgnum, developorg, devepromanagername,
			devepromanagernum, supervisororgnum, supervisororg,
			superpromanagername, superpromanagernum, executionorg,
			executionorgnum, exepromanagername, exepromanagernum;
	/**
	 * Copies of the inputs taken on each save or lookup click; the save thread reads these fields,
	 * not the views, when it builds the upload string.
	 */
	private String pronamecon, regincon, developorgnumcon, developorgcon,
			devepromanagernamecon, devepromanagernumcon,
			supervisororgnumcon, supervisororgcon, superpromanagernamecon,
			superpromanagernumcon, executionorgnumcon, executionorgcon,
			exepromanagernamecon, exepromanagernumcon;

	private boolean[] isCodeOk = new boolean[3];
	private String[] paramNames1 = new String[9];
	private String[] paramValues1 = new String[9];
	private String[] paramNames2 = new String[9];
	private String[] paramValues2 = new String[9];
	private String[] paramNames3 = new String[9];
	private String[] paramValues3 = new String[9];

	private UserInfoManager usermanager;
	private ProgressDialog progressDialog;
	private ApiProjectOverview apiProjectOverview;

	/**
	 * Section codes carried in msg.arg1 by the three lookup threads, so the handler knows which
	 * group of fields to fill.
	 */
	private final int JIANSHE = 1, JIANLI = 2, SHIGONG = 3;

	private ApiWeiBeian apiWeiBeian;

	private TextView regin;

	private DBManager db;

	private ImageView deveOk, superOk, exeOk;

	private int isOkInt = 0;

	/**
	 * Empty means no name is remembered; handler resets it to empty when a save reply fails.
	 */
	private String oldnameString = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with no parent here rather than in onCreateView, so getControl can bind every
		// view once before any view is requested.
		v = LayoutInflater.from(getActivity()).inflate(com.zallemex.mobile_en.R.layout.wei_beian,
				null, false);
		usermanager = new UserInfoManager(getActivity());
		db = new DBManager(getActivity());

		progressDialog = new ProgressDialog(getActivity());
		// Must follow the inflate above, because every lookup in getControl reads from v.
		getControl();
	}

	/**
	 * Binds each input and button from v and makes this fragment the click listener for the return
	 * area, save, cancel, the region text and the three check buttons; onClick tells them apart by
	 * view id.
	 */
	public void getControl() {
		proname = (EditText) v.findViewById(com.zallemex.mobile_en.R.id.proname_et);
		developorgnum = (EditText) v.findViewById(com.zallemex.mobile_en.R.id.developorgnum_et);
		developorg = (EditText) v.findViewById(com.zallemex.mobile_en.R.id.developorg_et);
		devepromanagername = (EditText) v
				.findViewById(com.zallemex.mobile_en.R.id.devepromanager_et);
		returnlay = v.findViewById(com.zallemex.mobile_en.R.id.return_lay);
		devepromanagernum = (EditText) v
				.findViewById(com.zallemex.mobile_en.R.id.devepromanagernum_et);
		supervisororgnum = (EditText) v
				.findViewById(com.zallemex.mobile_en.R.id.supervisororgnum_et);
		supervisororg = (EditText) v.findViewById(com.zallemex.mobile_en.R.id.supervisor_et);
		superpromanagername = (EditText) v
				.findViewById(com.zallemex.mobile_en.R.id.superpromanager_et);
		superpromanagernum = (EditText) v
				.findViewById(com.zallemex.mobile_en.R.id.superpromanagernum_et);
		executionorg = (EditText) v.findViewById(com.zallemex.mobile_en.R.id.execution_et);
		executionorgnum = (EditText) v.findViewById(com.zallemex.mobile_en.R.id.executionorgnum_et);
		exepromanagername = (EditText) v.findViewById(com.zallemex.mobile_en.R.id.exepromanager_et);
		exepromanagernum = (EditText) v
				.findViewById(com.zallemex.mobile_en.R.id.exepromanagernum_et);

		save = (Button) v.findViewById(com.zallemex.mobile_en.R.id.save);
		cancel = (Button) v.findViewById(com.zallemex.mobile_en.R.id.cancel);
		returnlay.setOnClickListener(this);

		checkdeve = (Button) v.findViewById(com.zallemex.mobile_en.R.id.checkdeveloporg);
		checksuper = (Button) v.findViewById(com.zallemex.mobile_en.R.id.checksupervisororg);
		checkexe = (Button) v.findViewById(com.zallemex.mobile_en.R.id.checkexecutionorg);

		regin = (TextView) v.findViewById(com.zallemex.mobile_en.R.id.regin_content_tv);
		deveOk = (ImageView) v.findViewById(com.zallemex.mobile_en.R.id.deveOk);
		superOk = (ImageView) v.findViewById(com.zallemex.mobile_en.R.id.superOk);
		exeOk = (ImageView) v.findViewById(com.zallemex.mobile_en.R.id.exeOk);

		save.setOnClickListener(this);
		cancel.setOnClickListener(this);
		regin.setOnClickListener(this);

		checkdeve.setOnClickListener(this);
		checkexe.setOnClickListener(this);
		checksuper.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 由于整个fragment的view在setContent后，已经与底层的framelayout有了联系，所以当此fragment
		// 再与其所属的framelayout绑定时就会异常报错。故，在绑定时应将他与其parent解除绑定。
		ViewGroup p = (ViewGroup) v.getParent();
		if (p != null) {
			// This clears every child of that parent, not only v, before v is handed back to be
			// attached again.
			p.removeAllViewsInLayout();
		}
		return v;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 3 pairs with startActivityForResult(intent, 3) on the region tap; only when the
		// picker also answers with result code 3 is its area extra copied into regin.
		if (requestCode == 3 && resultCode == 3) {
			System.out.println("接受---");
			regin.setText(data.getStringExtra("area"));
		}
	}

	/**
	 * Gives the calendar year in full digits, unlike Date.getYear used for the record number,
	 * which counts from 1900.
	 */
	public String getCurYearStr() {
		Calendar calendar = Calendar.getInstance(); // 返回日历的一个实例，里面包含当前系统的时间值
		int year = calendar.get(Calendar.YEAR); // 年
		return String.valueOf(year);
	}

	/**
	 * 验证组织机构代码（8位本体代码-1位校验码）
	 */
	public boolean isValidEntpCode(String code) {

		// The pattern is checked first: eight digits or capital letters, a hyphen, then the check
		// character. Each of the eight is valued by its index in str (0-9, then A=10 up to Z=35),
		// weighted by ws and summed; the check is 11 minus sum mod 11, with 11 written as 0 and 10
		// as X. For 12345678 the sum is 201, 201 mod 11 is 3, so only 12345678-8 passes. A null
		// code throws inside the try and ends in false.
		try {
			int[] ws = { 3, 7, 9, 10, 5, 8, 4, 2 };
			String str = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
			String reg = "^([0-9A-Z]){8}-[0-9|X]$";
			if (code.matches(reg)) {
				int sum = 0;
				for (int i = 0; i < 8; i++) {
					sum += str.indexOf(String.valueOf(code.charAt(i))) * ws[i];
				}

				int c9 = 11 - (sum % 11);
				String sc9 = String.valueOf(c9);
				if (11 == c9) {
					sc9 = "0";
				} else if (10 == c9) {
					sc9 = "X";
				}

				// Index 9 skips the hyphen at index 8.
				return sc9.equals(String.valueOf(code.charAt(9)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		try {
			// Both API objects are made anew on every click, before the switch, even for cancel
			// and return.
			apiProjectOverview = new ApiProjectOverview();
			apiWeiBeian = new ApiWeiBeian();
			switch (v.getId()) {
			case com.zallemex.mobile_en.R.id.return_lay:
				// Switches the activity's shared pager back to its first page.
				MainActivity.pages.setCurrentItem(0);
				break;
			case com.zallemex.mobile_en.R.id.save:
				// 先判定是否网络异常
				if (InternetManger.getInternetManger(getActivity())
						.isInterentOpen()) {
					pronamecon = proname.getText().toString();
					// The name is read before the other fields so the repeat check can return
					// early without touching them.
					if (!oldnameString.equals("")
							&& oldnameString.equals(pronamecon)) {
						NewToast.showMessage("该项目已上传");
						return;
					}

					regincon = regin.getText().toString();
					developorgnumcon = developorgnum.getText().toString();
					developorgcon = developorg.getText().toString();
					devepromanagernamecon = devepromanagername.getText()
							.toString();
					devepromanagernumcon = devepromanagernum.getText()
							.toString();
					supervisororgnumcon = supervisororgnum.getText()
							.toString();
					supervisororgcon = supervisororg.getText().toString();
					superpromanagernamecon = superpromanagername.getText()
							.toString();
					superpromanagernumcon = superpromanagernum.getText()
							.toString();
					executionorgnumcon = executionorgnum.getText().toString();
					executionorgcon = executionorg.getText().toString();
					exepromanagernamecon = exepromanagername.getText()
							.toString();
					exepromanagernumcon = exepromanagernum.getText()
							.toString();
					Log.w("mess", "项目名称");
					// Only five values are required: project name, area and the three organization
					// names; codes, manager names and phones may be empty.
					if (pronamecon.equals("") || pronamecon == null) {
						Log.w("mess", "项目名称");
						NewToast.showMessage("项目名称未填写");
						return;
					}
					if (regincon.equals("")) {
						NewToast.showMessage("所属区域未填写");
						return;
					}
					if (developorgcon.equals("")) {
						NewToast.showMessage("建设单位未填写");
						return;
					}
					if (supervisororgcon.equals("")) {
						NewToast.showMessage("监理单位未填写");
						return;
					}
					if (executionorgcon.equals("")) {
						NewToast.showMessage("施工单位未填写");
						return;
					}
					// The name is remembered as soon as validation passes, before the upload
					// result is known, and forgotten again if the save fails. While remembered, a
					// second save with the same name is refused, and cancel does not clear it.
					oldnameString = pronamecon;

					// The dialog is not cancelable, so the form stays blocked until the handler
					// dismisses it on the reply.
					progressDialog.setMessage("正在保存，请稍等...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					// The upload runs off the main thread; its result travels back only through
					// handler as a what=3 message.
					new Thread() {

						public void run() {
							/**
							 * DataString 格式为 记录编号,项目名称,所属区域,用户信息(4项);
							 * 建设单位,组织机构编号,单位名称,项目负责人,姓名,电话;
							 * 监理单位,组织机构编号,单位名称,项目总监,姓名,电话;
							 * 施工单位,组织机构编号,单位名称,项目技术负责人,姓名,电话;
							 */
							Date d = new Date(); // 获取当前时间
							// getYear() counts from 1900, getMonth() from 0 and getDate() is the
							// day of the month. The parts are joined with no padding, so fields
							// 115, 2, 1, 9 and 5 give T1152195.
							String RecordNumber = "T" + d.getYear()
									+ d.getMonth() + d.getDate() + d.getHours()
									+ d.getMinutes(); // 由当前时间生成记录编号
							// Nian is the full year with a T prefix, unlike the year inside
							// RecordNumber.
							String Nian = "T" + getCurYearStr(); // 获取年，水印
							// Fields are joined by commas and each of the four sections is closed
							// by a semicolon, in the order given above; entries 5 to 8 of the
							// user's data fill the four user slots.
							String dataString = RecordNumber
									+ ","
									+ pronamecon
									+ ","
									+ regincon + ","
									+ usermanager.getUserData().get(5)
									+ ","
									+ usermanager.getUserData().get(6)
									+ ","
									+ usermanager.getUserData().get(7)
									+ ","
									+ usermanager.getUserData().get(8)
									+ ";" + "建设单位" + ","
									+ developorgnumcon
									+ ","
									+ developorgcon
									+ ","
									+ "项目负责人"
									+ ","
									+ devepromanagernamecon
									+ ","
									+ devepromanagernumcon
									+ ";"
									+ "监理单位"
									+ ","
									+ supervisororgnumcon
									+ ","
									+ supervisororgcon
									+ ","
									+ "项目总监"
									+ ","
									+ superpromanagernamecon
									+ ","
									+ superpromanagernumcon
									+ ";"
									+ "施工单位"
									+ ","
									+ executionorgnumcon
									+ ","
									+ executionorgcon
									+ ","
									+ "项目技术负责人"
									+ ","
									+ exepromanagernamecon
									+ ","
									+ exepromanagernumcon
									+ ";";
							System.out.println(dataString);
							// The whole record goes to AddtoSnapshot as a single parameter named
							// dataString.
							String[] paramNames = { "dataString" };
							String[] paramValues = { dataString };
							Message msg = new Message();
							msg.what = 3;
							Bundle bundle = new Bundle();
							try {
								String returnString = apiProjectOverview
										.AddtoSnapshot(paramNames, paramValues);
								bundle.putString("returnString", returnString);
								// obj tells only whether the call returned; whether the server
								// accepted the save is decided in the handler from returnString.
								msg.obj = true;
								msg.setData(bundle);
								handler.sendMessage(msg);

							} catch (Exception e) {
								// On failure no bundle is attached; the handler reads the bundle
								// only when obj is true.
								msg.obj = false;
								handler.sendMessage(msg);
								e.printStackTrace();
							}
						};

					}.start();

				} else {
					NewToast.showMessage("网络连接异常");
				}

				break;
			case com.zallemex.mobile_en.R.id.cancel:
				System.out.println("cancel-----");
				// Cancel clears every input and the area text, reopens the developer name to typing
				// and hides the three check marks. The remembered project name stays set.
				proname.setText("");
				developorgnum.setText("");
				developorg.setText("");
				devepromanagername.setText("");
				devepromanagernum.setText("");
				supervisororgnum.setText("");
				supervisororg.setText("");
				superpromanagername.setText("");
				superpromanagernum.setText("");
				executionorg.setText("");
				executionorgnum.setText("");
				exepromanagername.setText("");
				exepromanagernum.setText("");
				regin.setText("");
				developorg.setFocusableInTouchMode(true);
				deveOk.setVisibility(View.GONE);
				superOk.setVisibility(View.GONE);
				exeOk.setVisibility(View.GONE);
				break;

			case com.zallemex.mobile_en.R.id.regin_content_tv:
				Intent intent = new Intent(this.getActivity(),
						AreaChoose.class);
				// Answered in onActivityResult with the same request code.
				startActivityForResult(intent, 3);
				break;
			// 建设单位检查
			case com.zallemex.mobile_en.R.id.checkdeveloporg:
				// The three check cases differ only in the code field read, the empty-code prompt
				// and the arg1 section tag sent back.
				if (InternetManger.getInternetManger(getActivity())
						.isInterentOpen()) {
					developorgnumcon = developorgnum.getText().toString();
					// paramNames and paramValues are built before the empty check and captured by
					// the thread below.
					String[] paramNames = { "EntCode" };

					String[] paramValues = { developorgnumcon };
					if(developorgnumcon.equals("")){
						NewToast.showMessage("建设单位组织机构编号未填写");
						return;
					}
					progressDialog.setMessage("正在加载，请稍等...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					new Thread() {
						public void run() {
							Message msg = new Message();
							// what=11 routes the reply to the lookup branch; arg1=1 is JIANSHE, so
							// the developer fields are filled.
							msg.what = 11;
							msg.arg1 = 1;
							try {
								ArrayList<HashMap<String, String>> resultList = apiProjectOverview
										.getEntpriseAndPerson(paramNames,
												paramValues);
								Bundle bundle = new Bundle();
								// The list is passed whole through the bundle as a Serializable;
								// the handler reads only its first entry.
								bundle.putSerializable("resultList", resultList);
								msg.setData(bundle);
								msg.obj = true;
								handler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
								msg.obj = false;
								handler.sendMessage(msg);

							}
						};
					}.start();
				} else {
					NewToast.showMessage("网络连接异常");
				}
				break;
			// 监理单位检查
			case com.zallemex.mobile_en.R.id.checksupervisororg:
				if (InternetManger.getInternetManger(getActivity())
						.isInterentOpen()) {
					supervisororgnumcon = supervisororgnum.getText()
							.toString();

					String[] paramNames = { "EntCode" };

					String[] paramValues = { supervisororgnumcon };
					if(supervisororgnumcon.equals("")){
						NewToast.showMessage("监理单位组织机构编号未填写");
						return;
					}
					progressDialog.setMessage("正在加载，请稍等...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					new Thread() {
						public void run() {
							Message msg = new Message();
							msg.what = 11;
							// arg1=2 is JIANLI, the supervision section.
							msg.arg1 = 2;

							try {
								ArrayList<HashMap<String, String>> resultList = apiProjectOverview
										.getEntpriseAndPerson(paramNames,
												paramValues);
								Bundle bundle = new Bundle();
								bundle.putSerializable("resultList", resultList);
								msg.setData(bundle);
								msg.obj = true;
								handler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
								msg.obj = false;
								handler.sendMessage(msg);

							}
						};

					}.start();

				} else {
					NewToast.showMessage("网络连接异常");
				}
				break;
			// 施工单位检查
			case com.zallemex.mobile_en.R.id.checkexecutionorg:
				if (InternetManger.getInternetManger(getActivity())
						.isInterentOpen()) {
					executionorgnumcon = executionorgnum.getText().toString();

					String[] paramNames = { "EntCode" };

					String[] paramValues = { executionorgnumcon };
					if(executionorgnumcon.equals("")){
						NewToast.showMessage("施工单位组织机构编号未填写");
						return;
					}
					progressDialog.setMessage("正在加载，请稍等...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					new Thread() {
						public void run() {
							Message msg = new Message();
							msg.what = 11;
							// arg1=3 is SHIGONG, the construction section.
							msg.arg1 = 3;

							try {
								ArrayList<HashMap<String, String>> resultList = apiProjectOverview
										.getEntpriseAndPerson(paramNames,
												paramValues);
								Bundle bundle = new Bundle();
								bundle.putSerializable("resultList", resultList);
								msg.setData(bundle);
								msg.obj = true;
								handler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
								msg.obj = false;
								handler.sendMessage(msg);

							}
						};
					}.start();

				} else {
					NewToast.showMessage("网络连接异常");
				}
				break;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***************************************************************************************/
	/* 界面刷新 */
	/***************************************************************************************/
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {

				// Dismissed before any branch, so a failed or unexpected reply still unblocks the
				// form.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (msg.what == 3) {
					if ((Boolean) msg.obj) {
						String returnString = msg.getData().getString(
								"returnString");
						// Only the exact string true counts as saved; anything else clears the
						// remembered name so the same project can be saved again.
						if (returnString.equals("true")) {
							NewToast.showMessage("保存成功");
						} else {
							oldnameString = "";
							NewToast.showMessage("保存失败");
						}
					} else {
						oldnameString = "";
						NewToast.showMessage("连接服务器异常");
					}
					// 建设单位监理单位施工单位检查内容
				} else if (msg.what == 11) {
					if ((Boolean) msg.obj) {

						// An empty list makes get(0) throw; the catch at the end swallows it, so
						// no toast appears and the focus step after the switch is skipped.
						ArrayList<HashMap<String, String>> dataArrayList = (ArrayList<HashMap<String, String>>) msg
								.getData().getSerializable("resultList");
						System.out.println("dataArrayList=" + dataArrayList);

						switch (msg.arg1) {

						case JIANSHE:
							// A match needs a non-empty EnterpriseName in the first entry; then
							// the name is written, and the manager's name and phone are copied
							// only when present.
							if (dataArrayList != null
									&& dataArrayList.get(0).get("EnterpriseName") != null
									&& !dataArrayList.get(0)
											.get("EnterpriseName").equals("")) {
								System.out.println("建设11");
								developorgnum.setCursorVisible(false);// 隐藏光标
								developorg.setText(dataArrayList.get(0).get(
										"EnterpriseName"));
								if (dataArrayList.get(0).get("PersonName") != null
										&& !dataArrayList.get(0)
												.get("PersonName").equals("")) {
									devepromanagername.setText(dataArrayList
											.get(0).get("PersonName"));
								} else {
									devepromanagernum.setFocusable(true);
								}
								if (dataArrayList.get(0).get("PersonPhone") != null
										&& !dataArrayList.get(0)
												.get("PersonPhone").equals("")) {
									devepromanagernum.setText(dataArrayList
											.get(0).get("PersonPhone"));
									System.out
											.println("get(PersonPhone)="
													+ dataArrayList.get(0).get(
															"PersonPhone"));
								} else {
									devepromanagernum.setFocusable(true);
								}
								// One drawable marks a found code and another, in the else branch,
								// a code with no match; both leave the mark visible until cancel
								// hides it.
								deveOk.setImageResource(R.drawable.nsdk_drawable_rg_ic_net_refresh_newbie_close);
								deveOk.setVisibility(View.VISIBLE);
							} else {
								System.out.println("建设12");
								// No match clears this section's name, manager and phone, so
								// values left by an earlier lookup do not remain.
								developorg.setText("");
								devepromanagername.setText("");
								devepromanagernum.setText("");
								deveOk.setVisibility(View.VISIBLE);
								deveOk.setImageResource(R.drawable.nsdk_drawable_rg_gps_progress_bar);
								NewToast.showMessage("无此组织机构代码");
							}
							break;
						case JIANLI:
							// Same rules as the developer section, applied to the supervision
							// fields.
							if (dataArrayList != null
									&& dataArrayList.get(0).get("EnterpriseName") != null
									&& !dataArrayList.get(0)
											.get("EnterpriseName").equals("")) {
								supervisororgnum.setCursorVisible(false);// 隐藏光标
								supervisororg.setText(dataArrayList.get(0).get(
										"EnterpriseName"));
								if (dataArrayList.get(0).get("PersonName") != null
										&& !dataArrayList.get(0)
												.get("PersonName").equals("")) {
									superpromanagername.setText(dataArrayList
											.get(0).get("PersonName"));
								} else {
									superpromanagername.setFocusable(true);
								}
								if (dataArrayList.get(0).get("PersonPhone") != null
										&& !dataArrayList.get(0)
												.get("PersonPhone").equals("")) {
									superpromanagernum.setText(dataArrayList
											.get(0).get("PersonPhone"));
								} else {
									superpromanagernum.setFocusable(true);
								}
								superOk.setImageResource(R.drawable.nsdk_drawable_rg_ic_net_refresh_newbie_close);
								superOk.setVisibility(View.VISIBLE);
							} else {
								supervisororg.setText("");
								superpromanagername.setText("");
								superpromanagernum.setText("");
								superOk.setVisibility(View.VISIBLE);
								superOk.setImageResource(R.drawable.nsdk_drawable_rg_gps_progress_bar);
								NewToast.showMessage("无此组织机构代码");
							}
							break;
						case SHIGONG:
							// Same rules again, applied to the construction fields.
							if (dataArrayList != null
									&& dataArrayList.get(0).get("EnterpriseName") != null
									&& !dataArrayList.get(0)
											.get("EnterpriseName").equals("")) {
								executionorgnum.setCursorVisible(false);// 隐藏光标
								executionorg.setText(dataArrayList.get(0).get(
										"EnterpriseName"));
								if (dataArrayList.get(0).get("PersonName") != null
										&& !dataArrayList.get(0)
												.get("PersonName").equals("")) {
									exepromanagername.setText(dataArrayList
											.get(0).get("PersonName"));
								} else {
									exepromanagername.setFocusable(true);
								}
								if (dataArrayList.get(0).get("PersonPhone") != null
										&& !dataArrayList.get(0)
												.get("PersonPhone").equals("")) {
									exepromanagernum.setText(dataArrayList
											.get(0).get("PersonPhone"));
								} else {
									exepromanagernum.setFocusable(true);
								}
								exeOk.setImageResource(R.drawable.nsdk_drawable_rg_ic_net_refresh_newbie_close);
								exeOk.setVisibility(View.VISIBLE);
							} else {
								executionorg.setText("");
								exepromanagername.setText("");
								exepromanagernum.setText("");
								exeOk.setVisibility(View.VISIBLE);
								exeOk.setImageResource(R.drawable.nsdk_drawable_rg_gps_progress_bar);
								NewToast.showMessage("无此组织机构代码");
							}
							break;

						}
					} else {
						// On a failed call nothing in the section changes.
						NewToast.showMessage("连接服务器异常");
					}
					// Runs after every lookup reply, success or not, whichever section asked. Only a
					// name that the developer lookup filled in is locked; an empty one stays open.
					if (developorg.getText().toString().equals("")) {
						developorg.setFocusableInTouchMode(true);
					} else if (msg.arg1 == JIANSHE && (Boolean) msg.obj) {
						developorg.setFocusable(false);
					}
				}
				// 所属区域所查询得到的所有结果集
				else if (msg.what == 22) {
					// The dialog was already dismissed at the top of handleMessage; the isShowing
					// check makes this second call harmless.
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					if ((Boolean) msg.obj) {
						// The area list is read from the areadata string array in the message
						// bundle.
						final String[] dataString = msg.getData().getStringArray("areadata");
						if (dataString.length == 0) {
							NewToast.showMessage("无区域数据");
						} else {
							BaseDialog dialog = new BaseDialog(getActivity());
							dialog.setAdapter(dataString);
							// The dialog height grows by 55 per area, so four areas give 220;
							// position and width stay fixed.
							dialog.setXYWH(150, 220, 250, dataString.length * 55);
							dialog.setDialogOnItemClickListener(new BaseDialog.DialogItemClickListener() {

								@Override
								public void onItemClick(int position) {
									// dataString is final so this listener can read it; the picked
									// entry becomes the area text that save requires.
									regin.setText(dataString[position]);
								}
							});
							dialog.show();

						}
					} else {
						NewToast.showMessage("连接服务器异常");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

}
