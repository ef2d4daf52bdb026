/*
 * Pairs bid with bname; the empty constructor leaves both null, and the two-argument one sets both
 * at once.
 */
package com.normetia.polwork.entity;

public class HuiminCate {
	private String bid;
	private String bname;

	public HuiminCate() {
	}
	public HuiminCate(String bid, String bname) {
		this.bid = bid;
		this.bname = bname;
	}
	public String getBid() {
		return bid;
	}
	public void setBid(String bid) {
		this.bid = bid;
	}
	public String getBname() {
		return bname;
	}
	public void setBname(String bname) {
		this.bname = bname;
	}
}
