/*
 * Posts the caller's parameters and keeps the text of the reply's String element. The parser
 * callback writes that text into a one-element array so the method can return it.
 */
package com.zallemex.api;

import org.xmlpull.v1.XmlPullParser;

/*
 * 下载系统URL
 */
public class ApiSystemLoginURL {
	private static final String URL_SystemLoginURL = "elaqsystemmanagerService.asmx/GetIntroductionURL";

	public String[] getSystemLoginURL(String[] paramName,String[] paramValue){
		// Element 0 stays null when no String tag is parsed or when the request fails.
		final String[] URLstrs=new String[1];
		try {
			String UrlXml=ApiBaseHttp.doPost(URL_SystemLoginURL, paramName, paramValue);
			System.out.println("UrlXml"+UrlXml);
			 ApiBaseXml.parseXml(UrlXml, new ApiBaseXml.OnXmlCallback() {

					@Override
					public void onTagStart(String tagName, XmlPullParser xmlParser)
							throws Exception {
						// Case-insensitive, so <string> also matches. A later match overwrites an
						// earlier one.
						if(tagName.equalsIgnoreCase("String")){
							URLstrs[0]=xmlParser.nextText();
						}
						
						
					}
					@Override
					public void onTagEnd(String tagName, XmlPullParser xmlParser) throws Exception {
						if(xmlParser.getName().equalsIgnoreCase("String")){
							System.out.println("nihao");
						}
					}
			 });
			
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return URLstrs;
	};

}
