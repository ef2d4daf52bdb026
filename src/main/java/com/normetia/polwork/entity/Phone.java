/*
 * Holds four Strings, mac, imei, type and vison, with getters and setters that store and return
 * each value unchanged, null included.
 */
package com.normetia.polwork.entity;

public class Phone {
	private String mac;
	private String imei;
	private String type;
	private String vison;
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getVison() {
		return vison;
	}
	public void setVison(String vison) {
		this.vison = vison;
	}
}
