/*
 * Shows the tasks for one day, one row per task map, taken from the day group at outposition in a
 * two-dimensional array shared with the caller. Tapping the icon of an unfinished task asks for
 * confirmation. A worker thread then marks the task done in the local database and sends the
 * change to the server. The handler, running on the UI thread, writes state "2" into the shared
 * map and redraws the rows. Because the maps are shared, that write is also seen by whoever holds
 * the same array.
 */
package com.zallemex.myadapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.zallemex.api.ApiUpdataTaskState;
import com.zallemex.baseobject.UserInfoManager;
import com.zallemex.db.DBManager;

import java.util.Map;

public class MyInAdapter extends BaseAdapter implements ListAdapter{
	private Context context;
	/**
	 * The outer index is the day group and the inner index is the task. Each map holds the ywlx,
	 * gcnumber, gcname, gcaddress and taskstate keys read here.
	 */
	private Map<String, String>[][] data;
	/**
	 * Fixed for the life of the adapter; it selects which day group this list shows.
	 */
	private int outposition;
	/**
	 * Date part that the confirm path joins with " 00:00:00" to match the stored ExecuteTime.
	 */
	private String dateTime="";
	
	/**
	 * Built on the constructing UI thread so the worker thread can report back through it. what ==
	 * 1 means the server accepted the update of the task at row arg1.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==1){
				Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
				// arg1 carries the row position captured when the dialog was confirmed, so the
				// right map is updated even though the thread finished later.
				data[outposition][msg.arg1].put("taskstate", "2");
				notifyDataSetChanged();
			}else{
				Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
			}
		};
	};

	public MyInAdapter(Context context, int position,Map<String, String>[][] mapzu,String dateTime) {
		super();
		this.context=context;
		this.outposition=position;
		this.data=mapzu;
		this.dateTime=dateTime;
	}

	@Override
	public int getCount() {
		return data[outposition].length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		InHodler inhodler;
 		if(convertView==null){
			inhodler=new InHodler();
			convertView=LayoutInflater.from(context).inflate(com.zallemex.mobile_en.R.layout.inlist_item,null);
			inhodler.ywlx=(TextView)convertView.findViewById(com.zallemex.mobile_en.R.id.ywlx);
			inhodler.gcnumber=(TextView)convertView.findViewById(com.zallemex.mobile_en.R.id.gcnumber);
			inhodler.gcname=(TextView)convertView.findViewById(com.zallemex.mobile_en.R.id.gcname);
			inhodler.gcaddress=(TextView)convertView.findViewById(com.zallemex.mobile_en.R.id.gcaddress);
			inhodler.imageview=(ImageView)convertView.findViewById(com.zallemex.mobile_en.R.id.taskstate);
			convertView.setTag(inhodler);
		}else{
			inhodler=(InHodler)convertView.getTag();
		}
		inhodler.ywlx.setText(data[outposition][position].get("ywlx"));
		inhodler.gcnumber.setText(data[outposition][position].get("gcnumber"));
		inhodler.gcname.setText(data[outposition][position].get("gcname"));
		inhodler.gcaddress.setText(data[outposition][position].get("gcaddress"));
		//    1 为未完成      2 为完成
		if(Integer.parseInt(data[outposition][position].get("taskstate"))==1){
			inhodler.imageview.setImageDrawable(context.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_net_refresh_newbie_close));
		}else{
			inhodler.imageview.setImageDrawable(context.getResources().getDrawable(R.drawable.nsdk_drawable_rg_hud_turn_right_side_main));
		}
		// A new listener is set on every bind, so a recycled icon acts on the current position and
		// not on the one it was first inflated for.
		inhodler.imageview.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// State is read again at tap time, so tapping a task already marked done does
				// nothing.
				if(Integer.parseInt(data[outposition][position].get("taskstate"))==1){	
					AlertDialog.Builder builder=new AlertDialog.Builder(context);
					builder.setMessage("你确定该任务已完成？").
					setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The first two user data entries fill the phone and password
							// parameters; the five names and five values pair up by index.
							UserInfoManager um=new UserInfoManager(context);
							final String[] paramNames={"MovePhone","UserPWD","ExecutionObject","ExecuteTime","TaskState"};
							final String[] paramValues={um.getUserData().get(0),um.getUserData().get(1),data[outposition][position].get("gcnumber"),dateTime+" 00:00:00","2"};
							// Database and network work run off the UI thread, and results come
							// back only through handler.
							new Thread(){
								public void run() {
									// Both values are quoted and escaped by sqlEscapeString. The
									// local row is marked done before the server is called,
									// whatever the server answers. Each confirm opens the database
									// for itself, as it closes it after the write.
									DBManager dbmanager=new DBManager(context);
									String sql="update tb_RenWuFenPei set TaskState = '2' where ExecutionObject="+DatabaseUtils.sqlEscapeString(data[outposition][position].get("gcnumber"))+" and ExecuteTime ="+DatabaseUtils.sqlEscapeString(dateTime+" 00:00:00");
									dbmanager.execSQL(sql);
									dbmanager.close();
									ApiUpdataTaskState api=new ApiUpdataTaskState();
									String[] result=api.UpdataTaskState(paramNames, paramValues);
									// Only "1" in the first result slot counts as success.
									// Anything else, or no answer, shows the failure toast.
									if("1".equals(result[0])){
										handler.obtainMessage(1, position, 0).sendToTarget();
									}else{
										// what 0 takes the handler's failure branch and leaves the
										// in-memory taskstate unchanged.
										handler.sendEmptyMessage(0);
									}
								};
							}.start();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
					builder.show();
				}
			}
		});
 		System.out.println(data[outposition][position].get("ywlx"));
		return convertView;
	}
	/**
	 * Row view cache, stored as the row's tag, so a recycled row skips the five findViewById
	 * lookups.
	 */
	public class InHodler{
		TextView ywlx;
		TextView gcnumber;
		TextView gcname;
		TextView gcaddress;
		ImageView imageview;
	}
	
}
