/*
 * Fetches enterprise project snapshots for a department. It posts the caller's first two
 * name/value pairs plus BelongsDepartments, then lets ApiBaseXml turn each ProjectEntSnapshot
 * element into an EnterpriseProjectEntity collected in a list.
 */
package com.zallemex.api;

import com.zallemex.entity.EnterpriseProjectEntity;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ApiEnterpriseProject {

	private static final String URL_EnterpriseProject = "elaqsystemmanagerService.asmx/DownloadEnterpriseProject";

	public List<EnterpriseProjectEntity> DownLoadEnterProject(String[] paramNames,
			String[] paramValues,String BelongsDepartments) {
         System.out.println("BelongsDepartments========"+BelongsDepartments);
			final List<EnterpriseProjectEntity> enterpriseProjectEntities = new ArrayList<EnterpriseProjectEntity>();
			String enterpriseProjects = null;
			try {
				enterpriseProjects = ApiBaseHttp.doPost(URL_EnterpriseProject,
						new String[] { paramNames[0], paramNames[1],"BelongsDepartments" },
						new String[] { paramValues[0], paramValues[1],BelongsDepartments });
				
				ApiBaseXml.parseXml(enterpriseProjects,
						new ApiBaseXml.OnXmlCallback() {
							// Snapshot being filled: created at each ProjectEntSnapshot start tag
							// and cleared once added to the list.
							EnterpriseProjectEntity enterpriseProjectEntity = null;

							@Override
							public void onTagStart(String tagName,
									XmlPullParser parser) throws Exception {
								// All tag names are compared case-insensitively, so "ID" also
								// matches "id" or "Id".
								if (tagName.equalsIgnoreCase("ProjectEntSnapshot")) {
									enterpriseProjectEntity = new EnterpriseProjectEntity();
								} else if (tagName.equalsIgnoreCase("ID")) {
									enterpriseProjectEntity.set_id(parser.nextText());
								}else if (tagName.equalsIgnoreCase("RecordNumber")) {
									enterpriseProjectEntity.setRecordNumber(parser.nextText());
								}else if (tagName.equalsIgnoreCase("EnterpriseName")) {
									enterpriseProjectEntity.setEnterpriseName(parser.nextText());
								}else if (tagName.equalsIgnoreCase("EnterpriseType")) {
									enterpriseProjectEntity.setEnterpriseType(parser.nextText());
								}else if (tagName.equalsIgnoreCase("OrganizationCode")) {
									enterpriseProjectEntity.setOrganizationCode(parser.nextText());
								}
							}

							@Override
							public void onTagEnd(String tagName,
									XmlPullParser parser) throws Exception {
								// Adding and then nulling the entity means each snapshot is added
								// at most once.
								if (parser.getName().equalsIgnoreCase("ProjectEntSnapshot") && enterpriseProjectEntity != null) {
									enterpriseProjectEntities
											.add(enterpriseProjectEntity);
									enterpriseProjectEntity = null;
								}
							}
						});
				System.out.println(enterpriseProjects);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Unlike dailyInspectDownload, this never returns null: the list is empty when the
			// request fails and partial when parsing stops midway.
			return enterpriseProjectEntities;
	}
}
