/*
 * Plain holder of one project record's fields: setters store values as given and getters return
 * them, with no checks and no conversion.
 */
package com.zallemex.entity;

/**
 * One simpleProject record of projectUpdate, as text: Rd the record number, tRd stored as
 * TRecordNumber, lot and lat the longitude and latitude, dangerFlag "1" for a major hazard and
 * "0" otherwise. Each stays null until set.
 */
public class ProjectOverView {

	private String Rd;
	private String tRd;
	private String lot;
	private String lat;
	private String dangerFlag;

	public String getRd() {
		return Rd;
	}
	public void setRd(String rd) {
		Rd = rd;
	}
	/**
	 * gettRd and settRd keep the field's lowercase t as written, so callers must use these exact
	 * method names.
	 */
	public String gettRd() {
		return tRd;
	}
	public void settRd(String tRd) {
		this.tRd = tRd;
	}
	public String getLot() {
		return lot;
	}
	public void setLot(String lot) {
		this.lot = lot;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getDangerFlag() {
		return dangerFlag;
	}
	public void setDangerFlag(String dangerFlag) {
		this.dangerFlag = dangerFlag;
	}
}
