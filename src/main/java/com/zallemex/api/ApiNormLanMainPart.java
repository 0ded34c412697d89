/*
 * Downloads the NormLanMainPart list. The caller's param and paramValue are posted unchanged. The
 * XML reply is walked with ApiBaseXml callbacks that build one NormLanMainPartEntity per
 * NormLanMainPart element from its ID, NormMainName, VersionNumber and EnterpriseType children.
 * Any failure is printed, and the records finished so far are returned, so the result is never
 * null.
 */
package com.zallemex.api;

import com.zallemex.entity.NormLanMainPartEntity;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ApiNormLanMainPart {

	/*
	 * 设计专业API  DownLoadNormLanMainPart
	 */
    
	public final static String URL_NormLanMainPart = "elaqsystemmanagerService.asmx/DownLoadNormLanMainPart";
	
	public List<NormLanMainPartEntity> downloadNormLanMainPart(String[] param, String[] paramValue){
		//存
		final List<NormLanMainPartEntity> list = new ArrayList<NormLanMainPartEntity>();
		try {
		String strNormLanMainPart = ApiBaseHttp.doPost(URL_NormLanMainPart, param, paramValue);
		System.out.println(strNormLanMainPart);
		ApiBaseXml.parseXml(strNormLanMainPart, new ApiBaseXml.OnXmlCallback() {
			
		   // Record under construction. A child tag arriving before a NormLanMainPart start tag
		   // throws and stops parsing.
		   NormLanMainPartEntity normLanMainPartEntity = null;
		    
			@Override
			public void onTagStart(String tagName, XmlPullParser xmlParser)
					throws Exception {
				if (tagName.equalsIgnoreCase("NormLanMainPart")) {
					normLanMainPartEntity = new NormLanMainPartEntity();
				}else if (tagName.equalsIgnoreCase("ID")) {
					normLanMainPartEntity.setID(xmlParser.nextText());
				}else if (tagName.equalsIgnoreCase("NormMainName")) {
					normLanMainPartEntity.setNormMainName(xmlParser.nextText());
				}else if (tagName.equalsIgnoreCase("VersionNumber")) {
					normLanMainPartEntity.setVersionNumber(xmlParser.nextText());
				}else if (tagName.equalsIgnoreCase("EnterpriseType")) {
					normLanMainPartEntity.setEnterpriseType(xmlParser.nextText());
				}
			}
			@Override
			public void onTagEnd(String tagName, XmlPullParser xmlParser)
					throws Exception {
				// The null check keeps a stray or repeated end tag from adding an entity twice.
				if (xmlParser.getName().equalsIgnoreCase("NormLanMainPart") && normLanMainPartEntity != null) {
					// 数据解析完毕,保存到容器
					list.add(normLanMainPartEntity);
					normLanMainPartEntity = null;
				}
			}
		});
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	
}
