/*
 * Downloads the NormLanPosition list by posting the caller's param and paramValue as given. The
 * XML reply is walked with ApiBaseXml callbacks that build one NormLanPositionEntity per
 * NormLanPosition element from its ID, MainPartID, NormPositionName and VersionNumber children.
 * Errors are printed, and the list built so far is returned. It is empty rather than null when
 * nothing was read.
 */
package com.zallemex.api;

import com.zallemex.entity.NormLanPositionEntity;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ApiNormLanPosition {

	/*
	 * 设计专业位置API  DownLoadNormLanPosition
	 */
    
	public final static String URL_DownLoadNormLanPosition = "elaqsystemmanagerService.asmx/DownLoadNormLanPosition";
	
	public List<NormLanPositionEntity> DownLoadNormLanPosition(String[] param, String[] paramValue){
		//存
		final List<NormLanPositionEntity> list = new ArrayList<NormLanPositionEntity>();
		try {
		String strNormLanPosition = ApiBaseHttp.doPost(URL_DownLoadNormLanPosition, param, paramValue);
		ApiBaseXml.parseXml(strNormLanPosition, new ApiBaseXml.OnXmlCallback() {
			
		   // Open record shared by both callbacks. A NormLanPosition start tag must create it
		   // before its children arrive.
		   NormLanPositionEntity normLanPositionEntity = null;
		    
			@Override
			public void onTagStart(String tagName, XmlPullParser xmlParser)
					throws Exception {
				if (tagName.equalsIgnoreCase("NormLanPosition")) {
					normLanPositionEntity = new NormLanPositionEntity();
				}else if (tagName.equalsIgnoreCase("ID")) {
					normLanPositionEntity.setID(xmlParser.nextText());
				}else if (tagName.equalsIgnoreCase("MainPartID")) {
					normLanPositionEntity.setMainPartID(xmlParser.nextText());
				}else if (tagName.equalsIgnoreCase("NormPositionName")) {
					normLanPositionEntity.setNormPositionName(xmlParser.nextText());
				}else if (tagName.equalsIgnoreCase("VersionNumber")) {
					normLanPositionEntity.setVersionNumber(xmlParser.nextText());
				}
			}
			@Override
			public void onTagEnd(String tagName, XmlPullParser xmlParser)
					throws Exception {
				// Adding and then clearing keeps each element to one list entry.
				if (xmlParser.getName().equalsIgnoreCase("NormLanPosition") && normLanPositionEntity != null) {
					// 数据解析完毕,保存到容器
					list.add(normLanPositionEntity);
					normLanPositionEntity = null;
				}
			}
		});
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
