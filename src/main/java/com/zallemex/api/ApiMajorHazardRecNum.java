/*
 * Posts the caller's parameters to the getMajorHazardUpdateRecNum service method. It returns the
 * text of every element named String in the XML reply, matched case-insensitively and kept in
 * document order.
 */
package com.zallemex.api;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class ApiMajorHazardRecNum {
	private static final String URL_MajorHazardRecNum = "elaqsystemmanagerService.asmx/getMajorHazardUpdateRecNum";
	
	private ArrayList<String> RecNum = new ArrayList<String>();
	
	public ArrayList<String> getMajorHazardRecNum(String[] paramName, String[] paramValue) {
		// Results go into this local list, not into the RecNum field. On an exception, the strings
		// read so far are returned.
		final ArrayList<String> RecNumber = new ArrayList<String>();
		
		try {
			String UrlXml =  ApiBaseHttp.doPost(URL_MajorHazardRecNum, paramName, paramValue);
			
			System.out.println("UrlXml"+ UrlXml);
			
			ApiBaseXml.parseXml(UrlXml, new ApiBaseXml.OnXmlCallback(){

				@Override
				public void onTagStart(String parserTag, XmlPullParser parser)
						throws Exception {
					
					if (parserTag.equalsIgnoreCase("String")){
						RecNumber.add(parser.nextText());	
						}
				}


				@Override
				public void onTagEnd(String parserTag, XmlPullParser parser)
						throws Exception {
					parser.getName().equalsIgnoreCase("String");
				}
				
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return RecNumber;	
	}
}
