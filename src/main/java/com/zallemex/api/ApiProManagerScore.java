/*
 * Uploads project-manager scoring data one row at a time. Each method loops over a list of maps
 * and posts one request per row. Each request carries the login values from UserInfoManager plus
 * that row's fields, and the replies are folded into one result. The Context constructor must be
 * used before uploading. The no-argument constructor leaves um null, so any non-empty upload then
 * fails inside the catch and returns false.
 */
package com.zallemex.api;

import android.content.Context;

import com.zallemex.baseobject.UserInfoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiProManagerScore {

	public final static String URL_ProMangerScore = "elaqsystemmanagerService.asmx/isProManageScored";
	public final static String URL_ProManageScoringList = "elaqsystemmanagerService.asmx/isProManageScoringListed";
	private Context context = null;
	/**
	 * Entries 0 and 1 of its user data are sent as MovePhone and UserPWD. In the scoring upload,
	 * entry 5 is sent as BelongedTo.
	 */
	private UserInfoManager um = null;
	
	public ApiProManagerScore(){
		
	}
	public ApiProManagerScore(Context context){
		this.context = context;
		um = new UserInfoManager(context);
	}
	//项目监督扣分信息上传接口条目
	public boolean uploadProManageScoring(ArrayList<HashMap<String,String>> datalist){
		// Posts one request per row. The result is true only when every row's reply is 上传成功:
		// a rejected or unmatched reply gives false, and an exception stops the loop with false.
		// An empty list returns false.
		Boolean isSucces = false;
		System.out.println("datalist=="+datalist);
		try {
			for (int i = 0; i < datalist.size(); i++) {
				// A key missing from a row's map gives a null value for that field.
				String result = ApiBaseHttp.doPost(URL_ProMangerScore, new String[]{"MovePhone","UserPWD","ScoringNo","ScoringPersonID","BelongedTo","RecordNumber",
						"ProManagerName","ProManagerCardID","ScoringTime","ScoreintNote"},
						new String[]{um.getUserData().get(0),um.getUserData().get(1),datalist.get(i).get("ScoringNo"),datalist.get(i).get("ScoringPersonID"),
						um.getUserData().get(5),datalist.get(i).get("RecordNumber"),datalist.get(i).get("ProManagerName"),
						datalist.get(i).get("ProManagerCardID"),datalist.get(i).get("ScoringTime"),datalist.get(i).get("ScoreintNote")});
				System.out.println("result = " + result);
				
				String regex=">(.+?)</string>";
				Pattern pattern = Pattern.compile(regex);
				//正则匹配
				Matcher matcher=pattern.matcher(result);
				if(matcher.find()){
					String temp = matcher.group(1);
					System.out.println(temp);
					if (temp.equals("上传成功")) {
						isSucces = i == 0 || isSucces;
					} else {
						isSucces = false;
					}
				} else {
					isSucces = false;
				}
			}
		} catch (Exception e) {
			isSucces = false;
			e.printStackTrace();
		}
		return isSucces;
	}
	
	//项目监管扣分信息上传接口条目
	public Boolean uploadProManageScoringList(ArrayList<HashMap<String,String>> datalist){
		Boolean isSuccess = false;
		System.out.println("datalist1 = "+datalist);
		try {
			// An empty list skips the loop and returns false.
			for (int i = 0; i < datalist.size(); i++) {
				String result = ApiBaseHttp.doPost(URL_ProManageScoringList, new String[]{"MovePhone","UserPWD","ScoringNo","RecordNumber","ProManagerCardID",
						"ItemID","ItemScore","ItemFlag","Remark"},
						new String[]{um.getUserData().get(0),um.getUserData().get(1),datalist.get(i).get("ScoringNo"),datalist.get(i).get("RecordNumber"),
						datalist.get(i).get("ProManagerCardID"),datalist.get(i).get("ItemID"),datalist.get(i).get("ItemScore"),
						datalist.get(i).get("ItemFlag"),datalist.get(i).get("Remark")});
				System.out.println(result);
				
				String regex=">(.+?)</string>";
				Pattern pattern = Pattern.compile(regex);
				//正则匹配
				Matcher matcher=pattern.matcher(result);
				if(matcher.find()){
					String temp = matcher.group(1);
					System.out.println(temp);
					if (temp.equals("上传成功")) {
						// The first row sets the result from its own reply, and each later success
						// only keeps it. For example, replies 上传成功, other, 上传成功 give true, false,
						// false. One rejected row makes the whole call false, though the later
						// rows are still posted.
						isSuccess = i == 0 || isSuccess;
					} else {
						isSuccess = false;
					}
				} else {
					isSuccess = false;
				}
			}
		} catch (Exception e) {
			isSuccess = false;
			e.printStackTrace();
			System.out.println("e=="+e);
		}
		return isSuccess;
	}
}
