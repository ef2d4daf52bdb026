/*
 * Holds four Strings, id, catname, title and create_time, each with a getter and setter that store
 * and return the value unchanged, null included; no parsing or validation happens here.
 */
package com.normetia.polwork.entity;

public class FpShenghuo {
	private String id;
	private String catname;
	private String title;
	private String create_time;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCatname() {
		return catname;
	}
	public void setCatname(String catname) {
		this.catname = catname;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
