/*
 * Posts the given parameter names and values to the year score list service and turns the XML
 * reply into a list of maps, one for each VyearScoreList element, keyed ItemContent, ItemScore and
 * ItemFlag. The parse callback keeps the map being filled as state between tag events. Any
 * exception is printed, and the entries collected so far are returned.
 */
package com.zallemex.api;

import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 获取考核得分详情
 *
 */
public class ApiYearScoreList {
	private final static String URL_getYearScoreList = "elaqsystemmanagerService.asmx/GetVyearScoreList";

	public ArrayList<HashMap<String, String>> getYearScoreList(String[] paramNames, String[] paramValues) {

		final ArrayList<HashMap<String, String>> YearScoreData = new ArrayList<HashMap<String, String>>();
		try {
			String result = ApiBaseHttp.doPost(URL_getYearScoreList, paramNames, paramValues);
			System.out.println("result = " + result);
			ApiBaseXml.parseXml(result, new ApiBaseXml.OnXmlCallback() {
				// Set by the VyearScoreList start tag. The child tags below write into it, so they
				// must come after that start tag.
				HashMap<String, String> itemdata = null;
				@Override
				public void onTagStart(String tagName, XmlPullParser xmlParser) throws Exception {
					if (tagName.equalsIgnoreCase("VyearScoreList")) {
						itemdata = new HashMap<String, String>();
					} else if (tagName.equalsIgnoreCase("ItemContent")) {
						itemdata.put("ItemContent", xmlParser.nextText());
					} else if (tagName.equalsIgnoreCase("ItemScore")) {
						itemdata.put("ItemScore", xmlParser.nextText());
					} else if (tagName.equalsIgnoreCase("ItemFlag")) {
						itemdata.put("ItemFlag", xmlParser.nextText());
					}
				}
				@Override
				public void onTagEnd(String tagName, XmlPullParser xmlParser) throws Exception {
					if (tagName.equalsIgnoreCase("VyearScoreList")) {
						// The same map is added here. A new one is made only at the next start
						// tag.
						YearScoreData.add(itemdata);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return YearScoreData;
	}

}
