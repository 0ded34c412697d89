/*
 * Shows scoring rows built from maps holding "ItemContent" and "ItemScore", numbered from 1, and
 * lets the user toggle a row between chosen and not chosen by tapping any of its parts. Chosen
 * rows are kept in Choosed as their positions written as strings. getView reads that list to
 * redraw each bound row with either the chosen or the normal image and backgrounds.
 * MyOnClickListener flips the entry and animates the row in place. getChoosed and setChoosed let
 * callers read or replace the chosen positions; images, backgrounds and animations come from the
 * navisdk R class.
 */
package com.zallemex.myadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallemex.mobile_en.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyScoreAdapter extends BaseAdapter {
private Context context;
ArrayList<HashMap<String, String>> datalist;
/**
 * Shared by every bind and overwritten on each getView call; listener likewise holds only the most
 * recently created listener.
 */
Holder myholder=null;
private MyOnClickListener listener=null;
/**
 * Holds positions as strings, so lookups use "3" and not 3. Example: tapping row index 3 adds "3",
 * and tapping it again removes it.
 */
private ArrayList<String> Choosed = new ArrayList<String>();
/**
 * Reassigned each time an animation is loaded, in getView or onClick.
 */
private Animation anim;
   
public ArrayList<String> getChoosed() {
	return Choosed;
}

/**
 * Keeps the caller's list itself, so later taps add to and remove from that same list.
 */
public void setChoosed(ArrayList<String> choosed) {
	Choosed = choosed;
}

public MyScoreAdapter(Context context,ArrayList<HashMap<String, String>> datalist){
	this.datalist = datalist;
	this.context = context;
}
public int getCount() {
	return datalist.size();
}
public Object getItem(int position) {
	return datalist.get(position);
}
public long getItemId(int position) {
	return 0;
}
public View getView(final int position, View convertView, ViewGroup parent) {
	// A new row gets its holder filled from addmarkitem and stored as the tag; a recycled row
	// reuses the holder from the tag.
	if(convertView==null){
		myholder = new Holder();
		LayoutInflater inflater = LayoutInflater.from(context);
		System.out.println("执行了");
		convertView = inflater.inflate(R.layout.addmarkitem, null);
		myholder.number = (TextView)convertView.findViewById(R.id.id);
		myholder.content = (TextView)convertView.findViewById(R.id.markcontent);
		myholder.values = (TextView)convertView.findViewById(R.id.fraction);
		myholder.operation = convertView.findViewById(R.id.operation_lay);
		myholder.image = (ImageView)convertView.findViewById(R.id.operation);
		convertView.setTag(myholder);
		System.out.println(myholder.number);
	}else{
		myholder = (Holder) convertView.getTag();
	}
	if(myholder.number==null){
		System.out.println("myholder为空");
	}
	// Evaluates left to right: position 0 gives 1, then "1", so rows are numbered from 1.
	myholder.number.setText(position+1+"");
	myholder.content.setText(datalist.get(position).get("ItemContent"));
	myholder.values.setText(datalist.get(position).get("ItemScore"));
	// A new listener on each bind ties all four clickable parts to this view and the position just
	// bound, so a recycled row acts for its current position.
	listener = new MyOnClickListener(convertView, position);
	myholder.number.setOnClickListener(listener);
	myholder.content.setOnClickListener(listener);
	myholder.operation.setOnClickListener(listener);
	myholder.values.setOnClickListener(listener);
	// Both states are redrawn on every bind because a recycled view may still show another
	// position's chosen look. The chosen branch uses fill-after so that the image keeps the
	// animation's end state.
	if(Choosed.contains(position+"")){
		 System.out.println("position="+position);
         anim=AnimationUtils.loadAnimation(context, com.baidu.navisdk.R.anim.nsdk_anim_rg_down_out);
         anim.setFillAfter(true); 
    	 ((ImageView) convertView.findViewById(R.id.operation)).setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speeding_horizontal_night);
         ((ImageView) convertView.findViewById(R.id.operation)).startAnimation(anim);
         convertView.findViewById(R.id.id).setBackgroundDrawable(this.context.getResources().getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_3_night));
         convertView.findViewById(R.id.markcontent).setBackgroundDrawable(this.context.getResources().getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_3_night));
         convertView.findViewById(R.id.fraction).setBackgroundDrawable(this.context.getResources().getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_3_night));
         convertView.findViewById(R.id.operation_lay).setBackgroundDrawable(this.context.getResources().getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_3_night));
	}else{
		myholder.image.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_fullview_prj_right_selector);
         convertView.findViewById(R.id.id).setBackgroundDrawable(this.context.getResources().getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_3));
         convertView.findViewById(R.id.markcontent).setBackgroundDrawable(this.context.getResources().getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_3));
         convertView.findViewById(R.id.fraction).setBackgroundDrawable(this.context.getResources().getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_3));
         convertView.findViewById(R.id.operation_lay).setBackgroundDrawable(this.context.getResources().getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_3));
	}
	 
	return convertView;
}
public class Holder{
	public TextView number;
	public TextView content;
	public View operation;
	public TextView values;
	public ImageView image;
}


