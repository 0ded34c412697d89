/*
 * Declares two scoring endpoint constants and a Boolean-returning upload method. Callers get null,
 * not true or false, so unboxing the result directly would throw.
 */
package com.zallemex.api;

/**
 * 上传评分记录
 */
public class ApiUploadScoreRrecord {

	public static final String URL_UploadProManageScoring = "";	// 上传计划管控评分信息XML
	public static final String URL_UploadProManageScoringList = "";	// 上传计划管控评分列表XML

	
	/*
	 * 上传评分记录(单条)，尚无实现，返回null
	 */
	
	public Boolean UploadProManageScoring(String[] paramName,String[] paramVlaue){
	
		
		return null;
	}
}
