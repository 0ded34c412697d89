/*
 * Starts the app's shared setup when the process starts, then offers a separate loader for saved
 * photos. onCreate initializes the map SDK, keeps itself in the static context, starts a service
 * by action within this package, and records a first-run flag and version string in private
 * preferences. Any exception in that sequence is printed and swallowed, so a failed step skips the
 * steps after it. getBitmp reads every file in the external ProjectPic folder, rotates each image
 * 90 degrees and appends it as an ImageView to the static bitmaplist.
 */
package com.zallemex.mobile_enforcement;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.widget.ImageView;

import com.baidu.mapapi.SDKInitializer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用的入口类
 *
 */
public class MyApplication extends Application {

	//这两个是设置储存数据的
	private SharedPreferences.Editor edior;
	/**
	 * The editor's changes persist only after commit, which onCreate calls on the first run.
	 */
	private SharedPreferences sharedPreferences;
	
	public static Context context;//上下文
	
	//当前的版本号
	public static String Version;
	/**
	 * getBitmp only appends to this list, so calling it twice adds every image a second time.
	 */
	public static List<ImageView> bitmaplist=new ArrayList<ImageView>();//用来显示图片
	
	public void onCreate() {
		super.onCreate();
		try{
		//在使用SDK各组件之前初始化context信息，传入ApplicationContext 
		SDKInitializer.initialize(getApplicationContext());//初始化地图的sdk
		context = this;//获取上下文
		
		Intent intent = new Intent();
		intent.setAction("com.FinishProcessServices");
		// Naming the package makes the intent explicit; current Android rejects implicit intents
		// passed to startService.
		intent.setPackage(getPackageName());
		startService(intent);  
				
		//一个可以创建以及修改SharedPreferences文件，么有就创建，有就查看内容itcast表明该文件名字
		sharedPreferences = getSharedPreferences("itcast", MODE_PRIVATE);
		edior = sharedPreferences.edit();
		//先检查这个是第几次安装，先定义一个boolean的值，如果第一次安装或卸载过后，这个是true,否则为false
		boolean isFirst = sharedPreferences.getBoolean("isFirst", true);
		// The default of true applies only when the key is absent, so this branch runs once per
		// fresh install or data clear; after the commit the stored false skips it.
		if(isFirst){//第一次执行
			edior.putBoolean("isFirst", false);
			Version="V1.95";
			edior.putString("Version", Version);// 保存此次版本号
			edior.commit();// 提交
		}
		// Set on every launch, so the static value exists even when the first-run branch is
		// skipped.
		Version="V1.95";
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void getBitmp(){
		File file=new File(Environment.getExternalStorageDirectory()+"/ProjectPic");
		File[] files=file.listFiles();
		// listFiles returns null when the folder is missing or unreadable.
		if(files==null){
			return;
		}
		for (int i = 0; i < files.length; i++) {
			ImageView image=new ImageView(getApplicationContext());
			Bitmap bm = BitmapFactory.decodeFile(files[i].getPath(),
					null);//读取到手机中的图片
			// 将手机中读取的图片旋转90度
			Matrix m = new Matrix();
			m.postRotate(90);
			// The filtered copy has width and height swapped, e.g. a 640x480 photo becomes
			// 480x640.
			Bitmap bm1 = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
					bm.getHeight(), m, true);
			image.setImageBitmap(bm1);
			bitmaplist.add(image);
		}
	}
	
}
