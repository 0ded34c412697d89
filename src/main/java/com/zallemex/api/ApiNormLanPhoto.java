/*
 * Uploads and downloads 常规工勘 site-photo records. The upload posts the caller's first two
 * name/value pairs plus RecordNumber, data and the stored BelongedTo. It returns true only when
 * the text before </string> is exactly 上传成功. The download posts the first two pairs plus
 * CheckFormNumber. It turns each NormLanPhoto element of the XML reply into a NormLanPhotoEntity,
 * which one field carries between the start and end callbacks.
 */
package com.zallemex.api;

import android.content.Context;

import com.zallemex.entity.NormLanPhotoEntity;
import com.zallemex.entity.UserInfoNativeEntity;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class ApiNormLanPhoto  {

	/**
	 * 常规工勘现场照片API：DownloadNormLanPhoto
	 *                     UpLoadNormLanPhoto
	 */
	public final static String URL_NormLanPhotoDownload = "elaqsystemmanagerService.asmx/DownloadNormLanPhoto";
	public final static String URL_UpLoadNormLanPhoto = "elaqsystemmanagerService.asmx/UpLoadNormLanPhoto";
	
	/*
	 *常规工勘现场照片上传
	 */
	public boolean UpLoadNormLanPhoto(String[] param, String[] paramValue,String RecordNumber,String data,Context context){

		boolean isSuccess = false; //失败
		UserInfoNativeEntity userinfo = new UserInfoNativeEntity(context);
		// BelongedTo is read from the local user info, not passed in by the caller.
		String BelongedTo = userinfo.getBelongedTo();
		try {
			String resResultString = ApiBaseHttp.doPost(URL_UpLoadNormLanPhoto,
					new String[]{param[0],param[1],"RecordNumber","data","BelongedTo"},//数组
					new String[]{paramValue[0],paramValue[1],RecordNumber,data,BelongedTo});
			// Takes the first text after a '>' that ends in </string> on the same line. With no
			// match, isSuccess stays false.
			String regex = ">(.+?)</string>";
			Pattern pattern = Pattern.compile(regex);
			//正则匹配
			Matcher matcher = pattern.matcher(resResultString);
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
	/*
	 * 
	 * 常规工勘现场照片下载
		
	 */
	public ArrayList<NormLanPhotoEntity> downloadNormLanPhoto(String[] param, String[] paramValue,String CheckFormNumber){
		//存储
		final ArrayList<NormLanPhotoEntity> list = new ArrayList<NormLanPhotoEntity>();
		// Stays null if the request threw, and then null is returned. A parse error after a reply
		// returns the records already finished.
		String res = null;
		try {
			res = ApiBaseHttp.doPost(URL_NormLanPhotoDownload, new String[]{param[0],param[1],"CheckFormNumber"},
					new String[]{paramValue[0],paramValue[1],CheckFormNumber});
			ApiBaseXml.parseXml(res, new ApiBaseXml.OnXmlCallback() {
				
				// Created at a NormLanPhoto start tag and cleared once stored. A child tag outside
				// an open record throws and ends parsing inside the catch.
				NormLanPhotoEntity normLanPhotoEntity = null;
				
				@Override
				public void onTagStart(String tagName, XmlPullParser xmlParser)
						throws Exception {
					if (tagName.equalsIgnoreCase("NormLanPhoto")) {
						normLanPhotoEntity = new NormLanPhotoEntity();
					}else if (tagName.equalsIgnoreCase("ID")) {
						normLanPhotoEntity.setNormLanID(xmlParser.nextText());
					}else if (tagName.equalsIgnoreCase("RecordNumber")) {
						normLanPhotoEntity.setRecordNumber(xmlParser.nextText());
					}else if (tagName.equalsIgnoreCase("NormLanID")) {
						normLanPhotoEntity.setNormLanID(xmlParser.nextText());
					}else if (tagName.equalsIgnoreCase("ImgName")) {
						normLanPhotoEntity.setImgName(xmlParser.nextText());
					}else if (tagName.equalsIgnoreCase("ImgUploadTime")) {
						normLanPhotoEntity.setImgUploadTime(xmlParser.nextText());
					}else if (tagName.equalsIgnoreCase("ImgURL")) {
						normLanPhotoEntity.setImgURL(xmlParser.nextText());
					}else if (tagName.equalsIgnoreCase("ImgUploadUserName")) {
						normLanPhotoEntity.setImgUploadUserName(xmlParser.nextText());
					}else if (tagName.equalsIgnoreCase("CheckFormNumber")) {
						normLanPhotoEntity.setCheckFormNumber(xmlParser.nextText());
					}else if (tagName.equalsIgnoreCase("CheckGUID")) {
						normLanPhotoEntity.setCheckGUID(xmlParser.nextText());
					}
				}
				@Override
				public void onTagEnd(String tagName, XmlPullParser xmlParser)
						throws Exception {
					
					// Stores each finished record once. The null check ignores end tags that have
					// no open record.
					if (xmlParser.getName().equalsIgnoreCase("NormLanPhoto") && normLanPhotoEntity != null) {
						// 数据解析完毕,保存到容器
						list.add(normLanPhotoEntity);
						normLanPhotoEntity = null;
					}
				}
	        });
		} catch (Exception e) {
		}
		if (res == null) {
			return null;
		}

	return list;
	}
}
