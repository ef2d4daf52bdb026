/*
 * Holds id, title, bname and times as Strings with getters and setters that store values
 * unchanged; times stays text and is not converted to a date here.
 */
package com.normetia.polwork.entity;

public class huiminList {
	private String id;
	private String title;
	private String bname;
	private String times;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getBname() {
		return bname;
	}
	public void setBname(String bname) {
		this.bname = bname;
	}
	public String getTimes() {
		return times;
	}
	public void setTimes(String times) {
		this.times = times;
	}
}
