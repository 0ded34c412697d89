/*
 * Lets an inspector pick standard inspection wording by main category and then sub-category, or
 * through a separate search screen, and collect the chosen items for a billing object. init reads
 * the caller's extras and loads the main categories allowed for that object type. Picking a main
 * category loads its sub-categories. Picking a sub-category (or returning from search) fills the
 * shared datas list, which is annotated and handed to a MySimpleAdapter. The adapter's
 * contentDatas holds the user's selections across refreshes; finishing writes a DailyInspect row
 * and returns them, while backing out deletes their inspection and photo rows.
 */
package com.zallemex.mobile_enforcement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallemex.baseobject.DesityUtil;
import com.zallemex.db.DBManager;
import com.zallemex.dialog.BaseDialog;
import com.zallemex.entity.UserInfoNativeEntity;
import com.zallemex.mobile_en.R;
import com.zallemex.myadapter.MySimpleAdapter;
import com.zallemex.utils.NewToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class AddSpecifLanguage extends Activity {

	private RelativeLayout daleiReLaOu, xiaoleiReLaOu;
	private TextView billObjTextView, daleiTextView, xiaoleiTextView;
	private Button searchBut, finshBut;
	private RelativeLayout returnReLaOu;
	private DBManager dbManager;
	private ListView searchResLiView;
	/**
	 * bigTypeChoose gates the sub-category dialog; it is set only after a new main category's
	 * sub-categories have been loaded.
	 */
	private boolean bigTypeChoose = false, smallTypeChoose = false;
	private ArrayList<String> choosedurl;
	/**
	 * smallTypeID is the _id of the chosen sub-category row and becomes the NormPositionID filter
	 * in getSpeLag.
	 */
	private String smallTypeID, bigTypeStr = null, smallTypeStr = null,
			billingObjectStr = null, tableName = null,
			recordNumberString = null, CheckFormNumber;
	private String EntCode = null;

	/**
	 * datas holds the rows currently listed; it is replaced on each sub-category pick or search
	 * result and cleared when the main category changes.
	 */
	private ArrayList<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>(),
			smallTypeDatas = null, MainPartDatas = null;

	/**
	 * Holds the last chosen main category name, so picking the same one again leaves the loaded
	 * sub-categories and the list untouched.
	 */
	private String oldDaLeiString = "";

	/**
	 * Stays null until the first list fill; the save, return and back-key paths test it before
	 * reading contentDatas.
	 */
	private MySimpleAdapter simpleAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_specif_language);
		init();

	}

	/**
	 * The listeners must be attached before the extras are read, but the main-category query needs
	 * billingObjectStr, so the extras are read before it.
	 */
	private void init() {

		dbManager = new DBManager(getApplicationContext());
		daleiReLaOu = (RelativeLayout) findViewById(R.id.dalei);
		xiaoleiReLaOu = (RelativeLayout) findViewById(R.id.xiaolei);

		billObjTextView = (TextView) findViewById(R.id.object);

		daleiTextView = (TextView) findViewById(R.id.dalei_text);
		xiaoleiTextView = (TextView) findViewById(R.id.xiaolei_text);
		finshBut = (Button) findViewById(R.id.finish);
		searchBut = (Button) findViewById(R.id.searchbutton);
		searchResLiView = (ListView) findViewById(R.id.languagelist);
		returnReLaOu = (RelativeLayout) findViewById(R.id.return_lay);

		daleiReLaOu.setOnClickListener(new MyOnClickListenr());
		xiaoleiReLaOu.setOnClickListener(new MyOnClickListenr());
		searchBut.setOnClickListener(new MyOnClickListenr());
		finshBut.setOnClickListener(new MyOnClickListenr());
		// These four extras are copied onto every adapter in inflatList and into the DailyInspect
		// insert.
		billingObjectStr = getIntent().getStringExtra("billingObject");
		recordNumberString = getIntent().getStringExtra("RecordNumber");
		EntCode = getIntent().getStringExtra("organizationCode");
		CheckFormNumber = getIntent().getStringExtra("CheckFormNumber");
		
		System.out.println("CheckFormNumber----" + CheckFormNumber);
		
		System.out.println("recordNumberString----" + recordNumberString);
		billObjTextView.setText(billingObjectStr);

		// Maps the four known billing-object labels to 1 through 4; any other label leaves 0.
		int EnterpriseTypeint = 0;
		switch (billingObjectStr) {

		case "建设单位":
			EnterpriseTypeint = 1;

			break;

		case "监理单位":
			EnterpriseTypeint = 2;

			break;

		case "施工单位":
			EnterpriseTypeint = 3;

			break;

		case "安拆单位":
			EnterpriseTypeint = 4;

			break;

		default:
			break;
		}
		// For "施工单位" this gives "where EnterpriseType in(0,3)", so type-0 rows are listed for
		// every object and typed rows only for their own object.
		String sql = "where EnterpriseType in(0," + EnterpriseTypeint + ")";
		MainPartDatas = dbManager.query("NormLanMainPart",
				DBManager.NormLanMainPart.columns, sql);
		System.out.println(MainPartDatas);

	}

	// 转义单引号，防止拼接SQL时被注入
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 获取规范用语
	 */
	private void getSpeLag() {
		// Loads the content rows of the chosen sub-category, then numbers and labels them.
		String addSqlStr = "where NormPositionID = '" + escapeSql(smallTypeID) + "'";
		datas = dbManager.query("NormLanContent", DBManager.NormLanContent.columns, addSqlStr);
		getNormSpeLag();

	}

	/**
	 * Prepares datas for display: sets a 1-based sequence number, fills InspectPart from the
	 * position table, and strips markers from Content.
	 */
	private void getNormSpeLag() {
		// Each row's part is the name of its own small type: search results may come from any.
		ArrayList<HashMap<String, String>> positions = dbManager.query("NormLanPosition",
				DBManager.NormLanPosition.columns);
		for (int i = 0; i < datas.size(); i++) {
			// The number restarts at 1 on each call, so it follows row order in the current datas,
			// not any stored order.
			datas.get(i).put("xuhaoSSL", i + 1 + "");
			for (HashMap<String, String> position : positions) {
				// Matches by comparing the position's _id with the row's NormPositionID; if
				// several positions match, the last one's name is kept.
				if (position.get("_id").equals(datas.get(i).get("NormPositionID"))) {
					datas.get(i).put("InspectPart", position.get("NormPositionName"));
				}
			}
			String content = datas.get(i).get("Content");
			datas.get(i).put("Content", getDealContent(content));

		}
	}

	// 得到最后显示的内容
	public String getDealContent(String content) {
		// Removes only the five literal tokens, so "A[x-1]B[T-2]" becomes "AB" and any other
		// bracketed text stays.
		return content.replaceAll("\\[x-1\\]|\\[x-2\\]|\\[x-3\\]|\\[T-1\\]|\\[T-2\\]", "");
	}

	// 返回主页面
	public void returnHome(View v) {
		// Deletes the NormLanInspection and NormLanPhoto rows of every selected item by its
		// CheckGUID, so leaving without saving drops them.
		if (simpleAdapter != null) {
			for (int i = 0; i < simpleAdapter.contentDatas.size(); i++) {
				String CheckGUID = simpleAdapter.contentDatas.get(i).get("CheckGUID");
				String sqlString = "delete from NormLanInspection where CheckGUID = '"
						+ escapeSql(CheckGUID) + "'";
				dbManager.execSQL(sqlString);
				sqlString = "delete from NormLanPhoto where CheckGUID = '"
						+ escapeSql(CheckGUID) + "'";
				dbManager.execSQL(sqlString);
			}
		}
		// Result code 2 tells the caller nothing was saved; the save path returns 0 instead.
		setResult(2);
		finish();
	}

	/**
	 * Replaces the numeric TreatmentType codes 1, 2 and 3 in datas with their labels in place;
	 * other numbers stay as digits. Each value must still be a numeric string, which holds because
	 * datas is reloaded before each inflatList call.
	 */
	private void convertNormCon() {
		for (int i = 0; i < datas.size(); i++) {
			int treatmentType = Integer
					.parseInt(datas.get(i).get("TreatmentType"));
			switch (treatmentType) {
			case 1:// 抽查
				datas.get(i).put("TreatmentType", "抽查");
				break;
			case 2:// 隐患
				datas.get(i).put("TreatmentType", "隐患");
				break;
			case 3:// 停工
				datas.get(i).put("TreatmentType", "停工");
				break;
			default:
				break;
			}
		}

	}

	// 将listview中的数据显示
	private void inflatList() {
		UserInfoNativeEntity userInfoNativeEntity = new UserInfoNativeEntity(
				getApplicationContext());

		// Runs before the adapter is built so the TreatmentType column shows labels.
		convertNormCon();
		ArrayList<HashMap<String, String>> contentData = null;
		// Keeps the previous adapter's selections so that changing category or searching again
		// does not lose items already chosen.
		if (simpleAdapter != null) {
			contentData = simpleAdapter.contentDatas;
		}

		simpleAdapter = new MySimpleAdapter(this, datas,
				R.layout.specif_language_item, new String[] { "xuhaoSSL",
						"Content", "TreatmentType" }, new int[] {
						R.id.xuhao_textview, R.id.question_textview,
						R.id.dealresult_textview });
		searchResLiView.setAdapter(simpleAdapter);

		if (contentData != null) {
			simpleAdapter.contentDatas = contentData;
		}
		// These fields are set after setAdapter, so the adapter reads them only later, from user
		// actions.
		simpleAdapter.billingObject = billingObjectStr;
		simpleAdapter.recordNumber = recordNumberString;
		simpleAdapter.CheckFormNumber = CheckFormNumber;

		simpleAdapter.InspectDept = userInfoNativeEntity.getDepartment();
		simpleAdapter.InspectUserID = userInfoNativeEntity.getUserCardID();
		simpleAdapter.EntCode = this.EntCode;
		simpleAdapter.activity = this;

	}

	/**
	 * 监听控件，根据不同的id来响应不同的控件
	 */

	class MyOnClickListenr implements View.OnClickListener {
		/**
		 * Each listener instance owns its own dialog, and init creates a separate instance for
		 * each of the four views.
		 */
		BaseDialog dialog = new BaseDialog(AddSpecifLanguage.this);

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.dalei) {
				// Blocks the dialog when the main-category table has not been downloaded yet.
				if (!dbManager.TableConIsExisit("NormLanMainPart")) {
					NewToast.showMessage("请先下载大类");
					return;
				} 
				
				dialog.setAdapter(MainPartDatas, "NormMainName");
				// In orientation 0 a list over 15 entries gets a fixed height, and a shorter one
				// gets 55 (converted) per entry; the other orientation uses a fixed height of 500.
				if (getWindow().getWindowManager().getDefaultDisplay()
						.getOrientation() == 0) {
					if (MainPartDatas.size() > 15) {
						int x = DesityUtil
								.dip2px(AddSpecifLanguage.this,
										DesityUtil.px2dip(
												AddSpecifLanguage.this, 98));
						int y = DesityUtil
								.dip2px(AddSpecifLanguage.this,
										DesityUtil.px2dip(
												AddSpecifLanguage.this, 199));
						int w = DesityUtil
								.dip2px(AddSpecifLanguage.this,
										DesityUtil.px2dip(
												AddSpecifLanguage.this, 270));
						int h = DesityUtil
								.dip2px(AddSpecifLanguage.this,
										DesityUtil.px2dip(
												AddSpecifLanguage.this, 715));
						dialog.setXYWH(x, y, w, h);
					} else {
						int x = DesityUtil
								.dip2px(AddSpecifLanguage.this,
										DesityUtil.px2dip(
												AddSpecifLanguage.this, 98));
						int y = DesityUtil
								.dip2px(AddSpecifLanguage.this,
										DesityUtil.px2dip(
												AddSpecifLanguage.this, 199));
						int w = DesityUtil
								.dip2px(AddSpecifLanguage.this,
										DesityUtil.px2dip(
												AddSpecifLanguage.this, 270));
						int h = DesityUtil
								.dip2px(AddSpecifLanguage.this,
										DesityUtil.px2dip(
												AddSpecifLanguage.this, 55));
						// With 4 main categories the height is four times the converted 55.
						dialog.setXYWH(x, y, w, h * MainPartDatas.size());
					}
				} else {
					int x = DesityUtil.dip2px(AddSpecifLanguage.this,
							DesityUtil.px2dip(AddSpecifLanguage.this, 98));
					int y = DesityUtil.dip2px(AddSpecifLanguage.this,
							DesityUtil.px2dip(AddSpecifLanguage.this, 199));
					int w = DesityUtil.dip2px(AddSpecifLanguage.this,
							DesityUtil.px2dip(AddSpecifLanguage.this, 270));
					int h = DesityUtil.dip2px(AddSpecifLanguage.this,
							DesityUtil.px2dip(AddSpecifLanguage.this, 500));
					dialog.setXYWH(x, y, w, h);
				}
				dialog.setDialogOnItemClickListener(new BaseDialog.DialogItemClickListener() {

					@Override
					public void onItemClick(int position) {
						bigTypeStr = MainPartDatas.get(position).get(
								"NormMainName");
						// Only a new main category resets the sub-category label, empties the list
						// and reloads sub-categories.
						if (!bigTypeStr.equals(oldDaLeiString)) {
							oldDaLeiString = bigTypeStr;
							xiaoleiTextView.setText("");
							// Clearing datas and notifying the adapter empties the visible list
							// while keeping the adapter and its selections.
							datas.clear();
							if (simpleAdapter != null) {
								simpleAdapter.notifyDataSetChanged();
							}
							daleiTextView.setText(bigTypeStr);
							String mainId = MainPartDatas.get(position).get(
									"_id");
							String sqlStr = "where MainPartID = '" + escapeSql(mainId)
									+ "'";
							smallTypeDatas = dbManager.query("NormLanPosition",
									DBManager.NormLanPosition.columns, sqlStr);
							// A new main category needs a new sub-category pick, so
							// smallTypeChoose is reset.
							bigTypeChoose = true;
							smallTypeChoose = false;
						}
					}
				});
				dialog.show();
			} else if (v.getId() == R.id.xiaolei) {
				if (!dbManager.TableConIsExisit("NormLanPosition")) {
					NewToast.showMessage("请更新小类！");
					return;
				}

				// Sub-categories exist only after a main category has loaded them, so the dialog
				// waits for bigTypeChoose.
				if (!bigTypeChoose) {
					NewToast.showMessage("请选择大类");
				} else {
					dialog.setAdapter(smallTypeDatas, "NormPositionName");
					if (getWindow().getWindowManager().getDefaultDisplay()
							.getOrientation() == 0) {

						if (smallTypeDatas.size() > 15) {
							int x = DesityUtil
									.dip2px(AddSpecifLanguage.this,
											DesityUtil.px2dip(
													AddSpecifLanguage.this, 98));
							int y = DesityUtil
									.dip2px(AddSpecifLanguage.this,
											DesityUtil.px2dip(
													AddSpecifLanguage.this, 259));
							int w = DesityUtil
									.dip2px(AddSpecifLanguage.this,
											DesityUtil.px2dip(
													AddSpecifLanguage.this, 270));
							int h = DesityUtil
									.dip2px(AddSpecifLanguage.this,
											DesityUtil.px2dip(
													AddSpecifLanguage.this, 550));
							dialog.setXYWH(x, y, w, h);
						} else {
							int x = DesityUtil
									.dip2px(AddSpecifLanguage.this,
											DesityUtil.px2dip(
													AddSpecifLanguage.this, 98));
							int y = DesityUtil
									.dip2px(AddSpecifLanguage.this,
											DesityUtil.px2dip(
													AddSpecifLanguage.this, 259));
							int w = DesityUtil
									.dip2px(AddSpecifLanguage.this,
											DesityUtil.px2dip(
													AddSpecifLanguage.this, 270));
							int h = DesityUtil
									.dip2px(AddSpecifLanguage.this,
											DesityUtil.px2dip(
													AddSpecifLanguage.this, 55));
							dialog.setXYWH(x, y, w, h * smallTypeDatas.size());
						}
					} else {
						// Outside orientation 0 these raw values are passed without density
						// conversion, unlike the main-category dialog.
						dialog.setXYWH(98, 259, 270, 400);
					}
					dialog.setDialogOnItemClickListener(new BaseDialog.DialogItemClickListener() {

						@Override
						public void onItemClick(int position) {
							smallTypeID = smallTypeDatas.get(position).get("_id");
							smallTypeStr = smallTypeDatas.get(position).get(
									"NormPositionName");
							xiaoleiTextView.setText(smallTypeStr);

							smallTypeChoose = true;
							// Loading must come before inflatList, which converts and shows the
							// new datas.
							getSpeLag();
							inflatList();
						}
					});
					dialog.show();
				}
			} else if (v.getId() == R.id.searchbutton) {
				// Request code 0 is matched in onActivityResult together with result code 0.
				Intent intent = new Intent(AddSpecifLanguage.this,
						SearchSpecifLanguage.class);
				startActivityForResult(intent, 0);
			} else if (v.getId() == R.id.finish) {
				if (simpleAdapter == null) {
					NewToast.showMessage("请先选择内容再保存");
					return;
				} else {
					// An adapter with no selections is rejected, so an empty inspection is never
					// saved.
					if (simpleAdapter.contentDatas.size() != 0) {
						ArrayList<HashMap<String, String>> contentDatas = simpleAdapter.contentDatas;
						System.out.println("contentDatas=="+contentDatas);
						StringBuffer sb = new StringBuffer();
						// Part names are joined with no separator, so "A" and "B" give "AB".
						for (HashMap<String, String> map : contentDatas) {
							sb.append(map.get("InspectPart"));
						}
						String inspectPart = sb.toString();
						// Writes the DailyInspect row before returning, so it exists when the
						// caller receives the result.
						insertDailyInspect(inspectPart);
						Intent intent = getIntent();
						// The selections go back under the key "billings" with result code 0.
						intent.putExtra("billings", contentDatas);
						setResult(0, intent);
						finish();
					} else {
						NewToast.showMessage("检查内容为空,请添加检查内容");
						return;
					}

				}
			
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Closes the database opened in init; nothing here touches dbManager after this.
		dbManager.close();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A search result replaces datas and clears both category labels, because the rows may
		// come from any category.
		if (resultCode == 0 && requestCode == 0) {
			daleiTextView.setText("");
			xiaoleiTextView.setText("");
			// getNormSpeLag runs again here so search rows get numbers, part names and stripped
			// content just as category rows do.
			datas = (ArrayList<HashMap<String, String>>) data
					.getSerializableExtra("Contents");
			getNormSpeLag();
			inflatList();
		} else if (resultCode == 2) {
			Bundle bundle = data.getExtras();
			String dealContentString = bundle.getString("dealContent");
			String Remark = bundle.getString("Remark");
			String Codeing = bundle.getString("Codeing");
			int num = bundle.getInt("ImageNum");
			// Result code 2 carries edits to one selected item, found by its Codeing, whose
			// Content, Remark and ImageNum are overwritten.
			for (int i = 0; i < simpleAdapter.contentDatas.size(); i++) {
				if (simpleAdapter.contentDatas.get(i).get("Codeing")
						.equals(Codeing)) {
					simpleAdapter.contentDatas.get(i).put("Content",
							dealContentString);
					simpleAdapter.contentDatas.get(i).put("Remark", Remark);
					simpleAdapter.contentDatas.get(i).put("ImageNum", num + "");
				}
			}
			
		}
	}


	/**
	 * Same code-to-label mapping as the no-argument version, applied to the given list in place;
	 * the same list is returned.
	 */
	private ArrayList<HashMap<String, String>> convertNormCon(
			ArrayList<HashMap<String, String>> tempArrayList) {
		for (int i = 0; i < tempArrayList.size(); i++) {
			int treatmentType = Integer.parseInt(tempArrayList.get(i).get(
					"TreatmentType"));
			switch (treatmentType) {
			case 1:// 抽查
				tempArrayList.get(i).put("TreatmentType", "抽查");
				break;
			case 2:// 隐患
				tempArrayList.get(i).put("TreatmentType", "隐患");
				break;
			case 3:// 停工
				tempArrayList.get(i).put("TreatmentType", "停工");
				break;
			default:
				break;
			}
		}
		return tempArrayList;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 判断返回键
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Back does the same cleanup as returnHome: it deletes the inspection and photo rows
			// of every selection.
			if (simpleAdapter != null) {
				for (int i = 0; i < simpleAdapter.contentDatas.size(); i++) {
					String CheckGUID = simpleAdapter.contentDatas.get(i).get(
							"CheckGUID");
					String sqlString = "delete from NormLanInspection where CheckGUID = '"
							+ escapeSql(CheckGUID) + "'";
					dbManager.execSQL(sqlString);
					sqlString = "delete from NormLanPhoto where CheckGUID = '"
							+ escapeSql(CheckGUID) + "'";
					dbManager.execSQL(sqlString);
				}
			}
			// Returns code 2 so the caller can tell an abandoned screen from a save.
			setResult(2);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 将用户选择插入到巡查表中
	 * 
	 * @param InspectPart
	 */
	public void insertDailyInspect(String InspectPart) {
		UserInfoNativeEntity userInfoNativeEntity = new UserInfoNativeEntity(
				getApplicationContext());
		String inspectUserID = userInfoNativeEntity.getUserCardID();
		String inspectDept = userInfoNativeEntity.getDepartment();
		String DailyInspectMans = userInfoNativeEntity.getUserName();

		// flag is written as 1 and InspectType takes the billing-object label; every text value
		// except the time goes through escapeSql first.
		String sqlString = String
				.format("insert into DailyInspect(RecordNumber,CheckFormNumber,InspectDateTime,InspectPart,flag,InspectType,InspectUserID,InspectDept,EntCode,DailyInspectMans) "
						+ "values('%s','%s','%s','%s','%d','%s','%s','%s' ,'%s','%s')",
						escapeSql(recordNumberString), escapeSql(CheckFormNumber), getSystemTime(),
						escapeSql(InspectPart), 1, escapeSql(billingObjectStr), escapeSql(inspectUserID),
						escapeSql(inspectDept), escapeSql(EntCode), escapeSql(DailyInspectMans));

		dbManager.execSQL(sqlString);
	}

	/**
	 * 获取系统时间
	 */
	public String getSystemTime() {
		// Formats the current device time as "yyyy-MM-dd HH:mm:ss" for the InspectDateTime column.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		System.out.println(df.format(new Date()));
		return df.format(new Date());
	}

}
