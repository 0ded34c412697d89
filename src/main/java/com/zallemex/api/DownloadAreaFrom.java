/*
 * Posts the parameters to the area form search service and builds an AreaFormEntity for each
 * AreaForm element in the XML reply. Each field is filled from the child tag of the same name,
 * with case ignored. The callback holds the entity being built: the start tag creates it, the
 * child tags fill it, and the end tag adds it to the result and clears it. On any exception the
 * stack trace is printed and the entities parsed so far are returned.
 */
package com.zallemex.api;

import com.zallemex.entity.AreaFormEntity;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class DownloadAreaFrom {

	public static final String URL_DownloadAreaForm = "elaqsystemmanagerService.asmx/SearchAreaForm";

	public List<AreaFormEntity> downloadAreaForm(String[] paramNames, String[] paramValues) {
		// Final so that the anonymous callback below can add to it.
		final List<AreaFormEntity> AreaFormEntities = new ArrayList<AreaFormEntity>();

		try {
			String areaFormStr = ApiBaseHttp.doPost(URL_DownloadAreaForm, paramNames, paramValues);
			ApiBaseXml.parseXml(areaFormStr, new ApiBaseXml.OnXmlCallback() {
				AreaFormEntity areaFormEntity = null;
				@Override
				public void onTagStart(String tagName, XmlPullParser xmlParser) throws Exception {
					// A new AreaForm start replaces any entity that has not been closed yet. Child
					// tags that come before any AreaForm start find a null entity.
					if (tagName.equalsIgnoreCase("AreaForm")) {
						areaFormEntity = new AreaFormEntity();
					} else if (tagName.equalsIgnoreCase("ProvinceName")) {
						areaFormEntity.setProvinceName(xmlParser.nextText());
					} else if (tagName.equalsIgnoreCase("CityName")) {
						areaFormEntity.setCityName(xmlParser.nextText());
					} else if (tagName.equalsIgnoreCase("AreaName")) {
						areaFormEntity.setAreaName(xmlParser.nextText());
					} else if (tagName.equalsIgnoreCase("SupervisionDept")) {
						areaFormEntity.setSupervisionDept(xmlParser.nextText());
					} else if (tagName.equalsIgnoreCase("DepartmentNumber")) {
						areaFormEntity.setDepartmentNumber(xmlParser.nextText());
					} else if (tagName.equalsIgnoreCase("SignUpSerial")) {
						areaFormEntity.setSignUpSerial(xmlParser.nextText());
					} else if (tagName.equalsIgnoreCase("FormalSerial")) {
						areaFormEntity.setFormalSerial(xmlParser.nextText());
					} else if (tagName.equalsIgnoreCase("flag")) {
						areaFormEntity.setFlag(xmlParser.nextText());
					} else if (tagName.equalsIgnoreCase("Remark")) {
						areaFormEntity.setRemark(xmlParser.nextText());
					} else if (tagName.equalsIgnoreCase("BelongedTo")) {
						areaFormEntity.setBelongedTo(xmlParser.nextText());
					}
				}
				@Override
				public void onTagEnd(String tagName, XmlPullParser xmlParser) throws Exception {
					if (xmlParser.getName().equalsIgnoreCase("AreaForm")) {
						// The null check, together with the reset below, keeps an entity from
						// being added twice if two AreaForm end tags arrive with no start between
						// them.
						if (null != areaFormEntity) {
							AreaFormEntities.add(areaFormEntity);
							areaFormEntity = null;
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return AreaFormEntities;
	}

}
