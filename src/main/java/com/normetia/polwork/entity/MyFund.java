/*
 * Wraps a list of MyFundList entries together with one update string, and the outer class holds no
 * other state. Each entry stores eight strings, such as cun, price, year and zjmgid, behind plain
 * accessors.
 */
package com.normetia.polwork.entity;

import java.util.List;

public class MyFund {
	/**
	 * The list starts as null, not empty, until setList is called, so callers must check for null
	 * before iterating.
	 */
	private List<MyFundList> list;
	private String update;
	public String getUpdate() {
		return update;
	}
	public void setUpdate(String update) {
		this.update = update;
	}
	public List<MyFundList> getList() {
		return list;
	}
	public void setList(List<MyFundList> list) {
		this.list = list;
	}
	/**
	 * MyFundList is a non-static inner class, so code outside MyFund creates it with an enclosing
	 * instance, as in fund.new MyFundList(); each entry keeps a hidden reference to that MyFund.
	 */
	public class MyFundList{
		private String cun;
		/**
		 * price is text, so an amount like 100.50 stays "100.50" and must be parsed before it is
		 * summed.
		 */
		private String price;
		private String zimingcheng;
		private String year;
		private String zijigou;
		private String create_time;
		private String zhen;
		private String zjmgid;
		
		
		
		public String getZjmgid() {
			return zjmgid;
		}
		public void setZjmgid(String zjmgid) {
			this.zjmgid = zjmgid;
		}
		public String getCreate_time() {
			return create_time;
		}
		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}
		
		public String getCun() {
			return cun;
		}
		public void setCun(String cun) {
			this.cun = cun;
		}
		public String getPrice() {
			return price;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		public String getZimingcheng() {
			return zimingcheng;
		}
		public void setZimingcheng(String zimingcheng) {
			this.zimingcheng = zimingcheng;
		}
		public String getYear() {
			return year;
		}
		public void setYear(String year) {
			this.year = year;
		}
		public String getZijigou() {
			return zijigou;
		}
		public void setZijigou(String zijigou) {
			this.zijigou = zijigou;
		}
		public String getZhen() {
			return zhen;
		}
		public void setZhen(String zhen) {
			this.zhen = zhen;
		}
	}
}
