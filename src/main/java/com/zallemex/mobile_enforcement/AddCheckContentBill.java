/*
 * Shows one standard-phrase check item loaded from the local database, lets its parameterized text
 * be filled in through a dialog, holds up to five photos, and saves photo rows plus count and
 * remark for the current CheckGUID. onCreate must run getControl, getAllContent and showAllContent
 * in that order: the first creates dbManager, the second fills contentArrayList and the type
 * names, and the third reads them. Four parallel five-slot arrays (pic, deletpic, isPicChoosed,
 * urlchoosed) share one slot index, and choosednumber counts filled slots. Saving returns result
 * code 2 with Codeing, Remark and dealContent; the back key or return icon returns code 3.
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

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class AddCheckContentBill extends Activity {

	private String RecordNumber = null;			//记录编号
	private String contentID = null;//内容ID  
	private DBManager dbManager = null;			//数据库帮助类
	private String dealContent = null;  //处理后的规范用语内容
	private String CheckGUID ; 	//检查GUID
	private String CheckFormNumber = null;
	
	// 界面UI组件
    private TextView dalei_tv;
    private TextView bianhao_number;
    private TextView pro_content;
    private TextView law_content;
    private TextView dealwith_tv;
    private TextView xiaolei;
    private EditText beizhu_content;
    private ImageView[] pic = new ImageView[5]; 
    private ImageView[] deletpic = new ImageView[5];
    private Button saveButton;
    private ImageView return1 = null;
	
	// 全局变量
	private Boolean isFinished = false; 	//内容是否编辑完成
	/**
	 * Slot i is filled exactly when urlchoosed[i] holds a path and pic[i] shows its thumbnail; a
	 * slot cleared by delete is false again.
	 */
	private Boolean[] isPicChoosed = new Boolean[]{false,false,false,false,false}; //各图片位置是否已有照片
	private String  bigTypeStr = null;			//存大类
	private String smallTypeStr = null;			//存小类
	/**
	 * File paths per slot; null marks an empty slot, and new paths go into the lowest null slot
	 * first.
	 */
	private String[] urlchoosed = new String[5];
	private String Codeing;
	private ArrayList<String> choosedurl = null;		
	private ArrayList<HashMap<String, String>> contentArrayList = null;
	/**
	 * Sent to PhotoView as the number of photos already attached; it rises by one per thumbnail
	 * shown and falls by one per delete.
	 */
	private int choosednumber = 0;
