/*
 * Lists the days of a week, each row showing a day and its date above a nested list of that day's
 * tasks. getnumber splits the flat outData rows into per-weekday arrays by their day field and
 * packs the non-empty arrays to the front of mapzu. Each row then passes mapzu and its own
 * position to a MyInAdapter, so the nth entry in daylist is paired with the nth non-empty weekday
 * group. refresh swaps in new data, regroups it and redraws. Each nested list is sized to its full
 * content height.
 */
package com.zallemex.myadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zallemex.dialog.WorkPlanDialog;
import com.zallemex.mobile_en.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOutAdaper extends BaseAdapter{
	
	private Context context=null;
	private List<String> daylist;
	private Map<String, String> weekAndDate=null;
	/**
	 * Scratch reference to the row being grouped, reassigned on each loop step.
	 */
	Map<String,String> map=null;
	private ArrayList<HashMap<String, String>> outData;
	/**
	 * Each weekday has a count from the first pass, which sizes its array, and a fill index for
	 * the next free slot in the second pass. getnumber resets all of them at its start.
	 */
	private int mondayCount;
	private int mondayFillIndex;
	private int tuesdayCount;
	private int tuesdayFillIndex;
	private int wednesdayCount;
	private int wednesdayFillIndex;
	private int thursdayCount;
	private int thursdayFillIndex;
	private int fridayCount;
	private int fridayFillIndex;
	private int saturdayCount;
	private int saturdayFillIndex;
	private int sundayCount;
	private int sundayFillIndex;
	/**
	 * Number of weekdays with at least one row after packing; mapzu slots from this index on are
	 * not reassigned by the packing pass.
	 */
	private int nonEmptyDayCount;
	
	/**
	 * Seven groups, Monday first. After getnumber the non-empty groups sit at the front in weekday
	 * order.
	 */
	Map<String, String>[][] mapzu=new HashMap[7][];

	public MyOutAdaper(WorkPlanDialog workPlanDialog, List<String> daylist, Map<String, String> weekAndDate,ArrayList<HashMap<String, String>> outData) {
		super();
		this.context = workPlanDialog;
		this.outData=outData;
		this.daylist=daylist;
		this.weekAndDate=weekAndDate;
		// Grouping runs here so mapzu is filled before the first getView.
		getnumber();
	}
	
	// 按周一到周日把数据分组
	public void getnumber(){
		nonEmptyDayCount=0;
		sundayCount=0;
		saturdayCount=0;
		fridayCount=0;
		thursdayCount=0;
		wednesdayCount=0;
		tuesdayCount=0;
		mondayCount=0;
		sundayFillIndex=0;
		saturdayFillIndex=0;
		fridayFillIndex=0;
		thursdayFillIndex=0;
		wednesdayFillIndex=0;
		tuesdayFillIndex=0;
		mondayFillIndex=0;
		for(int i=0;i<outData.size();i++){
 			map=outData.get(i);
			String day = map.get("day");
			// A row whose day matches none of the seven labels is counted nowhere and is left out
			// of every group; a row without a day key throws here.
			if(day.equals("周一")){
				mondayCount++;
			}else if(day.equals("周二")){
				tuesdayCount++;
			}else if(day.equals("周三")){
				wednesdayCount++;
			}else if(day.equals("周四")){
				thursdayCount++;
			}else if(day.equals("周五")){
				fridayCount++;
			}else if(day.equals("周六")){
				saturdayCount++;
			}else if(day.equals("周日")){
				sundayCount++;
			}
		}
		
		mapzu[0]=new HashMap[mondayCount];
		mapzu[1]=new HashMap[tuesdayCount];
		mapzu[2]=new HashMap[wednesdayCount];
		mapzu[3]=new HashMap[thursdayCount];
		mapzu[4]=new HashMap[fridayCount];
		mapzu[5]=new HashMap[saturdayCount];
		mapzu[6]=new HashMap[sundayCount];
		// Second pass over the same rows in the same order, so each fill index ends equal to its
		// count and rows keep their outData order within a day.
		for (int i = 0; i < outData.size(); i++) {
			 map=outData.get(i);
			 String day = map.get("day");
			 System.out.println(day);
			 if(day.equals("周一")){
				 mapzu[0][mondayFillIndex]=map;
				 System.out.println(mapzu[0][mondayFillIndex]);
				mondayFillIndex++;
			}else if(day.equals("周二")){
				mapzu[1][tuesdayFillIndex]=map;
				System.out.println(mapzu[1][tuesdayFillIndex]);
				tuesdayFillIndex++;
			}else if(day.equals("周三")){
				mapzu[2][wednesdayFillIndex]=map;
				System.out.println(mapzu[2][wednesdayFillIndex]);
				wednesdayFillIndex++;
			}else if(day.equals("周四")){
				mapzu[3][thursdayFillIndex]=map;
				System.out.println(mapzu[3][thursdayFillIndex]);
				thursdayFillIndex++;
			}else if(day.equals("周五")){
				mapzu[4][fridayFillIndex]=map;
				System.out.println(mapzu[4][fridayFillIndex]);
				fridayFillIndex++;
			}else if(day.equals("周六")){
				mapzu[5][saturdayFillIndex]=map;
				System.out.println(mapzu[5][saturdayFillIndex]);
				saturdayFillIndex++;
			}else if(day.equals("周日")){
				mapzu[6][sundayFillIndex]=map;
				System.out.println(mapzu[6][sundayFillIndex]);
				sundayFillIndex++;
			}
		}
		
		//处理数组值（2）：如果数组长度为零，后面的数组继续往前移
		for (int i = 0; i < mapzu.length; i++) {
			if(mapzu[i].length==0){
				System.out.println("加。。");
			}else{
				mapzu[nonEmptyDayCount]=mapzu[i];
				System.out.println("j.."+nonEmptyDayCount);
				nonEmptyDayCount++;
			}
		}
	}
	
	public void refresh(List<String> daylist,ArrayList<HashMap<String, String>> outData){
		this.daylist=daylist;
		this.outData=outData;
		System.out.println("out"+daylist);
		// Regrouping happens before the notify, so rebound rows read the new groups.
		getnumber();	
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// The row count follows daylist, not the number of non-empty groups.
		return daylist.size();
	}
	@Override
	public Object getItem(int position) {
		return daylist.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHodler hodler=null;
		if(convertView==null){
			LayoutInflater inflater=LayoutInflater.from(context);
			hodler=new MyHodler();
			convertView=inflater.inflate(R.layout.outlist_item, null);
			hodler.dateTime=(TextView) convertView.findViewById(R.id.datetime);
			hodler.date=(TextView) convertView.findViewById(R.id.date);
			hodler.inListView=(ListView)convertView.findViewById(R.id.inlistview);
			convertView.setTag(hodler);
		}else{
			hodler=(MyHodler)convertView.getTag();
		}
		String date=daylist.get(position);
		hodler.date.setText(date);
		hodler.dateTime.setText(weekAndDate.get(date));
		// A new inner adapter is made on each bind and shares mapzu, whose maps are the same
		// objects as in outData, so state it writes lands in outData's rows too.
		hodler.inListView.setAdapter(new MyInAdapter(context, position,mapzu,weekAndDate.get(date)));
		//设置里面的listView的高度
		setListViewHeightBasedOnChildren(hodler.inListView);
		return convertView;
	}
	
	public class MyHodler{
		public TextView date=null;
		public TextView dateTime=null;
		public ListView inListView=null;
	}
	
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
	        ListAdapter listAdapter = listView.getAdapter();
	        if (listAdapter == null) {
	            return;
	        }

	        int totalHeight = 0;
	        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()
	            // 返回数据项的数目
	            View listItem = listAdapter.getView(i, null, listView);
	            listItem.measure(0, 0); // 计算子项View的宽高
	            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
	        }
	        ViewGroup.LayoutParams params = listView.getLayoutParams();
	        // Dividers sit between rows, hence the count minus one: three rows of 40 with a
	        // divider of 1 give 122.
	        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	        // listView.getDividerHeight()获取子项间分隔符占用的高度
	        // params.height最后得到整个ListView完整显示需要的高度
	        listView.setLayoutParams(params);
	}

}
