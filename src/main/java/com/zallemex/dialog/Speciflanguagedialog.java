/*
 * Shows an inspection text that embeds parameter markers and lets the user fill them in before
 * saving. onCreate reads the text and record ids from the launching intent, binds the views, then
 * showContent strips the markers for display and extracts each parameter. The three x-markers hold
 * "/"-separated choices offered through a BaseDialog list, and the two T-markers become hints for
 * free-text fields. Five flags track which parameters that are present are still unfilled; OK
 * proceeds only when all are true, substitutes the values into the text, updates the
 * NormLanInspection row matching CheckGUID and returns with code 0, while Cancel, Back and
 * unconsumed touches finish with code 2.
 */
package com.zallemex.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallemex.db.DBManager;
import com.zallemex.mobile_en.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 特殊性文件内容展示
 */
public class Speciflanguagedialog extends Activity {
	private TextView starttext;
	private TextView spinnertext1;
	private TextView spinnertext2;
	private TextView spinnertext3;
	private EditText editText1;
	private EditText editText2;
	private RelativeLayout relativeLayout1;
	private RelativeLayout relativeLayout2;
	private RelativeLayout relativeLayout3;
	private Button okButton;
	private Button cancle;
	/**
	 * Flags map in order to x-1, x-2, x-3, T-1 and T-2; each starts true so a parameter absent
	 * from the content never blocks saving, and its extractor sets it false when the marker is
	 * found.
	 */
	private boolean flag1 = true;
	private boolean flag2 = true;
	private boolean flag3 = true;
	private boolean flag4 = true;
	private boolean flag5 = true;
	private String content = null;
	private String contentID = null;
	private String TAG = "MyLog";
	private String paramXOne = null;
	private String paramXTwo = null;
	private String paramXThree = null;
	private String paramTOne = null;
	private String paramTTwo = null;
	private String dealContent = null;

