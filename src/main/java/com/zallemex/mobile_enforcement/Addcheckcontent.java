/*
 * Shows one standard inspection item and lets the user attach up to five photos and a remark
 * before saving. The item is looked up in NormLanContent by the NLCID extra, and its position and
 * main-part names come from their own tables. onCreate reads the intent extras and then must call
 * getControl before getAllContent, which fills contentArrayList, bigTypeStr, smallTypeStr and
 * dealContent; showAllContent then puts these on screen with the stored photos and remark. The
 * five photo slots share state across urlchoosed, isPicChoosed, choosednumber, pic and deletpic.
 * Saving rewrites the NormLanPhoto rows for CheckGUID, updates the count and remark, and returns
 * result code 2 with the values; back or the return icon return result code 3.
 */
package com.zallemex.mobile_enforcement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallemex.db.DBManager;
import com.zallemex.dialog.Speciflanguagedialog;
import com.zallemex.mobile_en.R;
import com.zallemex.myadapter.MyPictureAdapter;
import com.zallemex.utils.NewToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 添加安检内容模块;
 */
public class Addcheckcontent extends Activity {
	private TextView dalei_tv;
	private TextView xiaolei;
	private EditText beizhu_content;
	private Button saveButton;
	private ImageView[] pic;
	private ImageView[] deletpic;
	private DBManager dbManager = null;
	private Boolean isFinished = false;
	/**
	 * One flag per photo slot, true while that slot shows an image; its five entries line up with
	 * pic and deletpic by index.
	 */
	private Boolean[] isPicChoosed = { false, false, false, false, false };
	private String bigTypeStr = null;
	private String smallTypeStr = null;
	private String RecordNumber = null;
	private String contentID = null;
	private TextView bianhao_number, pro_content, law_content, dealwith_tv;
	private String Codeing, dealContent;
	private String CheckFormNumber = null;
	private String CheckGUID;

	private ImageView return1;
	/**
	 * Photo paths by slot index, created with length five on first use; a null entry is an empty
	 * slot and is skipped when saving.
	 */
	private String[] urlchoosed;
	/**
	 * Paths from the last photo picker result, passed back unchanged on save.
	 */
	private ArrayList<String> choosedurl = null;
	private ArrayList<HashMap<String, String>> contentArrayList = null;
	private int choosednumber = 0; // 记录一下选择的图片的数量，界面让跳转的时候用
	private int xuhao = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcheckcontent);

		// All ids come from the launching intent: CheckGUID keys the photo and remark rows, and
		// contentID keys the item row.
		RecordNumber = this.getIntent().getStringExtra("RecordNumber");
		contentID = this.getIntent().getStringExtra("NLCID");
		xuhao = this.getIntent().getIntExtra("xuhao", 0);
		CheckGUID = this.getIntent().getStringExtra("CheckGUID");
		CheckFormNumber = this.getIntent().getStringExtra("CheckFormNumber");
		// Order matters: the views and dbManager must exist before getAllContent queries and
		// showAllContent writes to them.
		getControl();
		getAllContent();
		showAllContent();
//		查看跳转过来的是“编辑”还是“查看” 来设置保存按钮;
		if(getIntent().getBooleanExtra("IsOpeart", false)){
			saveButton.setText("保存");
		}
