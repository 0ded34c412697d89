/*
 * Lists offline map search records, one row per city, showing the city's name and its download
 * state. The download state is looked up from the offline map object on every row bind rather than
 * cached. Rows reuse their inflated views through a holder kept in each view's tag.
 */
package com.zallemex.myadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.zallemex.mobile_en.R;

import java.util.ArrayList;

public class MyCountryAdapter extends BaseAdapter{

		private ArrayList<MKOLSearchRecord> records=null;

		private Context context=null;
		
		/**
		 * Caches the three child views of one row, so a recycled row skips the findViewById
		 * lookups; it is stored as that row's tag.
		 */
		class MyHodler{
			TextView countryText;
			ImageView state;
			TextView progress;
		}

		private MKOfflineMap offmap=null;
		
		/**
		 * The records list is kept as passed, so later changes to it reach getCount and getView
		 * directly.
		 */
		public MyCountryAdapter(Context context, ArrayList<MKOLSearchRecord> records,MKOfflineMap offmap) {
			super();
			this.context = context;
			this.records=records;
			this.offmap=offmap;
		}

		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			return records.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are simply positions, so they do not follow a record if the list is reordered.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHodler hodler=null;
			if(convertView==null){
				hodler=new MyHodler();
				convertView=LayoutInflater.from(context).inflate(R.layout.countryview,null,false);
				hodler.countryText=(TextView)convertView.findViewById(R.id.countryStr);
				hodler.progress=(TextView)convertView.findViewById(R.id.progress);
				hodler.state=(ImageView) convertView.findViewById(R.id.state);
				convertView.setTag(hodler);
			}else{
				hodler=(MyHodler)convertView.getTag();
			}
			hodler.countryText.setText(records.get(position).cityName);
			// Queried by cityID on each bind, so a row shows the progress at the moment it is
			// drawn; rows only change when the list redraws them.
			MKOLUpdateElement ele=offmap.getUpdateInfo(records.get(position).cityID);
			// ratio is a percentage. 100 shows the done icon and hides the text, 0 or a city with
			// no record hides the text, and anything in between shows e.g. "42%". The icon is
			// cleared first, so a reused row keeps nothing of the city it showed before.
			hodler.state.setBackgroundResource(0);
			if(ele!=null&&ele.ratio==100){
				hodler.state.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_branch_right);
				hodler.progress.setVisibility(View.GONE);
			}else if(ele==null||ele.ratio==0){
				hodler.progress.setVisibility(View.GONE);
			}else{
				hodler.progress.setVisibility(View.VISIBLE);
				hodler.progress.setText(new StringBuilder().append(ele.ratio).append("%").toString());
			}
			return convertView;
		}

}
