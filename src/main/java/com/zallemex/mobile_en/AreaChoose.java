/*
 * Lets the user pick an area through three linked lists of province, city and area names read from
 * the AreaForm table. initListview fills all three at start, preselecting the first province and
 * its first city. onItemClick then cascades each choice downward: a province reloads the cities
 * and the first city's areas, and a city reloads the areas. Clicking an area hands its name back
 * to the calling activity and closes this screen. The three name lists are shared by both methods
 * and must stay in step with what each adapter shows.
 */
package com.zallemex.mobile_en;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zallemex.db.DBManager;
import com.zallemex.myadapter.SimpleStringAdapter;
import com.zallemex.utils.NewToast;

import java.util.ArrayList;

public class AreaChoose extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * These lists hold exactly the names shown in the province, city and area views, because
	 * onItemClick reads them by the clicked position.
	 */
	private ArrayList<String> provinceArrayList;
	private ArrayList<String> cityStrings;
	private ArrayList<String> areaArrayList;
	DBManager dbManager;

	private ListView provinceListView;
	private ListView cityListView;
	private ListView areaListView;

	private SimpleStringAdapter cityAdapter;
	private SimpleStringAdapter areaAdapter;

	/**
	 * Creating the lists here means later code only fills and clears them and never has to check
	 * for null.
	 */
	public AreaChoose() {
		super();
		provinceArrayList = new ArrayList<String>();
		cityStrings = new ArrayList<String>();
		areaArrayList = new ArrayList<String>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_choose);
		dbManager = new DBManager(this);
		findViewAndSetOnclick();
		// initListview uses the views and dbManager, so it must run after both are set up on the
		// lines above.
		initListview();
	}

	public void findViewAndSetOnclick() {

		provinceListView = (ListView) findViewById(R.id.province);
		cityListView = (ListView) findViewById(R.id.city);
		areaListView = (ListView) findViewById(R.id.area);
		provinceListView.setOnItemClickListener(this);
		cityListView.setOnItemClickListener(this);
		areaListView.setOnItemClickListener(this);
	}

	public void initListview() {
		// When AreaForm gives no province names, nothing is filled and only a toast is shown, so
		// all three views stay without adapters.
		ArrayList<String> provinceArrayListdata = dbManager.distinctQuery("AreaForm", "ProvinceName");
		if (provinceArrayListdata.size() != 0) {
			for (int i = 0; i < provinceArrayListdata.size(); i++) {
				provinceArrayList.add(provinceArrayListdata.get(i));
			}
			System.out.println(provinceArrayList);

			provinceListView.setAdapter(new SimpleStringAdapter(this,
					provinceArrayList));

			// Doubling single quotes keeps a name inside the SQL literal, so O'Hara becomes
			// 'O''Hara'. The first province is treated as selected.
			String sqlString = "where ProvinceName = '"
					+ provinceArrayList.get(0).replace("'", "''") + "'";

			ArrayList<String> cityStringsdata = dbManager.distinctQuery(
					"AreaForm", "CityName", sqlString);
			for (int i = 0; i < cityStringsdata.size(); i++) {
				cityStrings.add(cityStringsdata.get(i));
			}
			cityAdapter = new SimpleStringAdapter(this, cityStrings);
			cityListView.setAdapter(cityAdapter);

			// The areas shown at start belong to the first city of the first province.
			sqlString = "where CityName ='" + cityStrings.get(0).replace("'", "''") + "'";
			ArrayList<String> areaArrayListdata;
			areaArrayListdata = dbManager.distinctQuery("AreaForm", "AreaName",
					sqlString);
			System.out.println(areaArrayListdata);

			for (int i = 0; i < areaArrayListdata.size(); i++) {
				areaArrayList.add(areaArrayListdata.get(i));
			}
			areaAdapter = new SimpleStringAdapter(this, areaArrayList);
			areaListView.setAdapter(areaAdapter);

		} else {
			NewToast.showMessage("请先更新区域表信息");
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// All three views share this listener, so the id of the clicked view picks which level
		// changed.
		switch (parent.getId()) {
		case R.id.province:
			String sqlString = "where ProvinceName = '"
					+ provinceArrayList.get(position).replace("'", "''") + "'";

			ArrayList<String> cityStringsdata;
			cityStringsdata = dbManager.distinctQuery("AreaForm", "CityName",
					sqlString);
			// Replace the cities shown with those of the selected province
			cityStrings.clear();
			for (int i = 0; i < cityStringsdata.size(); i++) {
				cityStrings.add(cityStringsdata.get(i));
			}

			cityAdapter = new SimpleStringAdapter(this, cityStrings);
			cityListView.setAdapter(cityAdapter);
			// The areas are cleared before the refill. When the province has no cities, the area
			// view is reset to an empty list rather than keeping the previous city's areas.
			areaArrayList.clear();
			if (!cityStrings.isEmpty()) {
				String areaSqlString = "where CityName ='" + cityStrings.get(0).replace("'", "''") + "'";
				ArrayList<String> areaArrayListdata;
				areaArrayListdata = dbManager.distinctQuery("AreaForm", "AreaName",
						areaSqlString);
				System.out.println(areaArrayListdata);
				for (int i = 0; i < areaArrayListdata.size(); i++) {
					areaArrayList.add(areaArrayListdata.get(i));
				}
			}
			areaAdapter = new SimpleStringAdapter(this, areaArrayList);
			areaListView.setAdapter(areaAdapter);
			break;

		// Choosing a city leaves the province and city lists as they are and replaces only the
		// areas.
		case R.id.city:
			String areaSqlString = "where CityName ='"
					+ cityStrings.get(position).replace("'", "''") + "'";
			ArrayList<String> areaArrayListdata;
			areaArrayListdata = dbManager.distinctQuery("AreaForm",
					"AreaName", areaSqlString);
			System.out.println(areaArrayListdata);
			// Replace the areas shown with those of the selected city
			areaArrayList.clear();
			for (int i = 0; i < areaArrayListdata.size(); i++) {
				areaArrayList.add(areaArrayListdata.get(i));
			}
			areaAdapter = new SimpleStringAdapter(this, areaArrayList);
			areaListView.setAdapter(areaAdapter);
			break;

		case R.id.area:
			System.out.println("areasffs-----");
			// The clicked area name goes back to the caller under the extra "area" with result
			// code 3.
			Intent intent = new Intent();
			intent.putExtra("area", areaArrayList.get(position));
			setResult(3, intent);
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Closes the screen without setting a result, so the caller gets the default cancelled result.
	 */
	public void click(View view) {
		finish();
	}
}