//		判断传过来的下载的状态
		if(this.getIntent().getStringExtra("state")!=null){
			if(this.getIntent().getStringExtra("state").equals("4")){
				saveButton.setVisibility(View.GONE);
			}
		}
	}

	private void getControl() {
		dbManager = new DBManager(this.getApplicationContext());
		dalei_tv = (TextView) findViewById(R.id.dalei_tv);
		xiaolei = (TextView) findViewById(R.id.xiaolei_tv);
		bianhao_number = (TextView) findViewById(R.id.bianhao_number);
		pro_content = (TextView) findViewById(R.id.pro_content);
		law_content = (TextView) findViewById(R.id.law_content);
		dealwith_tv = (TextView) findViewById(R.id.dealwith_tv);
		beizhu_content = (EditText) findViewById(R.id.beizhu_content);
		saveButton = (Button) findViewById(R.id.save);
		return1 = (ImageView) findViewById(R.id.return1);
		pic = new ImageView[5];
		pic[0] = (ImageView) findViewById(R.id.pic1);
		pic[1] = (ImageView) findViewById(R.id.pic2);
		pic[2] = (ImageView) findViewById(R.id.pic3);
		pic[3] = (ImageView) findViewById(R.id.pic4);
		pic[4] = (ImageView) findViewById(R.id.pic5);
		deletpic = new ImageView[5];
		deletpic[0] = (ImageView) findViewById(R.id.delet1);
		deletpic[1] = (ImageView) findViewById(R.id.delet2);
		deletpic[2] = (ImageView) findViewById(R.id.delet3);
		deletpic[3] = (ImageView) findViewById(R.id.delet4);
		deletpic[4] = (ImageView) findViewById(R.id.delet5);
		// 设置按钮监听事件
		dalei_tv.setOnClickListener(new MyOnClickListener());
		xiaolei.setOnClickListener(new MyOnClickListener());
		saveButton.setOnClickListener(new MyOnClickListener());
		return1.setOnClickListener(new MyOnClickListener());
	}

	/**
	 * 控件显示字段
	 */
	private void showAllContent() {
		// Nothing is shown when the item lookup found no row; getAllContent has already shown its
		// message for that case.
		if (null == contentArrayList || 0 == contentArrayList.size()) {
			return;
		}
		dalei_tv.setText(bigTypeStr);
		xiaolei.setText(smallTypeStr);
		Codeing = contentArrayList.get(0).get("Codeing");
		bianhao_number.setText(Codeing);
		pro_content.setText(dealContent);
		law_content.setText(contentArrayList.get(0).get("PunishClause"));
		// TreatmentType must parse as an integer or parseInt throws; values other than 1, 2 or 3
		// leave dealwith_tv unchanged.
		int treatmentType = Integer.parseInt(contentArrayList.get(0).get(
				"TreatmentType"));
		switch (treatmentType) {
		case 1:
			dealwith_tv.setText("抽查");
			break;
		case 2:
			dealwith_tv.setText("隐患");
			break;
		case 3:
			dealwith_tv.setText("停工");
			break;
		}
		// 显示图片
		showinitPhoto();
		showRemark();
	}

	/**
	 * 显示备注信息，其实就是remark
	 */
	public void showRemark() {
		String sqlStr = String.format(
				"select *from NormLanInspection where CheckGUID = '%s'",
				quoteLiteral(CheckGUID));
		Cursor cursor = dbManager.rawQuery(sqlStr);
		// Only the first matching row's Remark is used; with no row the field keeps its layout
		// text.
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			String remarkStr = cursor.getString(cursor
					.getColumnIndex("Remark"));
			beizhu_content.setText(remarkStr);
			cursor.close();
		}
	}

	/**
	 * 看有没有拍过的照片
	 */
	public void showinitPhoto() {
		String sqlStr = String.format("where CheckGUID = '%s'", quoteLiteral(CheckGUID));
		ArrayList<HashMap<String, String>> photos = dbManager.query(
				"NormLanPhoto", DBManager.NormLanPhoto.columns, sqlStr);
		// Paths are copied in query order, so stored photo k lands at index k of urlchoosed.
		if (photos.size() != 0) {
			urlchoosed = new String[5];
			for (int i = 0; i < photos.size(); i++) {
				urlchoosed[i] = photos.get(i).get("ImgURL");
			}
			// Each path goes into the first slot whose flag is false, so on a fresh screen path j
			// fills slot j; the first null path ends the loop.
			for (int j = 0; j < 5; j++) {
				if (urlchoosed[j] == null) {
					break;
				}
				for (int i = 0; i < pic.length; i++) {
					if (isPicChoosed[i]) {
						continue;
					}
					Bitmap bm = MyPictureAdapter.getBitmapFromUrl(urlchoosed[j]);
					pic[i].setImageBitmap(getBitmapFromat(bm));
					choosednumber++;
					isPicChoosed[i] = true;
					deletpic[i].setVisibility(View.VISIBLE);
					break;
				}
			}
		}
	}

	/**
	 * 这个用来更新保存的时候的图片张数;
	 */
	public void updataNumber(int num, String remarkStr) {
		// 备注为用户输入，转义单引号
		String safeRemark = quoteLiteral(remarkStr);
		// num is formatted with %s, so the count is written as a quoted string; the remark and
		// GUID have their single quotes doubled first.
		String sqlStr = String
				.format("update NormLanInspection set InspectionImgCount = '%s',Remark = '%s' where CheckGUID ='%s'",
						num, safeRemark, quoteLiteral(CheckGUID));
		dbManager.execSQL(sqlStr);
	}

	/**
	 * 转义单引号，用于拼接到SQL字符串字面量中
	 */
	private static String quoteLiteral(String value) {
		// Doubling each quote keeps the value inside a '...' literal, e.g. it's becomes it''s;
		// null passes through, and String.format then writes the text null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 插入图片
	 */
	public int insertNormLanPhoto() {
		int num = 0;
		String imageUrl = "";
		String imageNameString = "";
		// All photo rows for this CheckGUID are deleted first, so the loop below writes the full
		// current set instead of adding to the old one.
		String sqlString = "delete from NormLanPhoto where CheckGUID ='"
				+ quoteLiteral(CheckGUID) + "'";
		dbManager.execSQL(sqlString);
		if (null != urlchoosed) {// 保存到数据库所需要的
			for (int i = 0; i < urlchoosed.length; i++) {
				// Empty slots are skipped and num counts only filled ones, e.g. slots {a, null, c}
				// give two rows and a return value of 2.
				if (urlchoosed[i] != null) {
					num++;
					System.out.println("_________*******=====" + num);
					imageUrl = urlchoosed[i];
					File file = new File(imageUrl);
					imageNameString = file.getName();
					// ImgName is the last path segment from File.getName, and flag is always "1"
					// for rows written here.
					sqlString = String
							.format("insert into NormLanPhoto(RecordNumber,CheckFormNumber,NormLanID,ImgName,ImgURL,flag,CheckGUID)"
									+ " values('%s','%s','%s','%s','%s','%s','%s')",
									quoteLiteral(RecordNumber), quoteLiteral(CheckFormNumber), quoteLiteral(contentID),
									quoteLiteral(imageNameString), quoteLiteral(imageUrl), "1", quoteLiteral(CheckGUID));
					dbManager.execSQL(sqlString);
				}
			}
			return num;
		} else {
			return num;
		}
	}

	/**
	 * 记录时间
	 * 
	 * @return
	 */
	public String getSystemTime() {
		// A new formatter is built on each call, and the current time is formatted twice, once for
		// the log and once for the return value.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		System.out.println(df.format(new Date()));
		return df.format(new Date());
	}

	/**
	 * 获得所有的安检内容
	 * 
	 */
	public void getAllContent() {
		// The item row is looked up by _id, then two more queries follow NormPositionID to the
		// position name and MainPartID to the main-part name.
		String sqlString = "where _id = '" + quoteLiteral(contentID) + "'";
		System.out.println("sqlString++++++++=" + sqlString);
		contentArrayList = dbManager.query("NormLanContent",
				DBManager.NormLanContent.columns, sqlString);
		System.out.println("contentArrayList===" + contentArrayList);
		if (null != contentArrayList && contentArrayList.size() > 0) {
			String oldStr = contentArrayList.get(0).get("Content");
			getDealContent(oldStr);
			sqlString = "select NormPositionName,MainPartID from NormLanPosition where _id = '"
					+ quoteLiteral(contentArrayList.get(0).get("NormPositionID")) + "'";
			Cursor cursor = dbManager.rawQuery(sqlString);
			// Only the first row of each follow-up query is read.
			cursor.moveToFirst();
			smallTypeStr = cursor.getString(cursor
					.getColumnIndex("NormPositionName"));
			String mainID = cursor.getString(cursor
					.getColumnIndex("MainPartID"));
			// 查询大类的名字
			sqlString = "select NormMainName from NormLanMainPart where _id = '"
					+ quoteLiteral(mainID) + "'";
			cursor = dbManager.rawQuery(sqlString);
			cursor.moveToFirst();
			bigTypeStr = cursor.getString(cursor
					.getColumnIndex("NormMainName"));
		} else {
			// Without an item row the type fields and dealContent stay null, and showAllContent
			// and edit return early.
			NewToast.showMessage("规范用语不存在，请先更新规范用语");
		}
	}

	/**
	 * 将安检内容中的参数占位符去掉
	 * 
	 * @param oldStr
	 */
	public void getDealContent(String oldStr) {
		// Removes the literal markers [x-1], [x-2], [x-3], [T-1] and [T-2], e.g. "depth [x-1] m"
		// becomes "depth  m"; a null input throws.
		dealContent = oldStr.replaceAll("\\[x-1\\]|\\[x-2\\]|\\[x-3\\]|\\[T-1\\]|\\[T-2\\]",
				"");
	}

	/**
	 * 编辑事项
	 */
	public void edit(View v) {
		if (null == contentArrayList || 0 == contentArrayList.size()) {
			return;
		}
		// Only items whose IfIncludeParam is "1" open the parameter dialog; it gets the raw
		// Content with its markers, and its answer arrives in onActivityResult under request code
		// 0.
		if (contentArrayList.get(0).get("IfIncludeParam").equals("1")) {
			Bundle bundle = new Bundle();
			bundle.putString("content", contentArrayList.get(0).get("Content"));
			bundle.putString("contentID", contentID);
			bundle.putString("CheckGUID", CheckGUID);
			Intent intent = new Intent(this, Speciflanguagedialog.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
		} else {
			Toast.makeText(this, "该规范用语不需要编辑", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 点击添加照片
	 */
	public void picclick(View v) {
		// The view tag is a one-based slot number, so tag 1 maps to index 0.
		int tag = Integer.parseInt(v.getTag().toString());
		// 把图片的的Url传给图片浏览器
		if (isPicChoosed[tag - 1]) { // 跳转到图片查看控件
			String url = urlchoosed[tag - 1];
			System.out.println("这个url。。" + url);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, PhotoView.class);
			intent.putExtra("isrelevance", true);
			intent.putExtra("choosednumber", choosednumber);
			startActivityForResult(intent, 1);
		}

	}

	/**
	 * 删除当前的图片
	 * 
	 * @param v
	 */
	public void deletclick(final View v) {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setMessage("是否删除？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Here the tag indexes the slot arrays directly; the slot gets a fixed
						// drawable, the count drops, the delete icon hides, and the path and flag
						// are cleared so the slot can be filled again.
						int tag = Integer.parseInt(v.getTag().toString());
						System.out.println("删除执行了");
						Bitmap bm = BitmapFactory.decodeResource(
								getResources(), com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_right_side_ic);
						pic[tag].setImageBitmap(getBitmapFromat(bm));
						choosednumber--;
						deletpic[tag].setVisibility(View.GONE);
						urlchoosed[tag] = null;
						isPicChoosed[tag] = false;
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		// 关闭数据库
		dbManager.close();
		super.onDestroy();
	}

	/**
	 * 在每次修改之后重新绘制一个view
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 with result 0 is the parameter dialog returning the filled-in text under
		// dealContent.
		if (requestCode == 0 && resultCode == 0) {
			isFinished = true;
			dealContent = data.getExtras().getString("dealContent");
			pro_content.setText(dealContent);
		} else if (resultCode == 1) {
			/**
			 * debug:这里可能有隐患。
			 * 因为没有对现在 urlchoosed 这个数组的元素个数进行判断，然后直接调用
			 */
			choosedurl = data.getExtras().getStringArrayList("urls");
			if (urlchoosed == null) {
				/**
				 * debug:硬编码了最大图片5张
				 */
				urlchoosed = new String[5];
			}
			// Each new path goes into the first null entry of urlchoosed; paths that find no null
			// entry among the five are dropped.
			for (int i = 0; i < choosedurl.size(); i++) {
				for (int j = 0; j < 5; j++) {
					if (urlchoosed[j] == null) {
						urlchoosed[j] = choosedurl.get(i);
						System.out.println(urlchoosed[j]);
						break;
					}
				}
			}
			// For each filled entry j, the first unflagged slot among 0..j is filled from its own
			// index, e.g. with slots 0 and 1 already set and new paths at 2 and 3, pic[2] and
			// pic[3] get them.
			for (int j = 0; j < 5; j++) {
				if (urlchoosed[j] == null) {
					break;
				}
				for (int i = 0; i <= j; i++) {
					if (isPicChoosed[i]) {
						continue;
					}
					Bitmap bm = MyPictureAdapter.getBitmapFromUrl(urlchoosed[i]);
					pic[i].setImageBitmap(getBitmapFromat(bm));
					choosednumber++;
					isPicChoosed[i] = true;
					deletpic[i].setVisibility(View.VISIBLE);
					break;
				}
			}
		}
	}

	/**
	 * 将图片缩放为80x80
	 * 
	 * @param bm
	 * @return
	 */
	public static Bitmap getBitmapFromat(Bitmap bm) {
		Bitmap mybm = null;
		if (bm != null) {
			// The scale factors map any size to 80 by 80, e.g. 400x200 gives sx 0.2 and sy 0.4, so
			// the aspect ratio is not kept; a null input returns null.
			float sx = 80 / ((float) bm.getWidth());
			float sy = 80 / ((float) bm.getHeight());
			System.out.println("fromat加载了");
			// Create a matrix for the scaling and add the scaling data
			Matrix m = new Matrix();
			m.postScale(sx, sy);
			mybm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),
					m, true);
		}
		return mybm;
	}

	/**
	 * 点击返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Back sets result code 3 and finishes, and then the default handling also runs.
			this.setResult(3);
			this.finish();

		}
		return super.onKeyDown(keyCode, event);
	}

	// 点击事件监听类
	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// On save the photos are written first so their count can be stored with the remark;
			// the results then go back on the same intent that started this screen.
			if (v.getId() == R.id.save) {
				Intent intent = Addcheckcontent.this.getIntent();
				String remarkString = beizhu_content.getText().toString();
				int num = insertNormLanPhoto();
				System.out.println("___________88888=====" + num);
				updataNumber(num, remarkString);
				intent.putExtra("ImageNum", num);
				intent.putExtra("Codeing", Codeing);
				intent.putExtra("Remark", remarkString);
				intent.putExtra("dealContent", dealContent);
				intent.putExtra("choosedurl", choosedurl); // 保存所有的图片的路径
				// position is read from that intent and written back unchanged, with 0 as the
				// default.
				intent.putExtra("position",intent.getIntExtra("position", 0));
				Addcheckcontent.this.setResult(2, intent);
				Addcheckcontent.this.finish();
			} else if(v.getId()==R.id.return1) {
				Intent intent = Addcheckcontent.this.getIntent();
				Addcheckcontent.this.setResult(3, intent);
				Addcheckcontent.this.finish();
			}

		}

	}
}