private int xuhao = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcheckcontent);
		
		// 获取传递的参数
		RecordNumber = getIntent().getStringExtra("RecordNumber");
		// The NLCID extra is used as the _id key of the NormLanContent row to show.
		contentID = getIntent().getStringExtra("NLCID");
		xuhao = getIntent().getIntExtra("xuhao", 0);
		CheckGUID =getIntent().getStringExtra("CheckGUID");
		CheckFormNumber = getIntent().getStringExtra("CheckFormNumber");
		// 获取界面组件
		getControl();
		
		// 获取规范用语的内容
		getAllContent();
		
		// 向界面视图加载显示数据
		showAllContent();
	}
	
	/**
	 * 获取界面组件
	 */
	private void getControl() {
		dbManager = new DBManager(getApplicationContext());
		
		dalei_tv = (TextView)findViewById(R.id.dalei_tv);
		xiaolei  = (TextView)findViewById(R.id.xiaolei_tv);
		bianhao_number = (TextView)findViewById(R.id.bianhao_number);
		pro_content = (TextView)findViewById(R.id.pro_content);
		law_content = (TextView)findViewById(R.id.law_content);
		dealwith_tv = (TextView)findViewById(R.id.dealwith_tv);
		beizhu_content = (EditText)findViewById(R.id.beizhu_content);
		saveButton = (Button)findViewById(R.id.save);
		return1 = (ImageView)findViewById(R.id.return1);
		
		//图片控件
		pic[0] = (ImageView) findViewById(R.id.pic1);
		pic[1] = (ImageView) findViewById(R.id.pic2);
		pic[2] = (ImageView) findViewById(R.id.pic3);
		pic[3] = (ImageView) findViewById(R.id.pic4);
		pic[4] = (ImageView) findViewById(R.id.pic5);
		
		//删除控件
		deletpic[0] = (ImageView) findViewById(R.id.delet1);
		deletpic[1] = (ImageView) findViewById(R.id.delet2);
		deletpic[2] = (ImageView) findViewById(R.id.delet3);
		deletpic[3] = (ImageView) findViewById(R.id.delet4);
		deletpic[4] = (ImageView) findViewById(R.id.delet5);
		
		
		dalei_tv.setOnClickListener(new MyOnClickListener());
		xiaolei.setOnClickListener(new MyOnClickListener());
		saveButton.setOnClickListener(new MyOnClickListener());
		return1.setOnClickListener(new MyOnClickListener());
	}
	
	/**
	 * 显示规范内容数据
	 */
	private void showAllContent() {
		
		dalei_tv.setText(bigTypeStr);
		xiaolei.setText(smallTypeStr);
		// Every read of contentArrayList here and elsewhere takes row 0, so getAllContent must
		// have found the content row first.
		Codeing = contentArrayList.get(0).get("Codeing");
		bianhao_number.setText(Codeing);
		pro_content.setText(dealContent);
		law_content.setText(contentArrayList.get(0).get("PunishClause"));
		// 处理类型 ：  1抽查 ，2隐患 ，3停工
		int treatmentType = Integer.parseInt(contentArrayList.get(0).get("TreatmentType"));
		switch(treatmentType){
		case 1 : dealwith_tv.setText("抽查"); break;
		case 2 : dealwith_tv.setText("隐患"); break;
		case 3 : dealwith_tv.setText("停工"); break;
		}
		//获取之前已经拍并确认的照片并显示
		String sqlStr = String.format("where CheckGUID = '%s'",escapeSql(CheckGUID));
		// Photos saved earlier for this CheckGUID are reloaded in query order into urlchoosed[0],
		// [1], and so on.
		ArrayList<HashMap<String, String>> photos=dbManager.query("NormLanPhoto", DBManager.NormLanPhoto.columns, sqlStr);
		int i;
		for(i =0; i<photos.size();i++){
			urlchoosed[i] = photos.get(i).get("ImgURL");
		}
		// Each loaded path takes the first free slot, and the loop stops at the first null path;
		// two stored photos fill slots 0 and 1, set choosednumber to 2 and show both delete icons.
		for(int j=0;j<5;j++){
			if(urlchoosed[j]==null){
				break;
			}
			int path = 0;
			for(i =0; i < pic.length; i++){
        		if(isPicChoosed[i]){continue;}
        		Bitmap bm=MyPictureAdapter.getBitmapFromUrl(urlchoosed[j]);
        		pic[i].setImageBitmap(getBitmapFromat(bm));
        		choosednumber++;
        		path=i;
	        	isPicChoosed[path]=true;
	        	deletpic[i].setVisibility(View.VISIBLE);
	        	break;
			}
		}
	}
	//更新照片现有数量和备注
	public void updataNumber(int num,String remarkStr){
		// 备注中的单引号需转义，避免破坏SQL语句
		String safeRemark = remarkStr == null ? null : remarkStr.replace("'", "''");
		// The count is written through %s, so it is stored as quoted text, for example '3'.
		String sqlStr = String.format("update NormLanInspection set InspectionImgCount = '%s',Remark = '%s' where CheckGUID ='%s'",num,safeRemark,escapeSql(CheckGUID));
		dbManager.execSQL(sqlStr);
	}
	//SQL字符串字面量中的单引号转义
	private static String escapeSql(String value) {
		// Doubles each single quote, so O'Brien becomes O''Brien; null is passed through, and
		// String.format then writes the text null.
		return value == null ? null : value.replace("'", "''");
	}
	//插入照片到NormLanPhoto表中返回照片数量
	public int insertNormLanPhoto(){
		// Returns how many non-null slots were written, one row each with flag "1"; slots [a,
		// null, b, null, null] give two rows and a result of 2.
		int num = 0;
		// The rows already stored for this check are replaced, so reloaded photos are not saved twice.
		dbManager.deleteAll("NormLanPhoto", "CheckGUID = ?", new String[] {CheckGUID});
		if(urlchoosed!=null){
		for(int i =0; i<urlchoosed.length;i++){
			if(urlchoosed[i]!=null){
				num++;
				String imageUrl=urlchoosed[i];
				File file=new File(imageUrl);  
	            // Only the last path segment is stored as ImgName; the full path goes to ImgURL.
	            String imageNameString=file.getName();
	            String sqlString = String.format("insert into "+
	    				"NormLanPhoto(RecordNumber,CheckFormNumber,NormLanID,ImgName,ImgURL,flag,CheckGUID) values('%s','%s','%s','%s','%s','%s','%s')",
	    				escapeSql(RecordNumber),escapeSql(CheckFormNumber),escapeSql(contentID),escapeSql(imageNameString),escapeSql(imageUrl),"1",escapeSql(CheckGUID));
	            dbManager.execSQL(sqlString);
			}
		}
		return num;
		}return num;
	}
	
