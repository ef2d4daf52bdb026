/*
 * Carries four text values through getter and setter pairs that just read or store the field, with
 * no checks, so any of them may be null.
 */
package com.normetia.polwork.entity;

/**
 * 征求意见里的民主检查内容
 *
 */
public class YsyyMzjc {
	String cunmin, liangwei, dangyuan, zhibu;

	public String getZhibu() {
		return zhibu;
	}

	public void setZhibu(String zhibu) {
		this.zhibu = zhibu;
	}

	public String getCunmin() {
		return cunmin;
	}

	public void setCunmin(String cunmin) {
		this.cunmin = cunmin;
	}

	public String getLiangwei() {
		return liangwei;
	}

	public void setLiangwei(String liangwei) {
		this.liangwei = liangwei;
	}

	public String getDangyuan() {
		return dangyuan;
	}

	public void setDangyuan(String dangyuan) {
		this.dangyuan = dangyuan;
	}
}