/**
 * Toggles one row's chosen state and changes that row's views directly, with no call to
 * notifyDataSetChanged.
 */
public class MyOnClickListener implements View.OnClickListener{

	/**
	 * The row view as it was at bind time; onClick looks up its children again on each click.
	 */
	private View convertView;
	private int position;
    public MyOnClickListener(View convertView,int position){
	 this.convertView = convertView;
	 this.position = position;
    }
	/**
	 * When the position is chosen, this plays the enter animation, restores the normal image,
	 * removes the entry and sets the normal backgrounds. Otherwise it plays the slide-out
	 * animation, sets the chosen image, adds the entry and sets the chosen backgrounds.
	 */
	@Override
	public void onClick(View v) {
		/*Perform action on click   */
		
		if(Choosed.contains(position+"")){
			 anim=AnimationUtils.loadAnimation(context, com.baidu.navisdk.R.anim.nsdk_anim_rg_menu_enter);
			 anim.setFillAfter(true); 
			 convertView.findViewById(R.id.operation).startAnimation(anim);//动画特效
			 ((ImageView) convertView.findViewById(R.id.operation)).setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_fullview_prj_right_selector);
			 // The String argument selects remove(Object), which drops the first equal entry
			 // rather than removing by index.
			 Choosed.remove(position+"");
			 convertView.findViewById(R.id.id).setBackgroundDrawable(context.getResources().getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_3));
	         convertView.findViewById(R.id.markcontent).setBackgroundDrawable(context.getResources().getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_3));
	         convertView.findViewById(R.id.fraction).setBackgroundDrawable(context.getResources().getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_3));
	         convertView.findViewById(R.id.operation_lay).setBackgroundDrawable(context.getResources().getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_3));
		}else{
			anim=AnimationUtils.loadAnimation(context, com.baidu.navisdk.R.anim.nsdk_anim_rg_routeinfo_slide_out_top);
			// A null animation skips only the image change; the position is still added and the
			// chosen backgrounds are still set.
			if(anim!=null){
				anim.setFillAfter(true); 
				convertView.findViewById(R.id.operation).startAnimation(anim);//动画特效
				 ((ImageView) convertView.findViewById(R.id.operation)).setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speeding_horizontal_night);
			}
			Choosed.add(position+"");
			convertView.findViewById(R.id.id).setBackgroundDrawable(context.getResources().getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_3_night));
	        convertView.findViewById(R.id.markcontent).setBackgroundDrawable(context.getResources().getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_3_night));
	        convertView.findViewById(R.id.fraction).setBackgroundDrawable(context.getResources().getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_3_night));
	        convertView.findViewById(R.id.operation_lay).setBackgroundDrawable(context.getResources().getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_3_night));
		}
	
		
		// Logs the chosen positions after each toggle.
		System.out.println(Choosed);
	}
	
}


}
