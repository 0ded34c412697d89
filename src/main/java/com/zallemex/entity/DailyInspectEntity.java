/*
 * Holds one daily inspection record as Strings. The four-argument constructor sets the check form
 * number, record number, inspection time and part, while entity code, TZSNo, inspect type, user
 * and department are set only through setters.
 */
package com.zallemex.entity;

public class DailyInspectEntity {
	
	/**
	 * Public as well as having a getter and setter, so it can be changed directly; every other
	 * field is reachable only through accessors.
	 */
	public String CheckFormNumber;
	private String RecordNumber;
	private String InspectDateTime;
	private String InspectPart;
	private String TZSNo;
	private String EntCode;
	private String InspectType;
	private String InspectUserID;
	private String InspectDept;

	public String getInspectType() {
		return InspectType;
	}

	public void setInspectType(String inspectType) {
		InspectType = inspectType;
	}

	public String getTZSNo() {
		return TZSNo;
	}

	public void setTZSNo(String tZSNo) {
		TZSNo = tZSNo;
	}

	public String getEntCode() {
		return EntCode;
	}

	public void setEntCode(String entCode) {
		EntCode = entCode;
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

	/**
	 * Leaves all fields null for setter-based filling.
	 */
	public DailyInspectEntity(){
		super();
	}
	
	/**
	 * Parameters reuse the field names, so this. is required; fields not listed here stay null.
	 */
	public DailyInspectEntity(String CheckFormNumber,String RecordNumber,String InspectDateTime,String InspectPart){
		super();
		this.CheckFormNumber = CheckFormNumber;
		this.RecordNumber = RecordNumber;
		this.InspectDateTime = InspectDateTime;
		this.InspectPart = InspectPart;
	}

	public String getRecordNumber() {
		return RecordNumber;
	}

	public void setRecordNumber(String recordNumber) {
		RecordNumber = recordNumber;
	}

	public String getInspectDateTime() {
		return InspectDateTime;
	}

	public void setInspectDateTime(String inspectDateTime) {
		InspectDateTime = inspectDateTime;
	}

	public String getInspectPart() {
		return InspectPart;
	}

	public void setInspectPart(String inspectPart) {
		InspectPart = inspectPart;
	}

	public String getCheckFormNumber() {
		return CheckFormNumber;
	}

	public void setCheckFormNumber(String checkFormNumber) {
		CheckFormNumber = checkFormNumber;
	}
}