//获取系统时间
	public String getSystemTime(){
	  SimpleDateFormat    df    = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      System.out.println(df.format(new Date()));// new Date()为获取当前系统时间
    // The printed and returned values come from two separate Date objects, so they can differ if
    // the second changes between them.
    return df.format(new Date());
	}
	/**
	 * 获取规范用语的完整内容
	 */
	public void	getAllContent() {
		//  选择的用语的完整数据
				String sqlString = "where _id = '" + escapeSql(contentID) + "'";
				// Three lookups chain here: the content row gives NormPositionID, the position row
				// gives the small-type name and MainPartID, and the main-part row gives the
				// big-type name.
				contentArrayList = dbManager.query("NormLanContent",
												DBManager.NormLanContent.columns,
												sqlString );
				// 获取内容
				String oldStr = contentArrayList.get(0).get("Content");
				// 提取内容
				getDealContent( oldStr );
				
				// 规范用语的位置信息
				sqlString = "select NormPositionName,MainPartID from NormLanPosition where _id = '"+
											escapeSql(contentArrayList.get(0).get("NormPositionID"))+"'";
				Cursor cursor = dbManager.rawQuery(sqlString);

				// If a lookup returns no row, moveToFirst returns false and the getString that
				// follows throws.
				cursor.moveToFirst();
				smallTypeStr = cursor.getString(cursor.getColumnIndex("NormPositionName"));
				String mainID = cursor.getString(cursor.getColumnIndex("MainPartID"));
				// 规范用语的主项名称
				sqlString = "select NormMainName from NormLanMainPart where _id = '"+
						escapeSql(mainID)+"'";
				cursor = dbManager.rawQuery(sqlString);
				cursor.moveToFirst();
				bigTypeStr = cursor.getString(cursor.getColumnIndex("NormMainName"));
	}
	
	/**
	 * 获取规范用语要传递的的内容信息（查处内容）
	 * @param content
	 */
	public void getDealContent(String content){
		// Removes only these five placeholder tokens and keeps the rest; "A[x-1]B[T-2]" becomes
		// "AB".
		dealContent = content.replaceAll("\\[x-1\\]|\\[x-2\\]|\\[x-3\\]|\\[T-1\\]|\\[T-2\\]", "");
	}
	
	/**
	 * 编辑的点击事件
	 * @param v
	 */
	public void edit(View v){
// 如果编辑的内容为空 并且规范用语包含参数的时候
if( !isFinished  && contentArrayList.get(0).get("IfIncludeParam").equals(("1"))  ){
	
	// The raw Content, placeholders included, goes to the dialog, whose result comes back to
	// onActivityResult as request 0.
	Bundle bundle = new Bundle();
	bundle.putString("content", contentArrayList.get(0).get("Content"));
	bundle.putString("contentID",contentID);
	bundle.putString("CheckGUID", CheckGUID);
	Intent intent = new Intent(AddCheckContentBill.this,Speciflanguagedialog.class);
	intent.putExtras(bundle);
	startActivityForResult(intent, 0);				
}else if(contentArrayList.get(0).get("IfIncludeParam").equals(("1")) && isFinished){
	Toast.makeText(AddCheckContentBill.this, "您已经编辑过了", Toast.LENGTH_SHORT).show();
}
else{
	Toast.makeText(AddCheckContentBill.this, "该规范用语不需要编辑", Toast.LENGTH_SHORT).show();
}
	}
	
	/**
	 * 拍照的点击事件
	 * @param v
	 */
	public void picclick(View v){
		Intent intent;
		// Photo views carry 1-based tags, so tag "3" selects slot 2; a filled slot opens the file
		// in an image viewer, and an empty one starts PhotoView as request 1.
		int tag=Integer.parseInt(v.getTag().toString())-1;
        	if(isPicChoosed[tag]){
        		String url=urlchoosed[tag];
        		System.out.println("这个url。。" + url);
        		Intent intents = new Intent(Intent.ACTION_VIEW);
                intents.setDataAndType(Uri.fromFile(new File(url)), "image/*");
                startActivity(intents);
        	}else{
        		intent=new Intent(this,PhotoView.class);
            	intent.putExtra("isrelevance", true);
            	intent.putExtra("choosednumber",choosednumber);
            	startActivityForResult(intent, 1);
        	}
		
	}
	
	/**
	 * 删除照片
	 * @param v
	 */
	public void deletclick(final View v){
		 AlertDialog dialog= 
				 new AlertDialog.Builder(AddCheckContentBill.this)
		.setMessage("是否删除？")
		.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
	        	// Delete icons' tags are used as the slot index directly, with no subtraction.
	        	int tag=Integer.parseInt(v.getTag().toString());
	    		System.out.println("删除执行了");
	    		// Restores the placeholder image and clears the slot's URL and chosen flag.
	    		Bitmap bm=BitmapFactory.decodeResource(getResources(),
	    				com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_right_side_ic);
	    			pic[tag].setImageBitmap(getBitmapFromat(bm));
	    			choosednumber--;
	    			deletpic[tag].setVisibility(View.GONE);
	    			urlchoosed[tag]=null;
	    			isPicChoosed[tag]=false;
			}
		})
		.setNegativeButton("否", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.create();
		dialog.show();
		
	}
	

	@Override
	protected void onDestroy() {
		// dbManager is opened in getControl and released here.
		dbManager.close();//关闭数据库
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 接收编辑规范用语窗口   要显示的内容
		if (requestCode == 0 && resultCode == 0) {
			isFinished = true;
			dealContent = data.getExtras().getString("dealContent");
			pro_content.setText(dealContent);
		}
		else if(resultCode==1){//拍照返回结果包括照片循环显示
			choosedurl=data.getExtras().getStringArrayList("urls");
			int path=0;
			for(int i=0; i<choosedurl.size(); i++){
				// Each returned path goes into the lowest empty slot; once all five slots are
				// full, the remaining paths are not kept.
				for(int j=0; j<5;j++){
					if(urlchoosed[j]==null){
						urlchoosed[j]=choosedurl.get(i);
						break;
					}
				}
			}
			// For slot 0 already shown and two new paths placed in slots 1 and 2, pass j=1 skips
			// slot 0 and shows slot 1, and pass j=2 shows slot 2.
			for(int j=0;j<5;j++){
				if(urlchoosed[j]==null){
					break;
				}
				// A URL is shown in its own slot, so slot indexes keep matching urlchoosed.
				for(int i =0; i <= j; i++){
		        		if(isPicChoosed[i]){continue;}
		        		Bitmap bm=MyPictureAdapter.getBitmapFromUrl(urlchoosed[i]);
		        		pic[i].setImageBitmap(getBitmapFromat(bm));
		        		choosednumber++;
		        		path=i;
			        	isPicChoosed[path]=true;
			        	deletpic[i].setVisibility(View.VISIBLE);
		        		break;
					
				}
			}
	      }
		
	}
	
	/**
	 * 对图片进行压缩
	 * @param bm
	 * @return
	 */
	public static Bitmap getBitmapFromat(Bitmap bm){
		Bitmap mybm=null;
		if(bm!=null){
			// Width and height are scaled independently to 80 by 80 pixels: a 400×200 bitmap gets
			// sx 0.2 and sy 0.4. A null input returns null.
			float   sx   =   80f / bm.getWidth();  
			float   sy   =   80f  / bm.getHeight(); 
			System.out.println("fromat加载了");
			Matrix   m   =   new   Matrix(); 
			m.postScale(sx,sy);   //长和宽放大缩小的比例  
			mybm= Bitmap.createBitmap(bm,0,0,bm.getWidth(),bm.getHeight(),m,true);  
		}
		return mybm;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent intent = getIntent();
			// Code 3 is the same result the return icon sends, returned with the unchanged
			// starting intent.
			setResult(3, intent);//回传递数据
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	class MyOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
		
			if(v.getId() == R.id.save){
				
				// 如果内容已经编辑了      就要显示编辑后的结果了     (编辑了 就肯定 有参数)
				if(isFinished && contentArrayList.get(0).get("IfIncludeParam").equals("1") ){
					String remarkString = beizhu_content.getText().toString();
					Intent intent = getIntent();
					// Photo rows are written before updataNumber so the stored count matches the
					// rows just inserted.
					int n=insertNormLanPhoto();//插入照片数量
					//更新数量和备注
					updataNumber(n,remarkString);
					intent.putExtra("Codeing", Codeing);	//规范用语编号
					intent.putExtra("Remark", remarkString);		//备注
					intent.putExtra("dealContent", dealContent);
					// Extras are added to the intent this activity was started with, and code 2
					// tells the caller to display the returned content.
					setResult(2, intent);		//编辑后的用语     可以返回到上一页面显示	
					finish();
				}
				else if(!isFinished && contentArrayList.get(0).get("IfIncludeParam").equals("2")){// 不需要编辑的 显示本来得值就可以
					Intent intent = getIntent();
					String remarkString = beizhu_content.getText().toString();
					int i=insertNormLanPhoto();//插入照片数量
					//更新数量和备注
					updataNumber(i,remarkString);
					intent.putExtra("Codeing", Codeing);	//规范用语编号
					intent.putExtra("Remark", remarkString);		//备注
					intent.putExtra("dealContent", dealContent);
					setResult(2, intent);		//编辑后的用语     可以返回到上一页面显示	
					finish();
				}
				else{
					Toast.makeText(AddCheckContentBill.this, "请编辑规范用语", Toast.LENGTH_SHORT).show();
				}
				
			}
			
			else if(v.getId() == R.id.return1){
				Intent intent = getIntent();
				setResult(3, intent);
				finish();
				
			}
		}
	}
}
