/*
 * Carries fifteen String properties with one getter and setter each, and stores every value as
 * given without parsing or checks. Fields that look numeric or date-like, such as zprice, year,
 * month, status and times, are still text here, so any arithmetic, comparison or formatting
 * happens in the code that reads them.
 */
package com.normetia.polwork.entity;

public class Content {
	private String id;
	private String title;
	private String content;
	/**
	 * create_time and times are separate fields, and the bean neither links nor converts them.
	 */
	private String create_time;
	private String bname;
	private String tname;
	private String img;
	private String zijigou;
	private String cunzijin;
	private String zprice;
	private String year;
	private String month;
	/**
	 * status is a String, so a check against it must compare text with equals rather than treat it
	 * as an int.
	 */
	private String status;
	private String stitle;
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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getBname() {
		return bname;
	}
	public void setBname(String bname) {
		this.bname = bname;
	}
	public String getTname() {
		return tname;
	}
	public void setTname(String tname) {
		this.tname = tname;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getZijigou() {
		return zijigou;
	}
	public void setZijigou(String zijigou) {
		this.zijigou = zijigou;
	}
	public String getCunzijin() {
		return cunzijin;
	}
	public void setCunzijin(String cunzijin) {
		this.cunzijin = cunzijin;
	}
	public String getZprice() {
		return zprice;
	}
	public void setZprice(String zprice) {
		this.zprice = zprice;
	}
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
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getStitle() {
		return stitle;
	}
	public void setStitle(String stitle) {
		this.stitle = stitle;
	}
	public String getTimes() {
		return times;
	}
	public void setTimes(String times) {
		this.times = times;
	}
}
