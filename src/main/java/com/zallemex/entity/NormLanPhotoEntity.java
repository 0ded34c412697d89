/*
 * Holds metadata for one photo tied to a norm item: record and check form numbers, item ID, image
 * name, upload time, URL, uploader name and check GUID, all as Strings.
 */
package com.zallemex.entity;

public class NormLanPhotoEntity {
	private String RecordNumber;
	private String NormLanID;
	private String ImgName;
	private String ImgUploadTime;
	private String ImgURL;
	private String CheckFormNumber;
	private String ImgUploadUserName;
	/** 表现为CheckFormNumber和TimeMaking的组合 */
	private String CheckGUID;

	public String getCheckGUID() {
		return CheckGUID;
	}

	public void setCheckGUID(String checkGUID) {
		CheckGUID = checkGUID;
	}

	/**
	 * Leaves every field null for setter-based filling.
	 */
	public NormLanPhotoEntity() {
		super();
	}

	/**
	 * The eight arguments map in order to record number, item ID, image name, upload time, URL,
	 * check form number, uploader name and GUID; all are Strings, so a misordered call still
	 * compiles.
	 */
	public NormLanPhotoEntity(String recordNumber, String normLanID,
			String imgName, String imgUploadTime, String imgURL, String checkFormNumber, String imgUploadUserName, String checkGUID) {
		super();
		RecordNumber = recordNumber;
		NormLanID = normLanID;
		ImgName = imgName;
		ImgUploadTime = imgUploadTime;
		ImgURL = imgURL;
		CheckFormNumber = checkFormNumber;
		ImgUploadUserName = imgUploadUserName;
		CheckGUID = checkGUID;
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

	public String getImgName() {
		return ImgName;
	}

	public void setImgName(String imgName) {
		ImgName = imgName;
	}

	public String getImgUploadTime() {
		return ImgUploadTime;
	}

	public void setImgUploadTime(String imgUploadTime) {
		ImgUploadTime = imgUploadTime;
	}

	public String getImgURL() {
		return ImgURL;
	}

	public void setImgURL(String imgURL) {
		ImgURL = imgURL;
	}

	public String getCheckFormNumber() {
		return CheckFormNumber;
	}

	public void setCheckFormNumber(String checkFormNumber) {
		CheckFormNumber = checkFormNumber;
	}

	public String getImgUploadUserName() {
		return ImgUploadUserName;
	}

	public void setImgUploadUserName(String imgUploadUserName) {
		ImgUploadUserName = imgUploadUserName;
	}
}
