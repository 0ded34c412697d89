/*
 * Downloads task assignment records for one department and group, and turns the XML reply into a
 * list of entities. The parser callback keeps one entity in progress: a tb_RenWuFenPei start tag
 * creates it, known child tags fill its fields, and the matching end tag appends it to the list
 * and clears it. Errors are printed and rethrown, so callers must handle exceptions.
 */
package com.zallemex.api;

import com.zallemex.entity.SearchTb_RenWuFenPeiEntity;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ApiSearchTb_RenWuFenPei {
	 public static final String URL_SearchTb_RenWuFenPei = "elaqsystemmanagerService.asmx/SearchTb_RenWuFenPei";	// 查询任务分配信息XML

	 
	 /*
	  * 按部门和小组查询任务分配信息
	 */
	public List<SearchTb_RenWuFenPeiEntity> DownLoadSearchTb_RenWuFenPei(String[] paramName, String[] paramVlaue, String ObjectDepartments, String ObjectGroup) throws Exception{
		 //任务分配信息列表
		 final List<SearchTb_RenWuFenPeiEntity> tb_RenWuFenPeis = new ArrayList<SearchTb_RenWuFenPeiEntity>();
		
		 try {
			 String resResult = ApiBaseHttp.doPost(URL_SearchTb_RenWuFenPei, new String[]{paramName[0],paramName[1],"ObjectDepartments","ObjectGroup"}, 
					 												   new String[]{paramVlaue[0], paramVlaue[1],ObjectDepartments,ObjectGroup});	
		 	 // The anonymous callback can only add to the list because the list is final, and the
		 	 // method returns that list afterwards.
		 	 ApiBaseXml.parseXml(resResult, new ApiBaseXml.OnXmlCallback() {
				// Null outside a tb_RenWuFenPei element; this is what the end handler checks
				// before adding.
				SearchTb_RenWuFenPeiEntity searchTb_RenWuFenPeiEntity = null;
				
				@Override
				public void onTagStart(String tagName, XmlPullParser xmlParser) throws Exception {
					//判断解析的Tag
					if(tagName.equalsIgnoreCase("tb_RenWuFenPei")){
						//实例化实体类
						 searchTb_RenWuFenPeiEntity = new SearchTb_RenWuFenPeiEntity();
					}else if(tagName.equalsIgnoreCase("ExecuteTime")){
						// A child tag that arrives before any tb_RenWuFenPei start hits a null
						// entity here, and the NullPointerException is rethrown below.
						searchTb_RenWuFenPeiEntity.setExecuteTime(xmlParser.nextText());
					}else if(tagName.equalsIgnoreCase("DistributionType")){
						searchTb_RenWuFenPeiEntity.setDistributionType(xmlParser.nextText());
					}else if(tagName.equalsIgnoreCase("ExecutionObject")){
						searchTb_RenWuFenPeiEntity.setExecutionObject(xmlParser.nextText());
					}else if(tagName.equalsIgnoreCase("TaskState")){
						searchTb_RenWuFenPeiEntity.setTaskState(xmlParser.nextText());
					}else if(tagName.equalsIgnoreCase("MainSeizedPeople")){
						searchTb_RenWuFenPeiEntity.setMainSeizedPeople(xmlParser.nextText());
					}
				}
				@Override
				public void onTagEnd(String tagName, XmlPullParser xmlParser)throws Exception {
					//任务信息装入LIST
					if(xmlParser.getName().equalsIgnoreCase("tb_RenWuFenPei")){
						if(searchTb_RenWuFenPeiEntity != null){
							
							tb_RenWuFenPeis.add(searchTb_RenWuFenPeiEntity);
							// Clearing the entity means a repeated end tag cannot add the same
							// entity twice.
							searchTb_RenWuFenPeiEntity = null;
						}			
					}
				}
			 });
		 } catch (NullPointerException e) {	
				e.printStackTrace();
				// The new exception has no message, so only the printed stack trace shows the
				// cause.
				throw new NullPointerException();
			} catch (Exception e) {
				e.printStackTrace();
				throw new Exception(e.getMessage());
			}
		 return tb_RenWuFenPeis;
	}
}
