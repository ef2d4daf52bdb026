/*
 * Holds a header of seven strings, among them title, cjdw, sgdw and the ljgq, ljtzje and ljldltr
 * values, plus a list of YsyyGcjdInfo rows. Each row has its own create_time, tzje, ldltr, gcwcl,
 * sgts and beizhu. The header's lj-prefixed values and the rows' similarly named values are stored
 * separately, and nothing here derives one from the other.
 */
package com.normetia.polwork.entity;

import java.util.List;

public class YsyyGcjd {
	String title;
	String cjdw;
	String create_time;
	String sgdw;
	String ljgq;
	String ljtzje;
	String ljldltr;
	/**
	 * info stays null until setInfo runs, and getInfo returns the stored list itself, so changes
	 * made through it show up in this object.
	 */
	List<YsyyGcjdInfo> info;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCjdw() {
		return cjdw;
	}
	public void setCjdw(String cjdw) {
		this.cjdw = cjdw;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getSgdw() {
		return sgdw;
	}
	public void setSgdw(String sgdw) {
		this.sgdw = sgdw;
	}
	public String getLjgq() {
		return ljgq;
	}
	public void setLjgq(String ljgq) {
		this.ljgq = ljgq;
	}
	public String getLjtzje() {
		return ljtzje;
	}
	public void setLjtzje(String ljtzje) {
		this.ljtzje = ljtzje;
	}
	public String getLjldltr() {
		return ljldltr;
	}
	public void setLjldltr(String ljldltr) {
		this.ljldltr = ljldltr;
	}
	public List<YsyyGcjdInfo> getInfo() {
		return info;
	}
	public void setInfo(List<YsyyGcjdInfo> info) {
		this.info = info;
	}
	/**
	 * As a non-static inner class, YsyyGcjdInfo can only be built with an enclosing YsyyGcjd, as
	 * in project.new YsyyGcjdInfo(), and keeps a hidden reference to it.
	 */
	public class YsyyGcjdInfo{
		String create_time;
		String tzje;
		String ldltr;
		String gcwcl;
		String sgts;
		String beizhu;
		public String getCreate_time() {
			return create_time;
		}
		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}
		public String getTzje() {
			return tzje;
		}
		public void setTzje(String tzje) {
			this.tzje = tzje;
		}
		public String getLdltr() {
			return ldltr;
		}
		public void setLdltr(String ldltr) {
			this.ldltr = ldltr;
		}
		public String getGcwcl() {
			return gcwcl;
		}
		public void setGcwcl(String gcwcl) {
			this.gcwcl = gcwcl;
		}
		public String getSgts() {
			return sgts;
		}
		public void setSgts(String sgts) {
			this.sgts = sgts;
		}
		public String getBeizhu() {
			return beizhu;
		}
		public void setBeizhu(String beizhu) {
			this.beizhu = beizhu;
		}

	}
}
