/*
 * Holds a header of six strings, title, cjdw, czje, clrs, jmczqk and jmclqk, plus a list of
 * YsyyCzclInfo rows. The rows repeat the czje, clrs, jmczqk and jmclqk names and add name, stime
 * and beizhu. Header and rows are independent values, and nothing here sums the rows into the
 * header, so keeping them consistent is the caller's job.
 */
package com.normetia.polwork.entity;

import java.util.List;

public class YsyyCzcl {
	String cjdw;
	String czje;
	String clrs;
	String jmczqk;
	String jmclqk;
	/**
	 * info is null until it is set, so a record with no rows may carry null rather than an empty
	 * list.
	 */
	List<YsyyCzclInfo> info;
	String title;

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

	public String getCzje() {
		return czje;
	}

	public void setCzje(String czje) {
		this.czje = czje;
	}

	public String getClrs() {
		return clrs;
	}

	public void setClrs(String clrs) {
		this.clrs = clrs;
	}

	public String getJmczqk() {
		return jmczqk;
	}

	public void setJmczqk(String jmczqk) {
		this.jmczqk = jmczqk;
	}

	public String getJmclqk() {
		return jmclqk;
	}

	public void setJmclqk(String jmclqk) {
		this.jmclqk = jmclqk;
	}

	public List<YsyyCzclInfo> getInfo() {
		return info;
	}

	public void setInfo(List<YsyyCzclInfo> info) {
		this.info = info;
	}

	/**
	 * A non-static inner class, so each instance needs an enclosing YsyyCzcl, created as
	 * parent.new YsyyCzclInfo(), and keeps a hidden reference to it.
	 */
	public class YsyyCzclInfo{
		String name;
		String czje;
		String clrs;
		String jmczqk;
		String jmclqk;
		String stime;
		String beizhu;
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getCzje() {
			return czje;
		}
		public void setCzje(String czje) {
			this.czje = czje;
		}
		public String getClrs() {
			return clrs;
		}
		public void setClrs(String clrs) {
			this.clrs = clrs;
		}
		public String getJmczqk() {
			return jmczqk;
		}
		public void setJmczqk(String jmczqk) {
			this.jmczqk = jmczqk;
		}
		public String getJmclqk() {
			return jmclqk;
		}
		public void setJmclqk(String jmclqk) {
			this.jmclqk = jmclqk;
		}
		public String getStime() {
			return stime;
		}
		public void setStime(String stime) {
			this.stime = stime;
		}
		public String getBeizhu() {
			return beizhu;
		}
		public void setBeizhu(String beizhu) {
			this.beizhu = beizhu;
		}
	}
}
