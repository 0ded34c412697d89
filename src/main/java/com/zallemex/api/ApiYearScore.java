/*
 * Requests a yearly score and returns the text of the reply's int element as a string, without
 * converting it to a number. The result is null when that element is absent or the request fails.
 */
package com.zallemex.api;

import org.xmlpull.v1.XmlPullParser;

public class ApiYearScore {
	public static final String URL_getApiYearScore="elaqsystemmanagerService.asmx/getYearScore";
	
	// 获取年度评分
	public String getYearScore(String[] paramName,String[] paramVlaue){
		final String[] yearscore=new String[1];

		try {
			String UrlXml=ApiBaseHttp.doPost(URL_getApiYearScore, paramName, paramVlaue);
			System.out.println("UrlXml"+UrlXml);
			  
			 ApiBaseXml.parseXml(UrlXml, new ApiBaseXml.OnXmlCallback() {


					@Override
					public void onTagStart(String tagName, XmlPullParser xmlParser)
							throws Exception {
						if(tagName.equalsIgnoreCase("int")){
							// A later int tag overwrites an earlier one.
							yearscore[0]=xmlParser.nextText();
							System.out.println(yearscore[0]);
						}
						
					}
					@Override
					public void onTagEnd(String tagName, XmlPullParser xmlParser) throws Exception {
						if(xmlParser.getName().equalsIgnoreCase("int")){
							System.out.println("nihao");
						}
					}
			 });
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Callers that need a number must parse this themselves and handle null.
		return yearscore[0];
	}
}
