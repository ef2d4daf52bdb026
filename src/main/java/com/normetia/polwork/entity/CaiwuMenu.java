/*
 * Holds one record of eleven text values: a status plus four prefixed groups, sz_, yb_, zy_ and
 * zc_, each of which starts with its own riqi value. Every field is a String reached through a
 * plain getter and setter with no checks, and toString joins them all into one line.
 */
package com.normetia.polwork.entity;

public class CaiwuMenu {
	private String status;//是否已经审核
	
	/**
	 * The sz_ and yb_ groups each carry a shouru and a zhichu value side by side, while zy_ and
	 * zc_ carry a single nums; all are kept as text, so any sum or comparison must parse them
	 * first.
	 */
	private String sz_riqi;
	private String sz_shouru;
	private String sz_zhichu;
	
	private String yb_riqi;
	private String yb_shouru;
	private String yb_zhichu;
	
	private String zy_riqi;
	private String zy_nums;
	
	private String zc_riqi;
	private String zc_nums;
	
		
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getSz_riqi() {
		return sz_riqi;
	}
	public void setSz_riqi(String sz_riqi) {
		this.sz_riqi = sz_riqi;
	}
	public String getSz_shouru() {
		return sz_shouru;
	}
	public void setSz_shouru(String sz_shouru) {
		this.sz_shouru = sz_shouru;
	}
	public String getSz_zhichu() {
		return sz_zhichu;
	}
	public void setSz_zhichu(String sz_zhichu) {
		this.sz_zhichu = sz_zhichu;
	}
	public String getYb_riqi() {
		return yb_riqi;
	}
	public void setYb_riqi(String yb_riqi) {
		this.yb_riqi = yb_riqi;
	}
	public String getYb_shouru() {
		return yb_shouru;
	}
	public void setYb_shouru(String yb_shouru) {
		this.yb_shouru = yb_shouru;
	}
	public String getYb_zhichu() {
		return yb_zhichu;
	}
	public void setYb_zhichu(String yb_zhichu) {
		this.yb_zhichu = yb_zhichu;
	}
	public String getZy_riqi() {
		return zy_riqi;
	}
	public void setZy_riqi(String zy_riqi) {
		this.zy_riqi = zy_riqi;
	}
	public String getZy_nums() {
		return zy_nums;
	}
	public void setZy_nums(String zy_nums) {
		this.zy_nums = zy_nums;
	}
	public String getZc_riqi() {
		return zc_riqi;
	}
	public void setZc_riqi(String zc_riqi) {
		this.zc_riqi = zc_riqi;
	}
	public String getZc_nums() {
		return zc_nums;
	}
	public void setZc_nums(String zc_nums) {
		this.zc_nums = zc_nums;
	}

	/**
	 * Fields appear in declaration order after the fixed prefix, and an unset field prints as
	 * null, so a fresh object yields "CaiwuMenu=====:status=null,sz_riqi=null,..." and so on.
	 */
	@Override
	public String toString() {
		return "CaiwuMenu=====:status="+this.status+",sz_riqi="+this.sz_riqi+",sz_shouru="+this.sz_shouru+",sz_zhichu="+this.sz_zhichu+",yb_riqi="+this.yb_riqi+",yb_shouru="+this.yb_shouru+",yb_zhichu="+this.yb_zhichu+",zy_riqi="+this.zy_riqi+",zy_nums="+this.zy_nums+",zc_riqi="+this.zc_riqi+",zc_nums="+this.zc_nums;
	}
}
