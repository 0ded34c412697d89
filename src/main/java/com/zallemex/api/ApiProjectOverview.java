/*
 * Wraps a set of web methods on one ASMX service. Each public method posts the caller's parameter
 * name and value arrays through ApiBaseHttp.doPost to one of the path constants below, then turns
 * the XML reply into Java values. Scalar replies are read in one of two ways: a regular expression
 * over the raw text, or an ApiBaseXml callback that keeps the text of one element. List replies
 * are walked by an ApiBaseXml.OnXmlCallback that opens a record (an entity or a HashMap) on a
 * record tag, fills it from child tags, and appends it when that tag closes. Methods differ on
 * failure: some print the exception and return what they have, others print it and rethrow a new
 * exception carrying only the message.
 */
package com.zallemex.api;

import com.zallemex.entity.CollectEntity;
import com.zallemex.entity.ProjectItem;
import com.zallemex.entity.ProjectOverView;
import com.zallemex.entity.ProjectOverviewEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

/**
 * Has no instance fields, so one instance can serve any number of calls and no call depends on an
 * earlier one. Every method waits for doPost to return its reply text before parsing, so each call
 * takes at least as long as one round trip.
 */
public class ApiProjectOverview {

	/**
	 * Each constant is a path relative to the service. It is passed as the first argument to
	 * ApiBaseHttp.doPost, and the segment after the slash names the web method. The parser paired
	 * with each constant expects that method's particular XML element names, so renaming a
	 * constant's target also means changing its parser.
	 */
	private static final String URL_ProjectOverviewEntity = "elaqsystemmanagerService.asmx/DownLoadProjectOverview";// 工程项目概况

	private static final String URL_ProjectOverview = "elaqsystemmanagerService.asmx/projectUpdate";// 工程项目概况

	private static final String URL_ProjectItem = "elaqsystemmanagerService.asmx/singlePrjDtl";// 返回项目单独信息

	private static final String URL_ProjectEnt = "elaqsystemmanagerService.asmx/getProjectEntRlt";// 工程项目企业信息

	private static final String URL_ApiTime = "elaqsystemmanagerService.asmx/getProjectLastUpdateTime";// 获取工程项目最后更新时间

	private static final String URL_getPrower = "elaqsystemmanagerService.asmx/pjtBltPsn";// 判断比例尺权利

	private static final String URL_getIsBillinged = "elaqsystemmanagerService.asmx/ifEntInspect";// 工程巡查中检测是否已经计费

	private static final String URL_collectMain = "elaqsystemmanagerService.asmx/collectMain";// 汇总打印获取主页数据

	private static final String URL_manuCollectNumber = "elaqsystemmanagerService.asmx/manuCollectNumber";// 判断打印汇总表格是否超出最大限制

	private static final String URL_getDetailByTzsno = "elaqsystemmanagerService.asmx/getDetailByTzsno";// 汇总打印从第二个到最后的界面

	private static final String URL_genWordDocByTzsno = "elaqsystemmanagerService.asmx/genWordDocByTzsno";// 生成word

	private static final String URL_historyOfDialyInspect = "elaqsystemmanagerService.asmx/historyOfDialyInspect";// 日常巡查历史记录

	private static final String URL_getNormInspectByCheckFormNumber = "elaqsystemmanagerService.asmx/getNormInspectByCheckFormNumber";// 投诉举报发送的处理指令

	private static final String URL_ifSave4NorLanInspection = "elaqsystemmanagerService.asmx/ifSave4NorLanInspection";// 判断处理指令保存的方式

	private static final String URL_getPersonInfo = "elaqsystemmanagerService.asmx/getPersonInfo";// 从二维码扫描中获取人员信息

	private static final String URL_NorTzsNoISNULL = "elaqsystemmanagerService.asmx/NorTzsNoISNULL";// 下载离线后（多个规范处理指令编号未发送）

	private static final String URL_RemoveSingleNorLan = "elaqsystemmanagerService.asmx/RemoveSingleNorLan";// 删除单个待发送的

	private static final String URL_project4Search = "elaqsystemmanagerService.asmx/project4Search";// 获取工程项目数据根据搜索条件

	private static final String URL_GetEntpriseAndPerson = "elaqsystemmanagerService.asmx/GetEntpriseAndPerson";// 通过工程项目名称获取建设单位与联系方式

	private static final String URL_AddtoSnapshot = "elaqsystemmanagerService.asmx/AddtoSnapshot";// 用于企业信息保存在企业快照的扫描人员的情况

	private static final String URL_Info4Score = "elaqsystemmanagerService.asmx/Info4Score";// 获取项目评分的表格中，有建设、监理、施工的信息

	private static final String URL_AreaForm = "elaqsystemmanagerService.asmx/SearchAreaForm";// 通过工程项目获取省市区
	private static final String URL_GetTimeAndTotalScore = "elaqsystemmanagerService.asmx/GetTimeAndTotalScore";// 根据扫描的工程项目，获取相应的日期集合(评分集合)
	private static final String URL_GetItemContentAndScore = "elaqsystemmanagerService.asmx/GetItemContentAndScore";// 根据扫描的工程项目，获取相应的日期集合中指定日期的评分项
	private static final String URL_AddtoPersonSnapshotID = "elaqsystemmanagerService.asmx/AddtoPersonSnapshotID";// 用于通过扫描人员的二维码获取的人员信息到评分人员的快照中
	private static final String URL_GetImgURLByCheckFormNumber = "elaqsystemmanagerService.asmx/GetImgURLByCheckFormNumber";// 日常巡查通过检查整改编号获取相对应的图片连接

