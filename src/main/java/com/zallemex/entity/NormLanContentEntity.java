/*
 * Holds one norm content item as ten Strings with getters and setters. Only the implicit
 * no-argument constructor exists, so each field is null until set.
 */
package com.zallemex.entity;

public class NormLanContentEntity {

	private String ID;
	private String NormPositionID;
	/**
	 * IfIncludeParam and ParameterType are kept as raw text; no parsing or check happens here.
	 */
	private String IfIncludeParam;
	private String ParameterType;
	private String Content;
	private String TreatmentType;
	private String PunishClause;
	private String Initials;
	private String VersionNumber;
	/**
	 * The field and its accessors are spelled Codeing, so callers must use that exact spelling.
	 */
	private String Codeing;

	public String getID() {
		return ID;
	}

	/**
	 * The parameter iD is assigned to field ID; the names differ only in case.
	 */
	public void setID(String iD) {
		ID = iD;
	}

	public String getNormPositionID() {
		return NormPositionID;
	}

	public void setNormPositionID(String normPositionID) {
		NormPositionID = normPositionID;
	}

	public String getIfIncludeParam() {
		return IfIncludeParam;
	}

	public void setIfIncludeParam(String ifIncludeParam) {
		IfIncludeParam = ifIncludeParam;
	}

	public String getParameterType() {
		return ParameterType;
	}

	public void setParameterType(String parameterType) {
		ParameterType = parameterType;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getTreatmentType() {
		return TreatmentType;
	}

	public void setTreatmentType(String treatmentType) {
		TreatmentType = treatmentType;
	}

	public String getPunishClause() {
		return PunishClause;
	}

	public void setPunishClause(String punishClause) {
		PunishClause = punishClause;
	}

	public String getInitials() {
		return Initials;
	}

	public void setInitials(String initials) {
		Initials = initials;
	}

	public String getVersionNumber() {
		return VersionNumber;
	}

	public void setVersionNumber(String versionNumber) {
		VersionNumber = versionNumber;
	}

	public String getCodeing() {
		return Codeing;
	}

	public void setCodeing(String codeing) {
		Codeing = codeing;
	}

}
