/*
 * Holds one remark on a project: the project's record number, when the remark was made, who made
 * it and its text. All four are strings, set together by the constructor and changeable through
 * setters.
 */
package com.zallemex.entity;

public class ProjectRemarkEntity {
	
	private String RecordNumber;
	private String RemarkTime;
	private String RemarkUser;
	private String RemarkContents;

	/**
	 * No empty constructor exists, so every instance starts with all four values supplied, though
	 * any of them may be null.
	 */
	public ProjectRemarkEntity(String RecordNumber,String RemarkTime,String RemarkUser,String RemarkContents){
		this.RecordNumber=RecordNumber;
		this.RemarkTime=RemarkTime;
		this.RemarkUser=RemarkUser;
		this.RemarkContents=RemarkContents;
	}
	
	public String getRecordNumber() {
		return RecordNumber;
	}
	public void setRecordNumber(String recordNumber) {
		RecordNumber = recordNumber;
	}
	public String getRemarkContents() {
		return RemarkContents;
	}
	public void setRemarkContents(String remarkContents) {
		RemarkContents = remarkContents;
	}
	public String getRemarkTime() {
		return RemarkTime;
	}
	public void setRemarkTime(String remarkTime) {
		RemarkTime = remarkTime;
	}
	public String getRemarkUser() {
		return RemarkUser;
	}
	public void setRemarkUser(String remarkUser) {
		RemarkUser = remarkUser;
	}
}
