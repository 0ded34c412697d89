/*
 * Sends project remark requests to three service endpoints through ApiBaseHttp.doPost and reads
 * each reply with a regular expression instead of an XML parser. Each request starts with the
 * caller's first two name/value pairs, so both arrays need at least two entries. The two write
 * methods compare the captured text with one fixed success message, and the read method returns
 * that text. Failures are swallowed and yield false or null.
 */
package com.zallemex.api;

import com.zallemex.entity.ProjectRemarkEntity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiProjectRemark {
	
	 public static final String URL_ProjectRemark     ="elaqsystemmanagerService.asmx/UpLoadProjectRemark";   //上传项目备注
	 public static final String URL_UpdateProjectRemark ="elaqsystemmanagerService.asmx/UpdateProjectRemark"; //修改项目备注
	 public static final String URL_GetProjectRemark ="elaqsystemmanagerService.asmx/GetProjectRemark"; //查询项目备注
	 /**
	  * Returns true only when the captured reply equals the success text exactly. Any other text,
	  * no match, a short array or any exception gives false.
	  */
	 public boolean  uploadProjectRemark(ProjectRemarkEntity  projectRemarkEntity,String[] paramName,String[] paramVlaue){
		
		 String resResult=null;      //返回结果
		 // Lazy group: the text between a '>' and the nearest '</string>' on the same line,
		 // because '.' stops at line breaks. For <string>上传成功！</string>, group 1 is 上传成功！.
		 String regex=">(.+?)</string>";
		 Pattern pattern = Pattern.compile(regex);
		 Matcher matcher =null;
		 boolean isSuccess=false;
		 
		 try{
			 
			 resResult=ApiBaseHttp.doPost(URL_ProjectRemark, new String[]{paramName[0],paramName[1],"RecordNumber","RemarkTime","RemarkContents","RemarkUser"}, 
					                                         new String[]{paramVlaue[0],paramVlaue[1],projectRemarkEntity.getRecordNumber(),projectRemarkEntity.getRemarkTime(),projectRemarkEntity.getRemarkContents(),projectRemarkEntity.getRemarkUser()});
			 
			 matcher=pattern.matcher(resResult);
			 if(matcher.find()){

				 if(matcher.group(1).equals("上传成功！")){
					 isSuccess=true;
				 }else{
					 isSuccess=false;
				 }
			 }
		 }catch(Exception e){}
		 return isSuccess;
	 }
	 
	 /**
	  * Sends only the remark and record number, but expects the same success text as the upload.
	  */
	 public  boolean UpdateProjectRemark(String[] paramName,String[] paramVlaue,String Remark,String RecordNumber){
		 
		 String res=null;
		 
		 String regex=">(.+?)</string>";
		 Pattern pattern=Pattern.compile(regex);
		 Matcher matcher=null;
		 boolean isSuccess=false;
		 
		 try{
			 res=ApiBaseHttp.doPost(URL_UpdateProjectRemark, new String[]{paramName[0],paramName[1],"Remark","RecordNumber"},
					                                         new String[]{paramVlaue[0],paramVlaue[1],Remark,RecordNumber});
			 matcher=pattern.matcher(res);
			 if(matcher.find()){
				 if(matcher.group(1).equals("上传成功！")){
					 isSuccess=true;
				 }else{
					 isSuccess=false;
				 }
			 }
		 }catch(Exception e){}
		
		 return isSuccess;
	 }
	 /**
	  * Returns null when there is no match, when the reply is null (matcher throws and the catch
	  * keeps null) or when either array is too short.
	  */
	 public  String  GetProjectRemark(String[] paramName,String[] paramVlaue,String RecordNumber){
		 
			String res=null;
			String remarkStr=null;
			 // Any text up to the closing tag, line breaks included, so a remark written over
			 // several lines is matched whole.
			 String regex=">([^<]+)</string>";
			 Pattern pattern=Pattern.compile(regex);
			 Matcher matcher=null;
			
			 try{
				 res=ApiBaseHttp.doPost(URL_GetProjectRemark, new String[]{paramName[0],paramName[1],"RecordNumber"},
						                                         new String[]{paramVlaue[0],paramVlaue[1],RecordNumber});
				 matcher=pattern.matcher(res);
				 if(matcher.find()){
					       remarkStr=matcher.group(1);
				 }else{
					 remarkStr=null;
				 }
			 }catch(Exception e){}
		 return remarkStr;
	 }
 }
