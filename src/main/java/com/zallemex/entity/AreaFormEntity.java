/*
 * Plain holder of ten String fields describing one area form row, filled field by field through
 * setters or all at once by the ten-argument constructor. Nothing is validated or converted, so
 * any field may hold null or empty text.
 */
package com.zallemex.entity;

public class AreaFormEntity {
	private String ProvinceName;
	private String CityName;
	private String AreaName;
	private String SupervisionDept;
	private String DepartmentNumber;
	private String SignUpSerial;
	private String FormalSerial;
	private String flag;
	private String Remark;
	private String BelongedTo;

	/**
	 * Leaves every field null until setters are called.
	 */
	public AreaFormEntity() {
		super();
	}

	/**
	 * Arguments map to fields in declaration order; the seventh argument, named fixedSerial, is
	 * stored in FormalSerial, so callers must pass the formal serial in that position.
	 */
	public AreaFormEntity(String provinceName, String cityName, String areaName, String supervisionDept,
			String departmentNumber, String signUpSerial, String fixedSerial, String flag, String remark,
			String belongedTo) {
		super();
		ProvinceName = provinceName;
		CityName = cityName;
		AreaName = areaName;
		SupervisionDept = supervisionDept;
		DepartmentNumber = departmentNumber;
		SignUpSerial = signUpSerial;
		FormalSerial = fixedSerial;
		// this. is needed here because the field flag has exactly the parameter's name; the other
		// fields differ from their parameters in case.
		this.flag = flag;
		Remark = remark;
		BelongedTo = belongedTo;
	}

	public String getProvinceName() {
		return ProvinceName;
	}

	public void setProvinceName(String provinceName) {
		ProvinceName = provinceName;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public String getAreaName() {
		return AreaName;
	}

	public void setAreaName(String areaName) {
		AreaName = areaName;
	}

	public String getSupervisionDept() {
		return SupervisionDept;
	}

	public void setSupervisionDept(String supervisionDept) {
		SupervisionDept = supervisionDept;
	}

	public String getDepartmentNumber() {
		return DepartmentNumber;
	}

	public void setDepartmentNumber(String departmentNumber) {
		DepartmentNumber = departmentNumber;
	}

	public String getSignUpSerial() {
		return SignUpSerial;
	}

	public void setSignUpSerial(String signUpSerial) {
		SignUpSerial = signUpSerial;
	}

	public String getFormalSerial() {
		return FormalSerial;
	}

	public void setFormalSerial(String formalSerial) {
		FormalSerial = formalSerial;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getBelongedTo() {
		return BelongedTo;
	}

	public void setBelongedTo(String belongedTo) {
		BelongedTo = belongedTo;
	}
}
