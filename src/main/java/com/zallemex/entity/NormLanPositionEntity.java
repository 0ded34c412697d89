/*
 * Holds one norm position as four Strings: its ID, the ID of its main part, a position name and a
 * version number. Only the implicit constructor exists, so fields start null until set.
 */
package com.zallemex.entity;

public class NormLanPositionEntity {
	private String ID;
	/** 主要部位ID */
	private String MainPartID;
	private String NormPositionName;
	private String VersionNumber;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getMainPartID() {
		return MainPartID;
	}

	public void setMainPartID(String mainPartID) {
		MainPartID = mainPartID;
	}

	public String getNormPositionName() {
		return NormPositionName;
	}

	public void setNormPositionName(String normPositionName) {
		NormPositionName = normPositionName;
	}

	public String getVersionNumber() {
		return VersionNumber;
	}

	public void setVersionNumber(String versionNumber) {
		VersionNumber = versionNumber;
	}
}
