/*
 * Plain data holder for the logged-in user. Setters store values exactly as given and getters
 * return them, with no validation and no defaults beyond Java's null and 0.
 */
package com.zallemex.entity;

/**
 * The logged-in user as UserLogin returns it. Every field stays null (UserFlag 0) until set.
 */
public class UserInfoEntity {

	// login id
	private String MovePhone;
	/**
	 * Stored exactly as set; this class neither encodes nor checks it.
	 */
	private String UserPWD;
	private String UserName;
	// law-enforcement card number
	private String UserCardID;
	// department, e.g. 监督一科
	private String Department;
	private String GroupName;
	private String LawCertificate;
	private String UserPhone;
	// org code of the supervision station
	private String BelongedTo;
	// 1 for the main inspector
	private int UserFlag;

	public String getMovePhone() {
		return MovePhone;
	}
	public void setMovePhone(String movePhone) {
		MovePhone = movePhone;
	}
	public String getUserPWD() {
		return UserPWD;
	}
	public void setUserPWD(String userPWD) {
		UserPWD = userPWD;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getUserCardID() {
		return UserCardID;
	}
	public void setUserCardID(String userCardID) {
		UserCardID = userCardID;
	}
	public String getDepartment() {
		return Department;
	}
	public void setDepartment(String department) {
		Department = department;
	}
	public String getGroupName() {
		return GroupName;
	}
	public void setGroupName(String groupName) {
		GroupName = groupName;
	}
	public String getLawCertificate() {
		return LawCertificate;
	}
	public void setLawCertificate(String lawCertificate) {
		LawCertificate = lawCertificate;
	}
	public String getUserPhone() {
		return UserPhone;
	}
	public void setUserPhone(String userPhone) {
		UserPhone = userPhone;
	}
	public String getBelongedTo() {
		return BelongedTo;
	}
	public void setBelongedTo(String belongedTo) {
		BelongedTo = belongedTo;
	}
	/**
	 * The value is returned as stored; the class does not limit the flag to 0 or 1.
	 */
	public int getUserFlag() {
		return UserFlag;
	}
	/**
	 * Any int is accepted; nothing here rejects values other than 0 and 1.
	 */
	public void setUserFlag(int userFlag) {
		UserFlag = userFlag;
	}
}
