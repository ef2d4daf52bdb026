/*
 * Holds four text fields, content, zbwyhqz, tsphone and cmhyhqz, with plain accessors and a
 * one-line toString.
 */
package com.normetia.polwork.entity;

public class YsyyGkgs {
	String content;
	String zbwyhqz;
	String tsphone;
	String cmhyhqz;
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getZbwyhqz() {
		return zbwyhqz;
	}
	public void setZbwyhqz(String zbwyhqz) {
		this.zbwyhqz = zbwyhqz;
	}
	public String getTsphone() {
		return tsphone;
	}
	public void setTsphone(String tsphone) {
		this.tsphone = tsphone;
	}
	public String getCmhyhqz() {
		return cmhyhqz;
	}
	public void setCmhyhqz(String cmhyhqz) {
		this.cmhyhqz = cmhyhqz;
	}
	/**
	 * After the "YsyyGkgs=" prefix, content is followed by a colon while the other three use =,
	 * and unset fields print as null.
	 */
	@Override
	public String toString() {
		return "YsyyGkgs="+"content:"+this.content+",zbwyhqz="+this.zbwyhqz+",tsphone="+this.tsphone+",cmhyhqz="+this.cmhyhqz;
	}
}
