/*
 * Shows the photos in the external ProjectPic folder as a grid and lets the user open, select,
 * delete or pick them. onCreate lists the files, getPicture turns them into piclist, initSelect
 * builds the parallel isSelected maps and setAdapter wires the taps; piclist must exist before
 * initSelect and itemHasChoossed are sized from it. In normal mode a tap opens the file in an
 * image viewer and a long press enters selection for deleting. When started with the "isrelevance"
 * extra every tap selects, and finish(View) returns the chosen paths as the activity result. Each
 * delete restarts the activity so the grid is rebuilt from disk.
 */
package com.zallemex.mobile_enforcement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallemex.baseobject.DesityUtil;
import com.zallemex.baseobject.Picture;
import com.zallemex.baseobject.PictureManager;
import com.zallemex.dialog.BaseDialog;
import com.zallemex.mobile_en.R;
import com.zallemex.myadapter.MyPictureAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 这是用来显示照片的
 *
 */
public class PhotoView extends Activity implements AbsListView.OnScrollListener,BaseDialog.DialogItemClickListener{

	//存放的路径值
	public static String path="";
	/**
	 * Keyed by file path; recycleBitmap removes and recycles the entries for positions outside the
	 * visible range.
	 */
	public static Map<String, Bitmap> BitmapCaches=new HashMap<String, Bitmap>();;

