package com.zallemex.entity;

/**
 * Fields are public with no accessors. Area, price and coordinates are all strings and must be
 * parsed before use.
 */
public class ProjectItem {
	/** 项目编号 */
	public String RecordNumber;
	/** 项目名称 */
	public String ProjectName;
	/** 项目类别 */
	public String ProjectCategory;
	/** 项目层级 */
	public String ProjectHierarchy;
	/** 项目面积(单位：平方米) */
	public String ProjectArea;
	/** 项目价格(单位：人民币) */
	public String ProjectPrice;
	/** 项目占地面积(单位：亩) */
	public String ProjectAcreage;
	/** 项目地址 */
	public String ProjectAddress;
	/** 经度坐标 */
	public String LongitudeCoordinate;
	/** 纬度坐标 */
	public String LatitudeCoordinate;
	/** 最后一次编辑时间 */
	public String LastEditTime;
	/** 审核通过，提交标识：1为审核通过，0为待审核，-1为审核未通过(已(介绍)信)，-2为审核未通过(收回更新)  */
	public String TRecordNumber;
	/* 所属部门 */
	public String BelongsDepartments;
}
