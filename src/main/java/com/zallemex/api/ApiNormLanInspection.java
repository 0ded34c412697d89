/*
 * Calls three web-service endpoints for 常规工勘批示 records: an upload, an update and a download. The
 * upload and the update post form fields and judge the reply text with a regex. The download walks
 * the XML reply with ApiBaseXml callbacks and turns it into NormLanInspectionEntity objects. Every
 * request goes through ApiBaseHttp.doPost with index-aligned name and value arrays. The first two
 * pairs come from the caller's param and paramValue, and the method fixes the rest. Failures
 * during the request or parsing are caught and end as false, or as a null or partial list.
 */
package com.zallemex.api;

import android.content.Context;

import com.zallemex.entity.NormLanInspectionEntity;
import com.zallemex.entity.UserInfoNativeEntity;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class ApiNormLanInspection {

	/*
	 * 常规工勘批示API:NormLanInspectionAdd
	 * 常规工勘批示下载API：DownLoadNormLanInspection
	 * 常规工勘批示修改API：UpdateNormLanInspection
	 */
	
	public final static String URL_NormLanInspectionAdd = "elaqsystemmanagerService.asmx/NormLanInspectionAdd";
	public final static String URL_NormLanInspectionDowmload = "elaqsystemmanagerService.asmx/DownLoadNormLanInspection";
	public final static String URL_NormLanInspectionUpdate = "elaqsystemmanagerService.asmx/UpdateNormLanInspection";

	/**
	 * 常规工勘批示上传
	 */
	public boolean NormLanInspectionAdd(String[] param,String[] paramValue,String RecordNumber,String data,Context context){
        boolean isSuccess = false; //失败
        UserInfoNativeEntity userinfo = new UserInfoNativeEntity(context);
		// BelongedTo comes from the locally stored user info, not from the caller.
		String BelongedTo = userinfo.getBelongedTo();
		try {
			// param and paramValue need at least two entries, and only the first two are sent.
			// RecordNumber, data and BelongedTo follow in that order, so both arrays keep the same
			// positions.
			String resResult = ApiBaseHttp.doPost(URL_NormLanInspectionAdd,
					new String[]{param[0],param[1],"RecordNumber","data","BelongedTo"},//数组
					new String[]{paramValue[0],paramValue[1],RecordNumber,data,BelongedTo});
			System.out.println(RecordNumber+"++++++++"+data+"+++++"+BelongedTo);
			System.out.println("resResult==="+resResult);
			// Java's '.' does not cross line breaks. For a reply whose second line is <string
			// xmlns="...">上传成功</string>, the try from the declaration's '>' fails at the line
			// break. The next try gives group(1) = 上传成功.
			String regex = ">(.+?)</string>";
			Pattern pattern = Pattern.compile(regex);
			//正则匹配
			Matcher matcher = pattern.matcher(resResult);
			// With no match, isSuccess stays false, so an empty or unexpected reply counts as
			// failure. Only the exact text 上传成功 counts as success.
			if(matcher.find()){
				if (matcher.group(1).equals("上传成功")) {
					isSuccess = true;
				}else {
					isSuccess = false;
				}
			}	
		}catch (Exception e) {
        e.printStackTrace();
        }
		return isSuccess;
	 }
		
	/**
	 * 常规工勘批示下载
	 */
	public ArrayList<NormLanInspectionEntity> downloadNorLanInspection(String[] param, String[] paramValue,String CheckFormNumber){
		//存储
		final ArrayList<NormLanInspectionEntity> list = new ArrayList<NormLanInspectionEntity>();
		// res is still null if doPost threw, and then the method returns null. A parse error after
		// a reply instead returns the records finished before the error.
		String res = null;
		try {
			res = ApiBaseHttp.doPost(URL_NormLanInspectionDowmload, new String[]{param[0],param[1],"CheckFormNumber"},
					new String[]{paramValue[0],paramValue[1],CheckFormNumber});
			ApiBaseXml.parseXml(res, new ApiBaseXml.OnXmlCallback() {	
				// Holds the record being filled between callbacks. It is opened by a
				// NormLanInspection start tag. A child tag arriving with no open record throws,
				// which ends parsing inside the catch.
				NormLanInspectionEntity normLanInspectionEntity = null;
				@Override
				public void onTagStart(String tagName, XmlPullParser xmlParser)
						throws Exception {
					if (tagName.equalsIgnoreCase("NormLanInspection")) {
						normLanInspectionEntity = new NormLanInspectionEntity();
					}else if (tagName.equalsIgnoreCase("RecordNumber")) {
						normLanInspectionEntity.setRecordNumber(xmlParser.nextText());
					}else if (tagName.equalsIgnoreCase("NormLanID")) {
						normLanInspectionEntity.setNormLanID(xmlParser.nextText());
					}else if (tagName.equalsIgnoreCase("CheckFormNumber")) {
						normLanInspectionEntity.setCheckFormNumber(xmlParser.nextText());
					}else if (tagName.equalsIgnoreCase("IfIncludeParam")) {
						normLanInspectionEntity.setIfIncludeParam(xmlParser.nextText());
					}else if (tagName.equalsIgnoreCase("ParamXOne")) {
						normLanInspectionEntity.setParamXOne(xmlParser.nextText());
					}else if (tagName.equalsIgnoreCase("ParamXTwo")) {
						normLanInspectionEntity.setParamXTwo(xmlParser.nextText());
					}else if (tagName.equalsIgnoreCase("ParamXThree")) {
						normLanInspectionEntity.setParamXThree(xmlParser.nextText());
					}else if (tagName.equalsIgnoreCase("ParamTOne")) {
						normLanInspectionEntity.setParamTOne(xmlParser.nextText());
					}else if (tagName.equalsIgnoreCase("ParamTTwo")) {
						normLanInspectionEntity.setParamTTwo(xmlParser.nextText());
					}else if (tagName.equalsIgnoreCase("InspectionImgCount")) {
						normLanInspectionEntity.setInspectionImgCount(xmlParser.nextText());
					}else if (tagName.equalsIgnoreCase("EntCode")) {
						normLanInspectionEntity.setEntCode(xmlParser.nextText());
					}else if (tagName.equalsIgnoreCase("NewContent")) {
						normLanInspectionEntity.setNewContent(xmlParser.nextText());
					}else if (tagName.equalsIgnoreCase("InspectType")) {
						normLanInspectionEntity.setInspectType(xmlParser.nextText());
					}else if (tagName.equalsIgnoreCase("InspectUserID")) {
						normLanInspectionEntity.setInspectUserID(xmlParser.nextText());
					}else if (tagName.equalsIgnoreCase("InspectDept")) {
						normLanInspectionEntity.setInspectDept(xmlParser.nextText());
					}else if (tagName.equalsIgnoreCase("CheckGUID")) {
						normLanInspectionEntity.setCheckGUID(xmlParser.nextText());
					}
				}
				@Override
				public void onTagEnd(String tagName, XmlPullParser xmlParser)
						throws Exception {
					// Stores the open record once and clears it, so each element yields one entity
					// and a stray end tag adds nothing.
					if (xmlParser.getName().equalsIgnoreCase("NormLanInspection") && normLanInspectionEntity != null) {
						// 数据解析完毕,保存到容器
						list.add(normLanInspectionEntity);
						normLanInspectionEntity = null;
					}
				}
	        });
		} catch (Exception e) {
		}
		// A non-null reply always returns the list, even when it is empty.
		if (res == null) {
			return null;
		}
		return list;
	}
	
	/**
	 * 常规工勘批示修改
	 */
	
	public boolean NormLanInspectionUpdate(String[] param, String[] paramValue,String[] params,String CheckGUID,String Remark){
		boolean isSucces = false;
		try {
			// params needs at least five values, sent in order as ParamXOne, ParamXTwo,
			// ParamXThree, ParamTOne and ParamTTwo.
			String res = ApiBaseHttp.doPost(URL_NormLanInspectionUpdate, 
					new String[]{param[0],param[1],"CheckGUID","ParamXOne","ParamXTwo","ParamXThree","ParamTOne","ParamTTwo","Remark"},
					new String[]{paramValue[0],paramValue[1],CheckGUID,params[0],params[1],params[2],params[3],params[4],Remark});
			// Success here requires 上传成功！ with the full-width exclamation mark. Any other text, or
			// no match, returns false.
			String regex = ">(.+?)</string>";
			Pattern pattern = Pattern.compile(regex);
			//正则匹配
			Matcher matcher = pattern.matcher(res);
			if(matcher.find()){
				if(matcher.group(1).equals("上传成功！")){
					isSucces = true;
				}else {
					isSucces = false;
				}
			}
		} catch (Exception e) {
		}
		
		
		return isSucces;
	}
	
}
