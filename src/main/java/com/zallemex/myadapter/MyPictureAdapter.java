/*
 * Feeds a list-style view of photos whose file paths come from the Picture list, decoding each
 * bitmap on a background AsyncTask. getView puts a LoadedDrawable placeholder into the row's
 * ImageView, and that placeholder holds a weak reference to the task. When the task finishes it
 * looks up the view's current task through getAsyncLoadImageTask and sets the bitmap only if that
 * task is still itself. cancelloading cancels a pending task when a recycled view is bound to a
 * different path. Bitmaps are shared with PhotoView.BitmapCaches, keyed by path, and checkbox
 * state comes from PhotoView.isSelected by position.
 */
package com.zallemex.myadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.zallemex.baseobject.BitmapUtil;
import com.zallemex.baseobject.Picture;
import com.zallemex.mobile_en.R;
import com.zallemex.mobile_enforcement.PhotoView;

import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 多线程加载照片
 */
public class MyPictureAdapter extends BaseAdapter {
private  List<Picture> piclist;
private LayoutInflater inflater = null;
private Context context;
/**
 * The PhotoView serves only as the Context for inflating rows; piclist is the caller's list
 * itself, so later changes to it show up in getCount and getView.
 */
public MyPictureAdapter(PhotoView photoActivity,List<Picture> piclist){
	context = photoActivity;
	this.piclist = piclist;
}
@Override
public int getCount() {
	return piclist.size();
}

@Override
public Object getItem(int position) {
	return null;
}
 
@Override
public long getItemId(int position) {
 
	return 0;
}

@Override
public View getView( int position, View convertView, ViewGroup parent) {
	PicHolder myholder;
	// A new row gets a fresh PicHolder stored as the view's tag; a recycled row gets its holder
	// back from that tag, which skips the findViewById calls.
	if(convertView==null){
		myholder=new PicHolder();
		inflater = LayoutInflater.from(context);
		convertView= inflater.inflate(R.layout.photoitem, null);
		myholder.image = (ImageView)convertView.findViewById(R.id.image);
		myholder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
		convertView.setTag(myholder);
		System.out.println("1");
	}else{
		myholder = (PicHolder)convertView.getTag();
		System.out.println("2");
	}
	String url = piclist.get(position).getPicId();//获取照片路径
	// A new task, placeholder and checkbox state are applied only when a load is needed; if this
	// view's task is already loading the same path, the view is returned as it is.
	if(cancelloading(url,myholder.image)){
		BitmapUtil.out("cancel加载成功了");
		AsyncLoadImageTask task = new AsyncLoadImageTask(myholder.image);
		// The placeholder must be in the view before execute, so that onPostExecute finds this
		// task there; a later bind of the same view replaces it, and the older task's result is
		// then dropped.
		LoadedDrawable loadedDrawable = new LoadedDrawable(task);
		myholder.image.setImageDrawable(loadedDrawable);
		// Each isSelected entry must hold an Integer visibility constant under "isvisibility" and
		// a Boolean under "isselect", or these casts throw.
		myholder.checkbox.setVisibility((Integer) PhotoView.isSelected.get(position).get("isvisibility"));//读取单选框可见性之前的选择状态
		myholder.checkbox.setChecked((Boolean) PhotoView.isSelected.get(position).get("isselect"));
		task.execute(position);//给异步加载实力传递参数，开始执行异步加载后台方法doInBackground

	}
	return convertView;
}

public static final class PicHolder {
	public ImageView image;
	public CheckBox checkbox;
}
/**
 * 判定是否当前需要加载
 */
private boolean cancelloading(String url,ImageView image){
	// Returns false only when the view's task has the same url. A task's url is set in
	// doInBackground, so a task that has not started yet is cancelled and replaced. Example: a
	// view loading "/a.jpg" that is rebound to "/b.jpg" has its task cancelled, and the method
	// returns true.
	BitmapUtil.out("cancelloading执行了。。。");
	AsyncLoadImageTask imageloading = getAsyncLoadImageTask(image);
	boolean needsLoad = true;
	if(imageloading!=null){
		System.out.println("cancel内部执行了");
		String bitmapUrl = imageloading.url;
		if(bitmapUrl!=null&&bitmapUrl.equals(url)){
			needsLoad = false;
		}else{
			imageloading.cancel(true);
		}
	}
	return needsLoad;
}
/**
 * 异步子线程加载照片
 */
private class AsyncLoadImageTask extends  AsyncTask<Integer, Void, Bitmap>{
	 /**
	  * Weak, so that a pending task does not keep a scrolled-away row's view alive.
	  */
	 private WeakReference<ImageView> imageweakreference;
	 /**
	  * Set on the background thread; it stays null until doInBackground runs.
	  */
	 String url=null;
	 public AsyncLoadImageTask(ImageView imageview){
		 imageweakreference = new WeakReference<ImageView>(imageview);
	 }
	 @Override
	protected Bitmap doInBackground(Integer... params) {
		 Bitmap bm = null;
		 System.out.println(bm+"bm前");
		 // The position is resolved against piclist only when the task runs, so that entry must
		 // still exist then.
		 url =  piclist.get(params[0]).getPicId();
		 BitmapUtil.out(url);
		 System.out.println("这个url为"+url);
		 bm = getBitmapFromUrl(url);
		 System.out.println(bm+"bm后");
		 // Caches the result under its path so that getBitmapFromUrl can skip the file on the next
		 // bind.
		 PhotoView.BitmapCaches.put(piclist.get(params[0]).getPicId(), bm);
		return bm;
	} 
	 @Override
	protected void onPostExecute(Bitmap result) {
		 if(isCancelled()){
			 result = null;
		 }
		 if(imageweakreference!=null){
			 ImageView image =imageweakreference.get();
			 // If the weak reference was cleared, the image is null, the lookup returns null, and
			 // nothing is set; if the view was rebound, the lookup returns another task and this
			 // result is discarded.
			 AsyncLoadImageTask loadImageTask = getAsyncLoadImageTask(image);
			 if(this==loadImageTask){
				 image.setImageBitmap(result); 
				 image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			 }
		 }
		super.onPostExecute(result);
	}
}
/**
 * 获取ImageView当前关联的异步加载任务
 */
private AsyncLoadImageTask getAsyncLoadImageTask(ImageView imageview){
	// Returns null for a null view, for a drawable that is not a LoadedDrawable (for example, once
	// a bitmap is set), or for a task that has been collected.
	if(imageview!=null){
		Drawable drawable = imageview.getDrawable();
		if(drawable instanceof LoadedDrawable){
			LoadedDrawable loadedDrawable =(LoadedDrawable)drawable;
			return loadedDrawable.getLoadImageTask();
		}
	}
	return null;
}

/**
 * 自定义一个加载Image的类
 */
private static class LoadedDrawable extends ColorDrawable{
    //限制内存
    private final WeakReference<AsyncLoadImageTask> weakimagereference;
	/**
	 * Holds the task only weakly, so the placeholder does not keep the task alive.
	 */
	public LoadedDrawable(AsyncLoadImageTask task) {
		weakimagereference = new WeakReference<AsyncLoadImageTask>(task);
	}
	
	public AsyncLoadImageTask getLoadImageTask(){
		return weakimagereference.get();
	}
}



/**
 * 根据url加载bitmap
 */
public static Bitmap getBitmapFromUrl(String url){
	// Checks the cache first and returns a hit unchanged. On a miss, the file is decoded through
	// its descriptor, any exception leaves bm null, and the result is passed through
	// BitmapUtil.getBitmapFromat.
	Bitmap bm = null;
	System.out.println("fromurl及时到了");
	bm = PhotoView.BitmapCaches.get(url);
	if(bm!=null){
		BitmapUtil.out("from..."+ url);
	}else{
		try {
			System.out.println("filestream产生。。。。。");
			FileInputStream stream = new FileInputStream(url);
			bm = BitmapFactory.decodeFileDescriptor(stream.getFD());
			
		} catch (Exception e) {
			System.out.println("产生异常");
		}
		bm = BitmapUtil.getBitmapFromat(bm);
	}
	return bm;
}

}
