/*
 * Holds one score item definition as seven Strings. It is created empty or filled by the
 * seven-argument constructor, then changed through setters.
 */
package com.zallemex.entity;

public class ProManageScoreItemsEntity {
	/**序号*/
	private String ItemNo;
	/**项目类型:0:正常项;1:扣分项*/
	private String ItemType;
	/**检查项内容*/
	private String ItemContent;
	/**分值*/
	private String ItemScore;
	/**评分分值标记(项目红线)*/
	private String ItemFlag;
	/**备注*/
	private String Remark;
	/**版本号*/
	private String VersionNumber;

	/**
	 * Leaves all fields null.
	 */
	public ProManageScoreItemsEntity() {
		super();
	}

	/**
	 * Arguments map in field order: number, type, content, score, flag, remark, version. Type and
	 * score stay text, so any numeric use must parse them.
	 */
	public ProManageScoreItemsEntity(String itemNo, String itemType,
			String itemContent, String itemScore, String itemFlag,
			String remark, String versionNumber) {
		super();
		ItemNo = itemNo;
		ItemType = itemType;
		ItemContent = itemContent;
		ItemScore = itemScore;
		ItemFlag = itemFlag;
		Remark = remark;
		VersionNumber = versionNumber;
	}

	public String getItemNo() {
		return ItemNo;
	}

	public void setItemNo(String itemNo) {
		ItemNo = itemNo;
	}

	public String getItemType() {
		return ItemType;
	}

	public void setItemType(String itemType) {
		ItemType = itemType;
	}

	public String getItemContent() {
		return ItemContent;
	}

	public void setItemContent(String itemContent) {
		ItemContent = itemContent;
	}

	public String getItemScore() {
		return ItemScore;
	}

	public void setItemScore(String itemScore) {
		ItemScore = itemScore;
	}

	public String getItemFlag() {
		return ItemFlag;
	}

	public void setItemFlag(String itemFlag) {
		ItemFlag = itemFlag;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getVersionNumber() {
		return VersionNumber;
	}

	public void setVersionNumber(String versionNumber) {
		VersionNumber = versionNumber;
	}
}
