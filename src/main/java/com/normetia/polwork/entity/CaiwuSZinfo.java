/*
 * Holds seven String properties, from year and month through srprice, zcprice and create_time,
 * each behind a plain getter and setter. Nothing is parsed, trimmed or validated, so values that
 * look numeric, such as year, month and the two price fields, stay exactly the text that was set,
 * and null is stored and returned as is.
 */
package com.normetia.polwork.entity;

public class CaiwuSZinfo {
	private String year;
	private String month;
	private String name;
	private String fzname;
	private String srprice;
	private String zcprice;
	private String create_time;
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFzname() {
		return fzname;
	}
	public void setFzname(String fzname) {
		this.fzname = fzname;
	}
	public String getSrprice() {
		return srprice;
	}
	public void setSrprice(String srprice) {
		this.srprice = srprice;
	}
	public String getZcprice() {
		return zcprice;
	}
	public void setZcprice(String zcprice) {
		this.zcprice = zcprice;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