	/**
	 * 获取工程项目概况
	 * 
	 * @param names
	 * @param values
	 * @return
	 */
	public List<ProjectOverviewEntity> DownLoadProjectOverview(String[] names,
			String[] values) {
		// Final so the anonymous callback below can append to it. It is returned even when parsing
		// stops partway, so callers may receive a partial or empty list with no sign that anything
		// failed.
		final List<ProjectOverviewEntity> projectOverviewEntities = new ArrayList<ProjectOverviewEntity>();
		try {
			// The name and value arrays are forwarded unchanged; this method never checks their
			// lengths or that they match.
			String strProjectOverViewString = ApiBaseHttp.doPost(
					URL_ProjectOverviewEntity, names, values);

			ApiBaseXml.parseXml(strProjectOverViewString,
					new ApiBaseXml.OnXmlCallback() {
						// Holds the record being built and is null between records. A new
						// ProjectOverview start tag replaces it, so a record whose end tag never
						// arrives is silently dropped.
						ProjectOverviewEntity projectOverviewEntity = null;

						@Override
						public void onTagStart(String tag, XmlPullParser xmlParser)
								throws Exception {
							// Tags are compared ignoring case. If a child tag arrives while no
							// record is open, the setter call on null throws NullPointerException
							// and ends the whole parse. Here the outer catch swallows it and the
							// records completed so far are returned.
							if (tag.equalsIgnoreCase("ProjectOverview")) {
								projectOverviewEntity = new ProjectOverviewEntity();
							} else if (tag.equalsIgnoreCase("ProjectCategory")) {
								projectOverviewEntity
										.setProjectCategory(xmlParser
												.nextText());
							} else if (tag
									.equalsIgnoreCase("ProjectHierarchy")) {
								projectOverviewEntity
										.setProjectHierarchy(xmlParser
												.nextText());
							} else if (tag
									.equalsIgnoreCase("BelongsDepartments")) {
								projectOverviewEntity
										.setBelongsDepartments(xmlParser
												.nextText());
							} else if (tag.equalsIgnoreCase("RecordNumber")) {
								projectOverviewEntity
										.setRecordNumber(xmlParser.nextText());
							} else if (tag
									.equalsIgnoreCase("LatitudeCoordinate")) {
								projectOverviewEntity
										.setLatitudeCoordinate(xmlParser
												.nextText());
							} else if (tag
									.equalsIgnoreCase("LongitudeCoordinate")) {
								projectOverviewEntity
										.setLongitudeCoordinate(xmlParser
												.nextText());
							} else if (tag.equalsIgnoreCase("ProjectAcreage")) {
								projectOverviewEntity
										.setProjectAcreage(xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("ProjectAddress")) {
								projectOverviewEntity
										.setProjectAddress(xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("ProjectArea")) {
								projectOverviewEntity
										.setProjectArea(xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("ProjectName")) {
								projectOverviewEntity
										.setProjectName(xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("ProjectPrice")) {
								projectOverviewEntity
										.setProjectPrice(xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("ProManagerName")) {
								// The ProManagerName element is stored through setProManager, so
								// this setter's name does not follow the tag name the way the
								// others do.
								projectOverviewEntity.setProManager(xmlParser
										.nextText());
							} else if (tag.equalsIgnoreCase("ProManagerCardID")) {
								projectOverviewEntity
										.setProManagerCardID(xmlParser
												.nextText());
							} else if (tag.equalsIgnoreCase("ProGenUnit")) {
								projectOverviewEntity
										.setProGenUnit(xmlParser.nextText());
							}
						}

						// Recognises the record end from the parser's current element name, not
						// from the tag argument. The null check stops a stray closing tag from
						// appending a null entry.
						@Override
						public void onTagEnd(String tag, XmlPullParser xmlParser)
								throws Exception {
							if (xmlParser.getName().equalsIgnoreCase(
									"ProjectOverview")
									&& projectOverviewEntity != null) {
								// Appending and then clearing means each record is added exactly
								// once. Any child tag that appears after this close and before the
								// next open will hit the null case described above.
								projectOverviewEntities.add(projectOverviewEntity);
								projectOverviewEntity = null;
							}
						}
					});
		} catch (Exception ex) {
			// Every failure, from the request or from parsing, ends here and is only printed. The
			// method then returns the list as it stands.
			ex.printStackTrace();
		}
		return projectOverviewEntities;
	}

	/**
	 * 获取周边工程项目概况
	 * 
	 * @param names
	 * @param values
	 * @return
	 * @throws Exception
	 */
	public List<ProjectOverView> New_DownLoadProjectOverview(String[] names,
			String[] values) throws Exception {
		// Unlike DownLoadProjectOverview, this method rethrows failures. The caller therefore gets
		// either the complete list or an Exception, never a silently truncated list.
		final List<ProjectOverView> projectOverviewEntities = new ArrayList<ProjectOverView>();
		try {
			String strProjectOverViewString = ApiBaseHttp.doPost(
					URL_ProjectOverview, names, values);
			// Reads values[0] and values[1], so values needs at least two elements. A shorter
			// array throws ArrayIndexOutOfBoundsException here, after the request has already been
			// sent, and the caller sees it as the rethrown Exception.
			System.out.println("p[0] = "+values[0]+"---"+values[1]);
			System.out.println("strProjectOverViewString = "+strProjectOverViewString);
			ApiBaseXml.parseXml(strProjectOverViewString,
					new ApiBaseXml.OnXmlCallback() {
						ProjectOverView projectOverviewEntity = null;

						@Override
						public void onTagStart(String tag, XmlPullParser xmlParser)
								throws Exception {
							// Records are simpleProject elements. Their tRd, lot, lat, dangerFlag
							// and Rd children are copied as raw strings; no numeric or coordinate
							// parsing happens here.
							if (tag.equalsIgnoreCase("simpleProject")) {
								projectOverviewEntity = new ProjectOverView();
							} else if (tag.equalsIgnoreCase("tRd")) {
								projectOverviewEntity
										.settRd(xmlParser.nextText());

							} else if (tag.equalsIgnoreCase("lot")) {
								projectOverviewEntity.setLot(xmlParser
										.nextText());

							} else if (tag.equalsIgnoreCase("lat")) {
								projectOverviewEntity.setLat(xmlParser
										.nextText());

							} else if (tag.equalsIgnoreCase("dangerFlag")) {
								projectOverviewEntity
										.setDangerFlag(xmlParser.nextText());

							} else if (tag.equalsIgnoreCase("Rd")) {
								projectOverviewEntity
										.setRd(xmlParser.nextText());

							}
						}

						@Override
						public void onTagEnd(String tag, XmlPullParser xmlParser)
								throws Exception {
							// Same close handling as the other list parsers: append only when a
							// record is open, then clear it so the next simpleProject starts
							// fresh.
							if (xmlParser.getName().equalsIgnoreCase(
									"simpleProject")
									&& projectOverviewEntity != null) {
								projectOverviewEntities
										.add(projectOverviewEntity);
								projectOverviewEntity = null;
							}
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
			// The new Exception carries only the original message, so the original type and stack
			// trace reach the caller only through the printout on the line above. If the original
			// message was null, the new one is null as well.
			throw new Exception(ex.getMessage());
		}
		return projectOverviewEntities;
	}

	/**
	 * 获取工程项目单独信息
	 * 
	 * @param names
	 * @param values
	 * @return
	 * @throws Exception
	 */
	public List<ProjectItem> ProjectItem(String[] names, String[] values)
			throws Exception {
		// Uses the same ProjectOverview record tag as DownLoadProjectOverview but reads a
		// different field set. It adds LastEditTime and leaves out the department, manager and
		// unit tags, and it writes values straight into public fields of ProjectItem rather than
		// through setters.
		final List<ProjectItem> projectOverviewEntities = new ArrayList<ProjectItem>();
		try {
			String strProjectOverViewString = ApiBaseHttp.doPost(URL_ProjectItem,
					names, values);
			// Prints the full reply text. A child tag outside a ProjectOverview record raises
			// NullPointerException, which the catch below rethrows as a plain Exception.
			System.out.println("strProjectOverViewString = "+strProjectOverViewString);
			ApiBaseXml.parseXml(strProjectOverViewString,
					new ApiBaseXml.OnXmlCallback() {
						ProjectItem projectOverviewEntity = null;

						@Override
						public void onTagStart(String tag, XmlPullParser xmlParser)
								throws Exception {
							if (tag.equalsIgnoreCase("ProjectOverview")) {
								projectOverviewEntity = new ProjectItem();
							} else if (tag.equalsIgnoreCase("RecordNumber")) {
								projectOverviewEntity.RecordNumber = xmlParser
										.nextText();
							} else if (tag.equalsIgnoreCase("ProjectName")) {
								projectOverviewEntity.ProjectName = xmlParser
										.nextText();
							} else if (tag.equalsIgnoreCase("ProjectAddress")) {
								projectOverviewEntity.ProjectAddress = xmlParser
										.nextText();
							} else if (tag.equalsIgnoreCase("ProjectCategory")) {
								projectOverviewEntity.ProjectCategory = xmlParser
										.nextText();
							} else if (tag.equalsIgnoreCase("ProjectArea")) {
								projectOverviewEntity.ProjectArea = xmlParser
										.nextText();
							} else if (tag
									.equalsIgnoreCase("LongitudeCoordinate")) {
								projectOverviewEntity.LongitudeCoordinate = xmlParser
										.nextText();
							} else if (tag
									.equalsIgnoreCase("LatitudeCoordinate")) {
								projectOverviewEntity.LatitudeCoordinate = xmlParser
										.nextText();
							} else if (tag.equalsIgnoreCase("ProjectAcreage")) {
								projectOverviewEntity.ProjectAcreage = xmlParser
										.nextText();
							} else if (tag.equalsIgnoreCase("ProjectPrice")) {
								projectOverviewEntity.ProjectPrice = xmlParser
										.nextText();
							} else if (tag.equalsIgnoreCase("ProjectHierarchy")) {
								projectOverviewEntity.ProjectHierarchy = xmlParser
										.nextText();
							}else if (tag
									.equalsIgnoreCase("LastEditTime")) {
								// LastEditTime is kept as the raw reply text; no date parsing is
								// attempted.
								projectOverviewEntity.LastEditTime = xmlParser
										.nextText();
							}
						}

						@Override
						public void onTagEnd(String tag, XmlPullParser xmlParser)
								throws Exception {
							if (xmlParser.getName().equalsIgnoreCase(
									"ProjectOverview")
									&& projectOverviewEntity != null) {
								projectOverviewEntities
										.add(projectOverviewEntity);
								projectOverviewEntity = null;
							}
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception(ex.getMessage());
		}
		return projectOverviewEntities;
	}

	/**
	 * 获取工程项目最后更新时间
	 * 
	 * @param names
	 * @param values
	 * @return
	 * @throws Exception
	 */
	public String ApiTime(String[] names, String[] values) throws Exception {
		// Starts as the empty string and is returned as is when the reply does not match the
		// pattern. An empty result therefore means nothing was found, not that an error occurred.
		String returnStr = "";
		try {
			String timeStr = ApiBaseHttp.doPost(URL_ApiTime, names, values);
			System.out.println("timeStr ======= " + timeStr);
			// The pattern finds the shortest run of characters on one line between a '>' and the
			// next '</string>'. For the one-line reply <string xmlns="ns">abc</string>, the first
			// '>' closes the opening tag and group(1) is abc. Because '.' does not match line
			// breaks, a '>' on an earlier line cannot start a match that runs into the value's
			// line. An empty <string></string> or <string/> gives no match, because '.+?' needs at
			// least one character.
			String regex = ">(.+?)</string>";
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(timeStr);
			// Only the first match is used; any later string elements in the reply are ignored.
			if (matcher.find()) {
				returnStr = matcher.group(1);
				System.out.println("returnStr ======= " + returnStr);
			}
		} catch (NullPointerException ex) {
			ex.printStackTrace();
			throw new NullPointerException(ex.getMessage());
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception(ex.getMessage());
		}
		return returnStr;
	}

	/**
	 * 获取工程项目企业信息
	 * 
	 * @param names
	 * @param values
	 * @return
	 * @throws Exception
	 */
	public ArrayList<HashMap<String, String>> projectEnt(String[] names,
			String[] values) throws Exception {
		// Each ProjectEntSnapshot element becomes one HashMap keyed by the exact tag names below.
		// A map holds only the keys whose tags appeared in that record, so readers must allow for
		// missing keys. A child tag repeated within one record overwrites the earlier value.
		final ArrayList<HashMap<String, String>> projectEntDate = new ArrayList<HashMap<String, String>>();
		try {
			String projectEntDateString = ApiBaseHttp.doPost(URL_ProjectEnt, names,
					values);
			ApiBaseXml.parseXml(projectEntDateString,
					new ApiBaseXml.OnXmlCallback() {
						// Unlike the other parsers, this field has no explicit null start. Java's
						// default of null gives the same behaviour: a child tag before any
						// ProjectEntSnapshot throws, and the catch rethrows it.
						HashMap<String, String> entSnapshotItem;

						@Override
						public void onTagStart(String tag, XmlPullParser xmlParser)
								throws Exception {
							if (tag.equalsIgnoreCase("ProjectEntSnapshot")) {
								entSnapshotItem = new HashMap<String, String>();
							} else if (tag.equalsIgnoreCase("RecordNumber")) {
								entSnapshotItem.put("RecordNumber",
										xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("ProjectName")) {
								entSnapshotItem.put("ProjectName",
										xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("EnterpriseName")) {
								entSnapshotItem.put("EnterpriseName",
										xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("EnterpriseType")) {
								entSnapshotItem.put("EnterpriseType",
										xmlParser.nextText());
							} else if (tag
									.equalsIgnoreCase("OrganizationCode")) {
								entSnapshotItem.put("OrganizationCode",
										xmlParser.nextText());
							}
						}

						@Override
						public void onTagEnd(String tag, XmlPullParser xmlParser)
								throws Exception {
							if (xmlParser.getName().equalsIgnoreCase(
									"ProjectEntSnapshot")
									&& entSnapshotItem != null) {
								projectEntDate.add(entSnapshotItem);
								entSnapshotItem = null;
							}
						}
					});

		} catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception(ex.getMessage());
		}
		return projectEntDate;
	}

	/**
	 * 判断比例尺权利
	 * 
	 * @param names
	 * @param values
	 * @return
	 */
	public String getPrower(String[] names, String[] values) {
		// Extracts the value with the same regular expression as ApiTime, but swallows every
		// failure, including a null reply. The caller therefore gets the empty string both for a
		// real empty answer and for an error, and cannot tell them apart.
		String returnStr = "";
		try {
			String timeStr = ApiBaseHttp.doPost(URL_getPrower, names, values);
			System.out.println("timeStr ======= " + timeStr);
			String regex = ">(.+?)</string>";
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(timeStr);
			if (matcher.find()) {
				returnStr = matcher.group(1);
				System.out.println("returnStr ======= " + returnStr);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return returnStr;
	}

	// 工程巡查中检测是否已经计费
	public String getIsBillinged(String[] paramNames, String[] paramValues)
			throws Exception {
		// Same single-value extraction as ApiTime, with failures rethrown. There is no separate
		// NullPointerException branch, so a null reply reaches the caller as a plain Exception
		// rather than as NullPointerException.
		String returnStr = "";
		try {
			String timeStr = ApiBaseHttp.doPost(URL_getIsBillinged, paramNames,
					paramValues);
			System.out.println("timeStr ======= " + timeStr);
			String regex = ">(.+?)</string>";
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(timeStr);
			if (matcher.find()) {
				returnStr = matcher.group(1);
				System.out.println("returnStr ======= " + returnStr);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception(ex.getMessage());
		}
		return returnStr;
	}

	/**
	 * 汇总打印主页
	 * 
	 * @param names
	 * @param values
	 * @return
	 */
	public List<CollectEntity> collect(String[] names, String[] values) {
		// Records are V_summaryPrint elements mapped onto public CollectEntity fields. Failures
		// are printed and a possibly partial list is returned instead of being thrown.
		final List<CollectEntity> CollectEntities = new ArrayList<CollectEntity>();
		try {
			final String strProjectOverViewString = ApiBaseHttp.doPost(
					URL_collectMain, names, values);
			// Reads values[0] and values[1]. A shorter array throws after the request has been
			// sent; the catch below swallows that, and the caller gets an empty list.
			System.out.println("dopost url="+values[0]+"=="+values[1]);
			System.out.println("strProjectOverViewString = "+strProjectOverViewString);
			ApiBaseXml.parseXml(strProjectOverViewString,
					new ApiBaseXml.OnXmlCallback() {
						// The record being built, null between records. A child tag seen while it
						// is null ends the parse through NullPointerException, and the records
						// gathered so far are still returned.
						CollectEntity CollectEntityItem = null;

						@Override
						public void onTagStart(String tag, XmlPullParser xmlParser)
								throws Exception {
							if (tag.equalsIgnoreCase("V_summaryPrint")) {
								CollectEntityItem = new CollectEntity();
							} else if (tag.equalsIgnoreCase("ID")) {
								CollectEntityItem.ID = xmlParser.nextText();
							} else if (tag.equalsIgnoreCase("RecordNumber")) {
								CollectEntityItem.RecordNumber = xmlParser
										.nextText();
							} else if (tag
									.equalsIgnoreCase("CheckFormNumber")) {
								CollectEntityItem.CheckFormNumber = xmlParser
										.nextText();
							} else if (tag.equalsIgnoreCase("InspectType")) {
								CollectEntityItem.InspectType = xmlParser
										.nextText();
							} else if (tag.equalsIgnoreCase("EntCode")) {
								CollectEntityItem.EntCode = xmlParser
										.nextText();
							} else if (tag
									.equalsIgnoreCase("EnterpriseName")) {
								CollectEntityItem.EnterpriseName = xmlParser
										.nextText();
							} else if (tag.equalsIgnoreCase("checkNum")) {
								CollectEntityItem.checkNum = xmlParser
										.nextText();
							} else if (tag
									.equalsIgnoreCase("maxTreatmentType")) {
								CollectEntityItem.maxTreatmentType = xmlParser
										.nextText();
							} else if (tag.equalsIgnoreCase("TZSNo")) {
								// TZSNo is stored as plain text like every other field here; no
								// trimming or validation happens.
								CollectEntityItem.TZSNo = xmlParser.nextText();
							}

						}

						@Override
						public void onTagEnd(String tag, XmlPullParser xmlParser)
								throws Exception {
							if (xmlParser.getName().equalsIgnoreCase(
									"V_summaryPrint")
									&& CollectEntityItem != null) {
								CollectEntities.add(CollectEntityItem);
								CollectEntityItem = null;
							}
						}
					});
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		return CollectEntities;
	}

	/**
	 * 判断打印汇总表格是否超出最大限制
	 * 
	 * @param names
	 * @param values
	 * @return
	 */
	public String getManuCollectNumber(String[] names, String[] values)
			throws Exception {
		// Returns the first string value's text through the same regular expression as ApiTime,
		// with no numeric conversion. The result is empty when the reply has no non-empty string
		// element, and failures are rethrown.
		String returnStr = "";
		try {
			String timeStr = ApiBaseHttp.doPost(URL_manuCollectNumber, names,
					values);
			System.out.println("timeStr ======= " + timeStr);
			String regex = ">(.+?)</string>";
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(timeStr);
			if (matcher.find()) {
				returnStr = matcher.group(1);
				System.out.println("returnStr ======= " + returnStr);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception(ex.getMessage());
		}
		return returnStr;
	}

	// 汇总打印从第二个到最后的界面
	public ArrayList<String> getDetailByTzsno(String[] names, String[] values) {
		// Flattens the reply into a list of strings, one per anyType element, in document order.
		// No record grouping is kept, so callers must read the list by position.
		final ArrayList<String> data = new ArrayList<String>();
		try {
			final String strProjectOverViewString = ApiBaseHttp.doPost(
					URL_getDetailByTzsno, names, values);
			System.out.println("dopost url="+values[0]+"==");
			System.out.println("strProjectOverViewString = "+strProjectOverViewString);
			ApiBaseXml.parseXml(strProjectOverViewString,
					new ApiBaseXml.OnXmlCallback() {

						@Override
						public void onTagStart(String tag, XmlPullParser xmlParser)
								throws Exception {
							// The first condition is implied by the second and does not change
							// which tags match. Only anyType, in any letter case, is collected,
							// and the ArrayOfAnyType wrapper is skipped.
							if (!tag.equalsIgnoreCase("ArrayOfAnyType")
									&& tag.equalsIgnoreCase("anyType")) {
								data.add(xmlParser.nextText());
							}
						}

						@Override
						public void onTagEnd(String tag, XmlPullParser xmlParser)
								throws Exception {
							// The end handler has an empty body, so every element is collected in
							// onTagStart and nothing happens when the array closes.
							if (xmlParser.getName().equalsIgnoreCase(
									"ArrayOfAnyType")) {
							}
						}
					});
		} catch (final Exception ex) {
			// Failures are printed and the strings gathered before the failure are returned. A
			// network error therefore looks the same as an empty reply.
			ex.printStackTrace();
		}
		return data;
	}

	/**
	 * 获取日常巡查历史记录
	 * 
	 * @param names
	 * @param values
	 * @return
	 * @throws Exception
	 */
	public List<HashMap<String, String>> New_historyOfDialyInspect(
			String[] names, String[] values) throws Exception {
		// Uses the same V_summaryPrint record tag as collect but builds HashMaps, and also reads
		// InspectDateTime and DailyInspectType. Unlike collect, failures are rethrown.
		final List<HashMap<String, String>> historyOfDialyInspectList = new ArrayList<HashMap<String, String>>();
		try {
			final String strProjectOverViewString = ApiBaseHttp.doPost(
					URL_historyOfDialyInspect, names, values);
			// Reads values[0] through values[3], so values needs at least four elements. Otherwise
			// the index error raised after the request surfaces as the rethrown Exception.
			System.out.println(values[0]+"++++"+values[1]+"+++++++++"+values[2]+"++++"+values[3]);
			System.out.println("strProjectOverViewString = "+strProjectOverViewString);
			ApiBaseXml.parseXml(strProjectOverViewString,
					new ApiBaseXml.OnXmlCallback() {
						// The record being built, null between V_summaryPrint elements. Each start
						// tag replaces any unfinished record.
						HashMap<String, String> historyOfDialyInspectItem = null;

						@Override
						public void onTagStart(String tag, XmlPullParser xmlParser)
								throws Exception {
							if (tag.equalsIgnoreCase("V_summaryPrint")) {
								historyOfDialyInspectItem = new HashMap<String, String>();
							} else if (tag.equalsIgnoreCase("ID")) {
								historyOfDialyInspectItem.put("ID",
										xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("RecordNumber")) {
								historyOfDialyInspectItem.put("RecordNumber",
										xmlParser.nextText());
							} else if (tag
									.equalsIgnoreCase("CheckFormNumber")) {
								historyOfDialyInspectItem.put(
										"CheckFormNumber", xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("InspectType")) {
								historyOfDialyInspectItem.put("InspectType",
										xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("EntCode")) {
								historyOfDialyInspectItem.put("EntCode",
										xmlParser.nextText());
							} else if (tag
									.equalsIgnoreCase("EnterpriseName")) {
								historyOfDialyInspectItem.put("EnterpriseName",
										xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("checkNum")) {
								historyOfDialyInspectItem.put("checkNum",
										xmlParser.nextText());
							} else if (tag
									.equalsIgnoreCase("maxTreatmentType")) {
								historyOfDialyInspectItem.put(
										"maxTreatmentType", xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("TZSNo")) {
								historyOfDialyInspectItem.put("TZSNo",
										xmlParser.nextText());
							} else if (tag
									.equalsIgnoreCase("InspectDateTime")) {
								historyOfDialyInspectItem.put(
										"InspectDateTime", xmlParser.nextText());
							} else if (tag
									.equalsIgnoreCase("DailyInspectType")) {
								historyOfDialyInspectItem.put(
										"DailyInspectType", xmlParser.nextText());
							}
						}

						@Override
						public void onTagEnd(String tag, XmlPullParser xmlParser)
								throws Exception {
							if (xmlParser.getName().equalsIgnoreCase(
									"V_summaryPrint")
									&& historyOfDialyInspectItem != null) {
								historyOfDialyInspectList
										.add(historyOfDialyInspectItem);
								historyOfDialyInspectItem = null;
							}
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception(ex.getMessage());
		}
		return historyOfDialyInspectList;
	}

	/**
	 * Reads Nor4CollectDisplay records into HashMaps keyed by tag name. Failures are printed, not
	 * thrown, and the list gathered up to that point is returned.
	 */
	public List<HashMap<String, String>> getNormInspectByCheckFormNumber(
			String[] names, String[] values) {
		final List<HashMap<String, String>> NormInspectByCheckFormNumber = new ArrayList<HashMap<String, String>>();
		try {
			final String strProjectOverViewString = ApiBaseHttp.doPost(
					URL_getNormInspectByCheckFormNumber, names, values);
			// Needs at least two values for this trace line. A shorter array throws after the
			// request and ends in the catch, which returns an empty list.
			System.out.println(values[0]+"++++"+values[1]+"+++++++++");
			System.out.println("strProjectOverViewString = "+strProjectOverViewString);
			ApiBaseXml.parseXml(strProjectOverViewString,
					new ApiBaseXml.OnXmlCallback() {
						HashMap<String, String> NormInspectByCheckFormNumberItem = null;

						@Override
						public void onTagStart(String tag, XmlPullParser xmlParser)
								throws Exception {

							if (tag.equalsIgnoreCase("Nor4CollectDisplay")) {
								NormInspectByCheckFormNumberItem = new HashMap<String, String>();
							} else if (tag.equalsIgnoreCase("BelongedTo")) {
								NormInspectByCheckFormNumberItem.put(
										"BelongedTo", xmlParser.nextText());
							} else if (tag
									.equalsIgnoreCase("CheckFormNumber")) {
								NormInspectByCheckFormNumberItem.put(
										"CheckFormNumber", xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("RecordNumber")) {
								NormInspectByCheckFormNumberItem.put(
										"RecordNumber", xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("NormLanID")) {
								NormInspectByCheckFormNumberItem.put(
										"NormLanID", xmlParser.nextText());
							} else if (tag
									.equalsIgnoreCase("InspectionImgCount")) {
								NormInspectByCheckFormNumberItem.put(
										"InspectionImgCount",
										xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("EntCode")) {
								NormInspectByCheckFormNumberItem.put("EntCode",
										xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("NewContent")) {
								NormInspectByCheckFormNumberItem.put(
										"NewContent", xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("InspectType")) {
								NormInspectByCheckFormNumberItem.put(
										"InspectType", xmlParser.nextText());
							} else if (tag
									.equalsIgnoreCase("TreatmentType")) {
								// TreatmentType arrives as a code and is stored as a display
								// label. The codes 1, 2 and 3 each map to the fixed label shown;
								// for example, a reply of 2 stores 隐患. Any other code, including
								// empty text, leaves the key out of the map instead of storing the
								// raw value.
								String TreatmentType = xmlParser.nextText();
								if (TreatmentType.equals("1")) {
									NormInspectByCheckFormNumberItem.put(
											"TreatmentType", "抽查");
								} else if (TreatmentType.equals("2")) {
									NormInspectByCheckFormNumberItem.put(
											"TreatmentType", "隐患");
								} else if (TreatmentType.equals("3")) {
									NormInspectByCheckFormNumberItem.put(
											"TreatmentType", "停工");
								}

							} else if (tag.equalsIgnoreCase("CheckGUID")) {
								NormInspectByCheckFormNumberItem.put(
										"CheckGUID", xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("InspectUserID")) {
								NormInspectByCheckFormNumberItem.put(
										"InspectUserID", xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("InspectDept")) {
								NormInspectByCheckFormNumberItem.put(
										"InspectDept", xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("Remark")) {
								NormInspectByCheckFormNumberItem.put("Remark",
										xmlParser.nextText());
							}
						}

						// Appends the finished map and clears it. Maps without a recognised
						// TreatmentType are still appended, just without that key.
						@Override
						public void onTagEnd(String tag, XmlPullParser xmlParser)
								throws Exception {
							if (xmlParser.getName().equalsIgnoreCase(
									"Nor4CollectDisplay")
									&& NormInspectByCheckFormNumberItem != null) {
								NormInspectByCheckFormNumber
										.add(NormInspectByCheckFormNumberItem);
								NormInspectByCheckFormNumberItem = null;
							}

						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return NormInspectByCheckFormNumber;
	}

	// 生成word
	public String produceWord(String[] paramNames, String[] paramValues) {
		// A one-element array lets the anonymous callback store the result, since a lambda or
		// inner class may only capture effectively final locals. It stays null if no boolean
		// element appears or any error occurs.
		final String[] returnStr = new String[1];
		try {
			System.out.println("加载。。dddd。。。");
			// Starts the document-generation request. The reply is expected to carry a single
			// boolean element, which the callback below reads.
			final String timeStr = ApiBaseHttp.doPost(URL_genWordDocByTzsno,
					paramNames, paramValues);
			// Reads index 1 of both arrays, so each needs at least two elements. A shorter array
			// throws after the request, the catch swallows it, and the method returns null.
			System.out.println(paramNames[0]+"++++++++"+paramValues[0]+"++++"+paramNames[1]+"++++++++"+paramValues[1]);
			ApiBaseXml.parseXml(timeStr, new ApiBaseXml.OnXmlCallback() {
				@Override
				public void onTagStart(String tag, XmlPullParser xmlParser)
						throws Exception {
					// The element's text is returned unchanged, for example the string true. If
					// several boolean elements appear, the last one wins because each overwrites
					// the slot.
					if (tag.equalsIgnoreCase("boolean")) {
						returnStr[0] = xmlParser.nextText();
					}
				}

				@Override
				public void onTagEnd(String tag, XmlPullParser xmlParser)
						throws Exception {
					// Empty on purpose: the value has already been captured in onTagStart.
					if (xmlParser.getName().equalsIgnoreCase("boolean")) {
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return returnStr[0];
	}

	/**
	 * 判断处理指令保存的方式
	 * 
	 * @param names
	 * @param values
	 * @return
	 */
	public ArrayList<String> ifSave4NorLanInspection(String[] names,
			String[] values) {
		// Parses the same ArrayOfAnyType shape as getDetailByTzsno: it returns the text of every
		// anyType element in order, and returns what it has on failure.
		final ArrayList<String> data = new ArrayList<String>();
		try {
			final String strProjectOverViewString = ApiBaseHttp.doPost(
					URL_ifSave4NorLanInspection, names, values);
			System.out.println("dopost url="+values[0]+"==");
			System.out.println("strProjectOverViewString = "+strProjectOverViewString);
			ApiBaseXml.parseXml(strProjectOverViewString,
					new ApiBaseXml.OnXmlCallback() {

						@Override
						public void onTagStart(String tag, XmlPullParser xmlParser)
								throws Exception {
							// As in getDetailByTzsno, only anyType tags in any case are collected;
							// the negated wrapper check never changes the result.
							if (!tag.equalsIgnoreCase("ArrayOfAnyType")
									&& tag.equalsIgnoreCase("anyType")) {
								data.add(xmlParser.nextText());
							}
						}

						@Override
						public void onTagEnd(String tag, XmlPullParser xmlParser)
								throws Exception {
							if (xmlParser.getName().equalsIgnoreCase(
									"ArrayOfAnyType")) {
							}
						}
					});
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		return data;
	}

	/**
	 * 从二维码扫描中获取人员信息
	 * 
	 * @param names
	 * @param values
	 * @return
	 */
	public ArrayList<HashMap<String, String>> getPersonInfo(String[] names,
			String[] values) throws Exception {
		// Reads ProjectPersonSnapshot records, each carrying identity, enterprise and contact
		// fields, into HashMaps. Failures are rethrown as plain Exception with only the message
		// kept.
		final ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		try {
			final String strProjectOverViewString = ApiBaseHttp.doPost(
					URL_getPersonInfo, names, values);
			// Needs values of length two or more. A shorter array fails after the request has
			// already been sent.
			System.out.println("dopost url="+values[0]+"=="+values[1]+"++++++++");
			System.out.println("strProjectOverViewString = "+strProjectOverViewString);
			ApiBaseXml.parseXml(strProjectOverViewString,
					new ApiBaseXml.OnXmlCallback() {
						HashMap<String, String> itemHashMap = null;

						@Override
						public void onTagStart(String tag, XmlPullParser xmlParser)
								throws Exception {
							// Any earlier unfinished snapshot is discarded when a new
							// ProjectPersonSnapshot starts.
							if (tag.equalsIgnoreCase("ProjectPersonSnapshot")) {
								itemHashMap = new HashMap<String, String>();
							} else if (tag.equalsIgnoreCase("ID")) {
								itemHashMap.put("ID", xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("RecordNumber")) {
								itemHashMap.put("RecordNumber",
										xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("EnterpriseType")) {
								itemHashMap.put("EnterpriseType",
										xmlParser.nextText());
							} else if (tag
									.equalsIgnoreCase("EnterpriseName")) {
								itemHashMap.put("EnterpriseName",
										xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("EntCode")) {
								itemHashMap.put("EntCode", xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("PersonType")) {
								itemHashMap.put("PersonType",
										xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("PersonName")) {
								itemHashMap.put("PersonName",
										xmlParser.nextText());
							} else if (tag
									.equalsIgnoreCase("PersonCardID")) {
								itemHashMap.put("PersonCardID",
										xmlParser.nextText());
							} else if (tag
									.equalsIgnoreCase("PersonPhone")) {
								itemHashMap.put("PersonPhone",
										xmlParser.nextText());
							}
						}

						@Override
						public void onTagEnd(String tag, XmlPullParser xmlParser)
								throws Exception {
							if (xmlParser
									.getName()
									.equalsIgnoreCase("ProjectPersonSnapshot")
									&& itemHashMap != null) {
								data.add(itemHashMap);
								itemHashMap = null;
							}
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception(ex.getMessage());
		}
		return data;
	}

	// 下载离线后（多个规范处理指令编号未发送）
	public ArrayList<HashMap<String, String>> getNorTzsNoISNULL(String[] names,
			String[] values) throws Exception {
		// Reads V_NorTreatment records into HashMaps whose keys do not all match the tag names.
		// Every map also gets a fixed state entry, so the maps come out in the key layout this
		// method defines rather than mirroring the reply.
		final ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		try {
			final String strProjectOverViewString = ApiBaseHttp.doPost(
					URL_NorTzsNoISNULL, names, values);
			// Reads values[0] through values[2], so values needs at least three elements.
			System.out.println("dopost url="+values[0]+"=="+values[1]+"++++++++"+values[2]);
			System.out.println("strProjectOverViewString = "+strProjectOverViewString);
			ApiBaseXml.parseXml(strProjectOverViewString,
					new ApiBaseXml.OnXmlCallback() {
						HashMap<String, String> itemHashMap = null;

						@Override
						public void onTagStart(String tag, XmlPullParser xmlParser)
								throws Exception {
							if (tag.equalsIgnoreCase("V_NorTreatment")) {
								itemHashMap = new HashMap<String, String>();
							} else if (tag.equalsIgnoreCase("TreatmentType")) {
								// Uses the same code-to-label mapping as
								// getNormInspectByCheckFormNumber. Codes other than 1, 2 and 3
								// leave TreatmentType absent from the map.
								String text = xmlParser.nextText();
								if(text.equals("1")){
									itemHashMap.put("TreatmentType", "抽查");
								}else if(text.equals("2")){
									itemHashMap.put("TreatmentType","隐患");
								}else if(text.equals("3")){
									itemHashMap.put("TreatmentType","停工");
								}
							} else if (tag
									.equalsIgnoreCase("CheckFormNumber")) {
								itemHashMap.put("CheckFormNumber",
										xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("NewContent")) {
								// Several tags are stored under different keys: NewContent as
								// Content, InspectType as billingObjStr, InspectionImgCount as
								// ImageNum, and NormLanID as _id. Code that reads these maps must
								// use the key names, not the tag names.
								itemHashMap.put("Content", xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("InspectType")) {
								itemHashMap.put("billingObjStr",
										xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("CheckGUID")) {
								itemHashMap.put("CheckGUID",
										xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("Remark")) {
								itemHashMap.put("Remark", xmlParser.nextText());
							}

							else if (tag.equalsIgnoreCase("EntName")) {
								itemHashMap.put("EntName", xmlParser.nextText());
							}
							else if (tag.equalsIgnoreCase("InspectionImgCount")) {
								itemHashMap.put("ImageNum",
										xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("NormLanID")) {
								itemHashMap.put("_id",
										xmlParser.nextText());
							}
						}

						@Override
						public void onTagEnd(String tag, XmlPullParser xmlParser)
								throws Exception {
							if (xmlParser.getName().equalsIgnoreCase(
									"V_NorTreatment")
									&& itemHashMap != null) {
								// Every completed record gets state set to the fixed value 4
								// before it is appended. Nothing in the reply affects this value,
								// so all maps from this method carry the same state.
								itemHashMap.put("state", "4");
								data.add(itemHashMap);
								itemHashMap = null;
							}
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception(ex.getMessage());
		}
		return data;
	}

	/**
	 * 删除单个待发送的
	 * 
	 * @param names
	 * @param values
	 * @return
	 */
	public String RemoveSingleNorLan(String[] names, String[] values)
			throws Exception {
		// A one-element array so the callback can hand back the text of the int element. It is
		// null when no int element appears.
		final String[] returnStr = new String[1];
		// This trace runs before the try. An empty names or values array therefore throws
		// ArrayIndexOutOfBoundsException straight to the caller, unwrapped and before any request
		// is sent.
		System.out.println(names[0] + "_______" + values[0]);
		try {
			final String timeStr = ApiBaseHttp.doPost(URL_RemoveSingleNorLan,
					names, values);
			System.out.println("timeStr ======= " + timeStr);
			ApiBaseXml.parseXml(timeStr, new ApiBaseXml.OnXmlCallback() {
				@Override
				public void onTagStart(String tag, XmlPullParser xmlParser)
						throws Exception {
					// The int element's text is returned as a string with no Integer parsing, so
					// callers convert it themselves. If several appear, the last one wins.
					if (tag.equalsIgnoreCase("int")) {
						returnStr[0] = xmlParser.nextText();
					}
				}

				@Override
				public void onTagEnd(String tag, XmlPullParser xmlParser)
						throws Exception {
					if (xmlParser.getName().equalsIgnoreCase("int")) {
					}
				}
			});

		} catch (NullPointerException ex) {
			ex.printStackTrace();
			throw new NullPointerException(ex.getMessage());
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception(ex.getMessage());
		}
		return returnStr[0];
	}

	/**
	 * 获取工程项目数据根据搜索条件
	 * 
	 * @param names
	 * @param values
	 * @return
	 */
	public ArrayList<HashMap<String, String>> getSearchArrayList(String[] names,
			String[] values) throws Exception {
		// Reads V_Project4Search records with number, name, address and ownership fields into
		// HashMaps. Failures are rethrown.
		final ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		try {
			final String strProjectOverViewString = ApiBaseHttp.doPost(
					URL_project4Search, names, values);
			// Reads values[0] through values[3], so the search needs at least four values.
			System.out.println("dopost url="+values[0]+"=="+values[1]+"++++++++"+values[2]+"---"+values[3]);
			System.out.println("strProjectOverViewString = "+strProjectOverViewString);
			ApiBaseXml.parseXml(strProjectOverViewString,
					new ApiBaseXml.OnXmlCallback() {
						HashMap<String, String> itemHashMap = null;

						@Override
						public void onTagStart(String tag, XmlPullParser xmlParser)
								throws Exception {
							if (tag.equalsIgnoreCase("V_Project4Search")) {
								itemHashMap = new HashMap<String, String>();
							} else if (tag.equalsIgnoreCase("RecordNumber")) {
								itemHashMap.put("RecordNumber",
										xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("ProjectName")) {
								itemHashMap.put("ProjectName",
										xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("ProjectAddress")) {
								itemHashMap.put("ProjectAddress",
										xmlParser.nextText());
							} else if (tag
									.equalsIgnoreCase("BelongsDepartments")) {
								itemHashMap.put("BelongsDepartments",
										xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("BelongedTo")) {
								itemHashMap.put("BelongedTo",
										xmlParser.nextText());
							}
						}

						@Override
						public void onTagEnd(String tag, XmlPullParser xmlParser)
								throws Exception {
							if (xmlParser.getName().equalsIgnoreCase(
									"V_Project4Search")
									&& itemHashMap != null) {
								data.add(itemHashMap);
								itemHashMap = null;
							}
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception(ex.getMessage());
		}
		return data;
	}

	/**
	 * 根据工程项目名获取建设公司
	 * 
	 * @param names
	 * @param values
	 * @return
	 */
	public ArrayList<HashMap<String, String>> getEntpriseAndPerson(
			String[] names, String[] values) throws Exception {
		// Reads ProjectPersonSnapshot records but keeps only the enterprise type and name and the
		// person's name and phone. Other child tags of the same record are ignored.
		final ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		try {
			final String strProjectOverViewString = ApiBaseHttp.doPost(
					URL_GetEntpriseAndPerson, names, values);
			// Needs at least one value for this trace line. A shorter array fails after the
			// request has been sent.
			System.out.println("dopost url="+values[0]+"==");
			System.out.println("strProjectOverViewString = "+strProjectOverViewString);
			ApiBaseXml.parseXml(strProjectOverViewString,
					new ApiBaseXml.OnXmlCallback() {
						HashMap<String, String> itemHashMap = null;

						@Override
						public void onTagStart(String tag, XmlPullParser xmlParser)
								throws Exception {
							if (tag.equalsIgnoreCase("ProjectPersonSnapshot")) {
								itemHashMap = new HashMap<String, String>();
							} else if (tag.equalsIgnoreCase("EnterpriseType")) {
								itemHashMap.put("EnterpriseType",
										xmlParser.nextText());
							} else if (tag
									.equalsIgnoreCase("EnterpriseName")) {
								itemHashMap.put("EnterpriseName",
										xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("PersonName")) {
								itemHashMap.put("PersonName",
										xmlParser.nextText());
							} else if (tag
									.equalsIgnoreCase("PersonPhone")) {
								itemHashMap.put("PersonPhone",
										xmlParser.nextText());
							}
						}

						@Override
						public void onTagEnd(String tag, XmlPullParser xmlParser)
								throws Exception {
							if (xmlParser
									.getName()
									.equalsIgnoreCase("ProjectPersonSnapshot")
									&& itemHashMap != null) {
								data.add(itemHashMap);
								itemHashMap = null;
							}
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception(ex.getMessage());
		}
		return data;
	}

	// 用于企业信息保存在企业快照的扫描人员的情况
	public String AddtoSnapshot(String[] paramNames, String[] paramValues)
			throws Exception {
		// Single-value reply read with the same regular expression as ApiTime.
		// NullPointerException is rethrown as itself and everything else as Exception; the result
		// is empty when there is no match.
		String returnStr = "";
		try {
			String timeStr = ApiBaseHttp.doPost(URL_AddtoSnapshot, paramNames,
					paramValues);
			System.out.println("timeStr ======= " + timeStr);
			String regex = ">(.+?)</string>";
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(timeStr);
			if (matcher.find()) {
				returnStr = matcher.group(1);
				System.out.println("returnStr ======= " + returnStr);
			}

		} catch (NullPointerException ex) {
			ex.printStackTrace();
			throw new NullPointerException(ex.getMessage());
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception(ex.getMessage());
		}
		return returnStr;
	}

	// 获取项目评分的表格中，有建设、监理、施工的信息
	public ArrayList<HashMap<String, String>> getInfo4Score(String[] names,
			String[] values) throws Exception {
		// Parses the same ProjectPersonSnapshot record tag as getPersonInfo but keeps a different
		// subset of keys: RecordNumber, EnterpriseName, PersonName, PersonPhone and PersonCardID.
		final ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		try {
			final String strProjectOverViewString = ApiBaseHttp.doPost(
					URL_Info4Score, names, values);
			// Needs at least two values; a shorter array throws after the request and is rethrown.
			System.out.println("dopost url="+values[0]+"=="+values[1]);
			System.out.println("strProjectOverViewString = "+strProjectOverViewString);
			ApiBaseXml.parseXml(strProjectOverViewString,
					new ApiBaseXml.OnXmlCallback() {
						HashMap<String, String> itemHashMap = null;

						@Override
						public void onTagStart(String tag, XmlPullParser xmlParser)
								throws Exception {
							if (tag.equalsIgnoreCase("ProjectPersonSnapshot")) {
								itemHashMap = new HashMap<String, String>();
							} else if (tag.equalsIgnoreCase("RecordNumber")) {
								itemHashMap.put("RecordNumber",
										xmlParser.nextText());
							} else if (tag
									.equalsIgnoreCase("EnterpriseName")) {
								itemHashMap.put("EnterpriseName",
										xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("PersonName")) {
								itemHashMap.put("PersonName",
										xmlParser.nextText());
							} else if (tag
									.equalsIgnoreCase("PersonPhone")) {
								itemHashMap.put("PersonPhone",
										xmlParser.nextText());
							} else if (tag
									.equalsIgnoreCase("PersonCardID")) {
								itemHashMap.put("PersonCardID",
										xmlParser.nextText());
							}

						}

						@Override
						public void onTagEnd(String tag, XmlPullParser xmlParser)
								throws Exception {
							if (xmlParser
									.getName()
									.equalsIgnoreCase("ProjectPersonSnapshot")
									&& itemHashMap != null) {
								data.add(itemHashMap);
								itemHashMap = null;
							}
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception(ex.getMessage());
		}
		return data;
	}

	// 通过工程项目获取省市区
	public ArrayList<HashMap<String, String>> getAreaForm(String[] names,
			String[] values) throws Exception {
		// Each AreaForm element yields a map holding only the province, city and area names it
		// contains. An empty reply gives an empty list, not an error.
		final ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		try {
			final String strProjectOverViewString = ApiBaseHttp.doPost(
					URL_AreaForm, names, values);
			System.out.println("dopost url="+values[0]+"==");
			System.out.println("strProjectOverViewString = "+strProjectOverViewString);
			ApiBaseXml.parseXml(strProjectOverViewString,
					new ApiBaseXml.OnXmlCallback() {
						HashMap<String, String> itemHashMap = null;

						@Override
						public void onTagStart(String tag, XmlPullParser xmlParser)
								throws Exception {
							if (tag.equalsIgnoreCase("AreaForm")) {
								itemHashMap = new HashMap<String, String>();
							} else if (tag.equalsIgnoreCase("ProvinceName")) {
								itemHashMap.put("ProvinceName",
										xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("CityName")) {
								itemHashMap.put("CityName", xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("AreaName")) {
								itemHashMap.put("AreaName", xmlParser.nextText());
							}

						}

						@Override
						public void onTagEnd(String tag, XmlPullParser xmlParser)
								throws Exception {
							if (xmlParser.getName().equalsIgnoreCase("AreaForm")
									&& itemHashMap != null) {
								data.add(itemHashMap);
								itemHashMap = null;
							}
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception(ex.getMessage());
		}
		return data;
	}

	// 根据扫描的工程项目，获取相应的日期集合(评分集合)
	public ArrayList<HashMap<String, String>> getTimeAndTotalScore(
			String[] names, String[] values) throws Exception {
		// Each ProManageScoreExtra record becomes a map of RecordNumber, ItemTime and totalscore,
		// all kept as strings in reply order. The score is not parsed as a number.
		final ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		try {
			final String strProjectOverViewString = ApiBaseHttp.doPost(
					URL_GetTimeAndTotalScore, names, values);
			System.out.println("dopost url="+values[0]+"=="+values[1]);
			System.out.println("strProjectOverViewString = "+strProjectOverViewString);
			ApiBaseXml.parseXml(strProjectOverViewString,
					new ApiBaseXml.OnXmlCallback() {
						HashMap<String, String> itemHashMap = null;

						@Override
						public void onTagStart(String tag, XmlPullParser xmlParser)
								throws Exception {
							if (tag.equalsIgnoreCase("ProManageScoreExtra")) {
								itemHashMap = new HashMap<String, String>();
							} else if (tag.equalsIgnoreCase("RecordNumber")) {
								itemHashMap.put("RecordNumber",
										xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("ItemTime")) {
								itemHashMap.put("ItemTime", xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("totalscore")) {
								itemHashMap.put("totalscore",
										xmlParser.nextText());
							}

						}

						@Override
						public void onTagEnd(String tag, XmlPullParser xmlParser)
								throws Exception {
							if (xmlParser.getName().equalsIgnoreCase(
									"ProManageScoreExtra")
									&& itemHashMap != null) {
								data.add(itemHashMap);
								itemHashMap = null;
							}
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception(ex.getMessage());
		}
		return data;
	}

	// 根据扫描的工程项目，获取相应的日期集合中指定日期的评分项
	public ArrayList<HashMap<String, String>> getItemContentAndScore(
			String[] names, String[] values) throws Exception {
		// Each ProManageScoreItems record becomes a map of ItemNo, ItemContent, ItemScore,
		// ItemFlag and Remark. Tags absent from a record are simply missing from its map.
		final ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		try {
			final String strProjectOverViewString = ApiBaseHttp.doPost(
					URL_GetItemContentAndScore, names, values);
			System.out.println("dopost url="+values[0]+"=="+values[1]);
			System.out.println("strProjectOverViewString = "+strProjectOverViewString);
			ApiBaseXml.parseXml(strProjectOverViewString,
					new ApiBaseXml.OnXmlCallback() {
						HashMap<String, String> itemHashMap = null;

						@Override
						public void onTagStart(String tag, XmlPullParser xmlParser)
								throws Exception {
							if (tag.equalsIgnoreCase("ProManageScoreItems")) {
								itemHashMap = new HashMap<String, String>();
							} else if (tag.equalsIgnoreCase("ItemNo")) {
								itemHashMap.put("ItemNo", xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("ItemContent")) {
								itemHashMap.put("ItemContent",
										xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("ItemScore")) {
								itemHashMap.put("ItemScore",
										xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("ItemFlag")) {
								itemHashMap.put("ItemFlag", xmlParser.nextText());
							} else if (tag.equalsIgnoreCase("Remark")) {
								itemHashMap.put("Remark", xmlParser.nextText());
							}

						}

						@Override
						public void onTagEnd(String tag, XmlPullParser xmlParser)
								throws Exception {
							if (xmlParser.getName().equalsIgnoreCase(
									"ProManageScoreItems")
									&& itemHashMap != null) {
								data.add(itemHashMap);
								itemHashMap = null;
							}
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception(ex.getMessage());
		}
		return data;
	}

	// 用于通过扫描人员的二维码获取的人员信息到评分人员的快照中
	public String AddtoPersonSnapshotID(String[] paramNames, String[] paramValues)
			throws Exception {
		// Slot for the boolean element's text, written by the callback. It is returned null when
		// the reply has no boolean element.
		final String[] isOk = new String[1];
		try {
			String strProjectOverViewString = ApiBaseHttp.doPost(
					URL_AddtoPersonSnapshotID, paramNames, paramValues);
			// Needs at least one value; an empty array throws after the request has been sent and
			// is rethrown.
			System.out.println("dopost url="+paramValues[0]+"==");
			System.out.println("strProjectOverViewString = "+strProjectOverViewString);
			ApiBaseXml.parseXml(strProjectOverViewString,
					new ApiBaseXml.OnXmlCallback() {

						@Override
						public void onTagStart(String tag, XmlPullParser xmlParser)
								throws Exception {
							if (tag.equalsIgnoreCase("boolean")) {
								// The text is returned as received, and the last boolean element
								// wins if there are several.
								isOk[0] = xmlParser.nextText();
							}
						}

						@Override
						public void onTagEnd(String tag, XmlPullParser xmlParser)
								throws Exception {
							if (xmlParser.getName().equalsIgnoreCase("boolean")) {
							}
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception(ex.getMessage());
		}
		return isOk[0];
	}

	// 日常巡查通过检查整改编号获取相对应的图片连接
	public ArrayList<String> GetImgURLByCheckFormNumber(String[] names,
			String[] values) throws Exception {
		// Collects every string element's text in reply order. The names suggest these are image
		// addresses, but they are not checked or parsed.
		final ArrayList<String> urldata = new ArrayList<String>();
		try {
			String strProjectOverViewString = ApiBaseHttp.doPost(
					URL_GetImgURLByCheckFormNumber, names, values);
			System.out.println("dopost url="+values[0]+"=="+values[1]);
			System.out.println("strProjectOverViewString = "+strProjectOverViewString);
			ApiBaseXml.parseXml(strProjectOverViewString,
					new ApiBaseXml.OnXmlCallback() {

						@Override
						public void onTagStart(String tag, XmlPullParser xmlParser)
								throws Exception {
							// Tag comparison ignores case, so the element string matches the
							// literal String here. The wrapper ArrayOfString is skipped.
							if (!tag.equalsIgnoreCase("ArrayOfString")
									&& tag.equalsIgnoreCase("String")) {
								urldata.add(xmlParser.nextText());
							}
						}

						// Nothing is needed at element end, because each value is taken completely
						// in onTagStart.
						@Override
						public void onTagEnd(String tag, XmlPullParser xmlParser)
								throws Exception {
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
			// Failures, including a values array shorter than two after the request, reach the
			// caller as a plain Exception carrying only the message.
			throw new Exception(ex.getMessage());
		}
		return urldata;
	}

}
