/*
 * Holds one main part of a norm as four Strings: its kind code, ID, main part name and version
 * number. All are null until set through setters.
 */
package com.zallemex.entity;

public class NormLanMainPartEntity {
	// 是否为一般项目重大项目：0一般，1重大，2一般重大混合
	private String EnterpriseType;
	private String ID;
	// 主要部位名称
	private String NormMainName;
	// 版本号
	private String VersionNumber;

	public String getEnterpriseType() {
		return EnterpriseType;
	}

	public void setEnterpriseType(String enterpriseType) {
		EnterpriseType = enterpriseType;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getNormMainName() {
		return NormMainName;
	}

	public void setNormMainName(String normMainName) {
		NormMainName = normMainName;
	}

	public String getVersionNumber() {
		return VersionNumber;
	}

	public void setVersionNumber(String versionNumber) {
		VersionNumber = versionNumber;
	}

}
