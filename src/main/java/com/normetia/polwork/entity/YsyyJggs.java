/*
 * Holds ten independent text values, each behind a getter and setter that only read or store the
 * field, with no validation, conversion or cross-field rule; every field starts as null and
 * changes only through a setter or direct access from the same package.
 */
package com.normetia.polwork.entity;

/**
 * 决策结果公式json里的内容
 *
 */
public class YsyyJggs {
	/**
	 * Package-private, so classes in this package can bypass the setters; the first nine names
	 * match YsyyYsjg field for field and shuoming is the only extra one, so copying between the
	 * two classes must handle shuoming on its own.
	 */
	String gjdwmc, content, zjgcljxyjsjemx, gjxmmc, zbdwhgr, zbzje, gcsjjsje, clwzygbqz, cjgcysryqz,shuoming;

	public String getGjdwmc() {
		return gjdwmc;
	}

	public void setGjdwmc(String gjdwmc) {
		this.gjdwmc = gjdwmc;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getZjgcljxyjsjemx() {
		return zjgcljxyjsjemx;
	}

	public void setZjgcljxyjsjemx(String zjgcljxyjsjemx) {
		this.zjgcljxyjsjemx = zjgcljxyjsjemx;
	}

	public String getGjxmmc() {
		return gjxmmc;
	}

	public void setGjxmmc(String gjxmmc) {
		this.gjxmmc = gjxmmc;
	}

	public String getZbdwhgr() {
		return zbdwhgr;
	}

	public void setZbdwhgr(String zbdwhgr) {
		this.zbdwhgr = zbdwhgr;
	}

	public String getZbzje() {
		return zbzje;
	}

	public void setZbzje(String zbzje) {
		this.zbzje = zbzje;
	}

	public String getGcsjjsje() {
		return gcsjjsje;
	}

	public void setGcsjjsje(String gcsjjsje) {
		this.gcsjjsje = gcsjjsje;
	}

	public String getClwzygbqz() {
		return clwzygbqz;
	}

	public void setClwzygbqz(String clwzygbqz) {
		this.clwzygbqz = clwzygbqz;
	}

	public String getCjgcysryqz() {
		return cjgcysryqz;
	}

	public void setCjgcysryqz(String cjgcysryqz) {
		this.cjgcysryqz = cjgcysryqz;
	}

	public String getShuoming() {
		return shuoming;
	}

	public void setShuoming(String shuoming) {
		this.shuoming = shuoming;
	}
	
	
}
