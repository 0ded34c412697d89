/*
 * Ranks projects by straight-line distance from the device's last saved position. getNearbyProject
 * rebuilds the list by joining the map fragment's shared project coordinates with names from the
 * local ProjectOverview table. It then measures each project against the longitude and latitude
 * kept in preferences and bubble-sorts the list by that distance. Coordinates may be decimal text
 * or degree-minute-second text, which ChangeNumer converts.
 */
package com.zallemex.entity;

import android.app.Activity;
import android.content.SharedPreferences;

import com.baidu.mapapi.model.LatLng;
import com.zallemex.db.DBManager;
import com.zallemex.mobile_enforcement.Map_fragment;

import java.util.ArrayList;
import java.util.HashMap;

public class ProjectOverviewOperate {
	/**
	 * Replaced on every getAllDistant call and by getPrjBaseInfo.
	 */
	private ArrayList<HashMap<String, String>> datasArrayList = null;
	private ArrayList<PrjMainInfo> prjMainInfos = new ArrayList<PrjMainInfo>();

	private SharedPreferences sharedPreferences = null;
	private LatLng myLatLng = null;
	private DBManager dbManager = null;

	private Activity activity;
	private double distant;

	public ProjectOverviewOperate(Activity activity) {
		super();
		this.activity = activity;
		sharedPreferences = this.activity.getApplicationContext()
				.getSharedPreferences("itcast", activity.getApplicationContext().MODE_PRIVATE);
		dbManager = new DBManager(this.activity.getApplicationContext());
	}

	/**
	 * getAllDistant must run first because it replaces the list that gets sorted. Callers receive
	 * the internal list; a later call builds a new list instead of changing this one.
	 */
	public ArrayList<PrjMainInfo> getNearbyProject() {
		getAllDistant();
		sortByDistant();
		return prjMainInfos;
	}

	private void sortByDistant() {
		for (int i = 0; i < prjMainInfos.size(); i++) {
			for (int j = 0; j < prjMainInfos.size() - 1 - i; j++) {
				// Strict > keeps equal distances in their original order.
				if (prjMainInfos.get(j).range > prjMainInfos.get(j + 1).range) {
					PrjMainInfo prjMainInfo = prjMainInfos.get(j);
					prjMainInfos.set(j, prjMainInfos.get(j + 1));
					prjMainInfos.set(j + 1, prjMainInfo);
				}
			}
		}
	}

