package com.zallemex.entity;

/**
 * 采集使用到的表
 */
public class CollectEntity {
	/**频次时间确认时需要投诉举报编号， 巡查类型*/
	public String TZSNo;
	/**
	 * Fields are public with no accessors, and each stays null until it is assigned.
	 */
	public String InspectType;
	/**单位编号： 项目巡查记录  用到了*/
	public String EntCode;
	/**单位名称*/
	public String EnterpriseName;
	/**巡查每日编号*/
	public String DailyInspectType;
	/**用于返回当前采集条目项目编号*/
	public String RecordNumber;
	/**重大危险编号表识*/
	public String ID;
	/**巡查表编号, 重大危险编号保存*/
	public String CheckFormNumber;
	/**是否上传*/
	public String isLoaded;
	/**最大隐患类别 一般0 重大1 */
	public String maxTreatmentType;
	/** 存储标准规范检查项数量  */
	public String checkNum;
	
}
