/*
 * Lists scoring items for one scoring number, each row showing its index, content, score, remark
 * and an icon for whether it was uploaded. Every bind also rewrites the total in the allScore view
 * from the whole list. Tapping a row's operation area removes an item that has not been uploaded
 * from the shared list and redraws the rows.
 */
package com.zallemex.myadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallemex.mobile_en.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyMarkAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Each map needs ItemContent, ItemScore as an integer string, Remark, and Flag as "0" or "1".
	 * The list belongs to the caller, so removals made here change it.
	 */
	private ArrayList<HashMap<String, String>> data;
	private ListView listview;
	private TextView allScore;
	/**
	 * Shown unchanged in every row's number column.
	 */
	private String ScoringNo;
	
	public class Holder{
		public TextView id;
		public TextView number;
		public TextView content;
		public TextView values;
		public TextView remark;
		public View operation;
		private ImageView caozuo;
		
	}
	public MyMarkAdapter(Context context, ArrayList<HashMap<String, String>> data, ListView listview, TextView allScore,String ScoringNo) {
		super();
		this.context = context;
		this.data=data;
		this.listview=listview;
		this.allScore=allScore;
		this.ScoringNo=ScoringNo;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Sums ItemScore over all items and returns the negative, so scores of 2 and 3 give -5. An
	 * empty list gives 0, and a score that does not parse as an int throws.
	 */
	public int showScore(ArrayList<HashMap<String, String>> data) {
		int allvalue=0;
		for(int i=0;i<data.size();i++){
			allvalue+=Integer.parseInt(data.get(i).get("ItemScore"));
		}
		System.out.println("allvalue="+allvalue);
		allvalue=-allvalue;
		return allvalue;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder myholder;
		if(convertView==null){
			myholder=new Holder();
			convertView=LayoutInflater.from(context).inflate(R.layout.markitem,null);
			myholder.id=(TextView)convertView.findViewById(R.id.id);
			myholder.number=(TextView)convertView.findViewById(R.id.number);
			myholder.content=(TextView)convertView.findViewById(R.id.markcontent);
			myholder.values=(TextView)convertView.findViewById(R.id.fraction);
			myholder.remark=(TextView)convertView.findViewById(R.id.remark);
			myholder.operation=convertView.findViewById(R.id.operation);
			myholder.caozuo=(ImageView)convertView.findViewById(R.id.caozuo);
			convertView.setTag(myholder);
		}else{
			myholder=(Holder) convertView.getTag();
		}
		// Row numbers shown to the user start at 1.
		myholder.id.setText(new StringBuilder().append(position+1).toString());
		System.out.println("次。。。");
		myholder.number.setText(ScoringNo);
		myholder.content.setText(data.get(position).get("ItemContent"));
		myholder.values.setText(data.get(position).get("ItemScore"));
		myholder.remark.setText(data.get(position).get("Remark"));
		// Flag "1" marks an uploaded item. Every item needs a Flag, or equals throws. A recycled
		// row gets the layout's icon back for an item not uploaded.
		if(data.get(position).get("Flag").equals("1")){
			myholder.caozuo.setBackgroundDrawable(context.getResources().getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_route_plan_night));	
		}else{
			myholder.caozuo.setBackgroundDrawable(context.getResources().getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_scale_indicator_night));
		}
		//----进行底部计分的改变--------------------------------
		System.out.println(showScore(data));
		// The total is recomputed over the whole list on each row bind, so it follows removals
		// once the rows are redrawn.
		allScore.setText(new StringBuilder().append(showScore(data)).toString());
		//----点击图片----添加操作或者进行判断是否已经上传，如果已经上传，就不进行删除，没有上传就进行删除操作----
		myholder.operation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// position is the one captured at bind time; the notify after removal rebinds the
				// rows, so each listener gets its new position. Flag values other than "0" take
				// the toast branch.
				if(data.get(position).get("Flag").equals("0")){
					data.remove(position);
					// With no rows left getView is never called, so the total would keep its last
					// value; it is set here instead.
					if(data.size()==0){
						allScore.setText("0");
					}
					notifyDataSetChanged();
				}else{
					Toast.makeText(context, "该项打分已经上传", Toast.LENGTH_SHORT).show();
				}
			}
		});
		return convertView;
	}

}
