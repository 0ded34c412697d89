/*
 * Uploads filing records to one of three endpoints chosen by index and checks a filing's
 * existence, parsing each XML reply with ApiBaseXml. The upload reduces the reply's IsOk text to a
 * boolean. The existence check collects the isExist and EntName texts in document order.
 * Exceptions are printed and give false or a possibly empty list.
 */
package com.zallemex.api;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 属地公安：销售、运输、重点物品备案上传
 */
public class ApiWeiBeian {
	private String [] URL_WeiBeiAn = new String[3];	// 备案上传接口URL
	private String URL_IsExist = "";    // 判断是否存在返回数据
	
 /**
 * 属地公安：备案上传
* @param UrlId , URL_WeiBeiAn 的下标
* @param paramName , String[]类型
* @param paramVlaue , String[]类型
* @return , Boolean
*/
	public boolean uploadWeiBeian(int UrlId,String[] paramName, String[] paramVlaue){
		final boolean[] isSuccess = new boolean[1];
		URL_WeiBeiAn[0] = "";
		URL_WeiBeiAn[1] = "";
		URL_WeiBeiAn[2] = "";
		try {
			// UrlId must be 0, 1 or 2. Any other index throws ArrayIndexOutOfBoundsException,
			// which the catch below turns into false.
			String resResultString = ApiBaseHttp.doPost(URL_WeiBeiAn[UrlId], paramName, paramVlaue);
			
			ApiBaseXml.parseXml(resResultString, new ApiBaseXml.OnXmlCallback() {
				
				@Override
				public void onTagStart(String tagName, XmlPullParser xmlParser) throws Exception {
					if (tagName.equalsIgnoreCase("IsOk")) {
						// Case-insensitive, so "True" also counts. A later IsOk tag overrides an
						// earlier one.
						if (xmlParser.nextText().equalsIgnoreCase("true")) {
							isSuccess[0] = true;
						} else {
							isSuccess[0] = false;
						}
					}
				}
				
				@Override
				public void onTagEnd(String tagName, XmlPullParser xmlParser) throws Exception {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess[0];
	}
	
	/**
	 * 判断备案是否存在
	 * @param paramName
	 * @param paramVlaue
	 * @return
	 */
	public ArrayList<String> getIsExist(String[] paramName, String[] paramVlaue){
		// Entries follow tag order. For example, a reply with isExist then EntName yields a
		// two-element list. The list is empty when neither tag appears.
		final ArrayList<String> result = new ArrayList<String>();
		try {
			String resResultString = ApiBaseHttp.doPost(URL_IsExist, paramName, paramVlaue);
			
			ApiBaseXml.parseXml(resResultString, new ApiBaseXml.OnXmlCallback(){
				
				@Override
				public void onTagStart(String tagName, XmlPullParser xmlParser) throws Exception {
					
					if(tagName.equalsIgnoreCase("isExist")){
						result.add(xmlParser.nextText());
					}else if(tagName.equalsIgnoreCase("EntName")){
						result.add(xmlParser.nextText());
					}
					
				}
				@Override
				public void onTagEnd(String tagName,XmlPullParser xmlParser) throws Exception{
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
