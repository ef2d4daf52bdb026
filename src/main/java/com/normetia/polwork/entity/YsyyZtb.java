/*
 * Carries seventeen text values, each behind a getter and setter that only read or store it; there
 * is no constructor besides the implicit no-argument one, so an instance is built empty and filled
 * field by field.
 */
package com.normetia.polwork.entity;

/**
 * 决策结果里面的招投标的内容
 *
 */
public class YsyyZtb {

	/**
	 * Every field is a package-private String starting at null, with no parsing, trimming or range
	 * check on set, so values leave exactly as they arrived; same-package code can also write them
	 * directly.
	 */
	String title, ztbtime, bzbdj, frdb, ztbdd, cqxfs, gcjsxmmc, ztbfs, zbje, ysje, zsbdj, zbj, zbdw, zbfrdb, jsdwry, jbdwry, cldzry;

	/**
	 * Getter and setter names follow the JavaBean pattern, so introspection-based binding sees
	 * properties such as zbje and ztbtime under exactly these names; renaming a method changes the
	 * property name.
	 */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getZtbtime() {
		return ztbtime;
	}

	public void setZtbtime(String ztbtime) {
		this.ztbtime = ztbtime;
	}

	public String getBzbdj() {
		return bzbdj;
	}

	public void setBzbdj(String bzbdj) {
		this.bzbdj = bzbdj;
	}

	public String getFrdb() {
		return frdb;
	}

	public void setFrdb(String frdb) {
		this.frdb = frdb;
	}

	public String getZtbdd() {
		return ztbdd;
	}

	public void setZtbdd(String ztbdd) {
		this.ztbdd = ztbdd;
	}

	public String getCqxfs() {
		return cqxfs;
	}

	public void setCqxfs(String cqxfs) {
		this.cqxfs = cqxfs;
	}

	public String getGcjsxmmc() {
		return gcjsxmmc;
	}

	public void setGcjsxmmc(String gcjsxmmc) {
		this.gcjsxmmc = gcjsxmmc;
	}

	public String getZtbfs() {
		return ztbfs;
	}

	public void setZtbfs(String ztbfs) {
		this.ztbfs = ztbfs;
	}

	public String getZbje() {
		return zbje;
	}

	public void setZbje(String zbje) {
		this.zbje = zbje;
	}

	public String getYsje() {
		return ysje;
	}

	public void setYsje(String ysje) {
		this.ysje = ysje;
	}

	public String getZsbdj() {
		return zsbdj;
	}

	public void setZsbdj(String zsbdj) {
		this.zsbdj = zsbdj;
	}

	public String getZbj() {
		return zbj;
	}

	public void setZbj(String zbj) {
		this.zbj = zbj;
	}

	public String getZbdw() {
		return zbdw;
	}

	public void setZbdw(String zbdw) {
		this.zbdw = zbdw;
	}

	public String getZbfrdb() {
		return zbfrdb;
	}

	public void setZbfrdb(String zbfrdb) {
		this.zbfrdb = zbfrdb;
	}

	public String getJsdwry() {
		return jsdwry;
	}

	public void setJsdwry(String jsdwry) {
		this.jsdwry = jsdwry;
	}

	public String getJbdwry() {
		return jbdwry;
	}

	public void setJbdwry(String jbdwry) {
		this.jbdwry = jbdwry;
	}

	public String getCldzry() {
		return cldzry;
	}

	public void setCldzry(String cldzry) {
		this.cldzry = cldzry;
	}

}
