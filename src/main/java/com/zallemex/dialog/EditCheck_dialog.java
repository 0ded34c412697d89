/*
 * Collects a deadline, a check content, a check position and, for one notice type, a stop position
 * for a single notice number, stores them in the local TZSInfo table, hands them to
 * ApiUploadPartAndTime on a separate thread and renders a PDF notice. onCreate first reads the
 * intent extras and then preloads any saved TZSInfo row through getExistsContext, which sets
 * IS_CREATED and the date fields. It also builds checkProStr before the widgets are wired.
 * Pressing OK uploads, writes the row as an update or an insert, and then print picks createPDF2,
 * createPDF3 or createPDF4 from the "object" and "type" extras and runs it on a worker thread. The
 * worker reports back through handler, which closes the progress dialog and, on success, calls
 * showTZS to open "<count>.pdf" from external storage. mYear/mMonth/mDay hold the 1-based deadline
 * that the form, the database row and all three PDFs share, while thisYear/thisMonth/thisDay hold
 * today's date for the signature line.
 */
package com.zallemex.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zallemex.api.ApiUploadPartAndTime;
import com.zallemex.db.DBManager;
import com.zallemex.entity.UserInfoNativeEntity;
import com.zallemex.mobile_en.R;
import com.zallemex.myadapter.MyprintAdapter;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class EditCheck_dialog extends Activity {
	/**
	 * count is the notice number: it is the TZSNUM key of the TZSInfo row and also the PDF file
	 * name. projectnumber is matched against RecordNumber, code against EntCode, and
	 * CheckFormNumber against the inspection rows.
	 */
	private String projectnumber, name, count, CheckFormNumber, code, type;
	/**
	 * position is passed to the createPDF methods and into the handler bundle; viewposition is the
	 * key written into MyprintAdapter.isProduct when a PDF is finished.
	 */
	private int position, viewposition;
	/**
	 * The deadline, with a 1-based month (3 means March); it comes from the saved row, from today,
	 * or from the date picker.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Today's date, set once at the start of onCreate; the PDFs print it as the issue date,
	 * separate from the deadline.
	 */
	private int thisYear, thisMonth, thisDay;
	private TextView endTime, text1;
	/**
	 * object must be one of the four unit labels tested in print, or no PDF is made;
	 * stoppositionStr is only printed by createPDF3.
	 */
	private String object, stoppositionStr;
	private EditText checkcontent;
	private EditText checkposition;
	private EditText stopposition;
	private Button time_choose, button_ok, button_ca;
	/**
	 * Created and shown by print, then dismissed by handler once the worker thread reports.
	 */
	private ProgressDialog progressDialog;
	private DBManager dbManager = null;
	/**
	 * Only getExistsContext sets this to true, when a TZSInfo row for count already exists; the OK
	 * handler then updates that row instead of inserting a new one.
	 */
	private boolean IS_CREATED = false; // 判断是否已生成，初始化为未生成的状态
	/**
	 * Filled once by getCheckProStr with the distinct main-part names joined with no separator;
	 * every PDF prints it in the tall first cell of the problem table.
	 */
	private StringBuffer checkProStr = new StringBuffer();
	/**
	 * contents and positions are first loaded from the saved row and then overwritten on OK; the
	 * PDF methods read them back through getLookContent and getLookPosition.
	 */
	private String contents;
	private String positions;

	/**
	 * The order of steps matters: the intent extras have to be read before getExistsContext and
	 * getCheckProStr, because those put count, code and CheckFormNumber into their queries, and
	 * the date fields have to be set before endTime displays them.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getThisDate();
		setContentView(R.layout.checkpoidialog);
		dbManager = new DBManager(this);
		// The value is compared with the four unit labels in print; a missing or different value
		// means no PDF branch runs.
		object = this.getIntent().getStringExtra("object");

		code = this.getIntent().getStringExtra("code");
		projectnumber = this.getIntent().getStringExtra("projectnumber");
		name = this.getIntent().getStringExtra("name");
		count = this.getIntent().getStringExtra("count");
		type = this.getIntent().getStringExtra("type");// 拿到type
		// Both positions default to 0 when the extra is absent.
		position = this.getIntent().getIntExtra("position", 0);
		viewposition = this.getIntent().getIntExtra("viewposition", 0);
		CheckFormNumber = this.getIntent().getStringExtra("CheckFormNumber");
		// 从数据库中获取已保存的抽查内容、抽查部位、停止部位和日期
		if (!getExistsContext()) {
			getDay();// 第一次编辑当天的日期
		}
		getCheckProStr();// 拿到检查项的字符串
		endTime = (TextView) this.findViewById(R.id.endZGTime);
		text1 = (TextView) this.findViewById(R.id.text1);// 停止部位提示字
		time_choose = (Button) this.findViewById(R.id.time_choose);
		checkcontent = (EditText) this.findViewById(R.id.checkcontent);
		checkposition = (EditText) this.findViewById(R.id.checkposition);
		stopposition = (EditText) this.findViewById(R.id.stopposition);
		button_ok = (Button) this.findViewById(R.id.ok);
		button_ca = (Button) this.findViewById(R.id.cancel);
		// getCurrTime formats the current deadline fields, so this shows either the saved date or
		// today's date, unpadded.
		endTime.setText(getCurrTime());// 设置日期
		// 如果是修改的话，就显示原先保存在数据库中的内容
		System.out.println("90");
		if (IS_CREATED) {
			checkcontent.setText(contents);
			checkposition.setText(positions);
			stopposition.setText(stoppositionStr);
		}
		time_choose.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				try {
					// DatePickerDialog counts months from 0, so the 1-based mMonth is lowered by
					// one: mMonth 3 opens the picker on month index 2.
					DatePickerDialog dialog = new DatePickerDialog(
							EditCheck_dialog.this, new MyOnDateSetListener(),
							mYear, mMonth - 1, mDay);
					dialog.show();
				} catch (Exception e) {
					// Any exception from building or showing the picker is discarded, and the
					// deadline stays unchanged.
					e.toString().equals("");
				}
			}
		});
		button_ca.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancel returns without touching the database or the file.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		button_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The texts are read at click time and kept in the fields, because the PDF thread
				// started by print reads those fields rather than the database row.
				contents = checkcontent.getText().toString();
				positions = checkposition.getText().toString();
				stoppositionStr = stopposition.getText().toString();
				System.out.println("131");
				// getProposalOverTime only formats the deadline as yyyy-MM-dd.
				// UploadPartAndTime below starts the upload.
				String ProposalOverTime = getProposalOverTime();
				// The upload runs on its own thread and its outcome is not checked here; the
				// database write and the PDF go ahead whether it succeeds or not.
				UploadPartAndTime(CheckFormNumber, code, ProposalOverTime,
						positions, contents);
				String sqlStr;
				// 输入内容中的单引号需转义，否则会破坏SQL语句
				if (IS_CREATED) {
					System.out.println("139");
					sqlStr = String
							.format("update %s set %s='%s',%s='%s',%s='%s',%s='%s',%s='%s',%s='%s' where %s = '%s'",
									"TZSInfo", "CheckContext",
									contents.replace("'", "''"), "CheckPosition",
									positions.replace("'", "''"),
									"StopPosition", stoppositionStr.replace("'", "''"),
									"Month", String.valueOf(mMonth),
									"Year", String.valueOf(mYear),
									"Day", String.valueOf(mDay),
									"TZSNUM", escapeSql(count));
				} else {
					// The column list and the value list must stay in the same order (TZSNUM,
					// CheckContext, CheckPosition, StopPosition, Year, Month, Day); the dates are
					// stored unpadded, for example Month "3".
					sqlStr = String
							.format("insert into %s (%s,%s,%s,%s,%s,%s,%s) values('%s','%s','%s','%s','%s','%s','%s')",
									"TZSInfo", "TZSNUM",
									"CheckContext", "CheckPosition",
									"StopPosition", "Year",
									"Month", "Day", escapeSql(count),
									contents.replace("'", "''"),
									positions.replace("'", "''"),
									stoppositionStr.replace("'", "''"),
									String.valueOf(mYear),
									String.valueOf(mMonth),
									String.valueOf(mDay));
					System.out.println(sqlStr);
				}
				// The write runs on the UI thread and finishes before print starts the PDF thread.
				dbManager.execSQL(sqlStr);
				print();
			}
		});
		// INVISIBLE keeps the space in the layout; the hidden stop position field is still read
		// and saved on OK, normally as an empty string.
		if (!type.equals("停工通知"))// 只有停工通知需要停止部位
		{
			stopposition.setVisibility(View.INVISIBLE);
			text1.setVisibility(View.INVISIBLE);
		}
	}

	// 转义SQL字符串常量中的单引号
	private static String escapeSql(String value) {
		// A null value passes through as null, and String.format then writes the text null into
		// the query, so the query compares against 'null'.
		return value == null ? null : value.replace("'", "''");
	}

	// 得到检查项的字段串
	private void getCheckProStr() {
		// Chains NormLanInspection to NormLanContent, then to NormLanPosition and NormLanMainPart,
		// so each inspection row for this EntCode and check form yields one main-part name; the
		// same name can come back more than once.
		String sqlStr = String
				.format("select NormLanMainPart.NormMainName from NormLanContent,NormLanInspection,NormLanPosition,NormLanMainPart where NormLanPosition.MainPartID=NormLanMainPart._id AND NormLanPosition._id=NormLanContent.NormPositionID and NormLanInspection.NormLanID=NormLanContent._id AND NormLanInspection.EntCode='%s' and NormLanInspection.CheckFormNumber='%s'",
						escapeSql(code), escapeSql(CheckFormNumber));
		Cursor cursor = dbManager.rawQuery(sqlStr);
		// With no rows checkProStr stays empty, and the tall cell in the problem table is left
		// blank.
		if (cursor.getCount() > 0) {
			// datas keeps the distinct names seen so far, in the order they first appear; the row
			// count is an upper bound on how many there can be.
			String datas[] = new String[cursor.getCount()];
			cursor.moveToFirst();
			checkProStr.append(cursor.getString(cursor.getColumnIndex("NormMainName")));
			int i = 0;
			datas[0] = cursor
					.getString(cursor.getColumnIndex("NormMainName"));
			// Trace for the rows A, B, A: A is taken first, B matches nothing so it is stored and
			// appended, and the second A matches datas[0] and is skipped, which leaves checkProStr
			// as "AB".
			while (cursor.moveToNext()) {
				boolean eq = false;
				String temp = cursor.getString(cursor
						.getColumnIndex("NormMainName"));
				int j = 0;
				for (; j <= i; j++) {
					if (temp.equals(datas[j])) {
						if (i == j)
							eq = true;
						break;
					}
				}
				// j only reaches i + 1 when the scan went through every stored name without a
				// match, so only new names are appended.
				if (j == i + 1 && !eq) {
					datas[++i] = temp;
					checkProStr.append(temp);
				}
			}
			cursor.close();
		}
	}

	// 整改期限日期，格式 yyyy-MM-dd
	public String getProposalOverTime() {
		// Pads month and day to two digits, so mMonth 3 and mDay 5 give "03" and "05", while 11
		// stays "11"; the year is not padded.
		String monthstring = mMonth <= 9 ? ("0" + mMonth) : mMonth + "";
		String daystring = mDay <= 9 ? ("0" + mDay) : mDay + "";
		return (mYear) + "-" + monthstring + "-" + daystring;
	}

	// 上传巡查部位和时间
	public void UploadPartAndTime(final String CheckFormNumber,
			final String EntCode, final String ProposalOverTime,
			final String InspectPart, final String InspectOpinion) {
		// The phone number and password are read on the caller's thread and passed with the other
		// values to ApiUploadPartAndTime as name/value pairs.
		UserInfoNativeEntity userInfoNativeEntity = new UserInfoNativeEntity(
				getApplicationContext());
		final String[] paramNames = new String[] { "MovePhone", "UserPWD" };
		final String[] paramValues = new String[] {
				userInfoNativeEntity.getMovePhone(),
				userInfoNativeEntity.getUserPWD() };
		// A new thread starts on every call and nothing waits for it or reads its result.
		new Thread() {
			@Override
			public void run() {
				ApiUploadPartAndTime ap = new ApiUploadPartAndTime();
				ap.UploadPartAndTime(paramNames, paramValues, CheckFormNumber,
						EntCode, ProposalOverTime, InspectPart, InspectOpinion);
			}
		}.start();
	}

	class MyOnDateSetListener implements DatePickerDialog.OnDateSetListener {
		public void onDateSet(DatePicker datePicker, int year, int month,
				int day) {
			// The picker reports months from 0, so 1 is added before storing: index 11 is stored
			// as 12, which keeps the 1-based rule that the database row and the PDFs depend on.
			mYear = year;
			mMonth = month + 1;
			mDay = day;

			// This uses the same text format as getCurrTime, so the label looks the same whether
			// the date was loaded or picked.
			endTime.setText(new StringBuilder().append(mYear).append("年")
					.append(mMonth).append("月").append(mDay).append("日")
					.toString());

		}
	}

	// 得到检查内容和巡查部位
	public boolean getExistsContext() {
		// When several rows share the TZSNUM, only the first returned row is used.
		boolean ex = true;
		String sqlStr = String.format("where %s='%s'", "TZSNUM", escapeSql(count));
		ArrayList<HashMap<String, String>> data = dbManager.query(
				"TZSInfo", DBManager.TZSInfo.columns, sqlStr);
		System.out.println("186");
		if (data.isEmpty()) {
			ex = false;
			System.out.println("186");
			return ex;
		} else {
			// Integer.parseInt throws if Year, Month or Day is null or not a number, and onCreate
			// does not catch it.
			mYear = Integer.parseInt(data.get(0).get("Year"));
			mMonth = Integer.parseInt(data.get(0).get("Month"));
			mDay = Integer.parseInt(data.get(0).get("Day"));
			contents = data.get(0).get("CheckContext");
			positions = data.get(0).get("CheckPosition");
			stoppositionStr = data.get(0).get("StopPosition");
			// This is the only place that marks the notice as saved, which switches the OK handler
			// to the update branch.
			IS_CREATED = true;

			return ex;
		}
	}

	@SuppressLint("ShowToast")
	public void showTZS() {
		// Runs on the main thread from handler after a PDF was written with success.
		try {
			Toast.makeText(getApplicationContext(), "生成完成", Toast.LENGTH_SHORT)
					.show();
			// The static map is keyed by viewposition as a string, and the list adapter reads it
			// to mark this item as generated.
			MyprintAdapter.isProduct.put(viewposition + "", true);
			System.out.println("position=" + position
					+ MyprintAdapter.isProduct.get(position + ""));
			// The path has to match the one the createPDF methods write to: the external storage
			// root plus count plus ".pdf".
			String filepath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + count + ".pdf";
			Uri uri = Uri.parse("file://" + filepath);
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			String type = getMIMEType(filepath);
			intent.setDataAndType(uri, type);
			// When no MIME type matches, no viewer is launched but the activity still closes.
			if (!type.equals("*/*"))
				startActivity(intent);
			this.finish();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "请先安装PDF阅读器",
					Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Lookup table of extension to MIME type, with the extension including its dot and in lower
	 * case.
	 */
	public static final String[][] MIME_MapTable = {
			// {后缀名，MIME类型}
			{ ".pdf", "application/pdf" } };

	@SuppressLint("DefaultLocale")
	public static String getMIMEType(String filePath) {
		String type = "*/*";
		// 获取后缀名前的分隔符 "."的位置
		int dotIndex = filePath.lastIndexOf(".");
		if (dotIndex < 0) {
			return type;
		}
		// 获取文件后缀名
		String end = filePath.substring(dotIndex, filePath.length()).toLowerCase();
		if (end == "")
			return type;
		// 在MIME和文件类型的匹配表中找到对应的 MIME类型
		for (int i = 0; i < MIME_MapTable.length; i++) {
			if (end.equals(MIME_MapTable[i][0])) {
				type = MIME_MapTable[i][1];
			}
		}
		return type;
	}

	/**
	 * Uses the same path rule as showTZS and the createPDF methods; the count parameter hides the
	 * field of the same name.
	 */
	public boolean checkFileIsExists(String count) {
		String filepath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + count + ".pdf";
		File file = new File(filepath);
		return file.exists();
	}

	/**
	 * 获取项目经理
	 * 
	 * @return
	 */
	public String getProManagerName() {
		// If no project row exists, get(0) throws, the exception is caught, and "" is returned;
		// with several rows, the first one is used.
		String managerName = "";
		try {
			String sqlStr = String.format("where RecordNumber = '%s'",
					escapeSql(projectnumber));
			ArrayList<HashMap<String, String>> prjs = dbManager.query(
					"ProjectOverview", DBManager.PrjBaseInfo.columns, sqlStr);
			managerName = prjs.get(0).get("ProManager");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return managerName;

	}

	/**
	 * 得到建设、监理或施工单位名称
	 * 
	 * @param mark
	 * @return
	 */
	public String getBulider(int mark) {
		// mark selects the EnterpriseType label: 0, 1 or 2; any other value throws
		// ArrayIndexOutOfBoundsException.
		String[] build = { "建设单位", "监理单位", "施工单位" };
		System.out.println("");
		String sqlStr = String.format(
				"where RecordNumber = '%s' and EnterpriseType = '%s'",
				escapeSql(projectnumber), build[mark]);
		ArrayList<HashMap<String, String>> datas = dbManager.query(
				"EnterpriseProject", DBManager.EnterpriseProject.columns,
				sqlStr);
		System.out.println("datas...." + datas);
		StringBuilder sb = new StringBuilder();
		// Every matching enterprise is joined with a trailing space: rows "A" and "B" give "A B ",
		// and no rows give "".
		for (HashMap<String, String> data : datas)
			sb.append(data.get("EnterpriseName")).append(" ");
		return sb.toString();
	}

	/**
	 * 获取整改期限日期文字
	 * 
	 * @return
	 */
	public String getCurrTime() {
		// The values are not padded, so mMonth 3 and mDay 5 show as 3 and 5 between the unit
		// characters.
		return new StringBuilder().append(mYear).append("年")
				.append(mMonth).append("月").append(mDay).append("日")
				.toString();
	}

	/**
	 * 算出今天日期 在使用
	 */
	public void getDay() {
		Calendar calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to keep the fields 1-based.
		mMonth = calendar.get(Calendar.MONTH) + 1;
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Stores today in the separate this* fields, so choosing a deadline never changes the issue
	 * date printed on the PDFs.
	 */
	public void getThisDate() {
		Calendar calendar = Calendar.getInstance();
		thisYear = calendar.get(Calendar.YEAR);
		thisMonth = calendar.get(Calendar.MONTH) + 1;
		thisDay = calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 得到抽查内容
	 * 
	 * @return
	 */
	public String getLookContent() {
		return contents;
	}

	/**
	 * 得到抽查部位
	 * 
	 * @return
	 */
	public String getLookPosition() {
		return positions;
	}

	void print() {
		// With no notice number there is nothing to name the file after, so only a toast is shown
		// and no thread starts.
		if (count == null || count.equals("")) {
			Toast.makeText(this, "无通知书编号生成失败", Toast.LENGTH_SHORT).show();
		} else {

			// The PDF is built off the UI thread; the nested tests pick one createPDF method from
			// type and pass the object label as the title suffix.
			new Thread() {
				public void run() {
					boolean isSuccess = false;
					if (object.equals("建设单位")) {
						if (type.equals("抽查记录")) {
							isSuccess = createPDF4(position, "建设单位");
							System.out.println("createPDF4" + isSuccess);
						} else if (type.equals("隐患通知")) {
							isSuccess = createPDF2(position, "建设单位");
							System.out.println("createPDF2" + isSuccess);
						} else if (type.equals("停工通知")) {
							isSuccess = createPDF3(position, "建设单位");
							System.out.println("createPDF3" + isSuccess);
						}
					} else if (object.equals("监理单位")) {
						if (type.equals("抽查记录")) {
							isSuccess = createPDF4(position, "监理单位");
							System.out.println("createPDF4" + isSuccess);
						} else if (type.equals("隐患通知")) {
							isSuccess = createPDF2(position, "监理单位");
							System.out.println("createPDF2" + isSuccess);
						} else if (type.equals("停工通知")) {
							isSuccess = createPDF3(position, "监理单位");
							System.out.println("createPDF3" + isSuccess);
						}
					} else if (object.equals("施工单位")) {
						if (type.equals("抽查记录")) {
							isSuccess = createPDF4(position, "施工单位");
							System.out.println("createPDF4" + isSuccess);
						} else if (type.equals("隐患通知")) {
							isSuccess = createPDF2(position, "施工单位");
							System.out.println("createPDF2" + isSuccess);
						} else if (type.equals("停工通知")) {
							isSuccess = createPDF3(position, "施工单位");
							System.out.println("createPDF3" + isSuccess);
						}
					} else if (object.equals("安拆单位")) {
						if (type.equals("抽查记录")) {
							isSuccess = createPDF4(position, "安拆单位");
							System.out.println("createPDF4" + isSuccess);
						} else if (type.equals("隐患通知")) {
							isSuccess = createPDF2(position, "安拆单位");
							System.out.println("createPDF2" + isSuccess);
						} else if (type.equals("停工通知")) {
							isSuccess = createPDF3(position, "安拆单位");
							System.out.println("createPDF3" + isSuccess);
						}
					}

					// The message is always sent, even when no branch matched, so the progress
					// dialog is always closed; an unmatched object or type just reports false.
					Message msg = new Message();
					msg.what = 0x123;
					Bundle bundle = new Bundle();
					bundle.putBoolean("isSuccess", isSuccess);
					bundle.putInt("position", position);
					msg.setData(bundle);
					handler.sendMessage(msg);

				};

			}.start();

			// The handler belongs to the main thread, which is busy running this click handler, so
			// the worker's message cannot be handled before progressDialog is assigned here.
			progressDialog = new ProgressDialog(this);

			progressDialog.setMessage("正在生成，请稍等.....");

			// The dialog cannot be cancelled, which keeps the user on this screen until the worker
			// reports.
			progressDialog.setCancelable(false);

			progressDialog.show();

		}
	}

	/**
	 * Built during field initialisation on the main thread, so handleMessage runs there and can
	 * touch dialogs and start activities.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			if (msg.what == 0x123) {

				progressDialog.dismiss();
				boolean isSuccess = msg.getData().getBoolean("isSuccess");
				// On failure the dialog closes without any message and the activity stays open for
				// another attempt.
				if (isSuccess) {
					showTZS();

				}
			}
		}
	};

	/**
	 * One map per NormLanInspection row with flag '2' for this project, EntCode and check form.
	 * TreatmentType 1/2/3 becomes way 抽查 / 隐患 / 停工. Any other value, or a missing NormLanContent
	 * row, leaves way (and, for a missing row, punish) empty, so those cells are left blank.
	 */
	public ArrayList<HashMap<String, String>> getProblem(int position) {

		// Each entry holds the keys problem, remark, way and punish, which the createPDF methods
		// read by name.
		ArrayList<HashMap<String, String>> problems = new ArrayList<HashMap<String, String>>();// 显示问题
		String sqlStr = String
				.format("where RecordNumber = '%s' and EntCode = '%s' and flag='2' and CheckFormNumber = '%s'",
						escapeSql(projectnumber), escapeSql(code), escapeSql(CheckFormNumber));
		ArrayList<HashMap<String, String>> datas = dbManager.query(
				"NormLanInspection", DBManager.NormLanInspection.columns,
				sqlStr);
		for (HashMap<String, String> data : datas) {
			// 添加问题字段 content
			HashMap<String, String> value = new HashMap<String, String>();
			value.put("problem", data.get("NewContent"));
			value.put("remark", data.get("Remark"));
			value.put("way", "");
			value.put("punish", "");
			// One extra NormLanContent lookup is done per inspection row, joined through its
			// NormLanID.
			String sqlStr1 = String.format("where _id = '%s' ",
					escapeSql(data.get("NormLanID")));
			ArrayList<HashMap<String, String>> datas1 = dbManager.query(
					"NormLanContent", DBManager.NormLanContent.columns, sqlStr1);
			// When no content row is found, way and punish keep the empty strings set above.
			if (datas1.size() > 0) {
				if (datas1.get(0).get("TreatmentType")
						.equals("1"))
					value.put("way", "抽查");
				else if (datas1.get(0).get("TreatmentType")
						.equals("2"))
					value.put("way", "隐患 ");
				else if (datas1.get(0).get("TreatmentType")
						.equals("3"))
					value.put("way", "停工");
				// punish is copied whenever a content row exists, even if TreatmentType matched
				// none of the three codes.
				value.put("punish",
						datas1.get(0).get("PunishClause"));
			}
			problems.add(value);
		}
		return problems;
	}

	/**
	 * 隐患
	 */
	@SuppressLint("SdCardPath")
	public boolean createPDF2(int position, String TheObject) {
		System.out.println("create...执行了");
		BaseFont bfChinese;
		Font FontChinese, FontChinese1, underLineFont, boldFont1, boldFont2;
		try {
			// Uses the CJK font and horizontal encoding named in the call, which iText resolves
			// itself, so the Chinese labels can be drawn without a font file on the device.
			bfChinese = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H",
					false);
			FontChinese = new Font(bfChinese, 12, Font.NORMAL);
			FontChinese1 = new Font(bfChinese, 7, Font.NORMAL);
			underLineFont = new Font(bfChinese, 12, Font.UNDERLINE);
			// 字体的第一个参数是字体，第二个是字体大小，第三个是字体格式
			boldFont1 = new Font(bfChinese, 16, Font.BOLD);
			boldFont2 = new Font(bfChinese, 14, Font.BOLD);
		} catch (DocumentException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		// A Document built with no arguments uses iText's default page size and margins.
		Document doc = new Document();
		String filepath;
		String filename;
		try {

			filename = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			filepath = filename + "/" + count + ".pdf";
			// Any earlier file with the same notice number is overwritten; if the file cannot be
			// opened, the FileNotFoundException below makes the method return false.
			PdfWriter.getInstance(doc, new FileOutputStream(filepath));
			doc.open();
			// The long run of leading spaces pushes the label toward the right edge, since the
			// paragraph is not aligned any other way.
			String strArr = "                                                                                                                                   监督备案号:  ";
			Chunk annual = new Chunk(strArr, FontChinese);
			Paragraph paragraph1 = new Paragraph();
			paragraph1.add(annual);

			strArr = projectnumber;
			paragraph1.add(new Chunk(strArr, FontChinese));
			doc.add(paragraph1);
			//
			strArr = "                                                                                                                                   编              号:  ";
			annual = new Chunk(strArr, FontChinese);
			Paragraph paragraph11 = new Paragraph();
			paragraph11.add(annual);
			strArr = count;
			paragraph11.add(new Chunk(strArr, FontChinese));
			doc.add(paragraph11);

			Paragraph pra4 = new Paragraph(" ");
			doc.add(pra4);
			//
			strArr = "                                           建设工程施工安全隐患整改通知书("
					+ TheObject + ")";
			Chunk xxgl = new Chunk(strArr, boldFont1);
			doc.add(xxgl);
			// 表头 begin
			PdfPTable table = new PdfPTable(5);
			PdfPCell c1 = new PdfPCell();
			annual = new Chunk(" 工程名称", FontChinese);
			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			c1.setColspan(2);
			annual = new Chunk(name, FontChinese1);
			c1.addElement(annual);
			System.out.println("list..加载");
			table.addCell(c1);
			c1 = new PdfPCell();
			annual = new Chunk(" 形象进度", FontChinese);
			c1.addElement(annual);
			table.addCell(c1);
			// The value cell is added empty so the row stays complete and the field can be filled
			// in by hand.
			c1 = new PdfPCell();
			table.addCell(c1);
			c1 = new PdfPCell();
			annual = new Chunk(" 建设单位", FontChinese);
			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			c1.setColspan(2);
			// getBulider runs here once for the log and again on the next line, so the same query
			// is made twice.
			System.out.println("getBuilder...." + getBulider(0));
			annual = new Chunk(getBulider(0), FontChinese1);
			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			annual = new Chunk("  负责人", FontChinese);
			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			table.addCell(c1);
			c1 = new PdfPCell();
			annual = new Chunk(" 监理单位", FontChinese);
			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			c1.setColspan(2);
			annual = new Chunk(getBulider(1), FontChinese1);
			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			annual = new Chunk(" 项目总监", FontChinese);
			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			table.addCell(c1);
			c1 = new PdfPCell();
			annual = new Chunk(" 施工单位", FontChinese);
			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			c1.setColspan(2);
			annual = new Chunk(getBulider(2), FontChinese1);
			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			annual = new Chunk(" 项目经理", FontChinese);
			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			// Only the project manager is filled from the database; the other second-label cells
			// stay blank.
			annual = new Chunk(getProManagerName(), FontChinese);
			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			annual = new Chunk(" 抽查内容", FontChinese);
			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			c1.setColspan(2);
			annual = new Chunk(getLookContent(), FontChinese1);
			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			annual = new Chunk(" 抽查部位", FontChinese);
			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			annual = new Chunk(getLookPosition(), FontChinese1);
			c1.addElement(annual);
			table.addCell(c1);
			//
			doc.add(table);
			Paragraph p = new Paragraph();
			p.add(new Chunk(" ", FontChinese));
			doc.add(p);
			// 表格2
			// 显示问题
			annual = new Chunk("                         检查内容：", FontChinese);
			doc.add(annual);

			// Fourteen columns: the header cells span 2 + 3 + 3 + 3 + 3 = 14.
			PdfPTable table1 = new PdfPTable(14);
			c1 = new PdfPCell();
			c1.setColspan(2);
			annual = new Chunk("     序号", boldFont2);
			c1.addElement(annual);
			table1.addCell(c1);
			c1 = new PdfPCell();
			c1.setColspan(3);
			annual = new Chunk("      存在问题", boldFont2);
			c1.addElement(annual);
			table1.addCell(c1);
			c1 = new PdfPCell();
			c1.setColspan(3);
			annual = new Chunk("      违反规定", boldFont2);
			c1.addElement(annual);
			table1.addCell(c1);
			c1 = new PdfPCell();
			c1.setColspan(3);
			annual = new Chunk("      处理方式", boldFont2);
			c1.addElement(annual);
			table1.addCell(c1);
			c1 = new PdfPCell();
			c1.setColspan(3);
			annual = new Chunk("        备注", boldFont2);
			c1.addElement(annual);
			table1.addCell(c1);

			ArrayList<HashMap<String, String>> problems = getProblem(position);
			// Each body row fills 1 (index) + 3 + 3 + 3 + 3 = 13 columns, and the first column is
			// taken by the rowspan cell, so 14 are filled and the header's 2-column index cell
			// covers both.
			if (problems.size() >= 1) {// 各个检查项以及检查内容
				c1 = new PdfPCell();
				c1.setColspan(1);
				// The cell spans as many rows as there are problems; with an empty list only the
				// header row is printed.
				c1.setRowspan(problems.size());

				annual = new Chunk(checkProStr.toString(), FontChinese1);
				c1.addElement(annual);
				table1.addCell(c1);
				for (int j = 0; j < problems.size(); j++) {
					c1 = new PdfPCell();
					annual = new Chunk(" " + (j + 1), FontChinese);
					c1.addElement(annual);
					table1.addCell(c1);
					c1 = new PdfPCell();
					c1.setColspan(3);
					annual = new Chunk(problems.get(j).get("problem"),
							FontChinese1);
					c1.addElement(annual);
					table1.addCell(c1);
					c1 = new PdfPCell();
					c1.setColspan(3);
					annual = new Chunk(problems.get(j).get("punish"),
							FontChinese1);
					c1.addElement(annual);
					table1.addCell(c1);
					c1 = new PdfPCell();
					c1.setColspan(3);
					annual = new Chunk(problems.get(j).get("way"), FontChinese1);
					c1.addElement(annual);
					table1.addCell(c1);

					// 填写备注信息
					c1 = new PdfPCell();
					c1.setColspan(3);
					// A null remark leaves the cell empty, but the cell is still added so the row
					// keeps its 14 columns.
					if (!(problems.get(j).get("remark") == null)) {
						annual = new Chunk(problems.get(j).get("remark"),
								FontChinese1);
						c1.addElement(annual);
					}
					table1.addCell(c1);
				}
			}
			doc.add(table1);
			// 文字段落2 大段文字
			int year, month, day;
			// The deadline in the body text comes from the 1-based fields, unpadded.
			year = mYear;
			month = mMonth;
			day = mDay;
			Context myContext = this.getApplicationContext();
			// The department name is read from a private shared preferences file and defaults to
			// "" when it is missing.
			SharedPreferences preferences = myContext.getSharedPreferences(
					"itcast", Context.MODE_PRIVATE);
			strArr = "               请你单位接到本通知书后，立即组织全面检查和整改，并于["
					+ year
					+ "]年[ "
					+ month
					+ "]月["
					+ day
					+ "]日前整改完毕，将《建筑工程施工安全隐患整改完成报告书》报我单位 "
					+ preferences.getString("BelongsDepartments", "") + "。";
			Chunk wenzi = new Chunk(strArr, FontChinese);
			Paragraph paragraph = new Paragraph();
			paragraph.add(wenzi);
			doc.add(paragraph);
			// 文字段落3
			Chunk shouhuiRen = new Chunk(
					"                                                                                                                                   监督人员： ",
					FontChinese);
			paragraph = new Paragraph();
			paragraph.add(shouhuiRen);
			paragraph.add(new Chunk("                   ", underLineFont));
			doc.add(paragraph);
			//
			paragraph = new Paragraph();
			paragraph.add(new Chunk(" ", FontChinese));
			doc.add(paragraph);

			Chunk zhubanIdea = new Chunk(
					"                                                                                                                示例单位[]科",
					FontChinese);
			paragraph = new Paragraph();
			paragraph.add(zhubanIdea);
			doc.add(paragraph);
			//
			strArr = "                                                                                                                                              "
					+ thisYear
					+ " 年  "
					+ thisMonth
					+ " 月  "
					+ thisDay
					+ " 日 ";
			Chunk time = new Chunk(strArr, FontChinese);
			paragraph = new Paragraph();
			paragraph.add(time);
			doc.add(paragraph);
			//
			Paragraph p2 = new Paragraph();
			// Each signature line is a label followed by a run of spaces in the underline font,
			// which draws a blank line to sign on.
			Chunk zhubanr = new Chunk("               建设单位签收人：", FontChinese);
			p2.add(zhubanr);
			Chunk a = new Chunk("                                     ",
					underLineFont);
			p2.add(a);
			Chunk b = new Chunk("电话：", FontChinese);
			p2.add(b);
			Chunk c = new Chunk("                                     ",
					underLineFont);
			p2.add(c);
			doc.add(p2);
			Paragraph p3 = new Paragraph();
			p3.add(new Chunk(" ", FontChinese));
			doc.add(p3);
			Paragraph p4 = new Paragraph();
			zhubanr = new Chunk("               监理单位签收人：", FontChinese);
			p4.add(zhubanr);
			a = new Chunk("                                     ", underLineFont);
			p4.add(a);
			b = new Chunk("电话：", FontChinese);
			p4.add(b);
			c = new Chunk("                                     ", underLineFont);
			p4.add(c);
			doc.add(p4);
			Paragraph p5 = new Paragraph();
			p5.add(new Chunk(" ", FontChinese));
			doc.add(p5);
			Paragraph p6 = new Paragraph();
			zhubanr = new Chunk("               施工单位签收人：", FontChinese);
			p6.add(zhubanr);
			a = new Chunk("                                     ", underLineFont);
			p6.add(a);
			b = new Chunk("电话：", FontChinese);
			p6.add(b);
			c = new Chunk("                                     ", underLineFont);
			p6.add(c);
			doc.add(p6);
			Paragraph p7 = new Paragraph();
			p7.add(new Chunk(" ", FontChinese));
			doc.add(p7);
			Chunk d = new Chunk(
					"               注：1、本表重点填写施工过程中对责任主体安全行为和实体安全监督抽查情况；",
					FontChinese);
			Paragraph paragrapha = new Paragraph();
			paragrapha.add(d);
			doc.add(paragrapha);
			Chunk e = new Chunk(
					"                         2、本表一式四份，安监机构、建设单位、监理单位、施工单位各一份。",
					FontChinese);
			Paragraph paragraphb = new Paragraph();
			paragraphb.add(e);
			doc.add(paragraphb);
			// Closing the document writes the PDF to the file; the exceptions caught below stop
			// the method before it gets there.
			doc.close();

		} catch (DocumentException e) {
			System.out.println("doc error");
			e.printStackTrace();
			return false;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		System.out.println(">>>>>>>>>>>>>>>>sucess");
		return true;

	}

	/**
	 * Builds the same header table and problem table as createPDF2, but with its own title, a
	 * paragraph that names stoppositionStr, an extra signer line, and no shared preferences
	 * lookup.
	 */
	public boolean createPDF3(int position, String TheObject) {
		BaseFont bfChinese;
		Font FontChinese, FontChinese1, underLineFont, boldFont1, boldFont2;
		try {
			bfChinese = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H",
					false);
			FontChinese = new Font(bfChinese, 12, Font.NORMAL);
			FontChinese1 = new Font(bfChinese, 7, Font.NORMAL);
			underLineFont = new Font(bfChinese, 12, Font.UNDERLINE);
			// 字体的第一个参数是字体，第二个是字体大小，第三个是字体格式
			boldFont1 = new Font(bfChinese, 16, Font.BOLD);
			boldFont2 = new Font(bfChinese, 14, Font.BOLD);
		} catch (DocumentException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		Document doc = new Document();
		try {
			System.out.println(count);
			// Writes to the same "<count>.pdf" path, so each notice number keeps only its latest
			// PDF.
			PdfWriter.getInstance(doc, new FileOutputStream(
					Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/" + count + ".pdf"));
			doc.open();
			Chunk annual = new Chunk(
					"                                                                                                                                   监督备案号:  ",
					FontChinese);
			Paragraph paragraph1 = new Paragraph();
			paragraph1.add(annual);
			paragraph1.add(new Chunk(projectnumber, FontChinese));
			doc.add(paragraph1);
			annual = new Chunk(
					"                                                                                                                                  编              号:  ",
					FontChinese);
			Paragraph paragraph11 = new Paragraph();
			paragraph11.add(annual);
			paragraph11.add(new Chunk(count, FontChinese));
			doc.add(paragraph11);
			Paragraph pra4 = new Paragraph(" ");
			doc.add(pra4);
			Chunk xxgl = new Chunk("                                   建设工程施工局部停工整改通知书("
					+ TheObject + ")", boldFont1);
			doc.add(xxgl);
			// Same five-column rule: 1 + 2 + 1 + 1 cells per header row.
			PdfPTable table = new PdfPTable(5);
			PdfPCell c1 = new PdfPCell();
			annual = new Chunk(" 工程名称", FontChinese);

			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			c1.setColspan(2);
			annual = new Chunk(name, FontChinese1);
			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			annual = new Chunk(" 形象进度", FontChinese);
			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			table.addCell(c1);

			c1 = new PdfPCell();
			annual = new Chunk(" 建设单位", FontChinese);
			c1.addElement(annual);
			table.addCell(c1);

			c1 = new PdfPCell();
			c1.setColspan(2);
			System.out.println("bulider..." + getBulider(0));
			annual = new Chunk(getBulider(0), FontChinese1);
			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			annual = new Chunk("  负责人", FontChinese);
			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			table.addCell(c1);

			c1 = new PdfPCell();
			annual = new Chunk(" 监理单位", FontChinese);
			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			c1.setColspan(2);
			annual = new Chunk(getBulider(1), FontChinese1);
			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			annual = new Chunk(" 项目总监", FontChinese);
			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			table.addCell(c1);

			c1 = new PdfPCell();
			annual = new Chunk(" 施工单位", FontChinese);
			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			c1.setColspan(2);
			annual = new Chunk(getBulider(2), FontChinese1);
			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			annual = new Chunk(" 项目经理", FontChinese);
			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			annual = new Chunk(getProManagerName(), FontChinese);
			c1.addElement(annual);
			table.addCell(c1);

			c1 = new PdfPCell();
			annual = new Chunk(" 抽查内容", FontChinese);
			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			c1.setColspan(2);
			annual = new Chunk(getLookContent(), FontChinese1);
			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			annual = new Chunk(" 抽查部位", FontChinese);
			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			annual = new Chunk(getLookPosition(), FontChinese1);
			c1.addElement(annual);
			table.addCell(c1);

			doc.add(table);
			Paragraph p = new Paragraph();
			p.add(new Chunk(" ", FontChinese));
			doc.add(p);
			// 表格2
			// 显示问题
			annual = new Chunk("                         检查内容：", FontChinese);
			doc.add(annual);

			// The 14 columns split as in createPDF2: a 2-column index header over the rowspan and
			// index columns, then four blocks of 3.
			PdfPTable table1 = new PdfPTable(14);
			c1 = new PdfPCell();
			c1.setColspan(2);
			annual = new Chunk("     序号", boldFont2);
			c1.addElement(annual);
			table1.addCell(c1);
			c1 = new PdfPCell();
			c1.setColspan(3);
			annual = new Chunk("      存在问题", boldFont2);
			c1.addElement(annual);
			table1.addCell(c1);
			c1 = new PdfPCell();
			c1.setColspan(3);
			annual = new Chunk("      违反规定", boldFont2);
			c1.addElement(annual);
			table1.addCell(c1);
			c1 = new PdfPCell();
			c1.setColspan(3);
			annual = new Chunk("      处理方式", boldFont2);
			c1.addElement(annual);
			table1.addCell(c1);
			c1 = new PdfPCell();
			c1.setColspan(3);
			annual = new Chunk("        备注", boldFont2);
			c1.addElement(annual);
			table1.addCell(c1);

			ArrayList<HashMap<String, String>> problems = getProblem(position);
			// The tall first cell is added only when problems exist, and the loop then fills the
			// other 13 columns of each row.
			if (problems.size() >= 1) {
				c1 = new PdfPCell();
				c1.setColspan(1);
				c1.setRowspan(problems.size());

				annual = new Chunk(checkProStr.toString(),
						FontChinese1);
				c1.addElement(annual);
				table1.addCell(c1);
				for (int j = 0; j < problems.size(); j++) {
					c1 = new PdfPCell();
					annual = new Chunk(" " + (j + 1), FontChinese);
					c1.addElement(annual);
					table1.addCell(c1);
					c1 = new PdfPCell();
					c1.setColspan(3);
					annual = new Chunk(problems.get(j).get("problem"),
							FontChinese1);
					c1.addElement(annual);
					table1.addCell(c1);
					c1 = new PdfPCell();
					c1.setColspan(3);
					annual = new Chunk(problems.get(j).get("punish"),
							FontChinese1);
					c1.addElement(annual);
					table1.addCell(c1);
					c1 = new PdfPCell();
					c1.setColspan(3);
					annual = new Chunk(problems.get(j).get("way"), FontChinese1);
					c1.addElement(annual);
					table1.addCell(c1);

					// 填写备注信息
					c1 = new PdfPCell();
					c1.setColspan(3);
					// A missing remark leaves the cell empty rather than passing null to a Chunk.
					if (!(problems.get(j).get("remark") == null)) {
						annual = new Chunk(problems.get(j).get("remark"),
								FontChinese1);
						c1.addElement(annual);
					}
					table1.addCell(c1);
				}
			}
			doc.add(table1);
			// 文字段落2 大段文字

			Chunk wenzi = new Chunk("               根据《中华人民共和国建筑法》、《中华人民共和国安全生产法》、《建设工程安全生产管理条例》及工程建设强制性标准条文等有关规定，现责令你单位立即停止"
					+ stoppositionStr + "的施工（使用）。", FontChinese);
			Paragraph paragraph = new Paragraph();
			paragraph.add(wenzi);
			doc.add(paragraph);
			wenzi = new Chunk("               在此期间你单位应采取有效措施，防止发生安全生产事故。",
					FontChinese);
			paragraph = new Paragraph();
			paragraph.add(wenzi);
			doc.add(paragraph);
			// The 1-based deadline fields are printed unpadded, for example mMonth 3 as "3月".
			wenzi = new Chunk("              请在 " + mYear + "年 " + mMonth + "月 "
					+ mDay
					+ "日前整改完毕，并填写《建筑工程施工复工申请书》报我站，接到我站签发的《建筑工程施工复工通知书》后方可恢复施工。",
					FontChinese);
			paragraph = new Paragraph();
			paragraph.add(wenzi);
			doc.add(paragraph);
			Chunk shouhuiRen = new Chunk(
					"                                                                                                                                   监督人员： ",
					FontChinese);
			paragraph = new Paragraph();
			paragraph.add(shouhuiRen);
			paragraph.add(new Chunk("                   ", underLineFont));
			doc.add(paragraph);
			paragraph = new Paragraph();
			paragraph.add(new Chunk(" ", FontChinese));
			doc.add(paragraph);
			Chunk sqr = new Chunk(
					"                                                                                                                                   签 发   人 ： ",
					FontChinese);
			paragraph = new Paragraph();
			paragraph.add(sqr);
			paragraph.add(new Chunk("                   ", underLineFont));
			doc.add(paragraph);
			paragraph = new Paragraph();
			paragraph.add(new Chunk(" ", FontChinese));
			doc.add(paragraph);
			Chunk ack = new Chunk(
					"                                                                                                                示例单位（公章）",
					FontChinese);
			paragraph = new Paragraph();
			paragraph.add(ack);
			doc.add(paragraph);

			// The issue date uses today's fields, matching the other two PDF methods.
			Chunk time = new Chunk(
					"                                                                                                                                              "
							+ thisYear
							+ " 年  "
							+ thisMonth
							+ " 月  "
							+ thisDay + " 日", FontChinese);
			paragraph = new Paragraph();
			paragraph.add(time);
			doc.add(paragraph);

			Paragraph p1 = new Paragraph();
			Chunk zhubanr = new Chunk("               建设单位签收人：", FontChinese);
			p1.add(zhubanr);
			Chunk a = new Chunk("                                     ",
					underLineFont);
			p1.add(a);
			Chunk b = new Chunk("电话：", FontChinese);
			p1.add(b);
			Chunk c = new Chunk("                                     ",
					underLineFont);
			p1.add(c);
			doc.add(p1);
			Paragraph p2 = new Paragraph();
			p2.add(new Chunk(" ", FontChinese));
			doc.add(p2);
			Paragraph p3 = new Paragraph();
			zhubanr = new Chunk("               监理单位签收人：", FontChinese);
			p3.add(zhubanr);
			a = new Chunk("                                     ", underLineFont);
			p3.add(a);
			b = new Chunk("电话：", FontChinese);
			p3.add(b);
			c = new Chunk("                                     ", underLineFont);
			p3.add(c);
			doc.add(p3);
			Paragraph p4 = new Paragraph();
			p4.add(new Chunk(" ", FontChinese));
			doc.add(p4);
			Paragraph p5 = new Paragraph();
			zhubanr = new Chunk("               施工单位签收人：", FontChinese);
			p5.add(zhubanr);
			a = new Chunk("                                     ", underLineFont);
			p5.add(a);
			b = new Chunk("电话：", FontChinese);
			p5.add(b);
			c = new Chunk("                                     ", underLineFont);
			p5.add(c);
			doc.add(p5);
			Paragraph p6 = new Paragraph();
			p6.add(new Chunk(" ", FontChinese));
			doc.add(p6);
			Chunk d = new Chunk(
					"               注：1、本表重点填写施工过程中对责任主体安全行为和实体安全监督抽查情况；",
					FontChinese);
			Paragraph paragrapha = new Paragraph();
			paragrapha.add(d);
			doc.add(paragrapha);
			Chunk e = new Chunk(
					"                         2、本表一式四份，安监机构、建设单位、监理单位、施工单位各一份。",
					FontChinese);
			Paragraph paragraphb = new Paragraph();
			paragraphb.add(e);
			doc.add(paragraphb);

			doc.close();
		} catch (DocumentException e) {
			System.out.println("doc error");
			e.printStackTrace();
			return false;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		System.out.println(">>>>>>>>>>>>>>>>sucess");
		return true;
	}

	/**
	 * Builds the same header table and problem table as createPDF2, with its own title and a
	 * shorter deadline paragraph that names no department.
	 */
	public boolean createPDF4(int position, String TheObject) {
		BaseFont bfChinese;
		Font FontChinese, FontChinese1, underLineFont, boldFont1, boldFont2;
		try {
			bfChinese = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H",
					false);
			FontChinese = new Font(bfChinese, 12, Font.NORMAL);
			FontChinese1 = new Font(bfChinese, 7, Font.NORMAL);
			underLineFont = new Font(bfChinese, 12, Font.UNDERLINE);
			// 字体的第一个参数是字体，第二个是字体大小，第三个是字体格式
			boldFont1 = new Font(bfChinese, 16, Font.BOLD);
			boldFont2 = new Font(bfChinese, 14, Font.BOLD);
		} catch (DocumentException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		// 创建一个document对象，在上面写
		Document doc = new Document();
		try {

			// The target file is the same "<count>.pdf" that showTZS opens, so a successful run
			// replaces any earlier notice with that number.
			PdfWriter.getInstance(doc, new FileOutputStream(
					Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/" + count + ".pdf"));
			doc.open();
			Chunk annual = new Chunk(
					"                                                                                                                                   监督备案号:  ",
					FontChinese);
			Paragraph paragraph1 = new Paragraph();
			paragraph1.add(annual);
			paragraph1.add(new Chunk(projectnumber, FontChinese));
			doc.add(paragraph1);
			annual = new Chunk(
					"                                                                                                                                   编              号:  ",
					FontChinese);
			Paragraph paragraph11 = new Paragraph();
			paragraph11.add(annual);
			paragraph11.add(new Chunk(count, FontChinese));
			doc.add(paragraph11);
			Paragraph pra4 = new Paragraph(" ");
			doc.add(pra4);

			Paragraph p;
			Chunk xxgl = new Chunk("                                  建筑工程安全生产监督抽查记录表("
					+ TheObject + ")", boldFont1);
			doc.add(xxgl);
			// Header rows again fill five columns each: 1 + 2 + 1 + 1.
			PdfPTable table = new PdfPTable(5);
			PdfPCell c1 = new PdfPCell();
			annual = new Chunk(" 工程名称", FontChinese);

			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			c1.setColspan(2);
			annual = new Chunk(name, FontChinese1);
			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			annual = new Chunk(" 形象进度", FontChinese);
			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			table.addCell(c1);

			c1 = new PdfPCell();
			annual = new Chunk(" 建设单位", FontChinese);
			c1.addElement(annual);
			table.addCell(c1);

			c1 = new PdfPCell();
			c1.setColspan(2);
			annual = new Chunk(getBulider(0), FontChinese1);
			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			annual = new Chunk("  负责人", FontChinese);
			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			table.addCell(c1);

			c1 = new PdfPCell();
			annual = new Chunk(" 监理单位", FontChinese);
			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			c1.setColspan(2);
			annual = new Chunk(getBulider(1), FontChinese1);
			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			annual = new Chunk(" 项目总监", FontChinese);
			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			table.addCell(c1);

			c1 = new PdfPCell();
			annual = new Chunk(" 施工单位", FontChinese);
			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			c1.setColspan(2);
			annual = new Chunk(getBulider(2), FontChinese1);
			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			annual = new Chunk(" 项目经理", FontChinese);
			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			annual = new Chunk(getProManagerName(), FontChinese);
			c1.addElement(annual);
			table.addCell(c1);

			c1 = new PdfPCell();
			annual = new Chunk(" 抽查内容", FontChinese);
			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			c1.setColspan(2);
			annual = new Chunk(getLookContent(), FontChinese1);
			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			annual = new Chunk(" 抽查部位", FontChinese);
			c1.addElement(annual);
			table.addCell(c1);
			c1 = new PdfPCell();
			annual = new Chunk(getLookPosition(), FontChinese1);
			c1.addElement(annual);
			table.addCell(c1);

			doc.add(table);
			p = new Paragraph();
			p.add(new Chunk(" ", FontChinese));
			doc.add(p);
			// 表格2
			// 显示问题
			annual = new Chunk("                        检查内容：", FontChinese);
			doc.add(annual);

			// Header spans 2 + 3 + 3 + 3 + 3 = 14, matching the body rows, which use the rowspan
			// column plus 13.
			PdfPTable table1 = new PdfPTable(14);
			c1 = new PdfPCell();
			c1.setColspan(2);
			annual = new Chunk("     序号", boldFont2);
			c1.addElement(annual);
			table1.addCell(c1);
			c1 = new PdfPCell();
			c1.setColspan(3);
			annual = new Chunk("      存在问题", boldFont2);
			c1.addElement(annual);
			table1.addCell(c1);
			c1 = new PdfPCell();
			c1.setColspan(3);
			annual = new Chunk("      违反规定", boldFont2);
			c1.addElement(annual);
			table1.addCell(c1);
			c1 = new PdfPCell();
			c1.setColspan(3);
			annual = new Chunk("      处理方式", boldFont2);
			c1.addElement(annual);
			table1.addCell(c1);
			c1 = new PdfPCell();
			c1.setColspan(3);
			annual = new Chunk("        备注", boldFont2);
			c1.addElement(annual);
			table1.addCell(c1);

			ArrayList<HashMap<String, String>> problems = getProblem(position);
			// With no problems the table holds only its header row and the checkProStr text is not
			// shown.
			if (problems.size() >= 1) {
				c1 = new PdfPCell();
				c1.setColspan(1);
				c1.setRowspan(problems.size());
				annual = new Chunk(checkProStr.toString(),
						FontChinese1);
				c1.addElement(annual);
				table1.addCell(c1);
				for (int j = 0; j < problems.size(); j++) {
					c1 = new PdfPCell();
					annual = new Chunk(" " + (j + 1), FontChinese);
					c1.addElement(annual);
					table1.addCell(c1);
					c1 = new PdfPCell();
					c1.setColspan(3);
					annual = new Chunk(problems.get(j).get("problem"),
							FontChinese1);
					c1.addElement(annual);
					table1.addCell(c1);
					c1 = new PdfPCell();
					c1.setColspan(3);
					annual = new Chunk(problems.get(j).get("punish"),
							FontChinese1);
					c1.addElement(annual);
					table1.addCell(c1);
					c1 = new PdfPCell();
					c1.setColspan(3);
					annual = new Chunk(problems.get(j).get("way"), FontChinese1);
					c1.addElement(annual);
					table1.addCell(c1);

					// 填写备注信息
					c1 = new PdfPCell();
					c1.setColspan(3);
					// A null remark gives an empty but present cell, so the row keeps its 14
					// columns.
					if (!(problems.get(j).get("remark") == null)) {
						annual = new Chunk(problems.get(j).get("remark"),
								FontChinese1);
						c1.addElement(annual);
					}
					table1.addCell(c1);
				}
			}
			doc.add(table1);
			// 文字段落2 大段文字
			Chunk wenzi = new Chunk("               请你单位接到本通知书后，立即组织全面检查和整改，并于["
					+ mYear + "]年[" + mMonth + "] 月[" + mDay + "] 日前整改完毕。",
					FontChinese);
			Paragraph paragraph = new Paragraph();
			paragraph.add(wenzi);
			doc.add(paragraph);
			Chunk shouhuiRen = new Chunk(
					"                                                                                                                                   监督人员： ",
					FontChinese);
			paragraph = new Paragraph();
			paragraph.add(shouhuiRen);
			paragraph.add(new Chunk("                   ", underLineFont));
			doc.add(paragraph);
			paragraph = new Paragraph();
			paragraph.add(new Chunk(" ", FontChinese));
			doc.add(paragraph);
			Chunk zhubanIdea = new Chunk(
					"                                                                                                                示例单位[X]科",
					FontChinese);
			paragraph = new Paragraph();
			paragraph.add(zhubanIdea);
			doc.add(paragraph);
			// The date line uses today from getThisDate, so it can differ from the deadline above
			// it.
			Chunk time = new Chunk(
					"                                                                                                                                             "
							+ thisYear
							+ " 年  "
							+ thisMonth
							+ " 月  "
							+ thisDay + " 日", FontChinese);
			paragraph = new Paragraph();
			paragraph.add(time);
			doc.add(paragraph);
			Paragraph p2 = new Paragraph();
			Chunk zhubanr = new Chunk("               建设单位签收人：", FontChinese);
			p2.add(zhubanr);
			Chunk a = new Chunk("                                      ",
					underLineFont);
			p2.add(a);
			Chunk b = new Chunk("电话：", FontChinese);
			p2.add(b);
			Chunk c = new Chunk("                                      ",
					underLineFont);
			p2.add(c);
			doc.add(p2);
			Paragraph p3 = new Paragraph();
			p3.add(new Chunk(" ", FontChinese));
			doc.add(p3);
			Paragraph p4 = new Paragraph();
			zhubanr = new Chunk("               监理单位签收人：", FontChinese);
			p4.add(zhubanr);
			a = new Chunk("                                      ", underLineFont);
			p4.add(a);
			b = new Chunk("电话：", FontChinese);
			p4.add(b);
			c = new Chunk("                                      ", underLineFont);
			p4.add(c);
			doc.add(p4);
			Paragraph p5 = new Paragraph();
			p5.add(new Chunk(" ", FontChinese));
			doc.add(p5);
			Paragraph p6 = new Paragraph();
			zhubanr = new Chunk("               施工单位签收人：", FontChinese);
			p6.add(zhubanr);
			a = new Chunk("                                      ", underLineFont);
			p6.add(a);
			b = new Chunk("电话：", FontChinese);
			p6.add(b);
			c = new Chunk("                                      ", underLineFont);
			p6.add(c);
			doc.add(p6);
			Paragraph p7 = new Paragraph();
			p7.add(new Chunk(" ", FontChinese));
			doc.add(p7);
			Chunk d = new Chunk(
					"               注：1、本表重点填写施工过程中对责任主体安全行为和实体安全监督抽查情况；",
					FontChinese);
			Paragraph paragrapha = new Paragraph();
			paragrapha.add(d);
			doc.add(paragrapha);
			Chunk e = new Chunk(
					"                         2、本表一式四份，安监机构、建设单位、监理单位、施工单位各一份。",
					FontChinese);
			Paragraph paragraphb = new Paragraph();
			paragraphb.add(e);
			doc.add(paragraphb);
			doc.close();
		} catch (DocumentException e) {
			System.out.println("doc error");
			e.printStackTrace();
			return false;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		System.out.println(">>>>>>>>>>>>>>>>sucess");
		return true;
	}

}
