/*
 * Fetches the 项目监管评分标准 items. It posts the caller's name and value arrays to
 * GetProManageScoreItems. It parses the XML reply into ProManageScoreItemsEntity objects, one per
 * ProManageScoreItems element, filled from ItemNo, ItemType, ItemContent, ItemScore, ItemFlag,
 * Remark and VersionNumber. On any error the stack trace is printed, and the items parsed so far
 * are returned.
 */
package com.zallemex.api;

import com.zallemex.entity.ProManageScoreItemsEntity;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class ApiProManageScoreItems {

	/*
	 * 项目监管评分标准
	 */
	public final static String URL_ProManageScoreItems = "elaqsystemmanagerService.asmx/GetProManageScoreItems";
	
	public ArrayList<ProManageScoreItemsEntity> downloadProManageScoreItems(String[] param,String[] paramValue){
		final ArrayList<ProManageScoreItemsEntity> itemlist = new ArrayList<ProManageScoreItemsEntity>();
		try {
			String XmlStr = ApiBaseHttp.doPost(URL_ProManageScoreItems, param, paramValue);
			System.out.println(XmlStr);
			
			ApiBaseXml.parseXml(XmlStr, new ApiBaseXml.OnXmlCallback() {
				
				// Holds the item from the start tag that creates it to the end tag that stores it.
				ProManageScoreItemsEntity proManageScoreItems = null;
				
				@Override
				public void onTagStart(String tagName, XmlPullParser xmlParser)
						throws Exception {
					if (tagName.equalsIgnoreCase("ProManageScoreItems")) {
						proManageScoreItems = new ProManageScoreItemsEntity();
					}else if (tagName.equalsIgnoreCase("ItemNo")) {
						proManageScoreItems.setItemNo(xmlParser.nextText());
					}else if (tagName.equalsIgnoreCase("ItemType")) {
						proManageScoreItems.setItemType(xmlParser.nextText());
					}else if (tagName.equalsIgnoreCase("ItemContent")) {
						proManageScoreItems.setItemContent(xmlParser.nextText());
					}else if (tagName.equalsIgnoreCase("ItemScore")) {
						proManageScoreItems.setItemScore(xmlParser.nextText());
					}else if (tagName.equalsIgnoreCase("ItemFlag")) {
						proManageScoreItems.setItemFlag(xmlParser.nextText());
					}else if (tagName.equalsIgnoreCase("Remark")) {
						proManageScoreItems.setRemark(xmlParser.nextText());
					}else if (tagName.equalsIgnoreCase("VersionNumber")) {
						proManageScoreItems.setVersionNumber(xmlParser.nextText());
					}
				}
				
				@Override
				public void onTagEnd(String tagName, XmlPullParser xmlParser)
						throws Exception {
					// Matches on the tagName argument and adds the current item without a null
					// check, then clears it for the next element.
					if (tagName.equalsIgnoreCase("ProManageScoreItems")) {
						itemlist.add(proManageScoreItems);
						System.out.println("proManageScoreItem= "+proManageScoreItems);
						proManageScoreItems = null;
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return itemlist;
	}
}
