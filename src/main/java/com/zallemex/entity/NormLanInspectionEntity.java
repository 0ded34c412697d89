/*
 * Holds one inspection result for a norm item as Strings. The ten-argument constructor fills the
 * record and check form numbers, the item ID, the parameter flag, five parameter values and the
 * image count marker. The inspecting user, department, type, entity code, check GUID, new content
 * and remark are left null there and are set only through setters. No field is validated or
 * converted.
 */
package com.zallemex.entity;

public class NormLanInspectionEntity {
	private String EntCode;
	/** 手机用户名 */
	private String InspectUserID;
	/** 部门名称 */
	private String InspectDept;
	/** 巡查类别 */
	private String InspectType;
	/**
	 * Not set by either constructor; callers must set it separately when it is needed.
	 */
	private String CheckGUID;
	/* 1表示巡查列表入口显示过，否则就显示未巡查 */
	private String InspectionImgCount;
	private String CheckFormNumber;
	private String NormLanID;
	private String IfIncludeParam;
	/**
	 * The three X parameters and two T parameters are stored as text exactly as given; no count,
	 * unit or format is enforced.
	 */
	private String ParamXOne;
	private String ParamXTwo;
	private String ParamXThree;
	private String ParamTOne;
	private String ParamTTwo;
	private String RecordNumber;
	// 内容(表识)
	private String NewContent;
	// 备注信息
	private String Remark;

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getEntCode() {
		return EntCode;
	}

	public void setEntCode(String entCode) {
		EntCode = entCode;
	}

	public String getNewContent() {
		return NewContent;
	}

	public void setNewContent(String newContent) {
		NewContent = newContent;
	}

	public String getInspectType() {
		return InspectType;
	}

	public void setInspectType(String inspectType) {
		InspectType = inspectType;
	}

	public String getInspectUserID() {
		return InspectUserID;
	}

	public void setInspectUserID(String inspectUserID) {
		InspectUserID = inspectUserID;
	}

	public String getInspectDept() {
		return InspectDept;
	}

	public void setInspectDept(String inspectDept) {
		InspectDept = inspectDept;
	}

	public String getCheckGUID() {
		return CheckGUID;
	}

	public void setCheckGUID(String checkGUID) {
		CheckGUID = checkGUID;
	}

	/**
	 * Leaves all fields null.
	 */
	public NormLanInspectionEntity() {
		super();
	}

	/**
	 * Argument order differs from field order: RecordNumber first, then CheckFormNumber,
	 * NormLanID, IfIncludeParam, the five parameters (X one to three, T one and two) and
	 * InspectionImgCount last; all are Strings, so swapping two compiles silently.
	 */
	public NormLanInspectionEntity(String RecordNumber,String CheckFormNumber, String normLanID,
			String ifIncludeParam, String paramXOne, String paramXTwo,
			String paramXThree, String paramTOne, String paramTTwo, String InspectionImgCount) {
		super();
		// this. is needed where a parameter name matches its field exactly: RecordNumber,
		// CheckFormNumber and InspectionImgCount.
		this.RecordNumber = RecordNumber;
		this.CheckFormNumber = CheckFormNumber;
		NormLanID = normLanID;
		IfIncludeParam = ifIncludeParam;
		ParamXOne = paramXOne;
		ParamXTwo = paramXTwo;
		ParamXThree = paramXThree;
		ParamTOne = paramTOne;
		ParamTTwo = paramTTwo;
		this.InspectionImgCount = InspectionImgCount;
	}

	public String getRecordNumber() {
		return RecordNumber;
	}

	public void setRecordNumber(String recordNumber) {
		RecordNumber = recordNumber;
	}

	public String getNormLanID() {
		return NormLanID;
	}

	public void setNormLanID(String normLanID) {
		NormLanID = normLanID;
	}

	public String getIfIncludeParam() {
		return IfIncludeParam;
	}

	public void setIfIncludeParam(String ifIncludeParam) {
		IfIncludeParam = ifIncludeParam;
	}

	public String getParamXOne() {
		return ParamXOne;
	}

	public void setParamXOne(String paramXOne) {
		ParamXOne = paramXOne;
	}

	public String getParamXTwo() {
		return ParamXTwo;
	}

	public void setParamXTwo(String paramXTwo) {
		ParamXTwo = paramXTwo;
	}

	public String getParamXThree() {
		return ParamXThree;
	}

	public void setParamXThree(String paramXThree) {
		ParamXThree = paramXThree;
	}

	public String getParamTOne() {
		return ParamTOne;
	}

	public void setParamTOne(String paramTOne) {
		ParamTOne = paramTOne;
	}

	public String getParamTTwo() {
		return ParamTTwo;
	}

	public void setParamTTwo(String paramTTwo) {
		ParamTTwo = paramTTwo;
	}

	public String getInspectionImgCount() {
		return InspectionImgCount;
	}

	public void setInspectionImgCount(String inspectionImgCount) {
		InspectionImgCount = inspectionImgCount;
	}

	public String getCheckFormNumber() {
		return CheckFormNumber;
	}

	public void setCheckFormNumber(String checkFormNumber) {
		CheckFormNumber = checkFormNumber;
	}
}
