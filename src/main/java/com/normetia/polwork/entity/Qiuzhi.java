/*
 * Holds nine String properties, from uname and sex through xinshui and yxqtime, each behind a
 * plain getter and setter with no parsing or validation.
 */
package com.normetia.polwork.entity;

public class Qiuzhi {
	private String uname;
	private String sex;
	/**
	 * nianling is a String and may hold any text, so code that needs it as a number must parse it
	 * and handle a failure.
	 */
	private String nianling;
	private String mobile;
	private String xueli;
	private String gzjy;
	private String title;
	private String xinshui;
	/**
	 * yxqtime is likewise text, and no date conversion happens here.
	 */
	private String yxqtime;
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getNianling() {
		return nianling;
	}
	public void setNianling(String nianling) {
		this.nianling = nianling;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getXueli() {
		return xueli;
	}
	public void setXueli(String xueli) {
		this.xueli = xueli;
	}
	public String getGzjy() {
		return gzjy;
	}
	public void setGzjy(String gzjy) {
		this.gzjy = gzjy;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getXinshui() {
		return xinshui;
	}
	public void setXinshui(String xinshui) {
		this.xinshui = xinshui;
	}
	public String getYxqtime() {
		return yxqtime;
	}
	public void setYxqtime(String yxqtime) {
		this.yxqtime = yxqtime;
	}
}
