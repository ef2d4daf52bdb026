/*
 * Holds five Strings, sfid, isread, date, title and content, each with a getter and setter that
 * store the value as given.
 */
package com.normetia.polwork.entity;

public class MsgInfo {
	private String sfid;
	/**
	 * isread is text, so a read-state check must compare strings rather than test a boolean.
	 */
	private String isread;
	private String date;
	private String title;
	private String content;
	public String getSfid() {
		return sfid;
	}
	public void setSfid(String sfid) {
		this.sfid = sfid;
	}
	public String getIsread() {
		return isread;
	}
	public void setIsread(String isread) {
		this.isread = isread;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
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
}