	private void getAllDistant() {
		double longitude = 0;
		double latitude = 0;
		datasArrayList = new ArrayList<HashMap<String, String>>();
		prjMainInfos = new ArrayList<PrjMainInfo>();
		// 项目名称取自本地ProjectOverview表（地图刷新时写入）
		HashMap<String, String> names = new HashMap<String, String>();
		for (HashMap<String, String> row : dbManager.query("ProjectOverview", DBManager.PrjBaseInfo.columns)) {
			// A duplicated RecordNumber keeps the later row's name; a project with no matching row
			// gets a null name.
			names.put(row.get("RecordNumber"), row.get("ProjectName"));
		}
		for (int i = 0; i < Map_fragment.projectData.size(); i++) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("RecordNumber",
					Map_fragment.projectData.get(i).getRd());
			hashMap.put("LatitudeCoordinate",
					Map_fragment.projectData.get(i).getLat());
			hashMap.put("LongitudeCoordinate",
					Map_fragment.projectData.get(i).getLot());
			hashMap.put("TRecordNumber", Map_fragment.projectData.get(i).gettRd());
			hashMap.put("ProjectName", names.get(Map_fragment.projectData.get(i).getRd()));
			datasArrayList.add(hashMap);
		}
		// A missing preference makes parseDouble(null) throw, leaving that value and any value not
		// yet parsed at 0.
		try {
			longitude = Double.parseDouble(sharedPreferences.getString(
					"longitude", null));
			latitude = Double.parseDouble(sharedPreferences.getString(
					"latitude", null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		myLatLng = new LatLng(latitude, longitude);
		LatLng latLng;
		for (int i = 0; i < datasArrayList.size(); i++) {
			PrjMainInfo prjMainInfo = new PrjMainInfo();
			prjMainInfo
					.setPrjName(datasArrayList
							.get(i)
							.get("ProjectName"));
			prjMainInfo
					.setRecoderNum(datasArrayList
							.get(i)
							.get("RecordNumber"));

			try {
				// Entries with a null or empty coordinate skip the add below, so they are left out
				// of the result.
				String latString = datasArrayList
						.get(i)
						.get("LatitudeCoordinate");
				String lonString = datasArrayList.get(i).get("LongitudeCoordinate");
				// 坐标为空的项目不参与排序
				if (latString == null || lonString == null || latString.equals("") || lonString.equals(""))
					continue;
				// Only the latitude is tested for °; both values are then converted the same way.
				if (latString.contains("°")) {
					latitude = ChangeNumer(latString);
					longitude = ChangeNumer(lonString);
					latLng = new LatLng(latitude, longitude);
				} else {
					latLng = new LatLng(
							Double.parseDouble(latString),
							Double.parseDouble(lonString));
				}
				distant = getDistant(myLatLng, latLng);
				prjMainInfo.setRange(distant);
			} catch (Exception e) {
				e.printStackTrace();
			}
			prjMainInfos.add(prjMainInfo);
		}
	}

	/**
	 * Parses text of the form degrees°minutes'seconds: 30°15'36 splits into 30, 15 and 36 and
	 * gives (36/60 + 15)/60 + 30 = 30.26. Text lacking either sign throws on the [1] index. The
	 * sum is computed in float before widening to double.
	 */
	public double ChangeNumer(String coordinate) {
		String degreeSign = "°";
		String minuteSign = "'";
		String degrees = (coordinate.split(degreeSign))[0];
		coordinate = (coordinate.split(degreeSign))[1];
		String minutes = (coordinate.split(minuteSign))[0];
		String seconds = (coordinate.split(minuteSign))[1];
		System.out.println(degrees + "--" + minutes + "--" + seconds );
		float latNum = (Float.parseFloat(seconds)/60 + Float.parseFloat(minutes))/60 + Float.parseFloat(degrees);
		System.out.println("latNum====="+latNum);
		return latNum;
	}

	// 设置各项目通过本机所在机构Id筛选
	public void getPrjBaseInfo(String[] columns) {
		// With no department saved, %s prints the word null, so rows are compared against that
		// literal text.
		String BelongsDepartments = sharedPreferences.getString(
				"BelongsDepartments", null);
		if (BelongsDepartments != null) {
			// 转义单引号，避免拼接进SQL时被注入
			BelongsDepartments = BelongsDepartments.replace("'", "''");
		}
		// The not like '%°%' tests keep only coordinates in decimal form.
		String likedegree = "%°%";
		String additionsqlString = String
				.format("where %s = '%s' AND %s <> '' and %s not like '%s' and %s <> '' and %s not like '%s'",
						"BelongsDepartments",
						BelongsDepartments,
						"LatitudeCoordinate",
						"LatitudeCoordinate",
						likedegree,
						"LongitudeCoordinate",
						"LongitudeCoordinate", likedegree);
		datasArrayList = dbManager.query("ProjectOverview",
				DBManager.PrjBaseInfo.columns, additionsqlString);
	}

	// 计算两点间的直线距离
	private double getDistant(LatLng mLatLng, LatLng drawPoint) {
		// Euclidean distance in degrees, not metres, used only for ranking; (0,0) to (3,4) gives
		// 5.
		return Math.sqrt(Math.pow(
				(mLatLng.latitude - drawPoint.latitude), 2)
				+ Math.pow((mLatLng.longitude - drawPoint.longitude), 2));
	}

	/**
	 * Non-static inner class, so instances need an enclosing ProjectOverviewOperate; range
	 * defaults to 0 until set.
	 */
	public class PrjMainInfo {
		public String prjName;
		public String recoderNum;
		public double range;

		public double getRange() {
			return range;
		}

		public void setRange(double range) {
			this.range = range;
		}

		public String getRecoderNum() {
			return recoderNum;
		}

		public void setRecoderNum(String recoderNum) {
			this.recoderNum = recoderNum;
		}

		public String getPrjName() {
			return prjName;
		}

		public void setPrjName(String prjName) {
			this.prjName = prjName;
		}
	}

}