	private TextView choossedCount;
	private List<String> photopaths;
	private String from="f";
	private int to=1;
	private File[] files;
	private View v=null;;
	private CheckBox select=null; 
	private View topview,deletview,relevanceview;
	public static List<Picture> piclist=null;//照片集，这个在其他位置也要用
	private GridView gridview;
	private Button relevance=null;  //完成按钮，显示已选中的数量
	/**
	 * One map per piclist position: "isselect", "isvisibility" (View.VISIBLE or GONE) and
	 * "selectedpic", which holds the path only while the item is selected; deleting and returning
	 * read only "selectedpic".
	 */
	public static List<Map<String, Object>> isSelected=null;
	private LinkedList<File> filelink=null;
	/**
	 * Per-position selected flag that decides whether a tap selects or deselects the item.
	 */
	private Boolean[] itemHasChoossed;
	private Boolean isChoossing=false;       //用来判断checkbox是否需要显示
	private Boolean isFirst=true;            //判断是否第一次按
	private Boolean isrelevance=false;
    /**
     * Incremented and decremented by each toggle and shown in both labels.
     */
    private int selectedCount=0;
    private int tag=0;        //用以确定点击哪一个dialog
   private MyPictureAdapter adapter=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoview);
		v = LayoutInflater.from(PhotoView.this).inflate(R.layout.photoitem, null);
		filelink=new LinkedList<File>();
		try{
		 // A missing folder (no photo taken yet) lists as empty, so the screen is still set up.
		 path = Environment.getExternalStorageDirectory() + "/ProjectPic";//手机中的文件路劲
		files = new File(path).listFiles();//获取该路径下的所有文件，并放到一个数组中
		for (int i = 0; files != null && i < files.length; i++) {
			// addFirst reverses the listing order, e.g. files a, b, c appear in the grid as c, b,
			// a.
			filelink.addFirst(files[i]);
			System.out.println("file执行了。");
		}
		// Must run before the relevance branch, which uses topview and relevanceview.
		findView();
		getPicture();
        if(getIntent()!=null&&getIntent().getBooleanExtra("isrelevance", false)){
          topview.setVisibility(View.GONE);
          relevanceview.setVisibility(View.VISIBLE);
       // Relevance mode hides the top menu and shows every checkbox from the start.
       isrelevance=true;
       initSelect(true);
        }else{
         initSelect(false);
        }
         // Filled with false because a Boolean array starts as nulls and unboxing null in
         // onItemClick would throw.
         itemHasChoossed=new Boolean[piclist.size()];
         for(int j=0;j<piclist.size();j++){
        	 itemHasChoossed[j]=false;
         }
        setAdapter();
		}catch(Exception e){

		}
	}

	public void findView(){
		choossedCount=(TextView) findViewById(R.id.count);
		topview=findViewById(R.id.topmenu);
		deletview=findViewById(R.id.deletview);
		relevanceview=findViewById(R.id.guanlianlayout);
		gridview=(GridView) findViewById(R.id.photogrid);
		relevance=(Button) findViewById(R.id.finish);
	}

	public void initSelect(Boolean isrelevance){
		isSelected=new ArrayList<Map<String,Object>>();
        // One entry per picture, so isSelected positions line up with piclist and the grid.
        for(int i=0;i<piclist.size();i++){
        	Map<String,Object> item=new HashMap<String,Object>();
        	item.put("isselect", false);                //这个标识是标识checkbox是否被选中
        	if(isrelevance){
        		item.put("isvisibility", View.VISIBLE);   //这个标识是标识checkbox是否显示出来
        	}else{
        		item.put("isvisibility", View.GONE);
        	}
        	isSelected.add(item);
        }
     
	}
	
	/**
	 * 设置适配器
	 */
	public void setAdapter(){
		adapter=new MyPictureAdapter(this,piclist);
		gridview.setAdapter(adapter);
		
		gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyPictureAdapter.PicHolder holder=(MyPictureAdapter.PicHolder) view.getTag();
				if(!isrelevance){
				// In normal mode the first long press swaps the top menu for the delete bar.
				if(isFirst&&!isChoossing){
					topview.setVisibility(View.GONE);
					deletview.setVisibility(View.VISIBLE);
					isChoossing=true;
				}		
				}else{
					isChoossing=true;
				}
				// Returning false leaves the press unconsumed, so on release the item click also
				// fires and selects the long-pressed item.
				return false;
			}
		});
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				MyPictureAdapter.PicHolder holder=(MyPictureAdapter.PicHolder) view.getTag();
				if(isrelevance){
				  isChoossing=true;
				  }
				if(isChoossing){
				// Toggles the item: selecting stores its path under "selectedpic"; deselecting
				// removes it.
				if(!itemHasChoossed[position]){
				holder.checkbox.setVisibility(View.VISIBLE);
				isSelected.get(position).put("isvisibility", View.VISIBLE);
				holder.checkbox.setChecked(true);
				isSelected.get(position).put("isselect",true);
				isSelected.get(position).put("selectedpic", piclist.get(position).getPicId());
				itemHasChoossed[position]=true;
				selectedCount=selectedCount+1;
				choossedCount.setText( "已选中" + selectedCount + "个");
				relevance.setText("完成"+selectedCount);
				isFirst=false;
					}else{
						holder.checkbox.setChecked(false);
						isSelected.get(position).put("isselect", false);
						holder.checkbox.setVisibility(View.GONE);
						isSelected.get(position).put("isvisibility", View.GONE);
						isSelected.get(position).remove("selectedpic");
						itemHasChoossed[position]=false;
						selectedCount=selectedCount-1;
						choossedCount.setText( "已选中" + selectedCount + "个");
						relevance.setText("完成"+selectedCount);
						// In normal mode, deselecting the last item leaves selection mode through
						// check; relevance mode stays in selection.
						if(!isrelevance){
							check(selectedCount);
						}
					}	
				}else{	
				// Outside selection mode, hands the file to any activity that can view images.
				Intent intent = new Intent(Intent.ACTION_VIEW);    //新开一个界面
				intent.setDataAndType(
						Uri.fromFile(new File(piclist.get(position).getPicId())),    //格式转换
						"image/*");
				System.out.println(piclist.get(position).getPicId());
				startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Only a count of zero restores the top menu and resets the flags, so the next long press
	 * enters selection again.
	 */
	public void check(int i){
		if(i==0){
			topview.setVisibility(View.VISIBLE);
			deletview.setVisibility(View.GONE);
			isFirst=true;
			isChoossing=false;
		}
	}
	/**
	 * 得到图片
	 */
	public void getPicture(){
		piclist=new ArrayList<Picture>();
		for(File f:filelink){
		Picture pic=new Picture();
		pic.setPicname(f.getName());
		pic.setPicId(f.getPath());
		System.out.println("path="+f.getPath());
		piclist.add(pic);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {	
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Recycles cached bitmaps before the first visible item and after the last, e.g. first 10,
		// count 6, total 40 clears positions 0–9 and 16–39.
		recycleBitmap(0, firstVisibleItem);
		recycleBitmap(firstVisibleItem + visibleItemCount, totalItemCount);	
	}
	
   public void recycleBitmap(int from,int to){
	   for(int i=from;i<to;i++){
		   Bitmap bm=BitmapCaches.get(piclist.get(i).getPicId());
		   if (bm != null) {
				BitmapCaches.remove(piclist.get(i).getPicId());
	            bm.recycle();
	        }
	   }
   }
	
	public void click(View v){       //根据按钮的tag执行不同的操作
		 // The button's tag is kept in the field so the dialog callback onItemClick can tell which
		 // dialog it came from.
		 tag=Integer.parseInt(v.getTag().toString());
		switch(tag){
		case 1:
			finish();
			// Finishing and starting the same activity reloads the list from disk.
			Intent intent=new Intent(PhotoView.this,PhotoView.class);
			startActivity(intent);
		  break;
		case 2:
			BaseDialog choosedialog=new BaseDialog(this);
			String[] data ={"删除全部"};
			// Fixed pixel position and size for the one-item delete-all popup.
			choosedialog.setXYWH(242, 67, 105, 59);
			choosedialog.setAdapter(data);
			choosedialog.setDialogOnItemClickListener(this);
			choosedialog.show();
			break;
		case 3:
			new AlertDialog.Builder(PhotoView.this).setMessage("你确定要删除吗？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					for (int i = 0; i < piclist.size(); i++) {
						// Only items that still hold a "selectedpic" path are deleted.
						if (isSelected.get(i).get("selectedpic") != null) {
							System.out.println(isSelected.get(i).get(
									"selectedpic"));
							System.out.println("删除点击了");
							PictureManager.deletPic(
									(String) isSelected.get(i).get(
											"selectedpic"));
						}
					}
					finish();
					Intent intent = new Intent(PhotoView.this,
							PhotoView.class);
					startActivity(intent);
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).show();
			break;
		case 4:
			BaseDialog more=new BaseDialog(this);
			String[] data1 ={"按时间降序","按默认排序"};
			int w=DesityUtil.dip2px(this, 200);
			int x=DesityUtil.dip2px(this,MainActivity.screenWidth- w);
			int y=DesityUtil.dip2px(this, 50);
			int h=DesityUtil.dip2px(this, 45);
		// The popup height grows with the option count: two options give 2*h.
		more.setXYWH(x, y, w, data1.length *h);
		more.setAdapter(data1);
		more.setDialogOnItemClickListener(this);
		more.show();
			break;
		}
	}
	
	public void returnHome(View v){           //返回键
		this.finish();
	}
   

	@Override
	public void onItemClick(int position) {                            //dialog选项的点击，根据tag区分是哪一个dialog
		// Only the delete-all dialog (tag 2) acts here; every file is deleted on a background
		// thread and the handler is told when it is done.
		switch(tag){
		case 2:
			new Thread(){
				public void run() {
					for (int i = 0; i < piclist.size(); i++) {
						PictureManager.deletPic(piclist.get(i).getPicId());
					}
					Message msg = new Message();
					// The handler acts only on what == 1.
					msg.what = 1;
					handler.sendMessage(msg);
				};
			}.start();
			break;
		}
	}
	/**
	 * Created on the main thread, so handleMessage runs there and may show a Toast sent from the
	 * delete thread. The screen restarts only once every file is deleted, so the new one does not
	 * rebuild the list while the delete thread still reads it.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(PhotoView.this, "删除全部成功", Toast.LENGTH_SHORT)
						.show();
				finish();
				Intent intent = new Intent(PhotoView.this,PhotoView.class);
				startActivity(intent);
			}
		}
	};

	public void finish(View v){
		Intent data=new Intent();
		Bundle bundle=new Bundle();
		ArrayList<String> choosedurl=new ArrayList<String>();
		// The caller passes how many pictures it already holds; with 3 held, at most 2 more may be
		// chosen.
		int choosednumber=getIntent().getIntExtra("choosednumber", 0);
		for(int i=0;i<piclist.size();i++){
			if(isSelected.get(i).get("selectedpic")!=null){
			choosedurl.add((String) isSelected.get(i).get("selectedpic"));
			}
		}
		// Too many picks only shows a toast and keeps the screen open so the user can deselect.
		if(choosedurl.size()>5-choosednumber){
			Toast.makeText(this, "图片过多,你仅能选择"+(5-choosednumber)+"张图片", Toast.LENGTH_SHORT).show();;
		}else{
		bundle.putStringArrayList("urls", choosedurl);
		data.putExtras(bundle);
		setResult(1, data);
		// Calls Activity's no-argument finish(), not this overload, returning result code 1 with
		// the "urls" list.
		finish();
		}
	}
	
	
}
