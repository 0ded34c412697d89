/*
 * Fetches a version string from the service and returns the text of the reply's String element.
 * The element is matched case-insensitively, and null is returned when it is absent or the request
 * fails.
 */
package com.zallemex.api;

import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

public class ApiVersion {

	public static final String URL_getVersion="elaqsystemmanagerService.asmx/ReaderBanbenhao";
	
	public String getVersion(String[] paramName,String[] paramValue){
		final String[] version=new String[1];
		
		
		try {
			Log.w("mess", paramName[0]+"+++++++"+paramName[1]+"++"+"UrlXml=");
			String UrlXml=ApiBaseHttp.doPost(URL_getVersion, paramName, paramValue);
			Log.w("mess", "UrlXml="+UrlXml);
			ApiBaseXml.parseXml(UrlXml, new ApiBaseXml.OnXmlCallback() {

				
				@Override
				public void onTagStart(String tagName, XmlPullParser xmlParser)
						throws Exception {
					if(tagName.equalsIgnoreCase("String")){
						// Written into an array because the anonymous callback cannot assign a
						// local variable. A later String tag overwrites an earlier one.
						version[0]=xmlParser.nextText();
						System.out.println(version[0]);
						Log.w("mess", "version[0]="+version[0]);
					}
					
				}
				
				@Override
				public void onTagEnd(String tagName, XmlPullParser xmlParser)
						throws Exception {
					if(xmlParser.getName().equalsIgnoreCase("String")){
						System.out.println("success");
						
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Unlike ApiSystemLoginURL, this returns the string itself rather than the array.
		return version[0];
	}
	
}
