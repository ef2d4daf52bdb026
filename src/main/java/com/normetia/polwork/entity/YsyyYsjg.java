/*
 * Holds nine text values with plain getters and setters plus a toString for logging; the nine
 * fields are the same as the first nine of YsyyJggs, without shuoming.
 */
package com.normetia.polwork.entity;

/**
 * 征求表中，审计结果的json
 *
 */
public class YsyyYsjg {

	/**
	 * Package-private String fields, each null until set through a setter or written directly by
	 * same-package code.
	 */
	String gjdwmc, content, zjgcljxyjsjemx, gjxmmc, zbdwhgr, zbzje, gcsjjsje, clwzygbqz, cjgcysryqz;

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

	@Override
	public String toString() {
		// Prints only the first six fields, in the fixed form YsyyYsjg==gjdwmc=…,content=…; with
		// only gjdwmc set to A it yields
		// YsyyYsjg==gjdwmc=A,content=null,zjgcljxyjsjemx=null,gjxmmc=null,zbdwhgr=null,zbzje=null,
		// so gcsjjsje, clwzygbqz and cjgcysryqz never appear in the output.
		return "YsyyYsjg==gjdwmc=" + gjdwmc + ",content=" + content + ",zjgcljxyjsjemx=" + zjgcljxyjsjemx + ",gjxmmc=" + gjxmmc + ",zbdwhgr="
				+ zbdwhgr + ",zbzje=" + zbzje;
	}
}
