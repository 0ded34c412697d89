/*
 * Holds one danger source entry as four Strings: content, update status, update date and remark.
 * It can be built empty or in full, then changed through setters.
 */
package com.zallemex.entity;

public class MajorHazardCount {
	/**危险源内容名称*/
	private String DangerSourceContent;
	/**危险源状态更新*/
	private String DangerSourceUpdateStatus;
	/*危险源时间更新*/
	private String DangerSourceUpdateDate;
	/*危险源Remark*/
	private String Remark;

	/**
	 * Leaves all four fields null for setter-based filling.
	 */
	public MajorHazardCount() {
		super();
	}

	/**
	 * Arguments are stored in declaration order: content, status, date, remark; none are checked,
	 * so a swapped String still compiles.
	 */
	public MajorHazardCount(String dangerSourceContent,
			String dangerSourceUpdateStatus, String dangerSourceUpdateDate,
			String remark) {
		super();
		DangerSourceContent = dangerSourceContent;
		DangerSourceUpdateStatus = dangerSourceUpdateStatus;
		DangerSourceUpdateDate = dangerSourceUpdateDate;
		Remark = remark;
	}

	public String getDangerSourceContent() {
		return DangerSourceContent;
	}

	public void setDangerSourceContent(String dangerSourceContent) {
		DangerSourceContent = dangerSourceContent;
	}

	public String getDangerSourceUpdateStatus() {
		return DangerSourceUpdateStatus;
	}

	public void setDangerSourceUpdateStatus(String dangerSourceUpdateStatus) {
		DangerSourceUpdateStatus = dangerSourceUpdateStatus;
	}

	public String getDangerSourceUpdateDate() {
		return DangerSourceUpdateDate;
	}

	public void setDangerSourceUpdateDate(String dangerSourceUpdateDate) {
		DangerSourceUpdateDate = dangerSourceUpdateDate;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}
	
}
