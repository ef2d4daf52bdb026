/*
 * Holds vison and web as Strings; no code here compares or parses the version text.
 */
package com.normetia.polwork.entity;

public class Version {
	private String vison;
	private String web;
	public String getVison() {
		return vison;
	}
	public void setVison(String vison) {
		this.vison = vison;
	}
	public String getWeb() {
		return web;
	}
	public void setWeb(String web) {
		this.web = web;
	}
}
