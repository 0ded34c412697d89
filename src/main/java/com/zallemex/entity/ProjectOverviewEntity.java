/*
 * Holds one project's details as a plain data object: identifiers, name, address, coordinates,
 * category, level, department, area, acreage, budget, owning organization, and the responsible
 * person and unit. Every field is a String, including the coordinates, area and budget, so any
 * caller that needs a number must parse the text and handle empty or malformed values. Objects are
 * built either empty and then filled through setters, or all at once through the fifteen-argument
 * constructor. No method checks or converts a value.
 */
package com.zallemex.entity;

public class ProjectOverviewEntity {
	// 项目ID
	private String RecordNumber;
	// 项目名称
	private String ProjectName;
	// 项目住址
	private String ProjectAddress;
	// 项目经度
	private String LongitudeCoordinate;
	// 项目纬度
	private String LatitudeCoordinate;
	// 项目类别
	private String ProjectCategory;
	
	// 项目层级
	private String ProjectHierarchy;
	// 所属科室
	private String BelongsDepartments;
	// 项目面积
	private String ProjectArea;
	// 项目启用亩数
	private String ProjectAcreage;
	// 预算
	private String ProjectPrice;
	// 项目所属的组织机构ID
	private String belongedTo;
	
	// 项目负责人
	private String ProManager;
	// 项目负责人证件号
	private String ProManagerCardID;
	// 项目负责单位
	private String ProGenUnit;

	/**
	 * Leaves every field null until the setters fill it in.
	 */
	public ProjectOverviewEntity() {
		super();
	}

	/**
	 * Parameter order differs from field order: belongedTo comes last here although it is declared
	 * before the manager fields, so callers passing values by position must follow this list.
	 */
	public ProjectOverviewEntity(String recordNumber, String projectName,
			String projectAddress, String longitudeCoordinate,
			String latitudeCoordinate, String projectCategory,
			String projectHierarchy, String belongsDepartments,
			String projectArea, String projectAcreage, String projectPrice,
			String proManager, String proManagerCardID, String proGenUnit,
			String belongedTo) {
		super();
		RecordNumber = recordNumber;
		ProjectName = projectName;
		ProjectAddress = projectAddress;
		// Coordinates are kept as raw text with no format check; ProjectOverviewOperate handles
		// the same column values in both plain decimal form and a degree form marked with °.
		LongitudeCoordinate = longitudeCoordinate;
		LatitudeCoordinate = latitudeCoordinate;
		ProjectCategory = projectCategory;
		ProjectHierarchy = projectHierarchy;
		BelongsDepartments = belongsDepartments;
		ProjectArea = projectArea;
		ProjectAcreage = projectAcreage;
		ProjectPrice = projectPrice;
		ProManager = proManager;
		ProManagerCardID = proManagerCardID;
		ProGenUnit = proGenUnit;
		// this. is needed here because the parameter has the same name as the field; the other
		// assignments need none because the parameters start lowercase while the fields start
		// uppercase.
		this.belongedTo = belongedTo;
	}

	public String getProManagerCardID() {
		return ProManagerCardID;
	}

	public void setProManagerCardID(String proManagerCardID) {
		ProManagerCardID = proManagerCardID;
	}

	public String getProGenUnit() {
		return ProGenUnit;
	}

	public void setProGenUnit(String proGenUnit) {
		ProGenUnit = proGenUnit;
	}

	public String getProManager() {
		return ProManager;
	}

	public void setProManager(String proManager) {
		ProManager = proManager;
	}

	/**
	 * RecordNumber matches the key ProjectOverviewOperate uses to pair map data with stored
	 * project names.
	 */
	public String getRecordNumber() {
		return RecordNumber;
	}

	public void setRecordNumber(String recordNumber) {
		RecordNumber = recordNumber;
	}
	
	public String getBelongedTo() {
		return belongedTo;
	}

	public void setBelongedTo(String belongedTo) {
		this.belongedTo = belongedTo;
	}

	public String getProjectName() {
		return ProjectName;
	}

	public void setProjectName(String projectName) {
		ProjectName = projectName;
	}

	public String getProjectAddress() {
		return ProjectAddress;
	}

	public void setProjectAddress(String projectAddress) {
		ProjectAddress = projectAddress;
	}

	public String getLongitudeCoordinate() {
		return LongitudeCoordinate;
	}

	public void setLongitudeCoordinate(String longitudeCoordinate) {
		LongitudeCoordinate = longitudeCoordinate;
	}

	public String getLatitudeCoordinate() {
		return LatitudeCoordinate;
	}

	public void setLatitudeCoordinate(String latitudeCoordinate) {
		LatitudeCoordinate = latitudeCoordinate;
	}

	public String getProjectArea() {
		return ProjectArea;
	}

	public void setProjectArea(String projectArea) {
		ProjectArea = projectArea;
	}

	public String getProjectAcreage() {
		return ProjectAcreage;
	}

	public void setProjectAcreage(String projectAcreage) {
		ProjectAcreage = projectAcreage;
	}

	public String getProjectPrice() {
		return ProjectPrice;
	}

	public void setProjectPrice(String projectPrice) {
		ProjectPrice = projectPrice;
	}

	public String getProjectCategory() {
		return ProjectCategory;
	}

	public void setProjectCategory(String projectCategory) {
		ProjectCategory = projectCategory;
	}

	public String getProjectHierarchy() {
		return ProjectHierarchy;
	}

	public void setProjectHierarchy(String projectHierarchy) {
		ProjectHierarchy = projectHierarchy;
	}

	public String getBelongsDepartments() {
		return BelongsDepartments;
	}

	public void setBelongsDepartments(String belongsDepartments) {
		BelongsDepartments = belongsDepartments;
	}

}
