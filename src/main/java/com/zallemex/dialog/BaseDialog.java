/*
 * Shows a list of strings in a dialog styled with R.style.moredialog. Tapping a row passes its
 * position to a DialogItemClickListener and closes the dialog, and a touch the list does not
 * consume also closes it. Callers build it, fill it with setAdapter, may place it with setXYWH,
 * and set the listener before the user can pick.
 */
package com.zallemex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zallemex.mobile_en.R;

import java.util.HashMap;
import java.util.List;

public class BaseDialog extends Dialog implements AdapterView.OnItemClickListener{
	
	private Context context;
	private View dialoglist;
	private ListView listview;
	private ArrayAdapter<String> adapter;
	private DialogItemClickListener dialogitemclicklistener;
	public BaseDialog(Context context) {
		super(context,R.style.moredialog);
		this.context=context;
		dialoglist=findViewById(R.id.dialoglist);
		setContentView(R.layout.dialog);
		listview=(ListView) findViewById(R.id.list);
		listview.setOnItemClickListener(this);
		System.out.println("点解了。。。。");
	}
	
	public void setAdapter(String[] data){
		adapter=new ArrayAdapter<String>(context, R.layout.dialog_item, data);
		if(adapter!=null){
			listview.setAdapter(adapter);
		}
	}
	
	/**
	 * Takes the value under key content from each map, in list order. A map without that key gives
	 * a null entry.
	 */
	public void setAdapter(List<HashMap<String,String>>lists,String content){		
		String[] dataStrings=new String[lists.size()];
		for (int i = 0; i < lists.size(); i++) {
			dataStrings[i]=lists.get(i).get(content);
		}
		setAdapter(dataStrings);
	}
	
	public void notifityDataSetChange(){
		if(adapter!=null)
			adapter.notifyDataSetChanged();
	}
	
	/**
	 * With LEFT|TOP gravity, x and y are pixel offsets from the top-left corner of the screen
	 * instead of from its center.
	 */
	public void setXYWH(int X,int Y,int W,int H){
		Window windialog=getWindow();
		WindowManager.LayoutParams params=windialog.getAttributes();
		windialog.setGravity(Gravity.LEFT| Gravity.TOP);
		params.x=X;
		params.y=Y; //设置属性
		params.width=W;
		params.height=H;
		windialog.setAttributes(params);
	}
	
	/**
	 * Dismisses on any touch that reaches the dialog itself, then lets Dialog handle the event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dismiss();
		return super.onTouchEvent(event);
	}

	public interface DialogItemClickListener{
		public void onItemClick(int position);
	}
	
	public void setDialogOnItemClickListener(DialogItemClickListener dialogitemclicklistener){
		this.dialogitemclicklistener=dialogitemclicklistener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The listener runs before dismiss, with the row index from the adapter, e.g. 0 for the
		// first string.
		dialogitemclicklistener.onItemClick(position);
		dismiss();
	}
}
