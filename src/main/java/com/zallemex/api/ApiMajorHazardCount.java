/*
 * Fetches hazard count records from the GetMajorHazardCount service method and returns them as
 * MajorHazardCount objects. The caller's parameter arrays are posted unchanged. A callback creates
 * an object at each MajorHazardCount start tag, fills four fields from its child elements, and
 * appends the object at the matching end tag.
 */
package com.zallemex.api;

import com.zallemex.entity.MajorHazardCount;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 获取各个危大工程的统计记录
 */
public class ApiMajorHazardCount {
	private static final String URL_MajorHazardCountEntity = "elaqsystemmanagerService.asmx/GetMajorHazardCount";
	
	public ArrayList<MajorHazardCount> getMajorHazardCount(String[] paramNames,
			String[] paramValues) {
		// Returned as filled up to any exception, so a failed request gives an empty list rather
		// than null.
		final ArrayList<MajorHazardCount> MajorHazardCountList = new ArrayList<MajorHazardCount>();
		
		try{
			// paramValues[0] is read inside the try, so an empty array ends the call with an empty
			// list.
			System.out.println(paramValues[0]);
			String MajorHazardCountstr = ApiBaseHttp.doPost(URL_MajorHazardCountEntity, paramNames, paramValues);

			ApiBaseXml.parseXml(MajorHazardCountstr, new ApiBaseXml.OnXmlCallback(){
				MajorHazardCount majorhazardcount = null;
				@Override
				public void onTagStart(String parserTag, XmlPullParser parser) throws Exception {
					// A field tag that arrives before any MajorHazardCount start finds a null
					// object and throws, which stops the parse.
					if (parserTag.equalsIgnoreCase("MajorHazardCount")) {
						majorhazardcount = new MajorHazardCount();

					} else if (parserTag.equalsIgnoreCase("DangerSourceContent")) {
						majorhazardcount.setDangerSourceContent(parser.nextText());
						
					} else if (parserTag.equalsIgnoreCase("DangerSourceUpdateStatus")) {
						majorhazardcount.setDangerSourceUpdateStatus(parser.nextText());
						
					} else if (parserTag.equalsIgnoreCase("DangerSourceUpdateDate")) {
						majorhazardcount.setDangerSourceUpdateDate(parser.nextText());
						
					} else if (parserTag.equalsIgnoreCase("Remark")) {
						majorhazardcount.setRemark(parser.nextText());	
					}
				}
				@Override
				public void onTagEnd(String parserTag, XmlPullParser parser) throws Exception {
					if (parser.getName().equalsIgnoreCase("MajorHazardCount")) {
						if (majorhazardcount != null) {
							MajorHazardCountList.add(majorhazardcount);
							System.out.println("majorhazardcount = "+majorhazardcount);
							majorhazardcount = null;
						}
					}
				}
			});
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("e==="+e);
		}
		return MajorHazardCountList;
	}
}