	private DBManager dbManager = null;
	private String CheckGUID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speciflanguagedialog);
		getContentFromPre();
		getControl();
		// showContent must run after getControl, because the extractors it calls hide the layouts
		// and edit texts that getControl binds.
		showContent();

	}

	// 用填写的参数替换内容中的参数标记
	private String getDealContent() {
		// Each marker pair together with everything between them is replaced by the user's value,
		// so "请[x-1]（是/否）[x-1]检查" with "是" chosen becomes "请是检查"; the lazy .+? stops at the first
		// closing marker, and quoteReplacement keeps any $ or \ in the value literal.
		String regex = "\\[x-1\\](.+?)\\[x-1\\]";
		dealContent = content.replaceAll(regex, Matcher.quoteReplacement(paramXOne));
		regex = "\\[x-2\\](.+?)\\[x-2\\]";
		dealContent = dealContent.replaceAll(regex, Matcher.quoteReplacement(paramXTwo));
		regex = "\\[x-3\\](.+?)\\[x-3\\]";
		dealContent = dealContent.replaceAll(regex, Matcher.quoteReplacement(paramXThree));
		regex = "\\[T-1\\](.+?)\\[T-1\\]";
		dealContent = dealContent.replaceAll(regex, Matcher.quoteReplacement(paramTOne));
		regex = "\\[T-2\\](.+?)\\[T-2\\]";
		dealContent = dealContent.replaceAll(regex, Matcher.quoteReplacement(paramTTwo));

		return dealContent;
	}

	// 展示初始显示内容
	private void showContent() {
		// Only the marker tokens are removed, so the example text is shown as "请（是/否）检查", with the
		// brackets and options left in place.
		starttext.setText(splitString(content));
		// An extractor returns null when its marker is missing and hides that row; null text or
		// hint leaves the view empty.
		spinnertext1.setText(getParamXOne(content));
		spinnertext2.setText(getParamXTwo(content));
		spinnertext3.setText(getParamXThree(content));
		editText1.setHint(getParamTOne(content));
		editText2.setHint(getParamTTwo(content));
	}

	// 获取从上个页面传递过来的参数
	private void getContentFromPre() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The extras are used without a null check, and content is later parsed by every extractor
		// and by getDealContent.
		content = bundle.getString("content");
		contentID = bundle.getString("contentID");
		CheckGUID = bundle.getString("CheckGUID");
	}

	// 初始化页面控件
	private void getControl() {
		dbManager = new DBManager(this.getApplicationContext());
		Log.d(TAG, "66");
		starttext = (TextView) findViewById(R.id.starttext);
		spinnertext1 = (TextView) findViewById(R.id.spinnertext1);
		spinnertext2 = (TextView) findViewById(R.id.spinnertext2);
		spinnertext3 = (TextView) findViewById(R.id.spinnertext3);
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout3);
		okButton = (Button) findViewById(R.id.maksure);
		cancle = (Button) findViewById(R.id.cancel);
		if (okButton == null && cancle == null) {
			Log.d(TAG, "214");
		}

		spinnertext2.setOnClickListener(new MyOnClickListener());
		spinnertext1.setOnClickListener(new MyOnClickListener());
		spinnertext3.setOnClickListener(new MyOnClickListener());
		editText1.setOnClickListener(new MyOnClickListener());
		editText2.setOnClickListener(new MyOnClickListener());
		// The edit texts get both click and touch listeners; onTouch below covers the first tap,
		// which only gives focus.
		editText1.setOnTouchListener(new MyOnClickListener());
		editText2.setOnTouchListener(new MyOnClickListener());
		okButton.setOnClickListener(new MyOnClickListener());
		cancle.setOnClickListener(new MyOnClickListener());
		Log.d(TAG, "73");
	}

	// 转义SQL字符串中的单引号
	private String escapeSql(String value) {
		// Doubling each single quote lets the value sit inside a '...' literal of the hand-built
		// SQL, e.g. it's becomes it''s; null passes through, and String.format then prints it as
		// "null".
		if (value == null) {
			return null;
		}
		return value.replace("'", "''");
	}

	/**
	 * Dispatches by view id: the spinner texts open option lists, the edit texts mark their
	 * T-parameter as filled, and the two buttons save or cancel.
	 */
	class MyOnClickListener implements View.OnClickListener, View.OnTouchListener {

		// A first tap on an unfocused edit text only gives it focus and fires no click, so the
		// tap itself counts as one.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				onClick(v);
			}
			// Returning false leaves the event to the edit text's own handling, so focus and
			// cursor placement still happen.
			return false;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.spinnertext1) {
				// Opening the list re-runs the extractor, which resets flag1 to false, so the flag
				// becomes true again only when an item is picked; the options come from splitting
				// the bracket text on "/", e.g. "是/否" gives two items.
				final String[] dataStrings = getEveryItem(getParamXOne(content));
				BaseDialog dialog = new BaseDialog(Speciflanguagedialog.this);
				dialog.setXYWH(220, 549, 200, 188);
				dialog.setAdapter(dataStrings);
				dialog.setDialogOnItemClickListener(new BaseDialog.DialogItemClickListener() {

					@Override
					public void onItemClick(int position) {
						spinnertext1.setText(dataStrings[position]);
						flag1 = true;
					}
				});
				dialog.show();
			} else if (v.getId() == R.id.spinnertext2) {
				// Same flow as for x-1; the loop only logs each option.
				final String[] dataStrings = getEveryItem(getParamXTwo(content));
				for (int i = 0; i < dataStrings.length; i++) {
					Log.d(TAG, dataStrings[i]);
				}
				BaseDialog dialog = new BaseDialog(Speciflanguagedialog.this);
				dialog.setXYWH(220, 549, 200, 188);
				dialog.setAdapter(dataStrings);
				dialog.setDialogOnItemClickListener(new BaseDialog.DialogItemClickListener() {

					@Override
					public void onItemClick(int position) {
						spinnertext2.setText(dataStrings[position]);
						flag2 = true;
					}
				});
				dialog.show();

			} else if (v.getId() == R.id.spinnertext3) {
				final String[] dataStrings = getEveryItem(getParamXThree(content));
				for (int i = 0; i < dataStrings.length; i++) {
					Log.d(TAG, dataStrings[i]);
				}
				BaseDialog dialog = new BaseDialog(Speciflanguagedialog.this);
				dialog.setXYWH(220, 549, 200, 188);
				dialog.setAdapter(dataStrings);
				dialog.setDialogOnItemClickListener(new BaseDialog.DialogItemClickListener() {

					@Override
					public void onItemClick(int position) {
						spinnertext3.setText(dataStrings[position]);
						flag3 = true;
					}
				});
				dialog.show();
			} else if (v.getId() == R.id.maksure) {
				// A T-parameter counts as filled once its field has been tapped, not once text is
				// entered, so an empty field still passes this check.
				if (flag1 && flag2 && flag3 && flag4 && flag5) {
					// getText().toString() yields empty strings for hidden rows, and
					// getDealContent inserts a value only where its marker exists.
					paramXOne = spinnertext1.getText().toString();
					paramXTwo = spinnertext2.getText().toString();
					paramXThree = spinnertext3.getText().toString();
					paramTOne = editText1.getText().toString();
					paramTTwo = editText2.getText().toString();
					dealContent = getDealContent();

					// 将获取到的数据存到数据库，更新数据
					String sqlStr = String.format("update NormLanInspection set "
							+ "ParamXOne = '%s',ParamXTwo = '%s',ParamXThree = '%s',ParamTOne = '%s',ParamTTwo = '%s',"
							+ "NewContent = '%s' where CheckGUID = '%s'", escapeSql(paramXOne), escapeSql(paramXTwo),
							escapeSql(paramXThree), escapeSql(paramTOne), escapeSql(paramTTwo),
							escapeSql(dealContent), escapeSql(CheckGUID));
					dbManager.execSQL(sqlStr);
					// The launching intent is reused to carry the result: dealContent plus the
					// params array, ordered x-1, x-2, x-3, T-1, T-2, go back with code 0.
					Intent intent = getIntent();
					intent.putExtra("dealContent", dealContent);
					String[] params = new String[] { paramXOne, paramXTwo, paramXThree, paramTOne, paramTTwo };
					intent.putExtra("params", params);
					setResult(0, intent);
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "请完善内容！！", Toast.LENGTH_SHORT).show();
				}
			} else if (v.getId() == R.id.cancel) {
				// Code 2 with the unchanged launching intent marks a cancel; nothing is written to
				// the database.
				Intent intent = getIntent();
				setResult(2, intent);
				finish();
			} else if (v.getId() == R.id.editText1) {
				flag4 = true;
			} else if (v.getId() == R.id.editText2) {
				flag5 = true;
			}

		}
	}

	// 提取x-1参数
	private String getParamXOne(String sourString) {
		String one = null;
		// The captured group must sit inside full-width brackets （ ）; a marker pair with ASCII
		// brackets does not match here, so its row is hidden, yet splitString and getDealContent
		// still act on it.
		String regex = "\\[x-1\\]（(.+?)）\\[x-1\\]";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(sourString);
		if (matcher.find()) {
			flag1 = false;
			one = matcher.group(1);
			Log.d(TAG, one + "84");
		} else {
			// Hiding the whole row stops an absent parameter from being shown or tapped, and flag1
			// stays true.
			relativeLayout1.setVisibility(View.GONE);

		}
		return one;
	}

	// 提取x-2参数
	private String getParamXTwo(String sourString) {
		String one = null;
		String regex = "\\[x-2\\]（(.+?)）\\[x-2\\]";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(sourString);
		if (matcher.find()) {
			flag2 = false;
			one = matcher.group(1);
			Log.d(TAG, one + "99");
		} else {
			relativeLayout2.setVisibility(View.GONE);
		}
		return one;
	}

	// 提取x-3参数
	private String getParamXThree(String sourString) {
		String one = null;
		String regex = "\\[x-3\\]（(.+?)）\\[x-3\\]";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(sourString);
		if (matcher.find()) {
			flag3 = false;
			one = matcher.group(1);
			Log.d(TAG, one + "112");
		} else {
			relativeLayout3.setVisibility(View.GONE);
		}
		return one;
	}

	// 提取T-1参数
	private String getParamTOne(String sourString) {
		String one = null;
		String regex = "\\[T-1\\]（(.+?)）\\[T-1\\]";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(sourString);
		if (matcher.find()) {
			flag4 = false;
			one = matcher.group(1);
			Log.d(TAG, one + "125");
		} else {
			// For T-parameters only the edit text itself is hidden; no surrounding layout is
			// touched.
			editText1.setVisibility(View.GONE);
		}
		return one;
	}

	// 提取T-2参数
	private String getParamTTwo(String sourString) {
		String one = null;
		String regex = "\\[T-2\\]（(.+?)）\\[T-2\\]";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(sourString);
		if (matcher.find()) {
			flag5 = false;
			one = matcher.group(1);
			Log.d(TAG, one);
		} else {
			editText2.setVisibility(View.GONE);
		}
		return one;
	}

	// 去除参数字符串
	private String splitString(String sourString) {
		// All five marker tokens are removed wherever they occur, whether or not they are paired.
		String regex = "\\[x-1\\]" + "|\\[x-2\\]" + "|\\[x-3\\]" + "|\\[T-1\\]" + "|\\[T-2\\]";
		return sourString.replaceAll(regex, "");
	}

	// 获取字符串中每个参数
	private String[] getEveryItem(String string) {
		// split drops trailing empty strings, so "a/b/" yields two options.
		String regexString = "/";
		return string.split(regexString);
	}

	// 提取x-1参数并输出
	private String getStr(String sourString) {
		// Reads the x-1 options the same way as getParamXOne but prints them, without touching
		// flags or views.
		String one = null;
		String regex = "\\[x-1\\]（(.+?)）\\[x-1\\]";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(sourString);
		if (matcher.find()) {
			System.out.println(matcher.group(1));
			one = matcher.group(1);

		}
		return one;
	}

	/**
	 * 按返回键时以取消结果退出当前界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The result is set before finish, and super still runs, so its own Back handling also
		// takes place.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			Intent intent = getIntent();
			setResult(2, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 点击屏幕以外的地方退出当前界面
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives touches that no view consumed, such as those outside
		// the dialog content; this cancels with code 2 and no data intent.
		setResult(2, null);
		finish();
		return super.onTouchEvent(event);
	}

}
