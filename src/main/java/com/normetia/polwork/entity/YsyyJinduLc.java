/*
 * Holds three Strings, mc, status and time, each with a getter and setter. It implements
 * Serializable so it can be serialized inside YsyyJindu's lc list.
 */
package com.normetia.polwork.entity;

import java.io.Serializable;

public class YsyyJinduLc implements Serializable {
	private String mc;
	private String status;
	private String time;
	public String getMc() {
		return mc;
	}
	public void setMc(String mc) {
		this.mc = mc;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
