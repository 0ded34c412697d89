/*
 * Mutable holder for one enterprise project row: id, name, record number, type and organization
 * code, all Strings with plain getters and setters. Only the implicit constructor exists, so every
 * field starts null.
 */
package com.zallemex.entity;

public class EnterpriseProjectEntity {
	private String _id;
	private String EnterpriseName;
	private String RecordNumber;
	private String EnterpriseType;
	private String OrganizationCode;

	public String getOrganizationCode() {
		return OrganizationCode;
	}

	public void setOrganizationCode(String organizationCode) {
		OrganizationCode = organizationCode;
	}

	public String getRecordNumber() {
		return RecordNumber;
	}

	public void setRecordNumber(String recordNumber) {
		RecordNumber = recordNumber;
	}

	public String getEnterpriseName() {
		return EnterpriseName;
	}

	public void setEnterpriseName(String enterpriseName) {
		EnterpriseName = enterpriseName;
	}

	public String getEnterpriseType() {
		return EnterpriseType;
	}

	public void setEnterpriseType(String enterpriseType) {
		EnterpriseType = enterpriseType;
	}

	/**
	 * The underscore is kept in the accessor names get_id and set_id.
	 */
	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}
}
