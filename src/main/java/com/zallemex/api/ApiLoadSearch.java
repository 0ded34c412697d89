/*
 * Queries a web service for project overview records and maps the XML replies onto
 * ProjectOverviewEntity objects. Each method posts the caller's first two name/value pairs, plus
 * one or two search fields of its own, to a service method under URL_LoadSearch. It then passes
 * the reply to ApiBaseXml.parseXml with an anonymous callback that copies matching element text
 * into setters. Three methods fill and return a single entity, while loadPrjDatasByDW builds one
 * entity per record and returns a list. No state is kept between calls, and an exception leaves
 * the result as filled up to that point.
 */
package com.zallemex.api;

import com.zallemex.entity.ProjectOverviewEntity;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/*
 * 首页搜索获取项目datas
 */
public class ApiLoadSearch {

	/*
	 * 地图 首页 留言 检索结果
	 */
	public static final String URL_LoadSearch = "elaqsystemmanagerService.asmx/";
	/*
	 * 首页检索
	 */
	public ProjectOverviewEntity LoadSearchByRecordNumber(String[] paramNames,
			String[] paramValues,String RecordNumber) {
		// Created before the try so that an object is returned even when the request, the parse or
		// the parameter arrays fail; in that case it holds only the fields set so far.
		final ProjectOverviewEntity projectOverviewEntity = new ProjectOverviewEntity();
		// Appended to URL_LoadSearch, this gives the service path
		// elaqsystemmanagerService.asmx/LoadSearch.
		String methNameString="LoadSearch";
		try {
			// Only elements 0 and 1 of paramNames and paramValues are sent, and the third pair is
			// fixed as RecordNumber with the searched value. Arrays shorter than two throw inside
			// the try, so the method returns an empty entity.
			String resResult = ApiBaseHttp.doPost(URL_LoadSearch+methNameString, new String[]{
					paramNames[0],paramNames[1],"RecordNumber"
			}, new String[]{
					paramValues[0],paramValues[1],RecordNumber
			});
			System.out.println(resResult+"24");
			// parseXml returns nothing, so the callback's only output is the shared
			// projectOverviewEntity it writes into.
			ApiBaseXml.parseXml(resResult, new ApiBaseXml.OnXmlCallback() {

				@Override
				public void onTagStart(String parserTag, XmlPullParser parser)
						throws Exception {
					// The ProjectOverview wrapper tag is passed over because this method keeps a
					// single entity. If the reply holds several records, each later field value
					// overwrites the earlier one, so the entity ends with the last value seen for
					// each field.
					if (!parserTag.equalsIgnoreCase("ProjectOverview")) {
						if (parserTag.equalsIgnoreCase("ProjectCategory")) {
							// nextText reads the element's text and leaves the parser on its end
							// tag. An element with child elements makes it throw, which ends the
							// parse through the outer catch.
							projectOverviewEntity.setProjectCategory(parser
									.nextText());

						} else if (parserTag.equalsIgnoreCase("ProjectHierarchy")) {
							projectOverviewEntity.setProjectHierarchy(parser
									.nextText());

						} else if (parserTag.equalsIgnoreCase("BelongsDepartments")) {
							projectOverviewEntity.setBelongsDepartments(parser
									.nextText());

						} else if (parserTag.equalsIgnoreCase("RecordNumber")) {
							projectOverviewEntity.setRecordNumber(parser
									.nextText());

						} else if (parserTag.equalsIgnoreCase("LatitudeCoordinate")) {
							projectOverviewEntity.setLatitudeCoordinate(parser
									.nextText());

						} else if (parserTag.equalsIgnoreCase("LongitudeCoordinate")) {
							projectOverviewEntity.setLongitudeCoordinate(parser
									.nextText());

						} else if (parserTag.equalsIgnoreCase("ProjectAcreage")) {
							projectOverviewEntity.setProjectAcreage(parser
									.nextText());

						} else if (parserTag.equalsIgnoreCase("ProjectAddress")) {
							projectOverviewEntity.setProjectAddress(parser
									.nextText());

						} else if (parserTag.equalsIgnoreCase("ProjectArea")) {
							projectOverviewEntity.setProjectArea(parser
									.nextText());

						} else if (parserTag.equalsIgnoreCase("ProjectName")) {
							projectOverviewEntity.setProjectName(parser
									.nextText());

						} else if (parserTag.equalsIgnoreCase("ProjectPrice")) {
							projectOverviewEntity.setProjectPrice(parser
									.nextText());

						}
						else if (parserTag.equalsIgnoreCase("BelongedTo")) {
							// BelongedTo is read only by this search; the address and name
							// searches leave that field unset.
							projectOverviewEntity.setBelongedTo(parser
									.nextText());

						}
					}

				}

				@Override
				public void onTagEnd(String parserTag, XmlPullParser parser)
						throws Exception {

				}
			});

		} catch (Exception e) {
			System.out.println(79);
		}
		return projectOverviewEntity;
	}
	/*
	 * 地图检索
	 */
	public ProjectOverviewEntity LoadSearchByProjectByAddress(String[] paramNames,
			String[] paramValues,String ProjectAddress) {
		// The flow is the same as in LoadSearchByRecordNumber. It posts to
		// elaqsystemmanagerService.asmx/DataSearch with ProjectAddress as the third name, and on
		// failure it prints the stack trace and returns the partial entity.
		final ProjectOverviewEntity projectOverviewEntity = new ProjectOverviewEntity();
		String methNameString="DataSearch";
		try {
			String resResult = ApiBaseHttp.doPost(URL_LoadSearch+methNameString, new String[]{
					paramNames[0],paramNames[1],"ProjectAddress"
			}, new String[]{
					paramValues[0],paramValues[1],ProjectAddress
			});
			
			ApiBaseXml.parseXml(resResult, new ApiBaseXml.OnXmlCallback() {

				@Override
				public void onTagStart(String parserTag, XmlPullParser parser)
						throws Exception {
					// Maps eleven fields, which is the record-number set without BelongedTo; later
					// records overwrite earlier values here too.
					if (!parserTag.equalsIgnoreCase("ProjectOverview")) {
						if (parserTag.equalsIgnoreCase("ProjectCategory")) {
							projectOverviewEntity.setProjectCategory(parser
									.nextText());

						} else if (parserTag.equalsIgnoreCase("ProjectHierarchy")) {
							projectOverviewEntity.setProjectHierarchy(parser
									.nextText());

						} else if (parserTag.equalsIgnoreCase("BelongsDepartments")) {
							projectOverviewEntity.setBelongsDepartments(parser
									.nextText());

						} else if (parserTag.equalsIgnoreCase("RecordNumber")) {
							projectOverviewEntity.setRecordNumber(parser
									.nextText());

						} else if (parserTag.equalsIgnoreCase("LatitudeCoordinate")) {
							projectOverviewEntity.setLatitudeCoordinate(parser
									.nextText());

						} else if (parserTag.equalsIgnoreCase("LongitudeCoordinate")) {
							projectOverviewEntity.setLongitudeCoordinate(parser
									.nextText());

						} else if (parserTag.equalsIgnoreCase("ProjectAcreage")) {
							projectOverviewEntity.setProjectAcreage(parser
									.nextText());

						} else if (parserTag.equalsIgnoreCase("ProjectAddress")) {
							projectOverviewEntity.setProjectAddress(parser
									.nextText());

						} else if (parserTag.equalsIgnoreCase("ProjectArea")) {
							projectOverviewEntity.setProjectArea(parser
									.nextText());

						} else if (parserTag.equalsIgnoreCase("ProjectName")) {
							projectOverviewEntity.setProjectName(parser
									.nextText());

						} else if (parserTag.equalsIgnoreCase("ProjectPrice")) {
							projectOverviewEntity.setProjectPrice(parser
									.nextText());

						}
					}

				}

				@Override
				public void onTagEnd(String parserTag, XmlPullParser parser)
						throws Exception {

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return projectOverviewEntity;
	}
	
	/*
	 * 通行检索
	 */
	public ProjectOverviewEntity LoadSearchByProjectName(String[] paramNames,
			String[] paramValues,String ProjectName) {
		// Posts to elaqsystemmanagerService.asmx/Search with ProjectName as the third name.
		// Exceptions here are swallowed without output, so the caller cannot tell a failed call
		// from an empty reply.
		final ProjectOverviewEntity projectOverviewEntity = new ProjectOverviewEntity();
		String methNameString="Search";
		try {
			String resResult = ApiBaseHttp.doPost(URL_LoadSearch+methNameString, new String[]{
					paramNames[0],paramNames[1],"ProjectName"
			}, new String[]{
					paramValues[0],paramValues[1],ProjectName
			});
			ApiBaseXml.parseXml(resResult, new ApiBaseXml.OnXmlCallback() {

				@Override
				public void onTagStart(String parserTag, XmlPullParser parser)
						throws Exception {
					if (!parserTag.equalsIgnoreCase("ProjectOverview")) {
						if (parserTag.equalsIgnoreCase("ProjectCategory")) {
							projectOverviewEntity.setProjectCategory(parser
									.nextText());

						} else if (parserTag.equalsIgnoreCase("ProjectHierarchy")) {
							projectOverviewEntity.setProjectHierarchy(parser
									.nextText());

						} else if (parserTag.equalsIgnoreCase("BelongsDepartments")) {
							projectOverviewEntity.setBelongsDepartments(parser
									.nextText());

						} else if (parserTag.equalsIgnoreCase("RecordNumber")) {
							projectOverviewEntity.setRecordNumber(parser
									.nextText());

						} else if (parserTag.equalsIgnoreCase("LatitudeCoordinate")) {
							projectOverviewEntity.setLatitudeCoordinate(parser
									.nextText());

						} else if (parserTag.equalsIgnoreCase("LongitudeCoordinate")) {
							projectOverviewEntity.setLongitudeCoordinate(parser
									.nextText());

						} else if (parserTag.equalsIgnoreCase("ProjectAcreage")) {
							projectOverviewEntity.setProjectAcreage(parser
									.nextText());

						} else if (parserTag.equalsIgnoreCase("ProjectAddress")) {
							projectOverviewEntity.setProjectAddress(parser
									.nextText());

						} else if (parserTag.equalsIgnoreCase("ProjectArea")) {
							projectOverviewEntity.setProjectArea(parser
									.nextText());

						} else if (parserTag.equalsIgnoreCase("ProjectName")) {
							projectOverviewEntity.setProjectName(parser
									.nextText());

						} else if (parserTag.equalsIgnoreCase("ProjectPrice")) {
							projectOverviewEntity.setProjectPrice(parser
									.nextText());

						}
					}

				}

				@Override
				public void onTagEnd(String parserTag, XmlPullParser parser)
						throws Exception {

				}
			});

		} catch (Exception e) {
		}
		return projectOverviewEntity;
	}
	
	
	
	
	
	//--------------按单位搜索====================
	/*
	 * 下载项目列表
	 */
	public List<ProjectOverviewEntity> loadPrjDatasByDW(String[] paramNames,
			String[] paramValues, String EntName, String EntType) {
		// Collects one entity per record and is returned even when empty or when an exception
		// stopped the parse part way.
		final List<ProjectOverviewEntity> projectOverviewEntities = new ArrayList<ProjectOverviewEntity>();
		String menthNameString="DownLoadUnit";
		try {
			// Sends four pairs to elaqsystemmanagerService.asmx/DownLoadUnit: the caller's first
			// two, then EntName and EntType.
			String resResult = ApiBaseHttp.doPost(URL_LoadSearch+menthNameString, new String[]{
					paramNames[0],paramNames[1],"EntName","EntType"
			}, new String[]{
					paramValues[0],paramValues[1],EntName,EntType
			});
			ApiBaseXml.parseXml(resResult, new ApiBaseXml.OnXmlCallback() {
				// The record being filled. It is non-null only between a VParBldUtEntProjProOve
				// start tag and its end tag.
				ProjectOverviewEntity projectOverviewEntity=null;

				@Override
				public void onTagStart(String parserTag, XmlPullParser parser)
						throws Exception {
					// Each wrapper start begins a fresh entity, and field tags depend on this
					// happening first. Before any wrapper the entity is null, so a field tag
					// throws and the parse ends with the records already collected.
					if (parserTag.equalsIgnoreCase("VParBldUtEntProjProOve")) {
						projectOverviewEntity = new ProjectOverviewEntity();

					} else if (parserTag.equalsIgnoreCase("ProjectCategory")) {
						projectOverviewEntity.setProjectCategory(parser
								.nextText());

					} else if (parserTag.equalsIgnoreCase("ProjectHierarchy")) {
						projectOverviewEntity.setProjectHierarchy(parser
								.nextText());

					} else if (parserTag.equalsIgnoreCase("BelongsDepartments")) {
						projectOverviewEntity.setBelongsDepartments(parser
								.nextText());

					} else if (parserTag.equalsIgnoreCase("RecordNumber")) {
						projectOverviewEntity.setRecordNumber(parser
								.nextText());

					} else if (parserTag.equalsIgnoreCase("LatitudeCoordinate")) {
						projectOverviewEntity.setLatitudeCoordinate(parser
								.nextText());

					} else if (parserTag.equalsIgnoreCase("LongitudeCoordinate")) {
						projectOverviewEntity.setLongitudeCoordinate(parser
								.nextText());

					} else if (parserTag.equalsIgnoreCase("ProjectAcreage")) {
						projectOverviewEntity.setProjectAcreage(parser
								.nextText());

					} else if (parserTag.equalsIgnoreCase("ProjectAddress")) {
						projectOverviewEntity.setProjectAddress(parser
								.nextText());

					} else if (parserTag.equalsIgnoreCase("ProjectArea")) {
						projectOverviewEntity.setProjectArea(parser.nextText());

					} else if (parserTag.equalsIgnoreCase("ProjectName")) {
						projectOverviewEntity.setProjectName(parser.nextText());

					} else if (parserTag.equalsIgnoreCase("ProjectPrice")) {
						projectOverviewEntity.setProjectPrice(parser.nextText());

					}
				}

				@Override
				public void onTagEnd(String parserTag, XmlPullParser parser)
						throws Exception {
					// The end of a wrapper adds the entity and then clears it, so a repeated end
					// tag adds nothing. For example, a reply with three wrapper elements yields a
					// list of three.
					if (parser.getName().equalsIgnoreCase(
							"VParBldUtEntProjProOve")) {
						if (projectOverviewEntity != null) {
							projectOverviewEntities.add(projectOverviewEntity);
							projectOverviewEntity = null;
						}
					}
				}
			});

		} catch (Exception e) {
		}
		return projectOverviewEntities;
	}
}
